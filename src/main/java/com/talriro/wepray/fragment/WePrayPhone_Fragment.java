/*
 * Shows the phone login page by placing a PhoneView at the center of a StructureView inside an
 * inflated layout, and tints the status bar. The back key first closes an open PhoneView dialog
 * and exits the app only when none is showing. Page start and page end analytics events are sent
 * from background tasks on resume and on pause.
 */
package com.talriro.wepray.fragment;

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
import com.talriro.general.weprayUi.StructureView;
import com.talriro.wepray.R;
import com.talriro.wepray.fragment.view.PhoneView;

public class WePrayPhone_Fragment extends WePrayFragment {
    StructureView phone;
    /**
     * Set in onCreateView; setKeyBack assumes the view has already been created.
     */
    PhoneView phoneView;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), true);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        FrameLayout main = (FrameLayout) inflater.inflate(R.layout.logo_fragment, container, false);

        phoneView = new PhoneView(context);
        phone = new StructureView(context, StructureView.FULLWITHALL);
        phone.addCenter(phoneView);

        main.addView(phone);
        return main;
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.PHONE_LOGIN;
    }

    @Override
    public void setKeyBack() {
        if (phoneView.isDialogShow()) {
            phoneView.dialogDismiss();
        } else {
            finishApp();
        }
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task is created for each call because an AsyncTask instance can execute only once.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }

    /**
     * Runs a single analytics call off the UI thread; bStart picks page start or page end.
     */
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
                // Start and end use the same page name so the analytics service can pair them.
                MobclickAgent.onPageStart("WePrayPhone_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePrayPhone_Fragment");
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
