/*
 * Builds a two-page coupon screen: a title control on top, then a tab control over a ViewPager
 * whose two pages each hold a vertical ZRecycler list. The constructor lays out every view first
 * and then fires two independent POST requests, one to GET_COUPON_ALL_NOTUSED and one to
 * GET_COUPON_ALL_USED. Each reply is parsed into its own coupon list, and a fresh
 * MyCouponListAdapter is attached to the matching recycler. Page 0 shows the NOTUSED results and
 * page 1 shows the USED results. The title control's back action is forwarded to the registered
 * OnChangeListener.
 */
package com.talriro.wepraymy.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayCouponItem;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.CouponControl;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraymy.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListStructure extends WePrayFrameLayout implements WeprayStringRequest {

	/**
	 * Host callback for the back action; while it is null, back presses from couponControl are
	 * ignored.
	 */
	private OnChangeListener onChangeListener;

	StructureView main;
	FrameLayout center;
	CouponControl couponControl = new CouponControl(context);
	MyCouponListAdapter adapter;
	MyCouponListAdapter adapterUsed;
	ZRecycler listView;
	ZRecycler listViewUsed;
	/**
	 * Filled only by the GET_COUPON_ALL_NOTUSED reply and shown on page 0 through adapter.
	 */
	ArrayList<WePrayCouponItem> wePrayCoupon = new ArrayList<WePrayCouponItem>();
	/**
	 * Filled only by the GET_COUPON_ALL_USED reply and shown on page 1 through adapterUsed.
	 */
	ArrayList<WePrayCouponItem> wePrayCouponCanUsed = new ArrayList<WePrayCouponItem>();
	ViewPager viewPager;
	ArrayList<View> viewList;
	FrameLayout listMain;
	FrameLayout listMainUsed;
	/**
	 * Page titles read by MyViewPagerAdapter.getPageTitle by position, so index 0 and 1 line up
	 * with listMain and listMainUsed in viewList; the array needs one entry per page.
	 */
	CharSequence[] name = { ViewCreateHelper.getTextString(R.string.control_coupon_canuse),
			ViewCreateHelper.getTextString(R.string.control_coupon_notused) };
	MyCouponControl myCouponControl;

	public CouponListStructure(final Context c) {
		super(c);

		couponControl.setMyCouponTitle();

		center = new FrameLayout(context);
		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		center.setLayoutParams(wpLayout.getWPLayout());

		main = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
		main.addTop(couponControl);
		main.addCenter(center);
		setBgColor(main, R.color.coupon_bg);
		addView(main);

		couponControl.setOnChangeListener(new CouponControl.OnChangeListener() {

			@Override
			public void OnBack() {
				if (onChangeListener != null) {
					onChangeListener.OnBack();
				}
			}
		});

		viewPager = new ViewPager(context);
		// The pager's height is CBHeightPixels minus a 40-unit strip scaled by widthPixels/375,
		// and its 40 top margin places it below myCouponControl, which is sized 375 by 40. For
		// example, widthPixels 750 gives 750*40/375 = 80 px taken off the height.
		wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels
				- widthPixels * 40 / 375).reWPMarge(0, 40, 0, 0);
		viewPager.setLayoutParams(wpLayout.getWPLayout());

		viewList = new ArrayList<View>();

		listMain = new FrameLayout(context);
		wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels
				- widthPixels * 40 / 375);
		listMain.setLayoutParams(wpLayout.getWPLayout());
		viewList.add(listMain);

		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		// The recycler attaches itself into listMain, which is page 0; its adapter is set later by
		// setAdapterNotUsed.
		listView = new ZRecycler(context, listMain, wpLayout,
				ZRecycler.ZRecyclerItem.LINE_VER, 0, true);

		listMainUsed = new FrameLayout(context);
		wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels
				- widthPixels * 40 / 375);
		listMainUsed.setLayoutParams(wpLayout.getWPLayout());
		viewList.add(listMainUsed);

		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		// Same setup for page 1; its adapter is set by setAdapter when the USED request answers.
		listViewUsed = new ZRecycler(context, listMainUsed, wpLayout,
				ZRecycler.ZRecyclerItem.LINE_VER, 0, true);

		// The two page views are built once and handed to the adapter, so swiping reuses them
		// instead of rebuilding the lists.
		viewPager.setAdapter(new MyViewPagerAdapter(viewList));
		viewPager.setCurrentItem(0);

		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 40);
		myCouponControl = new MyCouponControl(context, viewPager);
		myCouponControl.setLayoutParams(wpLayout.getWPLayout());

		center.addView(myCouponControl);
		center.addView(viewPager);

		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						myCouponControl.setPageSelected(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		// Runs after both recyclers exist, because the reply handlers attach adapters to listView
		// and listViewUsed.
		startGetCoupon();

	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/**
	 * Sends the two coupon requests without waiting for each other, so either list may be filled
	 * first. Each request gets its queue from WePraySystem, and that queue is stopped once the
	 * request answers or fails. A failed request leaves its page without an adapter.
	 */
	private void startGetCoupon() {

		final RequestQueue queue3 = WePraySystem.getRequestQueue();
		WeprayStringRequest.getMyAllCouponRequest couponRequest3 = new getMyAllCouponRequest(
				Request.Method.POST,
				WePrayUrl.GET_COUPON_ALL_USED,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								int status = Integer.parseInt(obj
										.getString("status"));
								JSONObject dataObject = obj
										.getJSONObject("data");
								// Cleared before the status check, so any reply that parses this
								// far replaces earlier contents; the adapter is rebuilt only on
								// status 200.
								wePrayCouponCanUsed.clear();

								if (status == 200) {
									JSONArray jsonArray = dataObject
											.getJSONArray("item");
									// Each item is parsed in its own try, so a malformed entry is
									// logged and skipped while the rest are kept; for example,
									// three items with the second broken yield a list of two.
									for (int i = 0; i < jsonArray.length(); i++) {
										try {

											WePrayCouponItem item = new WePrayCouponItem();
											item.setAllInfoToArray(jsonArray
													.getJSONObject(i));
											wePrayCouponCanUsed.add(item);

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									// Builds a new adapter over the refreshed list on each
									// successful reply rather than updating the old one.
									setAdapter();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Reached after success and after a caught JSON error alike, so the queue
						// is shut down whether or not the body parsed.
						queue3.stop();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						queue3.stop();
					}
				});

		WePraySystem.sendRequestQueue(queue3, couponRequest3);

		final RequestQueue queue2 = WePraySystem.getRequestQueue();
		// Same flow as the request above, but it fills wePrayCoupon and ends in setAdapterNotUsed
		// for page 0.
		WeprayStringRequest.getMyAllCouponRequest couponRequest2 = new getMyAllCouponRequest(
				Request.Method.POST,
				WePrayUrl.GET_COUPON_ALL_NOTUSED,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								int status = Integer.parseInt(obj
										.getString("status"));
								JSONObject dataObject = obj
										.getJSONObject("data");
								wePrayCoupon.clear();

								if (status == 200) {
									JSONArray jsonArray = dataObject
											.getJSONArray("item");
									for (int i = 0; i < jsonArray.length(); i++) {
										try {

											WePrayCouponItem item = new WePrayCouponItem();
											item.setAllInfoToArray(jsonArray
													.getJSONObject(i));
											wePrayCoupon.add(item);

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									setAdapterNotUsed();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						queue2.stop();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						queue2.stop();
					}
				});

		WePraySystem.sendRequestQueue(queue2, couponRequest2);

	}

	/**
	 * Differs from setAdapterNotUsed only in the list, the recycler and the boolean passed to
	 * MyCouponListAdapter.
	 */
	private void setAdapter() {
		adapterUsed = new MyCouponListAdapter(context, wePrayCouponCanUsed,
				widthPixels, false);
		listViewUsed.setAdapter(adapterUsed);
	}

	private void setAdapterNotUsed() {

		adapter = new MyCouponListAdapter(context, wePrayCoupon, widthPixels,
				true);
		listView.setAdapter(adapter);
	}

	public interface OnChangeListener {
		public void OnBack();
	}

	/**
	 * Serves the pre-built page views from viewList. The object returned for each page is the view
	 * itself, which is why isViewFromObject is an identity check and destroyItem can cast the
	 * object back to a View to remove it.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> mListViews;

		MyViewPagerAdapter(ArrayList<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view is added as is; destroyItem removes it first, because a view may
			// have only one parent when the pager asks for it again.
			View mView = mListViews.get(position);
			container.addView(mView);
			return mView;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return name[position];
		}

	}

}
