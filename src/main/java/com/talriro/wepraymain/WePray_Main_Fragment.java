/*
 * Builds the home screen: a frame holding a header control, a central content view, a sliding
 * guide column and a bottom control, with a first-run guide overlay on top. On view creation it
 * asks for runtime permissions, posts a version check and an account reload, and registers a local
 * broadcast receiver that flags friend changes on the bottom control. The version reply fills the
 * code and version fields, which decide whether an update dialog appears and which APK is fetched.
 * A downloaded APK is handed to the installer only when its package name and signatures match the
 * running app.
 */
package com.talriro.wepraymain;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.data.WePraySharedPreference;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.HomeControl;
import com.talriro.general.weprayUi.StructureView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home page fragment; its fields hold the views built in onCreateView plus the server version info
 * that the version check writes and the dialog and download steps read.
 */
public class WePray_Main_Fragment extends WePrayFragment implements WeprayStringRequest {
    Context context;
    HomeControl homeControl;
    HomeMainControl homeMainControl;
    MainTest2 mainTest2;
    NotifyChatBroadcastReceiver receiver;
    HomeGuideView homeGuideView;
    /**
     * True only while the first-run guide overlay is visible; both setKeyBack and the overlay's
     * back listener clear it, so the back key closes the overlay before doing anything else.
     */
    boolean iGuideFirst = false;
    /**
     * Version code and name taken from the last item of the server's version reply; showDialog
     * compares them with the installed app, and startDownload puts code into the APK file name.
     */
    int code;
    String version;
    private StructureView structureView;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity is kept as the context for every dialog, the package manager
        // lookups and the installer intent, so it must be set before any of those callbacks fire.
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg),false);
        FrameLayout main = (FrameLayout) inflater.inflate(R.layout.main_fragment, container, false);

        mainTest2 = new MainTest2(context);
        structureView = new StructureView(context, StructureView.TRADITION);
        homeMainControl = new HomeMainControl(context);
        homeControl = new HomeControl(context,0);

        // Header on top, content in the center, then the guide column, then the bottom control;
        // the guide column is the part that doChangeGuild opens and closes.
        structureView.addTop(homeMainControl);
        structureView.addCenter(mainTest2);
        structureView.addGuildColumn();
        structureView.addBottom(homeControl);

        structureView.setOnGuildClickListener(new StructureView.OnGuildItemClickListener() {
            @Override
            public void onGuildItemChange(boolean bOpenGuide) {
            }
        });
        // A header tap toggles the guide column, and the column's open and close callbacks switch
        // the header text, so header and column stay in step whichever side starts the change.
        homeMainControl.setOnChangeListener(new HomeMainControl.OnChangeListener() {
            @Override
            public void OnGlide() {
                structureView.doChangeGuild();
            }
        });
        structureView.setOnChangeListener(new StructureView.OnChangeListener() {
            @Override
            public void GuildOpen() {
                homeMainControl.setGuildTxt();
            }

            @Override
            public void GuildClose() {
                homeMainControl.setHomeTxt();
            }
        });
        main.addView(structureView);

        // Both run on every view creation; the version request is asynchronous, so its reply and
        // any update dialog are handled after this method has returned.
        getPermission();
        checkVersion();

        WePraySystem.onlineOffline(true);

        // Added after the structure view so it sits above it in the frame; it starts hidden and is
        // shown further down only on first run.
        homeGuideView = new HomeGuideView(context);
        homeGuideView.setVisibility(View.GONE);
        main.addView(homeGuideView);
        // Closing the overlay here clears the first-run flag and then asks the server about the
        // pray-like prompt; closing it with the back key in setKeyBack hides it without making
        // that request.
        homeGuideView.setOnChangeListener(new HomeGuideView.OnChangeListener() {

            @Override
            public void OnBack() {
                iGuideFirst = false;
                homeGuideView.setVisibility(View.GONE);
                showPrayLike();
            }
        });


        // The receiver stays registered with the app's local broadcast manager until onDestroy
        // unregisters it; each broadcast with this action sets the friends alert on the bottom
        // control.
        receiver = new NotifyChatBroadcastReceiver();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("NOTIFY_CHAT_FRIENDS_CHANGE");
        WePraySystem.getMyLocalBroadcastManager().registerReceiver(receiver, ifilter);

        // First run means the preference is missing or false; the flag is written as soon as the
        // overlay is shown, so the overlay appears once even if the user leaves without closing
        // it.
        if (!WePraySharedPreference.getSharedPreferencesBoolean("USER","HOME_GUIDE_FIRST")) {
            iGuideFirst = true;
            homeGuideView.setVisibility(View.VISIBLE);
            WePraySharedPreference.setSharedPreferences("USER","HOME_GUIDE_FIRST", true);
        }

        // Does nothing when no user id is stored, so a signed-out start sends no account request.
        reGetAccount();

        // Called with fixed numbers on every view creation; whatever it produces is not used in
        // this class.
        WePraySystem.getAddress(35.7,139.72);

        return main;
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.HOME;
    }

    /**
     * Back key priority: first the first-run overlay, then an open guide column, and only when
     * neither applies the exit confirmation.
     */
    @Override
    public void setKeyBack() {
        if (iGuideFirst)
        {
            iGuideFirst = false;
            homeGuideView.setVisibility(View.GONE);
        }
        else {
            if (structureView.isbOpenGuide()) {
                structureView.doChangeGuild();
            } else {
                showFinish();
            }
        }
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    /**
     * The explanation dialog appears when any one of the six permissions is missing; when all are
     * granted the method shows nothing.
     */
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {

            SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_title))
                    .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_content))
                    .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_yes))
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            // Rationale is checked only for the two storage permissions and
                            // calendar. When none of them wants a rationale, all six are requested
                            // right away; otherwise a second explanation dialog is shown first and
                            // its confirm button makes the same request. Both requests use request
                            // code 100.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CALENDAR)) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_CALENDAR,
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.READ_PHONE_STATE
                                        },
                                        100);
                            } else {
                                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_again_title))
                                        .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_again_content))
                                        .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_again_yes))
                                        .showCancelButton(false)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.cancel();
                                                ActivityCompat.requestPermissions(getActivity(), new String[]{
                                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                Manifest.permission.READ_CALENDAR,
                                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                                Manifest.permission.READ_PHONE_STATE
                                                        },
                                                        100);
                                            }
                                        });
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        }
                    });
            // Not cancelable and with no cancel button, so the user can only leave the dialog by
            // confirming, which always leads to a permission request.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Posts the version query on the shared queue; a successful reply sets version and code and
     * then calls showDialog, while a failure or bad JSON leaves them unchanged and shows nothing.
     */
    private void checkVersion() {
        final RequestQueue queue = WePraySystem.getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.POST, WePrayUrl.GET_NEW_VERSION,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            if (response.length() != 0) {
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(response);

                                    int status = 0;
                                    try {
                                        // Status arrives as a string and is parsed to an int; only
                                        // status 200 reads the item array and goes on to the
                                        // dialog.
                                        status = Integer.parseInt(obj.getString("status"));
                                        JSONObject dataObject = obj.getJSONObject("data");

                                        if (status == 200) {
                                            JSONArray jsonArray = dataObject.getJSONArray("item");
                                            // Each item overwrites version and code, so with
                                            // several items the last one wins; showDialog runs
                                            // once after the loop.
                                            for(int i = 0; i < jsonArray.length(); i++){
                                                version = jsonArray.getJSONObject(i).getString("versionName");
                                                code = Integer.parseInt(jsonArray.getJSONObject(i).getString("versionCode"));
                                            }
                                            showDialog();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The queue is stopped after the reply whether or not parsing worked; the
                        // error listener stops it as well.
                        queue.stop();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                }
        );
        WePraySystem.sendRequestQueue(queue, getRequest);
    }

    /**
     * Versions are compared by dropping the dots and reading the rest as an integer. Example:
     * server "1.2.5" gives 125 and installed "1.2.3" gives 123; 125 > 123, 125/10 = 12 is not
     * above 123/10 = 12, and 125 - 123 = 2 < 10, so the optional dialog with a cancel button
     * appears.
     */
    private void showDialog() {
        if (!version.isEmpty() && code != WePraySystem.getVersionCode()) {
            int newversionTemp = Integer.parseInt(version.replace(".", ""));
            int versionTemp = Integer.parseInt(WePraySystem.getVersionName().replace(".", ""));
            if (newversionTemp > versionTemp) {
                // Only a change in the last digit counts as minor. Server "1.3.0" gives 130
                // against 123: 130/10 = 13 is above 12, so the else branch shows a dialog with
                // only a confirm button, and it cannot be dismissed without starting the download.
                if (newversionTemp / 10 <= versionTemp / 10 && newversionTemp - versionTemp < 10) {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_version_title))
                            .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_version_content2) + version)
                            .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_version_yes))
                            .setCancelText(ViewCreateHelper.getTextString(R.string.alert_wepray_version_no))
                            .showCancelButton(true)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    startDownload();
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                } else {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_version_title))
                            .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_version_content) + version)
                            .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_version_yes))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    startDownload();
                                }
                            });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
        }
    }
    /**
     * The comparison between two different string literals is false, so execution always takes the
     * APK download branch.
     */
    private void startDownload() {
        if ("Xiaomi".equals("Google")) {
            WePraySystem.intentGooglePlay();
        }
        else {
            // The URL is the APK base path followed by the server's version code and ".apk"; code
            // 42, for example, ends in "42.apk".
            new DownloadFileFromURL().execute(WePrayUrl.getAPKFile() + code + ".apk");
        }
    }

    /**
     * Background Async Task to download file
     * */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Progress dialog created on the UI thread in onPreExecute, retitled with each percentage
         * and dismissed in onPostExecute.
         */
        SweetAlertDialog downloadDialog;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            downloadDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText(ViewCreateHelper.getTextString(R.string.download_loading));
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            URLConnection conection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(f_url[0]);
                conection = url.openConnection();
                conection.connect();

                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                output = new FileOutputStream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/wepray.apk");

                // Copies in 1024-byte chunks into a fixed file in the public Downloads folder,
                // replacing any earlier file of that name.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // The percentage is computed in long before the cast; for example 1,536,000
                    // bytes received of 3,072,000 gives 153,600,000 / 3,072,000 = 50.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                Thread.sleep(500);

            } catch (Exception e) {
                // Any failure is only logged; the task still returns null, so onPostExecute runs
                // and checks whatever file is on disk at that path.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            } finally {
                // The finally block releases the streams and, for HTTP connections, disconnects,
                // on both the normal path and the error path.
                try {
                    if (output != null)
                        output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null)
                        input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conection instanceof HttpURLConnection)
                    ((HttpURLConnection) conection).disconnect();
            }

            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            downloadDialog.setTitleText(ViewCreateHelper.getTextString(R.string.download_loading)+" "+progress[0]+"%");
        }


        /**
         * After completing background task
         * Dismiss the progress dialog after the file was downloaded
         * **/
        @Override
        protected void onPostExecute(String file_url) {

            // dismiss the dialog after the file was downloaded
            downloadDialog.dismiss();

            // Same path the background step wrote to.
            File apkfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/wepray.apk");
            // A file that cannot be parsed, has no signatures, or belongs to another package or
            // signer is deleted and the installer is never started.
            if (!isSignedLikeThisApp(apkfile)) {
                apkfile.delete();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android N on, the file is shared as a content URI from the FileProvider
            // registered under the package name plus ".fileProvider", with a read grant; older
            // versions pass a plain file URI and start a new task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkfile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
            else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The app is finished right after the installer is launched, so the update replaces a
            // closed app.
            finishApp();
        }
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, has this app's
     * package name and its signature array equals the installed one. Arrays.equals compares
     * element by element, so both arrays need the same signatures in the same order.
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Exit confirmation reached from the back key; confirm finishes the app, cancel only closes
     * the dialog.
     */
    public void showFinish() {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_finish_app_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_finish_app_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_finish_app_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_finish_app_yes))
                .showCancelButton(true)
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                finishApp();
                            }
                        })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }
    /**
     * Reacts only to the friends-change action it was registered for; other actions are ignored.
     */
    private class NotifyChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "NOTIFY_CHAT_FRIENDS_CHANGE")) {
                homeControl.setFriendsAlert();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        WePraySystem.getMyLocalBroadcastManager().unregisterReceiver(receiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause report page start and end, so each visible period of this page is
        // bracketed by one start and one end call.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }
    /**
     * Sends the analytics page start or end call from a background thread, always under the fixed
     * page name.
     */
    private class Mobclick extends AsyncTask<String, Integer, String> {
        boolean bStart = false;
        Mobclick(boolean b){
            bStart = b;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            if (bStart) {
                MobclickAgent.onPageStart("WePray_Main_Fragment");
            }
            else {
                MobclickAgent.onPageEnd("WePray_Main_Fragment");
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
     * Asks the server whether to show the pray-like prompt; only a status of 200 shows it, and the
     * queue is stopped after both replies and errors.
     */
    private void showPrayLike() {
        RequestQueue queue = WePraySystem.getRequestQueue();

        WeprayStringRequest.showPrayLikeRequest getRequest = new showPrayLikeRequest(Request.Method.POST, WePrayUrl.GET_PRAY_LIKE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            if (response.length() != 0) {
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(response);

                                    int status = Integer.parseInt(obj.getString("status"));
                                    JSONObject dataObject = obj.getJSONObject("data");

                                    if (status == 200) {
                                        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_pray_like_title))
                                                .setContentText(ViewCreateHelper.getTextString(R.string.alert_pray_like_content))
                                                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_pray_like_yes))
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        // Confirming sets the pray-store state and switches
                                                        // to the MY page before closing the dialog.
                                                        WePraySystem.setMyPrayStore();
                                                        gotoPage(WePrayItemPage.MY.getValue());
                                                        sDialog.cancel();
                                                    }
                                                })
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        queue.stop();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                }
        );
        WePraySystem.sendRequestQueue(queue, getRequest);
    }

    // Reloads the account and logs out if it no longer matches the signed-in user
    public void reGetAccount() {
        // An id of zero means no signed-in user, so no request is sent.
        if (WePraySystem.getMyId() != 0) {
            final RequestQueue queue = WePraySystem.getRequestQueue();
            GetAccountRequest getRequest = new GetAccountRequest(WePraySystem.getMyId(), Request.Method.POST, WePrayUrl.GET_ACCOUNT,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                if (response.length() != 0) {
                                    JSONObject obj = null;
                                    try {
                                        obj = new JSONObject(response);

                                        int status = 0;
                                        try {
                                            status = Integer.parseInt(obj.getString("status"));
                                            JSONObject dataObject = obj.getJSONObject("data");

                                            // The reply is stored into the current user item
                                            // first, and the two checks below then read that
                                            // updated item.
                                            WePraySystem.getMyWePrayUserItem().setMyAllInfo(status, dataObject, 1);
                                            // Logs out and shows the error dialog when the
                                            // returned account id differs from the stored id, or
                                            // when the reply carries a non-empty error message.
                                            if (WePraySystem.getMyWePrayUserItem().getAccountId() != WePraySystem.getMyId()) {
                                                WePraySystem.logout();
                                                errorAccount();
                                            }
                                            else if (!WePraySystem.getMyWePrayUserItem().getErrorMsg().isEmpty()) {
                                                WePraySystem.logout();
                                                errorAccount();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            queue.stop();
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                        }
                    }
            );
            WePraySystem.sendRequestQueue(queue, getRequest);

        }
    }
    /**
     * Shown after logout; its only button closes the dialog and finishes the app.
     */
    private void errorAccount() {
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_account_error_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_account_error_content))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_account_error_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        finishApp();
                    }
                })
                .show();
    }

}
