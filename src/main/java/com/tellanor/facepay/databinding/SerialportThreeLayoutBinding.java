/*
 * Wraps the serialport_three_layout view tree: a root RelativeLayout, a nested HeadBinding from
 * the back view, three TextViews and an ImageView. bind resolves back, baud_rate_text,
 * count_down_time, imageview and text_news in that order; the first absent ID ends the lookup and
 * is reported by resource name, and only when all five exist does the private constructor store
 * them. The fields are final, so each instance stays tied to the one view tree it was bound to.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class SerialportThreeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HeadBinding back;

  @NonNull
  public final TextView baudRateText;

  @NonNull
  public final TextView countDownTime;

  @NonNull
  public final ImageView imageview;

  @NonNull
  public final TextView textNews;

  /**
   * Private: bind is the only caller, and it calls this only after every lookup has returned a
   * view.
   */
  private SerialportThreeLayoutBinding(@NonNull RelativeLayout rootView, @NonNull HeadBinding back,
      @NonNull TextView baudRateText, @NonNull TextView countDownTime, @NonNull ImageView imageview,
      @NonNull TextView textNews) {
    this.rootView = rootView;
    this.back = back;
    this.baudRateText = baudRateText;
    this.countDownTime = countDownTime;
    this.imageview = imageview;
    this.textNews = textNews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SerialportThreeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SerialportThreeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached lets a parent supply layout parameters without being modified; when
    // attachToParent is true the root is added explicitly, which requires a non-null parent.
    View root = inflater.inflate(R.layout.serialport_three_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SerialportThreeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, on break, it names the missing view; e.g. with
    // only count_down_time absent, back and baud_rate_text pass and the message carries the
    // count_down_time resource name.
    missingId: {
      id = R.id.back;
      View back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }
      // HeadBinding.bind runs immediately on the found view, ahead of the remaining four lookups.
      HeadBinding binding_back = HeadBinding.bind(back);

      id = R.id.baud_rate_text;
      TextView baudRateText = rootView.findViewById(id);
      if (baudRateText == null) {
        break missingId;
      }

      id = R.id.count_down_time;
      TextView countDownTime = rootView.findViewById(id);
      if (countDownTime == null) {
        break missingId;
      }

      id = R.id.imageview;
      ImageView imageview = rootView.findViewById(id);
      if (imageview == null) {
        break missingId;
      }

      id = R.id.text_news;
      TextView textNews = rootView.findViewById(id);
      if (textNews == null) {
        break missingId;
      }

      return new SerialportThreeLayoutBinding((RelativeLayout) rootView, binding_back, baudRateText,
          countDownTime, imageview, textNews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
