/*
 * Binds the layout_keyboard layout: a confirm text, a FrameLayout layer, the app's
 * CustomKeyboardView and a choose text under a RelativeLayout root. inflate produces the tree, and
 * bind looks up the four ids in order. It constructs the binding when all are found and otherwise
 * throws with the name of the first missing id.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;
import com.tellanor.facepay.util.CustomKeyboardView;

public final class LayoutKeyboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final FrameLayout keyboardLayer;

  /**
   * Declared as the app's CustomKeyboardView, so the view under keyboard_view must be that class
   * or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final CustomKeyboardView keyboardView;

  @NonNull
  public final TextView textChoose;

  private LayoutKeyboardBinding(@NonNull RelativeLayout rootView, @NonNull TextView confirm,
      @NonNull FrameLayout keyboardLayer, @NonNull CustomKeyboardView keyboardView,
      @NonNull TextView textChoose) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.keyboardLayer = keyboardLayer;
    this.keyboardView = keyboardView;
    this.textChoose = textChoose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyboardBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error path below
    // without nesting; success leaves the method by the return inside the block.
    missingId: {
      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.keyboard_layer;
      FrameLayout keyboardLayer = rootView.findViewById(id);
      if (keyboardLayer == null) {
        break missingId;
      }

      id = R.id.keyboard_view;
      CustomKeyboardView keyboardView = rootView.findViewById(id);
      if (keyboardView == null) {
        break missingId;
      }

      id = R.id.text_choose;
      TextView textChoose = rootView.findViewById(id);
      if (textChoose == null) {
        break missingId;
      }

      return new LayoutKeyboardBinding((RelativeLayout) rootView, confirm, keyboardLayer,
          keyboardView, textChoose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
