/*
 * Supplies profile cards to a stacked card view through a BaseAdapter, one card per
 * WePrayUserItem. getView inflates card_content only when there is no view to reuse and caches the
 * card's children in a ViewHolder kept as the view's tag. It then rewrites text, styling, icons
 * and visibility for the user at that position. Cards with fate type 9 get a yellow style, GM
 * viewers see extra markers, and each card's alpha depends on how deep its parent sits below the
 * top of the stack.
 */
package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.RoundishImageView;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;

import java.util.ArrayList;

public class FateAdapter extends BaseAdapter {

    Context context;

    /**
     * The caller's list is used directly, and getCount and getView read it on every call.
     */
    ArrayList<WePrayUserItem> mItemList;

    private LayoutInflater mLayInf;

    private int widthPixels;

    public FateAdapter(Context context, ArrayList<WePrayUserItem> friendsList) {
        this.context = context;
        mLayInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItemList = friendsList;
        widthPixels = WePraySystem.getDisplayWidth();
    }

    /**
     * 要顯示的筆數
     */
    public int getCount() {
        return mItemList.size();
    }
    /**
     * 回傳該筆的位置
     */
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the user item, so callers that need the
        // user must index the list themselves.
        return position;
    }

    /**
     * 取得資料ID
     */
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        RoundishImageView imgView;
        FrameLayout area;
        CardView cardViewMain;
        FrameLayout fateArea;
        ImageView card_super;
        TextView name;
        TextView secTitle;
        TextView mL;
        ImageView online;
        TextView num;
        ImageView rel;
        TextView coordination;
        TextView distance;
    }

    /**
     * @param position   現在要顯示第幾筆資料
     * @param convertView 資料顯示在View裡面
     * @param parent 該資料最後會被add到的ViewGroup
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder mViewHolder;

        WePrayUserItem ItemU = mItemList.get(position);

        // findViewById returns null for ids that aren't in the inflated layout, which is why the
        // code below null-checks fateArea and cardViewMain before using them.
        if (convertView == null) {
            convertView = mLayInf.inflate(R.layout.card_content, null);

            // initialize the view holder
            mViewHolder = new ViewHolder();

            mViewHolder.imgView = (RoundishImageView) convertView.findViewById(R.id.contentImage);
            mViewHolder.area = (FrameLayout) convertView.findViewById(R.id.content);
            mViewHolder.cardViewMain = (CardView) convertView.findViewById(R.id.fateCardView);
            mViewHolder.fateArea = (FrameLayout) convertView.findViewById(R.id.fateArea);
            mViewHolder.card_super = (ImageView) convertView.findViewById(R.id.card_super);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.card_name);
            mViewHolder.secTitle = (TextView) convertView.findViewById(R.id.card_subTitle);
            mViewHolder.mL = (TextView) convertView.findViewById(R.id.card_mood_lg);
            mViewHolder.online = (ImageView) convertView.findViewById(R.id.card_online_img);
            mViewHolder.num = (TextView) convertView.findViewById(R.id.card_p_num);
            mViewHolder.rel = (ImageView) convertView.findViewById(R.id.card_p_img);
            mViewHolder.coordination = (TextView) convertView.findViewById(R.id.card_coordination);
            mViewHolder.distance = (TextView) convertView.findViewById(R.id.card_distance);
            // After setting the data into the view holder, store the view hold in the m tag in order to make it reusable
            convertView.setTag(mViewHolder);
        }else{
            // Get the stored data from the view holder
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Default colours and sizes are reapplied on every call because the fate-type-9 branch
        // below switches several views to their super colours. Without this reset, a reused card
        // that last showed a type-9 user would keep those colours.
        ViewCreateHelper.setTextColorSize(mViewHolder.name, R.color.fate_card_name, R.dimen.fate_card_name_size);
        ViewCreateHelper.setTextColorSize(mViewHolder.secTitle, R.color.fate_card_content, R.dimen.fate_card_content_size);
        ViewCreateHelper.setTextColorSize(mViewHolder.mL, R.color.fate_card_moonL, R.dimen.fate_card_moonL_size);
        ViewCreateHelper.setTextColorSize(mViewHolder.num, R.color.fate_card_coordination_num, R.dimen.fate_card_coordination_num_size);
        ViewCreateHelper.setTextColorSize(mViewHolder.coordination, R.color.fate_card_coordination, R.dimen.fate_card_coordination_size);
        ViewCreateHelper.setTextColorSize(mViewHolder.distance, R.color.fate_card_distance, R.dimen.fate_card_distance_size);

        ViewCreateHelper.setTextGravityText(mViewHolder.coordination, Gravity.END, R.string.coordination);

        ViewCreateHelper.setText(mViewHolder.name, ItemU.getNickName());
        // The age is appended only from 20 up and the height only from 150 up, each with its unit
        // text, and the address from latitude and longitude always comes last. An age of 18 with a
        // height of 170 gives the height, its unit and then the address.
        String info = "";
        if(ItemU.getAge() >= 20){
            info += ItemU.getAge() + ViewCreateHelper.getTextStringAfter(" ", R.string.age);
        }

        if(ItemU.getHeight() >= 150){
            info += ItemU.getHeight() + ViewCreateHelper.getTextStringAfter(" ", R.string.cm);
        }

        info = info + WePraySystem.getAddress(ItemU.getLati(), ItemU.getLongi());

        mViewHolder.secTitle.setText(info);
        ViewCreateHelper.setText(mViewHolder.mL, ItemU.getMoodLanguage());
        ViewCreateHelper.setImageLoad(mViewHolder.imgView, WePrayUrl.getFatePathImage(ItemU.getAccountId(), ItemU.getHeadUrl(), 3));

        // Under 1000 the distance is shown in meters, and from 100000 up it is capped at "100"
        // with the km-plus unit. In between it is shown in km with one decimal, so 12340 becomes
        // "12.3". String.format uses the default locale, so the decimal separator can be a comma.
        if(ItemU.getDistance() < 1000){
            mViewHolder.distance.setText(ItemU.getDistance() + ViewCreateHelper.getTextStringAfter(" ", R.string.unit_meter));
        }else if(ItemU.getDistance() >= 100000){
            mViewHolder.distance.setText("100" + ViewCreateHelper.getTextStringAfter(" ", R.string.unit_km_plue));
        }else{
            mViewHolder.distance.setText(String.format("%.1f", ItemU.getDistance()/1000.0f) + ViewCreateHelper.getTextStringAfter(" ", R.string.unit_km));
        }

        // Match percentage from WePrayFateSystem, which the GM branch below may overwrite.
        mViewHolder.num.setText(WePrayFateSystem.getCoordination(ItemU) + "%");

        if(ItemU.getOnline()){
            ViewCreateHelper.setImageSrc(mViewHolder.online, R.drawable.friends_line_online);
        }else{
            ViewCreateHelper.setImageSrc(mViewHolder.online, R.drawable.friends_line_offline);
        }

        // Runs only for GM viewers. A dummy value of 0 shows "200%" in place of the computed
        // match. Fate types 7 and 9 get the stroke icon and every other type gets the compatible
        // icon, and the rel icon is set only here.
        if(WePraySystem.getMyWePrayUserItem().isGM()){
            if(ItemU.getDummy() == 0){
                mViewHolder.num.setText("200%");
            }

            if(ItemU.getFateType() == 7 || ItemU.getFateType() == 9){
                ViewCreateHelper.setImageSrc(mViewHolder.rel, R.drawable.friends_icon_stroke);
            }else{
                ViewCreateHelper.setImageSrc(mViewHolder.rel, R.drawable.friends_icon_compatible);
            }
        }

        // Fate type 9 gets a yellow fateArea, the super colours, the fate-type text in place of
        // the mood line, and the super badge instead of the online icon. The other branch resets
        // the background and both visibilities, so a reused card switches correctly in either
        // direction.
        if(mItemList.get(position).getFateType() == 9){
            if(mViewHolder.fateArea != null){
                mViewHolder.fateArea.setBackgroundColor(android.graphics.Color.rgb(0xf8, 0xe7, 0x1c));
            }

            ViewCreateHelper.setTextColorSize(mViewHolder.secTitle, R.color.fate_card_super_content, R.dimen.fate_card_content_size);
            ViewCreateHelper.setTextColorSize(mViewHolder.mL, R.color.fate_card_super_moonL, R.dimen.fate_card_moonL_size);
            ViewCreateHelper.setTextColorSize(mViewHolder.num, R.color.fate_card_super_coordination_num, R.dimen.fate_card_coordination_num_size);
            ViewCreateHelper.setTextColorSize(mViewHolder.coordination, R.color.fate_card_super_coordination, R.dimen.fate_card_coordination_size);
            ViewCreateHelper.setTextColorSize(mViewHolder.distance, R.color.fate_card_super_distance, R.dimen.fate_card_distance_size);
            mViewHolder.mL.setText(mItemList.get(position).getFateTypeContent());

            mViewHolder.online.setVisibility(View.GONE);
            mViewHolder.card_super.setVisibility(View.VISIBLE);
        }else{
            if(mViewHolder.fateArea != null){
                mViewHolder.fateArea.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
            mViewHolder.online.setVisibility(View.VISIBLE);
            mViewHolder.card_super.setVisibility(View.GONE);
        }

        // Card alpha goes by the card's depth below the top of the stack (the parent is its holder
        // there, the top one drawn last): 1, 0.8, 0.6, 0.4, 0. fateArea is opaque only on top.
        // All five depths set both values, so a recycled view always gets fresh alpha.
        ViewGroup stack = (ViewGroup) parent.getParent();
        // With no grandparent, the position is used as the depth. Otherwise, a stack of 4 children
        // with the parent at index 1 gives depth 4-1-1 = 2 and alpha 0.6. A parent not found in
        // the stack gives index -1, so the depth equals the child count.
        int depth = stack == null ? position : stack.getChildCount() - 1 - stack.indexOfChild(parent);
        // Depth is taken modulo 5, so a depth of 5 gets the same full opacity as the top card.
        if(depth % 5 == 0){
            if(mViewHolder.fateArea != null){
                mViewHolder.fateArea.setAlpha(1f);
            }

            if(mViewHolder.cardViewMain !=null) {
                mViewHolder.cardViewMain.setAlpha(1f);
            }
        }

        if(depth % 5 == 1){
            if(mViewHolder.cardViewMain !=null) {
                mViewHolder.cardViewMain.setAlpha(0.8f);
            }

            if(mViewHolder.fateArea != null){
                mViewHolder.fateArea.setAlpha(0);
            }
        }

        if(depth % 5 == 2){
            if(mViewHolder.cardViewMain !=null) {
                mViewHolder.cardViewMain.setAlpha(0.6f);
            }
            if(mViewHolder.fateArea != null){
                mViewHolder.fateArea.setAlpha(0);
            }
        }

        if(depth % 5 == 3){
            if(mViewHolder.cardViewMain !=null) {
                mViewHolder.cardViewMain.setAlpha(0.4f);
            }
            if(mViewHolder.fateArea != null){
                mViewHolder.fateArea.setAlpha(0);
            }
        }

        if(depth % 5 == 4){
            if(mViewHolder.cardViewMain !=null) {
                mViewHolder.cardViewMain.setAlpha(0f);
            }
            if(mViewHolder.fateArea != null){
                mViewHolder.fateArea.setAlpha(0);
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only forwards to BaseAdapter, which tells the attached views to call getView again for
        // the current list.
        super.notifyDataSetChanged();
    }
}
