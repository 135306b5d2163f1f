/*
 * Shows a white full-size panel holding a vertical list of two payment choices, each a label with
 * an icon, handed to OrderListAdapter as two parallel lists. A tapped row's position is mapped
 * back to a payment method and reported through OnPayListener, which is only called after
 * setOnPayListener has supplied one.
 */
package com.talriro.wepray.wxapi.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepray.R;

import java.util.ArrayList;

public class OrderCenter extends WePrayFrameLayout {

	private OnPayListener onPayListener;
	ArrayList< Integer> imgList = new ArrayList<>();
	ArrayList< String> itemList = new ArrayList<>();
	FrameLayout center = new FrameLayout(context);
	ZRecycler listView;
	OrderListAdapter adapter;
	
	public OrderCenter(Context context) {
        super(context);

        center.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        center.setBackgroundColor(Color.WHITE);
        
        wpLayout = new WPLayout(widthPixels,375,widthPixels,CBHeightPixels);
        listView = new ZRecycler(context,center,wpLayout, ZRecycler.ZRecyclerItem.LINE_VER,0,true);
    	// Labels and icons are added in the same order, so index 0 is the WeChat pair and index 1
    	// the Ant pair; the click handler below depends on this order.
    	itemList.clear();
    	itemList.add(getTextString(R.string.pay_list_wechat));
    	itemList.add(getTextString(R.string.pay_list_ant));
    	imgList.clear();
    	imgList.add(R.drawable.pay_wechat);
    	imgList.add(R.drawable.pay_ant);
        adapter = new OrderListAdapter(context,imgList,itemList,widthPixels);
        listView.setAdapter(adapter);
        // Positions other than 0 and 1 are ignored.
        adapter.setOnViewItemClickListener(new OrderListAdapter.OnItemClickListener() {
			public void onViewItemClick(View view, int position) {
				if(position == 0) {
					if(onPayListener != null) {
						onPayListener.WeChatPay();
					}
				}
				else if(position == 1) {
					if(onPayListener != null) {
						onPayListener.AntPay();
					}
				}
			}
		});
        addView(center);
    }
	
	public void setOnPayListener(OnPayListener Listener) {
		onPayListener = Listener;
	}
	
	public interface OnPayListener {
		public void WeChatPay();
		public void AntPay();
	}
}
