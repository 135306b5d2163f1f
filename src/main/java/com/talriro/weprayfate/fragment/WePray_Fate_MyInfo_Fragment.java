/*
 * Shows the user's info-settings view in a fragment and turns its callback and the back key into
 * page switches. onCreateView inflates the layout and adds a FateMyInfoStructure whose backToMain
 * callback goes to the FATE page. The back key leaves for FATE only when the structure reports
 * bFirst(); otherwise the key is handed to the structure itself. Resume and pause start a Mobclick
 * task that reports the start and end of the page to the analytics agent.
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
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.fatemyinfo.FateMyInfoStructure;

public class WePray_Fate_MyInfo_Fragment extends WePrayFragment implements FateStringRequest, WeprayStringRequest {

    Context context;
    FateMyInfoStructure fateMyInfoStructure;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);

        // 個人資訊設定
        FrameLayout main = (FrameLayout) inflater.inflate(R.layout.fatefriends_minfo_fragment, container, false);

        fateMyInfoStructure = new FateMyInfoStructure(context);
        main.addView(fateMyInfoStructure);

        fateMyInfoStructure.setOnChangeListener(new FateMyInfoStructure.OnChangeListener() {
            @Override
            public void backToMain() {
                gotoPage(WePrayItemPage.FATE.getValue());
            }
        });

        return main;
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.FATE_INFO_EDIT;
    }

    public void setKeyBack() { // 按下返回键
        // Reads the field without a null test, so this assumes onCreateView has already run. When
        // bFirst() is false, the view handles the key itself and no page change happens here.
        if(fateMyInfoStructure.bFirst()) gotoPage(WePrayItemPage.FATE.getValue());
        else fateMyInfoStructure.setKeyBack();
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {
        // Guards against a bitmap arriving before onCreateView has set the field. In that case the
        // bitmap is dropped.
        if(fateMyInfoStructure != null) {
            fateMyInfoStructure.setCameraChange(bitmap);
        }
    }

    // -------------- 以下是父Fragment
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // A new task is needed each time, since an AsyncTask instance can run only once.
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
            // Executes off the UI thread. The label passed here is the same for the start and the
            // end of this page, so the two reports pair up.
            if(bStart)
                MobclickAgent.onPageStart("WePray_Fate_Fragment");
            else
                MobclickAgent.onPageEnd("WePray_Fate_Fragment");
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }
}
