// Stand-in for the support-era data binding runtime (android.databinding), which no registry serves;
// the generated DataBinderMapperImpl classes extend it.
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Maps a module's binding layouts and BR ids; a mapper may hand lookups on to its dependencies. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
