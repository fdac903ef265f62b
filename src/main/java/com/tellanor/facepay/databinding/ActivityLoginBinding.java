/*
 * Gives typed access to the sixteen child views of the activity_login layout, all under a
 * RelativeLayout root: two EditText fields, seven ImageViews, three TextViews, a Button, a
 * CheckBox, a LinearLayout and a nested RelativeLayout. The inflate overloads inflate the layout
 * and pass the result to bind, which resolves every child by id in a fixed order. A binding is
 * built only when all sixteen are found. Otherwise bind throws NullPointerException naming the
 * first id that failed, so every layout variant bound here must carry all these ids.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final CheckBox loginCheck;

  @NonNull
  public final ImageView loginDelete;

  @NonNull
  public final ImageView loginDown;

  @NonNull
  public final ImageView loginIcon;

  @NonNull
  public final ImageView loginImg;

  @NonNull
  public final LinearLayout loginLin;

  @NonNull
  public final EditText loginName;

  @NonNull
  public final EditText loginPwd;

  @NonNull
  public final ImageView loginPwdDelete;

  @NonNull
  public final ImageView loginPwdIcon;

  @NonNull
  public final ImageView loginPwdType;

  @NonNull
  public final TextView loginXian;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final RelativeLayout reLoginPwd;

  @NonNull
  public final TextView text;

  /**
   * Private so that instances come only from bind, after every reference has been checked
   * non-null.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button loginBtn,
      @NonNull CheckBox loginCheck, @NonNull ImageView loginDelete, @NonNull ImageView loginDown,
      @NonNull ImageView loginIcon, @NonNull ImageView loginImg, @NonNull LinearLayout loginLin,
      @NonNull EditText loginName, @NonNull EditText loginPwd, @NonNull ImageView loginPwdDelete,
      @NonNull ImageView loginPwdIcon, @NonNull ImageView loginPwdType,
      @NonNull TextView loginXian, @NonNull TextView privacy, @NonNull RelativeLayout reLoginPwd,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.loginBtn = loginBtn;
    this.loginCheck = loginCheck;
    this.loginDelete = loginDelete;
    this.loginDown = loginDown;
    this.loginIcon = loginIcon;
    this.loginImg = loginImg;
    this.loginLin = loginLin;
    this.loginName = loginName;
    this.loginPwd = loginPwd;
    this.loginPwdDelete = loginPwdDelete;
    this.loginPwdIcon = loginPwdIcon;
    this.loginPwdType = loginPwdType;
    this.loginXian = loginXian;
    this.privacy = privacy;
    this.reLoginPwd = reLoginPwd;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and the layout params on the root in
    // the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater only borrows parent for layout params; a true
    // attachToParent then adds the view itself and fails on a null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets each failed lookup break to a single error path, and id holds the
    // last id tried, so the message names exactly that view. Lookups run in this order, so if
    // several ids are absent only the first is reported, login_btn before login_check and so on.
    missingId: {
      id = R.id.login_btn;
      // The assignment casts the found view to Button, so a view with this id but another class
      // throws ClassCastException rather than reaching the null check.
      Button loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_check;
      CheckBox loginCheck = rootView.findViewById(id);
      if (loginCheck == null) {
        break missingId;
      }

      id = R.id.login_delete;
      ImageView loginDelete = rootView.findViewById(id);
      if (loginDelete == null) {
        break missingId;
      }

      id = R.id.login_down;
      ImageView loginDown = rootView.findViewById(id);
      if (loginDown == null) {
        break missingId;
      }

      id = R.id.login_icon;
      ImageView loginIcon = rootView.findViewById(id);
      if (loginIcon == null) {
        break missingId;
      }

      id = R.id.login_img;
      ImageView loginImg = rootView.findViewById(id);
      if (loginImg == null) {
        break missingId;
      }

      id = R.id.login_lin;
      LinearLayout loginLin = rootView.findViewById(id);
      if (loginLin == null) {
        break missingId;
      }

      id = R.id.login_name;
      EditText loginName = rootView.findViewById(id);
      if (loginName == null) {
        break missingId;
      }

      id = R.id.login_pwd;
      EditText loginPwd = rootView.findViewById(id);
      if (loginPwd == null) {
        break missingId;
      }

      id = R.id.login_pwd_delete;
      ImageView loginPwdDelete = rootView.findViewById(id);
      if (loginPwdDelete == null) {
        break missingId;
      }

      id = R.id.login_pwd_icon;
      ImageView loginPwdIcon = rootView.findViewById(id);
      if (loginPwdIcon == null) {
        break missingId;
      }

      id = R.id.login_pwd_type;
      ImageView loginPwdType = rootView.findViewById(id);
      if (loginPwdType == null) {
        break missingId;
      }

      id = R.id.login_xian;
      TextView loginXian = rootView.findViewById(id);
      if (loginXian == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = rootView.findViewById(id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.re_login_pwd;
      RelativeLayout reLoginPwd = rootView.findViewById(id);
      if (reLoginPwd == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The root is cast last, only after every child has been found; a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new ActivityLoginBinding((RelativeLayout) rootView, loginBtn, loginCheck, loginDelete,
          loginDown, loginIcon, loginImg, loginLin, loginName, loginPwd, loginPwdDelete,
          loginPwdIcon, loginPwdType, loginXian, privacy, reLoginPwd, text);
    }
    // getResourceName gives the package:type/name form; for example, a missing login_pwd is
    // reported with its full resource name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
