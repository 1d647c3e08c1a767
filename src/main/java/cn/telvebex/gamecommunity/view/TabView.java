/*
 * Builds a horizontal row of text tabs from string resource ids and keeps an optional click
 * listener for each tab index. Tapping a tab, or calling click directly, highlights that tab with
 * a background drawable, clears the background of the others, and then runs that index's listener.
 * Listeners must be set after initView, since initView rebuilds both lists.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页：一排标签，点击某个标签时选中它并调用为它设置的监听器
 */
public class TabView extends LinearLayout {

    private List<TextView> mTabs = new ArrayList<TextView>();
    /**
     * Parallel to mTabs: slot i holds the listener for tab i, and stays null until setListener
     * fills it.
     */
    private List<View.OnClickListener> mListeners = new ArrayList<View.OnClickListener>();
    private int mCurrentIndex = -1;

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按字符串资源id创建标签，标签按文字宽度排列
     */
    public void initView(int[] textIds) {
        initView(textIds, false);
    }

    /**
     * 按字符串资源id创建标签
     *
     * @param textIds 每个标签文字的字符串资源id
     * @param isFillParent true：标签平分宽度；false：标签按文字宽度排列
     */
    public void initView(int[] textIds, boolean isFillParent) {
        // Clears old tabs and listeners first, so calling initView again replaces the tabs instead
        // of adding to them.
        removeViews();
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < textIds.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(textIds[i]);
            tab.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, not density-independent units.
            tab.setPadding(8, 8, 8, 8);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(index);
                }
            });
            // With isFillParent each tab gets width 0 and weight 1, so the tabs split the width
            // equally.
            LayoutParams params = isFillParent ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(tab, params);
            mTabs.add(tab);
            // The null placeholder keeps the listener list the same length as the tab list.
            mListeners.add(null);
        }
    }

    /**
     * 设置第index个标签的点击监听器
     */
    public void setListener(int index, View.OnClickListener listener) {
        // Out-of-range indexes are ignored, and that includes any call made before initView.
        if (index > -1 && index < mListeners.size()) {
            mListeners.set(index, listener);
        }
    }

    /**
     * 选中第index个标签并调用它的监听器
     */
    @SuppressWarnings("deprecation")
    public void click(int index) {
        // Out-of-range indexes do nothing and leave the current highlight as it was.
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        mCurrentIndex = index;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setBackgroundDrawable(i == index ? ResourcesUtil.getDrawable("gc_bottom_icon_selected") : null);
        }
        View.OnClickListener listener = mListeners.get(index);
        if (listener != null) {
            // The listener receives the tab's TextView as its view.
            listener.onClick(mTabs.get(index));
        }
    }

    /**
     * 清除所有标签
     */
    public void removeViews() {
        removeAllViews();
        mTabs.clear();
        mListeners.clear();
        mCurrentIndex = -1;
    }
}
