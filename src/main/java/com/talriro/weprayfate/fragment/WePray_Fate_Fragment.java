/*
 * Hosts the fate feature's screens in one FrameLayout: home, search, card detail, chat room, chat
 * info, customer list, money, three dialogs, a guide overlay and three pop menus are all built
 * once, and switching screens only changes visibility and plays animations. The screen in front is
 * tracked in iLevel, which the back key and several child callbacks read to choose the way back,
 * and bAnim locks transitions for 200 ms after each one starts. Card likes, dislikes and
 * super-likes go to the server through sendFate, which can open the meet dialog at once and undoes
 * the card when the request fails. Leaving the chat room rebuilds the shared chat list on a
 * background task before the page slides back, and a local broadcast refreshes the chat views.
 */
package com.talriro.weprayfate.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
import com.talriro.general.item.WePrayChatItem;
import com.talriro.general.item.WePrayChatListItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.weprayUi.WePrayGuideMenuStructure;
import com.talriro.general.weprayUi.WePrayPopMenuLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.cardInfo.FateCardInfoStructure;
import com.talriro.weprayfate.view.fateChatInfo.FateChatInfoStructure;
import com.talriro.weprayfate.view.fateChatRoom.FateChatRoomStructure;
import com.talriro.weprayfate.view.fateCustomer.FateCustomStructure;
import com.talriro.weprayfate.view.fateDialog.FateMeetDialogStructure;
import com.talriro.weprayfate.view.fateDialog.FateSuperDialogStructure;
import com.talriro.weprayfate.view.fateDialog.FateSuperGuideDialogStructure;
import com.talriro.weprayfate.view.fateMoney.FateMoneyStructure;
import com.talriro.weprayfate.view.major.FateMainStructure;
import com.talriro.weprayfate.view.searchcard.FateSearchStructure;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, listeners and the broadcast receiver are all created in onCreateView; the receiver is
 * released again in onDestroy, and onResume and onPause report page start and end to analytics.
 */
public class WePray_Fate_Fragment extends WePrayFragment implements FateStringRequest {
    Context context;

    FrameLayout main;
    /**
     * Holds the level of the screen in front. Every transition sets it after starting its
     * animation, and setKeyBack plus the onBack callbacks compare against it. It starts at iHome.
     */
    private int iLevel=0;
    /**
     * These values must stay distinct from iFateSuper (8), iFateMeet (9) and iFateSuperGuide (12),
     * since setKeyBack compares iLevel against all of them in a single chain.
     */
    private final int iHome=0, iSearch=1, iChatRoom=3, iChatInfo=4, iFateInfo=5, iCustom=6, iMoney=7, iChatRoomInfo=10, iChatRoomMyInfo=11;

    FateMainStructure fateMainStructure;
    FateSearchStructure fateSearchStructure;
    FateCardInfoStructure fateCardInfoStructure;
    FateChatRoomStructure fateChatRoomStructure;
    FateCustomStructure customStructure;
    FateMoneyStructure moneyStructure;
    FateSuperDialogStructure superDialogStructure;
    FateSuperGuideDialogStructure superGuideDialogStructure;
    FateMeetDialogStructure meetDialogStructure;
    FateChatInfoStructure fateChatInfoStructure;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; animTask runs there.
     */
    Handler handler = new Handler();
    /**
     * True while one of the three pop menus is showing. One flag serves all three because each
     * menu opens only from its own screen, and the back key closes the open menu before it leaves
     * that screen.
     */
    boolean bOpenPopMenu = false;

    WePrayPopMenuLayout mainPopMenu;
    WePrayPopMenuLayout chatPopMenu;
    WePrayPopMenuLayout moneyPopMenu;
    WePrayGuideMenuStructure wePrayGuideMenuStructure;

    PopMenutem itemHome = new PopMenutem();
    PopMenutem itemMoney = new PopMenutem();
    PopMenutem itemAll = new PopMenutem();
    PopMenutem itemDescription = new PopMenutem();
    PopMenutem itemChatInfo = new PopMenutem();
    PopMenutem itemBan = new PopMenutem();
    PopMenutem itemMoneyBuy = new PopMenutem();

    /**
     * True while the money guide overlay covers the money screen. It is set by the money menu item
     * and cleared by the guide's skip or by the back key.
     */
    boolean iGuidePage2 = false;
    /**
     * Set in ChatBackView.onPreExecute and cleared in its onPostExecute; doInBackground rebuilds
     * the chat list only while it is true.
     */
    boolean bBack = false;
    NotifyChatBroadcastReceiver receiver ;

    /**
     * scaleFull plays when the card detail and the dialogs appear, and scaleMiss plays when they
     * close.
     */
    Animation scaleFull, scaleMiss;

