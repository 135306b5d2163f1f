/*
 * Hosts the whole app UI in one screen and routes work between in-process broadcasts, a page
 * controller and system activities. onCreate binds and starts the services, registers a local
 * receiver for the page, camera, gallery, share, login, pay, QR and notification actions, and
 * reads launch extras to preset pages before building WePrayViewController. The inner receiver
 * turns each action into a page swap, a launched activity, a share request or a camera or gallery
 * request. Camera and gallery results come back through onActivityResult into a square-crop
 * overlay, whose open state (bOpenCrop) onKeyDown also reads. onDestroy undoes the binding and the
 * receiver registration made in onCreate.
 */
package com.talriro.wepray;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.edmodo.cropper.CropImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.wepray.service.WePrayForegroundService;
import com.talriro.wepray.service.WePrayNoneService;
import com.talriro.wepray.viewcontrol.WePrayViewController;
import com.talriro.wepray.wxapi.WXEntryActivity;
import com.talriro.wepray.wxapi.WXPayEntryActivity;
import com.talriro.weprayfate.WePrayFateSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Registered as WePraySystem's current activity from onCreate until onDestroy clears it.
 */
public class MainActivity extends FragmentActivity implements WeprayStringRequest {

    /**
     * Holds the bound service only between onServiceConnected and onServiceDisconnected; it is
     * null before the binding completes.
     */
    WePrayNoneService wePrayNoneService;
    Context context;
    private IWXAPI weChatApi;
    PageControlBroadcastReceiver pageControlBroadcastReceiver;
    FrameLayout fragmentMain;
    FrameLayout cropMain;
    CropImageView cropView;
    TextView imageCancel;
    TextView imageOk;
    TextView imageRadioLeft;
    TextView imageRadioRight;
    /**
     * The values and the content Uri are made in the OPEN_CAMERA branch. imageUri must keep the
     * same Uri until onActivityResult reads the captured photo back from it.
     */
    ContentValues values;
    Uri imageUri;
    /**
     * Request codes that let onActivityResult tell a camera capture from a gallery pick.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int CATEGORY_OPENABLE22=2222;
    /**
     * The image currently shown in the crop view; each rotate button replaces it with the rotated
     * copy, so rotations add up.
     */
    Bitmap resizedBitmap;
    WePrayViewController wePrayViewController;
    /**
     * Set from the "image" extra of OPEN_CAMERA and OPEN_DCIM broadcasts, or -1 when the extra is
     * absent.
     */
    private int fateImageId = -1;
    /**
     * A field initializer, so it runs when the activity object is constructed, before onCreate.
     */
    private String appKey = ViewCreateHelper.getTextString(R.string.wechat_key);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        View decorView = getWindow().getDecorView();
        int uiOptions = 0x00000500;
        decorView.setSystemUiVisibility(uiOptions);
        // With ADJUST_PAN the window shifts to keep the focused field visible above the keyboard
        // instead of being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Makes this activity reachable through WePraySystem; onDestroy sets it back to null.
        WePraySystem.setActivity(this);

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        // Binding provides the service object through connection. The extra startService makes it
        // a started service as well, so it keeps running after onDestroy unbinds.
        Intent serviceIntent = new Intent(this, WePrayNoneService.class);
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        startService(serviceIntent);

        Intent notifyServiceIntent= new Intent(this, WePrayForegroundService.class);
        startService(notifyServiceIntent);

        // Writes the current screen metrics into the DisplayMetrics object that WePraySystem hands
        // out.
        getWindowManager().getDefaultDisplay().getMetrics(WePraySystem.getDisplayMetrics());

        pageControlBroadcastReceiver = new PageControlBroadcastReceiver();

