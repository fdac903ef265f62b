/*
 * Wraps the new_dialog layout, a RelativeLayout root with three text views. Both inflate overloads
 * hand the root to bind. bind finds the three views by id in a fixed order, throws on the first
 * one missing, and otherwise builds the object. Its fields stay fixed to that one view tree.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class NewDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView isCancel;

  @NonNull
  public final TextView isOk;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private, so the only way in is bind, which has already checked all three text views for null.
   */
  private NewDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView isCancel,
      @NonNull TextView isOk, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.isCancel = isCancel;
    this.isOk = isOk;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the dialog root; attaching is done by addView and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.new_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.is_cancel;
      TextView isCancel = rootView.findViewById(id);
      if (isCancel == null) {
        break missingId;
      }

      id = R.id.is_ok;
      TextView isOk = rootView.findViewById(id);
      if (isOk == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      // The cast requires the given view to be a RelativeLayout; another root type throws
      // ClassCastException after all three lookups pass.
      return new NewDialogBinding((RelativeLayout) rootView, isCancel, isOk, tvMessage);
    }
    // Reached only by a break, so id is the first of is_cancel, is_ok or tv_message that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
