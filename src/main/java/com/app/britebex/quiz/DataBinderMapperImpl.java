/*
 * Maps the app's four data-bound layouts to their binding classes for the data binding library. A
 * layout resource id is first turned into a small local number through INTERNAL_LAYOUT_ID_LOOKUP.
 * The root view's tag is then checked against the expected "layout/<name>_0" string before the
 * matching binding is built. getLayoutId goes the reverse way, from such a tag back to the
 * resource id, and convertBrIdToString names the bindable variable ids. collectDependencies adds
 * the base adapters mapper so that its layouts are found as well.
 */
package com.app.britebex.quiz;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.britebex.quiz.databinding.ActivityMainBindingImpl;
import com.app.britebex.quiz.databinding.InternetErrorDialogBindingImpl;
import com.app.britebex.quiz.databinding.LayoutAppHeaderBindingImpl;
import com.app.britebex.quiz.databinding.LayoutHeaderNavigationDrawerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_INTERNETERRORDIALOG = 2;

  private static final int LAYOUT_LAYOUTAPPHEADER = 3;

  private static final int LAYOUT_LAYOUTHEADERNAVIGATIONDRAWER = 4;

  /**
   * Maps each resource id to a local number from 1 to 4. SparseIntArray.get returns 0 for an id
   * not in the table, and the callers read 0 as a layout this mapper does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.internet_error_dialog, LAYOUT_INTERNETERRORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_app_header, LAYOUT_LAYOUTAPPHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_header_navigation_drawer, LAYOUT_LAYOUTHEADERNAVIGATIONDRAWER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout gives 0, so the code falls through to return null and another mapper in
    // the merged set can try.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a layout this mapper owns, a missing tag is an error rather than a miss, so it throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // The tag must match exactly: a root tagged "layout/activity_main_0" builds
          // ActivityMainBindingImpl, and any other tag throws IllegalArgumentException.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_INTERNETERRORDIALOG: {
          if ("layout/internet_error_dialog_0".equals(tag)) {
            return new InternetErrorDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for internet_error_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAPPHEADER: {
          if ("layout/layout_app_header_0".equals(tag)) {
            return new LayoutAppHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_app_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHEADERNAVIGATIONDRAWER: {
          if ("layout/layout_header_navigation_drawer_0".equals(tag)) {
            return new LayoutHeaderNavigationDrawerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_header_navigation_drawer is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The switch below has no cases, so every path returns null. For a known layout it still
    // throws first when the first view has no tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any id other than 0 or 1 returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Each key is the exact tag that getDataBinder accepts for that layout, so the two tables must
     * change together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/internet_error_dialog_0", R.layout.internet_error_dialog);
      sKeys.put("layout/layout_app_header_0", R.layout.layout_app_header);
      sKeys.put("layout/layout_header_navigation_drawer_0", R.layout.layout_header_navigation_drawer);
    }
  }
}
