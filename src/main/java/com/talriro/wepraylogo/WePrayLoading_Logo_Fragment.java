/*
 * Shows a splash screen and then sends the user on once a short wait has passed. onCreateView
 * builds a frame with an invisible StructureView, a background video, a Wave spinner and a loading
 * text, all sized from the display width. It then starts a Loading task that sleeps on a worker
 * thread. Back on the UI thread, the task either fetches pray types and opens LOGO_WEB or HOME, or
 * shows a blocking Wi-Fi dialog. onResume and onPause each start a fresh Mobclick task to report
 * the page's start or end. onDestroy cancels the Loading task and tears down the video and
 * spinner.
 */
package com.talriro.wepraylogo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.spinkit.style.Wave;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayVideoView;

/**
 * Splash screen: plays a background video under a spinner and a loading text, then after a fixed 2
 * s delay routes on connectivity and on the stored id.
 */
public class WePrayLoading_Logo_Fragment extends WePrayFragment {
    /**
     * The hosting activity, taken in onCreateView. It is used to build every child view and to
     * supply the package name in both raw-resource video URIs.
     */
    Context context;
    Wave doubleBounce;
    ProgressBar progressBar;
    TextView loadingText;
    private WePrayVideoView videoView;
    /**
     * Stays false for the first clip, then switches to true for good once the completion handler
     * loads the pray clip. onPrepared reads it to decide whether the newly prepared clip loops.
     */
    private boolean prayClipSet = false;
    StructureView structureView;
    /**
     * Held in a field so onDestroy can cancel the task that this view creation started.
     */
    private Loading loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);
        FrameLayout main = (FrameLayout) inflater.inflate(R.layout.logo_fragment, container, false);
        // Added before the other children; a FrameLayout draws later children on top, so the
        // video, spinner and text sit above it.
        structureView= new StructureView(context,StructureView.EMPTY);
        structureView.setVisibility(View.INVISIBLE);
        main.addView(structureView);
        // The cast needs the layout's loading_logo_video element to be a WePrayVideoView, or it
        // throws ClassCastException.
        videoView = (WePrayVideoView) main.findViewById(R.id.loading_logo_video);
        // start() is called before preparation finishes; onPrepared starts it again, looping
        // once the pray clip is on.
        videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/login_bg"));
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This runs for every prepared clip; only the one loaded by the completion
                // handler loops.
                mp.start();
                mp.setLooping(prayClipSet);
            }
        });

        // When the first clip ends, this swaps in the looping pray clip. Because that clip loops,
        // it normally never completes, so the swap happens once.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // videoView is nulled in onDestroy, so the null check stops a late completion
                // callback from touching a released view.
                if (videoView!=null&&!videoView.isPlaying()) {
                    prayClipSet = true;
                    videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/pray"));
                    videoView.start();
                }
            }
        });



        ViewCreateHelper.setBgColor(main, R.color.fragment_logo_bg);
        progressBar = new ProgressBar(context);
        // The spinner is a square one fifteenth of the display width. For example, at 1080 px it
        // is 72×72, with a bottom margin of 40*1080/375 = 115 after integer division. Multiplying
        // before dividing keeps that precision.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WePraySystem.getDisplayWidth() / 15, WePraySystem.getDisplayWidth() / 15);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 0, 40 * WePraySystem.getDisplayWidth() / 375);
        progressBar.setLayoutParams(layoutParams);
        doubleBounce = new Wave();
        doubleBounce.setColor(Color.WHITE);
        progressBar.setIndeterminateDrawable(doubleBounce);
        main.addView(progressBar);

        loadingText = new TextView(context);
        ViewCreateHelper.setTextColorSize(loadingText, R.color.loadingfragmeny_title, R.dimen.loadingfragment_title_size);
        ViewCreateHelper.setTextGravityText(loadingText, Gravity.CENTER, ViewCreateHelper.getTextString(R.string.loading_txt));
        // The text is two fifteenths of the width tall, and its bottom margin equals the spinner's
        // margin plus the spinner's height. At 1080 px that is 144 tall and 115+72 = 187 from the
        // bottom, so it sits just above the spinner.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, WePraySystem.getDisplayWidth() * 2 / 15);
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.setMargins(0, 0, 0, 40 * WePraySystem.getDisplayWidth() / 375 + WePraySystem.getDisplayWidth() / 15);
        loadingText.setLayoutParams(layoutParams1);
        main.addView(loadingText);
        // This runs on every view creation, so each recreation routes again after its own delay.
        // onDestroy cancels it, so a splash that was left routes no more.
        loading = new Loading();
        loading.execute();
        return main;
    }


    /**
     * The confirm button checks connectivity again. If the device is online, it fetches pray types
     * and opens HOME without the id check that onPostExecute makes. If it is still offline, it
     * closes and reopens the same dialog, so the user stays here until connected or until they
     * quit with cancel.
     */
    private void showOpenWifi() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (WePraySystem.getConnectStatus()) {
                            sDialog.cancel();
                            WePraySystem.getPrayTypeFromServer();
                            gotoPage(WePrayItemPage.HOME.getValue());
                        } else {
                            sDialog.cancel();
                            showOpenWifi();
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        finishApp();
                    }
                });

        // Because the dialog is not cancelable, back and outside taps cannot dismiss it, and the
        // user must pick one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The two-second wait runs in doInBackground off the UI thread. onPostExecute then routes on
     * the UI thread, where gotoPage and the dialog can run.
     */
    private class Loading extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt comes from the cancel in onDestroy; a cancelled task never routes.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (WePraySystem.getConnectStatus()) {
                WePraySystem.getPrayTypeFromServer();
                // An id of 0 sends the user to LOGO_WEB; any other id opens HOME directly.
                if (WePraySystem.getMyId() == 0) {
                    gotoPage(WePrayItemPage.LOGO_WEB.getValue());
                } else {
                    gotoPage(WePrayItemPage.HOME.getValue());
                }
            } else {
                showOpenWifi();
            }
        }
    }


    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.LOGO;
    }

    @Override
    public void setKeyBack() {

    }

    @Override
    public void setCameraChange(Bitmap bitmapCamera) {
    }

    /**
     * Releases video playback and stops the Wave animation. videoView is nulled so the completion
     * handler skips. The routing task is cancelled, so it never routes from a page that is gone.
     */
    @Override
    public void onDestroy() {
        if (loading != null) {
            // Passing true interrupts the worker thread, which cuts the sleep short. AsyncTask
            // then skips onPostExecute for a cancelled task.
            loading.cancel(true);
        }
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.clearFocus();
            videoView.destroyDrawingCache();
            videoView = null;
        }
        if(doubleBounce!=null){
            doubleBounce.stop();
            doubleBounce=null;
        }
        if(progressBar!=null){
            progressBar=null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An AsyncTask can run only once, so each resume and pause builds a new Mobclick instance.
        // Doing so also keeps the analytics call off the UI thread.
        new Mobclick(true).execute();
    }
    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }

    /**
     * Sends one analytics event on a worker thread: page start when constructed with true, page
     * end when constructed with false.
     */
    private class Mobclick extends AsyncTask<String, Integer, String> {
        boolean bStart=false;
        Mobclick(boolean start){
            bStart=start;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... f_url) {
            if(bStart){
                // Start and end use the same literal page name, which lets the two events pair up
                // as one page visit.
                MobclickAgent.onPageStart("WePrayLoading_Logo_Fragment");
            }else{
                MobclickAgent.onPageEnd("WePrayLoading_Logo_Fragment");
            }
            return null;

        }
        @Override
        protected void onProgressUpdate(Integer... progress) { }
        @Override
        protected void onPostExecute(String file_url) {}
    }


}
