/*
 * Lays out each prayer entry as a half-width tile built entirely in code, with every size scaled
 * from the width passed to the constructor against a 750-unit design grid. onCreateViewHolder
 * makes the sized tile and ViewHolder adds its fixed child views once. onBindViewHolder then fills
 * those views from the item at that position and rebuilds the overlapping target avatars on the
 * right half. Tile clicks are forwarded to the listener given to setOnItemClickListener, if there
 * is one.
 */
package com.talriro.wepraymain;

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

import java.util.ArrayList;
import java.util.List;

public class NewPrayRecyclerAdapter extends RecyclerView.Adapter<NewPrayRecyclerAdapter.ViewHolder> {
    private Context context;
    /**
     * Read on every bind and count; the adapter keeps the caller's list reference rather than a
     * copy of its own.
     */
    private List<WePrayPrayItem> models;
    /**
     * Reference width in pixels from which every size and margin below is scaled, as width * n /
     * 750.
     */
    private int width = 0;
    /**
     * Null until setOnItemClickListener is called, and clicks are ignored while it stays null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public  NewPrayRecyclerAdapter(Context context, List<WePrayPrayItem> item, int width){
        models = item;
        this.context=context;
        this.width = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Two tiles share a row: at width 750 a tile is 374 by 239 pixels, and the 1-pixel margins
        // leave thin gaps between tiles.
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width/2-1,width*240/750-1);
        ly.setMargins(1,1,1,1);
        frameLayout.setLayoutParams(ly);
        ViewCreateHelper.setBgColor(frameLayout, R.color.mainpage_newPray_itembg);
        return new ViewHolder(frameLayout);
    }



    /**
     * Inner class so it can read the adapter's context and width; it keeps direct references to
     * each child so binding needs no lookups. The left half shows the item's avatar, icon, class
     * name and nickname, and the right half shows the targets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout main;
        CircleImageView item_img;
        ImageView item_icon;
        TextView item_name;
        TextView item_search;
        FrameLayout rightCricle;
        TextView img_name;
        TextView img_name2;
        ViewHolder(FrameLayout v) {
            super(v);
            main = v;


            // At width 750 the avatar is 100 by 100, placed 48 from the left and 28 from the top.
            item_img = new CircleImageView(context);
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width*100/750, width*100/750);
            ly.setMargins(width*48/750, width*28/750, 0, 0);
            item_img.setLayoutParams(ly);
            v.addView(item_img);

            item_icon = new ImageView(context);
            // A 20-pixel square at width 750 (10/375 equals 20/750), sitting at the start of the
            // class-name line, 186 from the top.
            FrameLayout.LayoutParams ly1 = new FrameLayout.LayoutParams(width*10/375, width*10/375);
            ly1.setMargins(width*10/375, width*186/750, 0, 0);
            ly1.gravity = Gravity.START;
            item_icon.setLayoutParams(ly1);
            v.addView(item_icon);


            item_name = new TextView(context);
            // Quarter-width box from the left edge, so the centred class name sits under the left
            // avatar area.
            FrameLayout.LayoutParams ly2 = new FrameLayout.LayoutParams(width/4, width*36/750);
            ly2.setMargins(0,width*178/750, 0, 0);
            ly2.gravity =Gravity.START;
            item_name.setLayoutParams(ly2);
            ViewCreateHelper.setTextColorSize(item_name, R.color.mainpage_newPray_type_txt, R.dimen.mainpage_newPray_type_size);
            ViewCreateHelper.setTextGravityText(item_name, Gravity.CENTER, "");
            v.addView(item_name);

            item_search = new TextView(context);
            FrameLayout.LayoutParams ly3 = new FrameLayout.LayoutParams(width*108/750, width*40/750);
            // END gravity anchors the label to the tile's right edge, and a right margin of 44 at
            // width 750 keeps it off the border.
            ly3.gravity = Gravity.END;
            ly3.setMargins(0,width*178/750, width*44/750, 0);
            item_search.setLayoutParams(ly3);
            ViewCreateHelper.setTextColorSize(item_search, R.color.mainpage_newPray_look_txt, R.dimen.mainpage_newPray_look_size);
            ViewCreateHelper.setTextGravityText(item_search, Gravity.CENTER,R.string.mainpage_newpray_look);
            v.addView(item_search);

            // Empty right-quarter container starting at width/4, at the same top offset as the
            // left avatar; onBindViewHolder fills it with one to three circles.
            rightCricle = new FrameLayout(context);
            FrameLayout.LayoutParams ly4 = new FrameLayout.LayoutParams(width/4, width*100/750);
            ly4.setMargins(width/4, width*28/750, 0, 0);
            rightCricle.setLayoutParams(ly4);
            v.addView(rightCricle);

            img_name = new TextView(context);
            // Left-quarter nickname line at 128 from the top at width 750, just below the 100-high
            // avatar that starts at 28.
            FrameLayout.LayoutParams ly5 = new FrameLayout.LayoutParams(width/4, width*36/750);
            ly5.setMargins(0, width*128/750, 0, 0);
            img_name.setLayoutParams(ly5);
            ViewCreateHelper.setTextColorSize(img_name, R.color.mainpage_newPray_name_txt, R.dimen.mainpage_newPray_name_size);
            ViewCreateHelper.setTextGravityText(img_name, Gravity.CENTER, "");
            v.addView(img_name);

            img_name2 = new TextView(context);
            // The same line in the right quarter, showing either the single target's name or the
            // target count.
            FrameLayout.LayoutParams ly6 = new FrameLayout.LayoutParams(width/4, width*36/750);
            ly6.setMargins(width/4, width*128/750, 0, 0);
            img_name2.setLayoutParams(ly6);
            ViewCreateHelper.setTextColorSize(img_name2, R.color.mainpage_newPray_name_txt, R.dimen.mainpage_newPray_name_size);
            ViewCreateHelper.setTextGravityText(img_name2,Gravity.CENTER,"");
            v.addView(img_name2);

        }
    }
    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Its size chooses which branch below draws the circles; with zero targets the cleared
            // container stays empty.
            ArrayList<WePrayPrayItem.WePrayPrayTargetItem> tArray = models.get(position).getTarget();

            // The left avatar's URL is built by WePrayUrl from the item's pid and head URL.
            ViewCreateHelper.setImageLoad(holder.item_img, WePrayUrl.getFatePathImage(models.get(position).getPid(), models.get(position).getHeadUrl(),1));
            holder.item_name.setText(models.get(position).getClassName());
            ViewCreateHelper.setImageLoad(holder.item_icon, WePrayUrl.getAppImage(models.get(position).getClassUrl()));
            holder.img_name.setText(models.get(position).getNickName());
            // The listener reports the position captured at this bind, but the null check runs at
            // click time, so a listener set after binding still receives clicks.
            holder.main.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    }
                });

        // a recycled holder still carries the target circles of its previous item
        holder.rightCricle.removeAllViews();
        // One target: a single circle centred in the quarter, at width 750 offset (187 - 100) / 2
        // = 43.
        if(tArray.size()==1){
            CircleImageView circleImageView = new CircleImageView(context);
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width*100/750, width*100/750);
            ly.setMargins((width/4 - width*100/750)/2, 0, 0, 0);
            circleImageView.setLayoutParams(ly);
            circleImageView.setId(View.generateViewId());
            holder.rightCricle.addView(circleImageView);


            holder.img_name2.setText(tArray.get(0).getbName());
            // bId is parsed as an integer. A value of 0 selects the prayer-path image built from
            // the item's temple and the target's own head URL, or the bundled default picture when
            // that URL is empty; any other id selects the fate-path image, as for the left avatar.
            if(Integer.parseInt(tArray.get(0).getbId())==0){
                if(tArray.get(0).getTargetHeadUrl().isEmpty()) {
                    ViewCreateHelper.setImageSrc(circleImageView, R.drawable.login_img_people);
                }
                else
                    ViewCreateHelper.setImageLoad(circleImageView,WePrayUrl.getPrayPathImage(models.get(position).getTemple(),tArray.get(0).getTargetHeadUrl(),1));
            }
            else
                ViewCreateHelper.setImageLoad(circleImageView,WePrayUrl.getFatePathImage(tArray.get(0).getbId(),tArray.get(0).getHeadUrl(),1));
        }
        else if(tArray.size()==2){

            // With two or more targets the label shows the count followed by 人 instead of a name.
            holder.img_name2.setText(tArray.size()+"人");

            CircleImageView circleImageView = new CircleImageView(context);
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width*100/750, width*100/750);
            // The pair is spread 10 to either side of the centred spot, giving left offsets of 33
            // and 53 at width 750.
            ly.setMargins((width/4 - width*100/750)/2-width*10/750, 0, 0, 0);
            circleImageView.setLayoutParams(ly);
            circleImageView.setId(View.generateViewId());

            CircleImageView circleImageView2 = new CircleImageView(context);
            FrameLayout.LayoutParams ly1 = new FrameLayout.LayoutParams(width*100/750, width*100/750);
            ly1.setMargins((width/4 - width*100/750)/2+width*10/750, 0, 0, 0);
            circleImageView2.setLayoutParams(ly1);
            circleImageView2.setAlpha(0.5f);
            circleImageView2.setId(View.generateViewId());

            // Children added later draw on top, so the first target's opaque circle on the left
            // covers the half-transparent second one.
            holder.rightCricle.addView(circleImageView2);
            holder.rightCricle.addView(circleImageView);

            ViewCreateHelper.setImageLoad(circleImageView,WePrayUrl.getFatePathImage(tArray.get(0).getbId(),tArray.get(0).getHeadUrl(),1));
            ViewCreateHelper.setImageLoad(circleImageView2,WePrayUrl.getFatePathImage(tArray.get(1).getbId(),tArray.get(1).getHeadUrl(),1));
        }
        else if(tArray.size()>=3){
            holder.img_name2.setText(tArray.size()+"人");

            CircleImageView circleImageView = new CircleImageView(context);
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width*100/750, width*100/750);
            // Left offsets step by 20 around the centred spot: 23, 43 and 63 at width 750.
            ly.setMargins((width/4 - width*100/750)/2-width*20/750, 0, 0, 0);
            circleImageView.setLayoutParams(ly);
            circleImageView.setId(View.generateViewId());

            CircleImageView circleImageView2 = new CircleImageView(context);
            FrameLayout.LayoutParams ly1 = new FrameLayout.LayoutParams(width*100/750, width*100/750);
            ly1.setMargins((width/4 - width*100/750)/2, 0, 0, 0);
            circleImageView2.setLayoutParams(ly1);
            circleImageView2.setId(View.generateViewId());
            circleImageView2.setAlpha(0.5f);

            CircleImageView circleImageView3 = new CircleImageView(context);
            FrameLayout.LayoutParams ly2 = new FrameLayout.LayoutParams(width*100/750, width*100/750);
            ly2.setMargins((width/4 - width*100/750)/2+width*20/750, 0, 0, 0);
            circleImageView3.setLayoutParams(ly2);
            circleImageView3.setId(View.generateViewId());
            circleImageView3.setAlpha(0.5f);

            // Added in reverse order, so the first target ends up on top at the left with the two
            // faded circles stacked behind it.
            holder.rightCricle.addView(circleImageView3);
            holder.rightCricle.addView(circleImageView2);
            holder.rightCricle.addView(circleImageView);

            ViewCreateHelper.setImageLoad(circleImageView,WePrayUrl.getFatePathImage(tArray.get(0).getbId(),tArray.get(0).getHeadUrl(),1));
            ViewCreateHelper.setImageLoad(circleImageView2,WePrayUrl.getFatePathImage(tArray.get(1).getbId(),tArray.get(1).getHeadUrl(),1));
            ViewCreateHelper.setImageLoad(circleImageView3,WePrayUrl.getFatePathImage(tArray.get(2).getbId(),tArray.get(2).getHeadUrl(),1));
        }
    }

    /**
     * Replaces any earlier listener; passing null stops clicks from being reported.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener{
        public void onItemClick(View v,int pos);
    }


}
