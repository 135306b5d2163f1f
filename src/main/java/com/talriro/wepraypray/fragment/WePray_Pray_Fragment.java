/*
 * Hosts a multi-step prayer ordering flow inside one FrameLayout. The main step view sits at the
 * bottom, and panels stack above it: friend picker, person editor, product editor, coupon list,
 * custom list, two guide screens and a pop menu. Forward and backward slides swap them and briefly
 * block taps through bAnim. Hardware back goes to BackStep, which closes overlays first and then
 * steps the main view back one level. The chosen people are kept in choiceFriendArray or
 * choiceEditArray, and iLastChoice says which source was used last. After an order is created, a
 * pause at step 5 resets every step after a one-second delay.
 */
package com.talriro.wepraypray.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.data.WePraySharedPreference;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.GuideMenutem;
import com.talriro.general.item.PopMenutem;
import com.talriro.general.item.WePrayCouponItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.CouponStructure;
import com.talriro.general.weprayUi.ShareDialog;
import com.talriro.general.weprayUi.WePrayGuideFirstStructure;
import com.talriro.general.weprayUi.WePrayGuideMenuStructure;
import com.talriro.general.weprayUi.WePrayPopMenuLayout;
import com.talriro.wepraypray.R;
import com.talriro.wepraypray.view.chineseStructure.ChineseStructure;
import com.talriro.wepraypray.view.custom.PrayCustomStructure;
import com.talriro.wepraypray.view.editPeopleStructure.EditPeopleStructure;
import com.talriro.wepraypray.view.prayMainStructure.PrayMainStructure;
import com.talriro.wepraypray.view.productEditStructure.ProductEditStructure;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 祈福打经_主Hub
 */
public class WePray_Pray_Fragment extends WePrayFragment {
    /**
     * context is the hosting activity. main is the root layout that every panel is added to, and
     * later children draw above earlier ones.
     */
    Context context;
    FrameLayout main;
    /**
     * Built once per view creation and sent as the code parameter of the link shared from the
     * friend picker.
     */
    String QRCodeContent;
    PrayMainStructure prayMainStructure;
    ChineseStructure chineseStructure;
    EditPeopleStructure editPeopleStructure;
    ProductEditStructure productEditStructure;
    CouponStructure couponStructure;
    ShareDialog shareDialog;
    PrayCustomStructure prayCustomStructure;
    WePrayGuideFirstStructure wePrayGuideFirstStructure;
    WePrayGuideMenuStructure wePrayGuideMenuStructure;

    /**
     * iShowSec is true while the friend picker or the person editor covers the main view. iSec
     * says which one: 1 for the picker, 2 for the editor, 0 for neither.
     */
    boolean iShowSec = false;
    int iSec = 0;
    /**
     * True while the product edit panel covers the main view during step 4.
     */
    boolean iProductShowSec = false;
    /**
     * Set when an order is created. onPause reads it and clears it.
     */
    boolean isPay = false;
    /**
     * The people chosen in the picker. Each update path clears both this list and choiceEditArray
     * before filling one of them.
     */
    private ArrayList<WePrayUserItem> choiceFriendArray = new ArrayList<WePrayUserItem>();
    /**
     * Holds the single person filled in through the editor, or nothing when that person has an
     * empty nickname.
     */
    private ArrayList<WePrayUserItem> choiceEditArray = new ArrayList<WePrayUserItem>();
    /**
     * Tracks whether mainPopMenu is visible, so back closes the menu before leaving the page.
     */
    boolean bOpenPopMenu = false;
    WePrayPopMenuLayout mainPopMenu;
    /**
     * Positions in the pop menu follow the order these three items are added: 0 home, 1 guide, 2
     * custom list.
     */
    PopMenutem itemHome = new PopMenutem();
    PopMenutem itemGuide = new PopMenutem();//打经指引
    PopMenutem itemAll = new PopMenutem();

    /**
     * When true, back at step 0 with the menu closed stays on this page instead of going home.
     */
    boolean iShowListByMore = false;
    /**
     * Source of the current selection: 0 none, 1 the picker, 2 the editor. Switching from one
     * source to the other asks for confirmation first.
     */
    int iLastChoice = 0;

