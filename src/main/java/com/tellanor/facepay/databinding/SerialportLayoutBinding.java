/*
 * Wraps the serialport_layout view tree: a root RelativeLayout, a nested HeadBinding from the back
 * view, two ImageViews and a Button. bind looks up back, bz, image and serial_one_next in that
 * order and stops at the first one absent, naming it in a NullPointerException; otherwise the
 * private constructor stores all four with the root.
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
import android.widget.RelativeLayout;

import com.tellanor.facepay.R;

public final class SerialportLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not the back View itself but the HeadBinding that bind builds from it.
   */
  @NonNull
  public final HeadBinding back;

  @NonNull
  public final ImageView bz;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button serialOneNext;

  private SerialportLayoutBinding(@NonNull RelativeLayout rootView, @NonNull HeadBinding back,
      @NonNull ImageView bz, @NonNull ImageView image, @NonNull Button serialOneNext) {
    this.rootView = rootView;
    this.back = back;
    this.bz = bz;
    this.image = image;
    this.serialOneNext = serialOneNext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SerialportLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SerialportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false in the inflater call, so with attachToParent true the root is added
    // via addView afterwards; that path needs parent to be non-null.
    View root = inflater.inflate(R.layout.serialport_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SerialportLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      View back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }
      // Built before the checks for bz, image and serial_one_next, so a failure inside
      // HeadBinding.bind is thrown ahead of any missing-ID error for them.
      HeadBinding binding_back = HeadBinding.bind(back);

      id = R.id.bz;
      ImageView bz = rootView.findViewById(id);
      if (bz == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.serial_one_next;
      Button serialOneNext = rootView.findViewById(id);
      if (serialOneNext == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException if the layout root is another type.
      return new SerialportLayoutBinding((RelativeLayout) rootView, binding_back, bz, image,
          serialOneNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