        // Each action name here must match a branch in PageControlBroadcastReceiver.onReceive; an
        // action left out of the filter never reaches the receiver.
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("PAGE_CONTROL");
        ifilter.addAction("OPEN_CAMERA");
        ifilter.addAction("OPEN_DCIM");
        ifilter.addAction("FINISH_APP");
        ifilter.addAction("PAY_MONEY");
        ifilter.addAction("SHARE");
        ifilter.addAction("LOGIN");
        ifilter.addAction("QRCODE");
        ifilter.addAction("NOTIFY_PRAY_MSG_GET");
        // Registered on the local broadcast manager, so only broadcasts sent through that same
        // manager arrive. onDestroy unregisters it.
        WePraySystem.getMyLocalBroadcastManager().registerReceiver(pageControlBroadcastReceiver, ifilter);

        fragmentMain = (FrameLayout) findViewById(R.id.wepray_main_fragment);
        Intent intent = getIntent();

        // A launch without the "BroadcastPage" extra gives -1, which is passed on to the
        // controller as the starting page. A launch with "nId" reports that id to the server.
        int temp = intent.getIntExtra("BroadcastPage", -1);
        int tempId = intent.getIntExtra("nId", -1);
        if (temp == WePrayItemPage.FATELOADING.getValue()) {
            int page = intent.getIntExtra("FriendsPage", 0);
            WePraySystem.setFriendsPage(page);
        } else if (temp == WePrayItemPage.MY.getValue()) {
            int page = intent.getIntExtra("notifyType", 0);
            // Only notifyType 7001 (order detail) and 7003 (order edit) preset a page for the
            // given orderId; any other value presets nothing.
            if (page == 7001) {
                String orderId = intent.getStringExtra("orderId");
                WePraySystem.setPrayOrderDetail(orderId);
            } else if (page == 7003) {
                String orderId = intent.getStringExtra("orderId");
                WePraySystem.setPrayOrderEdit(orderId);
            }
        }
        // A notification id of -1 means the extra was absent, and no click is reported.
        if (tempId != -1) {
            updateNotify(tempId);
        }
        // A start on a named page skips the logo page, which loads the pray types that the pray
        // loading page waits for.
        if (temp != -1) {
            WePraySystem.getPrayTypeFromServer();
        }

        // Created only after the friends or order presets and the pray-type request above have
        // run.
        wePrayViewController = new WePrayViewController(this, fragmentMain, temp);
        cropMain = (FrameLayout) findViewById(R.id.wepray_main_crop);
        WePrayFateSystem.init(this);

