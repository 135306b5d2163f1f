/*
 * Hosts the user's read-only profile page and eight editor pages in one frame, and switches
 * between them with slide animations while tracking which page is showing. A tap on a profile
 * section calls an infoTo* method, which loads the matching editor's values and slides it in; back
 * actions and successful saves call the matching *BackInfo method, which slides the profile page
 * back. Editors report edits through their listeners, and an update*Info method posts them to the
 * server with Volley, then refreshes the profile view on a status of 200 or shows an error dialog
 * otherwise. Two fields are shared by every transition: bAnim, which blocks a new transition until
 * a 200 ms timer clears it, and iLevel, which setKeyBack reads to route the hardware back key. A
 * nested AsyncTask replaces the six cached profile images with fresh downloads and then reloads
 * the image pager.
 */
package com.talriro.weprayfate.view.fatemyinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;
import com.talriro.weprayfate.view.control.MyInfoControl;
import com.talriro.weprayfate.view.fateMyInfoEdit.FateMyAdvancedEditStructure;
import com.talriro.weprayfate.view.fateMyInfoEdit.FateMyBasicEditStructure;
import com.talriro.weprayfate.view.fateMyInfoEdit.FateMyImageEditStructure;
import com.talriro.weprayfate.view.fateMyInfoEdit.FateMyInterestEditStructure;
import com.talriro.weprayfate.view.fateMyInfoEdit.FateMyIntroduceEditStructure;
import com.talriro.weprayfate.view.fateMyInfoEdit.FateMyLanguageEditStructure;
import com.talriro.weprayfate.view.fateMyInfoEdit.FateMyNickMoodEditStructure;
import com.talriro.weprayfate.view.fateMyInfoEdit.FateMyPersonilityEditStructure;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every page is a child of this frame, and only one is VISIBLE at a time: the transition helpers
 * set visibility, so z-order never decides which page shows.
 */
public class FateMyInfoStructure extends WePrayFrameLayout implements FateStringRequest {

    StructureView infoMain;
    MyInfoControl myInfoControl;
    MyInfoView myInfoView;

    FateMyImageEditStructure myImageEditStructure;
    FateMyBasicEditStructure myBasicEditStructure;
    FateMyAdvancedEditStructure myAdvancedEditStructure;
    FateMyPersonilityEditStructure myPersonilityEditStructure;
    FateMyInterestEditStructure myInterestEditStructure;
    FateMyLanguageEditStructure myLanguageEditStructure;
    FateMyNickMoodEditStructure myNickMoodEditStructure;
    FateMyIntroduceEditStructure myIntroduceEditStructure;

    /**
     * Set to true at the start of each transition and cleared 200 ms later by animTask; every
     * infoTo* and *BackInfo method does nothing while it is true, so a double tap cannot start two
     * overlapping slides.
     */
    boolean bAnim = false;//防止連續動畫中

    /**
     * Created with the view, so it posts to the looper of the thread that builds this layout, and
     * animTask runs on that same thread.
     */
    Handler handler = new Handler();
    private Runnable animTask = new Runnable(){
        public void run() {
            bAnim = false;
        }
    };

    /**
     * Kept in step with iLevel: true only while iLevel is iInfoEdit and the profile page is
     * showing, false while any editor is open.
     */
    boolean bFirstLevel = true;//在清單中
    /**
     * Holds one of the constants below; setKeyBack compares it against them to pick which editor
     * to close.
     */
    private int iLevel = 0;//目前所在頁面
    /**
     * The list page uses 0 and each editor has its own value from 21 to 28; the only requirement
     * is that all nine values differ, because setKeyBack matches by equality.
     */
    private final int iInfoEdit = 0;
    private final int iInfoHeaderEdit = 21;
    private final int iInfoBasic = 22;
    private final int iInfoAdvanced = 23;
    private final int iInfoPersonility = 24;
    private final int iInfoInterest = 25;
    private final int iInfoLanguage = 26;
    private final int iInfoNickMood = 27;
    private final int iInfoIntroduction = 28;

    /**
     * Lets the owner learn that the user left the profile page through the top control's back
     * action.
     */
    public interface OnChangeListener {
        void backToMain();
    }

    private OnChangeListener onChangeListener;

