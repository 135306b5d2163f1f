/*
 * Builds a profile card for one user: a square, swipeable photo pager with a dot indicator, and
 * below it the name, an age/height/address line, mood text, a status badge, match percentage and
 * distance. It can also hold edit pens, like buttons and a back button. The constructor decides
 * which parts exist from two flags, bEdit and bChange, and those same flags later decide which
 * listener setters take effect. setInfo must be called to fill the views; it rebuilds the photo
 * pages through reloadViewPager and setViewPager. Pixel offsets computed here scale 375-unit
 * design numbers by widthPixels / 375.
 */
package com.talriro.weprayfate.view.viewitem;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.smarttablayout.SmartTabIndicationInterpolator;
import com.talriro.general.libsUi.smarttablayout.SmartTabLayout;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;

import java.util.ArrayList;

public class UserInfoCardView extends WePrayFrameLayout {

    private OnCardChangeListener onCardChangeListener;
    private OnEditListener onEditListener;
    private OnBackListener onBackListener;

    /**
     * Photo pages for the pager. reloadViewPager clears and refills this list, and the adapter
     * keeps a reference to this same list object.
     */
    ArrayList<View> viewList = new ArrayList<View>();

    FrameLayout picArea;
    ViewPager viewPager;
    SmartTabLayout smartTabLayout;

    ImageView editImage;
    ImageView editImageForNick;

    ProgressBar finishBar;
    TextView barTitle;
    TextView barNum;

    TextView name;//名字
    TextView secTitle;//年齡、身高、地址
    TextView mL;//MoodLanguage心情語言

    ImageView online;//是否線上(是=>線上標籤圖,否=>離線標籤圖,自己=>心情語言庫)

    TextView num;//配對度:幾%
    ImageView rel;//配對星圖
    TextView coordination;//配對一個字

    TextView distance;//距離:幾公距

    ImageView like;//喜歡
    ImageView dislike;//不喜歡
    ImageView superlike;//超級喜歡

    ImageView back;//返回紐
    /**
     * Extra card height in pixels, set by the constructor: +28 design units when bEdit is set, −28
     * when neither flag is set, and 0 with card controls only. Every text row below the photo and
     * getViewHeight shift by this value.
     */
    int editMoreHeight = 0;

    boolean bEdit;//是否可以編輯
    /**
     * Set from the constructor's bChange. It decides whether the like, dislike and superlike
     * buttons are attached and whether setOnCardChangeListener takes effect.
     */
    boolean bCardControl;

