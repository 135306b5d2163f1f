/*
 * Supplies RecyclerView rows for a list of labels with matching icon resources, both kept by
 * reference from the caller. Each row is a framed background with the label centered across it and
 * the icon at its left, all sized as fractions of a 375-unit design width scaled to the given
 * pixel width. Binding sets the text, style and icon, and attaches a click handler that forwards
 * the row position to the listener set by setOnViewItemClickListener.
 */
package com.talriro.wepray.wxapi.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.wepray.R;

import java.util.ArrayList;

class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

	private Context context;
	private int width;

	/**
	 * 适配器中所需要的数据集合
	 */
	private ArrayList<String> mItemList;
	private ArrayList<Integer> imgList;

    /**
     * ViewHolder类，用于缓存控件
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

		TextView mTextView;
		ImageView mImageView;
		FrameLayout mArea;
		
		/**
		 * The text view is added before the image, so the icon is drawn on top of the full-size
		 * label at its left edge.
		 */
		ViewHolder(FrameLayout area) {
			super(area);
			mArea = area;
			
			mTextView = new TextView(context);
			mTextView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
			area.addView(mTextView);
			
			mImageView = new ImageView(context);
			// With a width of 1080, the icon is 1080*40/375 = 115 px square, because integer
			// division drops the .2, and its left margin is 1080*20/375 = 57 px.
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(width*40/375 , width*40/375);
			layout.gravity = Gravity.CENTER_VERTICAL;
			layout.setMargins(width*20/375, 0, 0, 0);
			mImageView.setLayoutParams(layout);
			area.addView(mImageView);
		}
    }

    /**
     * OrderListAdapter的构造方法
     */
    OrderListAdapter(Context context,ArrayList<Integer> imgList,ArrayList<String> itemList , int width){
    	this.context = context;
    	this.mItemList = itemList;
    	this.imgList = imgList;
    	this.width = width;
    }

	/**
	 * 加载Item的布局
	 */
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	FrameLayout area = new FrameLayout(context);
    	// The row is the width minus 40 units, matching its two 20-unit side margins; at a width
    	// of 1080 that is 965 by 172 px with 57 px margins.
    	FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(width-width*40/375,width*60/375);
    	layParams.setMargins(width*20/375,width*20/375,width*20/375,width*20/375);
    	area.setLayoutParams(layParams);
    	ViewCreateHelper.setBgRes(area, R.drawable.list_bg);		
        return new ViewHolder(area);
		
	}
	/**
	 * 对View中的控件进行赋值
	 */
	public void onBindViewHolder(ViewHolder holder, final int position) {
		//赋值
    	ViewCreateHelper.setTextGravityText(holder.mTextView, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL , mItemList.get(position));
    	ViewCreateHelper.setTextColorSize(holder.mTextView, R.color.pay_list_txt, R.dimen.pay_list_size); 
    	ViewCreateHelper.setImageSrc(holder.mImageView, imgList.get(position));
		//点击事件
		holder.mArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mOnItemClickListener!=null) {
					mOnItemClickListener.onViewItemClick(v, position);
				}
			}
		});
	}
	/**
	 * 返回Item数量
	 */
	public int getItemCount() {
		// The label list alone sets the count, so the icon list must be at least as long or
		// binding throws IndexOutOfBoundsException.
		return mItemList.size();
	}
	/**
	 * 添加点击事件
	 */
	void setOnViewItemClickListener(OnItemClickListener mOnItemonClickListener) {
		this.mOnItemClickListener = mOnItemonClickListener;
	}
	public interface OnItemClickListener{
		void onViewItemClick(View view, int position);
	}
	private OnItemClickListener mOnItemClickListener = null;
}
