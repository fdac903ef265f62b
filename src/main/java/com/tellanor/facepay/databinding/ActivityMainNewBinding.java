/*
 * Gives typed access to the views of the activity_main_new layout, whose root is a DrawerLayout.
 * It holds twenty view fields, one of which is the root itself: two banner widgets, images,
 * buttons, text views, two constraint Groups and a plain View. The inflate overloads inflate the
 * layout and pass it to bind, which resolves each child by id in a fixed order. It builds the
 * binding only when all are found, and otherwise throws NullPointerException naming the first
 * missing id. getRoot and the drawerLayout field refer to the same object.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanor.facepay.R;
import com.tellanor.facepay.banner.ImageVideoBanner;
import com.zhpan.bannerview.BannerViewPager;

public final class ActivityMainNewBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * The layout must declare these exact classes for banner and banner_view, or the typed lookups
   * in bind throw ClassCastException.
   */
  @NonNull
  public final ImageVideoBanner banner;

  @NonNull
  public final BannerViewPager bannerView;

  @NonNull
  public final TextView couponMoney;

  /**
   * Holds the same object as rootView; bind takes it from the root instead of looking up an id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ImageView imageScan;

  @NonNull
  public final Group layoutPayTypeOne;

  @NonNull
  public final Group layoutPayTypeTwo;

  @NonNull
  public final ImageView leftBg;

  @NonNull
  public final TextView mark;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final Button payButtonMain;

  @NonNull
  public final Button payButtonMainSecond;

  @NonNull
  public final TextView resumeMoney;

  @NonNull
  public final ImageView rightBg;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textTypeBottom;

  @NonNull
  public final TextView textTypeOneWord;

  @NonNull
  public final TextView textTypeTop;

  /**
   * Declared as plain View, so any widget class with the id view satisfies the lookup without a
   * cast failure.
   */
  @NonNull
  public final View view;

  private ActivityMainNewBinding(@NonNull DrawerLayout rootView, @NonNull ImageVideoBanner banner,
      @NonNull BannerViewPager bannerView, @NonNull TextView couponMoney,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView imageLogo,
      @NonNull ImageView imageScan, @NonNull Group layoutPayTypeOne,
      @NonNull Group layoutPayTypeTwo, @NonNull ImageView leftBg, @NonNull TextView mark,
      @NonNull ImageView menu, @NonNull Button payButtonMain,
      @NonNull Button payButtonMainSecond, @NonNull TextView resumeMoney,
      @NonNull ImageView rightBg, @NonNull TextView text, @NonNull TextView textTypeBottom,
      @NonNull TextView textTypeOneWord, @NonNull TextView textTypeTop, @NonNull View view) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerView = bannerView;
    this.couponMoney = couponMoney;
    this.drawerLayout = drawerLayout;
    this.imageLogo = imageLogo;
    this.imageScan = imageScan;
    this.layoutPayTypeOne = layoutPayTypeOne;
    this.layoutPayTypeTwo = layoutPayTypeTwo;
    this.leftBg = leftBg;
    this.mark = mark;
    this.menu = menu;
    this.payButtonMain = payButtonMain;
    this.payButtonMainSecond = payButtonMainSecond;
    this.resumeMoney = resumeMoney;
    this.rightBg = rightBg;
    this.text = text;
    this.textTypeBottom = textTypeBottom;
    this.textTypeOneWord = textTypeOneWord;
    this.textTypeTop = textTypeTop;
    this.view = view;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller must add the returned root to a
    // hierarchy, for example through setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the parent only supplies layout params; the root is added below
    // instead, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On any failed lookup, control breaks here with id still set to the id just tried. For
    // example, if text_type_top is absent, every earlier lookup has succeeded and the exception
    // names text_type_top.
    missingId: {
      id = R.id.banner;
      ImageVideoBanner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_view;
      BannerViewPager bannerView = rootView.findViewById(id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.coupon_money;
      TextView couponMoney = rootView.findViewById(id);
      if (couponMoney == null) {
        break missingId;
      }

      // Unlike the other fields, the drawer is the root itself, so it gets no id lookup and no
      // null check; the cast throws ClassCastException if the root is another class.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.image_scan;
      ImageView imageScan = rootView.findViewById(id);
      if (imageScan == null) {
        break missingId;
      }

      id = R.id.layout_pay_type_one;
      // Each assignment casts the generic result of findViewById, so a view with this id but a
      // type other than Group fails with ClassCastException, not with the missing-id exception.
      Group layoutPayTypeOne = rootView.findViewById(id);
      if (layoutPayTypeOne == null) {
        break missingId;
      }

      id = R.id.layout_pay_type_two;
      Group layoutPayTypeTwo = rootView.findViewById(id);
      if (layoutPayTypeTwo == null) {
        break missingId;
      }

      id = R.id.left_bg;
      ImageView leftBg = rootView.findViewById(id);
      if (leftBg == null) {
        break missingId;
      }

      id = R.id.mark;
      TextView mark = rootView.findViewById(id);
      if (mark == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.pay_button_main;
      Button payButtonMain = rootView.findViewById(id);
      if (payButtonMain == null) {
        break missingId;
      }

      id = R.id.pay_button_main_second;
      Button payButtonMainSecond = rootView.findViewById(id);
      if (payButtonMainSecond == null) {
        break missingId;
      }

      id = R.id.resume_money;
      TextView resumeMoney = rootView.findViewById(id);
      if (resumeMoney == null) {
        break missingId;
      }

      id = R.id.right_bg;
      ImageView rightBg = rootView.findViewById(id);
      if (rightBg == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_type_bottom;
      TextView textTypeBottom = rootView.findViewById(id);
      if (textTypeBottom == null) {
        break missingId;
      }

      id = R.id.text_type_one_word;
      TextView textTypeOneWord = rootView.findViewById(id);
      if (textTypeOneWord == null) {
        break missingId;
      }

      id = R.id.text_type_top;
      TextView textTypeTop = rootView.findViewById(id);
      if (textTypeTop == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The root is cast a second time for rootView; the same cast already succeeded at the
      // drawerLayout line, so this one cannot throw by the time it runs.
      return new ActivityMainNewBinding((DrawerLayout) rootView, banner, bannerView, couponMoney,
          drawerLayout, imageLogo, imageScan, layoutPayTypeOne, layoutPayTypeTwo, leftBg, mark,
          menu, payButtonMain, payButtonMainSecond, resumeMoney, rightBg, text, textTypeBottom,
          textTypeOneWord, textTypeTop, view);
    }
    // getResourceName converts the failed id to package:type/name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
