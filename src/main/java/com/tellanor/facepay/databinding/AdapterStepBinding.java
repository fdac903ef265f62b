/*
 * Binds the adapter_step layout, a RelativeLayout root with four TextViews, to final fields.
 * inflate builds the tree without attaching through the inflater and calls bind. bind finds
 * text_clear, text_edit, text_key and text_step_name in that order and throws naming the first one
 * absent.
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

public final class AdapterStepBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textClear;

  @NonNull
  public final TextView textEdit;

  @NonNull
  public final TextView textKey;

  @NonNull
  public final TextView textStepName;

  /**
   * Only bind calls this, after every argument is confirmed non-null.
   */
  private AdapterStepBinding(@NonNull RelativeLayout rootView, @NonNull TextView textClear,
      @NonNull TextView textEdit, @NonNull TextView textKey, @NonNull TextView textStepName) {
    this.rootView = rootView;
    this.textClear = textClear;
    this.textEdit = textEdit;
    this.textKey = textKey;
    this.textStepName = textStepName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root. Attaching is done below and throws
    // NullPointerException when the flag is true but parent is null.
    View root = inflater.inflate(R.layout.adapter_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStepBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // id is updated before each search, so after a break it holds the id of the missing view.
    missingId: {
      id = R.id.text_clear;
      TextView textClear = rootView.findViewById(id);
      if (textClear == null) {
        break missingId;
      }

      id = R.id.text_edit;
      TextView textEdit = rootView.findViewById(id);
      if (textEdit == null) {
        break missingId;
      }

      id = R.id.text_key;
      TextView textKey = rootView.findViewById(id);
      if (textKey == null) {
        break missingId;
      }

      id = R.id.text_step_name;
      TextView textStepName = rootView.findViewById(id);
      if (textStepName == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the root is not a RelativeLayout, even when
      // all four children are present.
      return new AdapterStepBinding((RelativeLayout) rootView, textClear, textEdit, textKey,
          textStepName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: without text_key, the first two lookups pass and the third breaks, so the message
    // names text_key.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
