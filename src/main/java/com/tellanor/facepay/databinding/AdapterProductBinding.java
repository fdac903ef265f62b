/*
 * Gives typed access to the eight views of the adapter_product layout: the ImageViews add and
 * reduce, the EditText product_count and five TextViews. inflate builds the tree without attaching
 * through the inflater and passes the root to bind. bind searches the ids in declaration order and
 * stops at the first missing one to report it; otherwise it builds the object with its
 * RelativeLayout root. Every field is final and non-null once construction returns.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class AdapterProductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView add;

  /**
   * EditText rather than TextView, so the view with id product_count must be an EditText or a
   * subclass.
   */
  @NonNull
  public final EditText productCount;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productSpecs;

  @NonNull
  public final TextView productVipPrice;

  @NonNull
  public final TextView productVipText;

  @NonNull
  public final ImageView reduce;

  /**
   * Private; bind is its only caller here, and it passes only views it has checked are non-null.
   */
  private AdapterProductBinding(@NonNull RelativeLayout rootView, @NonNull ImageView add,
      @NonNull EditText productCount, @NonNull TextView productName, @NonNull TextView productPrice,
      @NonNull TextView productSpecs, @NonNull TextView productVipPrice,
      @NonNull TextView productVipText, @NonNull ImageView reduce) {
    this.rootView = rootView;
    this.add = add;
    this.productCount = productCount;
    this.productName = productName;
    this.productPrice = productPrice;
    this.productSpecs = productSpecs;
    this.productVipPrice = productVipPrice;
    this.productVipText = productVipText;
    this.reduce = reduce;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation: the returned root has no parent until the caller adds it.
   */
  @NonNull
  public static AdapterProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the adapter_product root itself; the
    // optional parent only shapes layout params.
    View root = inflater.inflate(R.layout.adapter_product, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterProductBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // Each assignment to id comes before its lookup, so a break leaves id equal to the missing
    // view's id.
    missingId: {
      id = R.id.add;
      // The generic findViewById casts on assignment; an add view of another type throws
      // ClassCastException, not the missing-view error.
      ImageView add = rootView.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.product_count;
      EditText productCount = rootView.findViewById(id);
      if (productCount == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = rootView.findViewById(id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.product_price;
      TextView productPrice = rootView.findViewById(id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.product_specs;
      TextView productSpecs = rootView.findViewById(id);
      if (productSpecs == null) {
        break missingId;
      }

      id = R.id.product_vip_price;
      TextView productVipPrice = rootView.findViewById(id);
      if (productVipPrice == null) {
        break missingId;
      }

      id = R.id.product_vip_text;
      TextView productVipText = rootView.findViewById(id);
      if (productVipText == null) {
        break missingId;
      }

      id = R.id.reduce;
      ImageView reduce = rootView.findViewById(id);
      if (reduce == null) {
        break missingId;
      }

      // The root cast happens only after all eight lookups, so a root that is not a RelativeLayout
      // is detected last.
      return new AdapterProductBinding((RelativeLayout) rootView, add, productCount, productName,
          productPrice, productSpecs, productVipPrice, productVipText, reduce);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with only reduce absent, seven lookups pass and the eighth breaks with id set to
    // reduce, so the message names it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
