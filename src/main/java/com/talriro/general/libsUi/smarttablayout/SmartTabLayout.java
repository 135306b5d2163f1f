package com.talriro.general.libsUi.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs for a ViewPager, one per page, with an indicator on the current tab that follows
 * the pager while it scrolls. Tabs are built by setViewPager, so set the adapter and the tab look
 * first. A tap on a tab turns to its page unless setClickable(false) was called.
 * <p>
 * width is the width of one tab and col the title colour of the tab that is current when the
 * tabs are built (the default indicator colour too); the owner recolours titles on page changes
 * through getViewArray. gravity places the indicator in the strip's height: 0 at the bottom (an
 * underline), 2 in the middle, which makes the strip a row of round page dots: each tab is then
 * two dots wide, each page shows a dot in the divider colour and the indicator is the moving dot.
 */
public class SmartTabLayout extends LinearLayout {

    private static final int INDICATOR_CENTER = 2;

    private final int tabWidth;
    private final int selectedTextColor;
    private final int indicatorGravity;
    private int defaultTabTextColor = Color.GRAY;
    private int[] indicatorColors;
    private int[] dividerColors = {0x20000000};
    private int thickness;
    private int divThickness;
    private float radius = 0;
    /**
     * Width of the indicator, centred on its tab; 0 means as wide as the tab.
     */
    int indicatorWidth = 0;
    private int customTabLayoutId = 0;
    private int customTabTextViewId = -1;
    private SmartTabIndicationInterpolator interpolator = SmartTabIndicationInterpolator.LINEAR;

    private final List<View> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private int position = 0;
    private float positionOffset = 0;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int pos, float offset, int offsetPixels) {
            position = pos;
            positionOffset = offset;
            invalidate();
        }

        @Override
        public void onPageSelected(int pos) {
            // A page set without scrolling gives no scroll callbacks.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                position = pos;
                positionOffset = 0;
                invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    };

    public SmartTabLayout(Context context, int width, int col, int gravity) {
        super(context);
        tabWidth = width;
        selectedTextColor = col;
        indicatorGravity = gravity;
        indicatorColors = new int[]{col};
        float density = getResources().getDisplayMetrics().density;
        thickness = Math.round(2 * density);
        divThickness = Math.round(density);
        setOrientation(HORIZONTAL);
        setClickable(true);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null)
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        position = viewPager.getCurrentItem();
        positionOffset = 0;

        removeAllViews();
        tabs.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        int cellWidth = indicatorGravity == INDICATOR_CENTER ? 2 * thickness : tabWidth;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = createTab(i, adapter.getPageTitle(i));
            if (isClickable()) {
                final int page = i;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmartTabLayout.this.viewPager.setCurrentItem(page);
                    }
                });
            }
            addView(tab, new LayoutParams(cellWidth, LayoutParams.MATCH_PARENT));
            tabs.add(tab);
        }
    }

    /**
     * The view of one tab: the custom layout if one is set, else a TextView with the page title.
     */
    protected View createTab(int position, CharSequence title) {
        if (customTabLayoutId != 0) {
            View tab = LayoutInflater.from(getContext()).inflate(customTabLayoutId, this, false);
            if (customTabTextViewId != -1)
                ((TextView) tab.findViewById(customTabTextViewId)).setText(title);
            return tab;
        }
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setText(title);
        tab.setTextColor(position == this.position ? selectedTextColor : defaultTabTextColor);
        return tab;
    }

    /**
     * The tab views in page order, as built by the last setViewPager.
     */
    public List<View> getViewArray() {
        return tabs;
    }

    /**
     * textViewId -1: the layout's views are used as they are, no title is set.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        customTabLayoutId = layoutResId;
        customTabTextViewId = textViewId;
    }

    /**
     * Title colour of the tabs that are not current; tabs already built take it too.
     */
    public void setDefaultTabTextColor(int color) {
        defaultTabTextColor = color;
        for (int i = 0; i < tabs.size(); i++) {
            if (i != position && tabs.get(i) instanceof TextView)
                ((TextView) tabs.get(i)).setTextColor(color);
        }
    }

    /**
     * Indicator colours, one per tab in turn.
     */
    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        invalidate();
    }

    /**
     * Colours of the dividers between tabs, and of the page dots, one per tab in turn.
     */
    public void setDividerColors(int... colors) {
        dividerColors = colors;
        invalidate();
    }

    /**
     * Corner radius of the indicator and page dots, in pixels.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Where the row of tabs sits in the strip (a Gravity value).
     */
    public void setStripGravity(int gravity) {
        setGravity(gravity);
    }

    public void setIndicationInterpolator(SmartTabIndicationInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Height of the indicator in pixels; the size of a page dot.
     */
    public void setThickness(int thickness) {
        this.thickness = thickness;
        invalidate();
    }

    /**
     * Width of the dividers between tabs in pixels; 0 draws none.
     */
    public void setDivThickness(int divThickness) {
        this.divThickness = divThickness;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0)
            return;

        boolean dots = indicatorGravity == INDICATOR_CENTER;
        float top = dots ? (getHeight() - thickness) / 2f : getHeight() - thickness;

        for (int i = 0; i < count; i++) {
            View tab = getChildAt(i);
            paint.setColor(dividerColors[i % dividerColors.length]);
            if (dots) {
                rect.set(markLeft(tab), top, markRight(tab), top + thickness);
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
            if (divThickness > 0 && i < count - 1) {
                // Dividers take the middle half of the height.
                rect.set(tab.getRight() - divThickness / 2f, getHeight() / 4f,
                        tab.getRight() + divThickness / 2f, getHeight() * 3 / 4f);
                canvas.drawRect(rect, paint);
            }
        }

        View current = getChildAt(Math.min(position, count - 1));
        float left = markLeft(current);
        float right = markRight(current);
        if (positionOffset > 0 && position < count - 1) {
            View next = getChildAt(position + 1);
            left += (markLeft(next) - left) * interpolator.getLeftEdge(positionOffset);
            right += (markRight(next) - right) * interpolator.getRightEdge(positionOffset);
        }
        paint.setColor(indicatorColors[position % indicatorColors.length]);
        rect.set(left, top, right, top + thickness);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private float markWidth(View tab) {
        if (indicatorWidth > 0)
            return indicatorWidth;
        return indicatorGravity == INDICATOR_CENTER ? thickness : tab.getWidth();
    }

    private float markLeft(View tab) {
        return (tab.getLeft() + tab.getRight() - markWidth(tab)) / 2f;
    }

    private float markRight(View tab) {
        return (tab.getLeft() + tab.getRight() + markWidth(tab)) / 2f;
    }
}
