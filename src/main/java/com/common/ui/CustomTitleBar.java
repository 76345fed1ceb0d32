package com.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Title bar with a left, a center and a right view (or one view filling it, setContentView). A
 * click on the left or right view is passed to the TitleClickListener.
 */
public class CustomTitleBar extends RelativeLayout {

    public interface TitleClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }

    private TitleClickListener titleClickListener;

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTitleListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setLeftView(View view) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClickListener.onLeftClick(v);
            }
        });
    }

    public void setCenterView(View view) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(view, lp);
    }

    public void setRightView(View view) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClickListener.onRightClick(v);
            }
        });
    }

    /**
     * Puts one view in the bar that fills it.
     */
    public void setContentView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
