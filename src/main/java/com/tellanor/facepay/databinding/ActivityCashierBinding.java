/*
 * Gives typed access to the views of the activity_cashier layout, whose root is a DrawerLayout
 * holding a banner, a GIF view, two images and two text views. The inflate overloads inflate the
 * layout and pass it to bind. bind resolves each child by id in a fixed order and either returns a
 * binding holding all of them or throws NullPointerException naming the first missing id. The root
 * is exposed twice, through getRoot and through drawerLayoutCashier.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanor.facepay.R;
import com.tellanor.facepay.banner.ImageVideoBanner;

import pl.droidsonroids.gif.GifImageView;

public final class ActivityCashierBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageVideoBanner banner;

  @NonNull
  public final DrawerLayout drawerLayoutCashier;

  @NonNull
  public final GifImageView gifImageview;

  @NonNull
  public final ImageView imageScan;

  @NonNull
  public final TextView inputCode;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final TextView text;

  private ActivityCashierBinding(@NonNull DrawerLayout rootView,
      @NonNull ImageVideoBanner banner, @NonNull DrawerLayout drawerLayoutCashier,
      @NonNull GifImageView gifImageview, @NonNull ImageView imageScan,
      @NonNull TextView inputCode, @NonNull ImageView menu, @NonNull TextView text) {
    this.rootView = rootView;
    this.banner = banner;
    this.drawerLayoutCashier = drawerLayoutCashier;
    this.gifImageview = gifImageview;
    this.imageScan = imageScan;
    this.inputCode = inputCode;
    this.menu = menu;
    this.text = text;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCashierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent without adding it; addView below does the attaching, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cashier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCashierBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // findViewById's generic result is cast to the declared variable type, so a view with this
      // id but another class throws ClassCastException instead of reaching the null check.
      id = R.id.banner;
      ImageVideoBanner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      // The drawer is the root itself, so it needs no id lookup or null check; if the root is not
      // a DrawerLayout this cast throws ClassCastException.
      DrawerLayout drawerLayoutCashier = (DrawerLayout) rootView;

      id = R.id.gifImageview;
      GifImageView gifImageview = rootView.findViewById(id);
      if (gifImageview == null) {
        break missingId;
      }

      id = R.id.image_scan;
      ImageView imageScan = rootView.findViewById(id);
      if (imageScan == null) {
        break missingId;
      }

      id = R.id.input_code;
      TextView inputCode = rootView.findViewById(id);
      if (inputCode == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ActivityCashierBinding((DrawerLayout) rootView, banner, drawerLayoutCashier,
          gifImageview, imageScan, inputCode, menu, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