    /**
     * The own user comes first, then every friend except the own id. The same list instance is
     * given to chineseStructure.
     */
    private ArrayList<WePrayUserItem> myFriendslist = new ArrayList<WePrayUserItem>();
    WePrayUserItem wePrayUserItem = new WePrayUserItem();
    /**
     * Overlay flags that BackStep checks before the step logic, in the order iGuideFirst,
     * iGuidePage, bNextCustom. iCoupon is checked only at step 5.
     */
    boolean iGuidePage = false;
    boolean iGuideFirst = false;
    boolean iCoupon = false;
    boolean bNextCustom = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);
        main = (FrameLayout) inflater.inflate(R.layout.pray_fragment, container, false);
        context = getActivity();

        // Joins a string resource, the own id and four pieces from WePraySystem's random helpers,
        // each called with 4.
        QRCodeContent = ViewCreateHelper.getTextString(R.string.wepray_code) +
                WePraySystem.randomString(4) +
                WePraySystem.getMyId() +
                WePraySystem.randomString(4) +
                WePraySystem.randomNumString(4) +
                WePraySystem.randomString(4);

        // Added first, so it is the bottom layer. Every panel added after it starts GONE.
        prayMainStructure = new PrayMainStructure(context);
        prayMainStructure.setActivity(getActivity());
        main.addView(prayMainStructure);

        // The own entry is placed first and unchecked, so the picker always lists the user ahead
        // of the friends.
        wePrayUserItem = WePraySystem.getMyWePrayUserItem();
        myFriendslist.clear();
        wePrayUserItem.setCheck(false);
        myFriendslist.add(wePrayUserItem);

        // Rebuilds the picker list from the shared friends list, skipping the own account and
        // clearing each friend's check mark.
        for (int i = 0; i < WePraySystem.getMyWePrayFriendsItem().size(); i++) {
            // The friends list holds the own entry too, which is already first.
            if (WePraySystem.getMyWePrayFriendsItem().get(i).getAccountId() == WePraySystem.getMyId()) {
                continue;
            }
            WePraySystem.getMyWePrayFriendsItem().get(i).setCheck(false);
            // A preset prayer friend that matches is checked and passed to initBeChoice, which
            // writes a copy into choiceFriendArray and into prayMainStructure. prayMainStructure
            // must exist before this loop, which is why it is built above.
            if (WePraySystem.getPrayFriends() != null) {
                if (WePraySystem.getMyWePrayFriendsItem().get(i).getAccountId() == WePraySystem.getPrayFriends().getAccountId()) {
                    WePraySystem.getMyWePrayFriendsItem().get(i).setCheck(true);
                    initBeChoice(WePraySystem.getMyWePrayFriendsItem().get(i));
                }
            }

            myFriendslist.add(WePraySystem.getMyWePrayFriendsItem().get(i));
        }

        // Receives myFriendslist itself, and getFriendsListAgain later refills it and calls
        // notifyList.
        chineseStructure = new ChineseStructure(context, myFriendslist);
        chineseStructure.setVisibility(View.GONE);
        main.addView(chineseStructure);

        editPeopleStructure = new EditPeopleStructure(context);
        editPeopleStructure.setVisibility(View.GONE);
        main.addView(editPeopleStructure);

        productEditStructure = new ProductEditStructure(context);
        productEditStructure.setVisibility(View.GONE);
        main.addView(productEditStructure);

        couponStructure = new CouponStructure(context);
        couponStructure.setVisibility(View.GONE);
        couponStructure.setCoupinType(1000);
        main.addView(couponStructure);

        prayCustomStructure = new PrayCustomStructure(context);
        prayCustomStructure.setVisibility(View.GONE);
        main.addView(prayCustomStructure);
        // Clearing bNextCustom stops BackStep from routing back presses to the custom panel.
        prayCustomStructure.setOnChangeListener(new PrayCustomStructure.OnChangeListener() {
            @Override
            public void backToHome() {
                bNextCustom = false;
                pageBChangeBackA(prayMainStructure, prayCustomStructure);
            }
        });

        // Six guide pages, shown in the order they are added.
        ArrayList<GuideMenutem> guideMenutemArrayList = new ArrayList<GuideMenutem>();
        guideMenutemArrayList.clear();
        GuideMenutem guideMenutem1 = new GuideMenutem();
        guideMenutem1.setBg(R.drawable.note_pray_step_1);
        guideMenutemArrayList.add(guideMenutem1);

        GuideMenutem guideMenutem2 = new GuideMenutem();
        guideMenutem2.setBg(R.drawable.note_pray_step_2);
        guideMenutemArrayList.add(guideMenutem2);

        GuideMenutem guideMenutem3 = new GuideMenutem();
        guideMenutem3.setBg(R.drawable.note_pray_step_3);
        guideMenutemArrayList.add(guideMenutem3);

        GuideMenutem guideMenutem4 = new GuideMenutem();
        guideMenutem4.setBg(R.drawable.note_pray_step_4);
        guideMenutemArrayList.add(guideMenutem4);

        GuideMenutem guideMenutem5 = new GuideMenutem();
        guideMenutem5.setBg(R.drawable.note_pray_step_5);
        guideMenutemArrayList.add(guideMenutem5);

        GuideMenutem guideMenutem6 = new GuideMenutem();
        guideMenutem6.setBg(R.drawable.note_pray_step_6);
        guideMenutemArrayList.add(guideMenutem6);

        // First-run guide overlay. It is shown only when the stored flag below reads false.
        wePrayGuideFirstStructure = new WePrayGuideFirstStructure(context);
        wePrayGuideFirstStructure.setVisibility(View.GONE);
        main.addView(wePrayGuideFirstStructure);

        wePrayGuideMenuStructure = new WePrayGuideMenuStructure(context, guideMenutemArrayList);
        wePrayGuideMenuStructure.setVisibility(View.GONE);
        main.addView(wePrayGuideMenuStructure);

        itemHome.setIcon(R.drawable.app_pop_icon_home);
        itemHome.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_home));

        itemGuide.setTitle(ViewCreateHelper.getTextString(R.string.pray_popmenu_pray_guide));
        itemGuide.setIcon(R.drawable.app_pop_icon_note);

        itemAll.setIcon(R.drawable.app_pop_icon_contact);
        itemAll.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_custom_list));

        ArrayList<PopMenutem> arrayList = new ArrayList<>();
        arrayList.add(itemHome);
        arrayList.add(itemGuide);
        arrayList.add(itemAll);

        // Added after the guide panels, so the menu draws above them.
        mainPopMenu = new WePrayPopMenuLayout(context, arrayList);
        main.addView(mainPopMenu);
        mainPopMenu.setVisibility(View.GONE);

        //shareDialog
        shareDialog = new ShareDialog(context, main);

        // The flag is stored as soon as the overlay is shown, so it appears on one creation only,
        // even if the user never dismisses it.
        if (!WePraySharedPreference.getSharedPreferencesBoolean("USER", "PRAY_GUIDE_FIRST")) {
            iGuideFirst = true;
            wePrayGuideFirstStructure.setVisibility(View.VISIBLE);
            WePraySharedPreference.setSharedPreferences("USER", "PRAY_GUIDE_FIRST", true);
        }

        // Listeners are wired only after every panel exists. The friends request then refreshes
        // the list asynchronously.
        Touch();
        getFriendsListAgain();
        return main;
    }

    /**
     * Wires each panel's callbacks to the page switches and to the selection state kept in this
     * fragment.
     */
    private void Touch() {
        prayMainStructure.setOnChangeListener(new PrayMainStructure.OnChangeListener() {
            @Override
            public void callFriends() {
                // Taps are ignored while a 200 ms slide is running, which keeps a second
                // transition from starting on top of the first.
                if (!bAnim) {
                    pageAChangeNextB(prayMainStructure, chineseStructure);
                    iShowSec = true;
                    iSec = 1;
                }
            }

            @Override
            public void callEditView() {
                if (!bAnim) {
                    pageAChangeNextB(prayMainStructure, editPeopleStructure);
                    iShowSec = true;
                    iSec = 2;
                }
            }

            // Only loads coupons into the hidden coupon panel. The panel is shown later by
            // callCoupon.
            @Override
            public void startGetCoupon(double totalPrice, int totalPerson, int templeId, int type) {
                couponStructure.startGetCoupon(totalPrice, totalPerson, templeId, type);
            }

            @Override
            public void Back() {
                BackStep();
            }

            @Override
            public void MoreClick() {
                bOpenPopMenu = true;
                mainPopMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void clearCoupon() {
                couponStructure.clearCoupon();
            }

            @Override
            public void successCreateOrder() {
                // The reset itself happens in onPause, once the user leaves the page while at step
                // 5.
                isPay = true;
            }

            @Override
            public void callCoupon() {

                // iCoupon makes back at step 5 close the coupon panel instead of stepping the main
                // view back.
                iCoupon = true;
                pageAChangeNextB(prayMainStructure, couponStructure);
            }

            @Override
            public void callEdit(WePrayUserItem item, boolean bWordEdit, boolean bBirthdayEdit, boolean bAddressEdit, boolean bDeadEdit, int catId) {
                if (!bAnim) {
                    // The flags tell the product editor which fields the item may change, and
                    // catId is passed along with them.
                    productEditStructure.setItem(item, bWordEdit, bBirthdayEdit, bAddressEdit, bDeadEdit, catId);
                    pageAChangeNextB(prayMainStructure, productEditStructure);
                    iProductShowSec = true;
                }
            }
        });

        chineseStructure.setOnChangeListener(new ChineseStructure.OnChangeListener() {
            @Override
            public void updateInfo(ArrayList<WePrayUserItem> array) {
                // If the current selection came from the editor, the user confirms before it is
                // replaced. Otherwise the picker's list is applied at once.
                if (iLastChoice == 2) {
                    showFriendsAlert(array);
                } else {
                    updateFriends(array);
                }

            }

            @Override
            public void OnBack() {
                BackStep();
            }

            @Override
            public void share() {
                // The link carries QRCodeContent and the router value. The share dialog is
                // attached to main.
                shareDialog.setShareText(
                        "http://www.wepray.example/wx/redirect/add_friends.php?code=" + QRCodeContent + "&url=" + WePrayUrl.router,
                        ViewCreateHelper.getTextString(R.string.share_friends_title),
                        ViewCreateHelper.getTextString(R.string.share_friends_content),
                        -1);
                shareDialog.show();
            }
        });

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

                // Positions match the order of arrayList in onCreateView.
                if (position == 0) {
                    //首页
                    gotoPage(WePrayItemPage.HOME.getValue());
                } else if (position == 1) {
                    //打经指引
                    iGuidePage = true;
                    pageAChangeNextB(prayMainStructure, wePrayGuideMenuStructure);
                } else if (position == 2) {
                    bNextCustom = true;
                    pageAChangeNextB(prayMainStructure, prayCustomStructure);
                }
            }
        });

        editPeopleStructure.setOnChangeListener(new EditPeopleStructure.OnChangeListener() {
            @Override
            public void updateInfo(WePrayUserItem item) {
                // Mirrors the picker: if the current selection came from the picker, the user
                // confirms before a single edited person replaces it.
                if (iLastChoice == 1) {
                    showEditAlert(item);
                } else {
                    updateEdit(item);
                }
            }

            @Override
            public void OnBack() {
                BackStep();
            }
        });

        productEditStructure.setOnChangeListener(new ProductEditStructure.OnChangeListener() {
            @Override
            public void OnFinish(WePrayUserItem item) {
                if (!bAnim) {
                    // The edited item is handed back to the main view before the panel slides
                    // away.
                    prayMainStructure.setProductEdit(item);
                    pageBChangeBackA(prayMainStructure, productEditStructure);
                    iProductShowSec = false;
                }
            }

            @Override
            public void OnBack() {
                if (!bAnim) {
                    pageBChangeBackA(prayMainStructure, productEditStructure);
                    iProductShowSec = false;
                }
            }
        });

        wePrayGuideMenuStructure.setOnChangeListener(new WePrayGuideMenuStructure.OnChangeListener() {
            @Override
            public void skip() {
                // Takes the same steps as BackStep's iGuidePage branch.
                iGuidePage = false;
                pageBChangeBackA(prayMainStructure, wePrayGuideMenuStructure);
                wePrayGuideMenuStructure.setGuideBack();
            }
        });

        wePrayGuideFirstStructure.setOnChangeListener(new WePrayGuideFirstStructure.OnChangeListener() {
            @Override
            public void skip() {
                // Hides the overlay with a dismiss animation and no slide, so bAnim is not set.
                iGuideFirst = false;
                wePrayGuideFirstStructure.setVisibility(View.GONE);
                wePrayGuideFirstStructure.startAnimation(WePraySystem.dismiss);
            }

            @Override
            public void gotoGuide() {
                wePrayGuideFirstStructure.setVisibility(View.GONE);
                wePrayGuideFirstStructure.startAnimation(WePraySystem.dismiss);

                // Switching flags from iGuideFirst to iGuidePage makes the next back press close
                // the guide menu.
                iGuideFirst = false;
                iGuidePage = true;
                pageAChangeNextB(prayMainStructure, wePrayGuideMenuStructure);
            }
        });

        couponStructure.setOnChangeListener(new CouponStructure.OnChangeListener() {
            @Override
            public void OnBack() {
                iCoupon = false;
                pageBChangeBackA(prayMainStructure, couponStructure);
            }

            @Override
            public void OnSelect(WePrayCouponItem wePrayCouponItem) {
                iCoupon = false;
                prayMainStructure.setCouponItem(wePrayCouponItem);
                pageBChangeBackA(prayMainStructure, couponStructure);
            }

            // Applies a coupon to the main view without leaving it or changing iCoupon.
            @Override
            public void OnSelectInit(WePrayCouponItem wePrayCouponItem) {
                prayMainStructure.setCouponItem(wePrayCouponItem);
            }

            @Override
            public void updateCard(int couponNum) {
                prayMainStructure.setCouponNum(couponNum);
            }
        });
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.PRAY;
    }

    /**
     * The hardware back key is handled entirely by BackStep.
     */
    @Override
    public void setKeyBack() {
        BackStep();
    }

    /**
     * Undoes one level per call. It checks overlays first, then goes by the main view's step from
     * 0 to 5. Example at step 1 with the picker open and the share dialog showing: the first press
     * dismisses the dialog, the second slides the picker away and reapplies the stored choice, the
     * third clears the choices and returns the main view to step 0.
     */
    public void BackStep() {
        if (iGuideFirst) {
            iGuideFirst = false;
            wePrayGuideFirstStructure.setVisibility(View.GONE);
            wePrayGuideFirstStructure.startAnimation(WePraySystem.dismiss);
        } else if (iGuidePage) {
            iGuidePage = false;
            pageBChangeBackA(prayMainStructure, wePrayGuideMenuStructure);
            wePrayGuideMenuStructure.setGuideBack();
        } else if (bNextCustom) {
            // At level 0 the custom panel slides away. At levels 1 and 2 the panel steps back
            // within itself.
            if (prayCustomStructure.getiNowChoiceLevel() == 0) {
                bNextCustom = false;
                pageBChangeBackA(prayMainStructure, prayCustomStructure);
            } else if (prayCustomStructure.getiNowChoiceLevel() == 1) {
                prayCustomStructure.backStep();
            } else if (prayCustomStructure.getiNowChoiceLevel() == 2) {
                prayCustomStructure.backStep();
            }
        } else if (prayMainStructure.getNowStep() == 0) {
            // At step 0 an open menu closes first. Otherwise the page goes home unless
            // iShowListByMore is set.
            if (bOpenPopMenu) {
                bOpenPopMenu = false;
                mainPopMenu.setVisibility(View.GONE);
            } else {
                if (!iShowListByMore) {
                    gotoPage(WePrayItemPage.HOME.getValue());
                }
            }
        } else if (prayMainStructure.getNowStep() == 1) {
            if (iShowSec) {
                if (shareDialog.isShow()) {
                    shareDialog.dismiss();
                } else {
                    // An open editor dialog is closed before the panel itself.
                    if (editPeopleStructure.getDialogShow()) {
                        editPeopleStructure.dismissDialog();
                    } else {
                        if (iSec == 1) {
                            pageBChangeBackA(prayMainStructure, chineseStructure);
                        } else if (iSec == 2) {
                            pageBChangeBackA(prayMainStructure, editPeopleStructure);
                        }

                        // Reapplies the stored selection rather than the panel's current marks, so
                        // changes made in the picker without confirming are dropped.
                        // setOldChoiceView puts the picker's marks back to match.
                        if (iLastChoice == 1) {
                            prayMainStructure.updatePeopleInfo(choiceFriendArray, true);
                            chineseStructure.setOldChoiceView(choiceFriendArray);
                        } else {
                            prayMainStructure.updatePeopleInfo(choiceEditArray, false);
                        }
                        iSec = 0;
                        iShowSec = false;
                    }
                }
            } else {
                // Leaving step 1 discards the whole selection and unmarks the picker.
                iLastChoice = 0;
                choiceFriendArray.clear();
                choiceEditArray.clear();
                chineseStructure.resetView();
                prayMainStructure.BackStep(0);
            }
        } else if (prayMainStructure.getNowStep() == 2) {
            // Steps 2 and 3 each go back to the step just below.
            prayMainStructure.BackStep(1);
        } else if (prayMainStructure.getNowStep() == 3) {
            prayMainStructure.BackStep(2);
        } else if (prayMainStructure.getNowStep() == 4) {
            if (iProductShowSec) {
                // When the product editor reports bNext, it goes back inside itself with
                // backWithUpdate(false). Otherwise it slides away.
                if (productEditStructure.bNext()) {
                    productEditStructure.backWithUpdate(false);
                } else {
                    pageBChangeBackA(prayMainStructure, productEditStructure);
                    iProductShowSec = false;
                }
            } else {
                if (prayMainStructure.isPrayEditNext()) {
                    prayMainStructure.BackEdit();
                } else {
                    // Leaving the text edit at step 4 needs confirmation. The confirm button goes
                    // back to step 3.
                    showTextEditAlert();
                }
            }
        } else if (prayMainStructure.getNowStep() == 5) {
            if (iCoupon) {
                iCoupon = false;
                pageBChangeBackA(prayMainStructure, couponStructure);
            } else {
                prayMainStructure.BackStep(4);
            }
        }
    }

    /**
     * Walks the main view back from step 4 down to 0 in that order, then clears both selections,
     * the picker marks and the main view's type. resetViewload calls it after an order.
     */
    public void BackAllStep() {
        prayMainStructure.BackStep(4);
        prayMainStructure.BackStep(3);
        prayMainStructure.BackStep(2);
        prayMainStructure.BackStep(1);
        prayMainStructure.BackStep(0);
        choiceFriendArray.clear();
        choiceEditArray.clear();
        iLastChoice = 0;
        chineseStructure.resetView();
        prayMainStructure.clearType();
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {
        editPeopleStructure.setCameraChange(bitmap);
    }

    /**
     * Forward slide. b becomes visible and a is hidden at once, and the animations only affect
     * drawing. bAnim stays true until animTask runs 200 ms later.
     */
    private void pageAChangeNextB(FrameLayout a, FrameLayout b) {
        bAnim = true;
        handler.postDelayed(animTask, 200);
        b.setVisibility(View.VISIBLE);
        b.startAnimation(WePraySystem.retreeRTL);
        a.setVisibility(View.GONE);
        a.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * Reverse slide with the mirrored animations. It uses the same 200 ms bAnim window as the
     * forward slide.
     */
    private void pageBChangeBackA(FrameLayout a, FrameLayout b) {
        bAnim = true;
        handler.postDelayed(animTask, 200);
        b.setVisibility(View.GONE);
        b.startAnimation(WePraySystem.retreeLTR);
        a.setVisibility(View.VISIBLE);
        a.startAnimation(WePraySystem.mainLTR);
    }

    /**
     * Created with the fragment and bound to the looper of the thread that constructs it, where
     * animTask then runs.
     */
    Handler handler = new Handler();
    boolean bAnim = false;

    /**
     * Clears the transition guard. Every slide posts its own copy, so with two slides 100 ms apart
     * the guard clears 200 ms after the first, while the second is still animating.
     */
    private Runnable animTask = new Runnable() {
        public void run() {
            bAnim = false;
        }
    };

    /**
     * True while resetViewload waits before BackAllStep.
     */
    boolean bLock = false;

    /**
     * Used by initBeChoice at creation and after the friends refresh. It skips the bAnim check and
     * the slide, and leaves the picker closed in the flags.
     */
    private void updateFriendsWithOutAnim(ArrayList<WePrayUserItem> array) {
        iLastChoice = 1;
        choiceFriendArray.clear();
        choiceEditArray.clear();
        for (int i = 0; i < array.size(); i++) {
            choiceFriendArray.add(array.get(i));
        }
        prayMainStructure.updatePeopleInfo(choiceFriendArray, true);
        iShowSec = false;
        iSec = 0;
    }

    /**
     * The copy into choiceFriendArray always happens. The main view update, the slide and the flag
     * reset happen only when no slide is running, so a call during an animation changes only the
     * stored arrays.
     */
    private void updateFriends(ArrayList<WePrayUserItem> array) {
        iLastChoice = 1;
        choiceFriendArray.clear();
        choiceEditArray.clear();
        for (int i = 0; i < array.size(); i++) {
            choiceFriendArray.add(array.get(i));
        }

        if (!bAnim) {
            prayMainStructure.updatePeopleInfo(choiceFriendArray, true);
            pageBChangeBackA(prayMainStructure, chineseStructure);
            iShowSec = false;
            iSec = 0;
        }
    }

    /**
     * Resets the picker marks and keeps the item only when its nickname is non-empty. For an empty
     * nickname iLastChoice becomes 0 and the main view gets an empty list.
     */
    private void updateEdit(WePrayUserItem item) {
        iLastChoice = 2;
        choiceFriendArray.clear();
        chineseStructure.resetView();
        choiceEditArray.clear();
        if (!item.getNickName().isEmpty()) {
            choiceEditArray.add(item);
        } else {
            iLastChoice = 0;
        }

        if (!bAnim) {
            prayMainStructure.updatePeopleInfo(choiceEditArray, false);
            pageBChangeBackA(prayMainStructure, editPeopleStructure);
            iShowSec = false;
            iSec = 0;
        }
    }

    /**
     * Asks before replacing an editor choice with picker friends. Confirm also resets the editor's
     * header image, then applies the list. Cancel leaves the picker open and the selection
     * unchanged. setCancelable(false) means only the two buttons close the dialog.
     */
    private void showFriendsAlert(ArrayList<WePrayUserItem> array) {

        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), 3);
        alertDialog.setTitleText(ViewCreateHelper.getTextString(R.string.pray_alert_friends_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.pray_alert_friends_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.pray_alert_friends_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.pray_alert_friends_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        editPeopleStructure.resetHeaderImage();
                        updateFriends(array);
                        sDialog.cancel();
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
    }

    /**
     * Asks before replacing picker friends with the edited person. Confirm applies it through
     * updateEdit.
     */
    private void showEditAlert(WePrayUserItem item) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), 3);
        alertDialog.setTitleText(ViewCreateHelper.getTextString(R.string.pray_alert_edit_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.pray_alert_edit_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.pray_alert_edit_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.pray_alert_edit_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        updateEdit(item);
                        sDialog.cancel();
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
    }

    /**
     * Shown when back at step 4 finds no pending edit to undo. Confirm moves the main view back to
     * step 3.
     */
    private void showTextEditAlert() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), 3);
        alertDialog.setTitleText(ViewCreateHelper.getTextString(R.string.pray_alert_textedit_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.pray_alert_textedit_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.pray_alert_textedit_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.pray_alert_textedit_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        prayMainStructure.BackStep(3);
                        sDialog.cancel();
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
    }

    /**
     * Scratch list for initBeChoice. Its elements are copied one by one into choiceFriendArray, so
     * clearing temp on the next call leaves that list intact.
     */
    ArrayList<WePrayUserItem> temp = new ArrayList<WePrayUserItem>();

    /**
     * Builds a fresh item with the id, nickname, head URL and the select type from
     * getRealSelectType, but only when the given item is checked. An unchecked item produces an
     * empty selection.
     */
    private void initBeChoice(WePrayUserItem Olditem) {
        temp.clear();

        if (Olditem.isCheck()) {
            final WePrayUserItem item = new WePrayUserItem();
            item.setAccountId(Olditem.getAccountId());
            item.setNickName(Olditem.getNickName());
            item.setSelectType(Olditem.getRealSelectType());
            item.setWePrayHeadUrl(Olditem.getWePrayHeadUrl());
            temp.add(item);
        }

        iShowSec = true;
        iSec = 1;
        updateFriendsWithOutAnim(temp);
    }

    /**
     * Fields outlive the view, so the flags return to their start values for the next onCreateView
     * on this instance.
     */
    @Override
    public void onDestroy() {
        wePrayGuideMenuStructure.destory();
        super.onDestroy();
        iLastChoice = 0;
        iShowSec = false;
        iSec = 0;
        iProductShowSec = false;
        isPay = false;
        iShowListByMore = false;
        bOpenPopMenu = false;
        iLastChoice = 0;
        iGuidePage = false;
        iGuideFirst = false;
        iCoupon = false;
        bNextCustom = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start analytics run in the background through Mobclick.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
        // Runs only after an order at step 5. isPay is cleared first, so a later pause does not
        // start a second reset.
        if (prayMainStructure.getNowStep() == 5 && isPay) {
            isPay = false;
            new resetViewload().execute();
        }
    }

    /**
     * Waits one second off the UI thread. onPostExecute then runs on the UI thread and calls
     * BackAllStep.
     */
    private class resetViewload extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bLock = true;
        }

        protected String doInBackground(String... args) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {

        }

        protected void onPostExecute(String file_url) {
            bLock = false;
            BackAllStep();
        }

    }

    /**
     * Refreshes the shared friends list and rebuilds myFriendslist in the same way as
     * onCreateView. The shared list is cleared before status is checked, so a reply without status
     * 200 leaves only the own entry in the picker. queue.stop runs after both success and error.
     */
    private void getFriendsListAgain() {
        RequestQueue queue = WePraySystem.getRequestQueue();
        WeprayStringRequest.GetAccountFriendsRequest request = new WeprayStringRequest.GetAccountFriendsRequest(WePraySystem.getMyId(),
                1, WePrayUrl.GET_PRAY_FRIENDS,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty() && response.length() != 0) {
                            try {
                                JSONObject obj = new JSONObject(response);

                                // A reply without a data object throws here, before the clear, and
                                // skips the rebuild, so the old list remains.
                                int status = Integer.parseInt(obj.getString("status"));
                                JSONObject dataObject = obj.getJSONObject("data");

                                WePraySystem.getMyWePrayFriendsItem().clear();

                                if (status == 200) {
                                    JSONArray jsonArray = dataObject.getJSONArray("item");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A malformed entry is skipped alone and the rest of the
                                        // array is still read.
                                        try {
                                            WePrayUserItem item = new WePrayUserItem();
                                            item.setUserInfoObject(jsonArray.getJSONObject(i), 4);
                                            WePraySystem.getMyWePrayFriendsItem().add(item);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The friends notify count is reset only after a successful
                                    // reply.
                                    WePraySystem.setFriendsNotify(0);
                                }

                                myFriendslist.clear();
                                myFriendslist.add(wePrayUserItem);

                                for (int i = 0; i < WePraySystem.getMyWePrayFriendsItem().size(); i++) {
                                    if (WePraySystem.getMyWePrayFriendsItem().get(i).getAccountId() == WePraySystem.getMyId()) {
                                        continue;
                                    }
                                    WePraySystem.getMyWePrayFriendsItem().get(i).setCheck(false);
                                    if (WePraySystem.getPrayFriends() != null) {
                                        if (WePraySystem.getMyWePrayFriendsItem().get(i).getAccountId() == WePraySystem.getPrayFriends().getAccountId()) {
                                            WePraySystem.getMyWePrayFriendsItem().get(i).setCheck(true);
                                            initBeChoice(WePraySystem.getMyWePrayFriendsItem().get(i));
                                        }
                                    }
                                    myFriendslist.add(WePraySystem.getMyWePrayFriendsItem().get(i));

                                }

                                // The picker already holds this list instance, and notifyList
                                // tells it the contents have changed.
                                chineseStructure.notifyList(myFriendslist);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        queue.stop();
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        queue.stop();
                    }
                });
        WePraySystem.sendRequestQueue(queue, request);
    }

    /**
     * Reports page start or page end to the analytics agent under a fixed page name. The
     * constructor argument chooses which one.
     */
    private class Mobclick extends AsyncTask<String, Integer, String> {

        boolean bStart = false;

        Mobclick(boolean bStart) {
            this.bStart = bStart;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {
            if (bStart) {
                MobclickAgent.onPageStart("WePray_Pray_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePray_Pray_Fragment");
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {

        }

    }

}
