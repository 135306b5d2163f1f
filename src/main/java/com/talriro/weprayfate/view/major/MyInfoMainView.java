/*
 * Builds the user's own profile page as a scrolling frame laid out at fixed offsets. It holds an
 * avatar, name, age and location, a received-like count, a like / VIP / super-like grid, a red
 * stored banner and a one-row settings list. Taps on the avatar, the banner and the list row are
 * forwarded to an OnViewItemClickListener. For GM accounts, a tap on the VIP icon posts a request
 * whose reply replaces the global user item. setInfo fills the changing text and avatar from a
 * WePrayUserItem; the constructor calls it once with WePraySystem's current user, so that item
 * must exist when the view is created.
 */
package com.talriro.weprayfate.view.major;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.viewElement.FateSettingListAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoMainView extends WePrayFrameLayout implements FateStringRequest {

    /**
     * Outward events of this page; FateMajorView forwards each of them into its own listener under
     * an Info-prefixed or unchanged name.
     */
    interface OnViewItemClickListener {
        void InfoClick();
        void StoredClick();
        void CustomerClick();
        void StoredPupClick();
    }
    /**
     * Null until setOnViewClickListener is called; each tap handler checks it, so taps before then
     * do nothing.
     */
    private OnViewItemClickListener mListener;
    ScrollView scrollView;
    FrameLayout scrollArea;
    private CircleImageView circleImageView;
    private TextView name;
    private TextView ageAndLocal;
    TextView followTitle;
    private TextView followNum;
    TextView likeNum;
    TextView superLikeNum;
    TextView likeNumTitle;
    TextView vipLevelTitle;
    TextView superLikeNumTitle;
    FrameLayout storedAd;
    TextView storedPublicText;
    TextView storedPublicBT;
    ImageView vipLevel;
    ImageView superBg;
    ImageView likeBg;
    ImageView followIcon;
    ImageView pen;
    /**
     * Labels of the settings list; the row count drives both the list height and the scroll area's
     * minimum height, so adding an entry enlarges both.
     */
    ArrayList<String>nameArray=new ArrayList<>();
    ZRecycler listView;
    FateSettingListAdapter adapter;

    public MyInfoMainView(Context c) {
        super(c);

        setBgColor(MyInfoMainView.this,R.color.fate_pager_bg);

        nameArray.add(ViewCreateHelper.getTextString(R.string.fate_info_stored));

        // A ScrollView takes a single child, so every element goes into scrollArea rather than
        // into the ScrollView directly.
        scrollView=new ScrollView(context);
        wpLayout=new WPLayout(widthPixels,375,-1,-1);
        scrollView.setLayoutParams(wpLayout.getWPLayout());
        addView(scrollView);

        scrollArea=new FrameLayout(context);
        wpLayout=new WPLayout(widthPixels,375,-1,-1);
        scrollArea.setLayoutParams(wpLayout.getWPLayout());
        scrollView.addView(scrollArea);

        circleImageView = new CircleImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(125, 125)
                .reWPMarge(0, 39, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        circleImageView.setLayoutParams(wpLayout.getWPLayout());
        circleImageView.setBorderColor(ContextCompat.getColor(context,R.color.fate_info_circle_bg));
        // Border width in pixels, scaled from 5 on a 375-wide grid: for widthPixels 1080, 1080 * 5
        // / 375 = 14 after integer division.
        circleImageView.setBorderWidth(widthPixels * 5 / 375);

        pen = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(33, 33)
                .reWPMarge(215, 120, 0, 0);
        pen.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(pen, R.drawable.friends_btn_edit_pen);

        name = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, -2)
                .reWPMarge(0, 180, 0, 0);
        addTextView(scrollArea, name, wpLayout.getWPLayout(),
                R.color.fate_info_circle_name_txt, R.dimen.fate_info_circle_name_size,
                Gravity.CENTER, "");

        ageAndLocal = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, -2)
                .reWPMarge(0, 212, 0, 0);
        addTextView(scrollArea, ageAndLocal, wpLayout.getWPLayout(),
                R.color.fate_info_circle_age_txt, R.dimen.fate_info_circle_age_size,
                Gravity.CENTER, "");

        followTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -2, -2)
                .reWPMarge(0, 253, 25, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(scrollArea, followTitle, wpLayout.getWPLayout(),
                R.color.fate_info_follow_txt, R.dimen.fate_info_follow_size,
                Gravity.CENTER, getTextString(R.string.fate_info_follow));

        followIcon = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(14, 13)
                .reWPMarge(0, 255, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        followIcon.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(followIcon, R.drawable.friends_icon_stroke);

        followNum = new TextView(context);
        // followNum takes raw pixel margins instead of reWPMarge. Its left edge is half the width
        // plus 20/375 of it, so for widthPixels 1080 it starts at 540 + 57 = 597, with a top of
        // 1080 * 253 / 375 = 728.
        wpLayout = new WPLayout(widthPixels, 375, -2, -2)
                .reMarge(widthPixels / 2 + widthPixels * 20 / 375, widthPixels * 253 / 375, 0, 0);
        addTextView(scrollArea, followNum, wpLayout.getWPLayout(),
                R.color.fate_info_follow_num_txt, R.dimen.fate_info_follow_num_size,
                Gravity.CENTER, "");

        likeBg= new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(45, 41)
                .reWPMarge(60, 306, 0, 0);
        likeBg.setLayoutParams(wpLayout.getWPLayout());
        // The heart is added to scrollArea at once, before likeNum is placed over it; the 45-wide
        // heart at 60 and likeNum's 105-wide box at 30 share the horizontal centre 82.5.
        scrollArea.addView(likeBg);
        setImageSrc(likeBg, R.drawable.friends_bg_heart2);

        likeNum = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(105, 47)
                .reWPMarge(30, 300, 0, 0);
        addTextView(scrollArea, likeNum, wpLayout.getWPLayout(),
                R.color.fate_info_grid_like_txt, R.dimen.fate_info_grid_like_size,
                Gravity.CENTER, "");

        vipLevel = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(47, 47)
                .reWPMarge(0, 300, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        vipLevel.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(vipLevel, R.drawable.friends_icon_vip_0);

        superBg= new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(45, 43)
                .reWPMarge(0, 302, 60, 0)
                .reGravity(Gravity.END);
        superBg.setLayoutParams(wpLayout.getWPLayout());
        scrollArea.addView(superBg);
        setImageSrc(superBg, R.drawable.friends_bg_star);

        superLikeNum = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(105, 47)
                .reWPMarge(0, 300, 30, 0)
                .reGravity(Gravity.END);
        addTextView(scrollArea, superLikeNum, wpLayout.getWPLayout(),
                R.color.fate_info_grid_superlike_txt, R.dimen.fate_info_grid_superlike_size,
                Gravity.CENTER, "");

        likeNumTitle = new TextView(context);
        // The titles share the 105-unit width of the count boxes, computed directly as widthPixels
        // * 105 / 375, so each title lines up under its column.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels * 105 / 375, -2)
                .reWPMarge(30, 358, 0, 0);
        addTextView(scrollArea, likeNumTitle, wpLayout.getWPLayout(),
                R.color.fate_info_grid_txt, R.dimen.fate_info_grid_size,
                Gravity.CENTER, getTextString(R.string.fate_info_likeNum));

        vipLevelTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels * 105 / 375, -2)
                .reWPMarge(0, 358, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(scrollArea, vipLevelTitle, wpLayout.getWPLayout(),
                R.color.fate_info_grid_txt, R.dimen.fate_info_grid_size,
                Gravity.CENTER,  getTextString(R.string.fate_info_vipLevel));

        superLikeNumTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels * 105 / 375, -2)
                .reWPMarge(0, 358, 30, 0)
                .reGravity(Gravity.END);
        addTextView(scrollArea, superLikeNumTitle, wpLayout.getWPLayout(),
                R.color.fate_info_grid_txt, R.dimen.fate_info_grid_size,
                Gravity.CENTER,  getTextString(R.string.fate_info_superlike));

//////////// storedAd

        storedAd = new FrameLayout(context);
        // The banner spans the full 375 width and 64 units of height from 389, so it ends at 453,
        // where the settings list begins.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 64)
                .reWPMarge(0, 389, 0, 0);
        storedAd.setLayoutParams(wpLayout.getWPLayout());
        setBgRes(storedAd, R.drawable.button_background_red);

        storedPublicText = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1)
                .reWPMarge(20, 0, 0, 0)
                .reGravity(Gravity.CENTER_VERTICAL);
        addTextView(storedAd, storedPublicText, wpLayout.getWPLayout(),
                R.color.fate_info_stored_txt, R.dimen.fate_info_stored_size,
                Gravity.CENTER_VERTICAL, getTextString(R.string.fate_info_stored_public));

        storedPublicBT = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(102, 32)
                .reWPMarge(0, 0, 20, 0)
                .reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addTextView(storedAd, storedPublicBT, wpLayout.getWPLayout(),
                R.color.fate_info_stored_txt, R.dimen.fate_info_stored_bt_size,
                Gravity.CENTER, getTextString(R.string.fate_info_stored_public_bt));
        setBgRes(storedPublicBT,R.drawable.stored_go_bg);

        // These five are added only now, so within scrollArea they draw above children added
        // earlier, such as likeBg and superBg.
        scrollArea.addView(circleImageView);
        scrollArea.addView(pen);
        scrollArea.addView(followIcon);
        scrollArea.addView(vipLevel);
        scrollArea.addView(storedAd);


        // The list height is 50 units per row with integer division: for widthPixels 1080 and one
        // row, 1080 * 50 / 375 = 144, times 1 gives 144 pixels.
        wpLayout=new WPLayout(widthPixels,375, widthPixels,widthPixels * 50 / 375 * nameArray.size())
                .reWPMarge(0,453,0,0);
        listView = new ZRecycler(context, scrollArea, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true)
                .setItemAnimator(new RVItemDecoration(1, 1, getColor(R.color.fate_list_divider), 1));// 分割線設定
        adapter = new FateSettingListAdapter(context,  nameArray, widthPixels);
        listView.setAdapter(adapter);
        adapter.setOnViewItemClickListener(new FateSettingListAdapter.OnItemClickListener() {
            @Override
            public void onViewItemClick(View view, int number) {
                // nameArray holds one row, so index 0 is the only position that reaches the
                // listener; any new row needs its own branch here.
                if(Integer.valueOf(number)==0){
                    if(mListener != null){
                        mListener.StoredClick();
                    }
                }
            }
        });

        // The minimum height reserves 453 units above the list plus 70 per row, more than the
        // list's 50, so the content extends below the last row: for widthPixels 1080, 1304 + 201 =
        // 1505 pixels.
        scrollArea.setMinimumHeight(widthPixels * 453 / 375 + widthPixels * 70 / 375 * nameArray.size());

        circleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.InfoClick();
                }
            }
        });

        storedAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.StoredPupClick();
                }
            }
        });

        vipLevel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GM accounts send a request; for anyone else the tap has no effect.
                if (WePraySystem.getMyWePrayUserItem().isGM()) {
                    // The queue is captured by both callbacks, and each stops it once the reply or
                    // the error arrives.
                    RequestQueue queue = WePraySystem.getRequestQueue();
                    GetFreeLike getFreeLike = new GetFreeLike(Request.Method.POST, WePrayUrl.GET_FREE_LIKE,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    // An empty reply skips parsing and leaves the displayed info
                                    // as it was.
                                    if (!s.isEmpty() && s.length() != 0) {
                                        try {
                                            JSONObject jObj = new JSONObject(s);
                                            try {
                                                // The reply must carry a string status and a data
                                                // object; a missing key throws JSONException, which
                                                // is printed and leaves the view unchanged.
                                                int status = Integer.parseInt(jObj.getString("status"));
                                                JSONObject newDataObject = jObj.getJSONObject("data");
                                                // The global item is replaced first and then read
                                                // back, so setInfo shows exactly what WePraySystem
                                                // now holds.
                                                WePraySystem.setMyWePrayUserItem(status, newDataObject);
                                                setInfo(WePraySystem.getMyWePrayUserItem());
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
                        public void onErrorResponse(VolleyError volleyError) {
                            queue.stop();
                        }
                    });
                    WePraySystem.sendRequestQueue(queue, getFreeLike);
                }
            }
        });

        setInfo(WePraySystem.getMyWePrayUserItem());
    }

    /**
     * Overwrites the avatar, name, age with location and the three counts; the VIP icon and the
     * static titles keep what the constructor set. item must not be null, since each field is read
     * from it.
     */
    public void setInfo(WePrayUserItem item) {
        setImageLoad(circleImageView, WePrayUrl.getFatePathImage(item.getAccountId(), item.getHeadUrl(), 2));
        name.setText(item.getNickName());
        ageAndLocal.setText(item.getAge() + " " +
                WePraySystem.getAddress(item.getLati(), item.getLongi()));
        // Numbers are joined with an empty string because TextView.setText(int) would treat the
        // value as a string resource id.
        followNum.setText(item.getGetLike() + "");
        likeNum.setText(item.getLikeNum() + "");
        superLikeNum.setText(item.getSuperLikeNum() + "");
    }

    /**
     * Replaces any previous listener; null turns off all forwarding from this page.
     */
    public void setOnViewClickListener(OnViewItemClickListener listener) {
        mListener = listener;
    }
}
