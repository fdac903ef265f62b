/*
 * Wraps the main_left layout, a LinearLayout root holding six LinearLayouts and one image view.
 * Both inflate overloads pass the inflated root to bind. bind finds all seven children by id in a
 * fixed order and throws on the first that is missing. Each found view is stored in a final public
 * field. The root stays private and is exposed through getRoot.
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

public final class MainLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAdvert;

  @NonNull
  public final LinearLayout layoutChangeCashier;

  @NonNull
  public final LinearLayout layoutExit;

  @NonNull
  public final LinearLayout layoutKexian;

  @NonNull
  public final LinearLayout layoutUpdate;

  @NonNull
  public final LinearLayout layoutWork;

  @NonNull
  public final ImageView mainClose;

  /**
   * Receives the root plus the seven children in lookup order; bind has already null-checked each
   * child.
   */
  private MainLeftBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutAdvert,
      @NonNull LinearLayout layoutChangeCashier, @NonNull LinearLayout layoutExit,
      @NonNull LinearLayout layoutKexian, @NonNull LinearLayout layoutUpdate,
      @NonNull LinearLayout layoutWork, @NonNull ImageView mainClose) {
    this.rootView = rootView;
    this.layoutAdvert = layoutAdvert;
    this.layoutChangeCashier = layoutChangeCashier;
    this.layoutExit = layoutExit;
    this.layoutKexian = layoutKexian;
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
  public static MainLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the root itself; addView then attaches it, and a
    // null parent there would fail.
    View root = inflater.inflate(R.layout.main_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainLeftBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookup's return type is inferred from the variable, so a view that has this id but is
      // not a LinearLayout throws ClassCastException here instead of breaking out.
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

      id = R.id.layout_kexian;
      LinearLayout layoutKexian = rootView.findViewById(id);
      if (layoutKexian == null) {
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

      // The cast requires the given view to be a LinearLayout; another root type throws
      // ClassCastException once every lookup has passed.
      return new MainLeftBinding((LinearLayout) rootView, layoutAdvert, layoutChangeCashier,
          layoutExit, layoutKexian, layoutUpdate, layoutWork, mainClose);
    }
    // id is the first lookup that found nothing; its resource name becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
