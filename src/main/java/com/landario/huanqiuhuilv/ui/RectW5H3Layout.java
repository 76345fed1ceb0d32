/*
 * A RelativeLayout whose height is forced to width*565/750, ignoring any height the parent offers.
 */
package com.landario.huanqiuhuilv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RectW5H3Layout extends RelativeLayout {
	public RectW5H3Layout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RectW5H3Layout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RectW5H3Layout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer math with the multiply done first. Width 750 gives 565, and width 1080 gives 813
		// (610200/750 = 813.6, truncated).
		int width = getDefaultSize(0,widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width*565/750, MeasureSpec.EXACTLY));
	}
}
