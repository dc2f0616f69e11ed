// Stand-in for the support-era data binding runtime (android.databinding), which no registry serves;
// the generated DataBinderMapperImpl classes extend it.
package android.databinding;

/** Supplies binding adapters to generated bindings; the project declares none. */
public interface DataBindingComponent {
}
