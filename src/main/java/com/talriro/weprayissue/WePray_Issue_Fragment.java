/*
 * Runs a shake-to-choose screen that stacks a main view, a list view and a result dialog in one
 * FrameLayout and switches between them by visibility and animation. iNowChoice records which
 * screen is up: 0 for the main view, 1 to 4 for the list in its different modes. Picking a list
 * item with at least two entries arms shaking. A shake, from the accelerometer listener or the
 * main view's own callback, starts a temple request, vibrates and plays the shake animation, and
 * when that ends the dialog shows the result. Praying from the dialog opens the temple page only
 * after a successful reply. Leaving while a new list entry is unsaved first asks whether to keep
 * or discard it.
 */
package com.talriro.weprayissue;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayIssueItem;
import com.talriro.general.item.WePrayTempleItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.weprayissue.view.IssueDialog;
import com.talriro.weprayissue.view.IssueListStructure;
import com.talriro.weprayissue.view.IssueMainStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment shown for the ISSUE page, as reported by getPage.
 */
public class WePray_Issue_Fragment extends WePrayFragment {

    FrameLayout main;
    IssueMainStructure issueMainStructure;
    IssueListStructure issueListStructure;
    IssueDialog issueDialog;

    Context context;
    /**
     * Screen mode: 0 main view, 1 browsing the list (onShow), 2 adding new (onAdd with no item), 3
     * detail of a saved choice, 4 detail of a temporary choice. setKeyBack dispatches on it, and
     * shakes only count while it is 0.
     */
    private int iNowChoice = 0;
    /**
     * True only while the chosen item has two or more entries; both shake paths require it, and
     * exitList uses it to re-arm the main view's shake wait.
     */
    private boolean bSelect = false;
    /**
     * True from the end of a shake animation until dismissChoiceResultDialog; it blocks further
     * shakes and makes the back key open the save dialog instead of leaving.
     */
    private boolean bSelectShow = false;
    /**
     * Current choice from the list; null after a dismiss or destroy, which makes onAdd open the
     * add-new mode rather than the detail mode.
     */
    WePrayIssueItem issueItem = null;
    WePrayTempleItem templeItem = new WePrayTempleItem();
    /**
     * True when the choice came through onChoice and false for onChoiceForTemp; onAdd2 uses it to
     * pick detail mode 3 or temporary detail mode 4.
     */
    boolean bSave = false;
    /**
     * Cleared at the start of every temple request and set only by a status 200 reply, so
     * goTempleDialog ignores pray taps until the current request has succeeded.
     */
    private boolean bTempleReady = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for building the alert dialogs later, outside this callback.
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);
        // The root is a FrameLayout, so children added later draw on top; the addView order below
        // leaves the dialog topmost and the list above the main view.
        FrameLayout issueView = (FrameLayout) inflater.inflate(
                R.layout.issue_fragment, container, false);
        main = issueView;

        // The accelerometer listener is registered in onResume and unregistered in onPause.
        mSensorManager = (SensorManager) getActivity()
                .getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        issueMainStructure = new IssueMainStructure(context);
        main.addView(issueMainStructure);

        issueListStructure = new IssueListStructure(context);
        main.addView(issueListStructure);
        // The list and the dialog start hidden, so the main view (mode 0) is what the user first
        // sees.
        issueListStructure.setVisibility(View.GONE);

        issueDialog = new IssueDialog(context);
        main.addView(issueDialog);
        issueDialog.setVisibility(View.GONE);

        issueMainStructure
                .setOnChangeListener(new IssueMainStructure.OnChangeListener() {

                    @Override
                    public void onShow() {
                        // Enters browsing mode 1, slides the list up from the bottom and hides the
                        // main view.
                        iNowChoice = 1;
                        issueListStructure.setListChoice();
                        issueListStructure.setVisibility(View.VISIBLE);
                        issueMainStructure.setVisibility(View.GONE);

                        issueListStructure.startAnimation(WePraySystem.bootomToTop);
                        issueMainStructure.startAnimation(WePraySystem.noMove);
                    }

                    @Override
                    public void onAdd() {
                        // With a current choice this shows its detail as mode 3; without one it
                        // opens the list in add-new mode 2.
                        if(issueItem != null){
                            iNowChoice = 3;
                            issueListStructure.setDetailChoice();
                        } else {
                            iNowChoice = 2;
                            issueListStructure.addNewChoice();
                        }

                        issueListStructure.setVisibility(View.VISIBLE);
                        issueMainStructure.setVisibility(View.GONE);

                        issueListStructure.startAnimation(WePraySystem.bootomToTop);
                        issueMainStructure.startAnimation(WePraySystem.noMove);
                    }

                    @Override
                    public void onAdd2() {
                        // Opens the detail of the current choice as a saved one (mode 3) or as a
                        // temporary one (mode 4), depending on which list callback last set bSave.
                        if(bSave) {
                            iNowChoice = 3;
                            issueListStructure.setDetailChoice();

                            issueListStructure.setVisibility(View.VISIBLE);
                            issueMainStructure.setVisibility(View.GONE);

                            issueListStructure.startAnimation(WePraySystem.bootomToTop);
                            issueMainStructure.startAnimation(WePraySystem.noMove);
                        }
                        else {
                            iNowChoice = 4;
                            issueListStructure.setTempDetailChoice();

                            issueListStructure.setVisibility(View.VISIBLE);
                            issueMainStructure.setVisibility(View.GONE);

                            issueListStructure.startAnimation(WePraySystem.bootomToTop);
                            issueMainStructure.startAnimation(WePraySystem.noMove);
                        }
                    }

                    @Override
                    public void onExit() {
                        // Leaving for the home page passes through the unsaved-entry check in
                        // showCoverNewDialog.
                        showCoverNewDialog(WePrayItemPage.HOME.getValue());
                    }

                    @Override
                    public void onShakeFinish() {
                        // Setting bSelectShow here blocks any further shake until
                        // dismissChoiceResultDialog clears it, so one result stays on screen at a
                        // time.
                        bSelectShow = true;
                        issueDialog.setChoiceResult(issueItem);
                        issueDialog.setVisibility(View.VISIBLE);
                        issueDialog.startAnimation(WePraySystem.show);
                    }

                    @Override
                    public void onShake() {
                        // Same guard and the same three steps as the accelerometer path, so a
                        // shake reported by the view behaves like a physical shake.
                        if(bSelect && !bSelectShow && (iNowChoice == 0) && issueMainStructure.isPause()){
                            getTempleFromServer();

                            WePraySystem.setVibratorDuration(200);

                            issueMainStructure.shake();
                        }
                    }
                });

        issueListStructure.setOnChangeListener(new IssueListStructure.OnChangeListener() {

            @Override
            public void onExit() {
                exitList();
            }

            @Override
            public void onChoice(WePrayIssueItem wePrayIssueItem) {
                // A saved choice arms shaking only if it has at least two entries. For example, an
                // item with 2 entries sets bSelect and shows its type title; one with 1 entry, or
                // null, clears bSelect and the title.
                issueItem = wePrayIssueItem;
                bSave = true;
                if(issueItem != null){
                    if(wePrayIssueItem.getArrayList().size() >= 2) {
                        bSelect = true;
                        issueMainStructure.setShakeWait(true);
                        issueMainStructure.setShakeTitle(issueItem.getTypeTitle());
                    }
                    else {
                        bSelect = false;
                        issueMainStructure.setShakeWait(false);
                        issueMainStructure.setShakeTitle("");
                    }
                } else {
                    bSelect = false;
                    issueMainStructure.setShakeWait(false);
                    issueMainStructure.setShakeTitle("");
                }
            }

            @Override
            public void onChoiceForTemp(WePrayIssueItem wePrayIssueItem) {
                // Same arming rule as onChoice, but bSave is cleared so onAdd2 will open the
                // temporary detail mode 4.
                issueItem = wePrayIssueItem;
                bSave = false;
                if(issueItem != null){
                    if(wePrayIssueItem.getArrayList().size() >= 2) {
                        bSelect = true;
                        issueMainStructure.setShakeWait(true);
                        issueMainStructure.setShakeTitle(issueItem.getTypeTitle());
                    }
                    else {
                        bSelect = false;
                        issueMainStructure.setShakeWait(false);
                        issueMainStructure.setShakeTitle("");
                    }
                } else {
                    bSelect = false;
                    issueMainStructure.setShakeWait(false);
                    issueMainStructure.setShakeTitle("");
                }
            }
        });

        issueDialog.setOnChangeListener(new IssueDialog.OnChangeListener() {
            @Override
            public void onPray() {
                // Navigates to the fetched temple, but goTempleDialog returns at once while
                // bTempleReady is false.
                goTempleDialog();
            }

            @Override
            public void onExit() {
                // Closing the result dialog goes through the unsaved-entry prompt before the
                // selection state is reset.
                showSaveNewDialog();
            }
        });

        return main;
    }

    private float mLastX;
    private float mLastY;
    private float mLastZ;

    private SensorManager mSensorManager;
    double mSpeed;
    private long mLastUpdateTime;
    /**
     * Minimum gap in milliseconds between processed sensor samples; samples arriving sooner are
     * dropped.
     */
    private static final int UPTATE_INTERVAL_TIME = 70;
    /**
     * Threshold compared with mSpeed, which is the change in acceleration per millisecond
     * multiplied by 10000.
     */
    private static final int SPEED_SHRESHOLD = 1800;

    Sensor mSensor;

    private SensorEventListener SensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent mSensorEvent) {
            // The time gap is used both to throttle samples and as the divisor for the speed
            // below.
            long mCurrentUpdateTime = System.currentTimeMillis();
            long mTimeInterval = mCurrentUpdateTime - mLastUpdateTime;
            if (mTimeInterval < UPTATE_INTERVAL_TIME)
                return;
            mLastUpdateTime = mCurrentUpdateTime;

            // 获取各轴的数值
            float x = mSensorEvent.values[0];
            float y = mSensorEvent.values[1];
            float z = mSensorEvent.values[2];

            // 获取变化率
            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            float deltaZ = z - mLastZ;

            // The stored readings start at 0, so the first processed sample is measured against
            // zero; mLastUpdateTime also starts at 0, which makes that first gap huge and the
            // speed near zero.
            mLastX = x;
            mLastY = y;
            mLastZ = z;

            // Example: a change vector of (12, 12, 6) has magnitude 18; over a 100 ms gap that
            // gives 18 / 100 * 10000 = 1800, which just reaches the threshold, while (3, 4, 0),
            // magnitude 5, gives only 500.
            mSpeed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                    / mTimeInterval * 10000;
            // 达到摇动的速度

            if (mSpeed >= SPEED_SHRESHOLD && bSelect && !bSelectShow && (iNowChoice == 0) && issueMainStructure.isPause()) {
                getTempleFromServer();

                WePraySystem.setVibratorDuration(200);

                issueMainStructure.shake();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.ISSUE;
    }

    /**
     * Returns to mode 0, slides the list back down, and sets the main view's shake wait from
     * bSelect so a two-entry choice made in the list can be shaken at once.
     */
    private void exitList() {
        iNowChoice = 0;
        issueListStructure.setVisibility(View.GONE);
        issueMainStructure.setVisibility(View.VISIBLE);
        issueListStructure.startAnimation(WePraySystem.topToBottom);
        issueMainStructure.startAnimation(WePraySystem.noMove);
        if (bSelect)
            issueMainStructure.setShakeWait(true);
        else
            issueMainStructure.setShakeWait(false);

    }

    @Override
    public void setKeyBack() {
        // Back in mode 0 either leaves the page or, while a result is shown, asks about saving and
        // closes the dialog. In mode 1 the list first steps back from its second level if it is
        // there, and only then closes; modes 2 to 4 close the list directly.
        if (iNowChoice == 0) {
            if (!bSelectShow)
                showCoverNewDialog(WePrayItemPage.HOME.getValue());
            else {
                showSaveNewDialog();
            }
        } else if (iNowChoice == 1) {
            if(issueListStructure.isbFirstToSec()){
                issueListStructure.backFirstStep();
            } else {
                exitList();
            }
        } else if (iNowChoice == 2) {
            exitList();
        } else if (iNowChoice == 3) {
            exitList();
        } else if (iNowChoice == 4) {
            exitList();
        }
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    private void getTempleFromServer() {
        // Cleared first so a pray tap cannot use a temple from an earlier shake while this request
        // is in flight.
        bTempleReady = false;
        final RequestQueue queue = WePraySystem.getRequestQueue();
        final StringRequest request = new StringRequest(Request.Method.POST, WePrayUrl.GET_ISSUE_TEMPLE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply must be a JSON object holding a string "status" and an object
                        // "data". A missing "data" or a malformed body raises JSONException, which
                        // is logged, and templeItem and bTempleReady are left as they are.
                        if (!response.isEmpty() && response.length() != 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = Integer.parseInt(jsonObject.getString("status"));
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                if (status == 200) {
                                    // Only a 200 status reads data.item, replaces templeItem,
                                    // passes it to the dialog and marks it ready.
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("item");
                                    // templeItem is replaced only on status 200. Otherwise
                                    // goTempleDialog does not navigate.
                                    templeItem = new WePrayTempleItem();
                                    templeItem.setAllInfoToArray(jsonObject2);
                                    issueDialog.setChoiceResultTemple(templeItem);
                                    bTempleReady = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The queue from WePraySystem is stopped after the reply, whether or not
                        // it parsed; the error listener stops it as well.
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

    private void showCoverNewDialog(final int page) {
        // Asks only when the list holds an unsaved new entry: confirm saves it with saveTemp,
        // cancel discards it with clearNewItem, and both then go to the page. With no such entry
        // it navigates directly.
        if(issueListStructure.isNewAddExist()) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(ViewCreateHelper.getTextString(R.string.alert_saveAndIntent_title))
                    .setContentText(ViewCreateHelper.getTextString(R.string.alert_saveAndIntent_content))
                    .setCancelText(ViewCreateHelper.getTextString(R.string.alert_saveAndIntent_no))
                    .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_saveAndIntent_yes))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            issueListStructure.saveTemp();
                            gotoPage(page);
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            issueListStructure.clearNewItem();
                            gotoPage(page);
                        }
                    });
            // Not cancelable, so the user has to choose save or discard before anything else
            // happens.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        } else {
            gotoPage(page);
        }
    }

    private void showSaveNewDialog() {
        // Same keep-or-discard prompt as showCoverNewDialog, but both choices end by closing the
        // result dialog instead of changing page.
        if(issueListStructure.isNewAddExist()) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(ViewCreateHelper.getTextString(R.string.alert_saveAndDis_title))
                    .setContentText(ViewCreateHelper.getTextString(R.string.alert_saveAndDis_content))
                    .setCancelText(ViewCreateHelper.getTextString(R.string.alert_saveAndDis_no))
                    .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_saveAndDis_yes))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            issueListStructure.saveTemp();
                            dismissChoiceResultDialog();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            issueListStructure.clearNewItem();
                            dismissChoiceResultDialog();
                        }
                    });
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        } else {
            // With no unsaved entry the list is reloaded before the dialog closes; the two prompt
            // branches do not reload it here.
            issueListStructure.reloadList();
            dismissChoiceResultDialog();
        }
    }

    private void goTempleDialog() {
        // Ignores taps until the latest temple request has returned status 200.
        if (!bTempleReady)
            return;
        if(issueListStructure.isNewAddExist()) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(ViewCreateHelper.getTextString(R.string.alert_saveAndDis_title2))
                    .setContentText(ViewCreateHelper.getTextString(R.string.alert_saveAndDis_content2))
                    .setCancelText(ViewCreateHelper.getTextString(R.string.alert_saveAndDis_no2))
                    .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_saveAndDis_yes2))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            issueListStructure.saveTemp();
                            dismissChoiceResultDialog();
                            // Passes the temple id from the most recently fetched templeItem
                            // before switching to the temple page.
                            WePraySystem.setTempleAd(2010, templeItem.getTempleId());
                            gotoPage(WePrayItemPage.TEMPLE.getValue());
                            // Both prompt branches call reloadIssue after navigating; the branch
                            // with no unsaved entry reloads the list instead.
                            WePraySystem.reloadIssue();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            issueListStructure.clearNewItem();
                            issueListStructure.clearNewItem();
                            dismissChoiceResultDialog();
                            WePraySystem.setTempleAd(2010, templeItem.getTempleId());
                            gotoPage(WePrayItemPage.TEMPLE.getValue());
                            WePraySystem.reloadIssue();
                        }
                    });
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        } else {
            issueListStructure.reloadList();
            dismissChoiceResultDialog();
            WePraySystem.setTempleAd(2010, templeItem.getTempleId());
            gotoPage(WePrayItemPage.TEMPLE.getValue());
        }
    }

    /**
     * Resets the whole selection (result flag, chosen item, shake arming and title), so the next
     * shake needs a fresh choice from the list.
     */
    private void dismissChoiceResultDialog() {
        bSelectShow = false;
        issueItem = null;
        bSelect = false;
        issueMainStructure.setShakeWait(false);
        issueMainStructure.setShakeTitle("");

        issueDialog.setVisibility(View.GONE);
        issueDialog.startAnimation(WePraySystem.dismiss);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the sensor listener again here in addition to onPause, and resets the mode
        // and selection fields to their starting values.
        issueMainStructure.releaseImageAnim();
        mSensorManager.unregisterListener(SensorListener);
        iNowChoice = 0;
        bSelect = false;
        bSelectShow = false;
        issueItem = null;
        bSave = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start to analytics on a background task; onPause reports the end.
        new Mobclick(true).execute();
        // The manager is obtained in onCreateView; the listener is registered only while the
        // fragment is resumed, at game rate.
        if (mSensorManager != null)
            mSensorManager.registerListener(SensorListener, mSensor,
                    SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
        if (mSensorManager != null)
            mSensorManager.unregisterListener(SensorListener);
    }

    /**
     * One-shot AsyncTask that sends a page start when built with true and a page end when built
     * with false; the other callbacks do nothing.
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

        /**
         * Reports the page start or end to the analytics agent in a background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            if (bStart) {
                MobclickAgent.onPageStart("WePray_Issue_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePray_Issue_Fragment");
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
