/*
 * Shows a four-page image guide and opens the fate page when the user skips it or presses back.
 * The image list is built in onCreateView and handed to WePrayGuideMenuStructure, which reports a
 * skip through its listener. onDestroy tears down the structure and releases the list.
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
import com.talriro.general.item.GuideMenutem;
import com.talriro.general.weprayUi.WePrayGuideMenuStructure;
import com.talriro.weprayfate.R;

import java.util.ArrayList;

public class WePray_Fate_Guide_Fragment extends WePrayFragment {
    WePrayGuideMenuStructure wePrayGuideMenuStructure;
    Context context;

    /**
     * Filled in onCreateView, in the order the images are shown, and cleared and set to null in
     * onDestroy.
     */
    private ArrayList<GuideMenutem> guideList = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);

        FrameLayout main;
        main = (FrameLayout) inflater.inflate(R.layout.fatefriends_guide_fragment, container, false);

        GuideMenutem guideMenutem21 = new GuideMenutem();
        guideMenutem21.setBg(R.drawable.fate_guide_1);
        guideList.add(guideMenutem21);

        GuideMenutem guideMenutem22 = new GuideMenutem();
        guideMenutem22.setBg(R.drawable.fate_guide_2);
        guideList.add(guideMenutem22);

        GuideMenutem guideMenutem23 = new GuideMenutem();
        guideMenutem23.setBg(R.drawable.fate_guide_3);
        guideList.add(guideMenutem23);

        GuideMenutem guideMenutem24 = new GuideMenutem();
        guideMenutem24.setBg(R.drawable.fate_guide_4);
        guideList.add(guideMenutem24);

        // Receives the list after all four items are added, so the guide order follows the order
        // of the add calls.
        wePrayGuideMenuStructure = new WePrayGuideMenuStructure(context, guideList);
        main.addView(wePrayGuideMenuStructure);

        // The structure calls skip when the user leaves the guide. The fragment then opens the
        // fate page, the same target as the back key.
        wePrayGuideMenuStructure.setOnChangeListener(new WePrayGuideMenuStructure.OnChangeListener() {
            @Override
            public void skip() {
                gotoPage(WePrayItemPage.FATE.getValue());
            }
        });
        return main;
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.FATE_GUIDE_1;
    }

    @Override
    public void setKeyBack() {
        gotoPage(WePrayItemPage.FATE.getValue());
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    /**
     * The structure is destroyed before the list it was built from is cleared and dropped.
     */
    @Override
    public void onDestroy() {
        wePrayGuideMenuStructure.destory();
        guideList.clear();
        guideList = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends page-start and page-end analytics events from a background task, paired with
        // onPause.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }

    private class Mobclick extends AsyncTask<String, Integer, String> {
        boolean bStart = false;

        Mobclick(boolean b) {
            bStart = b;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            if (bStart) {
                // The events are recorded under the name "WePray_Fate_Fragment", not this class's
                // own name.
                MobclickAgent.onPageStart("WePray_Fate_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePray_Fate_Fragment");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {

        }
    }
}
