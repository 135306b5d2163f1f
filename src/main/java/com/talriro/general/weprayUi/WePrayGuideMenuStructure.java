/*
 * Shows a swipeable series of guide images, one ImageView per GuideMenutem, in a ViewPager. A
 * SmartTabLayout dot indicator sits along the bottom, and a finish button reports skip to an
 * OnChangeListener. The images are built once in the constructor and handed to a PagerAdapter that
 * only attaches and detaches those same views. setGuideBack returns the pager to its first page
 * after a delay. destory tears everything down and leaves the pager and tab fields null, so no
 * method that uses them may run afterwards.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.R;
import com.talriro.general.item.GuideMenutem;
import com.talriro.general.libsUi.smarttablayout.SmartTabIndicationInterpolator;
import com.talriro.general.libsUi.smarttablayout.SmartTabLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

import java.util.ArrayList;

public class WePrayGuideMenuStructure extends WePrayFrameLayout {

    StructureView main;
    FrameLayout menuArea;

    ViewPager viewPager;
    SmartTabLayout smartTabLayout;

    private ArrayList<View> viewList = new ArrayList<>();
    private ArrayList<GuideMenutem> guideList = new ArrayList<>();

    TextView finish;

    /**
     * Created on the constructing thread, so delayed tasks posted here run on that thread's
     * looper.
     */
    Handler handler = new Handler();

    OnChangeListener onChangeListener;

    public WePrayGuideMenuStructure(Context context, ArrayList<GuideMenutem> list) {
        super(context);

        // Keeps the caller's list itself, not a copy, so the clear in destory empties the caller's
        // list too.
        guideList = list;

        main = new StructureView(getContext(), StructureView.FULLWITHALL);

        menuArea = new FrameLayout(getContext());
        wpLayout = new WPLayout(widthPixels, range, -1, -1);
        menuArea.setLayoutParams(wpLayout.getWPLayout());
        main.addCenter(menuArea);

        setBgColor(main, R.color.guide_menu_bg);

        addView(main);

        viewPager = new ViewPager(getContext());
        wpLayout = new WPLayout(widthPixels, range, -1, -1);
        viewPager.setLayoutParams(wpLayout.getWPLayout());
        // generateViewId returns an id that cannot clash with resource ids.
        viewPager.setId(View.generateViewId());
        menuArea.addView(viewPager);

        smartTabLayout = new SmartTabLayout(getContext(), widthPixels/3, 0, 2);
        wpLayout = new WPLayout(widthPixels, range, widthPixels, 100).reWPMarge(0, 0, 0 ,10).reGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        smartTabLayout.setId(View.generateViewId());
        smartTabLayout.setLayoutParams(wpLayout.getWPLayout());
        smartTabLayout.setClickable(false);
        smartTabLayout.setDividerColors(getColor(R.color.guide_finish_pager_icon)); //未选择时点点的颜色
        smartTabLayout.setSelectedIndicatorColors(getColor(R.color.guide_finish_pager_icon_select));//选择时点点的颜色
        smartTabLayout.setCustomTabView(R.layout.custom_tab_circle2, -1);
        smartTabLayout.setRadius(16);
        smartTabLayout.setStripGravity(Gravity.CENTER);
        smartTabLayout.setIndicationInterpolator(SmartTabIndicationInterpolator.LINEAR);
        smartTabLayout.setThickness(23); //尺寸
        smartTabLayout.setDivThickness(0); //尺寸
        menuArea.addView(smartTabLayout);

        // The list is already empty here because the field was just initialized. One image is
        // added per guide entry, so an empty guide list gives a pager with no pages.
        viewList.clear();
        for (int i = 0; i < list.size(); i++) {
            ImageView img = new ImageView(getContext());
            wpLayout = new WPLayout(widthPixels, range, -1, -1).reSize(375, 667).reGravity(Gravity.CENTER);
            img.setLayoutParams(wpLayout.getWPLayout());
            img.setId(View.generateViewId());
            // getBg supplies the drawable resource for each page.
            setImageRes(img, guideList.get(i).getBg());
            viewList.add(img);
        }

        // The adapter holds the same viewList, so clearing viewList in destory also leaves the
        // adapter with no pages.
        viewPager.setAdapter(new MyViewPagerAdAdapter(viewList));
        viewPager.setCurrentItem(0);
        viewPager.setVisibility(VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Linked only after the adapter is set, so the tab layout connects to a pager that already
        // has its pages.
        smartTabLayout.setViewPager(viewPager);

        finish = new TextView(getContext());
        wpLayout = new WPLayout(widthPixels, range, 0, 0).reSize(40, 30).reWPMarge(0, 0, 10 , 10).reGravity(Gravity.END | Gravity.BOTTOM);
        addTextView(menuArea, finish, wpLayout.getWPLayout(), R.color.guide_finish_txt, R.dimen.guide_finish_txt_size, Gravity.CENTER, getTextString(R.string.guide_finish));
        setBgRes(finish, R.drawable.guide_finish_bg);
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null)
                    onChangeListener.skip();
            }
        });
    }

    public void setGuideBack() {
        // Each call queues another run after 500 ms, and repeated calls are not merged. destory
        // cancels all pending runs.
        handler.postDelayed(animTask, 500);
    }

    private Runnable animTask = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(0);
        }
    };

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void destory() {

        // Cancelled first so that a pending animTask cannot run after viewPager is set to null
        // below.
        handler.removeCallbacks(animTask);

        for (int i = 0; i < viewList.size(); i++) {
            // The cast holds because the constructor adds only ImageViews. Clearing the drawable
            // drops each view's reference to its image.
            ImageView img = (ImageView) viewList.get(i);
            img.setImageDrawable(null);
        }
        viewList.clear();
        guideList.clear();

        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.clearOnPageChangeListeners();
            viewPager.clearDisappearingChildren();
            viewPager = null;
        }

        if (smartTabLayout != null) {
            smartTabLayout.removeAllViews();
            smartTabLayout.clearDisappearingChildren();
            smartTabLayout = null;
        }
    }

    private class MyViewPagerAdAdapter extends PagerAdapter {
        private ArrayList<View> mListViews;

        MyViewPagerAdAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Only detaches the view. It stays in mListViews, and instantiateItem adds it again
            // when the page comes back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject then matches by
            // identity.
            View view = mListViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public interface OnChangeListener {
        void skip();
    }
}
