/*
 * Wraps the scan-result layout, a LinearLayout root with twelve looked-up children: three
 * RelativeLayouts, a button, two image views and six text views. The inflate overloads both
 * inflate the layout and then hand the root to bind. bind is also the entry point for a view
 * inflated elsewhere. It checks every child in a fixed order and throws on the first missing id,
 * so no partly filled object is ever returned. The private constructor stores each view in a final
 * public field, and only the root stays private behind getRoot.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class LayoutScanResultBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final TextView czTitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageStatus;

  @NonNull
  public final RelativeLayout layoutDiscount;

  @NonNull
  public final RelativeLayout layoutResume;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvPayMoney;

  @NonNull
  public final TextView tvPayStatus;

  @NonNull
  public final TextView tvPayType;

  @NonNull
  public final TextView tvResumeMoney;

  /**
   * Takes the root plus the twelve children in the order bind looks them up; bind has already
   * checked each child for null.
   */
  private LayoutScanResultBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout back,
      @NonNull Button btnBack, @NonNull TextView czTitle, @NonNull ImageView image,
      @NonNull ImageView imageStatus, @NonNull RelativeLayout layoutDiscount,
      @NonNull RelativeLayout layoutResume, @NonNull TextView tvDiscount,
      @NonNull TextView tvPayMoney, @NonNull TextView tvPayStatus, @NonNull TextView tvPayType,
      @NonNull TextView tvResumeMoney) {
    this.rootView = rootView;
    this.back = back;
    this.btnBack = btnBack;
    this.czTitle = czTitle;
    this.image = image;
    this.imageStatus = imageStatus;
    this.layoutDiscount = layoutDiscount;
    this.layoutResume = layoutResume;
    this.tvDiscount = tvDiscount;
    this.tvPayMoney = tvPayMoney;
    this.tvPayStatus = tvPayStatus;
    this.tvPayType = tvPayType;
    this.tvResumeMoney = tvResumeMoney;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the new root rather than the parent; a given parent still
    // supplies layout params. With attachToParent true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.layout_scan_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanResultBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in a fixed order, so if both image and tv_pay_type are missing, the block breaks
    // at image, the fourth lookup, and only image is named in the exception.
    missingId: {
      id = R.id.back;
      RelativeLayout back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_back;
      Button btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.cz_title;
      TextView czTitle = rootView.findViewById(id);
      if (czTitle == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_status;
      ImageView imageStatus = rootView.findViewById(id);
      if (imageStatus == null) {
        break missingId;
      }

      id = R.id.layout_discount;
      RelativeLayout layoutDiscount = rootView.findViewById(id);
      if (layoutDiscount == null) {
        break missingId;
      }

      id = R.id.layout_resume;
      RelativeLayout layoutResume = rootView.findViewById(id);
      if (layoutResume == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = rootView.findViewById(id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_pay_money;
      TextView tvPayMoney = rootView.findViewById(id);
      if (tvPayMoney == null) {
        break missingId;
      }

      id = R.id.tv_pay_status;
      TextView tvPayStatus = rootView.findViewById(id);
      if (tvPayStatus == null) {
        break missingId;
      }

      id = R.id.tv_pay_type;
      TextView tvPayType = rootView.findViewById(id);
      if (tvPayType == null) {
        break missingId;
      }

      id = R.id.tv_resume_money;
      TextView tvResumeMoney = rootView.findViewById(id);
      if (tvResumeMoney == null) {
        break missingId;
      }

      // The cast requires the given view to be a LinearLayout; a different root throws
      // ClassCastException after all twelve lookups pass.
      return new LayoutScanResultBinding((LinearLayout) rootView, back, btnBack, czTitle, image,
          imageStatus, layoutDiscount, layoutResume, tvDiscount, tvPayMoney, tvPayStatus, tvPayType,
          tvResumeMoney);
    }
    // id holds the failed lookup; getResourceName gives its package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
