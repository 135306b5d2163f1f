/*
 * Runs the account section as a stack of up to four web pages, A to D, held in one WebStructure,
 * with native overlays for Q&A, pray signs, coupons and a custom list slid in over it. The integer
 * iLevel records which web page is in front: goLoadPage pushes one level deeper when page
 * JavaScript asks, and goBackHome pops one level, both on the UI thread. The three pop menus and
 * the back key in setKeyBack act on the same level and visibility flags. Page scripts reach native
 * code through WebAppInterface, which starts payments by local broadcast, opens the image sheet
 * whose bitmap AsyncTaskSetImageFile encodes and sends back to the front page, and posts the
 * phone-code and real-name forms through Volley. Account refresh, analytics page events, version
 * checking and APK download and install complete the lifecycle.
 */
package com.talriro.wepraymy;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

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
import com.talriro.general.item.OrderPayItem;
import com.talriro.general.item.PopMenutem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.HomeControl;
import com.talriro.general.weprayUi.ShareDialog;
import com.talriro.general.weprayUi.WePrayPopMenuLayout;
import com.talriro.general.weprayUi.WebStructure;
import com.talriro.wepraymy.view.CouponListStructure;
import com.talriro.wepraymy.view.MyMainControl;
import com.talriro.wepraymy.view.custom.MyCustomStructure;
import com.talriro.wepraymy.view.qa.MyQAStructure;
import com.talriro.wepraymy.view.sign.PraySignStructure;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the account section; it also implements WeprayStringRequest so the request classes
 * it builds, such as callPhoneRequest and GetAccountRequest, can be created here.
 */
public class WePray_My_Fragment extends WePrayFragment implements WeprayStringRequest {

    /**
     * Root FrameLayout; children are added in order, so the later ones (overlays, then the pop
     * menus) draw above the web stack.
     */
    FrameLayout main;
    /**
     * One pop menu per web level: mainPopMenu for level 1, mainPopMenu2 for level 2 and
     * mainPopMenu3 for level 3; MoreClick chooses among them by iLevel.
     */
    WePrayPopMenuLayout mainPopMenu, mainPopMenu2, mainPopMenu3;
    WebStructure webStructure;
    CouponListStructure couponListStructure;
    MyQAStructure qaStructure;
    MyCustomStructure myCustomStructure;
    PraySignStructure praySignStructure;

    MyMainControl myMainControl;
    HomeControl homeControl;

    ShareDialog shareDialog;

    Context context;

    /**
     * Page paths relative to the "my/" folder, passed to WePrayUrl.getWebUrl; the two order pages
     * also get getPrayOrderPaySuccessUrl() appended.
     */
    String urlStringOrderNoPay = "item_pray_wall.html";
    String urlStringOrderEdit = "edit_pray_order.html";
    String urlStringOrderNoPayForShop = "my_shop.html?tab=1&sub=1";
    String service = "my_service.html";
    String shop_store = "my_shop.html?tab=3&sub=1";
    String shop_order = "my_shop.html";
    String my_info = "my_info.html";
    String my_pray_store = "my_pray.html?tab=2&sub=2";

    /**
     * Set whenever a page asks to pay, even if the order lock stops the broadcast, and cleared
     * again in onResume.
     */
    private boolean callPay = false;

    //main menu
    PopMenutem itemHome = new PopMenutem();
    PopMenutem itemAll = new PopMenutem();
    PopMenutem itemQA = new PopMenutem();
    PopMenutem itemVersionUpdate = new PopMenutem();
    PopMenutem itemLogout = new PopMenutem();
    /**
     * Each bOpenPopMenu flag mirrors its menu's visibility so setKeyBack can close an open menu
     * before doing anything else.
     */
    boolean bOpenPopMenu = false;

    //my level 2 menu
    PopMenutem itemService = new PopMenutem();
    boolean bOpenPopMenu2 = false;

    //my third layer menu
    PopMenutem itemServiceItem = new PopMenutem();
    boolean bOpenPopMenu3 = false;

    //status
    int iLevel = 1;
    /**
     * When true, leaving level 3 or 4 first asks for confirmation through showFinishEdit instead
     * of popping at once.
     */
    boolean needDialog = false;
    /**
     * When true, the page one level down is fully reloaded on the way back (A from level 2, B from
     * level 3) instead of being refreshed by script.
     */
    boolean needReloadP2 = false;
    /**
     * True while the real-name page is open at level 3; onResume then skips its reload so the form
     * and its chosen photos survive a trip to the camera or album.
     */
    boolean bRealEdit = false;
    /**
     * Overlay flags; each is set when its overlay slides in and cleared when it slides out, and
     * setKeyBack checks them in a fixed order.
     */
    boolean bNextCustom = false, bNextQA = false, bNextPraySign = false;
    //camera
    String userCamera = "";
    String[] photo = new String[]{"", ""};
    /**
     * A non-empty serial number routes the encoded image to the service page through
     * appReturnImgToService instead of the ID card handler.
     */
    private String cameraSN = "";

    /**
     * Recorded by callPhoneCode; registerReal refuses to post until at least one of the two is
     * non-empty.
     */
    String sPhoneCode = "", sPhone = "";
    //real name form
    String realName, idCode, identification, phoneCodeNum;
    boolean bNext = false, bMyEdit = false;
    /**
     * Passed to openCamera and openAlbum; intentToCamera resets it to 0 before each pick.
     */
    int iImageChange = 0;
    /**
     * True while the image sheet is shown, so the back key dismisses the sheet first.
     */
    boolean bSecLevel = false;

