/*
 * Binds the dialog_layout layout to six TextView fields under a LinearLayout root; cancel and
 * submit are among them and are read as TextView, not Button. inflate builds the tree without
 * attaching through the inflater and calls bind. bind searches each id in order and throws naming
 * the first missing one; otherwise it constructs an object whose fields are final and non-null.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class DialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView contentSecond;

  @NonNull
  public final TextView contentThrid;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TextView title;

  /**
   * Private, so an instance exists only after bind has found all six views.
   */
  private DialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView content, @NonNull TextView contentSecond,
      @NonNull TextView contentThrid, @NonNull TextView submit, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.content = content;
    this.contentSecond = contentSecond;
    this.contentThrid = contentThrid;
    this.submit = submit;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the dialog root itself. Attaching is done below, and a true
    // flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // id is assigned before each lookup, so a break leaves it on the missing view's id.
    missingId: {
      id = R.id.cancel;
      // Typed as TextView, so a cancel view of any TextView subclass, Button included, is
      // accepted.
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_second;
      TextView contentSecond = rootView.findViewById(id);
      if (contentSecond == null) {
        break missingId;
      }

      id = R.id.content_thrid;
      TextView contentThrid = rootView.findViewById(id);
      if (contentThrid == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all six
      // lookups succeed.
      return new DialogLayoutBinding((LinearLayout) rootView, cancel, content, contentSecond,
          contentThrid, submit, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only title is missing, five lookups pass and the sixth breaks, so the message
    // names title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
