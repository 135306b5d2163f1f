/*
 * Hosts the money section's web pages in one FrameLayout: a five-layer main web stack, a detail
 * web stack drawn above it, a loading cover, a customer-service view and a pop-up menu. Page
 * scripts call the two JavascriptInterface classes. These hop to the UI thread and then push
 * layers through goLoadPage or goLoadDetailPage, open the share dialog, or broadcast a repayment.
 * The back key, the title bar and the menu all unwind through goBackHome, goBackToMoneyHomeByBt
 * and detailBack. Those methods read and rewrite the shared counters iLevel and iDetailLevel and
 * the flags bDetailNext, bStartLoading, needDialog and bAddress. The page shown at start comes
 * from the page number kept in WePraySystem, so other screens and the login flow can send the user
 * back to a chosen page.
 */
package com.talriro.wepraymoney;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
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
import com.talriro.general.item.OrderPayItem;
import com.talriro.general.item.PopMenutem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.spinkit.style.FadingCircle;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.ShareDialog;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayPopMenuLayout;
import com.talriro.general.weprayUi.WebStructure;
import com.talriro.wepraymoney.custom.MoneyCustomStructure;

import java.util.ArrayList;

public class WePray_Money_Fragment extends WePrayFragment implements WeprayStringRequest {
    Context context;
    /**
     * Title bar; its OnBack runs goBackHome and its MoreClick opens the pop-up menu.
     */
    MoneyMainControl control;
    /**
     * Bottom tab bar whose three buttons switch layer A between the borrow, pay and my pages.
     */
    MoneyBottomControl moneyBottomControl;
    FrameLayout main;
    /**
     * Main stack: layers A to E hold successive pages, and iLevel says which one is showing.
     */
    WebStructure webStructure;
    /**
     * Detail stack shown above the main one for item detail pages; iDetailLevel tracks its layers
     * A and B.
     */
    WebStructure webDetailStructure;
    FadingCircle fadingCircle;
    /**
     * Full-screen cover with a spinner, shown while a detail page loads and when leaving for the
     * game page.
     */
    StructureView coveryView;
    ProgressBar progressBar;
    FrameLayout webCovery;
    WePrayPopMenuLayout mainPopMenu;
    PopMenutem itemHome = new PopMenutem();
    PopMenutem itemMoneyHome = new PopMenutem();
    PopMenutem itemGuide = new PopMenutem();
    PopMenutem itemCustom = new PopMenutem();
    ShareDialog shareDialog;
    MoneyCustomStructure moneyCustomStructure;
    /**
     * True while customer service has replaced the main pages; setKeyBack sends the back key to it
     * then.
     */
    boolean bNextCustom = false;

    /**
     * Mirrors whether mainPopMenu is visible, so the back key closes the menu before doing
     * anything else.
     */
    boolean bOpenPopMenu = false;

    /**
     * Relative page names joined onto a web root by WePrayUrl.getWebUrl; for example my_detail
     * with tab values "1" and "3" builds "my.html?maintab=1&subtab=3".
     */
    String pay = "pay.html";
    String my = "my.html";
    String my_detail = "my.html?";
    String my_detail_p1 = "maintab=";
    String my_detail_p2 = "&subtab=";
    String detail = "item_detail.html?moneyId=";
    String share = "money_share.html?shareCode=";
    String shareUrl = WePrayUrl.getWebUrl("app/", share);
    /**
     * True while layer A shows the pay or my page; goBackHome then reloads the borrow index
     * instead of leaving the section.
     */
    boolean bNextDetail = false;
    /**
     * Index of the bottom tab last opened: 0 borrow, 1 pay, 2 my.
     */
    int iMoneyIndex = 0;
    /**
     * Depth in the main stack, from 1 (layer A) to 5 (layer E); goLoadPage raises it by one,
     * goBackHome lowers it by one, and goBackToMoneyHomeByBt resets it to 1.
     */
    int iLevel = 1;
    /**
     * Depth in the detail stack, 1 or 2; only goLoadDetailPage's default case raises it and only
     * goBackHome lowers it.
     */
    int iDetailLevel = 1;
    /**
     * Id handed over by the last moneyShare call; doShare reports it to the share counter, and it
     * stays "0" until a page sends one.
     */
    String ShareMoneyId = "0";

