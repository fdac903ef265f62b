/*
 * Builds a confirm dialog whose texts and colours are set through chained setters before it is
 * shown. onCreate reads them once, when the layout is inflated, so setter calls made after the
 * first show do not change it. Both buttons report to OnCloseListener, with confirm true only for
 * the submit button. The dialog is not dismissed here, so closing it is left to the listener.
 */
package com.tellanor.facepay.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tellanor.facepay.databinding.DialogLayoutBinding;

/**
 * A confirm dialog (dialog_layout): the right button confirms, the left one cancels.
 */
public class Dialogs extends Dialog implements View.OnClickListener {
    private final String content;
    private final OnCloseListener listener;
    private DialogLayoutBinding binding;
    private String title;
    private String left;
    private String right;
    /**
     * These hold color resource ids, resolved in onCreate; 0 means unset, and the layout's own
     * colour is kept.
     */
    private int leftColor;
    private int rightColor;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public Dialogs(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        this.content = content;
        this.listener = listener;
    }

    public Dialogs setTitle(String title) {
        this.title = title;
        return this;
    }

    public Dialogs setLeft(String left) {
        this.left = left;
        return this;
    }

    public Dialogs setRight(String right) {
        this.right = right;
        return this;
    }

    public Dialogs setLeftTextColor(int colorRes) {
        this.leftColor = colorRes;
        return this;
    }

    public Dialogs setRightTextColor(int colorRes) {
        this.rightColor = colorRes;
        return this;
    }

    /**
     * Passed on to setCancelable, which decides whether back or an outside touch can close the
     * dialog.
     */
    public Dialogs setCancle(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.content.setText(content);
        // A null or empty title, left or right text keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            binding.title.setText(title);
        }
        if (!TextUtils.isEmpty(left)) {
            binding.cancel.setText(left);
        }
        if (!TextUtils.isEmpty(right)) {
            binding.submit.setText(right);
        }
        if (leftColor != 0) {
            binding.cancel.setTextColor(getContext().getResources().getColor(leftColor));
        }
        if (rightColor != 0) {
            binding.submit.setTextColor(getContext().getResources().getColor(rightColor));
        }
        // One handler serves both buttons; onClick tells them apart.
        binding.cancel.setOnClickListener(this);
        binding.submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so one must be given to the constructor.
        // binding is set in onCreate, and the clicked view is compared to the submit button by
        // identity.
        listener.onClick(this, v == binding.submit);
    }
}