        //WXAPI建立publish to moment API
        weChatApi = WXAPIFactory.createWXAPI(this, appKey, true);
        weChatApi.registerApp(appKey);
    }

    /**
     * The same instance must be passed to bindService and unbindService, or the unbind fails.
     */
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            wePrayNoneService = ((WePrayNoneService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            wePrayNoneService = null;
        }
    };


    /**
     * Walks the running-service list (the limit Integer.MAX_VALUE asks for all of them) and
     * returns true on the first entry whose class name equals the given class's name; otherwise
     * false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // On a grant nothing happens here, so the action that needed the permission, such
                // as opening the camera, is not retried; the user has to trigger it again.
                if (permissions.length == 1) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // Permission is denied
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // The settings screen starts in its own task, and this activity finishes,
                        // so the user leaves the app.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else if (permissions.length == 2) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // Permission is denied
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                            && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED
                            && grantResults[4] == PackageManager.PERMISSION_GRANTED && grantResults[5] == PackageManager.PERMISSION_GRANTED) {
                        MobclickAgent.onEvent(this, "GET_PERMISSION");

                        // Either fine or coarse location permission is enough to go on with GPS.
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                ||
                                ContextCompat.checkSelfPermission(MainActivity.this,
                                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                            if (!WePraySystem.getGPSEnable()) {
                                displayPromptForEnablingGPS();
                            } else {
                                Intent gps = new Intent("GET_GPS");
                                WePraySystem.getMyLocalBroadcastManager().sendBroadcast(gps);
                            }
                        }
                    } else {
                        // Permission is denied
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * The argument is a package name. getPackageInfo throws NameNotFoundException when that
     * package is not installed, which leaves the result false.
     */
    public boolean checkInstallation(String uri) {

        boolean appInstalled = false;
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appInstalled;
    }

    /**
     * Appends the millisecond clock to the type. For example, "webpage" and 123456 give
     * "webpage123456". A null type gives only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Shows the dialog only when CAMERA is not yet granted. Confirm requests that single
     * permission with code 100, which lands in the one-permission branch of
     * onRequestPermissionsResult; cancel only closes the dialog.
     */
    private void getCameraPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            final SweetAlertDialog alertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_camera_title))
                    .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_camera_content))
                    .setCancelText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_camera_no))
                    .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_permission_camera_yes))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();

                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{android.Manifest.permission.CAMERA},
                                    100);
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    });
            // A non-cancelable dialog ignores the back key and outside touches, so one of its two
            // buttons must be pressed.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Confirm opens the system location settings and finishes this activity. Cancel shows the same
     * dialog again as long as GPS is still off, so the prompt keeps coming back until GPS is
     * enabled or confirm is pressed.
     */
    public void displayPromptForEnablingGPS() {

        final SweetAlertDialog alertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_open_location_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_open_location_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_wepray_open_location_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_open_location_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        // Finishing here means that coming back from the settings screen does not
                        // return to this activity instance.
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.cancel();
                        if (!WePraySystem.getGPSEnable()) {
                            displayPromptForEnablingGPS();
                        }
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            Bitmap photo = null;
            try {
                photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // FATE_INFO_EDIT, FATE_NEW_IMAGE, WALL, MY, SHOP and PRAY are the only pages that
            // receive a camera image.
            if (wePrayViewController.getNowFragment() == WePrayItemPage.FATE_INFO_EDIT.getValue()) {
                OpenCrop(photo);
            } else if (wePrayViewController.getNowFragment() == WePrayItemPage.FATE_NEW_IMAGE.getValue()) {
                OpenCrop(photo);
            } else if (wePrayViewController.getNowFragment() == WePrayItemPage.WALL.getValue()) {
                OpenCrop(photo);
            } else if (wePrayViewController.getNowFragment() == WePrayItemPage.MY.getValue()) {
                OpenCrop(photo);
            } else if (wePrayViewController.getNowFragment() == WePrayItemPage.SHOP.getValue()) {
                OpenCrop(photo);
            } else if (wePrayViewController.getNowFragment() == WePrayItemPage.PRAY.getValue()) {
                OpenCrop(photo);
            }

        } else if (requestCode == CATEGORY_OPENABLE22 && resultCode == Activity.RESULT_OK) {
            // A pick that returns no data intent does nothing.
            if (data != null) {
                Uri uri = data.getData();
                try {
                    InputStream in = this.getContentResolver().openInputStream(uri);
                    Bitmap photo;
                    try {
                        // decodeStream returns null for content it cannot decode, and OpenCrop
                        // then does nothing.
                        photo = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }

                    // The same six pages are checked as in the camera branch.
                    if (wePrayViewController.getNowFragment() == WePrayItemPage.FATE_INFO_EDIT.getValue()) {
                        OpenCrop(photo);
                    }else if (wePrayViewController.getNowFragment() == WePrayItemPage.FATE_NEW_IMAGE.getValue()) {
                        OpenCrop(photo);
                    } else if (wePrayViewController.getNowFragment() == WePrayItemPage.WALL.getValue()) {
                        OpenCrop(photo);
                    } else if (wePrayViewController.getNowFragment() == WePrayItemPage.MY.getValue()) {
                        OpenCrop(photo);
                    } else if (wePrayViewController.getNowFragment() == WePrayItemPage.SHOP.getValue()) {
                        OpenCrop(photo);
                    } else if (wePrayViewController.getNowFragment() == WePrayItemPage.PRAY.getValue()) {
                        OpenCrop(photo);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds the crop overlay in cropMain. A full-width crop view starts below the title bar, and
     * its height leaves a 200-pixel strip at the bottom. That strip holds four buttons, each a
     * quarter of the screen wide: rotate-left, cancel, OK and rotate-right, from left to right.
     * For example, with a width of 1080 each button is 270 wide, at left margins 0, 270, 540 and
     * 810. The fragment container is hidden while the overlay is shown.
     */
    private void OpenCrop(Bitmap bitmap) {

        if (cropMain != null && bitmap != null) {
            // Clears views left by an earlier open, so repeated opens don't stack crop views and
            // buttons.
            cropMain.removeAllViews();
            cropView = new CropImageView(this);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    WePraySystem.getDisplayWidth(), WePraySystem.getDisplayHeight() - WePraySystem.getTitleBarHeight() - 200);
            layoutParams.setMargins(0, WePraySystem.getTitleBarHeight(), 0, 0);
            cropView.setLayoutParams(layoutParams);

            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // A scale of 1.0 on both axes keeps the image at its original size.
            matrix.postScale((float) 1.0, (float) 1.0);
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);

            // A fixed 10:10 ratio keeps the crop square.
            cropView.setAspectRatio(10, 10);
            cropView.setFixedAspectRatio(true);
            cropView.setGuidelines(1);

            cropView.setImageBitmap(resizedBitmap);
            cropMain.setVisibility(View.VISIBLE);

            fragmentMain.setVisibility(View.GONE);
            cropMain.addView(cropView);
            // Stays true until cancel, OK or the back key closes the overlay.
            bOpenCrop = true;

            imageCancel = new TextView(this);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(WePraySystem.getDisplayWidth() / 4, 200);
            layoutParams1.setMargins(WePraySystem.getDisplayWidth() / 4, 0, 0, 0);
            layoutParams1.gravity = Gravity.BOTTOM;
            imageCancel.setLayoutParams(layoutParams1);
            imageCancel.setBackgroundColor(Color.WHITE);

            imageOk = new TextView(this);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(WePraySystem.getDisplayWidth() / 4, 200);
            layoutParams2.setMargins(WePraySystem.getDisplayWidth() / 2, 0, 0, 0);
            layoutParams2.gravity = Gravity.BOTTOM;
            imageOk.setLayoutParams(new FrameLayout.LayoutParams(layoutParams2));
            imageOk.setBackgroundColor(Color.WHITE);

            imageRadioLeft = new TextView(this);
            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(WePraySystem.getDisplayWidth() / 4, 200);
            layoutParams3.setMargins(0, 0, 0, 0);
            layoutParams3.gravity = Gravity.BOTTOM;
            imageRadioLeft.setLayoutParams(layoutParams3);
            imageRadioLeft.setBackgroundColor(Color.WHITE);

            imageRadioRight = new TextView(this);
            FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(WePraySystem.getDisplayWidth() / 4, 200);
            layoutParams4.setMargins(WePraySystem.getDisplayWidth() * 3 / 4, 0, 0, 0);
            layoutParams4.gravity = Gravity.BOTTOM;
            imageRadioRight.setLayoutParams(layoutParams4);
            imageRadioRight.setBackgroundColor(Color.WHITE);

            imageCancel.setText(ViewCreateHelper.getTextString(R.string.camera_cancel_bitmap));
            imageOk.setText(ViewCreateHelper.getTextString(R.string.camera_upload_bitmap));
            imageRadioLeft.setText(ViewCreateHelper.getTextString(R.string.camera_upload_radio_left));
            imageRadioRight.setText(ViewCreateHelper.getTextString(R.string.camera_upload_radio_right));

            imageCancel.setGravity(Gravity.CENTER);
            imageOk.setGravity(Gravity.CENTER);
            imageRadioLeft.setGravity(Gravity.CENTER);
            imageRadioRight.setGravity(Gravity.CENTER);

            cropMain.addView(imageCancel);
            cropMain.addView(imageOk);
            cropMain.addView(imageRadioLeft);
            cropMain.addView(imageRadioRight);

            imageCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only hides the overlay. Its views stay in cropMain until the next
                    // OpenCrop clears them.
                    cropMain.setVisibility(View.GONE);
                    fragmentMain.setVisibility(View.VISIBLE);
                    bOpenCrop = false;
                }
            });

            imageOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropMain.setVisibility(View.GONE);
                    fragmentMain.setVisibility(View.VISIBLE);
                    // Hands the square cropped area to the controller for the current page.
                    wePrayViewController.setCameraChange(cropView.getCroppedImage());

                    bOpenCrop = false;
                }
            });

            imageRadioLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rotating by -90 degrees swaps width and height, so an 800x600 image becomes
                    // 600x800. Storing the result back means the next rotation starts from it.
                    Matrix vMatrix = new Matrix();
                    vMatrix.setRotate(-90);
                    Bitmap vB2 = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), vMatrix, true);
                    cropView.setImageBitmap(vB2);
                    resizedBitmap = vB2;
                }
            });

            imageRadioRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as rotate-left, but with +90 degrees.
                    Matrix vMatrix = new Matrix();
                    vMatrix.setRotate(90);
                    Bitmap vB2 = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), vMatrix, true);
                    cropView.setImageBitmap(vB2);
                    resizedBitmap = vB2;
                }
            });
        }
    }

    /**
     * Read by onKeyDown, so that back closes the crop overlay before any page navigation happens.
     */
    boolean bOpenCrop = false;

    /**
     * The back key is always consumed. With the overlay open it only closes the overlay; otherwise
     * the controller decides what back does, and the system default of finishing the activity
     * never runs from here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!bOpenCrop) {
                wePrayViewController.setKeyBack();
            } else {
                cropMain.setVisibility(View.GONE);
                fragmentMain.setVisibility(View.VISIBLE);
                bOpenCrop = false;
            }
            return (true);
        }
        return (super.onKeyDown(keyCode, event));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the analytics onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the binding and the receiver registration made in onCreate, then clears the cache
        // and the activity reference held in WePraySystem.
        unbindService(connection);
        WePraySystem.getMyLocalBroadcastManager().unregisterReceiver(pageControlBroadcastReceiver);
        WePraySystem.deleteCache(this);
        WePraySystem.setActivity(null);
        MobclickAgent.onKillProcess(this);
        super.onDestroy();
    }

    /**
     * Has only a confirm button and cannot be cancelled, so the only way out is the move to the MY
     * page.
     */
    public void allLock (){
        final SweetAlertDialog alertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_lock_all_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_lock_all_content))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_lock_all_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        wePrayViewController.replacePage(WePrayItemPage.MY.getValue());
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Dispatches on the action name; an action that matches no branch is ignored.
     */
    public class PageControlBroadcastReceiver extends BroadcastReceiver {
        public PageControlBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "PAGE_CONTROL")) {

                // A missing page extra gives -1, and the request is ignored.
                int page = intent.getIntExtra("page", -1);
                if (page != -1) {
                    // When the id is 0, only the listed pages open in place. Any other page starts
                    // WXEntryActivity and finishes this activity.
                    if (WePraySystem.getMyId() == 0) {
                        if (page == WePrayItemPage.LOGO.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.LOGO_WEB.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.WEBAD.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.HOME.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.WALL.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.WALLLOADING.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.SHOP.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.SHOPLOADING.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.TEMPLE.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.TEMPLELOADING.getValue()) {
                            wePrayViewController.replacePage(page);
                        }else if (page == WePrayItemPage.ISSUELOADING.getValue()) {
                            wePrayViewController.replacePage(page);
                        }else if (page == WePrayItemPage.MONEY.getValue()) {
                            wePrayViewController.replacePage(page);
                        }else if (page == WePrayItemPage.MONEYLOADING.getValue()) {
                            wePrayViewController.replacePage(page);
                        }else if (page == WePrayItemPage.ISSUE.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else if (page == WePrayItemPage.NEWPRAY.getValue()) {
                            wePrayViewController.replacePage(page);
                        }else if (page == WePrayItemPage.MONEY_GUIDE.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else {
                            Intent intent2 = new Intent(MainActivity.this, WXEntryActivity.class);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.show, R.anim.dismiss);
                            finish();
                        }
                    } else if (WePraySystem.getMyWePrayUserItem().getRealStatus() == 9) {
                        if (page == WePrayItemPage.HOME.getValue() || page == WePrayItemPage.MY.getValue()) {
                            wePrayViewController.replacePage(page);
                        } else {
                            allLock ();
                        }
                    } else {
                        // Any other user gets the requested page. Going to HOME before a GPS fix
                        // is held also checks location: with permission held, the user is prompted
                        // to enable GPS, or GET_GPS is broadcast when it is already on. Without
                        // permission, nothing is requested here.
                        wePrayViewController.replacePage(page);

                        if (page == WePrayItemPage.HOME.getValue() && !WePraySystem.isbGetGps()) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    ||
                                    ContextCompat.checkSelfPermission(MainActivity.this,
                                            android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                if(!WePraySystem.getGPSEnable()) {
                                    if (ContextCompat.checkSelfPermission(MainActivity.this,
                                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                            ||
                                            ContextCompat.checkSelfPermission(MainActivity.this,
                                                    android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        displayPromptForEnablingGPS();
                                    }
                                }else {
                                    Intent gps = new Intent("GET_GPS");
                                    WePraySystem.getMyLocalBroadcastManager().sendBroadcast(gps);
                                }

                            }
                        }

                    }
                }
            } else if (Objects.equals(intent.getAction(), "OPEN_CAMERA")) {
                fateImageId = intent.getIntExtra("image", -1);
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Inserting an empty MediaStore entry yields a Uri that the camera app writes
                    // the full photo into. imageUri keeps it for onActivityResult.
                    values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "New Picture");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent2, CAMERA_REQUEST);
                } else {
                    // Without permission this only shows the prompt, and the camera is not opened
                    // after a later grant.
                    getCameraPermission();
                }
            } else if (Objects.equals(intent.getAction(), "OPEN_DCIM")) {
                fateImageId = intent.getIntExtra("image", -1);
                // The gallery pick goes through a chooser, and the result comes back under
                // CATEGORY_OPENABLE22.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(photoPickerIntent, "Select Image");
                startActivityForResult(chooserIntent,CATEGORY_OPENABLE22);

            } else if (Objects.equals(intent.getAction(), "FINISH_APP")) {
                finish();
            }else if (Objects.equals(intent.getAction(), "PAY_MONEY")) {
                Intent intent2 = new Intent(MainActivity.this, WXPayEntryActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }else if (Objects.equals(intent.getAction(), "SHARE")) {

                String url = intent.getStringExtra("url");
                String title = intent.getStringExtra("title");
                String subject = intent.getStringExtra("subject");
                Bitmap loadedImage;
                int type = intent.getIntExtra("shareType", -1);
                int logoType =  intent.getIntExtra("logoType", -1);
                // logoType 1 picks the second logo; any other value, including a missing extra,
                // keeps the first.
                loadedImage = BitmapFactory.decodeResource(getResources(), R.drawable.app_share_logo);

                if(logoType == 1){
                    loadedImage = BitmapFactory.decodeResource(getResources(), R.drawable.app_share_logo2);
                }


                // shareType 0 sends to a WeChat chat, 1 to the WeChat timeline, 2 to the Weibo app
                // and 3 to the system share chooser. Any other value does nothing, and so do types
                // 0 and 1 when WeChat is not installed.
                if (type == 0) {
                    if (weChatApi.isWXAppInstalled()) {
                        WXWebpageObject wepage = new WXWebpageObject();
                        wepage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(wepage);
                        msg.title = title;
                        msg.description = subject;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The thumbnail is the logo compressed as PNG. If it comes to 32000 bytes
                        // or more, it is compressed again at quality 10, and that second result is
                        // used whatever its size.
                        loadedImage.compress(Bitmap.CompressFormat.PNG, 50, baos);
                        msg.thumbData = baos.toByteArray();
                        if (msg.thumbData.length >= 32000) {
                            baos.reset();
                            loadedImage.compress(Bitmap.CompressFormat.PNG, 10, baos);
                            msg.thumbData = baos.toByteArray();
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The "webpage" prefix plus the clock gives each request its own
                        // transaction id.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        weChatApi.sendReq(req);
                    }
                } else if (type == 1) {
                    if (weChatApi.isWXAppInstalled()) {
                        WXWebpageObject wepage = new WXWebpageObject();
                        wepage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(wepage);
                        msg.title = title;
                        msg.description = subject;

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        loadedImage.compress(Bitmap.CompressFormat.PNG, 50, baos);
                        msg.thumbData = baos.toByteArray();
                        // Same size check as in the chat share.
                        if (msg.thumbData.length >= 32000) {
                            baos.reset();
                            loadedImage.compress(Bitmap.CompressFormat.PNG, 10, baos);
                            msg.thumbData = baos.toByteArray();
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        weChatApi.sendReq(req);

                    }
                } else if (type == 2) {
                    // If Weibo is installed, plain text is sent to that package through a chooser;
                    // otherwise its store page opens.
                    if (checkInstallation("com.sina.weibo")) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setPackage("com.sina.weibo");
                        // The text is the title, the subject and the url on three lines. A missing
                        // extra becomes the text "null" through string concatenation.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + subject + "\n" + url);


                        startActivity(Intent.createChooser(shareIntent, "选择"));
                    } else {
                        Uri uri = Uri.parse("market://details?id=com.sina.weibo");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                } else if (type == 3) {
                    // Same text as the Weibo share, but any app may take it.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + subject + "\n" + url);

                    startActivity(Intent.createChooser(sendIntent, "选择"));
                }


            } else if (Objects.equals(intent.getAction(), "LOGIN")) {

                // Unlike the PAGE_CONTROL fallback, this opens WXEntryActivity without finishing
                // this activity.
                Intent intent2 = new Intent(MainActivity.this, WXEntryActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.bottom_in , R.anim.no_move);
            }else if (Objects.equals(intent.getAction(), "QRCODE")) {
                // Scanning needs CAMERA. Without it, only the permission prompt is shown.
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent2 = new Intent(MainActivity.this, DecoderActivity.class);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                } else {
                    getCameraPermission();
                }
            } else if (Objects.equals(intent.getAction(), "NOTIFY_PRAY_MSG_GET")) {
                // Copies the five notification extras unchanged into PrayDialogActivity; missing
                // ones arrive there as null.
                String orderId = intent.getStringExtra("orderId");
                String userInfoId = intent.getStringExtra("userInfoId");
                String userHeadimgUrl = intent.getStringExtra("userHeadimgUrl");
                String userNickname = intent.getStringExtra("userNickname");
                String content = intent.getStringExtra("content");
                Intent intent2 = new Intent(MainActivity.this, PrayDialogActivity.class);
                intent2.putExtra("orderId", orderId);
                intent2.putExtra("userInfoId", userInfoId);
                intent2.putExtra("userHeadimgUrl", userHeadimgUrl);
                intent2.putExtra("userNickname", userNickname);
                intent2.putExtra("content", content);
                startActivity(intent2);
                overridePendingTransition(R.anim.scale_dialog_enter, R.anim.no_move);
            }
        }

    }

    /**
     * Posts the notification id to NOTIFY_ALERT_CLICK through updateNotifyCPRequest and ignores
     * the response body. Both success and error stop the queue obtained from WePraySystem, so that
     * queue handles no more requests afterwards.
     */
    private void updateNotify(int id) {
        final RequestQueue queue = WePraySystem.getRequestQueue();
        updateNotifyCPRequest request = new updateNotifyCPRequest(id, Request.Method.POST, WePrayUrl.NOTIFY_ALERT_CLICK,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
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
}
