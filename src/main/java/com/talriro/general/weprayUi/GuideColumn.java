/*
 * Builds a white navigation column whose ListView shows seven fixed rows, each with a title and an
 * icon; tapping a title switches to a page and posts a numeric click code to a server. Each row
 * also has a gray expandable panel. Its state is held in parallel lists indexed by row position:
 * vglist holds the panels and vglistOpen their open flags, while vglistTag and vglistShow hold row
 * views that the adapter fills in as it binds rows. initGuild reads those lists to animate open
 * panels shut, so an open row must already have been bound. A second adapter binds plain string
 * rows with the same layout.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.talriro.general.R;
import com.talriro.general.WePraySystem;
import com.talriro.general.animation.ExpandAnimation;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.request.WeprayStringRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 导航栏列表：每个条目对应一个页面，点击后切换页面并上传点击统计
 */
public class GuideColumn extends WePrayFrameLayout implements WeprayStringRequest{
	/**
	 * Row data in display order; each index is the position the click listener switches on, so
	 * reordering these rows changes which page each title opens.
	 */
	ArrayList<Song> guide = new ArrayList<Song>();
	/**
	 * One panel per row, matched to guide by index; getView puts each into its row's expandable
	 * area and reads its height to size that area.
	 */
	ArrayList<ViewGroup> vglist = new ArrayList<ViewGroup>();
	/**
	 * vglistTag holds the last row view bound at each position and vglistShow that row's
	 * targetPanel; both start empty and getView pads them with nulls.
	 */
	ArrayList<View> vglistTag = new ArrayList<View>();
	ArrayList<View> vglistShow = new ArrayList<View>();
	/**
	 * Open flag per row, indexed like vglist; it picks the expanded or collapsed layout in getView
	 * and decides which rows initGuild animates.
	 */
	ArrayList<Boolean> vglistOpen = new ArrayList<Boolean>();
	ListView listView;
	
	public GuideColumn(Context c) {
		super(c);
		setBackgroundColor(Color.WHITE);
		// Width comes from widthPixels in the base layout, and the height fills the parent.
		setLayoutParams(new ViewGroup.LayoutParams(widthPixels,ViewGroup.LayoutParams.MATCH_PARENT));
		
		listView = new ListView(context);
		listView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		guide.add(new Song(getTextString(R.string.guide_temple),R.drawable.app_icon_nav_temple));
		guide.add(new Song(getTextString(R.string.guide_pray),R.drawable.app_icon_nav_pray));
		guide.add(new Song(getTextString(R.string.guide_friends),R.drawable.app_icon_nav_friends));
		guide.add(new Song(getTextString(R.string.guide_shop),R.drawable.app_icon_nav_shop));
		guide.add(new Song(getTextString(R.string.guide_wall),R.drawable.app_icon_nav_wall));
		guide.add(new Song(getTextString(R.string.guide_money),R.drawable.app_icon_nav_money));
		guide.add(new Song(getTextString(R.string.guide_issue),R.drawable.app_icon_nav_selested));
		
		
 		ListSongItemAdapter listSongItemAdapter = new ListSongItemAdapter(context, guide);
		listView.setAdapter(listSongItemAdapter);
		
		
		// Panels start with a layout height of 0, so each row's expandable area is sized from a 0
		// height until a panel gets another size.
		FrameLayout m1 = new FrameLayout(context);
		m1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		m1.setBackgroundColor(Color.GRAY);
		vglist.add(m1);
		
		FrameLayout m2 = new FrameLayout(context);
		m2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		m2.setBackgroundColor(Color.GRAY);
		vglist.add(m2);

		FrameLayout m3 = new FrameLayout(context);
		m3.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		m3.setBackgroundColor(Color.GRAY);
		vglist.add(m3);
		
		FrameLayout m4 = new FrameLayout(context);
		m4.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		m4.setBackgroundColor(Color.GRAY);
		vglist.add(m4);
		
		FrameLayout m5 = new FrameLayout(context);
		m5.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		m5.setBackgroundColor(Color.GRAY);
		vglist.add(m5);
		
		FrameLayout m6 = new FrameLayout(context);
		m6.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		m6.setBackgroundColor(Color.GRAY);
		vglist.add(m6);
		
		FrameLayout m7 = new FrameLayout(context);
		m7.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		m7.setBackgroundColor(Color.GRAY);
		vglist.add(m7);
		
		
		
		// Seven flags, one per row and panel; guide, vglist and vglistOpen must stay the same
		// length, because getView and initGuild index all of them by row position.
		vglistOpen.add(false);
		vglistOpen.add(false);
		vglistOpen.add(false);
		vglistOpen.add(false);
		vglistOpen.add(false);
		vglistOpen.add(false);
		vglistOpen.add(false);
		listView.setBackgroundColor(Color.WHITE);
		addView(listView);
	}
	