    /**
     * Adds the browse page and then the eight editors, each hidden, and wires all listeners before
     * the view is used, so any editor callback finds its target already built.
     */
    public FateMyInfoStructure(Context context) {
        super(context);
        infoMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
        myInfoControl = new MyInfoControl(context);
        myInfoView = new MyInfoView(context);
        infoMain.addTop(myInfoControl);
        infoMain.addCenter(myInfoView);
        addView(infoMain);//純瀏覽畫面

        myImageEditStructure = new FateMyImageEditStructure(context);
        // Each editor starts GONE so that only infoMain shows at first; the infoTo* methods reveal
        // them one at a time.
        myImageEditStructure.setVisibility(GONE);
        addView(myImageEditStructure);//編輯照片

        myBasicEditStructure = new FateMyBasicEditStructure(context);
        myBasicEditStructure.setVisibility(GONE);
        addView(myBasicEditStructure);//編輯基本資料

        myAdvancedEditStructure = new FateMyAdvancedEditStructure(context);
        myAdvancedEditStructure.setVisibility(GONE);
        addView(myAdvancedEditStructure);//編輯進階資料

        myPersonilityEditStructure = new FateMyPersonilityEditStructure(context);
        myPersonilityEditStructure.setVisibility(GONE);
        addView(myPersonilityEditStructure);//編輯個性類型資料

        myInterestEditStructure = new FateMyInterestEditStructure(context);
        myInterestEditStructure.setVisibility(GONE);
        addView(myInterestEditStructure);//編輯興趣

        myLanguageEditStructure = new FateMyLanguageEditStructure(context);
        myLanguageEditStructure.setVisibility(GONE);
        addView(myLanguageEditStructure);//編輯語言能力

        myNickMoodEditStructure = new FateMyNickMoodEditStructure(context);
        myNickMoodEditStructure.setVisibility(GONE);
        addView(myNickMoodEditStructure);//編輯暱稱及心情

        myIntroduceEditStructure = new FateMyIntroduceEditStructure(context);
        myIntroduceEditStructure.setVisibility(GONE);
        addView(myIntroduceEditStructure);//編輯自己自我介紹

        //改變值或下一頁
        Touch();
    }

