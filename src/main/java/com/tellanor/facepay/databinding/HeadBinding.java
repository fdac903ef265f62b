/*
 * Wraps the head layout, a title text and a back image under a RelativeLayout root, as typed
 * fields. Both inflate overloads end in bind, which resolves the two ids in order and throws
 * naming the first one it cannot find, so a returned instance never holds a null view.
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

public final class HeadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView czTitle;

  @NonNull
  public final ImageView imageBack;

  private HeadBinding(@NonNull RelativeLayout rootView, @NonNull TextView czTitle,
      @NonNull ImageView imageBack) {
    this.rootView = rootView;
    this.czTitle = czTitle;
    this.imageBack = imageBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.head, parent, false);
    // A true attachToParent needs a non-null parent, since the inflated root is added to it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadBinding bind(@NonNull View rootView) {
    int id;
    // The block is left by return on success or by break on the first null lookup, which skips the
    // remaining ids and falls through to the error path with id still set to the failed one.
    missingId: {
      id = R.id.cz_title;
      TextView czTitle = rootView.findViewById(id);
      if (czTitle == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      return new HeadBinding((RelativeLayout) rootView, czTitle, imageBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