    /**
     * Transition lock. Each transition sets it and posts animTask 200 ms later, and most
     * transition methods do nothing while it is set. For example, if search opens at t=0, a second
     * tap at t=100 ms is dropped and a tap at t=250 ms is accepted.
     */
    boolean bAnim = false;
    private Runnable animTask = new Runnable() {
        @Override
        public void run() {
            bAnim = false;
        }
    };

    /**
     * Levels of the super-like dialog and its first-time guide; the back key closes either without
     * sending and puts the card back.
     */
    final int iFateSuper = 8;
    final int iFateSuperGuide = 12;

    /**
     * Level of the match dialog that sendFate opens when both sides have liked.
     */
    private final int iFateMeet = 9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is the context for every child structure and animation below.
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);
        
        // Inflated with attachToRoot false, because the fragment hands the layout back as its
        // view. Children are added in order, so pages added first are drawn beneath the dialogs
        // and pop menus added later.
        main = (FrameLayout) inflater.inflate(R.layout.fatefriends_fragment, container, false);
        scaleFull = AnimationUtils.loadAnimation(context, R.anim.scalefull_anim);
        scaleMiss = AnimationUtils.loadAnimation(context, R.anim.scaledismiss_anim);
        fateMainStructure = new FateMainStructure(context);
        main.addView(fateMainStructure);

        fateSearchStructure = new FateSearchStructure(context);
        fateSearchStructure.setVisibility(View.GONE);
        main.addView(fateSearchStructure);

        fateCardInfoStructure = new FateCardInfoStructure(context);
        fateCardInfoStructure.setVisibility(View.GONE);
        main.addView(fateCardInfoStructure);

        fateChatRoomStructure = new FateChatRoomStructure(context);
        fateChatRoomStructure.setVisibility(View.GONE);
        main.addView(fateChatRoomStructure);

        fateChatInfoStructure = new FateChatInfoStructure(context);
        fateChatInfoStructure.setVisibility(View.GONE);
        main.addView(fateChatInfoStructure);

        customStructure = new FateCustomStructure(context);
        customStructure.setVisibility(View.GONE);
        main.addView(customStructure);

        moneyStructure = new FateMoneyStructure(context);
        moneyStructure.setVisibility(View.GONE);
        main.addView(moneyStructure);

        superDialogStructure = new FateSuperDialogStructure(context);
        superDialogStructure.setVisibility(View.GONE);
        main.addView(superDialogStructure);

        superGuideDialogStructure = new FateSuperGuideDialogStructure(context);
        superGuideDialogStructure.setVisibility(View.GONE);
        main.addView(superGuideDialogStructure);

        meetDialogStructure = new FateMeetDialogStructure(context);
        meetDialogStructure.setVisibility(View.GONE);
        main.addView(meetDialogStructure);

        // The guide overlay has one page, the money guide background.
        ArrayList<GuideMenutem> guideMenuList = new ArrayList<>();
        guideMenuList.clear();
        GuideMenutem guideMenuItem;
        guideMenuItem = new GuideMenutem();
        guideMenuItem.setBg(R.drawable.fate_money_guide);
        guideMenuList.add(guideMenuItem);

        wePrayGuideMenuStructure = new WePrayGuideMenuStructure(context, guideMenuList);
        wePrayGuideMenuStructure.setVisibility(View.GONE);
        main.addView(wePrayGuideMenuStructure);


        itemHome.setIcon(R.drawable.app_pop_icon_home);
        itemHome.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_home));

        itemMoney.setIcon(R.drawable.app_pop_icon_card);
        itemMoney.setTitle(ViewCreateHelper.getTextString(R.string.fate_popmenu_fate_money));

        itemDescription.setIcon(R.drawable.app_pop_icon_note);
        itemDescription.setTitle(ViewCreateHelper.getTextString(R.string.fate_popmenu_fate_guide));

        itemAll.setIcon(R.drawable.app_pop_icon_contact);
        itemAll.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_custom_list));

        itemChatInfo.setIcon(R.drawable.app_pop_icon_profile);
        itemChatInfo.setTitle(ViewCreateHelper.getTextString(R.string.fate_popmenu_chatinfo));

        itemBan.setIcon(R.drawable.app_pop_icon_ban);
        itemBan.setTitle(ViewCreateHelper.getTextString(R.string.fate_popmenu_ban));

        // The order of adds must match menuClick, which maps position 0 to home, 1 to money, 2 to
        // the guide page and 3 to the customer list.
        ArrayList<PopMenutem> mainMenuItems = new ArrayList<PopMenutem>();
        mainMenuItems.add(itemHome);
        mainMenuItems.add(itemMoney);
        mainMenuItems.add(itemDescription);
        mainMenuItems.add(itemAll);

        mainPopMenu = new WePrayPopMenuLayout(context, mainMenuItems);
        main.addView(mainPopMenu);
        mainPopMenu.setVisibility(View.GONE);

        // The chat menu has a single entry, so menuClick handles only position 0.
        ArrayList<PopMenutem> chatMenuItems = new ArrayList<PopMenutem>();
        chatMenuItems.add(itemChatInfo);

        chatPopMenu = new WePrayPopMenuLayout(context, chatMenuItems);
        main.addView(chatPopMenu);
        chatPopMenu.setVisibility(View.GONE);

        ArrayList<PopMenutem> moneyMenuItems = new ArrayList<PopMenutem>();
        itemMoneyBuy.setIcon(R.drawable.app_pop_icon_note);
        itemMoneyBuy.setTitle(ViewCreateHelper.getTextString(R.string.fate_popmenu_buy_description));
        moneyMenuItems.add(itemMoneyBuy);

        moneyPopMenu = new WePrayPopMenuLayout(context, moneyMenuItems);
        main.addView(moneyPopMenu);
        moneyPopMenu.setVisibility(View.GONE);

        // Touch must run after every structure above exists, because it installs listeners on all
        // of them.
        Touch();

        // Loads the first set of cards with the search screen's current criteria.
        fateMainStructure.searchCard(fateSearchStructure.getSearch());

        //註冊廣播
        receiver=new NotifyChatBroadcastReceiver();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("NOTIFY_CHAT_MSG_CHANGE");
        WePraySystem.getMyLocalBroadcastManager().registerReceiver(receiver,ifilter);

        return main;
    }

    /**
     * Wires every child structure's callbacks to the fragment's transition methods and to
     * sendFate. Each pop-menu callback clears bOpenPopMenu and hides its menu before it acts.
     */
    private void Touch() {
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
                if(position == 0){
                    gotoPage(WePrayItemPage.HOME.getValue());
                } else if(position == 1){
                    homeToMoney();
                } else if(position == 2){
                    gotoPage(WePrayItemPage.FATE_GUIDE_1.getValue());
                } else if(position == 3){
                    homeToCustom();
                }
            }
        });

        chatPopMenu.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {
            @Override
            public void closeMenu() {
                bOpenPopMenu = false;
                chatPopMenu.setVisibility(View.GONE);
            }

            @Override
            public void menuClick(int position) {
                bOpenPopMenu = false;
                chatPopMenu.setVisibility(View.GONE);
                if(position == 0){
                    chatRoomToChatInfo(fateChatRoomStructure.getChatRoomItem());
                }
            }
        });

        moneyPopMenu.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {
            @Override
            public void closeMenu() {
                bOpenPopMenu = false;
                moneyPopMenu.setVisibility(View.GONE);
            }

            @Override
            public void menuClick(int position) {
                bOpenPopMenu = false;
                moneyPopMenu.setVisibility(View.GONE);
                if(position == 0){
                    // The flag is set before the overlay slides in, so the back key knows to close
                    // the guide rather than leave the money screen.
                    iGuidePage2 = true;
                    pageAChangeNextB(moneyStructure, wePrayGuideMenuStructure);
                }
            }
        });

        wePrayGuideMenuStructure.setOnChangeListener(new WePrayGuideMenuStructure.OnChangeListener() {
            @Override
            public void skip() {
                iGuidePage2 = false;
                pageBChangeBackA(moneyStructure, wePrayGuideMenuStructure);
                wePrayGuideMenuStructure.setGuideBack();
            }
        });

        // Callbacks from the home screen. Card actions from the swipe deck go to sendFate directly
        // or through the super-like dialogs.
        fateMainStructure.setOnChangeListener(new FateMainStructure.OnChangeListener() {
            @Override
            public void showSearchView() { homeToSearch(); }

            @Override
            public void MoreClick() {
                bOpenPopMenu = true;
                mainPopMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void showInfoEditView() {
                homeToInfoEdit();
            }

            @Override
            public void InfoStoredClick() { homeToMoney(); }

            // The public choice is set on the money screen before it slides in.
            @Override
            public void StoredPupClick() {
                moneyStructure.setPublicChoice();
                homeToMoney();
            }

            @Override
            public void InfoCustomerClick() { homeToCustom(); }

            @Override
            public void showChatInfoView(WePrayUserItem item) { homeToChatInfo(item); }

            @Override
            public void showChatRoomView(WePrayUserItem item) { homeToChatRoom(item); }

            @Override
            public void showCardInfoView(WePrayUserItem item) { homeToFateInfo(item); }

            // The first super-like goes through the guide dialog, whose send callback stores
            // FIRST_SUPER as true. After that, super-likes open the super dialog directly.
            @Override
            public void cardSuperLike(WePrayUserItem item) {
                if(WePraySharedPreference.getSharedPreferencesBoolean("USER", "FIRST_SUPER"))
                    showSuperDialog(item);
                else
                    showSuperGuideDialog(item);
            }

            // Likes send type 7 and dislikes type 0 with no content and no dialog; sendFate undoes
            // the card if the server refuses.
            @Override
            public void cardLike(WePrayUserItem item) { sendFate(item, 7, ""); }

            @Override
            public void cardDislike(WePrayUserItem item) { sendFate(item, 0, ""); }

            @Override
            public void gotoMoney(){ homeToMoney(); }
        });

        fateSearchStructure.setOnChangeListener(new FateSearchStructure.OnChangeListener() {
            @Override
            public void showCardViewWithNewSearch(ArrayList<String> searchArray) {
                // The new criteria are applied before the page slides back, so home shows the new
                // cards when it returns.
                fateMainStructure.searchCard(searchArray);
                searchBackHome();
            }

            @Override
            public void showCardView() { searchBackHome(); }
        });

        fateCardInfoStructure.setOnChangeListener(new FateCardInfoStructure.OnChangeListener() {
            @Override
            public void onBack() {
                // The level check drops a late back callback when the card detail is no longer in
                // front.
                if(iLevel == iFateInfo)
                    fateInfoBackHome();
            }

            // Card detail actions close the detail first and then hand the action to the home
            // deck.
            @Override
            public void likeCard() {
                fateInfoBackHome();
                fateMainStructure.cardLike();
            }

            @Override
            public void dislikeCard() {
                fateInfoBackHome();
                fateMainStructure.cardDislike();
            }

            @Override
            public void superlikeCard() {
                fateInfoBackHome();
                fateMainStructure.cardSuperlike();
            }
        });

        fateChatRoomStructure.setOnChangeListener(new FateChatRoomStructure.OnChangeListener() {
            @Override
            public void backToHome() { chatroomBackHome(); }

            @Override
            public void MoreClick() {
                bOpenPopMenu = true;
                chatPopMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void showInfo(WePrayUserItem item) { chatRoomToChatInfo(item); }

            @Override
            public void showMyInfo(){ chatRoomToChatInfo(WePraySystem.getMyWePrayUserItem()); }

        });

        customStructure.setOnChangeListener(new FateCustomStructure.OnChangeListener() {
            @Override
            public void backToHome() { customBackHome(); }
        });

        moneyStructure.setOnChangeListener(new FateMoneyStructure.OnChangeListener() {
            @Override
            public void backToHome() { moneyBackHome(); }

            @Override
            public void MoreClick() {
                bOpenPopMenu = true;
                moneyPopMenu.setVisibility(View.VISIBLE);
            }
        });

        superDialogStructure.setOnChangeListener(new FateSuperDialogStructure.OnChangeListener() {
            @Override
            public void skipSuper(WePrayUserItem item) {
                // A skipped super-like still sends type 9, with empty content. When the card
                // matches, sendFate opens the meet dialog and takes the lock, so the
                // superDialogBackHome call that follows does nothing and the meet dialog stays in
                // front.
                sendFate(item, 9, "");
                superDialogBackHome();
            }

            @Override
            public void sendSuper(WePrayUserItem item, String content) {
                sendFate(item, 9, content);
                superDialogBackHome();
            }
        });

        meetDialogStructure.setOnChangeListener(new FateMeetDialogStructure.OnChangeListener() {
            @Override
            public void startChat() { meetToChatRoom(meetDialogStructure.getItem()); }

            @Override
            public void stillSearch() { meetDialogBackHome(); }
        });

        fateChatInfoStructure.setOnChangeListener(new FateChatInfoStructure.OnChangeListener() {
            @Override
            public void onBack() {
                // Chat info returns to whichever screen opened it: the chat room when the level is
                // iChatRoomInfo, or home when it is iChatInfo.
                if(iLevel == iChatRoomInfo)
                    chatinfoBackRoom();
                else if(iLevel == iChatInfo)
                    chatinfoBackHome();
            }
        });

        superGuideDialogStructure.setOnChangeListener(new FateSuperGuideDialogStructure.OnChangeListener() {
            @Override
            public void send(WePrayUserItem item) {
                // Storing the flag here means only the first super-like shows the guide.
                WePraySharedPreference.setSharedPreferences("USER", "FIRST_SUPER", true);
                dismissSuperGuideDialog(item);
            }
        });
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.FATE;
    }

    /**
     * Handles the back key by dispatching on iLevel. Inside a screen, it closes that screen's
     * dialog, menu or inner step first, and only then leaves the screen.
     */
    @Override
    public void setKeyBack() {
        // On home the order is: close the chat dialog, then close the pop menu, then go back to
        // the first home page. Only when that page is already current does the fragment leave for
        // HOME.
        if(iLevel == iHome){
            if(fateMainStructure.bChatisShowDialog()){
                fateMainStructure.setChatDialogDismiss();
            } else {
                if(bOpenPopMenu){
                    bOpenPopMenu = false;
                    mainPopMenu.setVisibility(View.GONE);
                } else {
                    if(fateMainStructure.getCurrentItem() == 0)
                        gotoPage(WePrayItemPage.HOME.getValue());
                    else
                        fateMainStructure.setHomeCurrent0();
                }
            }
        } else if (iLevel == iSearch){
            searchBackHome();
        } else if (iLevel == iChatRoom){
            if(bOpenPopMenu){
                bOpenPopMenu = false;
                chatPopMenu.setVisibility(View.GONE);
            } else {
                chatroomBackHome();
            }
        } else if (iLevel == iChatRoomInfo){
            chatinfoBackRoom();
        } else if (iLevel == iChatInfo){
            chatinfoBackHome();
        } else if (iLevel == iFateInfo){
            fateInfoBackHome();
        } else if (iLevel == iCustom){
            // Customer choice level 0 leaves the screen, while levels 1 and 2 step back within it.
            if(customStructure.getiNowChoiceLevel() == 0)
                customBackHome();
            else if(customStructure.getiNowChoiceLevel() == 1)
                customStructure.backStep();
            else if(customStructure.getiNowChoiceLevel() == 2)
                customStructure.backStep();
        } else if (iLevel == iMoney){
            if(bOpenPopMenu){
                bOpenPopMenu = false;
                moneyPopMenu.setVisibility(View.GONE);
            } else {
                if(iGuidePage2){
                    iGuidePage2 = false;
                    pageBChangeBackA(moneyStructure, wePrayGuideMenuStructure);
                    wePrayGuideMenuStructure.setGuideBack();
                } else
                    moneyBackHome();
            }
        } else if (iLevel == iFateMeet){
            meetDialogBackHome();
        } else if ((iLevel == iFateSuper || iLevel == iFateSuperGuide) && !bAnim){
            superGuideDialogStructure.setVisibility(View.GONE);
            superDialogBackHome();
            fateMainStructure.cardUndo();
        }
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {}

    /**
     * Records the card on the dialog and takes the lock; the dialog later hands the card back
     * through skipSuper or sendSuper.
     */
    private void showSuperDialog(WePrayUserItem item){
        if (!bAnim) {
            bAnim = true;
            handler.postDelayed(animTask, 200);

            superDialogStructure.setItem(item);
            superDialogStructure.setVisibility(View.VISIBLE);
            superDialogStructure.startAnimation(scaleFull);
            iLevel = iFateSuper;
        }
    }

    private void showSuperGuideDialog(WePrayUserItem item){
        if (!bAnim) {
            bAnim = true;
            handler.postDelayed(animTask, 200);

            superGuideDialogStructure.setItem(item);
            superGuideDialogStructure.setVisibility(View.VISIBLE);
            superGuideDialogStructure.startAnimation(scaleFull);
            iLevel = iFateSuperGuide;
        }
    }

    /**
     * Swaps the guide for the super dialog, so iLevel moves from iFateSuperGuide to iFateSuper
     * through showSuperDialog.
     */
    private void dismissSuperGuideDialog(WePrayUserItem item){
        superGuideDialogStructure.setVisibility(View.GONE);
        superGuideDialogStructure.startAnimation(scaleMiss);
        showSuperDialog(item);
    }

    /**
     * Shown on top of home, which stays visible. The super dialog is hidden here because a
     * matching super-like arrives from that dialog.
     */
    private void showMeetDialog(WePrayUserItem item){
        if (!bAnim) {
            bAnim = true;
            handler.postDelayed(animTask, 200);

            superDialogStructure.setVisibility(View.GONE);
            meetDialogStructure.setItem(item);
            meetDialogStructure.setVisibility(View.VISIBLE);
            meetDialogStructure.startAnimation(scaleFull);
            iLevel = iFateMeet;
        }
    }

    /**
     * Home is made visible and then slid out at once, so the chat room enters from the same state
     * a home-to-room move would have. pageAChangeNextB takes the lock again and posts a second
     * animTask.
     */
    private void meetToChatRoom(WePrayUserItem item){
        if (!bAnim) {
            bAnim = true;
            handler.postDelayed(animTask, 200);

            meetDialogStructure.setVisibility(View.GONE);
            meetDialogStructure.startAnimation(scaleMiss);

            fateMainStructure.setVisibility(View.VISIBLE);
            fateMainStructure.startAnimation(WePraySystem.show);

            fateChatRoomStructure.setChatItem(item);
            // Records the open chat partner. ChatBackView resets it and uses it to leave that
            // partner out of the unread total.
            WePraySystem.setChatUser(item);
            pageAChangeNextB(fateMainStructure, fateChatRoomStructure);
            iLevel = iChatRoom;
        }
    }

    private void homeToFateInfo(WePrayUserItem item){
        if (!bAnim) {
            bAnim = true;
            handler.postDelayed(animTask, 200);

            fateCardInfoStructure.setInfo(item);
            fateCardInfoStructure.setVisibility(View.VISIBLE);
            fateCardInfoStructure.startAnimation(scaleFull);

            fateMainStructure.setVisibility(View.GONE);
            fateMainStructure.startAnimation(WePraySystem.dismiss);
            iLevel = iFateInfo;
        }
    }

    /**
     * The page-slide transitions check the lock here, and pageAChangeNextB or pageBChangeBackA
     * sets it.
     */
    private void homeToSearch(){
        if (!bAnim) {
            pageAChangeNextB(fateMainStructure, fateSearchStructure);
            iLevel = iSearch;
        }
    }

    /**
     * Leaves the fragment for the edit page, so iLevel is left unchanged.
     */
    private void homeToInfoEdit() {
        gotoPage(WePrayItemPage.FATE_INFO_EDIT.getValue());
    }

    private void homeToChatInfo(WePrayUserItem item){
        if (!bAnim) {
            fateChatInfoStructure.setChatItem(item);
            pageAChangeNextB(fateMainStructure, fateChatInfoStructure);
            iLevel = iChatInfo;
        }
    }

    private void homeToChatRoom(WePrayUserItem item){
        if (!bAnim) {
            fateChatRoomStructure.setChatItem(item);
            WePraySystem.setChatUser(item);
            pageAChangeNextB(fateMainStructure, fateChatRoomStructure);
            iLevel = iChatRoom;
        }
    }
    
    private void chatRoomToChatInfo(WePrayUserItem item){
        if (!bAnim) {
            fateChatInfoStructure.setChatItem(item);
            pageAChangeNextB(fateChatRoomStructure, fateChatInfoStructure);
            iLevel = iChatRoomInfo;
        }
    }

    private void homeToMoney(){
        if (!bAnim) {
            pageAChangeNextB(fateMainStructure, moneyStructure);
            iLevel = iMoney;
        }
    }

    private void homeToCustom(){
        if (!bAnim) {
            pageAChangeNextB(fateMainStructure, customStructure);
            iLevel = iCustom;
        }
    }

    private void searchBackHome(){
        if (!bAnim) {
            pageBChangeBackA(fateMainStructure, fateSearchStructure);
            iLevel = iHome;
        }
    }

    private void fateInfoBackHome(){
        if (!bAnim) {
            bAnim = true;
            handler.postDelayed(animTask, 200);

            fateCardInfoStructure.setVisibility(View.GONE);
            fateCardInfoStructure.startAnimation(scaleMiss);

            fateMainStructure.setVisibility(View.VISIBLE);
            fateMainStructure.startAnimation(WePraySystem.show);
            iLevel = iHome;
        }
    }
    
    private void superDialogBackHome(){
        if (!bAnim) {
            bAnim = true;
            handler.postDelayed(animTask, 200);

            superDialogStructure.setVisibility(View.GONE);
            superDialogStructure.startAnimation(scaleMiss);

            fateMainStructure.setVisibility(View.VISIBLE);
            fateMainStructure.startAnimation(WePraySystem.show);
            iLevel = iHome;
        }
    }

    private void meetDialogBackHome(){
        if (!bAnim) {
            bAnim = true;
            handler.postDelayed(animTask, 200);

            meetDialogStructure.setVisibility(View.GONE);
            meetDialogStructure.startAnimation(scaleMiss);

            fateMainStructure.setVisibility(View.VISIBLE);
            fateMainStructure.startAnimation(WePraySystem.show);
            iLevel = iHome;
        }
    }

    private void customBackHome(){
        if (!bAnim) {
            pageBChangeBackA(fateMainStructure, customStructure);
            iLevel = iHome;
        }
    }

    private void moneyBackHome(){
        if (!bAnim) {
            // Money values are reloaded before the money screen slides away.
            moneyStructure.reloadMoney();
            pageBChangeBackA(fateMainStructure, moneyStructure);
            iLevel = iHome;
        }
    }

    private void chatroomBackHome(){
        // The slide back happens in ChatBackView.onPostExecute, after the chat list is rebuilt. If
        // the lock is held at that moment, the list is still replaced but the chat room stays in
        // front.
        new ChatBackView().execute();
    }

    private void chatinfoBackHome(){
        if (!bAnim) {
            pageBChangeBackA(fateMainStructure, fateChatInfoStructure);
            iLevel = iHome;
        }
    }

    private void chatinfoBackRoom(){
        if (!bAnim) {
            pageBChangeBackA(fateChatRoomStructure, fateChatInfoStructure);
            iLevel = iChatRoom;
        }
    }

    /**
     * Forward slide: b enters with retreeRTL and a leaves with mainRTL. It takes the lock itself
     * but does not check it, so callers must check bAnim first.
     */
    private void pageAChangeNextB(FrameLayout a, FrameLayout b){
        bAnim = true;
        handler.postDelayed(animTask, 200);
        b.setVisibility(View.VISIBLE);
        b.startAnimation(WePraySystem.retreeRTL);
        a.setVisibility(View.GONE);
        a.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * Reverse slide: b, the screen in front, leaves with retreeLTR while a, the screen beneath,
     * returns with mainLTR. As with the forward slide, the caller checks the lock.
     */
    private void pageBChangeBackA(FrameLayout a, FrameLayout b){
        bAnim = true;
        handler.postDelayed(animTask, 200);
        b.setVisibility(View.GONE);
        b.startAnimation(WePraySystem.retreeLTR);
        a.setVisibility(View.VISIBLE);
        a.startAnimation(WePraySystem.mainLTR);
    }

    /**
     * Sends a fate action for fateItem with the given type and content. A match is decided locally
     * and shown before the request is queued. The response adjusts the user's like counts, and a
     * failure or error response undoes the card.
     */
    private void sendFate(WePrayUserItem fateItem, int type, String content){

        final RequestQueue queue = WePraySystem.getRequestQueue();
        final WePrayUserItem my = WePraySystem.getMyWePrayUserItem();

        SendFateRequest sendFateRequest = new SendFateRequest(WePraySystem.getMyWePrayUserItem(), fateItem.getAccountId(), type, content, 1, WePrayUrl.SET_FATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty response leaves the card and the counts as they are and only stops the
                // queue.
                if (!response.isEmpty() && response.length() != 0) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int status = Integer.parseInt(obj.getString("status"));
                        // On status 200 the matching counter drops by one; for example, a
                        // super-like count of 3 becomes 2 after a type 9 send. A type 0 send
                        // changes neither counter.
                        if(status == 200){
                            // status 200 : fate success
                            JSONObject dataObject = obj.getJSONObject("data");
                            if(type == 9)
                                my.setSuperLikeNum(my.getSuperLikeNum() - 1);
                            else if(type == 7)
                                my.setLikeNum(my.getLikeNum() - 1);

                            fateMainStructure.setInfoReload();
                            // After the loop, changeItem holds the last element of the item array,
                            // or null when the array is empty.
                            JSONArray jsonArray = dataObject.getJSONArray("item");
                            JSONObject changeItem = null;
                            for(int i = 0; i < jsonArray.length(); i++){
                                changeItem = jsonArray.getJSONObject(i);
                            }

                            if(changeItem != null){
                                if(changeItem.getString("success").equals("true")){
                                    JSONArray userArray = changeItem.getJSONArray("user");
                                    for (int i = 0; i < userArray.length(); i++) {
                                        userArray.getJSONObject(i);
                                    }
                                }
                            }
                        } else {
                            //status others: fate fail
                            fateMainStructure.cardUndo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fateMainStructure.cardUndo();
                    }
                }
                // The queue is stopped after each response, whether or not the body parsed.
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                fateMainStructure.cardUndo();
            }
        });

        // A match needs both the card's own fate type and the type being sent to be 7 or 9. For
        // example, a card with fate type 9 liked with type 7 opens the meet dialog, while the same
        // card disliked with type 0 does not. The dialog opens before the server answers.
        if((fateItem.getFateType() == 9 || fateItem.getFateType() == 7)
                && (type == 7 || type == 9)){
            showMeetDialog(fateItem);
            fateMainStructure.reloadMeet();
        }

        WePraySystem.sendRequestQueue(queue, sendFateRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that onCreateView registered.
        WePraySystem.getMyLocalBroadcastManager().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the page start from a background task; onPause reports the matching end.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();

        new Mobclick(false).execute();
    }

    /**
     * Carries only the start-or-end flag into doInBackground; the other hooks are left empty.
     */
    private class Mobclick extends AsyncTask<String, Integer, String> {

        boolean bStart = false;
        Mobclick(boolean b){
            bStart = b;
        }

        /**
         * 在执行实际的后台操作前，被UI 线程调用。可以在该方法中做一些准备工作，如在界面上显示一个进度条。
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * 将在onPreExecute 方法执行后马上执行，该方法运行在后台线程中。这里将主要负责执行那些很耗时的后台计算工作。可以调用
         * publishProgress
         * 方法来更新实时的任务进度。该方法是抽象方法，子类必须实现。
         */
        @Override
        protected String doInBackground(String... f_url) {
            if(bStart){
                MobclickAgent.onPageStart("WePray_Fate_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePray_Fate_Fragment");
            }
            return null;
        }

        /**
         * 在publishProgress 方法被调用后，UI 线程将调用这个方法从而在界面上展示任务的进展情况，例如通过一个进度条进行展示。
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * 在doInBackground 方法执行结束之后在运行，并且运行在UI 线程当中。 可以在该方法中对UI
         * 进行操作，例如提醒任务执行的结果、
         * 任务执行过程中可能出现的异常等。
         */
        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    /**
     * Runs in three steps: onPreExecute raises bBack, doInBackground rebuilds the chat rows and
     * the unread total, and onPostExecute publishes the rows to the shared list and slides the
     * chat room back to home.
     */
    private class ChatBackView extends AsyncTask<String, String, String> {
        // The rows are built off the UI thread from the partners as they were when the task was
        // made, and go into the shared list, which the room adapter reads, only on the UI thread.
        private final ArrayList<WePrayUserItem> owners = new ArrayList<>(WePraySystem.getChatItem());
        private ArrayList<WePrayChatListItem> rows;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Raised before the background step starts, so getChatList runs.
            bBack = true;
        }

        /**
         * 從本地聊天資料重建聊天列表
         */
        protected String doInBackground(String... f_url) {
            if(bBack){
                getChatList();
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {}

        /**
         * 更新界面
         */
        @Override
        protected void onPostExecute(String file_url) {
            bBack = false;
            // rows stays null when getChatList did not run, and the shared list is then left
            // untouched.
            if (rows != null) {
                WePraySystem.getLastMessageArray().clear();
                WePraySystem.getLastMessageArray().addAll(rows);
            }
            if (!bAnim) {
                // The chat user is reset with an empty item only after the background count has
                // run, so that count still leaves out the partner of the room being closed.
                WePraySystem.setChatUser(new WePrayUserItem());
                pageBChangeBackA(fateMainStructure, fateChatRoomStructure);
                fateMainStructure.reloadChatRoomMsg();
                iLevel = iHome;
            }
        }

        /**
         * Builds one row for each saved partner who has at least one stored message; partners with
         * none are skipped. Each row holds the messages, the last message, the partner and an
         * unread count.
         */
        private void getChatList() {
            int temp;
            rows = new ArrayList<>();
            for (int i = 0; i < owners.size(); i++) {
                ArrayList<WePrayChatItem> temp_item = WePraySystem.getChatDbHelper().getAll(owners.get(i));
                if (temp_item.size() != 0) {
                    WePrayChatListItem listItem = new WePrayChatListItem();
                    listItem.setChatItem(temp_item);
                    listItem.setLastChatItem(temp_item.get(temp_item.size() - 1));
                    listItem.setChatOwner(owners.get(i));
                    listItem.setNotRead(0);
                    // Counts unread messages whose A_Id equals this partner's account id. For
                    // example, unread ids 5, 8 and 5 give a count of 2 for partner 5. setNotRead
                    // runs on each step, so it ends with the final count.
                    ArrayList<WePrayChatItem> tempArray = WePraySystem.counterNotReadChat();
                    temp = 0;
                    if (tempArray != null && tempArray.size() > 0) {
                        for (int j = 0; j < tempArray.size(); j++) {
                            if (owners.get(i).getAccountId() == tempArray.get(j).getA_Id()) {
                                temp++;
                            }
                            listItem.setNotRead(temp);
                        }
                    }
                    rows.add(listItem);
                }
            }
            // Sorts the rows by create date with the newest first, because o2 is compared to o1. A
            // row created later sorts ahead of an earlier one. A date that does not match the
            // pattern throws IllegalArgumentException, which ends the background step.
            Collections.sort(rows, new Comparator<WePrayChatListItem>() {
                // 依建立時間由新到舊排序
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

            // Counts messages from every partner except the one whose room is being closed. For
            // example, four entries with one from that partner give setMesg(3).
            temp = 0;
            ArrayList<WePrayChatItem> tempArray = WePraySystem.chatUserList();
            if (tempArray != null && tempArray.size() > 0) {
                for (int i = 0; i < tempArray.size(); i++) {
                    if (WePraySystem.getChatUser() != null && tempArray.get(i).getA_Id() != WePraySystem.getChatUser().getAccountId()) {
                        temp++;
                    }
                }
            }
            WePraySystem.setMesg(temp);
        }

    }

    /**
     * When chat messages change, refreshes both the chat room's adapter and the home screen's chat
     * view.
     */
    private class NotifyChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Objects.equals also copes with an intent that has no action.
            if (Objects.equals(intent.getAction(), "NOTIFY_CHAT_MSG_CHANGE")) {
                fateChatRoomStructure.checkAdapter();
                fateMainStructure.resetChatView();
            }
        }
    }
}
