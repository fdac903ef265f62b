/*
 * Gives typed access to the eleven child views of the activity_magic_success layout under its
 * RelativeLayout root: a Button, five TextViews, two nested RelativeLayouts, an ImageView, a
 * RecyclerView and a SeekBar. The inflate overloads inflate the layout and hand it to bind. bind
 * resolves each child by id and returns a binding only when all of them are present; a missing id
 * ends in a NullPointerException that names it.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class ActivityMagicSuccessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The public final fields are set once in the constructor and are never null, because bind
   * refuses to build a binding with any of them missing.
   */
  @NonNull
  public final Button confirmSet;

  @NonNull
  public final TextView czTitle;

  @NonNull
  public final RelativeLayout delayLayout;

  @NonNull
  public final RelativeLayout head;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final RecyclerView recyclerViewStep;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textAdd;

  @NonNull
  public final TextView textDelay;

  @NonNull
  public final TextView tvKeyDelay;

  private ActivityMagicSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull Button confirmSet, @NonNull TextView czTitle, @NonNull RelativeLayout delayLayout,
      @NonNull RelativeLayout head, @NonNull ImageView imageBack,
      @NonNull RecyclerView recyclerViewStep, @NonNull SeekBar seekBar, @NonNull TextView text,
      @NonNull TextView textAdd, @NonNull TextView textDelay, @NonNull TextView tvKeyDelay) {
    this.rootView = rootView;
    this.confirmSet = confirmSet;
    this.czTitle = czTitle;
    this.delayLayout = delayLayout;
    this.head = head;
    this.imageBack = imageBack;
    this.recyclerViewStep = recyclerViewStep;
    this.seekBar = seekBar;
    this.text = text;
    this.textAdd = textAdd;
    this.textDelay = textDelay;
    this.tvKeyDelay = tvKeyDelay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMagicSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view is returned detached, and the layout params
    // on its root in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMagicSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false so the code below controls attaching; with attachToParent true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_magic_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMagicSuccessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so when any check breaks out of this block, id still holds
    // the id of the view that was not found.
    missingId: {
      id = R.id.confirm_set;
      Button confirmSet = rootView.findViewById(id);
      if (confirmSet == null) {
        break missingId;
      }

      id = R.id.cz_title;
      TextView czTitle = rootView.findViewById(id);
      if (czTitle == null) {
        break missingId;
      }

      id = R.id.delay_layout;
      RelativeLayout delayLayout = rootView.findViewById(id);
      if (delayLayout == null) {
        break missingId;
      }

      id = R.id.head;
      RelativeLayout head = rootView.findViewById(id);
      if (head == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.recyclerView_step;
      // The RecyclerView type is the android.support.v7 one, so the layout must declare that same
      // class for this id or the implicit cast here throws ClassCastException.
      RecyclerView recyclerViewStep = rootView.findViewById(id);
      if (recyclerViewStep == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_add;
      TextView textAdd = rootView.findViewById(id);
      if (textAdd == null) {
        break missingId;
      }

      id = R.id.text_delay;
      TextView textDelay = rootView.findViewById(id);
      if (textDelay == null) {
        break missingId;
      }

      id = R.id.tv_keyDelay;
      TextView tvKeyDelay = rootView.findViewById(id);
      if (tvKeyDelay == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root cast fails with
      // ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityMagicSuccessBinding((RelativeLayout) rootView, confirmSet, czTitle,
          delayLayout, head, imageBack, recyclerViewStep, seekBar, text, textAdd, textDelay,
          tvKeyDelay);
    }
    // Reached only by a break; getResourceName renders the failed id as package:type/name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
