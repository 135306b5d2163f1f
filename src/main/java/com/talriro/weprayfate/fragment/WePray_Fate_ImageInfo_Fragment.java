/*
 * Hosts the image-editing view in a full-screen fragment and turns its callbacks into page
 * switches. onCreateView inflates the layout, builds a FateNewImageEditStructure, adds it,
 * attaches its listener and then calls copyImage. Camera bitmaps passed to setCameraChange go
 * straight to that same view. Both back callbacks and the back key call gotoPage, choosing HOME or
 * FATE from the current user's fate status. Resume and pause each launch a Mobclick task that
 * reports the start or end of the page to the analytics agent.
 */
package com.talriro.weprayfate.fragment;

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
import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.fateNewImage.FateNewImageEditStructure;

public class WePray_Fate_ImageInfo_Fragment extends WePrayFragment implements FateStringRequest, WeprayStringRequest {

    Context context;
    FateNewImageEditStructure myImageEditStructure;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);
        // 新增照片
        FrameLayout main = (FrameLayout) inflater.inflate(R.layout.imagefriends_fragment, container, false);

        // Kept in a field because setCameraChange reuses it. The field is only set here, so
        // setCameraChange must not run before onCreateView.
        myImageEditStructure = new FateNewImageEditStructure(context);
        main.addView(myImageEditStructure);

        myImageEditStructure.setOnChangeListener(new FateNewImageEditStructure.OnChangeListener() {
            @Override
            public void backToInfo() {
                gotoPage(WePrayItemPage.HOME.getValue());
            }

            @Override
            public void backToInfoWithUpdate() {
                // Only a fate status of exactly 2 leads to the FATE page. Any other value, such as
                // 0 or 1, falls through to HOME.
                if(WePraySystem.getMyWePrayUserItem().getFateStatus() == 2) gotoPage(WePrayItemPage.FATE.getValue());
                else gotoPage(WePrayItemPage.HOME.getValue());
            }
        });
        // Runs after the listener is attached, so the listener is already in place if copyImage
        // reports back through it.
        myImageEditStructure.copyImage();
        return main;
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.FATE_NEW_IMAGE;
    }

    public void setKeyBack() { // 按下返回键
        gotoPage(WePrayItemPage.HOME.getValue());
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {
        myImageEditStructure.setCameraChange(bitmap);
    }

    // -------------- 以下是父Fragment
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // A fresh task is created on every call because an AsyncTask instance can be executed only
        // once. onPause uses the same label, so the start and end reports match.
        new Mobclick(true).execute();
    }

    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }

    private class Mobclick extends AsyncTask<String, Integer, String> {
        boolean bStart = false;

        Mobclick(boolean start) {
            this.bStart = start;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Runs on the AsyncTask background thread. bStart chooses between page start (from
            // onResume) and page end (from onPause).
            if(bStart)
                MobclickAgent.onPageStart("WePray_Fate_ImageInfo_Fragment");
            else
                MobclickAgent.onPageEnd("WePray_Fate_ImageInfo_Fragment");
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }
}
