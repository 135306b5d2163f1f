/*
 * Plays a loading clip, adds a spinner and loading text at the bottom, then opens the temple page
 * 1.5 seconds later, or first asks the user to turn on a network. Playback runs through two
 * listeners that share the prayClipSet flag: the completion listener switches to the second clip,
 * and the prepared listener reads the flag to set looping. onDestroy releases the video and
 * spinner and nulls videoView, which the completion listener checks. onResume and onPause report
 * the page to analytics on background tasks.
 */
package com.talriro.wepraytemple;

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

/**
 * Splash shown before the temple page. It plays a looping video with a spinner and loading text,
 * then opens the temple page after a short delay. When there is no connection it asks the user to
 * enable one first.
 */
public class WePrayLoading_Temple_Fragment extends WePrayFragment {

    private Context context;
    private WePrayVideoView videoView;
    /**
     * False while the first clip plays, so that clip plays once and its completion fires; true
     * from the switch on, so the pray clip loops.
     */
    private boolean prayClipSet = false;
    ProgressBar progressBar;
    Wave doubleBounce;
    TextView loadingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);
        FrameLayout main = (FrameLayout) inflater.inflate(R.layout.temple_loading_fragment, container, false);
        videoView = (WePrayVideoView) main.findViewById(R.id.temple_logo_video);
        // An android.resource URI names the raw resource loading_pray inside this app's own
        // package.
        videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/loading_pray"));
        videoView.start();
        // Playback is started again once prepared; the pray clip then loops.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Looping is read here, at prepare time, so each clip takes the flag's value from
                // when it was loaded.
                mp.setLooping(prayClipSet);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // videoView is null after onDestroy, so a completion that arrives after teardown
                // does not load the pray clip.
                if (videoView != null && !videoView.isPlaying()) {
                    // Set before the new URI is loaded so that its onPrepared sees true and loops
                    // it. A looping clip does not complete, so the switch happens only once.
                    prayClipSet = true;
                    videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/pray"));
                    videoView.start();
                }
            }
        });

        progressBar = new ProgressBar(context);
        // The spinner is 1/15 of the display width, with a bottom margin of 40/375 of it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WePraySystem.getDisplayWidth() / 15, WePraySystem.getDisplayWidth() / 15);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // On a 1080-pixel-wide display the spinner is 72 pixels square and this margin is 1080 *
        // 40 / 375 = 115 pixels after integer division.
        layoutParams.setMargins(0, 0, 0, WePraySystem.getDisplayWidth() * 40 / 375);
        progressBar.setLayoutParams(layoutParams);
        doubleBounce = new Wave();
        doubleBounce.setColor(Color.WHITE);
        progressBar.setIndeterminateDrawable(doubleBounce);
        main.addView(progressBar);

        loadingText = new TextView(context);
        ViewCreateHelper.setTextColorSize(loadingText, R.color.loadingfragmeny_title, R.dimen.loadingfragment_title_size);
        ViewCreateHelper.setTextGravityText(loadingText, Gravity.CENTER, ViewCreateHelper.getTextString(R.string.loading_txt));
        // The text box is twice the spinner's height, 144 pixels on a 1080-pixel-wide display; its
        // bottom margin there is 115 + 72 = 187.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, WePraySystem.getDisplayWidth() * 2 / 15);
        layoutParams1.gravity = Gravity.BOTTOM;
        // Puts the text directly above the spinner: spinner margin plus spinner height.
        layoutParams1.setMargins(0, 0, 0, WePraySystem.getDisplayWidth() * 40 / 375 + WePraySystem.getDisplayWidth() / 15);
        loadingText.setLayoutParams(layoutParams1);
        main.addView(loadingText);

        // Offline shows the network dialog; online starts the delayed jump to the temple page.
        if (!WePraySystem.getConnectStatus()) {
            showOpenWifi();
        } else {
            new WaitDownload().execute();
        }
        return main;
    }

    @Override
    public void setKeyBack() {

    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.TEMPLELOADING;
    }

    private void showOpenWifi() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), 3)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Confirm re-checks the connection: still offline reopens the dialog,
                        // online goes on to the temple page. Cancel goes back to the home page.
                        sDialog.cancel();
                        // Each failed check builds and shows a new dialog, with no limit on the
                        // number of tries.
                        if (!WePraySystem.getConnectStatus()) {
                            showOpenWifi();
                        } else {
                            new WaitDownload().execute();
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        gotoPage(WePrayItemPage.HOME.getValue());
                        sDialog.cancel();
                    }
                });
        // Back and outside taps cannot close the dialog, so it ends only through confirm or
        // cancel, each of which leaves the splash by one path.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Waits briefly, then opens the temple page.
     */
    private class WaitDownload extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... f_url) {
            // The sleep runs on a background thread, so the UI thread keeps playing the video
            // meanwhile.
            try {
                // An interruption only shortens the wait; navigation still follows.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // onPostExecute runs on the UI thread once the wait has ended, where the page change
            // can be made.
            gotoPage(WePrayItemPage.TEMPLE.getValue());
        }
    }

    @Override
    public void onDestroy() {
        // pause and stopPlayback end playback; nulling the field also turns the completion
        // listener's clip switch into a no-op.
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.clearFocus();
            videoView.destroyDrawingCache();
            videoView = null;
        }
        if (doubleBounce != null) {
            // The spinner's animated drawable is stopped by hand, because dropping the field alone
            // would not stop it.
            doubleBounce.stop();
            doubleBounce = null;
        }
        if (progressBar != null) {
            progressBar = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends onPageStart and each pause sends onPageEnd, using the same page name,
        // so analytics can pair the two.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }

    /**
     * Reports the start or end of this page to analytics.
     */
    private class Mobclick extends AsyncTask<String, Integer, String> {

        /**
         * true reports a page start, false a page end; the choice is fixed when the task is built.
         */
        boolean bStart = false;

        Mobclick(boolean b) {
            bStart = b;
        }

        @Override
        protected String doInBackground(String... f_url) {
            if (bStart) {
                MobclickAgent.onPageStart("WePrayLoading_Temple_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePrayLoading_Temple_Fragment");
            }
            return null;
        }
    }
}
