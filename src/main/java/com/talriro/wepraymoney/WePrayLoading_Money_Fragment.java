/*
 * Shows a loading screen before the money page: it plays a bundled intro clip and then switches to
 * a second, looping clip, with a wave spinner and a loading label near the bottom. When a
 * connection is present, a background task waits 1.5 seconds and then opens the MONEY page.
 * Otherwise a dialog that back cannot dismiss keeps asking until the device is online or the user
 * cancels to HOME. Page start and end are reported to MobclickAgent on resume and pause, and
 * onDestroy stops the video and spinner.
 */
package com.talriro.wepraymoney;

import android.content.Context;
import android.graphics.Bitmap;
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

public class WePrayLoading_Money_Fragment extends WePrayFragment {

    private Context context;
    private WePrayVideoView videoView;
    /**
     * Looping flag read by the prepared listener. It is false for the intro so that clip can
     * complete, then set true before the second clip loads so that clip loops. Trace: the intro
     * prepares with looping off and completes, the flag becomes true, and the second clip prepares
     * with looping on, so it never completes again.
     */
    private boolean prayClipSet = false;
    ProgressBar progressBar;
    Wave doubleBounce;
    TextView loadingText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);

        FrameLayout main = ( FrameLayout ) inflater.inflate( R.layout.money_loading_fragment,container,false );

        videoView = ( WePrayVideoView )main.findViewById( R.id.money_logo_video );
        //------播放本机视频------
        videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/loading_pray"));
        videoView.start();

        // 循环播放
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(prayClipSet);
            }
        });

        // 设置播放完毕监听
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // videoView is nulled in onDestroy, so a completion arriving after teardown does
                // nothing.
                if( videoView != null && !videoView.isPlaying() ){
                    prayClipSet = true;
                    videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/pray"));
                    videoView.start();
                }
            }
        });

        progressBar = new ProgressBar( context );
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                WePraySystem.getDisplayWidth()/15,
                WePraySystem.getDisplayWidth()/15 );
        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        layoutParams.setMargins( 0,0,0,WePraySystem.getDisplayWidth()*40/375 );
        progressBar.setLayoutParams( layoutParams );

        doubleBounce = new Wave();
        doubleBounce.setColor( 0xffffffff );
        progressBar.setIndeterminateDrawable( doubleBounce );
        main.addView( progressBar );

        loadingText = new TextView( context );
        ViewCreateHelper.setTextColorSize( loadingText,R.color.loadingfragmeny_title,R.dimen.loadingfragment_title_size );
        ViewCreateHelper.setTextGravityText( loadingText,Gravity.CENTER,ViewCreateHelper.getTextString( R.string.loading_txt ) );
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
                WePraySystem.getDisplayWidth()*2/15);
        textLayoutParams.gravity = Gravity.BOTTOM;
        // The label's bottom margin is the spinner's margin plus its height, so it sits just above
        // the spinner: 115 + 72 = 187 px on a 1080 px screen, with a height of 2/15 of the width,
        // 144 px.
        textLayoutParams.setMargins( 0,0,0,WePraySystem.getDisplayWidth()*40/375+WePraySystem.getDisplayWidth()/15 );

        loadingText.setLayoutParams( textLayoutParams );
        main.addView( loadingText );

        // The connection is checked once here; when offline, the dialog loop takes over and starts
        // the same timed jump once connected.
        if( WePraySystem.getConnectStatus() ) {
            new WaitDownload().execute();
        }else{
            showOpenWifi();
        }

        // Runs on both branches, before either the timed jump or the dialog finishes.
        WePraySystem.setMoneyPageInit();
        return main;
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.MONEYLOADING;
    }

    @Override
    public void setKeyBack() {

    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    private void showOpenWifi(){
        SweetAlertDialog sAlertDialog =  new SweetAlertDialog(getActivity(), 3)
                .setTitleText(ViewCreateHelper.getTextString( R.string.alert_dialog_wifi_title ) )
                .setContentText( ViewCreateHelper.getTextString( R.string.alert_dialog_wifi_content ) )
                .setCancelText(ViewCreateHelper.getTextString( R.string.alert_dialog_wifi_no ) )
                .setConfirmText(ViewCreateHelper.getTextString( R.string.alert_dialog_wifi_yes ) )
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Confirm checks the connection again. While still offline, the dialog
                        // reopens, so it can only be left by getting connected (then the timed
                        // jump starts) or by cancelling to HOME.
                        if( WePraySystem.getConnectStatus() ){
                            sDialog.cancel();
                            new WaitDownload().execute();
                        }else{
                            sDialog.cancel();
                            showOpenWifi();
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Navigation is requested before the dialog closes.
                        gotoPage( WePrayItemPage.HOME.getValue() );
                        sDialog.cancel();
                    }
                });
        // With cancelable off, back and outside touches leave the dialog open, so only its two
        // buttons close it.
        sAlertDialog.setCancelable( false );
        sAlertDialog.show();

    }

    @Override
    public void onDestroy() {
        // Playback is stopped before the reference is cleared, and the cleared field makes the
        // completion listener skip restarting.
        if( videoView != null ){
            videoView.pause();
            videoView.stopPlayback();
            videoView.clearFocus();
            videoView.destroyDrawingCache();
            videoView = null;
        }
        if( doubleBounce != null ){
            // The wave animation is stopped before its drawable reference is dropped.
            doubleBounce.stop();
            doubleBounce = null;
        }
        if( progressBar != null ){
            progressBar = null;
        }

        super.onDestroy();
    }

    /**
     * Only delays: the background step sleeps 1.5 s and returns nothing, then onPostExecute runs
     * on the UI thread and opens the MONEY page. If the sleep is interrupted, the stack trace is
     * printed and the jump happens early.
     */
    private class WaitDownload extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            gotoPage( WePrayItemPage.MONEY.getValue() );
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Page start is reported on each resume and page end on each pause, both off the UI thread
        // through Mobclick.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();

        new Mobclick(false).execute();
    }

    private class Mobclick extends AsyncTask<String, Integer, String>{
        /**
         * Chooses between onPageStart and onPageEnd; both use the same fixed page name, so each
         * start is matched by an end.
         */
        boolean bStart = false;

        Mobclick( boolean start ){
            super();
            this.bStart = start;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
        }

        @Override
        protected String doInBackground(String... f_url) {
            if( bStart ) {
                MobclickAgent.onPageStart("WePrayLoading_Money_Fragment");
            }else{
                MobclickAgent.onPageEnd("WePrayLoading_Money_Fragment");
            }

            return null;
        }

    }


}
