/*
 * Wraps the main_left_new layout, whose ConstraintLayout root holds a Group, six text views, a
 * TextImageView, an image view and four plain View children. Both inflate overloads end in bind.
 * bind finds each child by id in a fixed order and throws on the first that is missing. Any that
 * are found are stored in final public fields by the private constructor. Two fields, rootView and
 * mainLeftLayout, refer to the same root object.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanor.facepay.R;
import com.tellanor.facepay.util.TextImageView;

public final class MainLeftNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group is a View subclass, so it is found by id and null-checked like any
   * other child.
   */
  @NonNull
  public final Group groupSet;

  @NonNull
  public final TextView layoutAdvert;

  @NonNull
  public final TextImageView layoutChangeCashier;

  @NonNull
  public final TextView layoutExit;

  @NonNull
  public final TextView layoutKexian;

  @NonNull
  public final TextView layoutPrivacy;

  @NonNull
  public final TextView layoutUpdate;

  @NonNull
  public final TextView layoutWork;

  @NonNull
  public final ImageView mainClose;

  /**
   * Same object as rootView, assigned in bind by casting the root with no lookup.
   */
  @NonNull
  public final ConstraintLayout mainLeftLayout;

  /**
   * Typed only as View, like view2 to view4, so callers need a cast to use any widget-specific
   * method.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  /**
   * Gets the root plus fourteen children in bind's lookup order, with mainLeftLayout being the
   * root again.
   */
  private MainLeftNewBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupSet,
      @NonNull TextView layoutAdvert, @NonNull TextImageView layoutChangeCashier,
      @NonNull TextView layoutExit, @NonNull TextView layoutKexian,
      @NonNull TextView layoutPrivacy, @NonNull TextView layoutUpdate,
      @NonNull TextView layoutWork, @NonNull ImageView mainClose,
      @NonNull ConstraintLayout mainLeftLayout, @NonNull View view1, @NonNull View view2,
      @NonNull View view3, @NonNull View view4) {
    this.rootView = rootView;
    this.groupSet = groupSet;
    this.layoutAdvert = layoutAdvert;
    this.layoutChangeCashier = layoutChangeCashier;
    this.layoutExit = layoutExit;
    this.layoutKexian = layoutKexian;
    this.layoutPrivacy = layoutPrivacy;
    this.layoutUpdate = layoutUpdate;
    this.layoutWork = layoutWork;
    this.mainClose = mainClose;
    this.mainLeftLayout = mainLeftLayout;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLeftNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainLeftNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the root rather than the parent; attaching is done with
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.main_left_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainLeftNewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.group_set;
      Group groupSet = rootView.findViewById(id);
      if (groupSet == null) {
        break missingId;
      }

      id = R.id.layout_advert;
      TextView layoutAdvert = rootView.findViewById(id);
      if (layoutAdvert == null) {
        break missingId;
      }

      id = R.id.layout_change_cashier;
      // Expects the project's TextImageView; a view with this id of another type throws
      // ClassCastException at this assignment.
      TextImageView layoutChangeCashier = rootView.findViewById(id);
      if (layoutChangeCashier == null) {
        break missingId;
      }

      id = R.id.layout_exit;
      TextView layoutExit = rootView.findViewById(id);
      if (layoutExit == null) {
        break missingId;
      }

      id = R.id.layout_kexian;
      TextView layoutKexian = rootView.findViewById(id);
      if (layoutKexian == null) {
        break missingId;
      }

      id = R.id.layout_privacy;
      TextView layoutPrivacy = rootView.findViewById(id);
      if (layoutPrivacy == null) {
        break missingId;
      }

      id = R.id.layout_update;
      TextView layoutUpdate = rootView.findViewById(id);
      if (layoutUpdate == null) {
        break missingId;
      }

      id = R.id.layout_work;
      TextView layoutWork = rootView.findViewById(id);
      if (layoutWork == null) {
        break missingId;
      }

      id = R.id.main_close;
      ImageView mainClose = rootView.findViewById(id);
      if (mainClose == null) {
        break missingId;
      }

      // Taken from the root without a lookup between the main_close and view1 checks, so it never
      // sets id and never changes which view gets reported.
      ConstraintLayout mainLeftLayout = (ConstraintLayout) rootView;

      id = R.id.view1;
      // The four View lookups accept any view type, so only a missing id can make them break out.
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = rootView.findViewById(id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = rootView.findViewById(id);
      if (view4 == null) {
        break missingId;
      }

      // The cast needs the given view to be a ConstraintLayout; any other root throws
      // ClassCastException after all lookups succeed.
      return new MainLeftNewBinding((ConstraintLayout) rootView, groupSet, layoutAdvert,
          layoutChangeCashier, layoutExit, layoutKexian, layoutPrivacy, layoutUpdate, layoutWork,
          mainClose, mainLeftLayout, view1, view2, view3, view4);
    }
    // id names the first failed lookup in order, from group_set through view4; getResourceName
    // turns it into readable text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
