/*
 * Binds the adapter_station_out layout to seven typed fields under a ConstraintLayout root: five
 * TextViews plus the ImageViews goods_image and order_success. The inflate overloads inflate
 * without attaching and call bind. bind searches the ids one by one and throws naming the first
 * missing one; otherwise it constructs an object whose fields are all non-null and final.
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

public final class AdapterStationOutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView delete;

  @NonNull
  public final ImageView goodsImage;

  @NonNull
  public final TextView goodsName;

  @NonNull
  public final ImageView orderSuccess;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView pickName;

  @NonNull
  public final TextView trackNumber;

  /**
   * Private, so bind's non-null checks are the only route to an instance.
   */
  private AdapterStationOutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView delete,
      @NonNull ImageView goodsImage, @NonNull TextView goodsName, @NonNull ImageView orderSuccess,
      @NonNull TextView phone, @NonNull TextView pickName, @NonNull TextView trackNumber) {
    this.rootView = rootView;
    this.delete = delete;
    this.goodsImage = goodsImage;
    this.goodsName = goodsName;
    this.orderSuccess = orderSuccess;
    this.phone = phone;
    this.pickName = pickName;
    this.trackNumber = trackNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The result is detached and gets no layout params from a container.
   */
  @NonNull
  public static AdapterStationOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStationOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root. Attaching is left to the next
    // lines, which throw NullPointerException if the flag is true and parent is null.
    View root = inflater.inflate(R.layout.adapter_station_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStationOutBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // Every lookup first stores its id, so a break leaves id on the view that was not found.
    missingId: {
      id = R.id.delete;
      TextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.goods_image;
      // The generic findViewById casts on assignment; a goods_image view that is not an ImageView
      // throws ClassCastException instead of the missing-view error.
      ImageView goodsImage = rootView.findViewById(id);
      if (goodsImage == null) {
        break missingId;
      }

      id = R.id.goods_name;
      TextView goodsName = rootView.findViewById(id);
      if (goodsName == null) {
        break missingId;
      }

      id = R.id.order_success;
      ImageView orderSuccess = rootView.findViewById(id);
      if (orderSuccess == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.pick_name;
      TextView pickName = rootView.findViewById(id);
      if (pickName == null) {
        break missingId;
      }

      id = R.id.track_number;
      TextView trackNumber = rootView.findViewById(id);
      if (trackNumber == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups, so a root that is not a ConstraintLayout is
      // caught last, by ClassCastException.
      return new AdapterStationOutBinding((ConstraintLayout) rootView, delete, goodsImage,
          goodsName, orderSuccess, phone, pickName, trackNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only track_number is absent, six lookups pass and the seventh breaks, so the
    // message names track_number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
