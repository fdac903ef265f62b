/*
 * Binds the layout_number layout into sixteen public fields under a LinearLayout root: ten digit
 * texts, clear, delete, two OK texts, a close image and an EditText. inflate builds the tree, and
 * bind resolves each id in a fixed order, constructing the binding only when all sixteen are
 * found. The first null lookup ends the search and throws with that id's resource name, so later
 * ids are not checked.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class LayoutNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogClose;

  /**
   * Typed as EditText, the only one among the bound views; a view of another class under
   * edit_goods_code fails the assignment in bind.
   */
  @NonNull
  public final EditText editGoodsCode;

  @NonNull
  public final TextView numberClear;

  /**
   * Unlike the digit and clear keys, delete is bound as a RelativeLayout, so the view under
   * number_delete must be that class.
   */
  @NonNull
  public final RelativeLayout numberDelete;

  @NonNull
  public final TextView numberEight;

  @NonNull
  public final TextView numberFive;

  @NonNull
  public final TextView numberFour;

  @NonNull
  public final TextView numberNine;

  /**
   * There are two separate OK views, number_ok_bottom and number_ok_top, each with its own field,
   * and bind requires both.
   */
  @NonNull
  public final TextView numberOkBottom;

  @NonNull
  public final TextView numberOkTop;

  @NonNull
  public final TextView numberOne;

  @NonNull
  public final TextView numberSeven;

  @NonNull
  public final TextView numberSix;

  @NonNull
  public final TextView numberThree;

  @NonNull
  public final TextView numberTwo;

  @NonNull
  public final TextView numberZero;

  /**
   * Parameters follow the same order as the lookups in bind, which is alphabetical by id rather
   * than keypad order; swapping two TextView arguments would still compile but bind the wrong
   * keys.
   */
  private LayoutNumberBinding(@NonNull LinearLayout rootView, @NonNull ImageView dialogClose,
      @NonNull EditText editGoodsCode, @NonNull TextView numberClear,
      @NonNull RelativeLayout numberDelete, @NonNull TextView numberEight,
      @NonNull TextView numberFive, @NonNull TextView numberFour, @NonNull TextView numberNine,
      @NonNull TextView numberOkBottom, @NonNull TextView numberOkTop, @NonNull TextView numberOne,
      @NonNull TextView numberSeven, @NonNull TextView numberSix, @NonNull TextView numberThree,
      @NonNull TextView numberTwo, @NonNull TextView numberZero) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.editGoodsCode = editGoodsCode;
    this.numberClear = numberClear;
    this.numberDelete = numberDelete;
    this.numberEight = numberEight;
    this.numberFive = numberFive;
    this.numberFour = numberFour;
    this.numberNine = numberNine;
    this.numberOkBottom = numberOkBottom;
    this.numberOkTop = numberOkTop;
    this.numberOne = numberOne;
    this.numberSeven = numberSeven;
    this.numberSix = numberSix;
    this.numberThree = numberThree;
    this.numberTwo = numberTwo;
    this.numberZero = numberZero;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is what bind casts to LinearLayout, so the layout's top element must be a
    // LinearLayout.
    View root = inflater.inflate(R.layout.layout_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumberBinding bind(@NonNull View rootView) {
    // Because id is updated before each of the sixteen lookups, the error path below can name
    // whichever one failed; e.g. a layout lacking number_zero passes fifteen checks and reports
    // id/number_zero.
    int id;
    missingId: {
      id = R.id.dialog_close;
      ImageView dialogClose = rootView.findViewById(id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.edit_goods_code;
      EditText editGoodsCode = rootView.findViewById(id);
      if (editGoodsCode == null) {
        break missingId;
      }

      id = R.id.number_clear;
      TextView numberClear = rootView.findViewById(id);
      if (numberClear == null) {
        break missingId;
      }

      id = R.id.number_delete;
      RelativeLayout numberDelete = rootView.findViewById(id);
      if (numberDelete == null) {
        break missingId;
      }

      id = R.id.number_eight;
      TextView numberEight = rootView.findViewById(id);
      if (numberEight == null) {
        break missingId;
      }

      id = R.id.number_five;
      TextView numberFive = rootView.findViewById(id);
      if (numberFive == null) {
        break missingId;
      }

      id = R.id.number_four;
      TextView numberFour = rootView.findViewById(id);
      if (numberFour == null) {
        break missingId;
      }

      id = R.id.number_nine;
      TextView numberNine = rootView.findViewById(id);
      if (numberNine == null) {
        break missingId;
      }

      id = R.id.number_ok_bottom;
      TextView numberOkBottom = rootView.findViewById(id);
      if (numberOkBottom == null) {
        break missingId;
      }

      id = R.id.number_ok_top;
      TextView numberOkTop = rootView.findViewById(id);
      if (numberOkTop == null) {
        break missingId;
      }

      id = R.id.number_one;
      TextView numberOne = rootView.findViewById(id);
      if (numberOne == null) {
        break missingId;
      }

      id = R.id.number_seven;
      TextView numberSeven = rootView.findViewById(id);
      if (numberSeven == null) {
        break missingId;
      }

      id = R.id.number_six;
      TextView numberSix = rootView.findViewById(id);
      if (numberSix == null) {
        break missingId;
      }

      id = R.id.number_three;
      TextView numberThree = rootView.findViewById(id);
      if (numberThree == null) {
        break missingId;
      }

      id = R.id.number_two;
      TextView numberTwo = rootView.findViewById(id);
      if (numberTwo == null) {
        break missingId;
      }

      id = R.id.number_zero;
      TextView numberZero = rootView.findViewById(id);
      if (numberZero == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's order; with thirteen TextView parameters, the
      // compiler cannot catch a transposition among them.
      return new LayoutNumberBinding((LinearLayout) rootView, dialogClose, editGoodsCode, numberClear,
          numberDelete, numberEight, numberFive, numberFour, numberNine, numberOkBottom, numberOkTop,
          numberOne, numberSeven, numberSix, numberThree, numberTwo, numberZero);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message,
    // using rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
