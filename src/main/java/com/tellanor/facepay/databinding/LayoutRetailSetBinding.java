/*
 * Wraps the retail-settings layout, whose RelativeLayout root holds a header view, two buttons, an
 * edit text, a RelativeLayout and a text view. Both inflate overloads end in bind, which finds
 * each child by id in a fixed order and throws on the first one missing. The header is not stored
 * as a plain view: it is passed through HeadBinding.bind, and the resulting binding is kept.
 * Callers therefore reach the header's children through that nested object.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class LayoutRetailSetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds what HeadBinding.bind returned for the view with id back, not that view itself.
   */
  @NonNull
  public final HeadBinding back;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button confirm;

  @NonNull
  public final EditText editWaitTime;

  @NonNull
  public final RelativeLayout layoutTime;

  @NonNull
  public final TextView text;

  private LayoutRetailSetBinding(@NonNull RelativeLayout rootView, @NonNull HeadBinding back,
      @NonNull Button cancel, @NonNull Button confirm, @NonNull EditText editWaitTime,
      @NonNull RelativeLayout layoutTime, @NonNull TextView text) {
    this.rootView = rootView;
    this.back = back;
    this.cancel = cancel;
    this.confirm = confirm;
    this.editWaitTime = editWaitTime;
    this.layoutTime = layoutTime;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRetailSetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the inflated root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRetailSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate gets false so it returns the root itself; attaching is done afterwards with addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_retail_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRetailSetBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.back;
      View back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }
      // Binds the header as soon as it is found, so any failure inside HeadBinding.bind surfaces
      // before the later views are checked.
      HeadBinding binding_back = HeadBinding.bind(back);

      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.edit_wait_time;
      EditText editWaitTime = rootView.findViewById(id);
      if (editWaitTime == null) {
        break missingId;
      }

      id = R.id.layout_time;
      RelativeLayout layoutTime = rootView.findViewById(id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast assumes the given view is a RelativeLayout; otherwise ClassCastException follows
      // even though every lookup succeeded.
      return new LayoutRetailSetBinding((RelativeLayout) rootView, binding_back, cancel, confirm,
          editWaitTime, layoutTime, text);
    }
    // id still holds the lookup that broke out; its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
