package com.talriro.general.weprayUi;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.R;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.ui.WPLayout;

import org.json.JSONObject;

public class HomeControl  extends WePrayFrameLayout implements WeprayStringRequest {
    /**
     * Tab index: 0 home, 1 friends, 2 wall, 3 my. It decides which tab is highlighted and which
     * tab clicks do nothing.
     */
    int nowType=0;
    LinearLayout main;

    FrameLayout homeArea;
    FrameLayout friendsArea;
    FrameLayout wallArea;
    FrameLayout myArea;

    TextView home, friends, wall, me;
    ImageView homeImage, friendsImage, wallImage, meImage;
    TextView msgNumText, msgNumText2, msgNumText3;

    public HomeControl(Context context,int type){
        super(context);
        nowType=type;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBgColor(this,R.color.home_control_bg);

        main=new LinearLayout(context);
        main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Four children of width 0 and weight 1 against a weight sum of 4 give each tab exactly a
        // quarter of the bar's width.
        main.setWeightSum(4);
        main.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(main);

        homeArea =new FrameLayout(context);
        LinearLayout.LayoutParams linearParam=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1);
        homeArea.setLayoutParams(linearParam);
        main.addView(homeArea);

        friendsArea =new FrameLayout(context);
        linearParam=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        friendsArea.setLayoutParams(linearParam);
        main.addView(friendsArea);

        wallArea =new FrameLayout(context);
        linearParam=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        wallArea.setLayoutParams(linearParam);
        main.addView(wallArea);

        myArea =new FrameLayout(context);
        linearParam=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        myArea.setLayoutParams(linearParam);
        main.addView(myArea);

        home=new TextView(context);
        // Sizes scale from a 375-wide design. With widthPixels 1080, the label height is
        // 1080*20/375 = 57 (integer division drops .6). The label sits at the bottom of its tab.
        wpLayout=new WPLayout(widthPixels,375, ViewGroup.LayoutParams.MATCH_PARENT, widthPixels*20/375).reGravity(Gravity.BOTTOM);
        home.setId(View.generateViewId());
        addTextView(homeArea,home,wpLayout.getWPLayout(),R.color.home_control_title,R.dimen.home_control_title_size,Gravity.CENTER,getTextString(R.string.home_control_home));

