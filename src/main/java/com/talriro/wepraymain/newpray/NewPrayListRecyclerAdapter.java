/*
 * Turns a list of WePrayPrayItem records into fixed-height RecyclerView rows whose child views are
 * all built in code, with no layout XML. onCreateViewHolder makes a bare FrameLayout row sized
 * from the width given to the constructor. The ViewHolder fills that row with avatar, text and
 * icon views, placed by margins scaled against a 375-unit design width. onBindViewHolder copies
 * one item's fields into those views and rebuilds the stacked target avatars on the right. The
 * models list is kept by reference, so whoever owns it must call the adapter's notify methods
 * after changing it.
 */
package com.talriro.wepraymain.newpray;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayPrayItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.wepraymain.R;

import java.util.ArrayList;
import java.util.List;

public class NewPrayListRecyclerAdapter extends RecyclerView.Adapter<NewPrayListRecyclerAdapter.ViewHolder>  {
    private Context context;
    /**
     * Assigned by reference, not copied: rows read it at bind time, so items added to the caller's
     * list only appear after a notify call.
     */
    private List<WePrayPrayItem> models;
    /**
     * Full row width in pixels. Every size and margin in this adapter and its holders is a
     * fraction of it, for example 100/375 of it for the row height.
     */
    private int width = 0;
    /**
     * Null until setOnItemClickListener is called; row taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public NewPrayListRecyclerAdapter(Context context , List<WePrayPrayItem> models , int width){
        this.models = models;
        this.context = context;
        this.width = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout itemView = new FrameLayout(context);
        // Row height is width * 100 / 375, so a 750 px width gives 200 px rows. The 1 px margin on
        // each side adds 2 px per row, which NewPrayView counts in when it sizes the list.
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams
                (width, width * 100 / 375);
        ly.setMargins(1,1,1,1);
        itemView.setLayoutParams(ly);
        ViewCreateHelper.setBgColor(itemView, R.color.mainpage_newPray_itembg);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Read once per bind; its size picks which avatar branch below runs.
        ArrayList<WePrayPrayItem.WePrayPrayTargetItem> tArray = models.get(position).getTarget();
        // Holders are recycled, so the avatars a previous bind added to this container are cleared
        // first; otherwise they would pile up across binds. With zero targets no branch below runs
        // and the container stays empty.
        holder.rightCricle.removeAllViews();

        // The main avatar's image path is built from the item's pid and head URL.
        ViewCreateHelper.setImageLoad(holder.item_img, WePrayUrl.getFatePathImage(models.get(position).getPid(), models.get(position).getHeadUrl(), 1));
        holder.item_name.setText(models.get(position).getClassName());
        ViewCreateHelper.setImageLoad(holder.item_icon, WePrayUrl.getAppImage(models.get(position).getClassUrl()));
        holder.img_name.setText(models.get(position).getNickName());
        // A fresh listener is set on every bind and captures this bind's position, which
        // NewPrayView uses as an index into its own list.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.createDate.setText(models.get(position).getUpdateDate());
        holder.gift.setText(models.get(position).getProductName());
        holder.templeName.setText(models.get(position).getTempleName());

        // Stacked avatars of the pray targets on the right side
        if(tArray.size() == 1){
            // One target gives a single avatar half the row height (width * 100 / 750), centred in
            // the quarter-width container. With width 750 it is 100 px wide, and its left margin
            // is (187 - 100) / 2 = 43 px.
            CircleImageView circleImageView = new CircleImageView(context);
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(
                    width * 100 / 750,
                    width * 100 / 750
            );
            ly.setMargins((width / 4 - (width * 100 / 750)) / 2, 0, 0, 0);
            circleImageView.setLayoutParams(ly);
            circleImageView.setId(View.generateViewId());
            holder.rightCricle.addView(circleImageView);
            // A single target shows its own name under the avatars instead of a head count.
            holder.img_name2.setText(tArray.get(0).getbName());
            // bId must parse as a decimal int, or Integer.parseInt throws NumberFormatException. A
            // value of 0 takes the branch that uses the target's own head URL and the item's
            // temple; any other value loads by bId, as the multi-target branches do.
            if(Integer.parseInt(tArray.get(0).getbId())==0){
                // An empty target head URL falls back to the bundled login_img_people drawable
                // instead of a network load.
                if(tArray.get(0).getTargetHeadUrl().isEmpty()){
                    ViewCreateHelper.setImageSrc(circleImageView, R.drawable.login_img_people);
                }else{
                    ViewCreateHelper.setImageLoad(circleImageView, WePrayUrl.getPrayPathImage(models.get(position).getTemple(), tArray.get(0).getTargetHeadUrl(), 1));
                }
            }else{
                ViewCreateHelper.setImageLoad(circleImageView, WePrayUrl.getFatePathImage(tArray.get(0).getbId(), tArray.get(0).getHeadUrl(), 1));
            }
        }else if(tArray.size() == 2){
            // Two or more targets show the count followed by 人, for example 2人.
            holder.img_name2.setText(tArray.size()+"人");
            CircleImageView ci2 = new CircleImageView(context);
            FrameLayout.LayoutParams ly2 = new FrameLayout.LayoutParams(
                    width * 100 / 750,
                    width * 100 / 750
            );
            // The two avatars sit width * 10 / 750 either side of the centred position: at width
            // 750 their left margins are 43 - 10 = 33 and 43 + 10 = 53.
            ly2.setMargins((width / 4 - (width * 100 / 750)) / 2 - width * 10 / 750, 0, 0, 0);
            ci2.setLayoutParams(ly2);
            ci2.setId(View.generateViewId());
            CircleImageView ci3 = new CircleImageView(context);
            FrameLayout.LayoutParams ly3 = new FrameLayout.LayoutParams(
                    width * 100 / 750,
                    width * 100 / 750
            );
            ly3.setMargins((width / 4 - (width * 100 / 750)) / 2 + width * 10 / 750, 0, 0, 0);
            ci3.setLayoutParams(ly3);
            // The second target is drawn at half opacity, so the first one reads as the front
            // avatar.
            ci3.setAlpha(0.5f);
            ci3.setId(View.generateViewId());
            // FrameLayout draws later children over earlier ones, so adding ci3 before ci2 puts
            // target 0 on top of target 1.
            holder.rightCricle.addView(ci3);
            holder.rightCricle.addView(ci2);
            ViewCreateHelper.setImageLoad(ci2, WePrayUrl.getFatePathImage(tArray.get(0).getbId(), tArray.get(0).getHeadUrl(), 1));
            ViewCreateHelper.setImageLoad(ci3, WePrayUrl.getFatePathImage(tArray.get(1).getbId(), tArray.get(1).getHeadUrl(), 1));
        }else if(tArray.size() >= 3){
            // Three or more show three stacked avatars, reading only targets 0 to 2.
            holder.img_name2.setText(tArray.size()+"人");
            CircleImageView ci2 = new CircleImageView(context);
            FrameLayout.LayoutParams ly2 = new FrameLayout.LayoutParams(
                    width * 100 / 750,
                    width * 100 / 750
            );
            // Three avatars are spread by width * 20 / 750: at width 750 their left margins are
            // 23, 43 and 63, with target 0 leftmost.
            ly2.setMargins((width / 4 - (width * 100 / 750)) / 2 - width * 20 / 750, 0, 0, 0);
            ci2.setLayoutParams(ly2);
            ci2.setId(View.generateViewId());
            CircleImageView ci3 = new CircleImageView(context);
            FrameLayout.LayoutParams ly3 = new FrameLayout.LayoutParams(
                    width * 100 / 750,
                    width * 100 / 750
            );
            ly3.setMargins((width / 4 - (width * 100 / 750)) / 2, 0, 0, 0);
            ci3.setLayoutParams(ly3);
            ci3.setId(View.generateViewId());
            ci3.setAlpha(0.5f);
            CircleImageView ci4 = new CircleImageView(context);
            FrameLayout.LayoutParams ly4 = new FrameLayout.LayoutParams(
                    width * 100 / 750,
                    width * 100 / 750
            );
            ly4.setMargins((width / 4 - (width * 100 / 750)) / 2 + width * 20 / 750, 0, 0, 0);
            ci4.setLayoutParams(ly4);
            ci4.setId(View.generateViewId());
            ci4.setAlpha(0.5f);

            // Added back to front, ci4 (target 2) first and ci2 (target 0) last. Target 0 is
            // therefore drawn on top and fully opaque, while targets 1 and 2 are half transparent.
            holder.rightCricle.addView(ci4);
            holder.rightCricle.addView(ci3);
            holder.rightCricle.addView(ci2);
            ViewCreateHelper.setImageLoad(ci2, WePrayUrl.getFatePathImage(tArray.get(0).getbId(), tArray.get(0).getHeadUrl(), 1));
            ViewCreateHelper.setImageLoad(ci3, WePrayUrl.getFatePathImage(tArray.get(1).getbId(), tArray.get(1).getHeadUrl(), 1));
            ViewCreateHelper.setImageLoad(ci4, WePrayUrl.getFatePathImage(tArray.get(2).getbId(), tArray.get(2).getHeadUrl(), 1));
        }
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's context and width. It
     * creates and places every child of the row once; onBindViewHolder only changes text, images
     * and the avatar container's contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        FrameLayout main;
        CircleImageView item_img;
        ImageView item_icon, gift_icon, temple_icon;
        TextView item_name, img_name, img_name2, gift, createDate, templeName;
        FrameLayout rightCricle;

        ViewHolder(FrameLayout view){
            super(view);
            main = view;
            // The main avatar is a square half the row height, at 24, 12 design units from the top
            // left. At width 375 a design unit is one pixel; at 750 it is two.
            item_img = new CircleImageView(context);
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(
                    width * 100 / 750,
                    width * 100 / 750
            );
            ly.setMargins((width * 24 / 375), (width * 12 / 375), 0, 0);
            item_img.setLayoutParams(ly);
            view.addView(item_img);

            // The date line sits at the top, at x 105. The three icon-and-text rows below share x
            // 100 for the 18-unit icon and x 120 for the text, at y 30, 52 and 74.
            createDate = new TextView(context);
            FrameLayout.LayoutParams ly4 = new FrameLayout.LayoutParams(
                    width / 4,
                    width * 18 / 375
            );
            ly4.setMargins((width * 105 / 375), (width * 8 / 375), 0, 0);
            createDate.setLayoutParams(ly4);
            ViewCreateHelper.setTextColorSize(createDate, R.color.mainpage_newPray_list_type_txt, R.dimen.mainpage_newPray_list_date_size);
            ViewCreateHelper.setTextGravityText(createDate, Gravity.CENTER_VERTICAL, "");
            view.addView(createDate);

            temple_icon = new ImageView(context);
            FrameLayout.LayoutParams ly5 = new FrameLayout.LayoutParams(
                    width * 18 / 375,
                    width * 18 / 375
            );
            ly5.setMargins((width * 100 / 375), (width * 30 / 375), 0, 0);
            temple_icon.setLayoutParams(ly5);
            view.addView(temple_icon);
            // The temple and gift icons are fixed drawables set here; only item_icon is loaded per
            // item, during bind.
            ViewCreateHelper.setImageSrc(temple_icon, R.drawable.pray_list_icon_1);

            templeName = new TextView(context);
            FrameLayout.LayoutParams ly57 = new FrameLayout.LayoutParams(
                    width / 4,
                    width * 18 / 375
            );
            ly57.setMargins((width * 120 / 375), (width * 30 / 375), 0, 0);
            templeName.setLayoutParams(ly57);
            ViewCreateHelper.setTextColorSize(templeName, R.color.mainpage_newPray_list_type_txt, R.dimen.mainpage_newPray_list_type_size);
            ViewCreateHelper.setTextGravityText(templeName, Gravity.CENTER_VERTICAL, "");
            view.addView(templeName);

            // Left empty here; onBindViewHolder loads its image from the item's class URL.
            item_icon = new ImageView(context);
            FrameLayout.LayoutParams ly2 = new FrameLayout.LayoutParams(
                    width * 18 / 375,
                    width * 18 / 375
            );
            ly2.setMargins((width * 100 / 375), (width * 52 / 375), 0, 0);
            item_icon.setLayoutParams(ly2);
            view.addView(item_icon);

            item_name = new TextView(context);
            FrameLayout.LayoutParams ly3 = new FrameLayout.LayoutParams(
                    width / 4,
                    width * 18 / 375
            );
            ly3.setMargins((width * 120 / 375), (width * 52 / 375), 0, 0);
            item_name.setLayoutParams(ly3);
            ViewCreateHelper.setTextColorSize(item_name, R.color.mainpage_newPray_list_type_txt, R.dimen.mainpage_newPray_list_type_size);
            ViewCreateHelper.setTextGravityText(item_name, Gravity.CENTER_VERTICAL, "");
            view.addView(item_name);

            gift_icon = new ImageView(context);
            FrameLayout.LayoutParams ly6 = new FrameLayout.LayoutParams(
                    width * 18 / 375,
                    width * 18 / 375
            );
            ly6.setMargins((width * 100 / 375), (width * 74 / 375), 0, 0);
            gift_icon.setLayoutParams(ly6);
            view.addView(gift_icon);
            ViewCreateHelper.setImageSrc(gift_icon, R.drawable.pray_list_icon_2);

            gift = new TextView(context);
            FrameLayout.LayoutParams ly7 = new FrameLayout.LayoutParams(
                    width / 4,
                    width * 18 / 375
            );
            ly7.setMargins((width * 120 / 375), (width * 74 / 375), 0, 0);
            gift.setLayoutParams(ly7);
            ViewCreateHelper.setTextColorSize(gift, R.color.mainpage_newPray_list_type_txt, R.dimen.mainpage_newPray_list_type_size);
            ViewCreateHelper.setTextGravityText(gift, Gravity.CENTER_VERTICAL, "");
            view.addView(gift);

            // Quarter-width container for the target avatars, pinned to the right edge by
            // Gravity.END and one avatar tall. Each bind clears and refills it.
            rightCricle = new FrameLayout(context);
            FrameLayout.LayoutParams ly8 = new FrameLayout.LayoutParams(
                    width / 4,
                    width * 100 / 750
            );
            ly8.setMargins(0, (width * 12 / 375), 0, 0);
            ly8.gravity = Gravity.END;
            rightCricle.setLayoutParams(ly8);
            rightCricle.setId(View.generateViewId());
            view.addView(rightCricle);

            // Nickname label at the left edge under the main avatar, with its text centred in a
            // quarter-width box at y 70.
            img_name = new TextView(context);
            FrameLayout.LayoutParams ly9 = new FrameLayout.LayoutParams(
                    width / 4,
                    width * 44 / 750
            );
            ly9.setMargins(0, (width * 70 / 375), 0, 0);
            img_name.setLayoutParams(ly9);
            ViewCreateHelper.setTextColorSize(img_name, R.color.mainpage_newPray_list_name_txt, R.dimen.mainpage_newPray_list_name_size);
            ViewCreateHelper.setTextGravityText(img_name, Gravity.CENTER, "");
            view.addView(img_name);

            // Mirrors img_name on the right edge, under the target avatars. Bind fills it with a
            // target name or a head count.
            img_name2 = new TextView(context);
            FrameLayout.LayoutParams ly10 = new FrameLayout.LayoutParams(
                    width / 4,
                    width * 44 / 750
            );
            ly10.setMargins(0, (width * 70 / 375), 0, 0);
            ly10.gravity = Gravity.END;
            img_name2.setLayoutParams(ly10);
            ViewCreateHelper.setTextColorSize(img_name2, R.color.mainpage_newPray_list_name_txt, R.dimen.mainpage_newPray_list_name_size);

            ViewCreateHelper.setTextGravityText(img_name2, Gravity.CENTER, "");
            view.addView(img_name2);
        }
    }
    /**
     * Replaces any earlier listener; passing null stops click reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    /**
     * NewPrayView's implementation maps the reported position back to its own list of items.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
