package com.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page at a fixed interval once StartScroll is called. When it
 * can circle, it goes back to the first page after the last one; otherwise it stops there.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean canCricle;
    private long interval;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter.getCount() < 2) {
                handler.postDelayed(this, interval);
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                if (!canCricle) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, next != 0);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanCricle(boolean canCricle) {
        this.canCricle = canCricle;
    }

    /**
     * Starts (or restarts) the auto scroll, one page every intervalMillis.
     */
    public void StartScroll(long intervalMillis) {
        this.interval = intervalMillis;
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, interval);
    }

    /**
     * Stops the auto scroll.
     */
    public void DestoryView() {
        handler.removeCallbacks(scrollRunnable);
    }
}
