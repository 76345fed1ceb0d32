package com.landario.huanqiuhuilv.ui.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of a colour and a size in pixels after each item: below it when orientation is 1
 * (vertical), to its right when 0 (horizontal).
 */
public class ColorDividerItemDecoraton extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = 1;

    private Paint paint;
    private int dividerSize;
    private int orientation;

    /**
     * @param colorRes    colour resource id of the divider
     * @param dividerSize divider thickness in px
     * @param orientation VERTICAL (1), or 0 for horizontal
     */
    public ColorDividerItemDecoraton(Context context, int colorRes, int dividerSize, int orientation) {
        this.dividerSize = dividerSize;
        this.orientation = orientation;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + dividerSize, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + dividerSize, child.getBottom(), paint);
            }
        }
    }
}
