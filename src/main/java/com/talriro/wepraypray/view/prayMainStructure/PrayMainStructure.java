/*
 * Builds the prayer screen from a StructureView with PrayMainControl in the top slot and
 * PrayMainView in the center slot. Events from both children funnel into one outer
 * OnChangeListener, and the public methods pass straight through to PrayMainView. The outer
 * listener may be unset; each forward checks for null, so events fired before setOnChangeListener
 * are dropped.
 */
package com.talriro.wepraypray.view.prayMainStructure;

import android.app.Activity;
import android.content.Context;

import com.talriro.general.item.WePrayCouponItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.wepraypray.view.control.PrayMainControl;

import java.util.ArrayList;

public class PrayMainStructure extends WePrayFrameLayout {

	/**
	 * These are built in field initializers, which run after super(c) returns, so they rely on
	 * context having been set by the superclass constructor.
	 */
	StructureView prayMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
	PrayMainView prayMainView= new PrayMainView(context);
	PrayMainControl prayMainControl = new PrayMainControl(context);

	private OnChangeListener onChangeListener;

	/**
	 * Combines the top bar's events (Back, MoreClick) with the flow view's events, so one host
	 * handles the whole screen; pagerChange has no counterpart here.
	 */
	public interface OnChangeListener {

		void Back();

		void MoreClick();


		void callFriends();

		void callEditView();

		void startGetCoupon(double iTotalPrice, int iTotalPerson, int iTempleId, int WePrayPrayTypeId);
		void successCreateOrder();
		void callCoupon();
		void clearCoupon();
		void callEdit(WePrayUserItem wePrayUserItem, boolean bWordEdit, boolean bBirthdayEdit, boolean bAddressEdit, boolean bDeadEdit, int WePrayPrayTypeId);
	}

	public PrayMainStructure(Context c) {
		super(c);

		// The structure is the only direct child; control and flow view live inside its slots.
		prayMain.addTop(prayMainControl);
		prayMain.addCenter(prayMainView);
		addView(prayMain);

		prayMainControl.setOnChangeListener(new PrayMainControl.OnChangeListener() {
			@Override
			public void OnBack() {
				if(onChangeListener != null){
					onChangeListener.Back();

				}
			}

			@Override
			public void MoreClick() {
				if(onChangeListener != null){
					onChangeListener.MoreClick();

				}
			}

		});

		prayMainView.setOnChangeListener(new PrayMainView.OnChangeListener() {
			@Override
			public void callFriends() {
				if(onChangeListener != null){
					onChangeListener.callFriends();

				}

			}

			@Override
			public void callEditView() {
				if(onChangeListener != null){
					onChangeListener.callEditView();

				}

			}

			@Override
			public void pagerChange(int position) {

			}

			@Override
			public void startGetCoupon(double iTotalPrice, int iTotalPerson, int iTempleId, int WePrayPrayTypeId) {
				if(onChangeListener != null){
					onChangeListener.startGetCoupon(iTotalPrice, iTotalPerson, iTempleId, WePrayPrayTypeId);

				}
			}

			@Override
			public void successCreateOrder() {
				if(onChangeListener != null){
					onChangeListener.successCreateOrder();

				}
			}

			@Override
			public void callCoupon() {
				if(onChangeListener != null){
					onChangeListener.callCoupon();

				}
			}

			@Override
			public void clearCoupon() {
				if(onChangeListener != null){
					onChangeListener.clearCoupon();
				}
			}


			@Override
			public void callEdit(WePrayUserItem wePrayUserItem, boolean bWordEdit, boolean bBirthdayEdit, boolean bAddressEdit, boolean bDeadEdit, int WePrayPrayTypeId) {
				if(onChangeListener != null){
					onChangeListener.callEdit(wePrayUserItem, bWordEdit, bBirthdayEdit, bAddressEdit, bDeadEdit, WePrayPrayTypeId);
				}
			}
		});

	}

	/**
	 * The step comes from the timeline strip inside PrayMainView, which the flow keeps level with
	 * the pager.
	 */
	public int getNowStep(){
		return prayMainView.getNowStep();
	}

	public void updatePeopleInfo(ArrayList<WePrayUserItem> array, boolean bFriend){
		prayMainView.updatePeopleInfo(array, bFriend);
	}

	public void clearType(){
		prayMainView.clearType();
	}

	/**
	 * i is the page index to return to (0 to 4). For some steps the call only closes an inner
	 * detail, panel or dialog instead of changing page.
	 */
	public void BackStep(int i){
		prayMainView.BackStep(i);
	}

	public void setCouponNum(int num){
		prayMainView.setCouponNum(num);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	public void setProductEdit(WePrayUserItem item){
		prayMainView.setProductEdit(item);
	}

	public void setActivity(Activity activity){
		prayMainView.setActivity(activity);
	}

	/**
	 * The coupon goes to the end page, which shows the order and price.
	 */
	public void setCouponItem(WePrayCouponItem item){
		prayMainView.setCouponItem(item);
	}

	public boolean isPrayEditNext(){
		return prayMainView.isPrayEditNext();
	}

	public void BackEdit(){
		prayMainView.BackEdit();
	}


}
