/*
 * Wraps one row of the login list: a RelativeLayout root holding an image view and a text view.
 * Both inflate overloads feed the inflated root to bind, which looks up the two children by id and
 * throws on the first one missing. The third field is the root itself, so it always refers to the
 * same object as getRoot.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class LoginListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView listItemDelete;

  @NonNull
  public final TextView listItemName;

  /**
   * Same instance as rootView, assigned in bind by casting the root rather than by lookup.
   */
  @NonNull
  public final RelativeLayout loginListItemLayout;

  private LoginListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView listItemDelete,
      @NonNull TextView listItemName, @NonNull RelativeLayout loginListItemLayout) {
    this.rootView = rootView;
    this.listItemDelete = listItemDelete;
    this.listItemName = listItemName;
    this.loginListItemLayout = loginListItemLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row is left unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the row root; a non-null parent still shapes its layout
    // params, and attaching is left to addView.
    View root = inflater.inflate(R.layout.login_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginListItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.list_item_delete;
      ImageView listItemDelete = rootView.findViewById(id);
      if (listItemDelete == null) {
        break missingId;
      }

      id = R.id.list_item_name;
      TextView listItemName = rootView.findViewById(id);
      if (listItemName == null) {
        break missingId;
      }

      // Taken straight from the root, so a root of another type throws ClassCastException here,
      // after both lookups succeeded.
      RelativeLayout loginListItemLayout = (RelativeLayout) rootView;

      return new LoginListItemBinding((RelativeLayout) rootView, listItemDelete, listItemName,
          loginListItemLayout);
    }
    // Only list_item_delete or list_item_name can be named, whichever comes first in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