    /**
     * Links each editor's callbacks to the matching back or update method here, and links the
     * profile view's section taps to the matching infoTo* method.
     */
    private void Touch() {
        myImageEditStructure.setOnChangeListener(new FateMyImageEditStructure.OnChangeListener() {
            @Override
            public void backToInfo() {
                headerBackInfo();
            }

            @Override
            public void backToInfoWithUpdate() {
                // The image pager is reloaded before sliding back so the profile page already
                // shows the edited pictures when it appears.
                headerReload();
                headerBackInfo();
            }
        });//照片編輯跳回主頁
        myBasicEditStructure.setOnChangeListener(new FateMyBasicEditStructure.OnChangeListener() {
            @Override
            public void backToMain() {
                myBasicBackInfo();
            }

            @Override
            public void updateInfo(WePrayUserItem wePrayUserItem) {
                updateBasicInfo(wePrayUserItem);
            }
        });//基本資料編輯跳回主頁
        myAdvancedEditStructure.setOnChangeListener(new FateMyAdvancedEditStructure.OnChangeListener() {
            @Override
            public void backToMain() {
                myAdvancedBackInfo();
            }

            @Override
            public void updateInfo(WePrayUserItem wePrayUserItem)
            {
                updateAdvancedInfo(wePrayUserItem);
            }
        });//進階個人資料編輯跳回主頁
        myPersonilityEditStructure.setOnChangeListener(new FateMyPersonilityEditStructure.OnChangeListener() {
            @Override
            public void backToMain() {
                myPersonilityBackInfo();
            }

            @Override
            public void updateInfo(WePrayUserItem wePrayUserItem)
            {
                // The second argument picks the endpoint and the follow-up action in
                // updatePersonilityInfo: 1 for personality, 2 for interest, 3 for language.
                updatePersonilityInfo(wePrayUserItem,1);
            }
        });//我的個性頁面編輯跳回主頁
        myInterestEditStructure.setOnChangeListener(new FateMyInterestEditStructure.OnChangeListener() {
            @Override
            public void backToMain() {
                myInterestBackInfo();
            }

            @Override
            public void updateInfo(WePrayUserItem wePrayUserItem)
            {
                updatePersonilityInfo(wePrayUserItem,2);
            }
        });//興趣編輯頁面編輯跳回主頁
        myLanguageEditStructure.setOnChangeListener(new FateMyLanguageEditStructure.OnChangeListener() {
            @Override
            public void backToMain() {
                myLanguageBackInfo();
            }

            @Override
            public void updateInfo(WePrayUserItem wePrayUserItem)
            {
                updatePersonilityInfo(wePrayUserItem,3);
            }
        });//語言能力編輯跳回主頁
        myNickMoodEditStructure.setOnChangeListener(new FateMyNickMoodEditStructure.OnChangeListener() {
            @Override
            public void backToMain() {
                myNickMoodBackInfo();
            }

            @Override
            public void updateInfo(WePrayUserItem wePrayUserItem)
            {
                updateNickNameInfo(wePrayUserItem);
            }
        });//暱稱及心情編輯頁編輯跳回主頁
        myIntroduceEditStructure.setOnChangeListener(new FateMyIntroduceEditStructure.OnChangeListener() {
            @Override
            public void backToMain() {
                myIntroductionBackInfo();
            }

            @Override
            public void updateInfo(WePrayUserItem wePrayUserItem)
            {
                updateAboutInfo(wePrayUserItem);
            }
        });//自我介紹編輯頁編輯跳回主頁

        myInfoControl.setOnFinishListener(new MyInfoControl.OnFinishListener() {
            @Override
            public void OnBack() {
                // Resets the scroll first, so the profile page opens at its top the next time it
                // is shown.
                myInfoView.setScrollToTop();
                if(onChangeListener != null)
                    onChangeListener.backToMain();}
        });//回到MainFrameLayout
        myInfoView.setEditListener(new MyInfoView.OnEditListener() {
            @Override
            public void ImageEdit() {
                infoToHeader();
            }

            @Override
            public void NickMoodEdit() {
                infoToNickMood();
            }

            @Override
            public void IntroductionEdit() {
                infoToIntroduction();
            }

            @Override
            public void InfoBasicClick() {
                infoToMyBasic();
            }

            @Override
            public void InfoMoreClick() {
                infoToMyAdvanced();
            }

            @Override
            public void IntoPersonilityClick() {
                infoToMyPersonility();
            }

            @Override
            public void IntoInterestClick() {
               infoToMyInterest();
            }

            @Override
            public void IntoLanguageClick() {
                infoToMyLanguage();
            }
        });
    }

    /**
     * True only while the profile page is showing, so the caller can tell whether a back press
     * should leave this whole layout or only close an editor.
     */
    public boolean bFirst()
    {
        return bFirstLevel;
    }

    /**
     * Handles one back press. For editors that have a second level, the first press returns to
     * their first level and a later press closes the editor. At iLevel 0 no branch matches and
     * nothing happens.
     */
    public void setKeyBack()
    {
        if (iLevel == iInfoHeaderEdit)
        {
            // Example: while a picture is open inside the image editor, isSecLevel is true, so the
            // press only steps back inside the editor and iLevel stays 21.
            if(myImageEditStructure.isSecLevel())
            {
                myImageEditStructure.backFirstLevel();
            }
            else
            {
                headerBackInfo();
            }
        }
        else if (iLevel == iInfoBasic)
        {
            if(myBasicEditStructure.isSecLevel())
            {
                // The false argument is passed on to the basic editor's own back handling.
                myBasicEditStructure.backFirstLevel(false);
            }
            else
            {
                myBasicBackInfo();
            }
        }
        else if (iLevel == iInfoAdvanced)
        {
            if(myAdvancedEditStructure.isSecLevel())
            {
                myAdvancedEditStructure.backFirstLevel();
            }
            else
            {
                myAdvancedBackInfo();
            }
        }
        else if (iLevel == iInfoPersonility)
        {
            // The personality, language, nickname and introduction editors are closed straight
            // away, because no second level is checked for them.
            myPersonilityBackInfo();
        }
        else if (iLevel == iInfoInterest)
        {
            if(myInterestEditStructure.isSecLevel())
            {
                myInterestEditStructure.backFirstLevel();
            }
            else
            {
                myInterestBackInfo();
            }
        }
        else if (iLevel == iInfoLanguage)
        {
            myLanguageBackInfo();
        }
        else if (iLevel == iInfoNickMood)
        {
            myNickMoodBackInfo();
        }
        else if (iLevel == iInfoIntroduction)
        {
            myIntroductionBackInfo();
        }
    }

