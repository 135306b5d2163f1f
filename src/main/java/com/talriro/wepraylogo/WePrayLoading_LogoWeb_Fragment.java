/*
 * Fragment for the guide screen. It sets the status bar colour, inflates the logo_fragment layout
 * and places a LoadPageStructure inside it. On resume and pause it sends page start and page end
 * events to MobclickAgent through a small AsyncTask. getPage identifies the fragment as LOGO_WEB.
 */
package com.talriro.wepraylogo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;

/**
 * WePrayLoading_LogoWeb_Fragment.<br><br>
 */
public class WePrayLoading_LogoWeb_Fragment extends WePrayFragment {

    Context context ;

    LoadPageStructure loadPageStructure ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Stores the hosting activity as the context used to build LoadPageStructure.
        context = getActivity();

        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);

        // Inflate the layout for this fragment
        FrameLayout main = (FrameLayout) inflater.inflate(
                R.layout.logo_fragment, container, false);


        // All of the guide's views and behaviour come from this structure; the fragment only hosts
        // it.
        loadPageStructure = new LoadPageStructure(context);

        main.addView(loadPageStructure);

        return main;
    }


    @Override
    public void setKeyBack() {

    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();


    }

    @Override
    public void onResume()
    {
        super.onResume();



        // Marks the page as started each time the fragment resumes, paired with the end event sent
        // in onPause.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause()
    {
        super.onPause();


        new Mobclick(false).execute();
    }

    /**
     * MobclickAgent on Fragment
     **/
    private class Mobclick extends AsyncTask<String, Integer, String> {

        /**
         * Chooses which event doInBackground sends: true for page start, false for page end.
         */
        boolean bStart = false ;

        Mobclick(boolean b)
        {
            bStart = b;
        }

        /**
         * Before starting background thread
         **/
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {

            // The same page name goes to both calls, so each start event and its end event refer
            // to the same page.
            if(bStart)
                MobclickAgent.onPageStart("WePrayLoading_LogoWeb_Fragment");
            else
                MobclickAgent.onPageEnd("WePrayLoading_LogoWeb_Fragment");

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
        }

    }

    @Override
    public WePrayItemPage getPage()
    {
        return WePrayItemPage.LOGO_WEB ;
    }
}
