/*
 * Wraps the login-list layout, whose RelativeLayout root contains a ListView. Only the list is
 * found by id. The second RelativeLayout field is the root itself, so that field and getRoot
 * return the same object.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tellanor.facepay.R;

public final class LoginListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView loginList;

  /**
   * Same object as rootView; bind assigns it from the root without any id lookup.
   */
  @NonNull
  public final RelativeLayout loginRelativeListlayout;

  private LoginListBinding(@NonNull RelativeLayout rootView, @NonNull ListView loginList,
      @NonNull RelativeLayout loginRelativeListlayout) {
    this.rootView = rootView;
    this.loginList = loginList;
    this.loginRelativeListlayout = loginRelativeListlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the root; attaching, when asked, is done with addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.login_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.login_list;
      ListView loginList = rootView.findViewById(id);
      if (loginList == null) {
        break missingId;
      }

      // No lookup or null check here: the root itself is used, so a root that is not a
      // RelativeLayout throws ClassCastException at this cast.
      RelativeLayout loginRelativeListlayout = (RelativeLayout) rootView;

      return new LoginListBinding((RelativeLayout) rootView, loginList, loginRelativeListlayout);
    }
    // Only login_list can be named here, since it is the one lookup that can break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
