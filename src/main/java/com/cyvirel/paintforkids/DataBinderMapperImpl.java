/*
 * Builds the binding object for the main activity layout from an inflated view and names the base
 * adapters mapper as its one dependency. A static table maps the layout resource to an internal
 * constant, and that constant selects the construction branch in b. b checks the root view's tag,
 * gathers the bound views into a 23-slot array, builds the binding, stores it on the view and
 * requests a rebind. c only checks the first view's tag and returns null.
 */
package com.cyvirel.paintforkids;

import databinding.ActivityMainBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Must stay positive, because b and c treat a lookup result of zero or less as an unmapped
   * layout.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  /**
   * SparseIntArray.get returns 0 for a missing key, and the callers read that 0 as "unknown
   * layout".
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding b(View view) {
    // The lookup uses the main layout resource, not the view's own layout, so once the static
    // block has run it gives 1 and the main layout branch runs.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(R.layout.activity_main);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // Only this exact tag builds a binding; any other non-null tag leads to the
          // IllegalArgumentException below.
          if("layout/activity_main_0".equals(tag)) {
            SparseIntArray viewsWithIdsArray = ActivityMainBinding.sViewsWithIds;
            // Collect the 23 bound views of the layout by their binding index
            Object[] bindings = new Object[23];
            ViewDataBinding.F(view, bindings, viewsWithIdsArray, true);
            // Each cast assumes the array slot holds that view type; a different view at that
            // index throws ClassCastException.
            ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
            RelativeLayout relativeLayout11 = (RelativeLayout) bindings[11];
            DrawingPanel drawingPanel = (DrawingPanel) bindings[1];
            ImageView imageView3 = (ImageView) bindings[3];
            ImageView imageView6 = (ImageView) bindings[6];
            ImageView imageView4 = (ImageView) bindings[4];
            ImageView imageView21 = (ImageView) bindings[21];
            ImageView imageView16 = (ImageView) bindings[16];
            ImageView imageView20 = (ImageView) bindings[20];
            ImageView imageView5 = (ImageView) bindings[5];
            ImageView imageView7 = (ImageView) bindings[7];
            ImageView imageView12 = (ImageView) bindings[12];
            ImageView imageView10 = (ImageView) bindings[10];
            ImageView imageView13 = (ImageView) bindings[13];
            ImageView imageView8 = (ImageView) bindings[8];
            ImageView imageView19 = (ImageView) bindings[19];
            ImageView imageView14 = (ImageView) bindings[14];
            ImageView imageView15 = (ImageView) bindings[15];
            ImageView imageView18 = (ImageView) bindings[18];
            ImageView imageView9 = (ImageView) bindings[9];
            ConstraintLayout constraintLayout2 = (ConstraintLayout) bindings[2];
            ConstraintLayout constraintLayout17 = (ConstraintLayout) bindings[17];
            SeekBar seekBar = (SeekBar) bindings[22];
            ActivityMainBinding binding = new ActivityMainBinding(view, constraintLayout0, relativeLayout11,
                drawingPanel, imageView3, imageView6, imageView4, imageView20, imageView5, imageView7,
                imageView10, imageView8, imageView9, seekBar);
            // The flags are first set to -1 (all bits) during setup, then reset to 1 under the
            // binding's lock, so the rebind request starts from a single pending change.
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            // Storing the binding under R.id.dataBinding lets it be found later from its view.
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              binding.mDirtyFlags = 1L;
            }
            binding.requestRebind();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding c(View[] views) {
    // An empty array returns null without any tag check.
    if(views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked; the other views are not looked at.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(R.layout.activity_main) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
}
