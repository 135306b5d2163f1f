/*
 * Shows a loading screen with a video and a spinner, waits briefly, then sends the user to a page
 * based on connectivity and account state. onCreateView starts the Loading task, and its
 * onPostExecute either calls register or opens the connection dialog. register branches on the
 * stored user id and fate status: status 0 sends a registration request, 1 opens the new-info
 * page, 2 runs UpdateDataFromURL to refresh the account and then opens the fate page, and any
 * other value shows the lock dialog. The connection, lock and second connection dialogs are set
 * non-cancelable, so the user leaves them only through their buttons.
 */
package com.talriro.weprayfate.fragment;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayChatItem;
import com.talriro.general.item.WePrayChatListItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.spinkit.style.Wave;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.WePrayVideoView;
import com.talriro.weprayfate.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayLoading_Fate_Fragment extends WePrayFragment implements FateStringRequest, WeprayStringRequest {
    private static int iCount = 0;
    private WePrayVideoView videoView;
    /**
     * Starts false, so the first clip plays once without looping. The completion listener sets it
     * true before switching clips, so the next onPrepared turns looping on for the second clip.
     */
    private boolean prayClipSet = false;
    Context context;
    private Loading loading;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);

        FrameLayout main;
        main = (FrameLayout) inflater.inflate(R.layout.fatefriends_loading_fragment, container, false);

        videoView = (WePrayVideoView) main.findViewById(R.id.friends_logo_video);
        // The clip is loaded from a raw resource by name, so the resource must be named exactly
        // "loading_pray". start() is called before the listeners are set, and onPrepared starts it
        // again, looping once the pray clip is on.
        videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/"
                + "loading_pray"));
        videoView.start();
        // onPrepared runs again for each setVideoURI, so looping is read from prayClipSet at that
        // moment, not fixed when the listener is created.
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
                // The switch happens only while the view is not playing. After the switch the
                // second clip loops, and a looping MediaPlayer does not report completion, so in
                // practice this block runs once.
                if (videoView != null && !videoView.isPlaying()) {
                    prayClipSet = true;
                    videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/raw/"
                            + "pray"));
                    videoView.start();
                }
            }
        });

        progressBar = new ProgressBar(context);

        // The spinner is a square one fifteenth of the display width, with a bottom margin of
        // 40/375 of the width. On a 375-wide display that gives a 25×25 spinner sitting 40 above
        // the bottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WePraySystem.getDisplayWidth() / 15, WePraySystem.getDisplayWidth() / 15);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, 0, 0, (WePraySystem.getDisplayWidth() * 40) / 375);
        progressBar.setLayoutParams(layoutParams);

        doubleBounce = new Wave();
        doubleBounce.setColor(Color.WHITE);
        progressBar.setIndeterminateDrawable(doubleBounce);
        main.addView(progressBar);

        loadingText = new TextView(context);
        ViewCreateHelper.setTextColorSize(loadingText, R.color.loadingfragmeny_title, R.dimen.loadingfragment_title_size);
        ViewCreateHelper.setTextGravityText(loadingText, Gravity.CENTER, ViewCreateHelper.getTextString(R.string.loading_txt));

        // The text is twice the spinner's height. Its bottom margin is the spinner's margin plus
        // the spinner's height, so it sits just above the spinner. At width 375: height 50, margin
        // 40 + 25 = 65.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (WePraySystem.getDisplayWidth() * 2) / 15);
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.setMargins(0, 0, 0, (WePraySystem.getDisplayWidth() * 40) / 375 + (WePraySystem.getDisplayWidth()) / 15);
        loadingText.setLayoutParams(layoutParams1);
        main.addView(loadingText);

        // Loading sleeps 200 ms in the background, then decides on the UI thread in onPostExecute.
        // onDestroy cancels it, so a page that was left decides nothing.
        loading = new Loading();
        loading.execute();

        return main;
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.FATELOADING;
    }

    @Override
    public void setKeyBack() {

    }

    ProgressBar progressBar;
    Wave doubleBounce;
    TextView loadingText;

    /**
     * Only delays the routing decision. All real work is in onPostExecute, which runs on the UI
     * thread where dialogs and page changes are allowed.
     */
    private class Loading extends AsyncTask<String, String, String> {
        public Loading() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // cancel(true) from onDestroy interrupts this sleep. The exception is only logged,
                // and because the task is cancelled AsyncTask skips onPostExecute.
                Thread.sleep(200);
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
            // The connection is checked only once the delay ends. A failure shows the retry dialog
            // instead of sending any request.
            if (WePraySystem.getConnectStatus()) {
                register();
            } else {
                showOpenWifi();
            }
        }
    }

    /**
     * Used only for fate status 2. The refresh runs through UpdateDataFromURL, which navigates
     * when it finishes.
     */
    private void getData() {
        new UpdateDataFromURL().execute();

    }

    /**
     * Confirm checks the connection again. If it is up, the dialog closes and register runs; if
     * not, the dialog closes and this method opens a fresh copy, so the user can retry any number
     * of times. Cancel goes to the home page.
     */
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
                        if (WePraySystem.getConnectStatus()) {
                            sDialog.cancel();
                            register();
                        } else {
                            sDialog.cancel();
                            showOpenWifi();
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

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    /**
     * Reads the id and fate status from the shared WePraySystem state, so that state must be
     * loaded before the Loading task finishes.
     */
    private void register() {
        // An id of 0 skips every status check and shows the second dialog, whose only button leads
        // home.
        if (WePraySystem.getMyId() == 0) {
            showOpenWifi2();
        } else {
            if (WePraySystem.getMyWePrayUserItem().getFateStatus() == 0) {
                final RequestQueue queue = WePraySystem.getRequestQueue();
                // Only reached for fate status 0. The request goes to the registration endpoint
                // with the current id, and the response decides between the new-info page and the
                // lock dialog.
                final WeprayStringRequest.GetAccountRequest request = new WeprayStringRequest.GetAccountRequest(WePraySystem.getMyId(), 1, WePrayUrl.REGISTER_FATE,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body skips parsing and navigation completely. The user
                                // stays on this page with no dialog, though the queue is still
                                // stopped below.
                                if (!response.isEmpty() && response.length() != 0) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        try {
                                            // The status arrives as a string field and is parsed
                                            // to an int before it is compared.
                                            int status = Integer.parseInt(obj.getString("status"));
                                            JSONObject dataObject = obj.getJSONObject("data");
                                            // The user item is updated from the response before
                                            // the status is checked, so a non-200 reply is stored
                                            // too.
                                            WePraySystem.setMyWePrayUserItem(status, dataObject);
                                            if (status == 200) {
                                                gotoPage(WePrayItemPage.FATE_NEW_INFO.getValue());
                                            } else {
                                                functionLock();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            functionLock();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        functionLock();
                                    }
                                }
                                // Runs after every non-error response, including an empty one. The
                                // queue obtained for this request is stopped once it has answered.
                                queue.stop();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error stops the queue and reopens the connection
                        // dialog, so confirming there runs register again.
                        queue.stop();
                        showOpenWifi();
                    }
                });
                WePraySystem.sendRequestQueue(queue, request);
            } else if (WePraySystem.getMyWePrayUserItem().getFateStatus() == 1) {
                gotoPage(WePrayItemPage.FATE_NEW_INFO.getValue());
            } else if (WePraySystem.getMyWePrayUserItem().getFateStatus() == 2) {
                // Status 2 refreshes the account and then opens the fate page.
                getData();
            } else if (WePraySystem.getMyWePrayUserItem().getFateStatus() == 9) {
                functionLock();
            } else {
                functionLock();
            }
        }

    }

    /**
     * Its only button closes the dialog and goes to the home page. Used for a blocked status and
     * for any failed registration response.
     */
    private void functionLock() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), 3)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_lock_function_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_lock_function_content))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_lock_function_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        gotoPage(WePrayItemPage.HOME.getValue());
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Playback is paused and stopped before the reference is cleared. Clearing videoView also
     * disables the completion listener's restart. Loading is cancelled, so it never routes from a
     * page that is gone.
     */
    @Override
    public void onDestroy() {
        if (loading != null) {
            loading.cancel(true);
        }
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.clearFocus();
            videoView.destroyDrawingCache();
            videoView = null;
        }
        // The spinner animation is stopped before the reference is dropped.
        if (doubleBounce != null) {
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
        // Page-start and page-end analytics events are sent from a background task, and onPause
        // sends the matching end event for this page name.
        new WePrayLoading_Fate_Fragment.Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new WePrayLoading_Fate_Fragment.Mobclick(false).execute();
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
                MobclickAgent.onPageStart("WePrayLoading_Fate_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePrayLoading_Fate_Fragment");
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

    /**
     * Shown when the stored id is 0. Unlike showOpenWifi it has no retry path; its one button
     * leads home.
     */
    private void showOpenWifi2() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), 3)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_title2))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_content2))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_wifi_yes2))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        gotoPage(WePrayItemPage.HOME.getValue());
                        sDialog.cancel();
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * doInBackground only queues the account request through reGetAccount and then sleeps 500 ms.
     * onPostExecute opens the fate page after that delay whether or not the response has arrived.
     * The response is handled separately, and it may still log out and show the account error
     * dialog.
     */
    public class UpdateDataFromURL extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {
            reGetAccount();
            try {
                // The 500 ms pause gives the queued account request time to be answered before the
                // page changes.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            gotoPage(WePrayItemPage.FATE.getValue());
        }

        private void getChatList() {
            WePraySystem.getLastMessageArray().clear();
            for (int i = 0; i < WePraySystem.getChatItem().size(); i++) {
                ArrayList<WePrayChatItem> temp = WePraySystem.getChatDbHelper().getAll((WePrayUserItem) WePraySystem.getChatItem().get(i));
                if (temp.size() != 0) {
                    WePrayChatListItem item = new WePrayChatListItem();
                    item.setChatItem(temp);
                    item.setLastChatItem(temp.get(temp.size() - 1));
                    item.setChatOwner((WePrayUserItem) WePraySystem.getChatItem().get(i));
                    item.setNotRead(0);
                    ArrayList<WePrayChatItem> temptest = WePraySystem.counterNotReadChat();
                    int tempNum = 0;
                    if (temptest != null && temptest.size() > 0) {
                        for (int j = 0; j < temptest.size(); j++) {
                            if (((WePrayUserItem) WePraySystem.getChatItem().get(i)).getAccountId() == temptest.get(j).getA_Id()) {
                                tempNum = tempNum + 1;
                            }
                            item.setNotRead(tempNum);
                        }
                    }
                    WePraySystem.getLastMessageArray().add(item);
                }
            }

            Collections.sort(WePraySystem.getLastMessageArray(), new Comparator<WePrayChatListItem>() {
                DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                @Override
                public int compare(WePrayChatListItem o1, WePrayChatListItem o2) {
                    try {
                        return f.parse(o2.getCreateDate()).compareTo(f.parse(o1.getCreateDate()));
                    } catch (ParseException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            });
            int temp = 0;
            ArrayList<WePrayChatItem> temptest = WePraySystem.chatUserList();
            if (temptest != null && temptest.size() > 0) {
                for (int j = 0; j < temptest.size(); j++) {
                    if (WePraySystem.getChatUser() != null && temptest.get(j).getA_Id() != WePraySystem.getChatUser().getAccountId())
                        temp = temp + 1;
                }
            }
            WePraySystem.setMesg(temp);
        }
    }

    /**
     * Fills the shared user item from the account endpoint through setMyAllInfo. If the returned
     * account id differs from the stored id, or the item now has a non-empty error message, it
     * logs out and shows the account error dialog. Parse errors and network errors are only logged
     * or end the queue, and nothing is shown to the user.
     */
    public void reGetAccount() {
        final RequestQueue queue = WePraySystem.getRequestQueue();
        final WeprayStringRequest.GetAccountRequest request = new WeprayStringRequest.GetAccountRequest(WePraySystem.getMyId(), 1, WePrayUrl.GET_ACCOUNT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty() && response.length() != 0) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                try {
                                    int status = Integer.parseInt(obj.getString("status"));
                                    JSONObject dataObject = obj.getJSONObject("data");
                                    WePraySystem.getMyWePrayUserItem().setMyAllInfo(status, dataObject, 1);
                                    // A reply for a different account than the stored id counts as
                                    // an account error and ends the session.
                                    if (WePraySystem.getMyWePrayUserItem().getAccountId() != WePraySystem.getMyId()) {
                                        WePraySystem.logout();
                                        errorAccount();
                                    } else {
                                        if (!WePraySystem.getMyWePrayUserItem().getErrorMsg().isEmpty()) {
                                            WePraySystem.logout();
                                            errorAccount();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The queue is stopped after each response, empty or not, as in register.
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, request);
    }

    /**
     * Built with the stored context rather than getActivity(). Its confirm button closes the
     * dialog and finishes the app. Unlike the other dialogs here, it does not call
     * setCancelable(false).
     */
    private void errorAccount() {
        SweetAlertDialog dialog = new SweetAlertDialog(context, 0)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_account_error_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_account_error_content))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_account_error_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        finishApp();
                    }
                });
        dialog.show();
    }
}