    /**
     * Unlike the other infoTo* methods, this one calls the editor's copyImage after the slide has
     * started, not a reload before it.
     */
    private void infoToHeader()
    {
        if (!bAnim) {
            pageAChangeNextB(infoMain,myImageEditStructure);
            myImageEditStructure.copyImage();
            bFirstLevel = false;
            iLevel = iInfoHeaderEdit;
        }
    }

    private void infoToNickMood()
    {
        if (!bAnim) {
            // Loads current values into the editor before it becomes visible, so the user never
            // sees values from an earlier visit.
            myNickMoodEditStructure.reloadViewValue();
            pageAChangeNextB(infoMain,myNickMoodEditStructure);
            // Both flags change only when the transition runs; if bAnim blocks it, the page and
            // flags stay as they were.
            bFirstLevel = false;
            iLevel = iInfoNickMood;
        }
    }

    private void infoToIntroduction()
    {
        if (!bAnim) {
            myIntroduceEditStructure.reloadViewValue();
            pageAChangeNextB(infoMain,myIntroduceEditStructure);
            bFirstLevel = false;
            iLevel = iInfoIntroduction;
        }
    }

    private void infoToMyBasic()
    {
        if (!bAnim) {
            myBasicEditStructure.reloadViewValue();
            pageAChangeNextB(infoMain,myBasicEditStructure);
            bFirstLevel = false;
            iLevel = iInfoBasic;
        }
    }

    private void infoToMyAdvanced()
    {
        if (!bAnim) {
            myAdvancedEditStructure.reloadViewValue();
            pageAChangeNextB(infoMain,myAdvancedEditStructure);
            bFirstLevel = false;
            iLevel = iInfoAdvanced;
        }
    }

    private void infoToMyPersonility()
    {
        if (!bAnim) {
            myPersonilityEditStructure.reloadViewValue();
            pageAChangeNextB(infoMain,myPersonilityEditStructure);
            bFirstLevel = false;
            iLevel = iInfoPersonility;
        }
    }

    private void infoToMyInterest()
    {
        if (!bAnim) {
            myInterestEditStructure.reloadViewValue();
            pageAChangeNextB(infoMain,myInterestEditStructure);
            bFirstLevel = false;
            iLevel = iInfoInterest;
        }
    }

    private void infoToMyLanguage()
    {
        if (!bAnim) {
            myLanguageEditStructure.reloadViewValue();
            pageAChangeNextB(infoMain,myLanguageEditStructure);
            bFirstLevel = false;
            iLevel = iInfoLanguage;
        }
    }

    /**
     * Each *BackInfo method mirrors an infoTo* method: it hides its own editor, shows infoMain
     * again, and resets iLevel to iInfoEdit and bFirstLevel to true. It is also ignored while
     * bAnim is set, including when a save succeeds during a slide.
     */
    private void myBasicBackInfo()
    {
        if (!bAnim) {
            pageBChangeBackA(infoMain, myBasicEditStructure);
            bFirstLevel = true;
            iLevel = iInfoEdit;
        }
    }

    private void myNickMoodBackInfo()
    {
        if (!bAnim) {
            pageBChangeBackA(infoMain, myNickMoodEditStructure);
            bFirstLevel = true;
            iLevel = iInfoEdit;
        }
    }

    private void myIntroductionBackInfo()
    {
        if (!bAnim) {
            pageBChangeBackA(infoMain, myIntroduceEditStructure);
            bFirstLevel = true;
            iLevel = iInfoEdit;
        }
    }

    private void myAdvancedBackInfo()
    {
        if (!bAnim) {
            pageBChangeBackA(infoMain, myAdvancedEditStructure);
            bFirstLevel = true;
            iLevel = iInfoEdit;
        }
    }

    private void myPersonilityBackInfo()
    {
        if (!bAnim) {
            pageBChangeBackA(infoMain, myPersonilityEditStructure);
            bFirstLevel = true;
            iLevel = iInfoEdit;
        }
    }

    private void myInterestBackInfo()
    {
        if (!bAnim) {
            pageBChangeBackA(infoMain, myInterestEditStructure);
            bFirstLevel = true;
            iLevel = iInfoEdit;
        }
    }