        friends=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375, ViewGroup.LayoutParams.MATCH_PARENT, widthPixels*20/375).reGravity(Gravity.BOTTOM);
        friends.setId(View.generateViewId());
        addTextView(friendsArea,friends,wpLayout.getWPLayout(),R.color.home_control_title,R.dimen.home_control_title_size,Gravity.CENTER,getTextString(R.string.home_control_friends));

        wall=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375, ViewGroup.LayoutParams.MATCH_PARENT, widthPixels*20/375).reGravity(Gravity.BOTTOM);
        wall.setId(View.generateViewId());
        addTextView(wallArea,wall,wpLayout.getWPLayout(),R.color.home_control_title,R.dimen.home_control_title_size,Gravity.CENTER,getTextString(R.string.home_control_wall));

        me=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375, ViewGroup.LayoutParams.MATCH_PARENT, widthPixels*20/375).reGravity(Gravity.BOTTOM);
        me.setId(View.generateViewId());
        addTextView(myArea,me,wpLayout.getWPLayout(),R.color.home_control_title,R.dimen.home_control_title_size,Gravity.CENTER,getTextString(R.string.home_control_my));

        homeImage=new ImageView(context);
        // The icon is 32/375 of the width square, so 92 px at 1080, centred in the tab.
        wpLayout=new WPLayout(widthPixels,375, widthPixels*32/375, widthPixels*32/375).reGravity(Gravity.CENTER).reWPMarge(0,0,0,10);
        homeImage.setLayoutParams(wpLayout.getWPLayout());
        homeArea.addView(homeImage);

        friendsImage=new ImageView(context);
        wpLayout=new WPLayout(widthPixels,375, widthPixels*32/375, widthPixels*32/375).reGravity(Gravity.CENTER).reWPMarge(0,0,0,10);
        friendsImage.setLayoutParams(wpLayout.getWPLayout());
        friendsArea.addView(friendsImage);

        wallImage=new ImageView(context);
        wpLayout=new WPLayout(widthPixels,375, widthPixels*32/375, widthPixels*32/375).reGravity(Gravity.CENTER).reWPMarge(0,0,0,10);
        wallImage.setLayoutParams(wpLayout.getWPLayout());
        wallArea.addView(wallImage);

        meImage=new ImageView(context);
        wpLayout=new WPLayout(widthPixels,375, widthPixels*32/375, widthPixels*32/375).reGravity(Gravity.CENTER).reWPMarge(0,0,0,10);
        meImage.setLayoutParams(wpLayout.getWPLayout());
        myArea.addView(meImage);

        // notification dots for friends, wall and my tabs
        msgNumText=new TextView(context);
        // The dot is 12/375 of the width square (34 px at 1080). It starts GONE and only
        // setImageChange or the requests reveal it.
        wpLayout=new WPLayout(widthPixels,375, widthPixels*12/375, widthPixels*12/375).reWPMarge(20,0,0,15).reGravity(Gravity.CENTER);
        addTextView(friendsArea,msgNumText,wpLayout.getWPLayout(),R.color.home_control_title,R.dimen.home_control_title_size,Gravity.CENTER,"");
        ViewCreateHelper.setBgRes(msgNumText,R.drawable.notify_alert);
        msgNumText.setVisibility(View.GONE);

        msgNumText2=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375, widthPixels*12/375, widthPixels*12/375).reWPMarge(20,0,0,15).reGravity(Gravity.CENTER);
        addTextView(wallArea,msgNumText2,wpLayout.getWPLayout(),R.color.home_control_title,R.dimen.home_control_title_size,Gravity.CENTER,"");
        ViewCreateHelper.setBgRes(msgNumText2,R.drawable.notify_alert);
        msgNumText2.setVisibility(View.GONE);

        msgNumText3=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375, widthPixels*12/375, widthPixels*12/375).reWPMarge(20,0,0,15).reGravity(Gravity.CENTER);
        addTextView(myArea,msgNumText3,wpLayout.getWPLayout(),R.color.home_control_title,R.dimen.home_control_title_size,Gravity.CENTER,"");
        ViewCreateHelper.setBgRes(msgNumText3,R.drawable.notify_alert);
        msgNumText3.setVisibility(View.GONE);

        homeArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown does nothing, so the page is not reloaded.
                if(nowType!=0) {
                    gotoPage(WePrayItemPage.HOME.getValue());
                }
            }
        });
        wallArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nowType!=2) {
                    // Wall state is reset before navigating, so the wall opens in its list view
                    // rather than a detail view left from before.
                    WePraySystem.setShowDetailWall(false);
                    WePraySystem.setWallDetailinit();
                    gotoPage(WePrayItemPage.WALL.getValue());
                }
            }
        });
        myArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nowType!=3) {
                    WePraySystem.setMyFragmentChangeInit();
                    gotoPage(WePrayItemPage.MY.getValue());
                }
            }
        });
        friendsArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nowType!=1) {
                    WePraySystem.setMyFragmentChangeInit();
                    gotoPage(WePrayItemPage.MY_FRIENDS.getValue());
                }
            }
        });
        // This must run after every icon, label and dot exists, because it touches all of them.
        // The two requests come last and may call it again when they answer.
        setImageChange(type);
        getWallNotRead();
        getRealName();
    }
    /**
     * Every icon and label is first reset to its inactive look, then only the tab matching type is
     * highlighted. Calling this again with a new type cannot leave two tabs active.
     */
    private void setImageChange(int type){
        ViewCreateHelper.setBgRes(homeImage,R.drawable.toolbar_home);
        ViewCreateHelper.setBgRes(friendsImage,R.drawable.toolbar_friends);
        ViewCreateHelper.setBgRes(wallImage,R.drawable.toolbar_wall);
        ViewCreateHelper.setBgRes(meImage,R.drawable.toolbar_my);
        home.setTextColor(getColor(R.color.home_control_title));
        friends.setTextColor(getColor(R.color.home_control_title));
        wall.setTextColor(getColor(R.color.home_control_title));
        me.setTextColor(getColor(R.color.home_control_title));

        // The friends dot is hidden first and shown again below only while a friends count is
        // pending.
        msgNumText.setVisibility(View.GONE);

        if(type==0) {
            ViewCreateHelper.setBgRes(homeImage,R.drawable.toolbar_home_active);
            home.setTextColor(getColor(R.color.home_control_title2));
        } else if(type==1) {
            ViewCreateHelper.setBgRes(friendsImage,R.drawable.toolbar_friends_active);
            friends.setTextColor(getColor(R.color.home_control_title2));
        } else if(type==2){
            ViewCreateHelper.setBgRes(wallImage,R.drawable.toolbar_wall_active);
            wall.setTextColor(getColor(R.color.home_control_title2));
        } else if(type==3){
            ViewCreateHelper.setBgRes(meImage,R.drawable.toolbar_my_active);
            me.setTextColor(getColor(R.color.home_control_title2));
            msgNumText3.setVisibility(View.GONE);
        }
        // On the friends tab itself the pending count is cleared to 0 instead of showing the dot,
        // so it stays hidden on later refreshes.
        if(WePraySystem.getFriendsNotifyNum()!=0) {
            if(nowType!=1) {
                msgNumText.setVisibility(View.VISIBLE);
            }else{
                WePraySystem.setFriendsNotify(0);
            }
        }
        if(WePraySystem.getWallMesgNum()!=0) {
            if(nowType!=2) {
                msgNumText2.setVisibility(View.VISIBLE);
            }else{
                msgNumText2.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Shows the friends dot whatever tab is current.
     */
    public void setFriendsAlert(){
        msgNumText.setVisibility(View.VISIBLE);
    }
    /**
     * Runs only when getMyId() is nonzero. A status-200 reply stores the unread count and re-runs
     * setImageChange so the wall dot reflects it.
     */
    private void getWallNotRead(){
        if(WePraySystem.getMyId()!=0) {
            final RequestQueue queue = WePraySystem.getRequestQueue();
            WeprayStringRequest.GetMyWallNotificationRequest stringRequest = new WeprayStringRequest.GetMyWallNotificationRequest(Request.Method.POST, WePrayUrl.GET_WALL_NOT_READ, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.isEmpty() || response.length() == 0) {


                    } else {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int status = Integer.parseInt(obj.getString("status"));
                            // This throws when "data" is missing, even if status is not 200. The
                            // catch below then drops the whole reply and the dots stay as they
                            // were.
                            JSONObject jObject = obj.getJSONObject("data");
                            if(status==200){
                                int num=Integer.parseInt(jObject.getString("num"));
                                WePraySystem.setWallMesg(num);
                                setImageChange(nowType);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    // The queue is stopped after both a reply and an error.
                    queue.stop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                }
            });
            queue.add(stringRequest);
        }
    }
    private void getRealName(){
        if(WePraySystem.getMyId()!=0) {
            final RequestQueue queue = WePraySystem.getRequestQueue();
            WeprayStringRequest.GetMyRealnameNotificationRequest stringRequest = new WeprayStringRequest.GetMyRealnameNotificationRequest(Request.Method.POST, WePrayUrl.REAL_NAME_PASSED, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.isEmpty() || response.length() == 0) {


                    } else {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int status = Integer.parseInt(obj.getString("status"));
                            JSONObject jObject = obj.getJSONObject("data");
                            // A status-200 reply shows the my dot unless the my tab is current.
                            // Any other status leaves it unchanged.
                            if(status==200){
                                if(nowType==3){
                                    msgNumText3.setVisibility(View.GONE);
                                }else {
                                    msgNumText3.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception ex) {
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
            queue.add(stringRequest);
        }
    }
}
