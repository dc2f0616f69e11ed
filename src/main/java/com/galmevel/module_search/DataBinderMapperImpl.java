/*
 * Data binding mapper for a module with no binding layouts of its own. Its layout table is empty,
 * so it never creates a binding and leaves that work to the three mappers returned by
 * collectDependencies.
 */
package com.galmevel.module_search;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray LAYOUT_ID_SIZE_ZERO = new SparseIntArray(0);
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The empty array returns 0 for every id, so the tag check is never reached and null is always
    // returned.
    if(LAYOUT_ID_SIZE_ZERO.get(layoutId) > 0) {
        if(view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array yields null before view[0] would be read.
    if(view == null || view.length == 0) {
        return null;
    }
    if(LAYOUT_ID_SIZE_ZERO.get(layoutId) > 0) {
        if(view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags and tags absent from the empty map both map to 0.
    if (tag == null) {
      return 0;
    }
    Integer layoutId = InnerLayoutIdLookup.LAYOUT_ID_MAP.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 has a name, "_all"; any other id gets null from the sparse array.
    return InnerBrLookup.BR_NAMES.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 3 exactly fits the dependent mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galmevel.common.DataBinderMapperImpl());
    result.add(new com.galmevel.module_base_component.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> LAYOUT_ID_MAP = new HashMap<String, Integer>(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> BR_NAMES = new SparseArray<String>(2);
    static {
      BR_NAMES.put(0, "_all");
    }
  }
}
