/*
 * Binds the adapter_station_in layout, whose root is a ConstraintLayout, to seven typed fields:
 * three TextViews, one ImageView and three plain Views. The inflate overloads inflate without
 * attaching and defer to bind. bind searches each id in a fixed order and throws on the first
 * absent one, so the constructor only ever receives non-null views.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class AdapterStationInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView goodsName;

  @NonNull
  public final TextView goodsNumber;

  @NonNull
  public final ImageView success;

  @NonNull
  public final TextView textDel;

  /**
   * Declared as plain View, so view1, view2 and view5 accept any view class; only their presence
   * is checked.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view5;

  private AdapterStationInBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView goodsName, @NonNull TextView goodsNumber, @NonNull ImageView success,
      @NonNull TextView textDel, @NonNull View view1, @NonNull View view2, @NonNull View view5) {
    this.rootView = rootView;
    this.goodsName = goodsName;
    this.goodsNumber = goodsNumber;
    this.success = success;
    this.textDel = textDel;
    this.view1 = view1;
    this.view2 = view2;
    this.view5 = view5;
  }

  /**
   * Returns ConstraintLayout rather than View, matching the cast in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterStationInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStationInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root as the return value. Attaching is done below, and a true flag with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.adapter_station_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStationInBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // id is set before each search, so a break leaves it on the id that failed.
    missingId: {
      id = R.id.goods_name;
      TextView goodsName = rootView.findViewById(id);
      if (goodsName == null) {
        break missingId;
      }

      id = R.id.goods_number;
      TextView goodsNumber = rootView.findViewById(id);
      if (goodsNumber == null) {
        break missingId;
      }

      id = R.id.success;
      ImageView success = rootView.findViewById(id);
      if (success == null) {
        break missingId;
      }

      id = R.id.text_del;
      TextView textDel = rootView.findViewById(id);
      if (textDel == null) {
        break missingId;
      }

      id = R.id.view1;
      // The target type is View, so any class carrying this id is accepted and no
      // ClassCastException can arise from this lookup.
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = rootView.findViewById(id);
      if (view5 == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if the layout's root element is
      // another type.
      return new AdapterStationInBinding((ConstraintLayout) rootView, goodsName, goodsNumber,
          success, textDel, view1, view2, view5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if text_del is missing, goods_name, goods_number and success are found and the
    // fourth lookup breaks. The message names text_del, and the three views after it are not
    // searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
