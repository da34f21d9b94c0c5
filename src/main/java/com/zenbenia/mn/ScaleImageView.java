/*
 * Behaves exactly like ImageView; its two constructors cover creation from code and from layout
 * inflation, which passes attributes.
 */
package com.zenbenia.mn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view type that an ad page declares.
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
