/*
 * Holds typed, final references to the views of the activity_work_type layout, so callers read
 * fields instead of searching the tree. Either inflate overload builds the layout and hands its
 * root to bind. bind looks up twenty ids in a fixed order, wraps the back view through
 * HeadBinding.bind, and constructs the object only after every lookup returns non-null. The
 * private constructor is the one place the fields are set, so an instance keeps the same views for
 * its lifetime; getRoot returns the RelativeLayout root for the caller to place.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class ActivityWorkTypeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot with its concrete
   * RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the back view, produced by HeadBinding.bind inside bind rather than stored
   * as a plain View.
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
  public final RelativeLayout layoutDouble;

  @NonNull
  public final RelativeLayout layoutMix;

  @NonNull
  public final RelativeLayout layoutSingle;

  @NonNull
  public final RelativeLayout layoutTime;

  /**
   * Read as a LinearLayout, unlike the four RelativeLayout containers above; the view with id
   * layout_work must match, or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutWork;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textFive;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textMixSet;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textSix;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textWelcome;

  @NonNull
  public final TextView title;

  @NonNull
  public final Switch welcomeSwitch;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   */
  private ActivityWorkTypeBinding(@NonNull RelativeLayout rootView, @NonNull HeadBinding back,
      @NonNull Button cancel, @NonNull Button confirm, @NonNull EditText editWaitTime,
      @NonNull RelativeLayout layoutDouble, @NonNull RelativeLayout layoutMix,
      @NonNull RelativeLayout layoutSingle, @NonNull RelativeLayout layoutTime,
      @NonNull LinearLayout layoutWork, @NonNull TextView text, @NonNull TextView textFive,
      @NonNull TextView textFour, @NonNull TextView textMixSet, @NonNull TextView textOne,
      @NonNull TextView textSix, @NonNull TextView textThree, @NonNull TextView textTwo,
      @NonNull TextView textWelcome, @NonNull TextView title, @NonNull Switch welcomeSwitch) {
    this.rootView = rootView;
    this.back = back;
    this.cancel = cancel;
    this.confirm = confirm;
    this.editWaitTime = editWaitTime;
    this.layoutDouble = layoutDouble;
    this.layoutMix = layoutMix;
    this.layoutSingle = layoutSingle;
    this.layoutTime = layoutTime;
    this.layoutWork = layoutWork;
    this.text = text;
    this.textFive = textFive;
    this.textFour = textFour;
    this.textMixSet = textMixSet;
    this.textOne = textOne;
    this.textSix = textSix;
    this.textThree = textThree;
    this.textTwo = textTwo;
    this.textWelcome = textWelcome;
    this.title = title;
    this.welcomeSwitch = welcomeSwitch;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent. The parent only supplies layout params, and attaching happens on the next lines.
    View root = inflater.inflate(R.layout.activity_work_type, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkTypeBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // Each lookup writes id before searching, so when a break leaves the block, id holds exactly
    // the one that failed.
    missingId: {
      id = R.id.back;
      View back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }
      // Wraps back at once, so anything HeadBinding.bind throws propagates before the remaining
      // ids are searched.
      HeadBinding backBinding = HeadBinding.bind(back);

      id = R.id.cancel;
      // findViewById is generic, so this assignment casts; a cancel view that is not a Button
      // throws ClassCastException instead of the missing-view error.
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

      id = R.id.layout_double;
      RelativeLayout layoutDouble = rootView.findViewById(id);
      if (layoutDouble == null) {
        break missingId;
      }

      id = R.id.layout_mix;
      RelativeLayout layoutMix = rootView.findViewById(id);
      if (layoutMix == null) {
        break missingId;
      }

      id = R.id.layout_single;
      RelativeLayout layoutSingle = rootView.findViewById(id);
      if (layoutSingle == null) {
        break missingId;
      }

      id = R.id.layout_time;
      RelativeLayout layoutTime = rootView.findViewById(id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.layout_work;
      LinearLayout layoutWork = rootView.findViewById(id);
      if (layoutWork == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_five;
      TextView textFive = rootView.findViewById(id);
      if (textFive == null) {
        break missingId;
      }

      id = R.id.text_four;
      TextView textFour = rootView.findViewById(id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.text_mix_set;
      TextView textMixSet = rootView.findViewById(id);
      if (textMixSet == null) {
        break missingId;
      }

      id = R.id.text_one;
      TextView textOne = rootView.findViewById(id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.text_six;
      TextView textSix = rootView.findViewById(id);
      if (textSix == null) {
        break missingId;
      }

      id = R.id.text_three;
      TextView textThree = rootView.findViewById(id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.text_two;
      TextView textTwo = rootView.findViewById(id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.text_welcome;
      TextView textWelcome = rootView.findViewById(id);
      if (textWelcome == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.welcome_switch;
      // Typed as android.widget.Switch, so welcome_switch must be that class or a subclass.
      Switch welcomeSwitch = rootView.findViewById(id);
      if (welcomeSwitch == null) {
        break missingId;
      }

      // The root itself is cast last, so a tree whose root is not a RelativeLayout fails with
      // ClassCastException even when every child was found.
      return new ActivityWorkTypeBinding((RelativeLayout) rootView, backBinding, cancel, confirm,
          editWaitTime, layoutDouble, layoutMix, layoutSingle, layoutTime, layoutWork, text,
          textFive, textFour, textMixSet, textOne, textSix, textThree, textTwo, textWelcome, title,
          welcomeSwitch);
    }
    // Reached only through a break. getResourceName turns the int into a readable name such as
    // com.tellanor.facepay:id/cancel for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout without edit_wait_time passes back, cancel and confirm, then breaks on the
    // fourth lookup with id set to edit_wait_time. The message names that id, and the sixteen
    // views after it are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
