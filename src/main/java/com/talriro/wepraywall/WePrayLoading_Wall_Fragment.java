/*
 * onCreateView inflates the layout and adds a spinner and caption to it in code. It then starts
 * the clip chain, and either starts the timed move to the wall or opens the Wi-Fi prompt. In both
 * cases it then calls WePraySystem.setWallDetailinit. The prepared and completion callbacks share
 * the prayClipSet flag, and that flag decides which clip loops. onDestroy stops the video and
 * spinner and clears their fields. onResume and onPause report page start and page end to the
 * analytics agent on background tasks.
 */
package com.talriro.wepraywall;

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
 * Splash page shown before the wall. It plays a loading clip, then a looping clip, over a
 * spinner and a caption. When online it moves to the WALL page after a fixed delay. When offline
 * it asks the user to turn on Wi-Fi.
 */
public class WePrayLoading_Wall_Fragment extends WePrayFragment {
    Context context;
    Wave doubleBounce;
    ProgressBar progressBar;
    private WePrayVideoView videoView;
    TextView loadingText;
    /**
     * This flag is false while the first clip plays. The completion handler sets it to true before
     * it loads the second clip, so only the second clip is prepared with looping on.
     */
    private boolean prayClipSet = false;

    @Override
    public void setCameraChange(Bitmap img) {
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.WALLLOADING;
    }

    @Override
    public void setKeyBack() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept in a field so the completion callback can build the second clip's
        // resource URI later.
        context = getActivity();

        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);

        FrameLayout main =  (FrameLayout) inflater.inflate(R.layout.wall_fragment, container, false);

        videoView = (WePrayVideoView) main.findViewById(R.id.wall_logo_video);
        // An android.resource URI made from the package name plus raw/name points the player
        // straight at a bundled raw resource.
        videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/loading_pray"));
        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Trace: the first prepare sees false, so the clip plays once and completion
                // fires. After the switch, prepare sees true and the clip loops. A looping player
                // does not report completion, so the switch happens only once.
                mp.setLooping(prayClipSet);
            }
        });

        // When the loading clip ends, switch to the pray clip
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The null check covers a completion that arrives after onDestroy has cleared
                // videoView.
                if (videoView != null && !videoView.isPlaying()) {
                    prayClipSet = true;
                    videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/pray"));
                    videoView.start();
                }
            }
        });
        progressBar = new ProgressBar(context);
        // Sizes scale with display width. At 1080 px wide, the spinner is 1080/15 = 72 px square,
        // and its bottom margin is 1080*40/375 = 115 px, because integer division drops the .2.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WePraySystem.getDisplayWidth()/15, WePraySystem.getDisplayWidth()/15);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, WePraySystem.getDisplayWidth() * 40/375);
        progressBar.setLayoutParams(layoutParams);
        doubleBounce = new Wave();
        doubleBounce.setColor(Color.WHITE);
        progressBar.setIndeterminateDrawable(doubleBounce);
        main.addView(progressBar);

        loadingText = new TextView(context);
        ViewCreateHelper.setTextColorSize(loadingText, R.color.loadingfragmeny_title, R.dimen.loadingfragment_title_size);
        ViewCreateHelper.setTextGravityText(loadingText, Gravity.CENTER, ViewCreateHelper.getTextString(R.string.loading_txt));
        FrameLayout.LayoutParams loadingTextLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, WePraySystem.getDisplayWidth() * 2 / 15);
        loadingTextLayoutParams.gravity = Gravity.BOTTOM;
        // The caption's bottom margin is the spinner's margin plus the spinner's height: 115 + 72
        // = 187 px at 1080 wide. So the 144 px tall caption (1080*2/15) sits right above the
        // spinner.
        loadingTextLayoutParams.setMargins(0, 0, 0, WePraySystem.getDisplayWidth() * 40/375 + WePraySystem.getDisplayWidth()/15);
        loadingText.setLayoutParams(loadingTextLayoutParams);
        main.addView(loadingText);

        // Connectivity is checked only once here. If it is offline, the dialog's confirm loop
        // below checks again on each press.
        if (WePraySystem.getConnectStatus()) {
            new WaitDownload().execute();

        } else {
            showOpenWifi();
        }

        WePraySystem.setWallDetailinit();

        return main;
    }

    private void showOpenWifi() {
        // Because the dialog is not cancelable, back and outside taps can't close it. The only
        // ways out are the two buttons: confirm with a connection (to the wall) or cancel (to
        // home).
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), 3)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                             @Override
                                             public void onClick(SweetAlertDialog sDialog) {
                                                 // Confirm closes this dialog. While still offline it
                                                 // opens a fresh one, so confirm only goes on to the
                                                 // wall once a connection exists.
                                                 if (WePraySystem.getConnectStatus()) {
                                                     sDialog.cancel();
                                                     new WaitDownload().execute();
                                                 } else {
                                                     sDialog.cancel();
                                                     showOpenWifi();
                                                 }
                                             }
                                         }
                )
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Cancel gives up on the wall and goes to the HOME
                                                // page without checking the connection.
                                                gotoPage(WePrayItemPage.HOME.getValue());
                                                sDialog.cancel();
                                            }
                                        }
                );
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    @Override
    public void onDestroy() {
        // Playback is stopped and the field is nulled here, so that a pending completion callback
        // sees null and does not load the second clip.
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.clearFocus();
            videoView.destroyDrawingCache();
            videoView = null;
        }
        // Stopping the Wave drawable ends its animation before the reference is dropped.
        if (doubleBounce != null) {
            doubleBounce.stop();
            doubleBounce = null;
        }

        if (progressBar != null) {
            progressBar = null;
        }
        super.onDestroy();
    }

    /**
     * This task does no work apart from the delay. doInBackground sleeps 1.5 s off the UI thread,
     * and then onPostExecute switches to the WALL page on the UI thread.
     */
    private class WaitDownload extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // If the sleep is interrupted, the exception is only logged. The method still
                // returns normally, so the wait can end early.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            gotoPage(WePrayItemPage.WALL.getValue());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume and pause starts a new task. bStart picks start or end, and both report the
        // same page name.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }


    private class Mobclick extends AsyncTask<String, Integer, String> {
        /**
         * This is set once in the constructor and read only in doInBackground to pick which
         * analytics call to make.
         */
        boolean bStart = false;

        Mobclick(boolean isStart) {
            bStart = isStart;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            if(bStart) {
                // onPageStart and onPageEnd are paired by this name string, so the two calls must
                // pass exactly the same text.
                MobclickAgent.onPageStart("WePrayLoading_Wall_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePrayLoading_Wall_Fragment");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
        }
    }
}
