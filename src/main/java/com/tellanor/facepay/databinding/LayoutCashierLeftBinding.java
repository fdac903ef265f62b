/*
 * Exposes the layout_cashier_left panel as typed fields: five LinearLayout rows and a close image
 * under a LinearLayout root. inflate creates the tree and passes its root to bind, which checks
 * the six ids in a fixed order. The binding is constructed only after all six are found. A miss
 * throws at once, naming the first absent id, so no partly filled instance is made.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellanor.facepay.R;

public final class LayoutCashierLeftBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, the ViewBinding accessor for the whole panel.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each row is typed as LinearLayout, so a view of another class found under the same id throws
   * ClassCastException at its assignment in bind.
   */
  @NonNull
  public final LinearLayout layoutAdvert;

  @NonNull
  public final LinearLayout layoutChangeCashier;

  @NonNull
  public final LinearLayout layoutExit;

  @NonNull
  public final LinearLayout layoutUpdate;

  @NonNull
  public final LinearLayout layoutWork;

  @NonNull
  public final ImageView mainClose;

  private LayoutCashierLeftBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAdvert, @NonNull LinearLayout layoutChangeCashier,
      @NonNull LinearLayout layoutExit, @NonNull LinearLayout layoutUpdate,
      @NonNull LinearLayout layoutWork, @NonNull ImageView mainClose) {
    this.rootView = rootView;
    this.layoutAdvert = layoutAdvert;
    this.layoutChangeCashier = layoutChangeCashier;
    this.layoutExit = layoutExit;
    this.layoutUpdate = layoutUpdate;
    this.layoutWork = layoutWork;
    this.mainClose = mainClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCashierLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCashierLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the layout's root read its layout attributes against that parent, even
    // though attaching is deferred to the addView call below.
    View root = inflater.inflate(R.layout.layout_cashier_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCashierLeftBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_advert;
      LinearLayout layoutAdvert = rootView.findViewById(id);
      if (layoutAdvert == null) {
        break missingId;
      }

      id = R.id.layout_change_cashier;
      LinearLayout layoutChangeCashier = rootView.findViewById(id);
      if (layoutChangeCashier == null) {
        break missingId;
      }

      id = R.id.layout_exit;
      LinearLayout layoutExit = rootView.findViewById(id);
      if (layoutExit == null) {
        break missingId;
      }

      id = R.id.layout_update;
      LinearLayout layoutUpdate = rootView.findViewById(id);
      if (layoutUpdate == null) {
        break missingId;
      }

      id = R.id.layout_work;
      LinearLayout layoutWork = rootView.findViewById(id);
      if (layoutWork == null) {
        break missingId;
      }

      id = R.id.main_close;
      ImageView mainClose = rootView.findViewById(id);
      if (mainClose == null) {
        break missingId;
      }

      // The cast to LinearLayout requires bind to receive the layout's root itself; a child view
      // would either miss ids outside its own subtree or fail the cast.
      return new LayoutCashierLeftBinding((LinearLayout) rootView, layoutAdvert, layoutChangeCashier,
          layoutExit, layoutUpdate, layoutWork, mainClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
