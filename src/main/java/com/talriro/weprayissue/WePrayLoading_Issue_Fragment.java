/*
 * Shows a loading screen while the issue data is refreshed: an intro video that hands over to a
 * looping pray clip, a wave spinner, and a loading caption near the bottom. With a connection, a
 * background task reloads the issue, waits 1.5 seconds and then switches to the issue page.
 * Without one, a dialog offers a retry or a return home, and retries repeat until a connection is
 * found or the user cancels. Page start and end events go to Umeng from onResume and onPause, and
 * onDestroy stops the video and the animation.
 */
package com.talriro.weprayissue;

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
import com.talriro.general.weprayUi.WePrayVideoView;

public class WePrayLoading_Issue_Fragment extends WePrayFragment {

    ProgressBar progressBar;
    TextView loadingText;
    Wave doubleBounce;
    private Context context;
    private WePrayVideoView videoView;
    /**
     * False while the first clip plays, so that clip ends and fires the completion listener; it is
     * set to true before the pray clip loads, so onPrepared makes that clip loop.
     */
    private boolean prayClipSet = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the media listeners build resource URIs from it after this
        // method has returned.
        context = getActivity();

        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);

        FrameLayout mainFrameLayout = (FrameLayout) inflater.inflate(R.layout.issue_fragment, container, false);

        //video view
        videoView = (WePrayVideoView) mainFrameLayout.findViewById(R.id.issue_logo_video);
        videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/loading_pray"));
        videoView.start();
        // Starting again once prepared also covers the start call above running before the video
        // was ready; the pray clip then loops.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(prayClipSet);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The null check stops a late completion from restarting playback after onDestroy
                // has cleared videoView; the isPlaying check skips the hand-over while playback is
                // still running.
                if (videoView != null && !videoView.isPlaying()) {
                    prayClipSet = true;
                    videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/pray"));
                    videoView.start();
                }
            }
        });

        //show loading animation
        progressBar = new ProgressBar(context);
        // The spinner is a square one fifteenth of the display width; on a 1080-pixel-wide display
        // it is 72 pixels, with a bottom margin of 1080*40/375 = 115 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WePraySystem.getDisplayWidth() / 15, WePraySystem.getDisplayWidth() / 15);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 0, (WePraySystem.getDisplayWidth() * 40 / 375));
        progressBar.setLayoutParams(layoutParams);
        doubleBounce = new Wave();
        doubleBounce.setColor(Color.WHITE);
        progressBar.setIndeterminateDrawable(doubleBounce);
        mainFrameLayout.addView(progressBar);


        //loading string
        loadingText = new TextView(context);
        ViewCreateHelper.setTextColorSize(loadingText, R.color.loadingfragmeny_title, R.dimen.loadingfragment_title_size);
        ViewCreateHelper.setTextGravityText(loadingText, Gravity.CENTER, ViewCreateHelper.getTextString(R.string.loading_txt));
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (WePraySystem.getDisplayWidth() * 2 / 15));
        textParams.gravity = Gravity.BOTTOM;
        // The bottom margin is the spinner's margin plus its height, so the caption sits just
        // above the spinner: 115 + 72 = 187 pixels on a 1080-pixel-wide display, with a caption
        // 144 pixels tall.
        textParams.setMargins(0, 0, 0, (WePraySystem.getDisplayWidth() * 40 / 375 + WePraySystem.getDisplayWidth() / 15));
        loadingText.setLayoutParams(textParams);
        mainFrameLayout.addView(loadingText);

        if (WePraySystem.getConnectStatus()) {
            WaitDownload task = new WaitDownload();
            task.execute();
        } else {
            showOpenWifi();
        }

        return mainFrameLayout;
    }

    private class WaitDownload extends AsyncTask<String, String, String> {

        private WaitDownload() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {

            //reload issue and wait before switching page
            WePraySystem.reloadIssue();

            // Adds 1.5 seconds after the reload returns and before the page switch; an interrupt
            // only prints the stack trace, and the switch still happens.
            try {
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
            // Runs on the UI thread after doInBackground returns, so the page change is made
            // there.
            gotoPage(WePrayItemPage.ISSUE.getValue());
        }
    }

    @Override
    public void setKeyBack() {
        //do nothing
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {
        //do nothing
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.ISSUELOADING;
    }

    private void showOpenWifi() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), 3)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Confirm checks the connection again and starts the reload; while still
                        // offline the dialog is shown again.
                        if (WePraySystem.getConnectStatus()) {
                            sDialog.cancel();
                            new WaitDownload().execute();
                        } else {
                            sDialog.cancel();
                            showOpenWifi();
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Going home is the only way out of the offline loop other than a retry
                        // that finds a connection.
                        gotoPage(WePrayItemPage.HOME.getValue());
                        sDialog.cancel();
                    }
                });
        // Not cancelable, so the back key or an outside tap cannot dismiss the dialog; one of the
        // two buttons must be pressed.
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    @Override
    public void onDestroy() {

        // Playback is paused and stopped before the field is cleared, and the cleared field makes
        // the completion listener's null check skip any late callback.
        if (videoView != null) {
            //video view
            videoView.pause();
            videoView.stopPlayback();
            videoView.clearFocus();
            videoView.destroyDrawingCache();
            videoView = null;
        }

        // Stops the wave animation so the drawable no longer runs once the fragment is destroyed.
        if (doubleBounce != null) {
            doubleBounce.stop();
            doubleBounce = null;
        }
        if (progressBar != null)
            progressBar = null;
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        //umeng
        Mobclick task = new Mobclick(true);
        task.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        //umeng
        Mobclick task = new Mobclick(false);
        task.execute();

    }

    private class Mobclick extends AsyncTask<String, Integer, String> {

        boolean bStart = false;

        Mobclick(boolean start) {
            bStart = start;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Start and end events use the same page name so Umeng can pair them; bStart selects
            // which of the two is sent.
            if (bStart)
                MobclickAgent.onPageStart("WePrayLoading_Issue_Fragment");
            else
                MobclickAgent.onPageEnd("WePrayLoading_Issue_Fragment");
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
