/*
 * Replaces VideoView's measured size after the parent's own measuring. getDefaultSize takes the
 * spec size under AT_MOST or EXACTLY and uses the current width or height only when the spec is
 * unspecified.
 */
package com.tellanor.facepay.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MVideoView extends VideoView {

	public MVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 按当前宽高和测量规格重新设置尺寸
		setMeasuredDimension(getDefaultSize(getWidth(), widthMeasureSpec),
				getDefaultSize(getHeight(), heightMeasureSpec));
	}

}
