/*
 * Binds the banner_imge_video layout, a ConstraintLayout root, to its one view_pager field.
 * inflate builds the tree without attaching through the inflater and calls bind. bind throws
 * naming view_pager if it is absent and otherwise returns the object.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;

import com.tellanor.facepay.R;
import com.tellanor.facepay.banner.ViewPager;

public final class BannerImgeVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager viewPager;

  private BannerImgeVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerImgeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerImgeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value; a true flag with a null parent throws
    // NullPointerException on the next lines.
    View root = inflater.inflate(R.layout.banner_imge_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerImgeVideoBinding bind(@NonNull View rootView) {
    // Looks up the required view; if missing, it is reported by its resource name.
    int id;
    // With a single lookup, a break always leaves id on view_pager, so that is the only name the
    // message can show.
    missingId: {
      id = R.id.view_pager;
      // The cast is to com.tellanor.facepay.banner.ViewPager, so view_pager in the layout must be that
      // class or a subclass; any other pager class throws ClassCastException.
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new BannerImgeVideoBinding((ConstraintLayout) rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