    /**
     * True while layer D or E shows an address page from my/, so stepping back out of layer D
     * restores the pay title.
     */
    private boolean bAddress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Set first because every view built below takes this context.
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), true);

        main = (FrameLayout) inflater.inflate(R.layout.money_fragment, container, false);

        control = new MoneyMainControl(context);
        moneyBottomControl = new MoneyBottomControl(context);

        // The same bridge class is given to all five layers, so any main page can call loadPage,
        // moneyShare, shopSetAddressDone or moneyPayBack.
        webStructure = new WebStructure(context, 3, control, moneyBottomControl);
        webStructure.setInterfaceForWebA(new WebAppInterface());
        webStructure.setInterfaceForWebB(new WebAppInterface());
        webStructure.setInterfaceForWebC(new WebAppInterface());
        webStructure.setInterfaceForWebD(new WebAppInterface());
        webStructure.setInterfaceForWebE(new WebAppInterface());
        webStructure.setLoading(false);
        webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", "index.html"));

        // Children are added in z-order: main stack, detail stack, loading cover, customer
        // service, then the pop-up menu, so later views draw over earlier ones when visible.
        main.addView(webStructure);

        // web detail
        webDetailStructure = new WebStructure(context, 2);
        // Detail pages get their own bridge, whose loadPage drives the detail stack and which adds
        // goBackToHome.
        webDetailStructure.setInterfaceForWebA(new WebAppInterfaceDetail());
        webDetailStructure.setInterfaceForWebB(new WebAppInterfaceDetail());
        webDetailStructure.setInterfaceForWebC(new WebAppInterfaceDetail());
        webDetailStructure.setInterfaceForWebD(new WebAppInterfaceDetail());
        webDetailStructure.setInterfaceForWebE(new WebAppInterfaceDetail());
        main.addView(webDetailStructure);
        webDetailStructure.setVisibility(View.GONE);

        shareDialog = new ShareDialog(context, main);

        webCovery = new FrameLayout(context);
        FrameLayout.LayoutParams coveryParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webCovery.setLayoutParams(coveryParams);
        ViewCreateHelper.setBgColor(webCovery, R.color.web_cover_bg);

        // The cover wraps webCovery, which carries the cover color and the spinner added below.
        coveryView = new StructureView(context, StructureView.FULLWITHALL);
        coveryView.addCenter(webCovery);
        main.addView(coveryView);
        coveryView.setVisibility(View.GONE);

        // Customer service replaces the main pages until its back button or key leaves it.
        moneyCustomStructure = new MoneyCustomStructure(context);
        moneyCustomStructure.setVisibility(View.GONE);
        main.addView(moneyCustomStructure);
        moneyCustomStructure.setOnChangeListener(new MoneyCustomStructure.OnChangeListener() {
            @Override
            public void backToHome() {
                // Leaving by the view's own back button clears bNextCustom before the main stack
                // slides back in, as the back key does in setKeyBack.
                bNextCustom = false;
                pageBChangeBackA(webStructure, moneyCustomStructure);
            }
        });

        progressBar = new ProgressBar(context);
        // The spinner is a square one fifteenth of the display width, for example 72 by 72 pixels
        // on a 1080-pixel-wide display, centered in the cover.
        FrameLayout.LayoutParams progressBarParam = new FrameLayout.LayoutParams(
                WePraySystem.getDisplayWidth() / 15, WePraySystem.getDisplayWidth() / 15);
        progressBarParam.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarParam);

        fadingCircle = new FadingCircle();
        fadingCircle.setColor(ViewCreateHelper.getColor(R.color.web_cover_loading));
        progressBar.setIndeterminateDrawable(fadingCircle);
        webCovery.addView(progressBar);

        // Start page from WePraySystem.getMoneyPage(): 0 borrow, 1 pay, 2 my, 3 reopens the stored
        // detail URL, 4 opens the my page at the stored tabs with the stored item's detail on top,
        // and 5 opens borrow with that detail on top. Any other value keeps only the index loaded
        // above.
        if(WePraySystem.getMoneyPage() == 0){
            pageMoney();
        }else if(WePraySystem.getMoneyPage() == 1){
            pagePay();
        }else if(WePraySystem.getMoneyPage() == 2){
            pageMy();
        }else if(WePraySystem.getMoneyPage() == 3){
            // gotoDetailNoAnim shows the detail at once instead of after gotoDetail's two-second
            // wait; page 3 is the value goLoadDetailPage's login branch stores.
            gotoDetailNoAnim(WePraySystem.getMoneyDetailUrl(), "");
        }else if(WePraySystem.getMoneyPage() == 4){
            pageMyDetailList(WePraySystem.getMoneyDetailList1(), WePraySystem.getMoneyDetailList2());
            gotoDetailNoAnim(detail+WePraySystem.getMoneyDetailId(), "");
        }else if(WePraySystem.getMoneyPage() == 5){
            pageMoney();
            gotoDetailNoAnim(detail+WePraySystem.getMoneyDetailId(), "");
        }

        control.setOnChangeListener(new MoneyMainControl.OnChangeListener() {
            @Override
            public void OnBack() {
                goBackHome();
            }

            @Override
            public void MoreClick() {
                bOpenPopMenu = true;
                mainPopMenu.setVisibility(View.VISIBLE);
            }
        });

        moneyBottomControl.setOnChangeListener(new MoneyBottomControl.OnChangeListener() {
            @Override
            public void borrow() {
                pageMoney();
            }

            @Override
            public void pay() {
                pagePay();
            }

            @Override
            public void my() {
                pageMy();
            }
        });

        itemHome.setIcon(R.drawable.app_pop_icon_home);
        itemHome.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_home));
        itemMoneyHome.setIcon(R.drawable.app_pop_icon_card);
        itemMoneyHome.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_money_home));
        itemGuide.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_money_guide));
        itemGuide.setIcon(R.drawable.app_pop_icon_note);
        itemCustom.setIcon(R.drawable.app_pop_icon_contact);
        itemCustom.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_custom_list));

        ArrayList<PopMenutem> menuItems = new ArrayList<PopMenutem>();
        menuItems.add(itemHome);
        menuItems.add(itemMoneyHome);
        menuItems.add(itemGuide);
        menuItems.add(itemCustom);

        mainPopMenu = new WePrayPopMenuLayout(context, menuItems);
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

                // Positions follow the order the items were added to menuItems: home, money home,
                // guide, customer service.
                if(position == 0){
                    gotoPage(WePrayItemPage.HOME.getValue());
                }else if(position == 1){
                    if(iLevel > 1){
                        goBackToMoneyHomeByBt();
                    }
                    webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", "index.html"));
                    control.setTitleInit();
                    bNextDetail = false;
                    iMoneyIndex = 0;
                }else if(position == 2) {
                    gotoPage(WePrayItemPage.MONEY_GUIDE.getValue());
                }else if(position == 3) {
                    // Marks customer service as open so the back key is routed to it.
                    bNextCustom = true;
                    pageAChangeNextB(webStructure, moneyCustomStructure);
                }
            }
        });
        shareDialog.setOnChangeListener(new ShareDialog.OnChangeListener() {
            @Override
            public void OnDismiss() {

            }

            @Override
            public void doShare(String center, String title, String shareContent, int type) {
                // Only the count request is sent here; the share arguments are not used.
                shareCount(ShareMoneyId);
            }
        });

        return main;
    }

    /**
     * Unwinds any pushed layers first so layer A is visible, then loads the borrow index;
     * bNextDetail false means back from the index leaves the section.
     */
    private void pageMoney(){
        if(iLevel > 1){
            goBackToMoneyHomeByBt();
        }

        webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", "index.html"));
        control.setTitle(ViewCreateHelper.getTextString(R.string.money_control_borrow));
        bNextDetail = false;
        iMoneyIndex = 0;
    }

    /**
     * A user id of 0 is treated as not logged in: login opens on the MY page, and money page 0 is
     * stored so the return lands on borrow, not pay.
     */
    private void pagePay(){
        if(WePraySystem.getMyId() == 0) {
            WePraySystem.setLoginAd(WePrayItemPage.MONEY);
            WePraySystem.setMoneyPage(0);
            gotoPage(WePrayItemPage.MY.getValue());
        }else {
            if(iLevel > 1){
                goBackToMoneyHomeByBt();
            }

            webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", pay));
            control.setTitle(ViewCreateHelper.getTextString(R.string.money_control_pay));
            bNextDetail = true;
            iMoneyIndex = 1;
        }
    }

    /**
     * Same login check and flow as pagePay, for the my page.
     */
    private void pageMy(){
        if(WePraySystem.getMyId() == 0) {
            WePraySystem.setLoginAd(WePrayItemPage.MONEY);
            WePraySystem.setMoneyPage(0);
            gotoPage(WePrayItemPage.MY.getValue());
        }else {
            if(iLevel > 1){
                goBackToMoneyHomeByBt();
            }

            webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", my));
            control.setTitle(ViewCreateHelper.getTextString(R.string.money_control_my));
            bNextDetail = true;
            iMoneyIndex = 2;
        }
    }

    /**
     * Used only at start for page 4; both tab values come from WePraySystem and are placed into
     * the query unchanged.
     */
    private void pageMyDetailList(String list1, String list2){
        if(iLevel > 1){
            goBackToMoneyHomeByBt();
        }

        webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", my_detail+my_detail_p1+list1+my_detail_p2+list2));
        control.setTitle(ViewCreateHelper.getTextString(R.string.money_control_my));
        bNextDetail = true;
        iMoneyIndex = 2;
    }

    /**
     * Bridge for the main stack's pages. Script calls arrive off the UI thread, so each method
     * passes its work to the UI thread, directly or through goLoadPage and goBackHome.
     */
    private class WebAppInterface extends WebStructure.WebInterface {
        @JavascriptInterface
        public void loadPage(final String model, final String url, final String option){
            goLoadPage(model, url, option);
        }

        /**
         * Opens the share dialog only if it is not already open, but stores moneySignId either
         * way, so doShare counts the latest id sent.
         */
        @JavascriptInterface
        public void moneyShare(final String url, final String title, final String subTitle, final String moneySignId){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!shareDialog.isShow()){
                        shareDialog.setShareText(WePrayUrl.getWebUrl("app/", url), title, subTitle, 1);
                        shareDialog.show();
                    }

                    ShareMoneyId = moneySignId;
                }
            });
        }

        /**
         * A code of 200 means the address was saved. needDialog is cleared so back skips the
         * confirm dialog, and bNeedReload makes goBackHome reload layer D as it returns from E.
         * Any other number shows a failure toast; the code is read with Integer.parseInt, so it
         * must be decimal digits.
         */
        @JavascriptInterface
        public void shopSetAddressDone(String code) {
            if(Integer.parseInt(code) == 200){
                needDialog = false;
                bNeedReload = true;
                goBackHome();
            }else{
                Toast.makeText(context,ViewCreateHelper.getTextString(R.string.money_my_address_fail), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Builds a pay item from the order id and amount, and the amount is read with
         * Double.parseDouble. It is stored and the PAY_MONEY local broadcast is sent only when
         * WePraySystem.getOrderLock() is false; otherwise nothing is sent.
         */
        @JavascriptInterface
        public void moneyPayBack(final String borrowOrder, final String money) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrderPayItem orderPayItem = new OrderPayItem();
                    orderPayItem.setOrderType(4);
                    orderPayItem.setOrderId(borrowOrder);
                    orderPayItem.setProductName(getString(R.string.money_pay_back));
                    orderPayItem.setTotalPrice(Double.parseDouble(money));

                    if(!WePraySystem.getOrderLock()) {
                        WePraySystem.setOrderPay(orderPayItem);

                        Intent pay = new Intent("PAY_MONEY");
                        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(pay);
                    }
                }
            });
        }
    }

    /**
     * Bridge for detail pages; goBackToHome closes the whole detail overlay rather than stepping
     * back one layer.
     */
    private class WebAppInterfaceDetail extends WebStructure.WebInterface {
        @JavascriptInterface
        public void loadPage(final String model, final String url, final String option){
            goLoadDetailPage(model, url, option);
        }

        @JavascriptInterface
        public void goBackToHome() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    detailBack();
                }
            });
        }

        @JavascriptInterface
        public void moneyShare(final String url, final String title, final String subTitle, final String moneySignId){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!shareDialog.isShow()){
                        shareDialog.setShareText(WePrayUrl.getWebUrl("app/", url), title, subTitle, 1);
                        shareDialog.show();
                    }

                    ShareMoneyId = moneySignId;
                }
            });
        }
    }

    /**
     * Pushes at most one main-stack layer per call, on the UI thread. "login" opens login on the
     * MY page at any depth. Otherwise iLevel picks the next layer: at level 1 "money-detail" opens
     * the detail overlay instead of pushing, and at levels 3 and 4 "my_address" and "address_edit"
     * load from my/ and set the address title. At level 5 no branch matches, so the call does
     * nothing.
     */
    private void goLoadPage(final String model, final String url, final String option){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(model.equals("login")) {
                    gotoPage(WePrayItemPage.MY.getValue());
                    WePraySystem.setLoginAd(WePrayItemPage.MONEY);
                }else if(iLevel == 1){
                    switch (model){
                        case "money-detail":{
                            gotoDetail(url, option);
                        }
                        break;
                        default: {
                            iLevel = 2;
                            webStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                            webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("money/", url));
                        }
                        break;
                    }
                }else if(iLevel == 2){
                    // At level 2 every model except login pushes layer C from money/.
                    iLevel = 3;
                    webStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                    webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("money/", url));

                }else if(iLevel == 3){
                    switch (model){
                        case "my_address":{
                            bAddress = true;
                            control.setTitle(ViewCreateHelper.getTextString(R.string.money_control_address_title));

                            iLevel = 4;
                            webStructure.showNextToD(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                            webStructure.loadUrlForWebD(WePrayUrl.getWebUrl("my/", url));
                        }
                        break;
                        default: {
                            iLevel = 4;
                            webStructure.showNextToD(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                            webStructure.loadUrlForWebD(WePrayUrl.getWebUrl("money/", url));
                        }
                        break;
                    }

                }else if(iLevel == 4){
                    switch (model){
                        case "address_edit":{
                            bAddress = true;
                            control.setTitle(ViewCreateHelper.getTextString(R.string.money_control_address_title));

                            // Setting needDialog makes goBackHome and goBackToMoneyHomeByBt ask
                            // for confirmation before leaving the edit page.
                            needDialog = true;
                            iLevel = 5;
                            webStructure.showNextToE(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                            webStructure.loadUrlForWebE(WePrayUrl.getWebUrl("my/", url));
                        }
                        break;
                        default: {
                            iLevel = 5;
                            webStructure.showNextToE(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                            webStructure.loadUrlForWebE(WePrayUrl.getWebUrl("money/", url));
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Drives the detail stack. Apart from login, it acts only at detail level 1, so calls made
     * from detail layer B do nothing. For playGame and shopDetail the option text carries an
     * integer id read with Integer.parseInt.
     */
    private void goLoadDetailPage(final String model, final String url, final String option){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(model.equals("login")) {
                    // Storing money page 3 lets onCreateView reopen this detail from the URL
                    // gotoDetail saved, once login returns to the section.
                    WePraySystem.setMoneyPage(3);
                    gotoPage(WePrayItemPage.MY.getValue());
                    WePraySystem.setLoginAd(WePrayItemPage.MONEY);
                }else if(iDetailLevel == 1) {
                    switch (model) {
                        case "playGame": {
                            // The cover is raised before leaving for the game page, and the item
                            // id is stored for that page.
                            coveryView.setVisibility(View.VISIBLE);
                            WePraySystem.setMoneyDetailId(Integer.parseInt(option));
                            gotoPage(WePrayItemPage.MONEY_GAME.getValue());
                        }
                        break;
                        case "shopDetail": {
                            WePraySystem.setShopId(Integer.parseInt(option), 2);
                            gotoPage(WePrayItemPage.SHOP.getValue());
                        }
                        break;
                        case "toMyInfo": {
                            WePraySystem.setMyInfoList();
                            gotoPage(WePrayItemPage.MY.getValue());
                        }
                        break;
                        case "toMoneyPay": {
                            // Closes the overlay, then shows pay in layer A like pagePay, but
                            // without the login check or unwinding main layers.
                            detailBack();
                            webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", pay));
                            control.setTitle(ViewCreateHelper.getTextString(R.string.money_control_pay));
                            bNextDetail = true;
                            iMoneyIndex = 1;
                        }
                        break;
                        default: {
                            iDetailLevel = 2;
                            webDetailStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                            webDetailStructure.loadUrlForWebB(WePrayUrl.getWebUrl("money/", url));
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * True from the moment a detail opens until detailBack; gotoDetail and gotoDetailNoAnim do
     * nothing while it is set, so a second tap cannot open a second detail.
     */
    boolean bDetailNext = false;
    /**
     * Loads the detail under the cover and waits 2000 ms before Show reveals it; until then
     * bStartLoading stops goBackHome from closing it. The URL is stored so money page 3 can reopen
     * it, and moneyId is not read.
     */
    private void gotoDetail(final String url, final String moneyId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!bDetailNext) {
                    bStartLoading = true;
                    bDetailNext = true;
                    coveryView.setVisibility(View.VISIBLE);
                    WePraySystem.setMoneyDetailUrl(url);
                    webDetailStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", url));

                    if(bDetailNext){
                        delayHandler.postDelayed(Show, 2000);
                    }
                }
            }
        });
    }
    /**
     * Same as gotoDetail but reveals the detail in the same UI-thread pass, so bStartLoading is
     * cleared at once and the URL is not stored.
     */
    private void gotoDetailNoAnim(final String url, String moneyId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!bDetailNext) {
                    bStartLoading = true;
                    bDetailNext = true;
                    coveryView.setVisibility(View.VISIBLE);
                    webDetailStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", url));

                    webDetailStructure.setVisibility(View.VISIBLE);
                    webDetailStructure.startAnimation(WePraySystem.bootomToTop);
                    coveryView.setVisibility(View.GONE);
                    bStartLoading = false;
                }
            }
        });
    }

    /**
     * True between opening a detail and its reveal; while it is true goBackHome acts as if no
     * detail were open.
     */
    boolean bStartLoading = false;
    private Handler delayHandler = new Handler();
    /**
     * Posted by gotoDetail; reveals the detail stack with the bottom-to-top animation and hides
     * the cover.
     */
    Runnable Show = new Runnable() {

        @Override
        public void run() {
            webDetailStructure.setVisibility(View.VISIBLE);
            webDetailStructure.startAnimation(WePraySystem.bootomToTop);
            coveryView.setVisibility(View.GONE);
            bStartLoading = false;
        }
    };

    /**
     * Returns the main stack to layer A in one go. Only the first step gets retreeLTR and only the
     * last gets mainLTR; from level 4 this runs showBackToC(null, retreeLTR), showBackToB(null,
     * null), showBack(mainLTR, null). At level 5 with needDialog set it only shows the confirm
     * dialog, whose confirm button reruns this method. At level 1 it does nothing.
     */
    private void goBackToMoneyHomeByBt(){
        if(iLevel == 5){
            if(needDialog) {
                showFinishEditGoMoneyHome();
            }else {
                webStructure.showBackToD(null, WePraySystem.retreeLTR);
                webStructure.showBackToC(null, null);
                webStructure.showBackToB(null, null);
                webStructure.showBack(WePraySystem.mainLTR, null);
                iLevel = 1;
            }
        }else if(iLevel == 4){
            webStructure.showBackToC(null, WePraySystem.retreeLTR);
            webStructure.showBackToB(null, null);
            webStructure.showBack(WePraySystem.mainLTR, null);
            iLevel = 1;
        }else if(iLevel == 3){
            webStructure.showBackToB(null, WePraySystem.retreeLTR);
            webStructure.showBack(WePraySystem.mainLTR, null);
            iLevel = 1;
        }else if(iLevel == 2){
            webStructure.showBack(WePraySystem.mainLTR, WePraySystem.retreeLTR);
            iLevel = 1;
        }
    }

    /**
     * Set by shopSetAddressDone so the next back from layer E reloads layer D once.
     */
    boolean bNeedReload = false;
    /**
     * One back step, on the UI thread, checked in order: an open share dialog is closed; at level
     * 1 an open detail steps back or closes, otherwise layer A is handled; at levels 2 to 5 one
     * layer is popped.
     */
    private void goBackHome() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(shareDialog.isShow()){
                    shareDialog.dismiss();
                }else if (iLevel == 1) {
                    // While bStartLoading is set, the hidden detail is left alone and back acts on
                    // layer A instead.
                    if (bDetailNext && !bStartLoading) {
                        if (iDetailLevel == 1) {
                            detailBack();
                        } else if (iDetailLevel == 2) {
                            iDetailLevel = 1;
                            webDetailStructure.showBack(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                        }
                    } else {
                        // Pay and my pages return to the borrow index; any other URL in A steps
                        // back in that WebView's history, with HOME passed as the page value.
                        // contains is used for my because pageMyDetailList adds a query to its
                        // URL.
                        if (bNextDetail) {
                            if (webStructure.getWebAUrl().equals(WePrayUrl.getWebUrl("money/", "index.html"))
                                    || webStructure.getWebAUrl().equals(WePrayUrl.getWebUrl("money/", pay))
                                    || webStructure.getWebAUrl().contains(WePrayUrl.getWebUrl("money/", my))) {
                                webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("money/", "index.html"));
                                control.setTitleInit();
                                bNextDetail = false;
                            }else {
                                webStructure.goBackInWebViewForWebA(WePrayItemPage.HOME.getValue());
                            }
                        } else {
                            // Only back from the borrow index leaves the money section for the
                            // home page.
                            if (webStructure.getWebAUrl().equals(WePrayUrl.getWebUrl("money/", "index.html"))) {
                                gotoPage(WePrayItemPage.HOME.getValue());
                            } else {
                                webStructure.goBackInWebViewForWebA(WePrayItemPage.HOME.getValue());
                            }
                        }
                    }
                } else if (iLevel == 2) {
                    iLevel = 1;
                    webStructure.showBack(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                }else if(iLevel == 3) {
                    iLevel = 2;
                    webStructure.showBackToB(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                }else if(iLevel == 4){
                    if(bAddress){
                        bAddress = false;
                        control.setTitle(ViewCreateHelper.getTextString(R.string.money_control_pay));
                    }
                    iLevel = 3;
                    // Layer C is reloaded so it shows what was changed in layer D.
                    webStructure.loadUrlForWebC("javascript:location.reload(true)");
                    webStructure.showBackToC(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                }else if(iLevel == 5){
                    // The confirm button clears needDialog and calls this method again, which then
                    // pops to layer D.
                    if(needDialog){
                        showFinishEdit();
                    }else {
                        iLevel = 4;
                        if(bNeedReload) {
                            webStructure.loadUrlForWebD("javascript:location.reload(true)");
                            bNeedReload = false;
                        }
                        webStructure.showBackToD(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                    }
                }
            }
        });
    }

    /**
     * Closes the detail overlay: clears bDetailNext so a new detail can open, calls refreshList()
     * in layer A's page so its list updates, and slides the detail stack out.
     */
    private void detailBack(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bDetailNext = false;
                webStructure.loadUrlForWebA("javascript:refreshList()");
                webDetailStructure.setVisibility(View.GONE);
                webDetailStructure.loadUrlForWebA("");
                webDetailStructure.startAnimation(WePraySystem.topToBottom);
                webStructure.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.MONEY;
    }

    /**
     * Back key priority: the open menu first, then customer service, then goBackHome.
     */
    @Override
    public void setKeyBack() {
        if(bOpenPopMenu) {
            bOpenPopMenu = false;
            mainPopMenu.setVisibility(View.GONE);
        }else if(bNextCustom) {
            // Customer service steps back inside itself first; only its list leaves it.
            if(moneyCustomStructure.getiNowChoiceLevel() == 0) {
                bNextCustom = false;
                pageBChangeBackA(webStructure, moneyCustomStructure);
            }else {
                moneyCustomStructure.backStep();
            }
        }else {
            goBackHome();
        }
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    /**
     * Counters and flags are reset before super.onDestroy, then a Clean task is started with the
     * context.
     */
    @Override
    public void onDestroy() {
        bDetailNext = false;
        bStartLoading = false;
        iLevel = 1;
        iDetailLevel = 1;
        super.onDestroy();
        new Clean(context).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Layer C is reloaded each time the fragment resumes.
        webStructure.loadUrlForWebC("javascript:location.reload(true)");
        // Page timing is reported to MobclickAgent off the UI thread; onPause sends the matching
        // end.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }

    /**
     * True from entering the address edit layer until shopSetAddressDone reports success or the
     * user confirms leaving.
     */
    boolean needDialog = false;
    /**
     * Confirm clears needDialog and retries goBackHome, which then pops to layer D; cancel keeps
     * the user on the edit page.
     */
    public void showFinishEdit(){
        new SweetAlertDialog(getActivity(), 0)
                .setTitleText(ViewCreateHelper.getTextString(R.string.money_my_address_edit_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.money_my_address_edit_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.money_my_address_edit_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.money_my_address_edit_yes))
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
                }).show();
    }

    /**
     * Same dialog, but confirm retries goBackToMoneyHomeByBt, which then unwinds every layer.
     */
    public void showFinishEditGoMoneyHome(){
        new SweetAlertDialog(getActivity(), 0)
                .setTitleText(ViewCreateHelper.getTextString(R.string.money_my_address_edit_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.money_my_address_edit_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.money_my_address_edit_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.money_my_address_edit_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        needDialog = false;
                        goBackToMoneyHomeByBt();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).show();
    }


    Handler handler = new Handler();
    /**
     * Set true at the start of each customer-service slide; animTask clears it 200 ms later.
     */
    boolean bAnim = false;
    private Runnable animTask = new Runnable() {

        @Override
        public void run() {
            bAnim = false;
        }
    };

    /**
     * Slides webB in and webA out with the right-to-left animations; the calls shown pass the main
     * stack as webA and the customer-service view as webB.
     */
    private void pageAChangeNextB(FrameLayout webA, FrameLayout webB){
        bAnim = true;
        handler.postDelayed(animTask, 200);

        webB.setVisibility(View.VISIBLE);
        webB.startAnimation(WePraySystem.retreeRTL);

        webA.setVisibility(View.GONE);
        webA.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * Reverse of pageAChangeNextB, using the left-to-right animations.
     */
    private void pageBChangeBackA(FrameLayout webA, FrameLayout webB){
        bAnim = true;
        handler.postDelayed(animTask, 200);

        webB.setVisibility(View.GONE);
        webB.startAnimation(WePraySystem.retreeLTR);

        webA.setVisibility(View.VISIBLE);
        webA.startAnimation(WePraySystem.mainLTR);
    }

    /**
     * Posts the share id to the share-count URL; the response body is not read, and the queue is
     * stopped after either success or error.
     */
    private void shareCount(String openId){
        final RequestQueue queue = WePraySystem.getRequestQueue();
        WeprayStringRequest.shareMoneyListRequest stringRequester = new WeprayStringRequest.shareMoneyListRequest(openId, Request.Method.POST, WePrayUrl.SHARE_MONEY_COUNT,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });

        WePraySystem.sendRequestQueue( queue, stringRequester);
    }

    /**
     * Runs the MobclickAgent page start or page end call on a background thread; bStart picks
     * which one.
     */
    private class Mobclick extends AsyncTask<String, Integer, String> {
        boolean bStart = false;

        Mobclick(boolean start){
            bStart = start;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            if(bStart) {
                MobclickAgent.onPageStart("WePray_Money_Fragment");
            }else{
                MobclickAgent.onPageEnd("WePray_Money_Fragment");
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