    public UserInfoCardView(Context context, boolean bEdit, boolean bChange) {
        super(context);
        this.bEdit = bEdit;
        this.bCardControl = bChange;

        // Example with widthPixels 750: 750 * 28 / 375 = 56. The card is then 1200 + 56 = 1256 px
        // tall when editing and 1200 − 56 = 1144 px when neither flag is set.
        if(this.bEdit){
            editMoreHeight = this.widthPixels * 28 / 375;
        }
        else if(!this.bCardControl){
            editMoreHeight = - this.widthPixels * 28 / 375;
        }

        picArea = new FrameLayout(context);
        // Card height is 600 design units plus editMoreHeight. getViewHeight returns the same sum,
        // so the two must change together.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, 600 * widthPixels / 375 + editMoreHeight);
        picArea.setLayoutParams(wpLayout.getWPLayout());
        this.addView(picArea);
        setBgColor(picArea, R.color.fate_card_info_area_bg);

        //圖區
        viewPager = new ViewPager(context);
        // The pager fills a 375 by 375 design-unit square at the top of the card. Each text row
        // below is placed at a top margin of widthPixels plus an offset.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 375);
        viewPager.setLayoutParams(wpLayout.getWPLayout());
        viewPager.setId(View.generateViewId());
        picArea.addView(viewPager);

        smartTabLayout = new SmartTabLayout(context, widthPixels / 3, -1, 2);
        // The indicator strip starts 100 px above the bottom of the photo, over the image, in
        // every case except card controls without editing. In that case it starts right at the
        // photo's bottom edge, and the like buttons occupy the photo's bottom band instead.
        if(this.bEdit){
            wpLayout = new WPLayout(widthPixels, 375, widthPixels, 100).reMarge(0, widthPixels - 100, 0, 0);
        }
        else{
            if(this.bCardControl){
                wpLayout = new WPLayout(widthPixels, 375, widthPixels, 100).reMarge(0, widthPixels, 0, 0);
            }
            else{
                wpLayout = new WPLayout(widthPixels, 375, widthPixels, 100).reMarge(0, widthPixels - 100, 0, 0);
            }
        }
        smartTabLayout.setId(View.generateViewId());

        smartTabLayout.setLayoutParams(wpLayout.getWPLayout());
        smartTabLayout.setClickable(false);
        smartTabLayout.setDividerColors(Color.argb(0, 0, 0, 0));
        smartTabLayout.setSelectedIndicatorColors(Color.rgb(0xFF, 0, 0));

        smartTabLayout.setCustomTabView(R.layout.custom_tab_circle, -1);
        smartTabLayout.setRadius(16f);
        smartTabLayout.setStripGravity(Gravity.CENTER);
        smartTabLayout.setIndicationInterpolator(SmartTabIndicationInterpolator.LINEAR);

        smartTabLayout.setThickness(23);
        smartTabLayout.setDivThickness(0);
        picArea.addView(smartTabLayout);

        editImage = new ImageView(context);
        editImageForNick = new ImageView(context);
        //編輯紐
        if(this.bEdit){
            // Photo edit pen in the photo's top-right corner. It is created in every mode but
            // attached only when bEdit is set.
            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(33, 33).reWPMarge(0, 16, 13, 0).reGravity(Gravity.END);
            editImage.setLayoutParams(wpLayout.getWPLayout());
            setImageSrc(editImage, R.drawable.friends_btn_edit_pen);
            picArea.addView(editImage);

            // Second pen on the right, just below the photo beside the name row; its clicks report
            // NickMoodEdit.
            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(33, 33).reMarge(0, widthPixels + 74 * widthPixels / 375, 13 * widthPixels / 375, 0).reGravity(Gravity.END);
            editImageForNick.setLayoutParams(wpLayout.getWPLayout());
            setImageSrc(editImageForNick, R.drawable.friends_btn_edit_pen);
            picArea.addView(editImageForNick);
        }

        //資料完成度
        finishBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        barTitle = new TextView(context);
        barNum = new TextView(context);
        if(this.bEdit) {
            // The completion bar, its label and its percentage exist only in edit mode. setInfo
            // sets their values from WePrayFateSystem.getFinishData() against a maximum of 100.
            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(334, 6).reMarge(20 * widthPixels / 375, widthPixels + 40 * widthPixels / 375, 0, 0);
            finishBar.setLayoutParams(wpLayout.getWPLayout());
            finishBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_style_green));
            finishBar.setMax(100);
            picArea.addView(finishBar);

            wpLayout = new WPLayout(widthPixels, 375, 70 * widthPixels / 375, -2).reMarge(20 * widthPixels / 375, widthPixels + 15 * widthPixels / 375, 0, 0);
            addTextView(picArea, barTitle, wpLayout.getWPLayout(), R.color.fate_card_bar_title, R.dimen.fate_card_bar_title_size, 16, getTextString(R.string.fate_info_datafinish));

