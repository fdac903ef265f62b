/*
 * Wraps the serialport_two_layout view tree: a root RelativeLayout, a nested HeadBinding from the
 * back view and twenty other views, including six TextViews whose IDs end in numbers from 1200 to
 * 38400, two encode-type Buttons and two RelativeLayout containers. bind resolves all twenty-one
 * IDs in alphabetical order of their names, breaks to one error path on the first absent one and
 * otherwise passes every view to the private constructor. The inflate overloads create the tree
 * and hand it to bind, attaching it to a parent only when asked.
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

public final class SerialportTwoLayoutBinding implements ViewBinding {
  /**
   * Declared as RelativeLayout because bind casts the inflated root to that type; getRoot returns
   * it with no further check.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds what HeadBinding.bind returned for the back view rather than that View.
   */
  @NonNull
  public final HeadBinding back;

  @NonNull
  public final TextView botelv;

  @NonNull
  public final TextView botelv1200;

  @NonNull
  public final TextView botelv19200;

  @NonNull
  public final TextView botelv2400;

  @NonNull
  public final TextView botelv38400;

  @NonNull
  public final TextView botelv4800;

  @NonNull
  public final TextView botelv9600;

  @NonNull
  public final TextView changyong;

  @NonNull
  public final Button encodeTypeGbk;

  @NonNull
  public final Button encodeTypeUtf;

  @NonNull
  public final ImageView image;

  /**
   * Typed as LinearLayout, so the view with ID lin_btl must be that class or a subclass; a type
   * mismatch throws ClassCastException at the lookup in bind rather than the missing-view error.
   */
  @NonNull
  public final LinearLayout linBtl;

  @NonNull
  public final Button serialBotelv;

  @NonNull
  public final TextView serialBotelvText;

  /**
   * Unlike most fields here, serialChoose and serialReone are RelativeLayout containers, so bind
   * requires those IDs to be on layouts of that type.
   */
  @NonNull
  public final RelativeLayout serialChoose;

  @NonNull
  public final Button serialOther;

  @NonNull
  public final RelativeLayout serialReone;

  @NonNull
  public final Button serialTwoNext;

  @NonNull
  public final TextView textBotelv;

  @NonNull
  public final TextView txt;

  /**
   * Takes all twenty-one views in lookup order; private, so only a fully successful bind creates
   * an instance and every public field is non-null.
   */
  private SerialportTwoLayoutBinding(@NonNull RelativeLayout rootView, @NonNull HeadBinding back,
      @NonNull TextView botelv, @NonNull TextView botelv1200, @NonNull TextView botelv19200,
      @NonNull TextView botelv2400, @NonNull TextView botelv38400, @NonNull TextView botelv4800,
      @NonNull TextView botelv9600, @NonNull TextView changyong, @NonNull Button encodeTypeGbk,
      @NonNull Button encodeTypeUtf, @NonNull ImageView image, @NonNull LinearLayout linBtl,
      @NonNull Button serialBotelv, @NonNull TextView serialBotelvText,
      @NonNull RelativeLayout serialChoose, @NonNull Button serialOther,
      @NonNull RelativeLayout serialReone, @NonNull Button serialTwoNext,
      @NonNull TextView textBotelv, @NonNull TextView txt) {
    this.rootView = rootView;
    this.back = back;
    this.botelv = botelv;
    this.botelv1200 = botelv1200;
    this.botelv19200 = botelv19200;
    this.botelv2400 = botelv2400;
    this.botelv38400 = botelv38400;
    this.botelv4800 = botelv4800;
    this.botelv9600 = botelv9600;
    this.changyong = changyong;
    this.encodeTypeGbk = encodeTypeGbk;
    this.encodeTypeUtf = encodeTypeUtf;
    this.image = image;
    this.linBtl = linBtl;
    this.serialBotelv = serialBotelv;
    this.serialBotelvText = serialBotelvText;
    this.serialChoose = serialChoose;
    this.serialOther = serialOther;
    this.serialReone = serialReone;
    this.serialTwoNext = serialTwoNext;
    this.textBotelv = textBotelv;
    this.txt = txt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SerialportTwoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SerialportTwoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call; the parent, when given, only supplies the
    // root's layout parameters, and the root is added afterwards if attachToParent is true, which
    // then needs parent to be non-null.
    View root = inflater.inflate(R.layout.serialport_two_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SerialportTwoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first assigns id, so whichever check breaks leaves that ID for the error path;
    // with txt alone missing, all twenty earlier lookups run before the message names txt.
    missingId: {
      id = R.id.back;
      View back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }
      // Built right after back is found, so anything HeadBinding.bind throws comes before the
      // twenty remaining lookups.
      HeadBinding binding_back = HeadBinding.bind(back);

      id = R.id.botelv;
      TextView botelv = rootView.findViewById(id);
      if (botelv == null) {
        break missingId;
      }

      id = R.id.botelv_1200;
      TextView botelv1200 = rootView.findViewById(id);
      if (botelv1200 == null) {
        break missingId;
      }

      // IDs are visited in string order, so botelv_19200 precedes botelv_2400; if both are absent,
      // the error names botelv_19200.
      id = R.id.botelv_19200;
      TextView botelv19200 = rootView.findViewById(id);
      if (botelv19200 == null) {
        break missingId;
      }

      id = R.id.botelv_2400;
      TextView botelv2400 = rootView.findViewById(id);
      if (botelv2400 == null) {
        break missingId;
      }

      id = R.id.botelv_38400;
      TextView botelv38400 = rootView.findViewById(id);
      if (botelv38400 == null) {
        break missingId;
      }

      id = R.id.botelv_4800;
      TextView botelv4800 = rootView.findViewById(id);
      if (botelv4800 == null) {
        break missingId;
      }

      id = R.id.botelv_9600;
      TextView botelv9600 = rootView.findViewById(id);
      if (botelv9600 == null) {
        break missingId;
      }

      id = R.id.changyong;
      TextView changyong = rootView.findViewById(id);
      if (changyong == null) {
        break missingId;
      }

      // Both encode-type Buttons are required; a layout that drops either fails here rather than
      // when a caller touches the field.
      id = R.id.encode_type_gbk;
      Button encodeTypeGbk = rootView.findViewById(id);
      if (encodeTypeGbk == null) {
        break missingId;
      }

      id = R.id.encode_type_utf;
      Button encodeTypeUtf = rootView.findViewById(id);
      if (encodeTypeUtf == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.lin_btl;
      LinearLayout linBtl = rootView.findViewById(id);
      if (linBtl == null) {
        break missingId;
      }

      id = R.id.serial_botelv;
      Button serialBotelv = rootView.findViewById(id);
      if (serialBotelv == null) {
        break missingId;
      }

      id = R.id.serial_botelv_text;
      TextView serialBotelvText = rootView.findViewById(id);
      if (serialBotelvText == null) {
        break missingId;
      }

      id = R.id.serial_choose;
      RelativeLayout serialChoose = rootView.findViewById(id);
      if (serialChoose == null) {
        break missingId;
      }

      id = R.id.serial_other;
      Button serialOther = rootView.findViewById(id);
      if (serialOther == null) {
        break missingId;
      }

      id = R.id.serial_reone;
      RelativeLayout serialReone = rootView.findViewById(id);
      if (serialReone == null) {
        break missingId;
      }

      id = R.id.serial_two_next;
      Button serialTwoNext = rootView.findViewById(id);
      if (serialTwoNext == null) {
        break missingId;
      }

      id = R.id.text_botelv;
      TextView textBotelv = rootView.findViewById(id);
      if (textBotelv == null) {
        break missingId;
      }

      id = R.id.txt;
      TextView txt = rootView.findViewById(id);
      if (txt == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order above;
      // the cast throws ClassCastException if the root is not a RelativeLayout.
      return new SerialportTwoLayoutBinding((RelativeLayout) rootView, binding_back, botelv,
          botelv1200, botelv19200, botelv2400, botelv38400, botelv4800, botelv9600, changyong,
          encodeTypeGbk, encodeTypeUtf, image, linBtl, serialBotelv, serialBotelvText, serialChoose,
          serialOther, serialReone, serialTwoNext, textBotelv, txt);
    }
    // getResourceName turns the failed ID into a package:type/entry string, so the message reads
    // like Missing required view with ID: com.tellanor.facepay:id/txt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
