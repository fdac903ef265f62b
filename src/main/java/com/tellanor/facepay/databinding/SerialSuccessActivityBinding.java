/*
 * Wraps the serial_success_activity view tree: a root LinearLayout, an ImageView, a Button and a
 * nested HeadBinding built from the view with ID back. bind resolves the IDs in a fixed order and
 * breaks out to a single error path on the first one missing, so only a complete set reaches the
 * private constructor. The inflate overloads differ only in whether a parent supplies layout
 * parameters and receives the new root.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellanor.facepay.R;

public final class SerialSuccessActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds what HeadBinding.bind returned for the view with ID back, not that View itself.
   */
  @NonNull
  public final HeadBinding back;

  @NonNull
  public final ImageView imageConnect;

  @NonNull
  public final Button serialComplete;

  private SerialSuccessActivityBinding(@NonNull LinearLayout rootView, @NonNull HeadBinding back,
      @NonNull ImageView imageConnect, @NonNull Button serialComplete) {
    this.rootView = rootView;
    this.back = back;
    this.imageConnect = imageConnect;
    this.serialComplete = serialComplete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SerialSuccessActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SerialSuccessActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.serial_success_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SerialSuccessActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      View back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }
      // The nested binding is built as soon as back is found, so anything HeadBinding.bind throws
      // surfaces before image_connect or serial_complete is checked.
      HeadBinding binding_back = HeadBinding.bind(back);

      id = R.id.image_connect;
      ImageView imageConnect = rootView.findViewById(id);
      if (imageConnect == null) {
        break missingId;
      }

      id = R.id.serial_complete;
      Button serialComplete = rootView.findViewById(id);
      if (serialComplete == null) {
        break missingId;
      }

      return new SerialSuccessActivityBinding((LinearLayout) rootView, binding_back, imageConnect,
          serialComplete);
    }
    // Reached only by a break; id still holds the failed ID, e.g. R.id.serial_complete when only
    // the button is absent, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