            wpLayout = new WPLayout(widthPixels, 375, -2, -2).reMarge(95 * widthPixels / 375, widthPixels + 15 * widthPixels / 375, 0, 0);
            addTextView(picArea, barNum, wpLayout.getWPLayout(), R.color.fate_card_bar_num, R.dimen.fate_card_bar_num_size, 16, "");
        }

        //名字
        name = new TextView(context);
        // Name row, 44 design units below the photo and shifted by editMoreHeight. The rows below
        // follow the same pattern: secTitle at 76, the status badge at 132 and the mood text at
        // 176.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels / 2, 22 * widthPixels / 375).reMarge(20 * widthPixels / 375, widthPixels + 44 * widthPixels / 375 + editMoreHeight, 0, 0);
        name.setLayoutParams(wpLayout.getWPLayout());
        ViewCreateHelper.setTextColorSize(name, R.color.fate_card_name, R.dimen.fate_card_name_size);
        picArea.addView(name);

        //年齡、身高、地址
        secTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels / 2, 18 * widthPixels / 375).reMarge(20 * widthPixels / 375, widthPixels + 76 * widthPixels / 375 + editMoreHeight, 0, 0);
        secTitle.setLayoutParams(wpLayout.getWPLayout());
        ViewCreateHelper.setTextColorSize(secTitle, R.color.fate_card_content, R.dimen.fate_card_content_size);
        picArea.addView(secTitle);

        //MoodLanguage心情語言
        mL = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, 18 * widthPixels / 375).reMarge(0, widthPixels + 176 * widthPixels / 375 + editMoreHeight, 0, 0);
        mL.setLayoutParams(wpLayout.getWPLayout());
        ViewCreateHelper.setTextColorSize(mL, R.color.fate_card_moonL, R.dimen.fate_card_moonL_size);
        ViewCreateHelper.setTextGravityText(mL, Gravity.CENTER, "");
        picArea.addView(mL);

        //是否在線
        online = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -2).reMarge(0, widthPixels + 132 * widthPixels / 375 + editMoreHeight, 0, 0);
        online.setLayoutParams(wpLayout.getWPLayout());
        picArea.addView(online);

        //配對度
        num = new TextView(context);
        // num, rel and coordination share one right-aligned row 48 units below the photo. Their
        // end margins of 15, 44 and 66 units put them left to right as word, icon, percentage.
        // distance sits beneath them at 72.
        wpLayout = new WPLayout(widthPixels, 375, -2, 18 * widthPixels / 375).reMarge(0, widthPixels + 48 * widthPixels / 375 + editMoreHeight, 15 * widthPixels / 375, 0).reGravity(Gravity.END);
        num.setLayoutParams(wpLayout.getWPLayout());
        ViewCreateHelper.setTextColorSize(num, R.color.fate_card_coordination_num, R.dimen.fate_card_coordination_num_size);
        ViewCreateHelper.setTextGravityText(num, Gravity.CENTER, "");
        picArea.addView(num);

        //配對圖
        rel = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(16, 16).reMarge(0, widthPixels + 48 * widthPixels / 375 + editMoreHeight, 44 * widthPixels / 375, 0).reGravity(Gravity.END);
        rel.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(rel, R.drawable.friends_icon_compatible);
        picArea.addView(rel);

        //配對一個字
        coordination = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -2, 18 * widthPixels / 375).reMarge(0, widthPixels + 48 * widthPixels / 375 + editMoreHeight, 66 * widthPixels / 375, 0).reGravity(Gravity.END);
        coordination.setLayoutParams(wpLayout.getWPLayout());
        ViewCreateHelper.setTextColorSize(coordination, R.color.fate_card_coordination, R.dimen.fate_card_coordination_size);
        ViewCreateHelper.setTextGravityText(coordination, Gravity.CENTER, R.string.coordination);
        picArea.addView(coordination);

        //距離:幾公距
        distance = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -2, 18 * widthPixels / 375).reMarge(0, widthPixels + 72 * widthPixels / 375 + editMoreHeight, 15 * widthPixels / 375, 0).reGravity(Gravity.END);
        distance.setLayoutParams(wpLayout.getWPLayout());
        ViewCreateHelper.setTextColorSize(distance, R.color.fate_card_distance, R.dimen.fate_card_distance_size);
        ViewCreateHelper.setTextGravityText(distance, Gravity.CENTER, "");
        picArea.addView(distance);

        like = new ImageView(context);
        dislike = new ImageView(context);
        superlike = new ImageView(context);
        back = new ImageView(context);

        // Back button at the top-left of the photo. It starts hidden and is made visible further
        // down whenever bEdit is false.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(50, 50).reWPMarge(10, 5, 0, 0);
        back.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(back, R.drawable.friends_icon_back);
        picArea.addView(back);
        back.setVisibility(View.GONE);

        //喜歡、不喜歡、超級喜歡
        if(bCardControl){
            // Three 55-unit buttons at left offsets of 88, 160 and 232 units (72 apart): dislike,
            // superlike and like from left to right. They overlap the bottom 65 units of the
            // photo. Without bCardControl they are still created and given click listeners but are
            // never attached.
            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(55, 55).reMarge(88 * widthPixels / 375, widthPixels - 65 * widthPixels / 375, 0, 0);
            dislike.setLayoutParams(wpLayout.getWPLayout());

            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(55, 55).reMarge(160 * widthPixels / 375, widthPixels - 65 * widthPixels / 375, 0, 0);
            superlike.setLayoutParams(wpLayout.getWPLayout());

            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(55, 55).reMarge(232 * widthPixels / 375, widthPixels - 65 * widthPixels / 375, 0, 0);
            like.setLayoutParams(wpLayout.getWPLayout());

            picArea.addView(dislike);
            picArea.addView(superlike);
            picArea.addView(like);

            setImageSrc(like, R.drawable.friends_btn_like);
            setImageSrc(dislike, R.drawable.friends_btn_nolike);
            setImageSrc(superlike, R.drawable.friends_btn_superlike);
        }

        if(!bEdit){
            back.setVisibility(View.VISIBLE);
        }

        // Each click handler checks for null because a listener may never be set, and the setters
        // silently refuse to store one in some modes.
        like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardChangeListener != null) {
                    onCardChangeListener.onCardLike();
                }
            }
        });

        dislike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardChangeListener != null) {
                    onCardChangeListener.onCardDisLike();
                }
            }
        });

        superlike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardChangeListener != null) {
                    onCardChangeListener.onCardSuperLike();
                }
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
            }
        });
        Touch();
    }

    /**
     * Wires both edit pens to onEditListener at construction, in every mode. Nothing is forwarded
     * until setEditListener has stored a listener.
     */
    private void Touch(){

        editImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.ImageEdit();
                }
            }
        });

        editImageForNick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.NickMoodEdit();
                }
            }
        });
    }

    /**
     * Stores the listener only when bEdit is set; otherwise the call is ignored and the pens never
     * report clicks.
     */
    public void setEditListener(OnEditListener editListener){
        if(bEdit){
            onEditListener = editListener;
        }
    }

    /**
     * Ignored unless the card was built with card controls.
     */
    public void setOnCardChangeListener(OnCardChangeListener editListener){
        if(bCardControl){
            onCardChangeListener = editListener;
        }
    }

    /**
     * Ignored in edit mode, which matches the back button being shown only when bEdit is false.
     */
    public void setOnBackListener(OnBackListener editListener){
        if(!bEdit){
            onBackListener = editListener;
        }
    }

    public interface OnEditListener {
        void ImageEdit();
        void NickMoodEdit();
    }

    public interface OnCardChangeListener {
        void onCardLike();
        void onCardDisLike();
        void onCardSuperLike();
    }

    public interface OnBackListener {
        void onBack();
    }

    /**
     * Fills every view from one user record. Each call rebuilds the photo pages and rewrites all
     * texts, so it can be called again when the record changes.
     */
    public void setInfo(WePrayUserItem data){
        reloadViewPager(data);
        if(!bEdit){
            // Distance is in meters. Values below 1000 are shown as whole meters (850 → "850").
            // Values of 100000 and above are capped as "100" with the km-plus unit. Anything in
            // between is shown in kilometers to one decimal (12345 → 12.345 → "12.3"), using the
            // default locale's number format.
            if (data.getDistance() < 1000) {
                distance.setText(data.getDistance() + ViewCreateHelper.getTextStringAfter(" ", R.string.unit_meter));
            } else if (data.getDistance() >= 100000) {//大於100km，大於等於100公里
                distance.setText("100" + ViewCreateHelper.getTextStringAfter(" ", R.string.unit_km_plue));
            } else {
                distance.setText(String.format("%.1f" , ((float)data.getDistance() / 1000)) + ViewCreateHelper.getTextStringAfter(" ", R.string.unit_km));
            }
            // The match percentage, icon and word appear only when bEdit is false. In edit mode
            // they are hidden, although num's text is still set further down.
            num.setVisibility(View.VISIBLE);
            rel.setVisibility(View.VISIBLE);
            coordination.setVisibility(View.VISIBLE);
        }
        else{
            num.setVisibility(View.GONE);
            rel.setVisibility(View.GONE);
            coordination.setVisibility(View.GONE);
        }
        // The badge shows the mood image in edit mode; otherwise it shows the online or offline
        // tag chosen by data.getOnline().
        if(bEdit){
            ViewCreateHelper.setImageSrc(online, R.drawable.friends_line_mood);
        }
        else if(data.getOnline()){
            ViewCreateHelper.setImageSrc(online, R.drawable.friends_line_online);
        }
        else{
            ViewCreateHelper.setImageSrc(online, R.drawable.friends_line_offline);
        }

        // When the current user item from WePraySystem is a GM, the account id is prepended to the
        // nickname with no separator.
        if(WePraySystem.getMyWePrayUserItem().isGM()){
            setText(name, data.getAccountId() + data.getNickName());
        }
        else {
            setText(name, data.getNickName());
        }

        String strTitle = "";

        // Age is shown only from 20 up and height only from 150 up, so smaller values such as 0
        // are left out. The address derived from the coordinates is always appended.
        if(data.getAge() >= 20)
            strTitle += data.getAge() + ViewCreateHelper.getTextStringAfter(" ", R.string.age);

        if(data.getHeight() >= 150)
            strTitle += data.getHeight() + ViewCreateHelper.getTextStringAfter(" ", R.string.cm);

        strTitle += WePraySystem.getAddress(data.getLati(), data.getLongi());
        secTitle.setText(strTitle);

        setText(mL, data.getMoodLanguage());
        num.setText(WePrayFateSystem.getCoordination(data) + "%");

        if(bEdit){
            finishBar.setProgress(WePrayFateSystem.getFinishData());
            barNum.setText(WePrayFateSystem.getFinishData() + "%");
        }

        // For GM viewers, the compatibility icon is chosen by getDummy(): 0 gives the stroke icon
        // and any other value gives the normal one. Other viewers keep the icon set in the
        // constructor.
        if(WePraySystem.getMyWePrayUserItem().isGM()) {
            if (data.getDummy() == 0)
                ViewCreateHelper.setImageSrc(rel, R.drawable.friends_icon_stroke);
            else
                setImageSrc(rel, R.drawable.friends_icon_compatible);
        }

    }

    /**
     * Same sum as picArea's height, so a caller can size a container for this card without
     * measuring it.
     */
    public int getViewHeight(){
        return editMoreHeight + 600 * widthPixels / 375;
    }

    /**
     * Checks six image slots in order and skips empty names, giving zero to six pages in slot
     * order with the gaps closed. For example, filled slots 0, 2 and 5 become pages 0, 1 and 2.
     * Fresh ImageViews are created on every call.
     */
    public void reloadViewPager(WePrayUserItem data){
        viewList.clear();
        for(int i = 0; i < 6; i++) {
            ImageView img = new ImageView(context);
            // getAllImage(i) must not return null for any of the six indices, since isEmpty is
            // called on it directly.
            if(!data.getAllImage(i).isEmpty()){
                wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 375);
                img.setLayoutParams(wpLayout.getWPLayout());
                img.setId(View.generateViewId());
                setImageLoad(img, WePrayUrl.getFatePathImage(data.getAccountId(), data.getAllImage(i), 3));
                viewList.add(img);
            }
        }
        setViewPager();
    }

    /**
     * A new adapter is set on every call, and the pager returns to the first page.
     */
    private void setViewPager(){
        viewPager.setAdapter(new MyViewPagerAdapter(viewList));
        viewPager.setCurrentItem(0);
        viewPager.setVisibility(View.VISIBLE);
        // The indicator is bound only when there is at least one page; with no pages, the strip's
        // setViewPager call is skipped.
        if(viewList.size() != 0)
            smartTabLayout.setViewPager(viewPager);
    }

    /**
     * Serves the already-built views directly. instantiateItem adds the stored view to the
     * container and returns it as the page key, destroyItem removes it, and isViewFromObject
     * compares by identity.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> mListViews;// 圖片组

        MyViewPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是图片
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            container.removeView((View) object);// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 这个方法用来实例化页卡
            View view = mListViews.get(position);
            // The stored view itself is added to the container, so it must not already have
            // another parent when the pager asks for this page.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
