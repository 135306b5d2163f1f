/*
 * Shows the user's friends page: a StructureView with a top control bar, a center FriendsView and
 * a bottom home bar, stacked in a FrameLayout with two hidden overlays for adding a friend and for
 * a friend's details. getFriendsListAgain fetches the friend list from the server into the shared
 * list held by WePraySystem and then asks FriendsView to redraw. That fetch runs on create, on
 * leaving the QR view, after an add request is sent, after a successful delete, and on a
 * friends-change broadcast. A long press opens a bottom sheet of delete options, each leading to a
 * confirm dialog and one or two delete requests. The back key closes the topmost open layer,
 * tracked by view state and two boolean flags, and otherwise goes to the home page.
 */
package com.talriro.wepraymy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.HomeControl;
import com.talriro.general.weprayUi.ShareDialog;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.wepraymy.view.AddFriendsDialog;
import com.talriro.wepraymy.view.FriendsDialog;
import com.talriro.wepraymy.view.FriendsView;
import com.talriro.wepraymy.view.MyFriendsControl;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WePray_My_Friends_Fragment extends WePrayFragment implements WeprayStringRequest, FateStringRequest {
    //根布局
    FrameLayout main;
    // 主页:
    FriendsView friendsView;
    /**
     * Bottom home-button bar; the constructor is given the value 1 together with the context.
     */
    HomeControl homeControl;
    /**
     * Outer layout that holds the top control, the center list and the bottom bar; it is added to
     * main before the two overlays, so the overlays draw above it.
     */
    StructureView my;
    /**
     * Top bar whose back arrow is shown only while FriendsView is in its QR view.
     */
    MyFriendsControl myFriendsControl;
    // 二级页面
    ShareDialog shareDialog;
    /**
     * Overlay shown with the text from a QR scan broadcast; setKeyBack checks isSec() on it to
     * decide whether back should cancel it.
     */
    AddFriendsDialog addFriendsDialog;
    /**
     * Overlay with one friend's details; bFriendsSec mirrors whether it is open.
     */
    FriendsDialog friendsDialog;

    //第二层的sweetSheet的显示配置
    RecyclerViewDelegate imageDelegate;
    /**
     * Bottom sheet built anew by each showDialog call; it stays null until the first long press,
     * so every use must come after that call or check for null.
     */
    private SweetSheet mSweetSheetChat;

    /**
     * Activity captured in onCreateView and used to build every view and dialog here.
     */
    private Context context;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreateView registered.
     */
    NotifyChatBroadcastReceiver receiver;

    /**
     * True while friendsDialog is open; bSecLevel below is true while the delete-options sheet is
     * open, and both are read by setKeyBack to close that layer first.
     */
    boolean bFriendsSec = false;
    //二级页，使用sweetSheet的情况下
    boolean bSecLevel = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The Activity is read here, so context is only valid after the fragment has been attached
        // and the view is being created.
        context = getActivity();
        StatusBarCompat.setStatusBarColor(getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);
        main = (FrameLayout) inflater.inflate(R.layout.my_friends_fragment, container, false);
        //  0.中间内容
        friendsView = new FriendsView(context);
        // 1.底部--主页按键结构体
        homeControl = new HomeControl(context, 1);
        //  2.顶部--一层页面的需要传递的内容:
        myFriendsControl = new MyFriendsControl(context);
        //  3. 填充
        my = new StructureView(context, StructureView.TRADITION);
        // The top, center and bottom parts must be added before `my` is added to main, so the
        // whole page is laid out as one block.
        my.addTop(myFriendsControl);
        my.addCenter(friendsView);
        //  4.底部--第一层页面的需要传递的代码:
        my.addBottom(homeControl);
        // 添加所有view
        main.addView(my);
        // 二级子页面：添加好友与好友详情
        addFriendsDialog = new AddFriendsDialog(context);
        // Both overlays start GONE and are made VISIBLE only by the listeners below.
        addFriendsDialog.setVisibility(View.GONE);
        main.addView(addFriendsDialog);

        friendsDialog = new FriendsDialog(context);
        friendsDialog.setVisibility(View.GONE);
        main.addView(friendsDialog);

        //返回键默认隐藏，进入二维码页面后显示
        myFriendsControl.setBackShow(false);
        // The back arrow acts only when FriendsView is in its secondary QR view; it hides itself,
        // returns the list view and refetches, because friends may have been added through the QR
        // code while it was shown.
        myFriendsControl.setOnChangeListener(new MyFriendsControl.OnChangeListener() {
            @Override
            public void OnBack() {
                if (friendsView.isSec()) {
                    myFriendsControl.setBackShow(false);
                    friendsView.backToMain();
                    getFriendsListAgain();
                }
            }
        });
        //次级页面
        friendsView.setOnChangeListener(new FriendsView.OnChangeListener() {
            @Override
            public void OnQrShow() {
                //隐藏，显示等
                myFriendsControl.setBackShow(true);
            }

            @Override
            public void OnShare(String code) {
                // The share text joins the friend code and WePrayUrl.router into one link;
                // shareDialog is created at the end of onCreateView, and this click can only
                // happen after that method returns, so shareDialog is already set.
                shareDialog.setShareText("http://www.share-host.example/wx/redirect/add_friends.php?code=" + code + "&url=" + WePrayUrl.router, ViewCreateHelper.getTextString(R.string.share_friends_title), ViewCreateHelper.getTextString(R.string.share_friends_content), -1);
                shareDialog.show();
            }

            @Override
            public void onItemClick(WePrayUserItem item) {
                // Items whose dummy value is 9 get a warning dialog instead of the detail overlay
                // or the delete menu.
                if (item.getDummy() == 9) {
                    showNotDialog();
                } else {
                    // The flag must be set before showing the overlay so that a back press closes
                    // it instead of leaving the page.
                    bFriendsSec = true;
                    friendsDialog.setVisibility(View.VISIBLE);
                    friendsDialog.startAnimation(WePraySystem.show);
                    friendsDialog.reloadView(item);
                }
            }

            @Override
            public void onItemLongClick(WePrayUserItem item) {
                if (item.getDummy() == 9) {
                    showNotDialog();
                } else {
                    // selectType is passed as the menu type: 1 and 2 pass through unchanged, and
                    // any other value, such as 0 or 3, becomes type 0.
                    if (item.getSelectType() == 1) {
                        showDialog(1, item);
                    } else if (item.getSelectType() == 2) {
                        showDialog(2, item);
                    } else {
                        showDialog(0, item);
                    }
                }
            }
        });

        // Both callbacks hide the add-friend overlay; only OnSend refetches, since only a sent
        // request can change the list.
        addFriendsDialog.setOnChangeListener(new AddFriendsDialog.OnChangeListener() {
            @Override
            public void OnBack() {
                //隐藏，显示等
                addFriendsDialog.setVisibility(View.GONE);
                addFriendsDialog.startAnimation(WePraySystem.dismiss);
            }

            @Override
            public void OnSend() {
                //隐藏，显示等
                addFriendsDialog.setVisibility(View.GONE);
                addFriendsDialog.startAnimation(WePraySystem.dismiss);
                getFriendsListAgain();
            }
        });

        // Clears bFriendsSec together with hiding the overlay so that setKeyBack does not try to
        // close it a second time.
        friendsDialog.setOnChangeListener(new FriendsDialog.OnChangeListener() {
            @Override
            public void OnBack() {
                //隐藏，显示等
                bFriendsSec = false;
                friendsDialog.setVisibility(View.GONE);
                friendsDialog.startAnimation(WePraySystem.dismiss);
            }
        });

        //监听二维码结果与好友变动通知
        receiver = new NotifyChatBroadcastReceiver();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("QRCODE_RESULT");
        ifilter.addAction("NOTIFY_CHAT_FRIENDS_CHANGE");
        // Listens on the app's local broadcast manager for a QR scan result and for friend-list
        // change notices; onDestroy unregisters it.
        WePraySystem.getMyLocalBroadcastManager().registerReceiver(receiver, ifilter);


        // First fetch of the list; it runs before shareDialog is created, which only matters if a
        // response arrives before this method returns.
        getFriendsListAgain();
        shareDialog = new ShareDialog(context, main);
        return main;
    }

    /**
     * Warning dialog with one confirm button that just closes it; no request is sent.
     */
    private void showNotDialog() {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_not_delf_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_not_delf_content))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_f_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }


    @Override
    public WePrayItemPage getPage() {
        // Tells the page framework which page this fragment represents.
        return WePrayItemPage.MY_FRIENDS;
    }

    /**
     * Closes one layer per back press, in a fixed order: the QR view, the share dialog, the
     * add-friend overlay, the friend detail overlay, and then the delete sheet. Each branch
     * returns, so a press never closes two layers. Only when all are closed does it go to the home
     * page.
     */
    @Override
    public void setKeyBack() {
        if (friendsView.isSec()) {
            myFriendsControl.setBackShow(false);
            friendsView.backToMain();
            getFriendsListAgain();
            return;
        }
        if (shareDialog.isShow()) {
            shareDialog.dismiss();
            return;
        }
        if (addFriendsDialog.isSec()) {
            addFriendsDialog.cancel();
            return;
        }

        if (bFriendsSec) {
            bFriendsSec = false;
            friendsDialog.setVisibility(View.GONE);
            friendsDialog.startAnimation(WePraySystem.dismiss);
            return;
        }
        if (bSecLevel) {
            // mSweetSheetChat is not null here because bSecLevel only becomes true at the end of
            // showDialog, after the sheet was built.
            if (mSweetSheetChat.isShow()) {
                mSweetSheetChat.dismiss();
            }
            bSecLevel = false;
            return;
        }


        gotoPage(WePrayItemPage.HOME.getValue());
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    /**
     * Each successful response replaces the shared friend list completely and redraws FriendsView.
     * The queue is stopped on both the success path and the error path.
     */
    private void getFriendsListAgain() {
        RequestQueue queue = WePraySystem.getRequestQueue();
        WeprayStringRequest.GetAccountFriendsRequest mStringRequest =
                new WeprayStringRequest.GetAccountFriendsRequest(WePraySystem.getMyId(), 1,
                        WePrayUrl.GET_PRAY_FRIENDS, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and the redraw, leaving the list unchanged.
                        if (!response.isEmpty() && response.length() != 0) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int status = Integer.parseInt(obj.getString("status"));
                                // If "status" or "data" is missing, a JSONException is thrown
                                // before the clear, so the old list stays and resetList is not
                                // called.
                                JSONObject dataObject = obj.getJSONObject("data");
                                // The clear runs before the status check: a response with status
                                // 404 and a "data" object leaves the list empty and then redraws
                                // it empty.
                                WePraySystem.getMyWePrayFriendsItem().clear();
                                if (status == 200) {
                                    JSONArray jsonArray = dataObject.getJSONArray("item");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A bad entry is logged and skipped; for example, if entry
                                        // 1 of 3 fails, the list ends with entries 0 and 2.
                                        try {
                                            //单内容
                                            WePrayUserItem mItem = new WePrayUserItem();
                                            mItem.setUserInfoObject(jsonArray.getJSONObject(i), 4);
                                            WePraySystem.getMyWePrayFriendsItem().add(mItem);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The friend notice count is reset only after a status 200
                                    // load.
                                    WePraySystem.setFriendsNotify(0);
                                }
                                friendsView.resetList();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        queue.stop();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        WePraySystem.sendRequestQueue(queue, mStringRequest);

    }

    /**
     * Builds the delete menu for one friend. Type 1 shows one entry (F), type 2 shows three
     * entries in the order F, W, B, and any other type shows one entry (W). The click handler maps
     * positions back using the same order, so both switches must change together.
     */
    public void showDialog(final int type, final WePrayUserItem item) {
        // Closes a sheet that is still open before it is replaced by the new one below.
        if (mSweetSheetChat != null) {
            if (mSweetSheetChat.isShow()) {
                mSweetSheetChat.dismiss();
            }
        }
        ArrayList<MenuEntity> list = new ArrayList<>();
        list.clear();
        MenuEntity menuEntity1 = new MenuEntity();
        menuEntity1.titleColor = ViewCreateHelper.getColor(R.color.my_dialog_txt);
        menuEntity1.title = ViewCreateHelper.getTextString(R.string.dialog_friends_delete_f);
        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.titleColor = ViewCreateHelper.getColor(R.color.my_dialog_txt);
        menuEntity2.title = ViewCreateHelper.getTextString(R.string.dialog_friends_delete_w);
        MenuEntity menuEntity3 = new MenuEntity();
        menuEntity3.titleColor = ViewCreateHelper.getColor(R.color.my_dialog_txt);
        menuEntity3.title = ViewCreateHelper.getTextString(R.string.dialog_friends_delete_b);


        if (type == 1) {
            list.add(menuEntity1);
        } else if (type == 2) {
            list.add(menuEntity1);
            list.add(menuEntity2);
            list.add(menuEntity3);
        } else {
            list.add(menuEntity2);
        }

        imageDelegate = new RecyclerViewDelegate(false);
        // A new sheet is attached to main each time, so item and type are captured fresh by the
        // listeners below.
        mSweetSheetChat = new SweetSheet(main);
        // 设置数据源
        mSweetSheetChat.setMenuList(list);
        // 设置 delegate
        mSweetSheetChat.setDelegate(imageDelegate);
        // The page behind the sheet is blurred while it is shown.
        mSweetSheetChat.setBackgroundEffect(new BlurEffect(8));

        mSweetSheetChat.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                ((RecyclerViewDelegate) mSweetSheetChat.getDelegate()).notifyDataSetChanged();
                // The position means something different for each type. For type 2, position 1 is
                // the W entry and opens showDeleteDialogForW, while for type 0 the W entry sits at
                // position 0.
                if (type == 1) {
                    if (position == 0) {
                        showDeleteDialogForF(item);
                    }
                } else if (type == 2) {
                    if (position == 0) {
                        showDeleteDialogForF(item);
                    } else if (position == 1) {
                        showDeleteDialogForW(item);
                    } else if (position == 2) {
                        showDeleteDialogForB(item);
                    }
                } else {
                    if (position == 0) {
                        showDeleteDialogForW(item);
                    }
                }
                // The sheet is closed and the flag cleared after any tap, even a tap that opened
                // no dialog.
                mSweetSheetChat.dismiss();
                bSecLevel = false;
                return false;
            }
        });

        // Clears the flag when the sheet closes by other means, such as a tap outside, so back
        // does not try to close it again.
        imageDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                bSecLevel = false;
            }
        });

        // show it
        mSweetSheetChat.show();
        // Set only after show() so that setKeyBack's bSecLevel branch always finds a built sheet.
        bSecLevel = true;
    }

    /**
     * On confirm, sends only the chat-type request for the friend's account id.
     */
    private void showDeleteDialogForF(final WePrayUserItem item) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_delete_title_f))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_delete_content_f))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_dialog_no_f))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_yes_f))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        setDeleteFateFriends(item.getAccountId());
                        sDialog.cancel();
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
     * On confirm, sends only the WePray friend delete request for the friend's account id.
     */
    private void showDeleteDialogForW(final WePrayUserItem item) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_delete_title_w))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_delete_content_w))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_dialog_no_w))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_yes_w))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        setDeleteWePrayFriends(item.getAccountId());
                        sDialog.cancel();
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
     * On confirm, sends both delete requests; each one that succeeds refetches the list, so the
     * list may be loaded twice.
     */
    private void showDeleteDialogForB(final WePrayUserItem item) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_delete_title_b))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_delete_content_b))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_dialog_no_b))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_yes_b))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        setDeleteFateFriends(item.getAccountId());
                        setDeleteWePrayFriends(item.getAccountId());
                        sDialog.cancel();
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
     * Sends a chat-type change for the pair (own account id, beadId) with fixed arguments 5 and 1.
     * On status 200 it refetches the list; an empty body, a parse error or a network error leaves
     * the list as it is.
     */
    private void setDeleteFateFriends(int beadId) {
        RequestQueue queue = WePraySystem.getRequestQueue();
        FateStringRequest.ChatTypeRequest chatRequest = new FateStringRequest.ChatTypeRequest(WePraySystem.getMyWePrayUserItem().getAccountId(), beadId, 5, 1, WePrayUrl.SET_CHATTYPE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.isEmpty() && response.length() != 0) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int status = Integer.parseInt(obj.getString("status"));
                        if (status == 200) {
                            getFriendsListAgain();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                queue.stop();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, chatRequest);
    }

    /**
     * Sends a delete for beadId with the fixed argument 1. It handles the response and the queue
     * the same way as setDeleteFateFriends.
     */
    private void setDeleteWePrayFriends(int beadId) {

        RequestQueue queue = WePraySystem.getRequestQueue();
        WeprayStringRequest.deleteWePrayFriendsRequest deleteRequest = new WeprayStringRequest.deleteWePrayFriendsRequest(beadId, 1, WePrayUrl.DELETE_WEPRAY_FRIENDS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.isEmpty() && response.length() != 0) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int status = Integer.parseInt(obj.getString("status"));
                        if (status == 200) {
                            getFriendsListAgain();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                queue.stop();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, deleteRequest);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; without it the receiver would keep calling
        // methods on the views of a destroyed fragment.
        WePraySystem.getMyLocalBroadcastManager().unregisterReceiver(receiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume starts the page analytics record and onPause ends it, each in its own
        // background task.
        Mobclick n = new Mobclick(true);
        n.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        Mobclick n = new Mobclick(false);
        n.execute();
    }

    /**
     * Runs a single analytics call off the main thread; bStart chooses between page start and page
     * end for the fixed page name.
     */
    private class Mobclick extends AsyncTask<String, Integer, String> {

        boolean bStart = false;

        Mobclick(boolean b) {
            this.bStart = b;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            if (this.bStart) {
                MobclickAgent.onPageStart("WePray_My_Friends_Fragment");
            } else {
                MobclickAgent.onPageEnd("WePray_My_Friends_Fragment");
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

    private class NotifyChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Objects.equals gives false for an intent with no action, so that case does nothing.
            if (Objects.equals(intent.getAction(), "QRCODE_RESULT")) {

                String text = intent.getStringExtra("result");
                // The "result" extra is passed as is; it is null if the sender did not set it.
                addFriendsDialog.show(text);
            } else if (Objects.equals(intent.getAction(), "NOTIFY_CHAT_FRIENDS_CHANGE")) {
                // A friends-change notice reloads the list from the server instead of editing it
                // locally.
                getFriendsListAgain();
            }
        }
    }


}
