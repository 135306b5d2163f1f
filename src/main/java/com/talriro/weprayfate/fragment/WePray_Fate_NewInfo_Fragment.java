/*
 * Shows a full-frame StructureView whose center holds a ChangeImageArea, and moves on to the
 * new-image page when that area calls next. The back key returns to HOME, and camera bitmaps are
 * ignored on this page. Resume and pause report the start and end of the page through a background
 * Mobclick task.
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
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.ChangeImageArea;

public class WePray_Fate_NewInfo_Fragment extends WePrayFragment implements FateStringRequest, WeprayStringRequest {

    Context context;
    StructureView structureView;
    ChangeImageArea imageArea;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Passes true as the last flag, where the other two fragments here pass false. The colour
        // is the same timeTitleBg.
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), true);
        // Main
        FrameLayout main = (FrameLayout) inflater.inflate(R.layout.newfriends_fragment, container, false);
        structureView = new StructureView(context, StructureView.FULLWITHALL);
        imageArea = new ChangeImageArea(context);
        // The image area is placed in the StructureView's center before the StructureView itself
        // joins the inflated layout.
        structureView.addCenter(imageArea);
        main.addView(structureView);

        imageArea.setOnChangeListener(new ChangeImageArea.OnChangeListener() {
            @Override
            public void next() {
                // Goes to FATE_NEW_IMAGE, the page that the image-editing fragment returns from
                // its getPage.
                gotoPage(WePrayItemPage.FATE_NEW_IMAGE.getValue());
            }
        });

        return main;
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.FATE_NEW_INFO;
    }

    public void setKeyBack() { // 按下返回键
        gotoPage(WePrayItemPage.HOME.getValue());
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {
    }

    // -------------- 以下是父Fragment
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // A fresh task is needed on each call, because an AsyncTask instance can be executed only
        // once.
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
            if(bStart)
                MobclickAgent.onPageStart("WePray_Fate_NewInfo_Fragment");
            else
                MobclickAgent.onPageEnd("WePray_Fate_NewInfo_Fragment");
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }
}