    /**
     * Shared by all AsyncTaskSetImageFile instances so only one encoding runs and shows a loading
     * dialog at a time.
     */
    boolean lock = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Activity is kept as the context for toasts, dialogs, requests and the installer
        // intent created later.
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);
        main = (FrameLayout) inflater.inflate(R.layout.my_fragment, container, false);

        /** 控制组件: home **/
        homeControl = new HomeControl(context, 3);
        /** 控制组件一 **/
        myMainControl = new MyMainControl(context);

        /** 五个载入组件 **/
        webStructure = new WebStructure(context, 5, myMainControl, homeControl);
        // Each of the five web pages gets its own bridge instance, but all of them act on this
        // fragment's shared fields.
        webStructure.setInterfaceForWebA(new WebAppInterface());
        webStructure.setInterfaceForWebB(new WebAppInterface());
        webStructure.setInterfaceForWebC(new WebAppInterface());
        webStructure.setInterfaceForWebD(new WebAppInterface());
        webStructure.setInterfaceForWebE(new WebAppInterface());


        //network
        webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("my/", "index.html"));
        //status indicate
        if(WePraySystem.getMyFragmentChange() == 1) {
            /** 载入缴费订单 **/
            webStructure.showNext(null, null, false);
            // Change code 1 advances the stack twice, to B and then to C, without animation, and
            // sets iLevel to 3 so later back steps in goBackHome match the page shown.
            webStructure.showNextToC(null, null, false);
            iLevel = 3;
            myMainControl.moreHide();
            //network
            webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("my/", urlStringOrderNoPay + WePraySystem.getPrayOrderPaySuccessUrl()));
        }else if(WePraySystem.getMyFragmentChange() == 2) {
            /** 载入商店所有订单页面 **/
            webStructure.showNext(null, null, false);
            // Codes 2, 3, 4 and 6 open a single level and load a different shop or order page into
            // B.
            iLevel = 2;
            //network
            webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("my/", urlStringOrderNoPayForShop));
        }else if(WePraySystem.getMyFragmentChange() == 3) {
            /** 载入商店 **/
            webStructure.showNext(null, null, false);
            iLevel = 2;
            //network
            webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("my/", shop_store));
        }else if(WePraySystem.getMyFragmentChange() == 4) {
            /** 载入我的商店订单 **/
            webStructure.showNext(null, null, false);
            iLevel = 2;
            //network
            webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("my/", shop_order));
        }else if(WePraySystem.getMyFragmentChange() == 5) {
            /** 载入个人资料 **/
            bMyEdit = true;
            // Code 5 sets the same flags as the "my_info" case of goLoadPage: bMyEdit keeps the
            // more button hidden and needReloadP2 reloads page A on the way back; only this case
            // animates the step.
            needReloadP2 = true;
            myMainControl.moreHide();
            iLevel = 2;
            webStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
            //network
            webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("my/", my_info));
        }else if(WePraySystem.getMyFragmentChange() == 6) {
            /** 载入祈福商店所有订单页面 **/
            webStructure.showNext(null, null, false);
            iLevel = 2;
            //network
            webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("my/", my_pray_store));
        }else if(WePraySystem.getMyFragmentChange() == 7) {
            /** 载入编辑订单 **/
            webStructure.showNext(null, null, false);
            webStructure.showNextToC(null, null, false);
            // Code 7 is laid out like code 1 but loads the order edit page into C.
            iLevel = 3;
            myMainControl.moreHide();
            //network
            webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("my/", urlStringOrderEdit + WePraySystem.getPrayOrderPaySuccessUrl()));
        }
        // For any change code outside 1 to 7 the fragment stays at level 1 with only the index
        // page loaded; the web stack is added first so every later view lies above it.
        main.addView(webStructure);

        /** 功能组件一 **/
        qaStructure = new MyQAStructure(context);
        // Each overlay starts hidden and is revealed only through pageAChangeNextB.
        qaStructure.setVisibility(View.GONE);
        main.addView(qaStructure);
        qaStructure.setOnChangeListener(new MyQAStructure.OnChangeListener() {
            @Override
            public void backToHome() {
                // The flag is cleared before sliding back, so setKeyBack does not try to close
                // this overlay a second time.
                bNextQA = false;
                pageBChangeBackA(webStructure, qaStructure);
            }
        });

        /** 功能组件二 **/
        praySignStructure = new PraySignStructure(context);
        praySignStructure.setVisibility(View.GONE);
        main.addView(praySignStructure);

        /** 功能组件三 **/
        couponListStructure = new CouponListStructure(context);
        couponListStructure.setVisibility(View.GONE);
        main.addView(couponListStructure);
        couponListStructure.setOnChangeListener(new CouponListStructure.OnChangeListener() {
            @Override
            public void OnBack() {
                // The coupon overlay shares the plain bNext flag, which setKeyBack also checks.
                bNext = false;
                pageBChangeBackA(webStructure, couponListStructure);
            }
        });

        /** 功能组件四 **/
        myCustomStructure = new MyCustomStructure(context);
        myCustomStructure.setVisibility(View.GONE);
        main.addView(myCustomStructure);
        myCustomStructure.setOnChangeListener(new MyCustomStructure.OnChangeListener() {
            @Override
            public void backToHome() {
                bNextCustom = false;
                pageBChangeBackA(webStructure, myCustomStructure);
            }
        });

        /** share dialog **/
        shareDialog = new ShareDialog(context, main);

        /** 主导组件一 **/
        myMainControl.setOnChangeListener(new MyMainControl.OnChangeListener() {
            @Override
            public void OnBack() {
                // The header back button takes the same path as the back key's final fallback and
                // as the page's goBackToHome call.
                goBackHome();//back one level
            }

            @Override
            public void MoreClick() {
                // The menu opened matches the current level; at level 4 none of the three branches
                // applies, so more does nothing.
                if(iLevel == 1) {//first layer
                    bOpenPopMenu = true;
                    mainPopMenu.setVisibility(View.VISIBLE);
                }else if(iLevel == 2) {//second layer
                    bOpenPopMenu2 = true;
                    mainPopMenu2.setVisibility(View.VISIBLE);
                }else if(iLevel == 3) {//third layer
                    bOpenPopMenu3 = true;
                    mainPopMenu3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void Alert() {

            }
        });

        //main menu list
        itemHome.setIcon(R.drawable.app_pop_icon_home);
        itemHome.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_home));

        itemAll.setIcon(R.drawable.app_pop_icon_contact);
        itemAll.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_custom_list));

        itemLogout.setIcon(R.drawable.app_pop_icon_logout);
        itemLogout.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_logout));

        itemVersionUpdate.setIcon(R.drawable.app_pop_icon_note);
        itemVersionUpdate.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_version));

        itemQA.setIcon(R.drawable.app_pop_icon_qa);
        itemQA.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_qa));

        // The add order here fixes the positions handled in menuClick below: 0 home, 1 custom
        // list, 2 Q&A, 3 version check, 4 logout.
        ArrayList<PopMenutem> arrayList = new ArrayList<PopMenutem>();
        arrayList.add(itemHome);
        arrayList.add(itemAll);
        arrayList.add(itemQA);
        arrayList.add(itemVersionUpdate);
        arrayList.add(itemLogout);
        mainPopMenu = new WePrayPopMenuLayout(context, arrayList);
        main.addView(mainPopMenu);
        mainPopMenu.setVisibility(View.GONE);
        mainPopMenu.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {

            @Override
            public void closeMenu() {
                bOpenPopMenu = false;
                mainPopMenu.setVisibility(View.GONE);
            }

            @Override
            public void menuClick(int position) {
                bOpenPopMenu = false;
                mainPopMenu.setVisibility(View.GONE);
                if (position == 0) {
                    gotoPage(WePrayItemPage.HOME.getValue());
                } else if (position == 1) {
                    bNextCustom = true;
                    pageAChangeNextB(webStructure, myCustomStructure);
                } else if (position == 2) {
                    bNextQA = true;
                    pageAChangeNextB(webStructure, qaStructure);
                } else if (position == 3) {
                    checkVersion();
                } else if (position == 4) {
                    // Logout is confirmed by a dialog before the session is cleared.
                    showFinish();
                }
            }
        });

        //service menu List
        ArrayList<PopMenutem> arrayList2 = new ArrayList<PopMenutem>();
        itemService.setIcon(R.drawable.app_pop_icon_contact);
        itemService.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_custom_service));
        arrayList2.add(itemService);
        mainPopMenu2 = new WePrayPopMenuLayout(context, arrayList2);
        main.addView(mainPopMenu2);
        mainPopMenu2.setVisibility(View.GONE);
        mainPopMenu2.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {

            @Override
            public void closeMenu() {
                bOpenPopMenu2 = false;
                mainPopMenu2.setVisibility(View.GONE);
            }

            @Override
            public void menuClick(int position) {
                bOpenPopMenu2 = false;
                mainPopMenu2.setVisibility(View.GONE);
                // The single item opens the service page in C as level 3 and hides the more button
                // there.
                if(position == 0) {//客服
                    iLevel = 3;
                    //隐藏更多
                    myMainControl.moreHide();
                    //更换页面
                    webStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                    //network
                    webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("my/", service));
                }
            }
        });

        //service menu List
        ArrayList<PopMenutem> arrayList3 = new ArrayList<PopMenutem>();
        itemServiceItem.setIcon(R.drawable.app_pop_icon_contact);
        itemServiceItem.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_custom_service2));
        arrayList3.add(itemServiceItem);
        mainPopMenu3 = new WePrayPopMenuLayout(context, arrayList3);
        main.addView(mainPopMenu3);
        mainPopMenu3.setVisibility(View.GONE);
        mainPopMenu3.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {

            @Override
            public void closeMenu() {
                bOpenPopMenu3 = false;
                mainPopMenu3.setVisibility(View.GONE);
            }

            @Override
            public void menuClick(int position) {
                bOpenPopMenu3 = false;
                mainPopMenu3.setVisibility(View.GONE);
                // Every item position runs toService in the level-3 page, since this menu has only
                // one entry.
                webStructure.loadUrlForWebC("javascript:toService()");
            }
        });

        // The receiver marks the friends alert on the home control; it is registered here and
        // unregistered in onDestroy, so the two calls must stay paired.
        receiver = new NotifyChatBroadcastReceiver();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("NOTIFY_CHAT_FRIENDS_CHANGE");
        WePraySystem.getMyLocalBroadcastManager().registerReceiver(receiver, ifilter);

        // The account is refreshed each time the view is created.
        reGetAccount();//refresh

        return main;
    }

    /**
     * Builds a type 3 order from the page's strings; Double.parseDouble throws
     * NumberFormatException if totalPrice is not numeric, before anything is sent.
     */
    private void setShopOrder(String orderId, String totalPrice, String orderDesc) {
        OrderPayItem orderPayItem = new OrderPayItem();
        orderPayItem.setOrderType(3);
        orderPayItem.setOrderId(orderId);
        orderPayItem.setProductName(orderDesc);
        orderPayItem.setTotalPrice(Double.parseDouble(totalPrice));

        callPay = true;
        // While the order lock is held nothing is stored and no PAY_MONEY broadcast goes out,
        // though callPay is still set.
        if(!WePraySystem.getOrderLock()) {
            WePraySystem.setOrderPay(orderPayItem);
            Intent pay = new Intent("PAY_MONEY");
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(pay);
        }
    }

    private class WebAppInterface extends WebStructure.WebInterface {

        @JavascriptInterface
        public void createOrder(String sn, String blessOrderId, String giftName, String giftTotalPrice) {
            OrderPayItem orderPayItem = new OrderPayItem();
            orderPayItem.setOrderType(1);
            orderPayItem.setSn(Integer.parseInt(sn));
            orderPayItem.setOrderId(blessOrderId);
            orderPayItem.setProductName(giftName);
            orderPayItem.setTotalPrice(Double.parseDouble(giftTotalPrice));

            callPay = true;
            if(!WePraySystem.getOrderLock()) {
                WePraySystem.setOrderPay(orderPayItem);
                Intent pay = new Intent("PAY_MONEY");
                WePraySystem.getMyLocalBroadcastManager().sendBroadcast(pay);
            }
        }

        @JavascriptInterface
        public void sharePray(String shareCode, String title, String subtitle) {
            sharePost(shareCode, title, subtitle);
        }

        @JavascriptInterface
        public void toMakePicture(String sn, String show){
            // show "1" asks praySign for the partial set (bShowall false); any other value, "0"
            // included, asks for all; a null show throws NullPointerException.
            if(show.equals("1")) {
                praySign(sn, false);//非全部
            } else {
                praySign(sn, true);//全部
            }
        }

        @JavascriptInterface
        public void goBackToHome(){
            goBackHome();
        }

        @JavascriptInterface
        public void intentToCamera(String id){
            // The page's id becomes the side tag and cameraSN is cleared, so the encoded result
            // goes to the ID card branch of onProgressUpdate rather than to the service page.
            userCamera = id;
            cameraSN = "";
            iImageChange = 0;

            choiceImage();
        }

        @JavascriptInterface
        public void logOut(){
            logoutApp();
        }

        @JavascriptInterface
        public void loadPage(String model, String url, String option){
            goLoadPage(model, url, option);
        }

        @JavascriptInterface
        public void recordBackPage(String url, String option){
            recordBackPageW(url, option);
        }

        @JavascriptInterface
        public void shopSetAddressDone(String status){
            // Status "200" clears needDialog so the following goBackHome pops straight away; any
            // other number shows a toast, and a non-numeric status throws NumberFormatException.
            if(Integer.parseInt(status) == 200) {
                needDialog = false;
                goBackHome();
            }else{
                Toast.makeText(context, ViewCreateHelper.getTextString(R.string.my_address_fail), Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void postStatus(String model, String status, String msg, String option) {
            // Same handling as shopSetAddressDone; model, msg and option are not read.
            if(Integer.parseInt(status) == 200) {
                needDialog = false;
                goBackHome();
            }else{
                Toast.makeText(context, ViewCreateHelper.getTextString(R.string.my_address_fail), Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void toPayShopOrder(String orderId, String totalPrice, String orderDesc) {
            setShopOrder(orderId, totalPrice, orderDesc);
        }

        @JavascriptInterface
        public void toPhoneCode(String phoneCode, String phone) {
            callPhoneCodeToShow(phoneCode, phone);
        }

        @JavascriptInterface
        public void postForm(String model, String json) {
            // Only the real-name form is handled; any other model is ignored.
            if(model.equals("my_realname"))
                callregisterReal(json);
        }

        @JavascriptInterface
        public void serviceIntentToCamera(String type, String sn) {
            // The reverse of intentToCamera: the side tag is cleared and the serial number kept,
            // so the result goes through appReturnImgToService.
            userCamera = "";
            cameraSN = sn;
            int iType = Integer.parseInt(type);
            //only type 4 opens the image picker
            if(iType == 4) {
                // For other type values the serial number is still stored, but no sheet opens.
                choiceImage();
            }
        }
    }

    /**
     * Acts only at level 3: it loads the given page into B underneath C, so popping back to level
     * 2 shows that page; at other levels the request is dropped.
     */
    private void recordBackPageW(String url, String option) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(iLevel == 3) {
                    webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("my/", url));
                }
            }
        });
    }

    /**
     * Pushes one level for a page request; model picks special handling, url is the page under
     * "my/", and option carries extra data whose form depends on the model.
     */
    private void goLoadPage(String model, String url, String option) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(iLevel == 1) {//first layer
                    // Leaving level 1 clears both edit flags; only the "my_info" case sets them
                    // again.
                    needReloadP2 = false;
                    bMyEdit = false;

                    switch (model) {
                        // These models leave the section or open the coupon overlay and return
                        // before iLevel changes, so the web stack stays at level 1.
                        case "wall_person":
                            WePraySystem.setShowDetailWall(true);
                            gotoPage(WePrayItemPage.WALL.getValue());
                            return;
                        case "app_friends":
                            gotoPage(WePrayItemPage.MY_FRIENDS.getValue());
                            return;
                        case "app_coupon":
                            bNext = true;
                            pageAChangeNextB(webStructure, couponListStructure);
                            return;
                        case "my_info":
                            bMyEdit = true;
                            needReloadP2 = true;
                            //隐藏更多
                            myMainControl.moreHide();
                            break;
                        default:
                            break;
                    }

                    // Models not returned above land here, including "my_info" after its flags are
                    // set.
                    iLevel = 2;
                    webStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                    //更換網址
                    webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("my/", url));
                }else if(iLevel == 2) {//second layer
                    switch (model) {
                        case "fate_person":
                            return;
                        case "toMoney":
                            // option must be a JSON object with string fields maintab, subtab and
                            // moneyId; moneyId must parse as an integer, and a JSONException only
                            // prints a stack trace and leaves the page unchanged.
                            if(option.isEmpty() || option.length() == 0)
                                return;

                            try {
                                JSONObject obj = new JSONObject(option);

                                String maintab = obj.getString("maintab");
                                String subtab = obj.getString("subtab");
                                int moneyId = Integer.parseInt(obj.getString("moneyId"));
                                // Money page 4, the tab pair and the id are stored in WePraySystem
                                // before switching, for the money page to read.
                                WePraySystem.setMoneyPage(4);
                                WePraySystem.setMoneyDetailList(maintab, subtab);
                                WePraySystem.setMoneyDetailId(moneyId);

                                gotoPage(WePrayItemPage.MONEY.getValue());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            return;
                        case "my_Pray_list":
                            // The more button is hidden first and shown again only when option
                            // parses to 1; for example option "1" shows it, while "0" or an empty
                            // option keeps it hidden.
                            iLevel = 3;
                            myMainControl.moreHide();
                            if(option != null && !option.isEmpty())
                                if(Integer.parseInt(option) == 1)
                                    myMainControl.moreShow();

                            //載入選單
                            webStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                            //更換網址
                            webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("my/", url));
                            return;
                        case "my_shop":
                            // A non-empty option is parsed as the shop id and passed with 1 before
                            // switching to the shop page; an empty option switches without setting
                            // an id.
                            if(option != null && !option.isEmpty())
                                WePraySystem.setShopId(Integer.parseInt(option), 1);

                            gotoPage(WePrayItemPage.SHOP.getValue());
                            return;
                        case "my_realname":
                            // bRealEdit makes onResume skip its reload while this form is open,
                            // and goBackHome clears it when leaving level 3.
                            bRealEdit = true;
                            iLevel = 3;
                            myMainControl.moreHide();
                            webStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                            //更換網址
                            webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("my/", url));
                            return;
                        case "my_edit":
                            // An edit page marks page B for reload and asks for confirmation on
                            // back, then continues to the common level-3 load below.
                            needReloadP2 = true;
                            needDialog = true;
                            break;
                        default:
                            break;

                    }

                    // Common path for level 2 models that did not return: C comes forward as level
                    // 3 with the more button hidden.
                    iLevel = 3;
                    myMainControl.moreHide();
                    webStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                    //更換網址
                    webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("my/", url));
                }else if(iLevel == 3) {//three layer
                    switch (model) {
                        case "address_edit":
                            // Any model opens D as level 4; only "address_edit" also makes the way
                            // back ask for confirmation.
                            needDialog = true;
                            break;
                    }

                    iLevel = 4;
                    //更換網址
                    webStructure.showNextToD(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                    webStructure.loadUrlForWebD(WePrayUrl.getWebUrl("my/", url));
                }
            }
        });
    }

    //go back one level, or to the home page from the first layer
    private void goBackHome() {
        // Each level has its own exit steps, and needDialog can turn a level 3 or 4 exit into a
        // confirmation dialog that repeats this call once confirmed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(iLevel == 1) {//first layer
                    // From level 1 the whole section is left for home, and the stored change code
                    // is reset through setMyFragmentChangeInit so the next creation does not
                    // reopen a deep page.
                    gotoPage(WePrayItemPage.HOME.getValue());
                    WePraySystem.setMyFragmentChangeInit();
                }else if(iLevel == 2) {//second layer
                    iLevel = 1;
                    myMainControl.moreShow();

                    //网页注销元素
                    webStructure.loadUrlForWebB("");
                    // needReloadP2 forces a full reload of A and is then cleared; otherwise A only
                    // runs its appUpdatePage script.
                    if(needReloadP2) {
                        webStructure.loadUrlForWebA("javascript:location.reload(true)");
                        needReloadP2 = false;
                    }else
                        webStructure.loadUrlForWebA("javascript:appUpdatePage()");

                    // The slide back to A runs after page B has been blanked and A's refresh
                    // requested.
                    webStructure.showBack(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                }else if(iLevel == 3) {//three layer
                    // With needDialog set nothing changes yet; confirming in showFinishEdit clears
                    // the flag and calls goBackHome again, which then takes the else branch.
                    if(needDialog) {
                        showFinishEdit();
                    }else{
                        //如有需要重新读取个人资料
                        if(needReloadP2) {
                            webStructure.loadUrlForWebB("javascript:location.reload(true)");
                            needReloadP2 = false;
                        }

                        // After "my_info" or change code 5, bMyEdit keeps the more button hidden
                        // on B; otherwise it is shown again.
                        if(!bMyEdit)
                            myMainControl.moreShow();
                        bRealEdit = false;
                        iLevel = 2;
                        //网页注销元素
                        webStructure.loadUrlForWebC("");
                        webStructure.showBackToB(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                    }
                }else if(iLevel == 4) {//four layer
                    if(needDialog) {
                        showFinishEdit();
                    }else{
                        // Returning from D always reloads C and blanks D, whatever needReloadP2
                        // holds.
                        iLevel = 3;
                        //网页注销元素
                        webStructure.loadUrlForWebC("javascript:location.reload(true)");
                        webStructure.loadUrlForWebD("");
                        webStructure.showBackToC(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                    }
                }
            }
        });
    }

    /**
     * Bridge calls arrive off the main thread, so the sheet is built on the UI thread.
     */
    private void choiceImage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }

    /**
     * Same UI-thread hand-off for the phone code request started by the page.
     */
    private void callPhoneCodeToShow(String phoneCode, String phone) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callPhoneCode(phoneCode, phone);
            }
        });
    }

    private void callregisterReal(String json) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerReal(json);
            }
        });
    }

    private void logoutApp() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFinish();
            }
        });
    }

    private SweetSheet mSweetSheetChat;
    RecyclerViewDelegate imageDelegate;
    /**
     * Shows a two-entry sheet, camera or album, over the root layout; the chosen source receives
     * iImageChange, and the picked bitmap later arrives through setCameraChange.
     */
    public void showDialog() {
        // An already visible sheet is dismissed first, so a second request replaces it instead of
        // stacking.
        if(mSweetSheetChat != null)
            if(mSweetSheetChat.isShow())
                mSweetSheetChat.dismiss();

        ArrayList<MenuEntity> list = new ArrayList<>();
        list.clear();
        MenuEntity menuEntity1 = new MenuEntity();
        menuEntity1.titleColor = ViewCreateHelper.getColor(R.color.my_dialog_txt);
        menuEntity1.title = ViewCreateHelper.getTextString(R.string.dialog_image_camera);

        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.titleColor = ViewCreateHelper.getColor(R.color.my_dialog_txt);
        menuEntity2.title = ViewCreateHelper.getTextString(R.string.dialog_image_album);

        list.add(menuEntity1);
        list.add(menuEntity2);

        imageDelegate = new RecyclerViewDelegate(false);
        mSweetSheetChat = new SweetSheet(main);
        mSweetSheetChat.setMenuList(list);
        mSweetSheetChat.setDelegate(imageDelegate);
        mSweetSheetChat.setBackgroundEffect(new BlurEffect(8));
        mSweetSheetChat.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {
                ((RecyclerViewDelegate) mSweetSheetChat.getDelegate()).notifyDataSetChanged();
                //dismiss the menu when click the item of it
                if (position == 0) {//camera
                    // Position 0 opens the camera and 1 the album; both receive the current
                    // iImageChange, which intentToCamera resets to 0.
                    openCamera(iImageChange);
                } else if (position == 1) {//album
                    openAlbum(iImageChange);
                }

                mSweetSheetChat.dismiss();
                // The flag is cleared here as well as in OnDismiss, so a pick leaves setKeyBack
                // free to handle the next back press normally.
                bSecLevel = false;
                return false;
            }
        });
        //special setting
        imageDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                // Closing the sheet without a pick also clears the flag.
                bSecLevel = false;
            }
        });
        mSweetSheetChat.show();
        // The flag is set only after show, so the back key dismisses the sheet only once it is on
        // screen.
        bSecLevel = true;
    }

    private void sharePost(final String shareCode, final String title, final String subtitle) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The share link carries the share code and WePrayUrl.router as query values;
                // title and subtitle are passed through unchanged.
                shareDialog.setShareText("http://www.share-host.example/wx/redirect/item_pray_wall.php?shareCode=" + shareCode + "&url=" + WePrayUrl.router, title, subtitle, -1);
                shareDialog.show();
            }
        });
    }

    private void praySign(final String sn, final boolean bShowall) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag stops a second request from reloading the sign overlay while it is
                // already shown.
                if(!bNextPraySign) {

                    bNextPraySign = true;

                    // Data for the serial number is requested before the slide, so the overlay
                    // fills as it comes in.
                    praySignStructure.getDateUpdate(sn, bShowall);
                    pageAChangeNextB(webStructure, praySignStructure);
                }
            }
        });
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.MY;
    }

    @Override
    public void setKeyBack() {
        // Back is handled by priority: open pop menus, the image sheet, the share dialog, then the
        // overlays, and only when none is open does the web stack pop one level.
        if(bOpenPopMenu) {
            bOpenPopMenu = false;
            mainPopMenu.setVisibility(View.GONE);
        }else if(bOpenPopMenu2) {
            bOpenPopMenu2 = false;
            mainPopMenu2.setVisibility(View.GONE);
        }else if(bOpenPopMenu3) {
            bOpenPopMenu3 = false;
            mainPopMenu3.setVisibility(View.GONE);
        }else if(bSecLevel) {
            // Dismissing the sheet here has the same effect as its OnDismiss listener.
            mSweetSheetChat.dismiss();
            bSecLevel = false;
        }else if(shareDialog.isShow()) {
            shareDialog.dismiss();
        }else if(bNextPraySign) {
            bNextPraySign = false;
            pageBChangeBackA(webStructure, praySignStructure);
        }else if(bNext) {
            bNext = false;
            pageBChangeBackA(webStructure, couponListStructure);
        }else if(bNextCustom) {
            // The custom overlay has its own levels 0 to 2; at 1 or 2 back steps inside it, and
            // only at 0 does the overlay slide out.
            if(myCustomStructure.getiNowChoiceLevel() == 0) {
                bNextCustom = false;
                pageBChangeBackA(webStructure, myCustomStructure);
            }else if(myCustomStructure.getiNowChoiceLevel() == 1) {
                myCustomStructure.backStep();
            }else if(myCustomStructure.getiNowChoiceLevel() == 2) {
                myCustomStructure.backStep();
            }
        }else if(bNextQA) {
            bNextQA = false;
            pageBChangeBackA(webStructure, qaStructure);
        }else
            goBackHome();
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {//選照片
        // Encoding runs in AsyncTaskSetImageFile off the UI thread; the result reaches the front
        // page later.
        new AsyncTaskSetImageFile(bitmap).execute();
    }

    public void showFinish() {
        // Dialog type 3 with two buttons; confirm clears the session through WePraySystem.logout
        // and then ends the app, cancel only closes the dialog.
        new SweetAlertDialog(getActivity(), 3)
                .setTitleText(ViewCreateHelper.getTextString(R.string.dialog_wepray_logout_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.dialog_wepray_logout_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.dialog_wepray_logout_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.dialog_wepray_logout_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        WePraySystem.logout();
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
     * bAnim stays true for 200 ms after each overlay transition, reset by animTask through the
     * handler.
     */
    boolean bAnim = false;
    Handler handler = new Handler();

    /**
     * Shows the second view with retreeRTL and hides the first with mainRTL; callers pass the web
     * stack first and the overlay second.
     */
    private void pageAChangeNextB(FrameLayout from, FrameLayout to) {
        bAnim = true;
        handler.postDelayed(animTask, 200);

        to.setVisibility(View.VISIBLE);
        to.startAnimation(WePraySystem.retreeRTL);
        from.setVisibility(View.GONE);
        from.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * Callers pass the same pair as to pageAChangeNextB, so here the first argument (the web
     * stack) is made visible again and the second (the overlay) is hidden; e.g.
     * pageBChangeBackA(webStructure, qaStructure) hides the Q&A overlay.
     */
    private void pageBChangeBackA(FrameLayout from, FrameLayout to) {
        bAnim = true;
        handler.postDelayed(animTask, 200);

        to.setVisibility(View.GONE);
        to.startAnimation(WePraySystem.retreeLTR);
        from.setVisibility(View.VISIBLE);
        from.startAnimation(WePraySystem.mainLTR);
    }

    /**
     * Runs 200 ms after a transition starts and clears bAnim.
     */
    private Runnable animTask = new Runnable() {
        @Override
        public void run() {
            bAnim = false;
        }
    };

    /**
     * Confirm clears needDialog and calls goBackHome again, which now pops the level; cancel keeps
     * the user on the page with needDialog still set.
     */
    public void showFinishEdit() {
        new SweetAlertDialog(getActivity(), 0)
                .setTitleText(ViewCreateHelper.getTextString(R.string.my_address_edit_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.my_address_edit_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.my_address_edit_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.my_address_edit_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        needDialog = false;
                        goBackHome();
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

    //converts the picked image to base64 and hands it to the current web page
    private class AsyncTaskSetImageFile extends AsyncTask<String, Integer, Integer> {

        /**
         * The loading dialog exists only for a task that took the lock in onPreExecute.
         */
        ProgressDialog loading;
        /**
         * Set to false in onPreExecute when another task holds the lock; doInBackground then skips
         * the work and onPostExecute returns early.
         */
        boolean shouldRun = true;
        String result = "";
        Bitmap bitmap;

        AsyncTaskSetImageFile(Bitmap source) {
            // The source is scaled to 900 by 900 whatever its shape, so a 1200 by 1600 photo is
            // stretched to a square before encoding.
            int width = 900, height = 900;
            this.bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        }

        @Override
        protected Integer doInBackground(String... param) {
            // 在here背景执行

            if (shouldRun) {
                // The string is kept in the field and publishProgress(100) carries the hand-off to
                // onProgressUpdate on the UI thread.
                result = WePraySystem.BitMapToString(bitmap);
                publishProgress(100);
            }

            return null;
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示result
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // a task refused while another converts has no loading dialog and holds no lock
            if (!shouldRun)
                return;

            // The lock is released only by the task that set it, before the dialog is dismissed.
            lock = false;

            loading.dismiss();
        }

        //onProgressUpdate方法用于更新进度信息
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The target page is chosen by iLevel at the moment of delivery: 2 sends the avatar to
            // B, 3 goes to C as an ID card picture or to service, 4 goes to D only when cameraSN
            // is set, and level 1 receives nothing.
            if (values[0] == 100) {
                if(iLevel == 2) {
                    //network
                    webStructure.loadUrlForWebB("javascript:getAvatar('" + result + "')");
                }else if(iLevel == 3){//realName
                    // For example, after intentToCamera("back") at level 3 the string goes to
                    // photo[1] and getIdCardPic gets it with "back"; later registerReal posts
                    // photo[0] and photo[1].
                    if(cameraSN.isEmpty()) {
                        if(userCamera.equals("back"))
                            photo[1] = result;
                        else
                            photo[0] = result;
                        //network
                        webStructure.loadUrlForWebC("javascript:getIdCardPic('" + result + "','" + userCamera + "')");
                    }else{
                        webStructure.loadUrlForWebC("javascript:appReturnImgToService('" + result + "','4','" + cameraSN + "')");
                    }

                }else if(iLevel == 4){
                    if(!cameraSN.isEmpty()) {
                        webStructure.loadUrlForWebD("javascript:appReturnImgToService('" + result + "','4','" + cameraSN + "')");
                    }
                }
            }
        }

        //onPreExecute用于异步处理前的操作
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so only one task at a time can take the lock.
            if (!lock) {
                lock = true;

                loading = ProgressDialog.show(context, "", "", false, false);
                loading.setCancelable(false);

            } else {
                shouldRun = false;
            }

            super.onPreExecute();
        }

    }

    //服务器: 回报电话到手机显示 step:#3-.1
    private void callPhoneCode(final String phoneCode, final String phone) {
        // The values are stored before the request, so registerReal can post them even if this
        // request fails.
        sPhoneCode = phoneCode;
        sPhone = phone;

        // Every branch of both listeners ends with queue.stop(), after the work or on empty input
        // or error.
        final RequestQueue queue = WePraySystem.getRequestQueue();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty response stops the queue without showing anything.
                if(response.isEmpty() || response.length() == 0) {
                    queue.stop();
                    return;
                }


                try {
                    JSONObject obj = new JSONObject(response);

                    int status = Integer.parseInt(obj.getString("status"));

                    // 200 shows the standard sent message; 202 and 400 show nothing; any other
                    // status shows the server's data.msg, and a missing field only prints a stack
                    // trace.
                    if(status == 200) {
                        //坡成功
                        showPhoneCodeMsg(ViewCreateHelper.getTextString(R.string.my_phonecode_content));
                    }else if(status == 202){
                        //修改过了
                    }else if(status == 400){
                        //非法
                    }else{
                        JSONObject object = obj.getJSONObject("data");
                        showPhoneCodeMsg(object.getString("msg"));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                queue.stop();
            }

        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        };
        // The code and number go to the CALL_PHONE address as a POST.
        callPhoneRequest chatTypeRequest = new callPhoneRequest(phoneCode, phone, Request.Method.POST, WePrayUrl.CALL_PHONE, listener, errorListener);
        WePraySystem.sendRequestQueue(queue, chatTypeRequest);
    }

    //服务器: 启动注册身份证资料 step:#3
    private void registerReal(String json) {
        // The form JSON needs realName, cardCategory, cardId and verificationCode; on a
        // JSONException the fields keep their earlier values, which are null on first use.
        try {
            JSONObject object = new JSONObject(json);
            realName = object.getString("realName");
            idCode = object.getString("cardCategory");
            identification = object.getString("cardId");
            phoneCodeNum =  object.getString("verificationCode");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Without a prior phone code request both fields are empty and only an error dialog shows;
        // no request is sent.
        if(sPhoneCode.isEmpty() && sPhone.isEmpty()) {
            showPhoneMsgError();
        }else {
            final RequestQueue queue = WePraySystem.getRequestQueue();
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if(response.isEmpty() || response.length() == 0) {
                        queue.stop();
                        return;
                    }

                    try {
                        JSONObject obj = new JSONObject(response);

                        int status = Integer.parseInt(obj.getString("status"));

                        // 200 and unlisted statuses show data.msg through showRealMsg, whose
                        // confirm pops a level; 204 shows it through showRealErrorMsg and stays;
                        // 202 and 400 show nothing.
                        if(status == 200) {
                            //资料传回
                            JSONObject object = obj.getJSONObject("data");
                            showRealMsg(object.getString("msg"));
                        }else if(status == 202){
                            //修改过了
                        }else if(status == 400){
                            //非法
                        }else if(status == 204){
                            JSONObject object = obj.getJSONObject("data");
                            showRealErrorMsg(object.getString("msg"));
                        }else{
                            JSONObject object = obj.getJSONObject("data");
                            showRealMsg(object.getString("msg"));
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    queue.stop();
                }

            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                }
            };

            // Both encoded photos go with the form; a side never picked is sent as an empty
            // string.
            registerRealRequest chatTypeRequest = new registerRealRequest(realName, idCode, identification,
                    sPhoneCode, sPhone, phoneCodeNum, photo[0], photo[1], Request.Method.POST, WePrayUrl.ADDREAL, listener, errorListener);
            WePraySystem.sendRequestQueue(queue, chatTypeRequest);
        }
    }

    //顯示驗證碼發送結果
    public void showPhoneCodeMsg(String msg) {
        // One-button dialog; confirming only closes it.
        new SweetAlertDialog(getActivity(), 0)
                .setTitleText(ViewCreateHelper.getTextString(R.string.my_phonecode_title))
                .setContentText(msg)
                .setConfirmText(ViewCreateHelper.getTextString(R.string.my_phonecode_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }

    //尚未取得驗證碼時的提示
    public void showPhoneMsgError() {
        // Shown when the real-name form is posted before any phone code was requested.
        new SweetAlertDialog(getActivity(), 0)
                .setTitleText(ViewCreateHelper.getTextString(R.string.my_real_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.my_phonecodeerror_content))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.my_real_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }

    //實名認證結果, 確認後返回上一層
    public void showRealMsg(String msg) {
        // Confirming calls goBackHome, so from the real-name page at level 3 the stack pops to B,
        // unless needDialog is set, in which case the confirmation dialog comes first.
        new SweetAlertDialog(getActivity(), 0)
                .setTitleText(ViewCreateHelper.getTextString(R.string.my_real_title))
                .setContentText(msg)
                .setConfirmText(ViewCreateHelper.getTextString(R.string.my_real_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        goBackHome();
                    }
                })
                .show();
    }

    //實名認證失敗
    public void showRealErrorMsg(String msg) {
        // Unlike showRealMsg, confirming only closes the dialog and keeps the form open.
        new SweetAlertDialog(getActivity(), 0)
                .setTitleText(ViewCreateHelper.getTextString(R.string.my_real_title))
                .setContentText(msg)
                .setConfirmText(ViewCreateHelper.getTextString(R.string.my_real_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }

    //network
    public void reGetAccount() {
        //刷新最新Account
        final RequestQueue queue = WePraySystem.getRequestQueue();
        // Same empty-response and stop pattern as the other requests.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(response.isEmpty() || response.length() == 0) {
                    queue.stop();
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(response);

                    try {
                        int status = Integer.parseInt(obj.getString("status"));

                        JSONObject dataObject = obj.getJSONObject("data");

                        // Status and the data object are handed together to WePraySystem; a
                        // missing status or data field skips the call and only prints a stack
                        // trace.
                        WePraySystem.setMyWePrayUserItem(status, dataObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                queue.stop();
            }

        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        };
        // The stored user id is posted to the GET_ACCOUNT address.
        GetAccountRequest getAccountStringRequest = new GetAccountRequest(WePraySystem.getMyId(), Request.Method.POST, WePrayUrl.GET_ACCOUNT, listener, errorListener);
        WePraySystem.sendRequestQueue(queue, getAccountStringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Navigation and camera state go back to level 1 defaults, so a new view starts from the
        // index page state.
        bSecLevel = false;

        iLevel = 1;
        bNextCustom = false;
        bNext = false;

        userCamera = "";
        cameraSN = "";

        // Pairs with the registration in onCreateView.
        WePraySystem.getMyLocalBroadcastManager().unregisterReceiver(receiver);//取消掉另類传送

        new WePrayFragment.Clean(context).execute();
    }

    @Override
    public void onResume() {
        super.onResume();


        // The analytics page start runs in the background; onPause sends the matching end.
        new Mobclick(true).execute();

        // Whatever a payment started, callPay is only cleared here.
        if(callPay) {
            callPay = false;
        }

        // With bRealEdit set nothing reloads, which keeps the real-name form intact after the
        // camera or album returns.
        if(!bRealEdit) {
            /** 載入WEB頁面 **/
            if(WePraySystem.getMyFragmentChange() == 1) {
                // For change code 1 the unpaid order page is loaded into C again with the current
                // pay result appended.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //更換網址
                        webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("my/", urlStringOrderNoPay + WePraySystem.getPrayOrderPaySuccessUrl()));
                    }
                });
            }else if(WePraySystem.getMyFragmentChange() == 2) {
                // Code 2 reloads B; every other code reloads C.
                webStructure.loadUrlForWebB("javascript:location.reload(true)");
            }else {
                webStructure.loadUrlForWebC("javascript:location.reload(true)");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session started in onResume.
        new Mobclick(false).execute();
    }

    /**
     * Sends the page start or end event for this fragment in the background, chosen by the
     * constructor flag.
     */
    private class Mobclick extends AsyncTask<String, Integer, String> {

        boolean bStart = false;
        Mobclick(boolean start) {
            bStart = start;
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... f_url) {
            // 在here背景执行

            if(bStart)
                MobclickAgent.onPageStart("WePray_My_Fragment");
            else
                MobclickAgent.onPageEnd("WePray_My_Fragment");

            return null;
        }

        //onProgressUpdate方法用于更新进度信息
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示result
        @Override
        protected void onPostExecute(String file_url) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    //聊天--有人加我好友
    NotifyChatBroadcastReceiver receiver;
    private class NotifyChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the friends-change action marks the alert; other actions are ignored.
            if (("NOTIFY_CHAT_FRIENDS_CHANGE").equals(intent.getAction())) {
                homeControl.setFriendsAlert();
            }
        }
    }

    /** 自动更新版本 **/
    String version;
    int code;
    /**
     * Fetches the newest version from GET_NEW_VERSION and, on status 200, hands the stored version
     * name and code to showVersionDialog.
     */
    private void checkVersion() {
        final RequestQueue queue = WePraySystem.getRequestQueue();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(response.isEmpty() || response.length() == 0) {
                    queue.stop();
                    return;
                }

                JSONArray jsonArray = null;
                try {
                    JSONObject obj = new JSONObject(response);

                    try {
                        int status = Integer.parseInt(obj.getString("status"));

                        JSONObject dataObject = obj.getJSONObject("data");

                        if(status == 200) {
                            jsonArray = dataObject.getJSONArray("item");
                            // The loop overwrites version and code on each pass, so the last array
                            // entry is the one used.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                version = jsonArray.getJSONObject(i).getString("versionName");
                                code = Integer.parseInt(jsonArray.getJSONObject(i).getString("versionCode"));
                            }
                            // The dialog opens only for status 200; other statuses end silently.
                            showVersionDialog();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                queue.stop();
            }

        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WePrayUrl.GET_NEW_VERSION, listener, errorListener);
        WePraySystem.sendRequestQueue(queue, stringRequest);
    }

    private void showVersionDialog() {
        // A null or empty version name shows nothing; a matching version code shows the up-to-date
        // dialog before any name comparison.
        if(version != null && !version.isEmpty()) {
            if(code != WePraySystem.getVersionCode()) {
                // Names are compared as integers with the dots removed; for example "1.2.3"
                // becomes 123 and "1.2.1" becomes 121.
                int newversionTemp = Integer.parseInt(version.replace(".", ""));
                int versionTemp = Integer.parseInt(WePraySystem.getVersionName().replace(".", ""));

                if(newversionTemp > versionTemp) {
                    //small updates are optional, larger ones must be installed
                    if(newversionTemp/10 <= versionTemp/10 && newversionTemp - versionTemp < 10) {
                        SweetAlertDialog alertDialog2 = new SweetAlertDialog(getActivity(), 0)
                                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_title))
                                .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_content2) + version)
                                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_yes))
                                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_no))
                                .showCancelButton(true);
                        alertDialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                        // Neither version dialog closes on outside touch or back; only its buttons
                        // end it.
                        alertDialog2.setCancelable(false);
                        alertDialog2.show();
                    }else {
                        SweetAlertDialog alertDialog2 = new SweetAlertDialog(getActivity(), 0)
                                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_title))
                                .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_content) + version)
                                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_yes))
                                .showCancelButton(false);
                        alertDialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                startDownload();
                            }
                        });
                        alertDialog2.setCancelable(false);
                        alertDialog2.show();
                    }
                }else {
                    // Reached when the codes differ but the server name is not higher; the user is
                    // told the current version is in use.
                    SweetAlertDialog alertDialog2 = new SweetAlertDialog(getActivity(), 0)
                            .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_now_title))
                            .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_now_content) + WePraySystem.getVersionName())
                            .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_now_yes))
                            .showCancelButton(false);
                    alertDialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    });
                    alertDialog2.setCancelable(false);
                    alertDialog2.show();
                }
            }else {
                SweetAlertDialog alertDialog2 = new SweetAlertDialog(getActivity(), 0)
                        .setTitleText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_now_title))
                        .setContentText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_now_content) + WePraySystem.getVersionName())
                        .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_wepray_my_version_now_yes))
                        .showCancelButton(false);
                alertDialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
                alertDialog2.setCancelable(false);
                alertDialog2.show();
            }
        }
    }

    private void startDownload() {
        // The two fixed strings differ, so the comparison is false and the APK download path is
        // the one taken.
        if("Xiaomi".equals("Google")) {
            WePraySystem.intentGooglePlay();
        }else {
            // The APK address is the getAPKFile prefix followed by the version code, so code 42
            // requests a file ending "42.apk".
            new DownloadFileFromURL().execute(WePrayUrl.getAPKFile() + code +  ".apk");
        }
    }

    private class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * The progress dialog is created in onPreExecute and updated and dismissed on the UI
         * thread.
         */
        SweetAlertDialog downloadDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dialog type 5 is shown before the download starts and cannot be cancelled, so the
            // user waits for the result.
            downloadDialog = new SweetAlertDialog(getActivity(), 5)
                    .setTitleText(ViewCreateHelper.getTextString(R.string.download_loading));
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            URLConnection conection = null;
            InputStream input = null;
            OutputStream output = null;

            try {
                URL url = new URL(f_url[0]);
                conection = url.openConnection();
                // The first connection is used for the content length; the bytes are read through
                // url.openStream.
                conection.connect();

                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                output = new FileOutputStream(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .toString() + "/wepray.apk");

                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                // closing streams
                output.close();
                input.close();

                // The thread waits 500 ms after the streams close before reporting success.
                Thread.sleep(500);

                // Returning the URL marks success; onPostExecute uses null as the failure signal.
                return f_url[0];
            } catch (Exception e) {
                // Any exception is logged and the method falls through to return null, so no
                // installer opens.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            } finally {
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
                // The finally block closes whatever was opened and disconnects HTTP connections,
                // whether or not the copy finished.
                if (conection instanceof HttpURLConnection)
                    ((HttpURLConnection) conection).disconnect();
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            // The title shows the loading text followed by the latest percentage.
            downloadDialog.setTitleText(ViewCreateHelper.getTextString(R.string.download_loading) +" " +progress[0]+ "%");
        }

        @Override
        protected void onPostExecute(String file_url) {
            downloadDialog.dismiss();
            // The dialog is dismissed in all cases, but the installer opens only after a
            // successful download.
            if (file_url == null)
                return;
            File apkfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/wepray.apk");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // On API 24 and above the file is shared through the FileProvider authority of package
            // name plus ".fileProvider" with a read grant; earlier versions use a file URI and a
            // new task flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予临时权限
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkfile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive"); // 启动安装程序
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive"); // 启动安装程序
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            // The app is finished right after the installer is launched.
            finishApp();
        }
    }

}
