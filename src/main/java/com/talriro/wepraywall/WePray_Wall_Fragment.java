/*
 * Runs the wall screen as a stack of four web views (A to D), where iLevel (1 to 4) says which one
 * is in front and which one receives injected JavaScript. Page scripts call back through
 * WebAppInterface, and each call that touches views is moved onto the UI thread first. goLoadPage
 * pushes one level and goBackHome pops one, but a pending edit (needDialog) first asks for
 * confirmation and an open report area (bShowDialog) is closed first. The screen also has a
 * full-screen image browser, a camera-or-album sheet whose encoded result goes back to the current
 * page, pop menus, a share dialog and a friends-change receiver. setKeyBack closes the topmost
 * overlay before it pops a level.
 */
package com.talriro.wepraywall;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.PopMenutem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.weprayUi.HomeControl;
import com.talriro.general.weprayUi.ShareDialog;
import com.talriro.general.weprayUi.SlowScrollView;
import com.talriro.general.weprayUi.WePrayPopMenuLayout;
import com.talriro.general.weprayUi.WebStructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class WePray_Wall_Fragment extends WePrayFragment {
    Context context;

    HomeControl homeControl;
    WallMainControl wallMainControl;
    WebStructure webStructure;

    SlowScrollView imgScrollView;
    FrameLayout fm, fmBg;

    FrameLayout main;

    WePrayPopMenuLayout mainPopMenu;
    WePrayPopMenuLayout mainPopMenu2;

    ShareDialog shareDialog;
    NotifyChatBroadcastReceiver receiver;
    /**
     * True while the camera-or-album sheet is open. showDialog sets it; a menu click, the
     * delegate's dismiss callback and onDestroy clear it. setKeyBack reads it to decide whether
     * the sheet gets the back press.
     */
    boolean bSecLevel = false;
    /**
     * The list order built from these items fixes the positions seen in mainPopMenu's menuClick: 0
     * is home, 1 is all walls, 2 is friends' walls and 3 is my wall.
     */
    PopMenutem itemHome = new PopMenutem();
    PopMenutem itemMy = new PopMenutem();
    PopMenutem itemAll = new PopMenutem();
    PopMenutem itemFriends = new PopMenutem();
    /**
     * True while mainPopMenu or mainPopMenu2 is visible, so that back closes that menu before
     * anything else.
     */
    boolean bOpenPopMenu = false;
    /**
     * Mirrors whether the page's report area is open, as reported by postReportAreaStatus. While
     * it is true, goBackHome closes the area instead of popping a level.
     */
    boolean bShowDialog = false;
    /**
     * Records which title level 1 should get back when returning from level 2: the friends-wall
     * title when true, the initial title when false.
     */
    boolean bFriendsShow = false;

    PopMenutem itemHome3 = new PopMenutem();

    /**
     * Created on the thread that builds the fragment (the main thread), so scrollCheckTask runs
     * there and can touch views.
     */
    Handler handler = new Handler();
    /**
     * The scroll offset from the previous poll. scrollCheckTask compares it with the current
     * offset to tell when a fling has stopped.
     */
    int currentScroll = 0;
    // Once scrolling has stopped, either closes the image viewer or snaps it back to the middle
    Runnable scrollCheckTask = new Runnable() {

        // Polls every 20 ms until two samples match, which means scrolling has settled. Then, if
        // the last position was inside a fade zone (bScrollV), the browser closes. Otherwise it
        // snaps back to offset 4 × display width, where the pager sits. For example, with a width
        // of 1080 the snap target is 4320.
        public void run() {
            int newScroll = imgScrollView.getScrollY();
            if (currentScroll == newScroll) {
                if (bShowImage && bScrollV == true) {
                    closeScrollImage();
                } else if (bShowImage && bScrollV == false) {
                    imgScrollView.smoothScrollToSlow(0, WePraySystem.getDisplayWidth() * 4, 200);
                }
            } else {
                currentScroll = imgScrollView.getScrollY();
                handler.postDelayed(scrollCheckTask, 20);
            }
        }
    };
    /**
     * Set by onScrollChanged when the view is within 7/8 of 4 × width of either end.
     * scrollCheckTask reads it to choose between closing and snapping back.
     */
    private boolean bScrollV = false;
    /**
     * Selects the front web view: 1 is A, 2 is B, 3 is C and 4 is D. goLoadPage increments it, and
     * goBackHome and the restore block in onCreateView change it as well.
     */
    int iLevel = 1;
    /**
     * True on post-editing pages. While it is true, goBackHome shows showFinishEdit instead of
     * popping, until the user confirms or a post succeeds.
     */
    boolean needDialog = false;
    String name = "";
    /**
     * Titles saved when entering level 3 (OldTitlename) and level 4 (OldTitlename2), so goBackHome
     * can put them back when leaving those levels.
     */
    String OldTitlename = "";
    String OldTitlename2 = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();

        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);

        main = (FrameLayout) (FrameLayout)
                inflater.inflate(R.layout.wall_fragment, container, false);

        // Each of the four web views gets its own WebAppInterface instance, so any page at any
        // level can call the same bridge methods.
        homeControl = new HomeControl(context, 2);
        wallMainControl = new WallMainControl(context);
        webStructure = new WebStructure(context, 4, wallMainControl, homeControl);
        webStructure.setInterfaceForWebA(new WebAppInterface());
        webStructure.setInterfaceForWebB(new WebAppInterface());
        webStructure.setInterfaceForWebC(new WebAppInterface());
        webStructure.setInterfaceForWebD(new WebAppInterface());

        // Web view A always starts on the wall index, even when a deeper level is opened on top of
        // it right below.
        webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("wall/", "index.html"));
        // When the detail-wall flag is set, the user's own wall opens directly in B. iLevel stays
        // 1 here, so goBackHome from this state leaves for the MY page rather than sliding back to
        // A.
        if (WePraySystem.getShowDetailWall()) {

            iLevel = 1;
            wallMainControl.setTitleName(ViewCreateHelper.getTextString(R.string.wall_my_title));
            needDialog = false;
            webStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
            webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("wall/",
                    "wall_person.html?userId=") + WePraySystem.getMyId() + "&from=other");
        }

        main.addView(webStructure);

        // The image browser is a vertical scroll view. Its content fm is display height + 8 ×
        // width tall, and the pager (one screen high) is centred in it, so the pager's top sits at
        // 4 × width. With a width of 1080 and a height of 1920, fm is 10560 tall and the pager
        // starts at 4320. Dragging the pager up or down moves it toward an end, which closes the
        // browser.
        imgScrollView = new SlowScrollView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imgScrollView.setLayoutParams(layoutParams);
        imgScrollView.setId(View.generateViewId());
        imgScrollView.setFillViewport(true);

        fm = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fm.setLayoutParams(layoutParams1);
        fm.setId(View.generateViewId());
        fm.setMinimumHeight(WePraySystem.getDisplayHeight() + (WePraySystem.getDisplayWidth() * 8));
        imgScrollView.addView(fm);

        fmBg = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fmBg.setLayoutParams(layoutParams2);
        fmBg.setId(View.generateViewId());
        ViewCreateHelper.setBgColor(fmBg, R.color.wall_viewpager_bg);
        fmBg.setMinimumHeight(WePraySystem.getDisplayHeight() + (WePraySystem.getDisplayWidth() * 8));
        fm.addView(fmBg);

        viewPager = new ViewPager(context);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(
                WePraySystem.getDisplayWidth(), WePraySystem.getDisplayHeight());
        layoutParams3.gravity = Gravity.CENTER;
        viewPager.setLayoutParams(layoutParams3);
        viewPager.setId(View.generateViewId());
        fm.addView(viewPager);

        // Added after the web structure so that it draws on top of it. It stays hidden until
        // showDetail fills the pager.
        main.addView(imgScrollView);
        imgScrollView.setVisibility(View.GONE);

        // The title bar's back button pops a level. Its more button opens the full menu at level
        // 1, or the single-item menu at deeper levels.
        wallMainControl.setOnChangeListener(new WallMainControl.OnChangeListener() {

            @Override
            public void OnBack() {
                goBackHome();
            }

            @Override
            public void MoreClick() {
                if (iLevel == 1) {
                    bOpenPopMenu = true;
                    mainPopMenu.setVisibility(LinearLayout.VISIBLE);
                } else {
                    bOpenPopMenu = true;
                    mainPopMenu2.setVisibility(LinearLayout.VISIBLE);
                }
            }

        });

        imgScrollView.setScrollViewListener(new SlowScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(SlowScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                // We take the last son in the scrollview
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // diff is the distance from the bottom of the content to the bottom of the
                // viewport, so it reaches 0 at the lower end just as y reaches 0 at the upper end.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));

                // Reaching either end of the scroll range closes the browser immediately.
                if (y == 0 || diff == 0) {
                    closeScrollImage();
                } else {
                    if (y < (WePraySystem.getDisplayWidth() * 4 * 7 / 8)) {
                        // The division is integer, so alpha moves in steps of 0.1. With 4 × width
                        // = 4320 (threshold 3780): y = 3500 gives 820 / 500 = 1, so alpha is 0.9.
                        // y = 3000 gives 2, so 0.8. y = 2800 gives 3, so 0.7, which is then set to
                        // 0.
                        float alp = 1.0f - ((WePraySystem.getDisplayWidth() * 4 - y) / 500) * 0.1f;
                        if (alp < 0.80f) {
                            alp = 0.0f;
                        }
                        imgScrollView.setAlpha(alp);
                    } else if (diff < (WePraySystem.getDisplayWidth() * 4 * 7 / 8)) {
                        float alp = 1.0f - ((WePraySystem.getDisplayWidth() * 4 - diff) / 500) * 0.1f;
                        if (alp < 0.80f) {
                            alp = 0.0f;
                        }
                        imgScrollView.setAlpha(alp);
                    } else {
                        imgScrollView.setAlpha(1.0f);
                    }

                    bScrollV = (y < (WePraySystem.getDisplayWidth() * 4 * 7 / 8) ||
                            diff < (WePraySystem.getDisplayWidth() * 4 * 7 / 8));
                }
            }
        });

        imgScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting the finger starts the settle polling. Returning false leaves normal
                // scrolling and flinging to the scroll view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    currentScroll = imgScrollView.getScrollY();
                    handler.postDelayed(scrollCheckTask, 20);
                }
                return false;
            }
        });


        itemHome.setIcon(R.drawable.app_pop_icon_home);
        itemHome.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_home));
        itemMy.setIcon(R.drawable.app_pop_icon_my_wall);
        itemMy.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_my_wall));
        itemAll.setIcon(R.drawable.app_pop_icon_all_wall);
        itemAll.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_all_wall));
        itemFriends.setIcon(R.drawable.app_pop_icon_friends);
        itemFriends.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_friends_wall));

        ArrayList<PopMenutem> arrayList = new ArrayList<PopMenutem>();
        arrayList.add(itemHome);

        // Every entry other than home is added only when the user id is non-zero. Without those
        // entries, the menu offers only position 0.
        if (WePraySystem.getMyId() != 0) {
            arrayList.add(itemAll);
            arrayList.add(itemFriends);
            arrayList.add(itemMy);
        }

        // mainPopMenu is the level-1 menu. mainPopMenu2 is used at deeper levels and holds only
        // the wall-home item. Both are added last so they draw over the browser and the web views.
        mainPopMenu = new WePrayPopMenuLayout(context, arrayList);
        main.addView(mainPopMenu);
        mainPopMenu.setVisibility(LinearLayout.GONE);

        itemHome3.setIcon(R.drawable.app_pop_icon_home);
        itemHome3.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_wall_home));

        ArrayList<PopMenutem> arrayList2 = new ArrayList<PopMenutem>();
        arrayList2.add(itemHome3);
        mainPopMenu2 = new WePrayPopMenuLayout(context, arrayList2);
        main.addView(mainPopMenu2);
        mainPopMenu2.setVisibility(LinearLayout.GONE);

        mainPopMenu.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {

            @Override
            public void closeMenu() {
                bOpenPopMenu = false;
                mainPopMenu.setVisibility(LinearLayout.GONE);
            }

            @Override
            public void menuClick(int position) {
                bOpenPopMenu = false;
                mainPopMenu.setVisibility(LinearLayout.GONE);
                // Position 1 reloads the full wall into A and position 2 loads the friends view
                // into A; both keep iLevel at 1. Position 3 pushes the user's own wall into B
                // directly, without going through goLoadPage, so no level-2 restore state is
                // recorded.
                if (position == 0) {
                    gotoPage(WePrayItemPage.HOME.getValue());
                } else if (position == 1) {
                    bFriendsShow = false;
                    webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("wall/", "index.html"));
                    wallMainControl.setTitleInit();
                } else if (position == 2) {
                    bFriendsShow = true;
                    webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("wall/", "?from=friends"));
                    wallMainControl.setTitleName(ViewCreateHelper.getTextString(R.string.popmenu_friends_wall));
                } else if (position == 3) {
                    iLevel = 2;
                    wallMainControl.setTitleName(ViewCreateHelper.getTextString(R.string.wall_my_title));
                    needDialog = false;
                    webStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                    webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("wall/",
                            "wall_person.html?userId=") + WePraySystem.getMyId() + "&from=other");
                }
            }

        });

        mainPopMenu2.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {

            @Override
            public void closeMenu() {
                bOpenPopMenu = false;
                mainPopMenu2.setVisibility(LinearLayout.GONE);
            }

            @Override
            public void menuClick(int position) {
                bOpenPopMenu = false;
                mainPopMenu2.setVisibility(LinearLayout.GONE);

                // goBackHome pops only one level, so from level 3 or 4 this item returns to the
                // level below, not straight to level 1.
                if (position == 0) {
                    goBackHome();
                }
            }

        });


        shareDialog = new ShareDialog(context, main);

        // Registered on the app's local broadcast manager. onDestroy unregisters the same receiver
        // instance, so the two must stay paired.
        receiver = new NotifyChatBroadcastReceiver();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("NOTIFY_CHAT_FRIENDS_CHANGE");
        WePraySystem.getMyLocalBroadcastManager().registerReceiver(receiver, ifilter);

        // Restores the level saved by goLoadPage through setWallDetailForL2 and
        // setWallDetailForL3. Level 4 is never saved, so a restore reaches at most level 3. In the
        // "wall_post" case the title is left unchanged and needDialog stays false.
        if (WePraySystem.getWallLevel() == 2) {
            iLevel = 2;

            switch (WePraySystem.getWallModel()) {
                case "wall_post":
                    break;
                case "wall_comment":
                    wallMainControl.setTitleComment();
                    needDialog = false;
                    break;
                case "wall_person":
                    name = WePraySystem.getWallOption();
                    wallMainControl.setTitleName(name);
                    needDialog = false;
                    break;
            }

            webStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
            webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("wall/", WePraySystem.getWallUrl()));

        } else if (WePraySystem.getWallLevel() == 3) {
            // Rebuilds B first and then C. That way OldTitlename captures B's title before C's
            // comment title replaces it, and back from level 3 shows B's title again.
            iLevel = 3;

            name = WePraySystem.getWallOption();
            wallMainControl.setTitleName(name);
            needDialog = false;
            webStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
            webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("wall/", WePraySystem.getWallUrl()));

            OldTitlename = wallMainControl.getNowName();
            wallMainControl.setTitleComment();
            needDialog = false;
            webStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
            webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("wall/", WePraySystem.getWallUrl2()));
        }

        return main;
    }

    /**
     * Bridge calls arrive off the UI thread, so the dialog is filled and shown on the UI thread.
     * The share link is built from shareCode plus the router value.
     */
    private void sharePost(final String shareCode, final String title, final String subtitle) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                shareDialog.setShareText("http://www.share-host.example/wx/redirect/share_wall.php?wallId="
                        + shareCode + "&url=" + WePrayUrl.router, title, subtitle, -1);
                shareDialog.show();
            }
        });
    }

    /**
     * A "login" request switches to the MY page and records WALL as the page to come back to. Any
     * other model pushes one level. For example, at level 1 loadPage("wall_comment", "c.html",
     * ...) sets iLevel to 2, shows the comment title, slides to B, loads wall/c.html there and
     * saves the state for a later restore. At level 4 no branch matches, so nothing happens.
     */
    private void goLoadPage(final String model, final String url, final String option) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (model.equals("login")) {
                    gotoPage(WePrayItemPage.MY.getValue());
                    WePraySystem.setLoginAd(WePrayItemPage.WALL);
                } else {
                    if (iLevel == 1) {
                        iLevel = 2;
                        switch (model) {
                            case "wall_post":
                                wallMainControl.setTitleEdit();
                                needDialog = true;
                                break;
                            case "wall_comment":
                                wallMainControl.setTitleComment();
                                needDialog = false;
                                break;
                            case "wall_person":
                                name = option;
                                wallMainControl.setTitleName(name);

                                needDialog = false;

                                // The full URLs are compared. When the requested page is the
                                // user's own wall, the my-wall title replaces the name passed in
                                // option.
                                if (WePrayUrl.getWebUrl("wall/", url).equals(WePrayUrl.getWebUrl("wall/",
                                        "wall_person.html?userId=") + WePraySystem.getMyId() + "&from=other")) {
                                    wallMainControl.setTitleName(ViewCreateHelper.getTextString(R.string.wall_my_title));

                                }
                                break;
                        }

                        webStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                        webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("wall/", url));

                        // Saved so that onCreateView can rebuild level 2 when the fragment is
                        // created again.
                        WePraySystem.setWallDetailForL2(model, url, option);

                    } else if (iLevel == 2) {
                        iLevel = 3;

                        // The current title is saved before it may be replaced. For models other
                        // than post and comment, the title and needDialog are left as they were.
                        OldTitlename = wallMainControl.getNowName();

                        if (model.equals("wall_post")) {
                            wallMainControl.setTitleEdit();
                            needDialog = true;
                        } else if (model.equals("wall_comment")) {
                            wallMainControl.setTitleComment();
                            needDialog = false;
                        }

                        webStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                        webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("wall/", url));

                        WePraySystem.setWallDetailForL3(model, url, option);

                    } else if (iLevel == 3) {
                        iLevel = 4;

                        // Only "wall_post" changes the title at level 4. Back from level 4
                        // restores the title saved here.
                        OldTitlename2 = wallMainControl.getNowName();

                        if (model.equals("wall_post")) {
                            wallMainControl.setTitleEdit();
                            needDialog = true;
                        }

                        webStructure.showNextToD(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
                        webStructure.loadUrlForWebD(WePrayUrl.getWebUrl("wall/", url));
                    }
                }
            }
        });
    }

    /**
     * url and option are not read. At any level from 2 to 4 this pops one level; at level 1 it
     * does nothing.
     */
    private void recordBackPageW(final String url, final String option) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (iLevel == 2) {
                    goBackHome();
                } else if (iLevel == 3) {
                    goBackHome();
                } else if (iLevel == 4) {
                    goBackHome();
                }
            }
        });
    }

    private void wallPostResult(final String status, final String msg, final String id) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                webStructure.dismissLoadingDialog();
                // status must be an integer string, otherwise parseInt throws
                // NumberFormatException. The loading dialog is dismissed before that check
                // whatever the outcome, and msg is shown for any parsable status.
                if (Integer.parseInt(status) == 200) {
                    // needDialog is cleared before goBackHome so the pop happens without the
                    // exit-edit prompt. runOnUiThread runs the pop at once because this code is
                    // already on the UI thread.
                    needDialog = false;
                    goBackHome();

                    // An empty id reloads the pages in A to C. Otherwise each page is told to
                    // refresh only that item. D is not refreshed.
                    if (id.isEmpty()) {
                        webStructure.loadUrlForWebA("javascript:location.reload(true)");
                        webStructure.loadUrlForWebB("javascript:location.reload(true)");
                        webStructure.loadUrlForWebC("javascript:location.reload(true)");
                    } else {
                        webStructure.loadUrlForWebA("javascript:updateWallData('" + id + "')");
                        webStructure.loadUrlForWebB("javascript:updateWallData('" + id + "')");
                        webStructure.loadUrlForWebC("javascript:updateWallData('" + id + "')");
                    }

                }

                webStructure.setMsgAlert(msg);
            }
        });
    }

    private void goBackHome() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Hides the keyboard before any change, since a web page at the current level may
                // have an input field focused.
                WePraySystem.closeKeyBoardForWeb(webStructure);
                if (iLevel == 1) {
                    // At level 1 with no report area open, the fragment is left: it goes to MY
                    // when it was opened as the detail wall, and to HOME otherwise.
                    if (bShowDialog) {
                        webStructure.loadUrlForWebA("javascript:closeReportArea()");
                        bShowDialog = false;
                    } else {
                        if (WePraySystem.getShowDetailWall()) {
                            gotoPage(WePrayItemPage.MY.getValue());
                        } else {
                            gotoPage(WePrayItemPage.HOME.getValue());
                        }
                    }
                } else if (iLevel == 2) {
                    if (bShowDialog) {
                        webStructure.loadUrlForWebB("javascript:closeReportArea()");
                        bShowDialog = false;
                    } else {
                        if (needDialog) {
                            showFinishEdit();
                        } else {
                            // Popping to level 1 restores the matching title, clears the saved
                            // restore state, loads an empty URL into B and slides back to A.
                            iLevel = 1;

                            if (!bFriendsShow)
                                wallMainControl.setTitleInit();
                            else
                                wallMainControl.setTitleName(ViewCreateHelper.getTextString(R.string.popmenu_friends_wall));

                            WePraySystem.setWallDetailinit();
                            webStructure.loadUrlForWebB("");
                            webStructure.showBack(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                        }
                    }
                } else if (iLevel == 3) {
                    if (bShowDialog) {
                        webStructure.loadUrlForWebC("javascript:closeReportArea()");
                        bShowDialog = false;
                    } else {
                        if (needDialog) {
                            showFinishEdit();
                        } else {
                            wallMainControl.setTitleName(OldTitlename);

                            iLevel = 2;
                            // Steps the saved restore state back to level 2 and loads an empty URL
                            // into C before sliding back to B.
                            WePraySystem.setWallDetailL2();
                            webStructure.loadUrlForWebC("");
                            webStructure.showBackToB(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                        }
                    }
                } else if (iLevel == 4) {
                    // Level 4 has no report-area check. Only the pending-edit prompt can stop this
                    // pop.
                    if (needDialog) {
                        showFinishEdit();
                    } else {
                        wallMainControl.setTitleName(OldTitlename2);

                        iLevel = 3;
                        webStructure.loadUrlForWebD("");
                        webStructure.showBackToC(WePraySystem.mainLTR, WePraySystem.retreeLTR);
                    }
                }
            }
        });
    }

    /**
     * Slot id sent by the page in intentToCamera. It is passed to the camera or album opener and
     * sent back with the encoded image in getImage, so the page knows which slot to fill.
     */
    private int iImageChange = 0;

    private void choiceImage() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                showDialog();
            }
        });
    }

    /**
     * imageArr is a comma-separated list and imageIndex a number string. For example,
     * "a.jpg,b.jpg" with "1" builds two pages and opens on the second. A non-numeric index makes
     * parseInt throw before any change.
     */
    private void showDetail(final String imageArr, final String imageIndex) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                currentItem = Integer.parseInt(imageIndex);

                String[] temp;
                temp = imageArr.split(",");
                imageList.clear();
                Collections.addAll(imageList, temp);

                getViewPagerCreate();
            }
        });
    }

    private ViewPager viewPager;
    /**
     * viewList holds the image views for the current browser session. It is cleared and refilled
     * each time the pager is built.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    private ArrayList<String> imageList = new ArrayList<String>();
    int currentItem = 0;
    boolean bShowImage = false;

    private void getViewPagerCreate() {
        viewPager.removeAllViews();

        // With an empty list nothing is built, the browser stays hidden and bShowImage is left
        // unchanged.
        if (imageList.size() != 0) {
            viewList.clear();

            for (int i = 0; i < imageList.size(); i++) {
                ImageView img = new ImageView(context);

                // Each image is a square as wide as the display, centred inside the
                // one-screen-high pager. A tap on any image closes the browser.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        WePraySystem.getDisplayWidth(), WePraySystem.getDisplayWidth());
                layoutParams.gravity = Gravity.CENTER;
                img.setLayoutParams(layoutParams);
                img.setId(View.generateViewId());

                ViewCreateHelper.setImageLoadWithCrash(img, imageList.get(i));

                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        closeScrollImage();
                    }
                });

                viewList.add(img);
            }

            viewPager.setAdapter(new MyViewPagerAdAdapter(viewList));
            viewPager.setCurrentItem(currentItem);

            imgScrollView.setVisibility(View.VISIBLE);

            // Posted so that it runs after layout. Before layout the scroll view has no measured
            // content to scroll into, so the jump to 4 × width could not land. Alpha is reset
            // because a previous close may have left it faded.
            imgScrollView.post(new Runnable() {
                public void run() {
                    imgScrollView.setAlpha(1.0f);
                    imgScrollView.scrollTo(0, WePraySystem.getDisplayWidth() * 4);
                }
            });

            bShowImage = true;
        }
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.WALL;
    }

    @Override
    public void setKeyBack() {
        // Back closes overlays in this order: an open pop menu, the image-source sheet, the image
        // browser, the share dialog. Only when none of these is open does it pop a level.
        if (bOpenPopMenu) {
            if (iLevel == 1) {
                bOpenPopMenu = false;
                mainPopMenu.setVisibility(LinearLayout.GONE);
            } else {
                bOpenPopMenu = false;
                mainPopMenu2.setVisibility(LinearLayout.GONE);
            }
        } else if (bSecLevel) {
            mSweetSheetChat.dismiss();
            bSecLevel = false;
        } else if (bShowImage) {
            closeScrollImage();
        } else if (shareDialog.isShow()) {
            shareDialog.dismiss();
        } else {
            goBackHome();
        }
    }

    private void closeScrollImage() {
        // Hides the browser, drops the pager pages, plays the shared dismiss animation and clears
        // bShowImage, so later back presses pop levels again.
        imgScrollView.setVisibility(View.GONE);
        viewPager.removeAllViews();
        imgScrollView.startAnimation(WePraySystem.dismiss);
        bShowImage = false;
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {
        new AsyncTaskSetImageFile(bitmap).execute();
    }

    /**
     * Shared by all image tasks. The first task takes it and shows the progress dialog. A task
     * started while it is held sets its own x to false and then does no encoding and no delivery.
     */
    boolean lock = false;

    private class AsyncTaskSetImageFile extends AsyncTask<String, Integer, Integer> {
        ProgressDialog loading;
        Bitmap bitmap;
        boolean x = true;
        String result = "";

        AsyncTaskSetImageFile(Bitmap bp) {
            // Always scaled to exactly 900 × 900, whatever the source shape. A 1200 × 1600 photo
            // is stretched to a square.
            bitmap = Bitmap.createScaledBitmap(bp, 900, 900, true);
        }

        @Override
        protected Integer doInBackground(String... param) {
            // Encodes the bitmap to a string through BitMapToString. publishProgress(100) then
            // hands delivery to onProgressUpdate, which runs on the UI thread, where the web views
            // can be called.
            if (x) {
                result = WePraySystem.BitMapToString(bitmap);
                publishProgress(100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only the task that took the lock releases it and owns the dialog
            if (x) {
                lock = false;
                loading.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (values[0] == 100) {
                // The result is quoted into a getImage call for the page at the current level. At
                // level 1 it is not sent anywhere.
                if (iLevel == 2) {
                    webStructure.loadUrlForWebB("javascript:getImage('" + result +
                            "','" + iImageChange + "')");
                } else if (iLevel == 3) {
                    webStructure.loadUrlForWebC("javascript:getImage('" + result +
                            "','" + iImageChange + "')");
                } else if (iLevel == 4) {
                    webStructure.loadUrlForWebD("javascript:getImage('" + result +
                            "','" + iImageChange + "')");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so it decides before any work starts
            // whether this task owns the lock and the dialog.
            if (!lock) {
                lock = true;

                loading = ProgressDialog.show(context, "", "", false, false);
                loading.setCancelable(false);
            } else {
                x = false;
            }
            super.onPreExecute();
        }
    }

    private SweetSheet mSweetSheetChat;
    RecyclerViewDelegate imageDelegate;

    public void showDialog() {
        // Any sheet still open is dismissed first, since a fresh sheet and delegate are built on
        // every call.
        if (mSweetSheetChat != null && mSweetSheetChat.isShow()) {
            mSweetSheetChat.dismiss();
        }

        //Init data
        ArrayList<MenuEntity> list = new ArrayList<>();
        list.clear();

        // Entry order fixes the click positions: 0 opens the camera and 1 opens the album.
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.titleColor = ViewCreateHelper.getColor(R.color.wall_dialog_txt);
        menuEntity.title = ViewCreateHelper.getTextString(R.string.dialog_image_camera);
        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.titleColor = ViewCreateHelper.getColor(R.color.wall_dialog_txt);
        menuEntity2.title = ViewCreateHelper.getTextString(R.string.dialog_image_album);

        list.add(menuEntity);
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
                // The slot id from the page is passed through, so the picked image can later be
                // matched to its slot.
                if (position == 0) {
                    openCamera(iImageChange);
                } else if (position == 1) {
                    openAlbum(iImageChange);
                }
                mSweetSheetChat.dismiss();
                bSecLevel = false;
                return false;
            }
        });

        imageDelegate.setOnDismissListener(new Delegate.OnDismissListener() {

            @Override
            public void OnDismiss() {
                bSecLevel = false;
            }
        });

        mSweetSheetChat.show();

        // Set after show so that setKeyBack routes the next back press to the sheet. Both the item
        // click and the delegate's dismiss clear it again.
        bSecLevel = true;
    }

    public void showFinishEdit() {
        // Confirming clears needDialog before calling goBackHome, so the second pass pops the
        // level. Cancelling only closes the dialog and keeps the edit page.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.wall_exit_edit_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.wall_exit_edit_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.wall_exit_edit_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.wall_exit_edit_yes))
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets every navigation flag to its level-1 state, so a fragment built again starts from
        // level 1 before the restore block in onCreateView runs.
        bSecLevel = false;
        bShowImage = false;
        iLevel = 1;

        bOpenPopMenu = false;
        needDialog = false;
        bShowDialog = false;
        bFriendsShow = false;

        WePraySystem.getMyLocalBroadcastManager().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page-start event to the analytics library on resume, and onPause reports the
        // matching page-end event.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        new Mobclick(false).execute();
    }

    private class Mobclick extends AsyncTask<String, Integer, String> {
        /**
         * Chooses between the page-start event (true) and the page-end event (false). Only
         * doInBackground does any work.
         */
        boolean bStart = false;

        Mobclick(boolean b) {
            bStart = b;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(String... f_url) {
            if (bStart) {
                MobclickAgent.onPageStart("WePray_Wall_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePray_Wall_Fragment");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }

    }


    private class WebAppInterface extends WebStructure.WebInterface {
        @JavascriptInterface
        public void postReportAreaStatus(String show) {
            // Only the exact string "1" counts as open. Any other value marks the report area
            // closed.
            bShowDialog = show.equals("1");
        }

        @JavascriptInterface
        public void goBackToHome() {
            goBackHome();
        }

        @JavascriptInterface
        public void showImageBrowser(String imagearr, String index) {
            showDetail(imagearr, index);
        }

        @JavascriptInterface
        public void loadPage(String model, String url, String option) {
            goLoadPage(model, url, option);
        }

        @JavascriptInterface
        public void postArticleId(final String wallTempId, String upvotes, final String typeId) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (typeId.equals("update")) {
                        webStructure.loadUrlForWebA("javascript:updateWallData('" + wallTempId + "')");
                        webStructure.loadUrlForWebB("javascript:updateWallData('" + wallTempId + "')");
                        webStructure.loadUrlForWebC("javascript:updateWallData('" + wallTempId + "')");
                    } else if (typeId.equals("remove")) {
                        webStructure.loadUrlForWebA("javascript:removeWallData('" + wallTempId + "')");
                        webStructure.loadUrlForWebB("javascript:removeWallData('" + wallTempId + "')");
                        webStructure.loadUrlForWebC("javascript:removeWallData('" + wallTempId + "')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void intentToCamera(final String id) {
            // id must be an integer string, or parseInt throws before the sheet opens. It is
            // stored first so the image result carries it back.
            iImageChange = Integer.parseInt(id);
            choiceImage();
        }

        @JavascriptInterface
        public void didTappedPostBtn() {
            // Shows the loading dialog that wallPostResult later dismisses when the page reports
            // the outcome of the post.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    webStructure.showLoadingDialog();
                }
            });
        }

        @JavascriptInterface
        public void wallPostStatus(final String status, final String msg, final String id) {
            wallPostResult(status, msg, id);
        }

        @JavascriptInterface
        public void recordBackPage(final String url, final String option) {
            recordBackPageW(url, option);
        }

        @JavascriptInterface
        public void shareWall(final String shareTitle, final String shareBody, final String shareCode) {
            sharePost(shareCode, shareTitle, shareBody);
        }
    }


    private class NotifyChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter holds only this one action.
            // Objects.equals avoids a null pointer error if an intent has no action.
            if (Objects.equals(intent.getAction(), "NOTIFY_CHAT_FRIENDS_CHANGE")) {
                homeControl.setFriendsAlert();
            }
        }
    }

    /**
     * Holds views that are already built. instantiateItem adds the stored view itself and returns
     * it as the key, which is why isViewFromObject compares by identity and destroyItem removes
     * the same object.
     */
    private class MyViewPagerAdAdapter extends PagerAdapter {

        private ArrayList<View> mListViews;

        MyViewPagerAdAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mListViews.get(position);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
