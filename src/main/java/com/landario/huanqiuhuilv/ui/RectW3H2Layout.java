/*
 * A RelativeLayout whose height is forced to two thirds of its width, ignoring the height the
 * parent offers.
 */
package com.landario.huanqiuhuilv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RectW3H2Layout extends RelativeLayout {
	public RectW3H2Layout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RectW3H2Layout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public RectW3H2Layout(Context context) {
		this(context,null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// width*2/3 multiplies before dividing so less is lost to integer truncation. Width 1080
		// gives 720, and width 1000 gives 666.
		int width = getDefaultSize(0,widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width*2/3, MeasureSpec.EXACTLY));
	}
}
