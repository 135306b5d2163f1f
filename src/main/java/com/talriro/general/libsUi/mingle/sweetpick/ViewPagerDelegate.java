/*
 * Turns the menu list into a horizontally paged grid. createView sizes the pager from the list it
 * holds at that moment, and its adapter builds each page lazily from the same list. Each cell
 * reports its absolute list index to the owning sheet through mSweetSheet, which setDelegate fills
 * in. setMenuList only swaps the reference, so it affects pages built afterwards.
 */
package com.talriro.general.libsUi.mingle.sweetpick;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriro.general.libsUi.mingle.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu as icons with titles, COLUMNS to a row and up to lineNum rows to a page; further
 * entries go to the next pages. The pages are built from the list held when first shown.
 */
public class ViewPagerDelegate extends Delegate {

    private static final int COLUMNS = 4;
    private final int lineNum;
    private List<MenuEntity> mMenuList = new ArrayList<>();

    public ViewPagerDelegate(int lineNum) {
        this.lineNum = lineNum;
    }

    @Override
    void setMenuList(List<MenuEntity> menuList) {
        mMenuList = menuList;
    }

    @Override
    View createView(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final int perPage = COLUMNS * lineNum;
        // Ceiling division, e.g. 10 entries with lineNum 2 give perPage 8 and (10 + 7) / 8 = 2
        // pages; an empty list gives 0 pages.
        final int pages = (mMenuList.size() + perPage - 1) / perPage;
        // The pager is only as tall as its fullest page. With 10 entries, (10 + 3) / 4 = 3 rows
        // are capped to lineNum 2; with 3 entries it is 1 row; with none the height is 0.
        int rows = Math.min(lineNum, (mMenuList.size() + COLUMNS - 1) / COLUMNS);
        // The 96 dp cell height in pixels.
        final int cellHeight = (int) (96 * density);

        ViewPager viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                rows * cellHeight, Gravity.BOTTOM));
        viewPager.setBackgroundColor(Color.WHITE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                LinearLayout pageView = new LinearLayout(context);
                pageView.setOrientation(LinearLayout.VERTICAL);
                LinearLayout row = null;
                // Covers only this page's slice, and the last page may be short, e.g. page 1 of 10
                // entries runs over indexes 8 and 9.
                for (int i = page * perPage; i < Math.min((page + 1) * perPage, mMenuList.size()); i++) {
                    // Starts a new row for the page's first entry and whenever the current row
                    // already holds COLUMNS cells.
                    if (row == null || row.getChildCount() == COLUMNS) {
                        row = new LinearLayout(context);
                        row.setWeightSum(COLUMNS);
                        pageView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
                    }
                    // Weight 1 out of a weight sum of COLUMNS keeps every cell a quarter wide,
                    // even in a short last row.
                    row.addView(createCell(context, i, density), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                // The adapter must attach the page itself; isViewFromObject then matches the
                // returned object to this same view.
                container.addView(pageView);
                return pageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                container.removeView((View) object);
            }
        });
        return viewPager;
    }

    /**
     * position is the absolute index into mMenuList, not an index within the page.
     */
    private View createCell(Context context, final int position, float density) {
        MenuEntity menuEntity = mMenuList.get(position);

        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(menuEntity.icon);
        cell.addView(icon, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));

        TextView title = new TextView(context);
        title.setText(menuEntity.title);
        title.setTextColor(menuEntity.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (6 * density), 0, 0);
        cell.addView(title);

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSweetSheet.onItemClick(position);
            }
        });
        return cell;
    }
}
