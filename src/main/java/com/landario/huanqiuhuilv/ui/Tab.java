/*
 * A tab header view with a label and an indicator bar whose colours switch between a default and a
 * selected colour through setSelected. Builder collects the name and both colours, then create
 * builds the Tab and paints it in the unselected look. The colour setters only store values, so
 * nothing changes on screen until setSelected runs again.
 */
package com.landario.huanqiuhuilv.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landario.huanqiuhuilv.R;

public class Tab extends RelativeLayout {

    private String name = "Tab";
    private int defaultColor = Color.BLACK;
    private int selectColor = Color.GRAY;
    private TextView tabTv;
    private View tabIndicator;

    public Tab(Context context) {
        this(context,null);
    }

    public Tab(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Tab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this Tab and
        // findViewById can find them right after.
        LayoutInflater.from(context).inflate(R.layout.layout_tab,this,true);

        tabTv = (TextView) findViewById(R.id.tab_tv);
        tabIndicator = findViewById(R.id.tab_indicator);
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Only stores the name. The label text is set separately, as Builder.create does through
     * getTabTv.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public View getTabIndicator() {
        return tabIndicator;
    }

    public TextView getTabTv() {
        return tabTv;
    }

    /**
     * Selecting shows the indicator tinted with selectColor. Deselecting uses INVISIBLE rather
     * than GONE, so the tab keeps its height and the label does not shift, and the indicator's
     * background colour is left as it was.
     */
    @Override
    public void setSelected(boolean select) {
        if(select){
            super.setSelected(true);
            tabTv.setTextColor(selectColor);
            tabIndicator.setVisibility(VISIBLE);
            tabIndicator.setBackgroundColor(selectColor);
        }else {
            super.setSelected(false);
            tabTv.setTextColor(defaultColor);
            tabIndicator.setVisibility(INVISIBLE);
        }
    }

    public static class Builder{
        private String name = "Tab";
        private int defaultColor = Color.BLACK;
        private int selectColor = Color.GRAY;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDefaultColor(int defaultColor) {
            this.defaultColor = defaultColor;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSelectColor(int selectColor) {
            this.selectColor = selectColor;
            return this;
        }

        /**
         * Paints the unselected look directly instead of calling setSelected(false), leaving the
         * view's selected state at its default false.
         */
        public Tab create(){
            Tab tab = new Tab(context);
            tab.setName(name);
            tab.setDefaultColor(defaultColor);
            tab.setSelectColor(selectColor);

            tab.getTabTv().setText(name);
            tab.getTabTv().setTextColor(defaultColor);
            tab.getTabIndicator().setVisibility(INVISIBLE);

            return tab;
        }
    }


}
