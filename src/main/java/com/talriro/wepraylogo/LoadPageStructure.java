/*
 * Builds a four-page guide screen: each page is a full-size FrameLayout holding one image, shown
 * in a ViewPager with a dot-style SmartTabLayout indicator over the bottom. The page images are
 * set one by one through an AsyncTask whose progress updates land on the UI thread. The last page
 * holds a start text button that moves to the home page and calls WePraySystem.setIssueItemInit.
 */
package com.talriro.wepraylogo;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.smarttablayout.SmartTabIndicationInterpolator;
import com.talriro.general.libsUi.smarttablayout.SmartTabLayout;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

import java.util.ArrayList;

/**
 * LoadPageStructure.<br><br>
 */
public class LoadPageStructure extends WePrayFrameLayout{

    /**
     * Holds the four page containers in page order; the adapter shows them straight from this
     * list.
     */
    ArrayList<View> viewList = new ArrayList<>();

    StructureView main = new StructureView(context, StructureView.FULLWITHALL);
    FrameLayout mainArea = new FrameLayout(context);
    ViewPager viewPager ;
    FrameLayout area1 ;
    FrameLayout area2 ;
    FrameLayout area3 ;
    FrameLayout area4 ;

    ImageView page1 ;
    ImageView page2 ;
    ImageView page3 ;
    ImageView page4 ;

    TextView start ;
    SmartTabLayout smartTabLayout;

    public LoadPageStructure(Context context)
    {
        super(context);

        //  create main layout
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainArea.setLayoutParams(wpLayout.getWPLayout());

        //  create view pager
        viewPager = new ViewPager(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(wpLayout.getWPLayout());

        //  create show main area
        //  create main structure
        main.addCenter(mainArea);
        // The StructureView is added before mainArea gets its children; the children added later
        // still show through it.
        addView(main);

        mainArea.addView(viewPager);

        //  create area1
        area1 = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        area1.setLayoutParams(wpLayout.getWPLayout());

        area2 = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        area2.setLayoutParams(wpLayout.getWPLayout());

        area3 = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        area3.setLayoutParams(wpLayout.getWPLayout());

        area4 = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        area4.setLayoutParams(wpLayout.getWPLayout());

        // The order of adding sets the page order: index 0 is area1 and index 3 is area4.
        viewList.add(area1);
        viewList.add(area2);
        viewList.add(area3);
        viewList.add(area4);

        //  create page1
        page1 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        page1.setLayoutParams(wpLayout.getWPLayout());
        area1.addView(page1);

        //  create page2
        page2 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        page2.setLayoutParams(wpLayout.getWPLayout());
        area2.addView(page2);

        //  create page3
        page3 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        page3.setLayoutParams(wpLayout.getWPLayout());
        area3.addView(page3);

        //  create page4
        page4 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        page4.setLayoutParams(wpLayout.getWPLayout());
        area4.addView(page4);

        //  create start
        start = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                .reSize(100, 50).reGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM).reWPMarge(0, 0, 0, 80);

        // The start button lives inside area4, so it only appears on the last guide page.
        addTextView(area4, start, wpLayout.getWPLayout(), R.color.start_txt_color, R.dimen.start_txt_title_size,
                Gravity.CENTER, getTextString(R.string.start_go_txt));
        setBgRes(start, R.drawable.loading_start_txt_bg);

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(viewList);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setCurrentItem(0);




        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the home page first, then calls WePraySystem.setIssueItemInit.
                gotoPage(WePrayItemPage.HOME.getValue());

                WePraySystem.setIssueItemInit();
            }
        });

        //  create page indicator tab
        smartTabLayout = new SmartTabLayout(context, widthPixels/3, 0, 2);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, 100).reWPMarge(0, 0, 0, 10)
                .reGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        // generateViewId gives this view an ID that is unique at run time.
        smartTabLayout.setId(View.generateViewId());
        smartTabLayout.setLayoutParams(wpLayout.getWPLayout());

        smartTabLayout.setClickable(false);
        smartTabLayout.setDividerColors(getColor(R.color.guide_finish_pager_icon));
        smartTabLayout.setSelectedIndicatorColors(getColor(R.color.guide_finish_pager_icon_select2));
        smartTabLayout.setCustomTabView(R.layout.custom_tab_circle3, -1);
        smartTabLayout.setRadius(16.f);
        smartTabLayout.setStripGravity(Gravity.CENTER);
        smartTabLayout.setIndicationInterpolator(SmartTabIndicationInterpolator.LINEAR);
        smartTabLayout.setThickness(23);
        smartTabLayout.setDivThickness(0);

        // Added after the pager, so the indicator is drawn on top of the pages near the bottom.
        mainArea.addView(smartTabLayout);
        smartTabLayout.setViewPager(viewPager);

        // Starts the image loading; the pages have no images until its progress updates arrive.
        new ImageShow().execute();
    }



    /**
     * Loads the guide page images one after another
     **/
    private class ImageShow extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {


            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {

            // Each value marks one page: 10, 20, 30 and 40 map to page1 to page4 in
            // onProgressUpdate. No images are touched on the background thread.
            publishProgress(10);
            publishProgress(20);
            publishProgress(30);
            publishProgress(40);

            return null;
        }

        /**
         * Sets the image of the page matching the progress value
         **/
        @Override
        protected void onProgressUpdate(Integer... progress) {

            // Runs on the UI thread, so the image views can be changed here. A value other than
            // the four known ones changes nothing.
            if(10 == progress[0])
                ViewCreateHelper.setImageRes(page1, R.drawable.navpage_1);
            else if(20 == progress[0])
                ViewCreateHelper.setImageRes(page2, R.drawable.navpage_2);
            else if(30 == progress[0])
                ViewCreateHelper.setImageRes(page3, R.drawable.navpage_3);
            else if(40 == progress[0])
                ViewCreateHelper.setImageRes(page4, R.drawable.navpage_4);
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
        }

    }


    /**
     * Serves the views from the list it is given, without creating any new ones.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> mListViews;

        MyViewPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view so instantiateItem can add the same instance again later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is why isViewFromObject compares by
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
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }
    }
}
