/*
 * Shows a list of new pray orders and, stacked above it in the same FrameLayout, a web page with
 * one order's details, and switches between the two with slide animations. Tapping a list item
 * builds that order's page URL and slides the web view in. The back key, the list's back button
 * and calls from the page's JavaScript slide it out again or leave for the home page. When
 * WePraySystem reports a pending new pray order, the fragment opens straight on that order's page
 * with the list hidden. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.talriro.wepraymain;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayPrayItem;
import com.talriro.general.weprayUi.ShareDialog;
import com.talriro.general.weprayUi.WebStructure;
import com.talriro.wepraymain.newpray.NewPrayStructure;

public class WePray_NewPray_Fragment extends WePrayFragment {

    Context context;

    FrameLayout main;

    NewPrayStructure newPrayStructure;

    WebStructure webStructure;

    ShareDialog shareDialog;
    
    /**
     * Relative page path; the order id is appended and WePrayUrl.getWebUrl resolves the result
     * under "temple/", so order 42 gives item_pray_wall.html?orderId=42.
     */
    String orderList = "item_pray_wall.html?orderId=";

    int iLevel=1;
    /**
     * True while the order page is shown over the list; setKeyBack uses it to choose between
     * returning to the list and leaving for the home page.
     */
    boolean bDeatil=false;

    Handler handler=new Handler();
    /**
     * Set true when a slide transition starts, and set back to false by animTask, which handler
     * runs 200 ms later.
     */
    boolean bAnim=false;

    private Runnable animTask=new Runnable() {
        public void run() {
            bAnim=false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context= getActivity();

        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);

        main = (FrameLayout)inflater.inflate(R.layout.newpray_fragment, container, false);

        newPrayStructure=new NewPrayStructure(context);
        main.addView(newPrayStructure);

        // The web view is added after the list so it sits above it, and it stays hidden until an
        // order is opened.
        webStructure=new WebStructure(context, 5);
        webStructure.setInterfaceForWebA(new WebAppInterface());
        main.addView(webStructure);
        webStructure.setVisibility(View.GONE);

        shareDialog=new ShareDialog(context, main);


        newPrayStructure.setOnChangeListener(new NewPrayStructure.OnChangeListener() {
            public void onItemClick(WePrayPrayItem item) {
                webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("temple/",orderList+item.getBlessOrderId()));
                bDeatil=true;
                pageAChangeNextB(newPrayStructure, webStructure);
            }

            public void OnBack() {
                gotoPage(WePrayItemPage.HOME.getValue());
            }
        });

        // In this mode bDeatil stays false, so the back key goes straight home instead of
        // revealing the list underneath.
        if(WePraySystem.isNewPrayOrder())
        {
            newPrayStructure.setVisibility(View.GONE);
            webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("temple/",orderList+WePraySystem.getNewPrayOrder()));
            webStructure.setVisibility(View.VISIBLE);
        }

        return main;
    }

    /**
     * Called from the page's JavaScript, which Android runs off the main thread, so the view
     * changes are posted to the UI thread. With a pending new pray order the list was never shown,
     * so it leaves for the home page; otherwise it slides back to the list when iLevel is 1.
     */
    private void goBackHome() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if(WePraySystem.isNewPrayOrder())
                {
                    gotoPage(WePrayItemPage.HOME.getValue());
                }
                else {
                    if (iLevel == 1) {
                        bDeatil=false;
                        pageBChangeBackA(newPrayStructure, webStructure);
                    }
                }
            }
        });
    }

    /**
     * Resets the pray type through WePraySystem before switching to the pray page, on the UI
     * thread for the same reason as goBackHome.
     */
    private void gotoPrayInit()
    {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                WePraySystem.setiPrayTypeInit();
                gotoPage(WePrayItemPage.PRAY.getValue());
            }
        });
    }

    private class WebAppInterface extends WebStructure.WebInterface{

        @JavascriptInterface
        public void goToPray() {
            gotoPrayInit();
        }

        @JavascriptInterface
        public void goBackToHome() {
            goBackHome();
        }

        @JavascriptInterface
        public void recordBackPage(String url,String option) {

        }

    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.NEWPRAY;
    }


    /**
     * Back key handling in priority order: an open share dialog is closed first, then the order
     * page slides back to the list, and only from the list does the key leave for the home page.
     */
    @Override
    public void setKeyBack() {
        if(bDeatil)
        {
            if(shareDialog.isShow())
            {
                shareDialog.dismiss();
            }
            else {
                bDeatil=false;
                pageBChangeBackA(newPrayStructure, webStructure);
            }
        }
        else
        {
            gotoPage(WePrayItemPage.HOME.getValue());
        }
    }


    @Override
    public void setCameraChange(Bitmap bitmap) {

    }


    /**
     * Slides from the list (a) to the order page (b) with the right-to-left animations shared
     * through WePraySystem, and marks the transition in bAnim for 200 ms.
     */
    private void pageAChangeNextB(FrameLayout a,FrameLayout b)
    {
        bAnim=true;
        handler.postDelayed(animTask, 200);
        b.setVisibility(View.VISIBLE);
        b.startAnimation(WePraySystem.retreeRTL);
        a.setVisibility(View.GONE);
        a.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * Reverse of pageAChangeNextB: hides b and shows a with the left-to-right animations; callers
     * pass the same a and b in the same order.
     */
    private void pageBChangeBackA(FrameLayout a,FrameLayout b)
    {
        bAnim=true;
        handler.postDelayed(animTask, 200);
        b.setVisibility(View.GONE);
        b.startAnimation(WePraySystem.retreeLTR);
        a.setVisibility(View.VISIBLE);
        a.startAnimation(WePraySystem.mainLTR);
    }

    /**
     * Clears the detail flag and calls WePraySystem.setNewPrayList after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bDeatil=false;
        WePraySystem.setNewPrayList();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }

    /**
     * Makes the MobclickAgent page start or end call, chosen by bStart, on the AsyncTask
     * background thread; a new task is created on each resume or pause because an AsyncTask can
     * execute only once.
     */
    private class Mobclick extends AsyncTask<String, Integer, String>
    {
        boolean bStart=false;
        Mobclick(boolean b)
        {
            bStart=b;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            if(bStart)
            {
                MobclickAgent.onPageStart( "WePray_NewPray_Fragment" );
            }
            else
            {
                MobclickAgent.onPageEnd( "WePray_NewPray_Fragment" );
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }
}
