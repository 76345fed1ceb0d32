package com.landario.huanqiuhuilv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of Tabs of equal width. Clicking a tab selects it, unselects the others and reports its
 * position (the order of addTab, from 0) to the listener.
 */
public class TabContainer extends LinearLayout {

    private OnTabClickListener onTabClickListener;

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(final Tab tab) {
        final int position = getChildCount();
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(getChildAt(i) == tab);
                }
                onTabClickListener.clickTab(position);
            }
        });
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void clickTab(int position);
    }
}
