// Stand-in for the support-era data binding runtime (android.databinding), which no registry serves;
// the generated DataBinderMapperImpl classes extend it.
package android.databinding;

/** Base of generated layout bindings; the project's layouts declare none. */
public abstract class ViewDataBinding {
}