    private void myLanguageBackInfo()
    {
        if (!bAnim) {
            pageBChangeBackA(infoMain, myLanguageEditStructure);
            bFirstLevel = true;
            iLevel = iInfoEdit;
        }
    }

    private void headerBackInfo()
    {
        if (!bAnim) {
            pageBChangeBackA(infoMain,myImageEditStructure);
            bFirstLevel = true;
            iLevel = iInfoEdit;
        }
    }

    /**
     * Moves forward from pageA to pageB. bAnim is set and animTask is queued first, so any tap in
     * the next 200 ms is ignored. Visibility changes before each animation starts, so the page's
     * final state does not depend on the animation ever finishing.
     */
    private void pageAChangeNextB(View pageA,FrameLayout pageB)
    {
        bAnim = true;
        // Example: a slide starts at time 0; a second tap at 150 ms finds bAnim still true and is
        // dropped, and a tap at 250 ms is accepted.
        handler.postDelayed(animTask, 200);
        pageB.setVisibility(VISIBLE);
        pageB.startAnimation(WePraySystem.retreeRTL);
        pageA.setVisibility(GONE);
        pageA.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * The reverse of pageAChangeNextB: it hides the editor pageB, shows pageA again, and plays the
     * left-to-right pair of animations under the same 200 ms lock.
     */
    private void pageBChangeBackA(View pageA,FrameLayout pageB)
    {
        bAnim = true;
        handler.postDelayed(animTask, 200);
        pageB.setVisibility(GONE);
        pageB.startAnimation(WePraySystem.retreeLTR);
        pageA.setVisibility(VISIBLE);
        pageA.startAnimation(WePraySystem.mainLTR);
    }

    /**
     * Rebuilds the profile image pager so it reads the image files again.
     */
    private void headerReload()
    {
        myInfoView.reloadViewPager();
    }

    /**
     * Sends the basic fields of the given item to the server. A non-cancelable progress dialog
     * blocks input until either Volley callback cancels it. On status 200 the cached user item is
     * shown again and the basic editor closes; any other status or a network error leaves the
     * editor open and shows the not-synchronized dialog.
     */
    public void updateBasicInfo(WePrayUserItem wePrayUserItem) {
        final SweetAlertDialog  pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("").setBackgroundNull(true);
        pDialog.setCancelable(false);
        pDialog.show();
        // 取得一請求佇列
        RequestQueue queue = WePraySystem.getRequestQueue();
        String url = WePrayUrl.SET_FATE_ACCOUNT_BASIC_INFO;

        // 建立一字串請求
        updateInfoRequest request = new updateInfoRequest(wePrayUserItem,1,
                url, new Response.Listener<String>() {
            public void onResponse(String response) {
                pDialog.cancel();
                // An empty body skips parsing entirely: the progress dialog is gone, but no error
                // dialog appears and the editor stays open.
                if (!(response.isEmpty() || response.length() == 0))
                {
                    try {
                        // 取得 HTTP response StatusCode，若有需要可自行加入判斷
                        JSONObject obj = new JSONObject(response);
                        // The status arrives as a JSON string and is parsed to an int. A missing
                        // status or data key throws JSONException, which is only printed, leaving
                        // the editor open with no message.
                        int iStatus = Integer.parseInt(obj.getString("status"));
                        JSONObject jsonObject = obj.getJSONObject("data");
                        // The status and data are passed on before the 200 check, and the profile
                        // view is then refreshed from WePrayFateSystem.getMyWePrayUserItem(), not
                        // from the response object directly.
                        WePraySystem.setMyWePrayUserItem(iStatus, jsonObject);
                        if (iStatus == 200)
                        {
                            // The view is refreshed before the editor slides away, so the profile
                            // page already shows the saved values when it appears.
                            myInfoView.setInfo(WePrayFateSystem.getMyWePrayUserItem());
                            myBasicBackInfo();
                        }
                        else
                        {
                            showNotSynchronize();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                queue.stop();
            }
        }, new Response.ErrorListener() {
            // Covers transport and HTTP failures that Volley reports: the dialog closes and the
            // user is told the data did not sync, while the editor stays open for another try.
            public void onErrorResponse(VolleyError error) {
                pDialog.cancel();
                showNotSynchronize();
                queue.stop();
            }
        });
        // The send is queued after both callbacks are built, so the progress dialog is already
        // showing when any response can arrive.
        WePraySystem.sendRequestQueue(queue, request);
    }

    /**
     * Follows the same flow as updateBasicInfo for the advanced fields, and closes the advanced
     * editor on status 200.
     */
    public void updateAdvancedInfo(WePrayUserItem wePrayUserItem) {
        final SweetAlertDialog  pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("").setBackgroundNull(true);
        pDialog.setCancelable(false);
        pDialog.show();
        // 取得一請求佇列
        RequestQueue queue = WePraySystem.getRequestQueue();
        String url = WePrayUrl.SET_FATE_ACCOUNT_ADVANCED_INFO;

        // 建立一字串請求
        updateInfoAdvancedRequest request = new updateInfoAdvancedRequest(wePrayUserItem,1,
                url, new Response.Listener<String>() {
            public void onResponse(String response) {
                pDialog.cancel();
                if (!(response.isEmpty() || response.length() == 0))
                {
                    try {
                        // 取得 HTTP response StatusCode，若有需要可自行加入判斷
                        JSONObject obj = new JSONObject(response);
                        int iStatus = Integer.parseInt(obj.getString("status"));
                        JSONObject jsonObject = obj.getJSONObject("data");
                        WePraySystem.setMyWePrayUserItem(iStatus, jsonObject);
                        if (iStatus == 200)
                        {
                            myInfoView.setInfo(WePrayFateSystem.getMyWePrayUserItem());
                            myAdvancedBackInfo();
                        }
                        else
                        {
                            showNotSynchronize();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                queue.stop();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                pDialog.cancel();
                showNotSynchronize();
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, request);
    }

    /**
     * Shared by three editors. iRequest picks the endpoint and the page action that follows a
     * successful save, and it is also passed into the request object itself.
     */
    public void updatePersonilityInfo(WePrayUserItem wePrayUserItem,final int iRequest) {
        final SweetAlertDialog  pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("").setBackgroundNull(true);
        pDialog.setCancelable(false);
        pDialog.show();
        // 取得一請求佇列
        RequestQueue queue = WePraySystem.getRequestQueue();
        // Stays empty for any iRequest other than 1, 2 or 3; all three callers in Touch pass one
        // of those values.
        String url =  "";
        if (iRequest == 1)
            url = WePrayUrl.SET_FATE_ACCOUNT_PERSONILITY_INFO;
        else if (iRequest == 2)
            url = WePrayUrl.SET_FATE_ACCOUNT_INTEREST_INFO;
        else if (iRequest == 3)
            url = WePrayUrl.SET_FATE_ACCOUNT_LANGUAGE_INFO;

        // 建立一字串請求
        updateInfoPersonilityRequest request = new updateInfoPersonilityRequest(wePrayUserItem,iRequest,1,
                url, new Response.Listener<String>() {
            public void onResponse(String response) {
                pDialog.cancel();
                if (!(response.isEmpty() || response.length() == 0))
                {
                    try {
                        // 取得 HTTP response StatusCode，若有需要可自行加入判斷
                        JSONObject obj = new JSONObject(response);
                        int iStatus = Integer.parseInt(obj.getString("status"));
                        JSONObject jsonObject = obj.getJSONObject("data");
                        WePraySystem.setMyWePrayUserItem(iStatus, jsonObject);
                        if (iStatus == 200)
                        {
                            myInfoView.setInfo(WePrayFateSystem.getMyWePrayUserItem());

                            // Example: iRequest 2 (interest) only returns the interest editor to
                            // its first level, so this layout stays on the interest page with
                            // iLevel at 25; iRequest 1 and 3 slide back to the profile page.
                            if (iRequest == 1)
                                myPersonilityBackInfo();
                            else if (iRequest == 2)
                                myInterestEditStructure.backFirstLevel();
                            else if (iRequest == 3)
                                myLanguageBackInfo();
                        }
                        else
                        {
                            showNotSynchronize();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                queue.stop();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                pDialog.cancel();
                showNotSynchronize();
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, request);
    }

    /**
     * Follows the same flow as updateBasicInfo for the nickname and mood, and closes that editor
     * on status 200.
     */
    public void updateNickNameInfo(WePrayUserItem wePrayUserItem) {
        final SweetAlertDialog  pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("").setBackgroundNull(true);
        pDialog.setCancelable(false);
        pDialog.show();
        // 取得一請求佇列
        RequestQueue queue = WePraySystem.getRequestQueue();
        String url = WePrayUrl.SET_FATE_ACCOUNT_NICKANDMOOD_INFO;

        // 建立一字串請求
        updateInfoNickAndMoodRequest request = new updateInfoNickAndMoodRequest(wePrayUserItem,1,
                url, new Response.Listener<String>() {
            public void onResponse(String response) {
                pDialog.cancel();
                if (!(response.isEmpty() || response.length() == 0))
                {
                    try {
                        // 取得 HTTP response StatusCode，若有需要可自行加入判斷
                        JSONObject obj = new JSONObject(response);
                        int iStatus = Integer.parseInt(obj.getString("status"));
                        JSONObject jsonObject = obj.getJSONObject("data");
                        WePraySystem.setMyWePrayUserItem(iStatus, jsonObject);
                        if (iStatus == 200)
                        {
                            myInfoView.setInfo(WePrayFateSystem.getMyWePrayUserItem());
                            myNickMoodBackInfo();
                        }
                        else
                        {
                            showNotSynchronize();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                queue.stop();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                pDialog.cancel();
                showNotSynchronize();
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, request);
    }

    /**
     * Follows the same flow for the self-introduction text, and closes the introduction editor on
     * status 200.
     */
    public void updateAboutInfo(WePrayUserItem wePrayUserItem) {
        final SweetAlertDialog  pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("").setBackgroundNull(true);
        pDialog.setCancelable(false);
        pDialog.show();
        // 取得一請求佇列
        RequestQueue queue = WePraySystem.getRequestQueue();
        String url = WePrayUrl.SET_FATE_ACCOUNT_ABOUT_INFO;

        // 建立一字串請求
        updateInfoAboutRequest request = new updateInfoAboutRequest(wePrayUserItem,1,
                url, new Response.Listener<String>() {
            public void onResponse(String response) {
                pDialog.cancel();
                if (!(response.isEmpty() || response.length() == 0))
                {
                    try {
                        // 取得 HTTP response StatusCode，若有需要可自行加入判斷
                        JSONObject obj = new JSONObject(response);
                        int iStatus = Integer.parseInt(obj.getString("status"));
                        JSONObject jsonObject = obj.getJSONObject("data");
                        WePraySystem.setMyWePrayUserItem(iStatus, jsonObject);
                        if (iStatus == 200)
                        {
                            myInfoView.setInfo(WePrayFateSystem.getMyWePrayUserItem());
                            myIntroductionBackInfo();
                        }
                        else
                        {
                            showNotSynchronize();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                queue.stop();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                pDialog.cancel();
                showNotSynchronize();
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, request);
    }

    /**
     * Keeps the error dialog currently shown, so a repeat failure can replace it instead of
     * stacking a second one.
     */
    SweetAlertDialog notSynchronizeDialog;
    /**
     * Dismisses any earlier error dialog, then builds and shows a new one with the title and
     * message from string resources.
     */
    private void showNotSynchronize()
    {
        if (notSynchronizeDialog != null)
            notSynchronizeDialog.dismiss();
        notSynchronizeDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getTextString(R.string.alert_dialog_notSynchronize_title))
                .setContentText(getTextString(R.string.alert_dialog_notSynchronize_content));
        notSynchronizeDialog.show();
    }

    /**
     * Hands a camera bitmap to the image editor, which owns all picture editing.
     */
    public void setCameraChange(Bitmap bitmap)
    {
        myImageEditStructure.setCameraChange(bitmap);
    }

    /**
     * Only one listener is kept; a second call replaces the first, and null makes the top back
     * action only scroll to the top.
     */
    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    /**
     * Refreshes the local copies of a user's six profile images on a background thread and reloads
     * the image pager on the UI thread when finished. The progress dialog is shown at
     * construction, so the task must be built on the UI thread.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Created and shown in the constructor and cancelled in onPostExecute, so it stays up for
         * the whole download.
         */
        final SweetAlertDialog  pDialog;
        WePrayUserItem wePrayUserItem;
        public DownloadFileFromURL(WePrayUserItem wePrayUserItem) {
            this.wePrayUserItem = wePrayUserItem;
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("").setBackgroundNull(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... f_url) {
            if (wePrayUserItem != null) {
                // Removes the six fixed cache names f_0_img.jpg to f_5_img.jpg from the image
                // folder before any download starts.
                for (int i = 0; i < 6; i++) {
                    deleteOldFile("f_" + i + "_img.jpg");
                }
                // Downloads the head image and pictures P1 to P5 in turn; each getFile catches its
                // own exceptions, so a failure on one name does not stop the rest.
                getFile(wePrayUserItem.getHeadUrl());
                getFile(wePrayUserItem.getP1());
                getFile(wePrayUserItem.getP2());
                getFile(wePrayUserItem.getP3());
                getFile(wePrayUserItem.getP4());
                getFile(wePrayUserItem.getP5());
                // After the downloads, the same six names are removed from the temp image folder.
                deleteTempFile(wePrayUserItem.getHeadUrl());
                deleteTempFile(wePrayUserItem.getP1());
                deleteTempFile(wePrayUserItem.getP2());
                deleteTempFile(wePrayUserItem.getP3());
                deleteTempFile(wePrayUserItem.getP4());
                deleteTempFile(wePrayUserItem.getP5());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Runs on the UI thread after doInBackground returns, which makes it a valid place to
         * reload the pager and close the dialog.
         */
        @Override
        protected void onPostExecute(String file_url) {
            myInfoView.reloadViewPager();
            pDialog.cancel();
        }

        /**
         * Downloads one image into the image folder under the same name. An empty name is skipped.
         * The server path is built from the item's account id, the file name and the constant 4
         * passed to getFatePathImage.
         */
        private void getFile(String Filename) {
            if (!Filename.isEmpty()) {

                URLConnection conection = null;
                InputStream input = null;
                OutputStream output = null;
                try {

                    // url.openStream() below opens a second stream from the same URL; the
                    // connection here is used only for the content length and is disconnected in
                    // finally.
                    URL url = new URL(WePrayUrl.getFatePathImage(wePrayUserItem.getAccountId(), Filename, 4));
                    conection = url.openConnection();
                    conection.connect();
                    // this will be useful so that you can show a tipical 0-100%
                    // progress bar
                    int lenghtOfFile = conection.getContentLength();

                    // download the file
                    input = new BufferedInputStream(url.openStream(),
                            8192);
                    // Output stream
                    File file = new File(WePraySystem.imagePath, Filename);
                    // An existing file with this name is kept and not downloaded again; the input
                    // stream is still opened and then closed below.
                    if (!file.exists()) {
                        output = new FileOutputStream(file);

                        // Copies the stream in 1 KB chunks until read returns -1.
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;

                        // Progress is the percentage of bytes received. Example: 512 of 2048 bytes
                        // gives (512 * 100) / 2048 = 25. onProgressUpdate is empty, so nothing is
                        // drawn with it.
                        while ((count = input.read(data)) != -1) {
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
                    }
                    // Closes the input on the normal path; the finally block closes it again,
                    // which is harmless for a closed stream.
                    input.close();

                } catch (Exception e) {
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                } finally {
                    // Closes any stream that is still open after an exception and disconnects an
                    // HTTP connection, so a failed download does not hold the connection open.
                    closeQuietly(output);
                    closeQuietly(input);
                    if (conection instanceof HttpURLConnection) {
                        ((HttpURLConnection) conection).disconnect();
                    }
                }
            }
        }

        /**
         * Closes the given stream if it is not null and logs any IOException instead of throwing
         * it, so cleanup in finally cannot hide the original error.
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    Log.e("Error: ", "" + e.getMessage());
                }
            }
        }

        /**
         * Deletes the given name from the temp image folder if a file with that name exists; each
         * pass of the loop checks the same path.
         */
        private void deleteTempFile(String fileName)
        {
            for (int i = 0; i < 6; i++) {

                File fileB = new File(WePraySystem.imageTempPath, fileName);
                if (fileB.exists()) {
                    fileB.delete();
                }
            }
        }

        /**
         * Deletes the given name from the image folder if it exists, checking the same path on
         * each of the six passes.
         */
        private void deleteOldFile(String fileName)
        {
            for (int i = 0; i < 6; i++) {
                File fileB = new File(WePraySystem.imagePath,fileName);
                if (fileB.exists()) {
                    fileB.delete();
                }
            }
        }
    }
}
