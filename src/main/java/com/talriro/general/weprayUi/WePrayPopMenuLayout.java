/*
 * Builds a full-screen popup menu from a list of PopMenutem entries and reports picks and
 * dismissals through OnChangeListener. The constructor creates every view up front, then chooses a
 * style by list size: one entry shows the single panel, and more than one shows a top cap, a
 * scrolling-list area and a bottom cap stacked by pixel margins. PopMenuAdapter builds each row in
 * code and hands row clicks back as list indices, and DrawView paints the divider line at the top
 * of each row. A touch that reaches the root layout asks the listener to close the menu.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.R;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.item.PopMenutem;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;

import java.util.ArrayList;

public class WePrayPopMenuLayout extends WePrayFrameLayout {
    FrameLayout menuArea;
    TextView menuTitle;
    ImageView menuIcon;
    FrameLayout menu;
    FrameLayout menuTop;
    FrameLayout menuBottom;
    FrameLayout menuListArea;
    ZRecycler listView;
    PopMenuAdapter adapter;
    /**
     * Kept as passed in and shared with the adapter, so its size and order decide both the layout
     * and the index handed to menuClick.
     */
    ArrayList<PopMenutem> list;
    StructureView main; //工具列
    /**
     * Read at click and touch time, so setOnChangeListener may be called after construction; while
     * it is null, picks and outside touches do nothing.
     */
    OnChangeListener onChangeListener;
    public WePrayPopMenuLayout(Context c, ArrayList<PopMenutem> list) {
        super(c);
        this.list = list;
        setBgColor(this, R.color.popmenu_bg);

        main =new StructureView(context,StructureView.WITHOUTHOMECONTROL); //工具列
        menuArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,-1,-1);
        menuArea.setLayoutParams(wpLayout.getWPLayout());
        main.addCenter(menuArea);
        this.addView(main);

        //只有一個選單樣式
        menu = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(213, 65)
                .reGravity(Gravity.END);
        menu.setLayoutParams(wpLayout.getWPLayout());
        setBgRes(menu,R.drawable.shop_bg_popover_9path);
        menuArea.addView(menu);
        // Both menu styles start hidden; the size check further down decides which one to show.
        menu.setVisibility(View.GONE);

        menuTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(169, 46)
                .reWPMarge(44, 14, 0, 0);
        menuTitle.setLayoutParams(wpLayout.getWPLayout());
        addTextView(menu,menuTitle,wpLayout.getWPLayout(),R.color.popmenu_title,R.dimen.popmenu_title_size
        ,Gravity.CENTER_VERTICAL,"");
        menuIcon = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(20,20).
                reWPMarge(15,27,0,0);
        menuIcon.setLayoutParams(wpLayout.getWPLayout());
        menu.addView(menuIcon);

        //多類別選單樣式
        menuTop = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(213, 27)
                .reGravity(Gravity.END);
        menuTop.setLayoutParams(wpLayout.getWPLayout());
        setBgRes(menuTop,R.drawable.shop_bg_popover_top);
        menuArea.addView(menuTop);
        menuTop.setVisibility(View.GONE);

        menuBottom = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(213, 18)
                .reGravity(Gravity.END);
        menuBottom.setLayoutParams(wpLayout.getWPLayout());
        setBgRes(menuBottom,R.drawable.shop_bg_popover_bottom);
        menuArea.addView(menuBottom);
        menuBottom.setVisibility(View.GONE);

        menuListArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(213, 46)
                .reGravity(Gravity.END);
        menuListArea.setLayoutParams(wpLayout.getWPLayout());
        menuArea.addView(menuListArea);
        wpLayout = new WPLayout(widthPixels,375,-1,-1);
        listView = new ZRecycler(context,menuListArea,wpLayout, ZRecycler.ZRecyclerItem.LINE_VER,0,true);
        //執行	分析選單有哪些內容
        if(list.size() ==1 ){
            menu.setVisibility(View.VISIBLE);
            menuTop.setVisibility(View.GONE);
            menuBottom.setVisibility(View.GONE);
            menuListArea.setVisibility(View.GONE);
            menuTitle.setText(list.get(0).getTitle());
            if(list.get(0).getIcon() != 0)
                setImageSrc(menuIcon,list.get(0).getIcon());
            // The single-entry panel always reports index 0, the same index the first row reports
            // in the list style.
            menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChangeListener != null) {
                        onChangeListener.menuClick(0);
                    }
                }
            });
        }else  if(list.size() >1){
            menu.setVisibility(View.GONE);
            menuTop.setVisibility(View.VISIBLE);
            menuBottom.setVisibility(View.VISIBLE);
            menuListArea.setVisibility(View.VISIBLE);
            // The bottom cap's top margin is the top cap height plus one row height per entry, in
            // pixels on the same 375-wide scale as the rows: with widthPixels 750 and 3 entries
            // that is 54 + 92*3 = 330, directly below the last row.
            wpLayout = new WPLayout(widthPixels,375,0,0).reSize(213, 18)
                    .reMarge(0,(widthPixels*27/375)+((widthPixels*46/375)*list.size()),0,0)
                    .reGravity(Gravity.END);
            menuBottom.setLayoutParams(wpLayout.getWPLayout());
            // The list area is one row wide and exactly as tall as all rows together, 92*3 = 276
            // pixels in that example, so it starts under the 27-unit top cap and ends where the
            // bottom cap begins.
            wpLayout = new WPLayout(widthPixels,375, widthPixels*213/375,widthPixels*46/375 * list.size())
                    .reWPMarge(0,27,0,0).reGravity(Gravity.END);
            menuListArea.setLayoutParams(wpLayout.getWPLayout());
            adapter = new PopMenuAdapter(context,list,widthPixels);
            listView.setAdapter(adapter);
            // Row positions equal list indices, so menuClick gets the same kind of index in both
            // styles.
            adapter.setOnViewItemClickListener(new PopMenuAdapter.OnItemClickListener() {
                @Override
                public void onViewItemClick(View view, int position) {
                    if (onChangeListener != null) {
                        onChangeListener.menuClick(position);
                    }
                }
            });
        }
        // Returning true consumes every touch this root receives; only ACTION_DOWN calls
        // closeMenu, so one tap closes once rather than again on move and up events.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (onChangeListener != null) {
                            onChangeListener.closeMenu();
                        }
                        break;
                }
                return true;
            }
        });
    }
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
    public interface OnChangeListener {
        public void menuClick(int index);
        public void closeMenu();
    }
    /**
     * Creates every row from code instead of inflating a layout; all sizes are widthPixels scaled
     * against a width of 375.
     */
    private static class PopMenuAdapter extends RecyclerView.Adapter<PopMenuAdapter.ViewHolder> {
        ArrayList<PopMenutem> mItemList;
        Context context;
        private OnItemClickListener mOnItemClickListener = null;
        int widthPixels = 0;

        PopMenuAdapter(Context context, ArrayList<PopMenutem> itemList,int widthPixels){
            this.context = context;
            this.mItemList = itemList;
            this.widthPixels = widthPixels;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //動態產生你要的View
            FrameLayout.LayoutParams layoutParams;
            FrameLayout frameLayout = new FrameLayout(context);
            // Each row is 213 by 46 units, 426 by 92 pixels at widthPixels 750, matching the
            // per-row height used for menuListArea and the bottom cap margin.
            layoutParams = new FrameLayout.LayoutParams(widthPixels *213/375,widthPixels *46/375);
            frameLayout.setLayoutParams(layoutParams);
            ViewCreateHelper.setBgRes(frameLayout, R.drawable.shop_bg_popover_center);
            return new ViewHolder(frameLayout);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            //將資料設定到UI上
            //設定顯示資料
            if(position == 0)
                holder.draw.setVisibility(View.GONE);
            // An icon id of 0 means the entry has no icon, so no image source is set.
            if(mItemList.get(position).getIcon() != 0)
                ViewCreateHelper.setImageSrc(holder.imageView,mItemList.get(position).getIcon());
            holder.titleView.setText(mItemList.get(position).getTitle());
            holder.mArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // position is the one captured when this row was bound and is passed on as
                        // the list index.
                        mOnItemClickListener.onViewItemClick(holder.mArea, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            //回報資料集合一共有幾筆
            return mItemList.size();
        }
        //實作自定義ViewHolder
        class ViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout mArea;
            private TextView titleView;
            private ImageView imageView;
            private DrawView draw;
            public ViewHolder(FrameLayout v) {
                super(v);
                mArea = v; //指定最外層的View為整個Item的View
                titleView = new TextView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels *169/375,widthPixels *46/375);
                // The 44-unit left margin leaves room for the 20-unit icon placed at 15 units, and
                // equals the divider's start so text and line align.
                layoutParams.setMargins(widthPixels *44/375,0,0,0);
                titleView.setLayoutParams(layoutParams);
                ViewCreateHelper.setTextColorSize(titleView,R.color.popmenu_title, R.dimen.popmenu_title_size);
                ViewCreateHelper.setTextGravityText(titleView,Gravity.CENTER_VERTICAL,"");
                mArea.addView(titleView);
                //設定Image View
                imageView = new ImageView(context);
                FrameLayout.LayoutParams layoutParamsI = new FrameLayout.LayoutParams(widthPixels *20/375,widthPixels *20/375);
                layoutParamsI.setMargins(widthPixels *15/375,widthPixels *13/375,0,0);
                imageView.setLayoutParams(layoutParamsI);
                mArea.addView(imageView);
                draw = new DrawView(context,widthPixels);
                mArea.addView(draw);
            }
        }

        //創造接口
        interface OnItemClickListener {
            void onViewItemClick(View view, int position);
        }
        //宣告點擊監聽
        public void setOnViewItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }
    }

    /**
     * Draws a gray divider at the top-left of its view, with position, length and thickness
     * computed once from the screen width passed in.
     */
    public static class DrawView extends View {
        int width = 0;
        int StartX = 0  //左上角 X座標
                ,LineY1 = 0 ,LineY2 = 0 //上下 Y座標 現在要上下中心 所以會有兩個
                ,LineLength = 0; //線條長度
        Paint lineP = new Paint();

        public DrawView(Context context,int width) {
            super(context);
            this.width = width;
            StartX = width*44/375;
            LineY1 = 0;
            // The line is widthPixels/375 pixels thick: 2 at widthPixels 750, and 0 below 375
            // because of integer division.
            LineY2 = width/375;
            LineLength = width*156/375;
            lineP.setAntiAlias(true); //设置画笔抗锯齿
            lineP.setStyle(Paint.Style.FILL);//设置填充样式
            lineP.setColor(Color.rgb(200,199,204)); //設定分格線灰色
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // drawRect takes left, top, right and bottom, so the right edge is StartX+LineLength:
            // 88 + 312 = 400 at widthPixels 750, covering 44 to 200 units.
            canvas.drawRect(StartX,LineY1,StartX+LineLength,LineY2,lineP);
        }
    }
}