	/**
	 * Closes every expanded row by running ExpandAnimation on its targetPanel with false and the
	 * panel's current height, then clears every flag, including those of rows that were already
	 * closed.
	 */
	public void initGuild(){
		for (int i = 0; i < vglist.size(); i++) {
			if(vglistOpen.get(i)){
				// vglistTag is read by row index; getView stores each row's view at its position.
				ViewGroup itemView = (ViewGroup) vglistTag.get(i);
				SongViewHolder songViewHolder = (SongViewHolder) itemView.getTag();
				itemView.startAnimation(new ExpandAnimation(songViewHolder.targetPanel, 
						false, vglist.get(i).getHeight()));
			}
			// The flag is cleared while the animation is still running, so a getView call during
			// the animation lays the row out closed.
			vglistOpen.set(i, false);
		}
	}
	
	// 广告点击数量 上传
	private static void updateClick(int which) {
		final RequestQueue queue = WePraySystem.getRequestQueue();

		updateAdCpRequest request = new updateAdCpRequest(
				which + "", 
				Request.Method.POST,
				WePrayUrl.UPDDATE_AD,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only a non-empty reply is parsed; a JSONException is printed and then
						// ignored.
						if (!response.isEmpty()
								&& response.length() != 0) {
							JSONObject data;
							try {
								data = new JSONObject(response);
								Integer.parseInt(data.getString("status"));
								data.getJSONObject("data");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The success path and the error path both stop the queue taken from
						// WePraySystem when this request finishes.
						queue.stop();
					}
				},
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
					}
				});
		WePraySystem.sendRequestQueue(queue, request);
	}
	
	/**
	 * Caches the title, icon and expandable panel of one inflated guide_adapter row; getView
	 * stores it as the row's tag so recycled rows skip the id lookups.
	 */
	private class SongViewHolder implements Serializable {
		private LinearLayout targetPanel;
		private TextView titleTv;
		private ImageView switcherIv;

		SongViewHolder(View contentView) {
			titleTv = (TextView) contentView.findViewById(R.id.guideAdapter_title);
			switcherIv = (ImageView) contentView
					.findViewById(R.id.guideAdapter_image);
			targetPanel = (LinearLayout) contentView
					.findViewById(R.id.guideAdapter_content_li);
		}
	}
	/**
	 * Shared by every row title; the position comes from the Integer tag that getView sets on the
	 * title.
	 */
	private View.OnClickListener switcherClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			// Each branch may reset that page's state in WePraySystem, then switches page through
			// gotoPage and uploads a code that differs from the row position: row 0 sends 2 and
			// row 5 sends 3. Positions outside 0 to 6 do nothing.
			if(position==0){
					WePraySystem.setTempleAdInit();
					gotoPage(WePrayItemPage.TEMPLELOADING.getValue());
					updateClick(2);
					
			}else if(position==1){
					WePraySystem.setiPrayTypeInit();
					gotoPage(WePrayItemPage.PRAYLOADING.getValue());
					updateClick(1);
				
			}else if(position==2){
					WePraySystem.setFriendsPageInit();
					gotoPage(WePrayItemPage.FATELOADING.getValue());
					updateClick(5);
					
			}else if(position==3){
					WePraySystem.setShopInit();
					gotoPage(WePrayItemPage.SHOPLOADING.getValue());
					updateClick(4);
				
			}else if(position==4){
				WePraySystem.setShowDetailWall(false);
					gotoPage(WePrayItemPage.WALLLOADING.getValue());
					updateClick(6);
				
			}else if(position==5){
					WePraySystem.setMoneyPageInit();
					gotoPage(WePrayItemPage.MONEYLOADING.getValue());
					updateClick(3);
				
			}else if(position==6){
					// This row resets no state before it switches page.
					gotoPage(WePrayItemPage.ISSUELOADING.getValue());
					updateClick(9);
				
			}
		}
	};
	
	/**
	 * One row's title text and drawable resource id, which getView shows.
	 */
	private class Song implements Serializable {
		private String name;
		private int img;

		Song(String name, int img) {
			this.name = name;
			this.img = img;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getImg() {
			return img;
		}

		public void setImg(int img) {
			this.img = img;
		}

		@Override
		public String toString() {
			return "Song [name=" + name;
		}

	}
	
	/**
	 * Binds the guide rows; it keeps the list it is given, here the guide field itself, so row
	 * count and content follow that list.
	 */
	private class ListSongItemAdapter extends BaseAdapter {
		private List<Song> dataSource = new ArrayList<Song>(); 
		private LayoutInflater mLayoutInflater = null; 

		ListSongItemAdapter(Context cxt,List<Song> dataSource){
			this.dataSource = dataSource;
			mLayoutInflater = LayoutInflater.from(cxt);
		}
		
		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, which match how the parallel lists are indexed.
			return position;
		}

		/** 
         * 显示一个条目 
         * @param position 当前条目的位置  
         * @param convertView 当前条目布局文件 
         * @param parent 整个ListView对象 
         */  
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongViewHolder songViewHolder;
			// A recycled view is reused only if its tag is a SongViewHolder; any other view, such
			// as one whose tag is a ViewTag from ListSongItemAdapter2, is replaced by a fresh
			// inflation.
			if(convertView==null ||(!(SongViewHolder.class.isInstance(convertView.getTag())))){
				convertView = mLayoutInflater.inflate(R.layout.guide_adapter,null);
				songViewHolder = new SongViewHolder(convertView);
				convertView.setTag(songViewHolder);
			}else{
				songViewHolder = (SongViewHolder)convertView.getTag();
			}
			Song song = dataSource.get(position);
			
			
			/* 重新设置高度 */
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) songViewHolder.targetPanel.getLayoutParams();
			// An open row shows its panel at full height. A closed row gets height 0 and a
			// negative bottom margin equal to the panel height: a 120 px panel gives bottomMargin
			// -120.
			if(vglistOpen.get(position)){
				lp.bottomMargin = 0;
				lp.height = vglist.get(position).getHeight();
			}else{
				lp.bottomMargin =-vglist.get(position).getHeight();
				lp.height = 0;
			}
			songViewHolder.targetPanel.setLayoutParams(lp);
			//添加动态图像
			songViewHolder.targetPanel.removeAllViews();
			songViewHolder.targetPanel.addView(vglist.get(position));
			
			songViewHolder.titleTv.setOnClickListener(switcherClickListener);
			// The tag is reset on every bind so that a recycled title reports its current position
			// to switcherClickListener.
			songViewHolder.titleTv.setTag(position);
			
			songViewHolder.titleTv.setText(song.name);
			setImageSrc(songViewHolder.switcherIv,song.img);
			// These lists hold one entry per row, replaced with the latest view bound to that row.
			while (vglistTag.size() <= position) {
				vglistShow.add(null);
				vglistTag.add(null);
			}
			vglistShow.set(position, songViewHolder.targetPanel);
			vglistTag.set(position, convertView);
			return convertView; 
		}

	}

	/**
	 * Binds plain string titles into the same guide_adapter layout and sets only the title text;
	 * the constructor attaches ListSongItemAdapter, not this adapter.
	 */
	private class ListSongItemAdapter2 extends BaseAdapter {
		private ArrayList<String> dataSource = new ArrayList<String>();
		private LayoutInflater mLayoutInflater = null;
		private int dimensionPixelSize = 0;

		public ListSongItemAdapter2(Context context, ArrayList<String> songList) {
			dataSource = songList;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewTag viewTag;
			// Any recycled view is reused and its tag is cast to ViewTag, so convert views must
			// come from this adapter.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.guide_adapter, null);
				viewTag = new ViewTag(
						convertView.findViewById(R.id.guideAdapter_content_ui),
						convertView.findViewById(R.id.guideAdapter_content_li),
						(ImageView) convertView.findViewById(R.id.guideAdapter_image),
						(TextView) convertView.findViewById(R.id.guideAdapter_title));
				convertView.setTag(viewTag);
			} else {
				viewTag = (ViewTag) convertView.getTag();
			}
			viewTag.title.setText(dataSource.get(position));

			return convertView;
		}

		/**
		 * Holds the four views looked up once per inflated row: the title, the icon, and the two
		 * panels found by guideAdapter_content_ui and guideAdapter_content_li.
		 */
		class ViewTag {
			TextView title;
			ImageView icon;
			View targetPanel;
			View mainPanel;

			ViewTag(View mainPanel, View targetPanel, ImageView icon,
					TextView title) {
				this.icon = icon;
				this.title = title;
				this.mainPanel = mainPanel;
				this.targetPanel = targetPanel;
			}
		}
	}
}
