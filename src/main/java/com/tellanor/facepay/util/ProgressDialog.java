package com.tellanor.facepay.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.tellanor.facepay.R;

public class ProgressDialog extends Dialog {

	private String text;
	TextView messageView;

	/**
	 * The text is applied in onCreate, which runs on the first show().
	 */
	public ProgressDialog(Context context) {
		super(context, R.style.progress_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		messageView = findViewById(R.id.id_tv_loadingmsg);
		messageView.setText(text);
	}

	/**
	 * Calling this after the dialog has been created does not change the visible message until the
	 * dialog is created again.
	 */
	public ProgressDialog setText(String text) {
		this.text = text;
		return this;
	}

}
