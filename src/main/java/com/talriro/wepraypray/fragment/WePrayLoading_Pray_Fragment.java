/*
 * Shows a loading screen while pray icons are fetched: a video, a wave spinner and a loading label
 * near the bottom, then a hand-off to the pray page. onCreateView builds the views and starts
 * WaitDownload, or, without a connection, shows a dialog that retries or returns home. The video
 * plays a loading clip once, then the completion and prepared listeners use the shared prayClipSet
 * flag to switch to a looping pray clip. Mobclick reports page start and end on resume and pause.
 */
package com.talriro.wepraypray.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.talriro.general.weprayUi.WePrayVideoView;
import com.talriro.wepraypray.R;

public class WePrayLoading_Pray_Fragment extends WePrayFragment {

    private Context context;
    private WePrayVideoView videoView;
    /**
     * False while the one-time loading clip plays; set true just before the pray clip is loaded,
     * so onPrepared makes only that clip loop.
     */
    private boolean prayClipSet = false;
    ProgressBar progressBar;
    TextView loadingText;
    Wave doubleBounce;

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.PRAYLOADING;
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    @Override
    public void setKeyBack() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);


        FrameLayout main = (FrameLayout)inflater.inflate(R.layout.pray_loading_fragment, container, false);

        videoView = (WePrayVideoView)main.findViewById( R.id.pray_video);
        videoView.setVideoURI(Uri.parse("android.resource://" + this.context.getPackageName() + "/raw/loading_pray"));
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs for every clip prepared on this view, so whichever clip is loaded plays;
                // the pray clip loops.
                mp.start();
                mp.setLooping(prayClipSet);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // videoView is null after onDestroy, which makes a late callback do nothing. Once
                // the pray clip loops, MediaPlayer does not raise completion again, so the switch
                // happens once.
                if (videoView != null && !videoView.isPlaying()) {
                    prayClipSet = true;
                    videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/pray"));
                    videoView.start();
                }
            }
        });

        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                WePraySystem.getDisplayWidth()/15,WePraySystem.getDisplayWidth()/15);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        layoutParams.setMargins(0,0,0, WePraySystem.getDisplayWidth()*40/375);
        progressBar.setLayoutParams(layoutParams);
        doubleBounce = new Wave();
        doubleBounce.setColor(Color.WHITE);
        progressBar.setIndeterminateDrawable(doubleBounce);
        main.addView(progressBar);

        loadingText = new TextView(context);
        ViewCreateHelper.setTextColorSize(loadingText, R.color.loadingfragmeny_title, R.dimen.loadingfragment_title_size);
        ViewCreateHelper.setTextGravityText(loadingText, Gravity.CENTER, ViewCreateHelper.getTextString(R.string.loading_txt));
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, WePraySystem.getDisplayWidth()*2/15);
        layoutParams1.gravity = Gravity.BOTTOM;
        // The margin adds the spinner's height to the spinner's own margin so the label sits just
        // above it; at 1080 pixels that is 115 + 72 = 187, with a label 144 pixels tall.
        layoutParams1.setMargins(0,0,0, WePraySystem.getDisplayWidth()*40/375 +
                WePraySystem.getDisplayWidth()/15);
        loadingText.setLayoutParams(layoutParams1);
        main.addView(loadingText);

        if(!WePraySystem.getConnectStatus()){
            showOpenWifi();
        }else{
            // Runs on the thread pool rather than the default serial executor, so its polling loop
            // does not hold up tasks started with execute(), such as Mobclick.
            new WaitDownload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return main;
    }


    private void showOpenWifi(){
        // Not cancelable and with both buttons shown, so the user must choose retry or home.
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), 3)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Confirm checks the connection again. If it is still off, this dialog
                        // closes and a fresh one opens, repeating until a connection appears or
                        // the user picks cancel.
                        if(!WePraySystem.getConnectStatus()){
                            sDialog.cancel();
                            showOpenWifi();
                        }else {
                            new WaitDownload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            sDialog.cancel();
                        }

                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancel abandons loading and switches to the home page.
                        gotoPage(WePrayItemPage.HOME.getValue());
                        sDialog.cancel();
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    @Override
    public void onDestroy() {
        // Stops the video and the spinner animation and drops their references; the nulled
        // videoView makes the completion listener skip any reload.
        if(videoView !=null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.clearFocus();
            videoView.destroyDrawingCache();
            videoView = null;
        }
        if(doubleBounce !=null) {
            doubleBounce.stop();
            doubleBounce = null;
        }
        if(progressBar !=null) {
            progressBar = null;
        }
        System.gc();
        super.onDestroy();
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
     * Reports page start or end to the analytics agent off the main thread; the flag given at
     * construction picks which call runs.
     */
    private class Mobclick extends AsyncTask<String, Integer, String> {

        boolean bStart = false;
        Mobclick(boolean start){
            super();
            bStart = start;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            if(bStart) {
                MobclickAgent.onPageStart("WePrayLoading_Pray_Fragment");
            }else {
                MobclickAgent.onPageEnd("WePrayLoading_Pray_Fragment");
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

    // Waits until the pray icons are ready, then asks the host to switch to the pray page
    private static class WaitDownload extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Polls the global icon flag every 200 ms, then waits another 1.5 seconds, so even an
         * already set flag costs 1.5 seconds. An interrupt is caught and printed, which ends the
         * wait early.
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                while (!WePraySystem.getPrayIcon()) {
                    Thread.sleep(200);
                }
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            // Sends a local broadcast with action PAGE_CONTROL and the pray page value. A static
            // class holds no fragment reference, so the page switch goes through whatever receiver
            // handles that action.
            Intent intent = new Intent("PAGE_CONTROL");
            intent.putExtra("page", WePrayItemPage.PRAY.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }
    }
}
