/*
 * Shows a modal add-friend card over the screen. show() takes a code string, cuts an account id
 * out of it, looks that account up on the server and fills in the avatar and name. The send button
 * then posts a friend request for that account. Results go out through OnChangeListener: OnSend
 * when the server accepts, OnBack on cancel or on a server-reported failure. The class only ever
 * sets itself visible, so hiding it is left to the listener, and isSec() reports whether a lookup
 * has succeeded since the last cancel or send.
 */
package com.talriro.wepraymy.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymy.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsDialog extends WePrayFrameLayout implements WeprayStringRequest{
    /**
     * OnSend runs only after a 200 reply to the friend request. OnBack runs on cancel(), on a
     * failed lookup (through cancel()) and on a non-200 reply to the send.
     */
    public interface OnChangeListener {
        void OnSend();
        void OnBack();
    }
    /**
     * The looked-up account. It is null until the first successful lookup and afterwards keeps the
     * last account, because cancel() doesn't clear it.
     */
    WePrayUserItem addItem;
    /**
     * True only between a successful lookup and the next cancel() or send tap; it is read through
     * isSec().
     */
    boolean bSec=false;
    FrameLayout addDialog;
    CircleImageView header;
    TextView cancel,name,send;
    private OnChangeListener onChangeListener;
    /**
     * alertDialog shows server messages and alertDialog2 the fixed bad-code message. Each is
     * dismissed before its replacement is built, so at most one of each kind is open.
     */
    SweetAlertDialog alertDialog,alertDialog2;
    public AddFriendsDialog(Context c) {
        super(c);
        setBgColor(this,R.color.addfriends_dialog_bg);

        addDialog=new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(320,304)
                .reWPMarge(0,161,0,0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addDialog.setLayoutParams(wpLayout.getWPLayout());
        addDialog.setBackgroundResource(R.drawable.add_dialog);
        addView(addDialog);

        // The avatar is added to this root view rather than to the card. With a top margin of 125
        // and a height of 115 it spans 125–240, while the card starts at 161, so the circle
        // straddles the card's top edge.
        header=new CircleImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(115,115)
                .reWPMarge(0,125,0,0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        header.setLayoutParams(wpLayout.getWPLayout());
        header.setBorderColor(ContextCompat.getColor(context,R.color.addfriends_dialog_circle_border));
        // On a 1080-pixel-wide screen the border is 1080*5/375 = 5400/375 = 14 pixels after
        // integer division.
        header.setBorderWidth(widthPixels*5/375);
        addView(header);

        // Both buttons are 136 wide with a 17 side margin inside the 320-wide card, so cancel
        // spans 17–153 and send spans 167–303, leaving a 14-unit gap; both sit 29 above the card's
        // bottom.
        cancel=new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(136,45)
                .reWPMarge(17,0,0,29)
                .reGravity(Gravity.BOTTOM);
        addTextView(addDialog,cancel,wpLayout.getWPLayout(),R.color.addfriends_dialog_cancel, R.dimen.adddialog_size, 17, getTextString(R.string.dialog_wepray_friends_no));
        cancel.setBackgroundResource(R.drawable.add_dialog_cancel);

        send=new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(136,45)
                .reWPMarge(0,0,17,29)
                .reGravity(Gravity.END|Gravity.BOTTOM);
        addTextView(addDialog,send,wpLayout.getWPLayout(),R.color.addfriends_dialog_send, R.dimen.adddialog_size, 17, getTextString(R.string.dialog_wepray_friends_yes));
        send.setBackgroundResource(R.drawable.add_dialog_send);

        name=new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,-1,-2)
                .reGravity(Gravity.CENTER);
        addTextView(addDialog,name,wpLayout.getWPLayout(),R.color.addfriends_dialog_content, R.dimen.friends_name_size, 17, "");
        // On a 1080-pixel-wide screen each side gets 1080*20/275 = 78 pixels of padding after
        // integer division.
        name.setPadding(widthPixels*20/275,0,widthPixels*20/275,0);

        // swallow touches so views behind the dialog are not reached
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // An empty listener makes the card clickable, so taps on the card body are taken by the
        // card and do nothing.
        addDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // addItem stays null until a lookup in show() succeeds; until then a tap does nothing.
                if (addItem == null) {
                    return;
                }
                // Clearing bSec before the request makes isSec() read false while the send is in
                // flight, and nothing in this path sets it back to true.
                bSec=false;

                RequestQueue queue = WePraySystem.getRequestQueue();
                // Sends the signed-in user's id and the looked-up account's id to the add-friends
                // URL.
                addWePrayFriendsRequest request = new addWePrayFriendsRequest(WePraySystem.getMyId(),addItem.getAccountId(),1, WePrayUrl.ADD_WEPRAY_FRIENDS, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if((!response.isEmpty())&&(response.length()!=0)){
                            try {
                                JSONObject obj = new JSONObject(response);
                                try {
                                    // data is read before status is checked, so a reply without
                                    // data throws JSONException here and neither listener method
                                    // is called. A non-200 reply must carry data.msg to supply its
                                    // message.
                                    int stat = Integer.parseInt(obj.getString("status"));
                                    JSONObject data = obj.getJSONObject("data");
                                    if (stat==200) {
                                        if (onChangeListener != null) {
                                            onChangeListener.OnSend();
                                        }

                                    }else{
                                        // A refused request calls OnBack first and then opens the
                                        // error dialog with the server's msg text.
                                        if (onChangeListener != null) {
                                            onChangeListener.OnBack();
                                        }
                                        String showError=data.getString("msg");
                                        showAddFriendsError(showError);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Stopped after every response, whether or not it parsed, as the error
                        // callback does for failures.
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
        });
    }
    private void reloadView(){
       // Needs addItem to be set; it is only called right after a successful lookup assigns it.
       // The name line joins friends_t1, the nickname and friends_t2 with no spaces added.
       setImageLoad(header, WePrayUrl.getFatePathImage(addItem.getAccountId(),addItem.getWePrayHeadUrl(),2));
       name.setText(getTextString(R.string.friends_t1)+addItem.getNickName()+getTextString(R.string.friends_t2));
    }

    /**
     * Only strings that begin with the wepray_code text are accepted; anything else opens the
     * fixed error dialog at once.
     */
    public void show(String addStr){
        int addId=0;
        int realLength = addStr.length();
        if (addStr.startsWith(getTextString(R.string.wepray_code))) {
            try {
                // Drops the first 10 characters and the last 12, then parses what remains as the
                // id. For example, a 25-character string yields the 3 characters at positions
                // 10–12. A string too short to cut, or a non-numeric middle, throws, and the
                // exception is caught with addId left at 0.
                String realStr = addStr.substring(10, realLength);
                addId = Integer.parseInt(realStr.substring(0, realStr.length() - 12));
            } catch (Exception e) {
            }
            // An id of 0 or below falls through silently: no request is sent and no dialog opens.
            if (addId > 0) {
                RequestQueue queue = WePraySystem.getRequestQueue();
                GetAccountRequest request = new GetAccountRequest(addId,1, WePrayUrl.GET_ACCOUNT, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if((!response.isEmpty())&&(response.length()!=0)){
                            try {
                                JSONObject obj = new JSONObject(response);
                                try {
                                    int newValue = Integer.parseInt(obj.getString("status"));
                                    JSONObject newRead = obj.getJSONObject("data");
                                    // an account that can't be looked up shows the server's message, not an empty card
                                    if (newValue != 200) {
                                        // cancel() clears bSec and calls OnBack before the error
                                        // shows. The queue is stopped here because the return
                                        // skips the stop at the end of the callback.
                                        cancel();
                                        showAddFriendsError(newRead.getString("msg"));
                                        queue.stop();
                                        return;
                                    }
                                    // A fresh item is built each time, so a later lookup replaces
                                    // the previous account rather than merging with it. It is
                                    // filled from data, with the status 200 passed in.
                                    addItem=new WePrayUserItem();
                                    addItem.setMyAllInfo(newValue, newRead, 1);
                                    reloadView();

                                    // Set only after the view is filled, so isSec() turns true
                                    // once the avatar and name belong to the new account.
                                    bSec=true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
                WePraySystem.sendRequestQueue(queue, request);
                // The view becomes visible as soon as the lookup is sent, before the reply fills
                // in the avatar and name.
                setVisibility(VISIBLE);
            }
        }else{
            showAddFriendsError();
        }
    }
    /**
     * Used when the string lacks the wepray_code prefix; its text is fixed rather than taken from
     * the server. setCancelable(false) leaves the confirm button as the only way to close it.
     */
    private void showAddFriendsError() {
        if (alertDialog2!=null) {
            alertDialog2.dismiss();
        }
        alertDialog2=new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.dialog_wepray_error_friends_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.dialog_wepray_error_friends_content))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.dialog_wepray_error_friends_yes))
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
        alertDialog2.setCancelable(false);
        alertDialog2.show();
    }
    /**
     * Same dialog as the one above, but it shows text from the server's msg field. It uses its own
     * field, so the two kinds don't dismiss each other.
     */
    private void showAddFriendsError(String showError) {
        if (alertDialog!=null) {
            alertDialog.dismiss();
        }
        alertDialog=new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(ViewCreateHelper.getTextString(R.string.dialog_wepray_error_friends_title))
                .setContentText(showError)
                .setConfirmText(ViewCreateHelper.getTextString(R.string.dialog_wepray_error_friends_yes))
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void setOnChangeListener(OnChangeListener newOnChangeListener){
        onChangeListener=newOnChangeListener;
    }

    public boolean isSec(){
        return bSec;
    }
    /**
     * Called by the cancel button and by a failed lookup. It leaves addItem as it was.
     */
    public void cancel(){
        bSec=false;
        if (onChangeListener != null) {
            onChangeListener.OnBack();
        }
    }

}
