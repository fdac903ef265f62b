/*
 * Binds the exit_dialog layout to typed fields. inflate builds the view tree and hands its root to
 * bind, which looks up the text view and the button by id. If both are found, bind wraps them with
 * the root in a new instance; otherwise it throws, naming the first id not found. The instance
 * only holds references, so each field points into the same view tree that getRoot returns.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class ExitDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loginContentDialog;

  @NonNull
  public final Button loginSureDialog;

  private ExitDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loginContentDialog, @NonNull Button loginSureDialog) {
    this.rootView = rootView;
    this.loginContentDialog = loginContentDialog;
    this.loginSureDialog = loginSureDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout parameters
    // while still returning the layout's own root, which bind needs; attaching here would return
    // the parent instead.
    View root = inflater.inflate(R.layout.exit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExitDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, on a miss, it still holds the id that failed;
    // e.g. a missing login_sure_dialog leaves id at R.id.login_sure_dialog, and the message names
    // that resource.
    missingId: {
      id = R.id.login_content_dialog;
      TextView loginContentDialog = rootView.findViewById(id);
      if (loginContentDialog == null) {
        break missingId;
      }

      id = R.id.login_sure_dialog;
      Button loginSureDialog = rootView.findViewById(id);
      if (loginSureDialog == null) {
        break missingId;
      }

      return new ExitDialogBinding((LinearLayout) rootView, loginContentDialog, loginSureDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
