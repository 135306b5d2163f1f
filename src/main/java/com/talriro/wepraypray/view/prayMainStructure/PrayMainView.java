/*
 * Runs a six-page ordering flow in a ViewPager, with a timeline strip above it. Each page's
 * nextPage handler moves the pager and the strip to the next index together and pushes the choices
 * made so far into later pages. BackStep undoes one level at a time, first closing any open inner
 * state of the target page. Events that the host must handle (friends, editing, coupons, order
 * creation, page changes) are forwarded to one outer listener, which may be null. A bottom sheet
 * menu opened from the end page sets a look value on it, and bShowDialog tracks whether that sheet
 * is open so BackStep can close it first.
 */
package com.talriro.wepraypray.view.prayMainStructure;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talriro.general.item.WePrayCouponItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraypray.R;
import com.talriro.wepraypray.SelectivePrayViewPager;

import java.util.ArrayList;

public class PrayMainView extends WePrayFrameLayout {
	DrawView drawView;
	FrameLayout program;
	ViewPager viewPager;
	ArrayList<View> viewList;

	/**
	 * Pager order is type 0, who 1, where 2, something 3, text 4, end 5. The same indices are used
	 * as drawView steps.
	 */
	PrayTypeView prayTypeView;
	PrayWhoView prayWhoView;
	PrayWhereView prayWhereView;
	PraySomethingView praySomethingView;
	PrayTextView prayTextView;
	PrayEndView prayEndView;

	private SweetSheet mSweetSheet;
	/**
	 * True only between callDialog opening the sheet and an item click, the dismiss callback or
	 * dismissDialog. BackStep(4) reads it.
	 */
	boolean bShowDialog = false;
	RecyclerViewDelegate mDelegate;

	private OnChangeListener onChangeListener;

	public interface OnChangeListener {
		void callFriends();

		void callEditView();

		void callEdit(WePrayUserItem wePrayUserItem, boolean bWordEdit, boolean bBirthdayEdit, boolean bAddressEdit, boolean bDeadEdit, int WePrayPrayTypeId);

		void pagerChange(int position);

		void startGetCoupon(double iTotalPrice, int iTotalPerson, int iTempleId, int WePrayPrayTypeId);
		void successCreateOrder();
		void callCoupon();
		void clearCoupon();
	}

	public PrayMainView(Context c) {
		super(c);

		// The sheet is prepared first. Its click listener only touches prayEndView when clicked,
		// after construction has finished.
		setDialog();

		program = new FrameLayout(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 79);
		program.setLayoutParams(wpLayout.getWPLayout());
		addView(program);

		// The strip is added into program, so program must already exist.
		setLine();
		prayTypeView = new PrayTypeView(context);
		prayWhoView = new PrayWhoView(context);
		prayWhereView = new PrayWhereView(context);
		praySomethingView = new PraySomethingView(context);
		prayTextView = new PrayTextView(context);
		prayEndView = new PrayEndView(context);
		viewPager = new SelectivePrayViewPager(context);
		// The pager sits below the strip. Its height is CBHeightPixels minus widthPixels*69/375,
		// the same 69 used for its top margin; with widthPixels 750 that removes 138 pixels.
		wpLayout = new WPLayout(widthPixels, 375, widthPixels , CBHeightPixels - widthPixels*69/375).reWPMarge(0, 69, 0, 0);
		viewPager.setLayoutParams(wpLayout.getWPLayout());
		viewList = new ArrayList<View>();
		viewList.add(prayTypeView);
		viewList.add(prayWhoView);
		viewList.add(prayWhereView);
		viewList.add(praySomethingView);
		viewList.add(prayTextView);
		viewList.add(prayEndView);
		viewPager.setAdapter(new MyViewPagerAdapter(viewList));
		viewPager.setCurrentItem(0);
		viewPager.setVisibility(VISIBLE);
		// Only selection is forwarded. It also fires for the setCurrentItem calls made by the page
		// handlers below.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if(onChangeListener != null){
					onChangeListener.pagerChange(position);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		addView(viewPager);

		// Wiring needs all six pages to exist, so it runs last.
		Touch();

	}

	/**
	 * Serves the fixed page list. The same View instances are attached and detached rather than
	 * recreated, so whatever each page holds is kept while paging.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> mListViews;

		MyViewPagerAdapter(ArrayList<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);//删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
			View view = mListViews.get(position);
			container.addView(view);

			return view;
		}

		@Override
		public int getCount() {
			return mListViews.size();//返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the right match.
			return arg0==arg1;
		}
	}

	private void setLine(){
		drawView = new DrawView(context, widthPixels);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 69);
		drawView.setLayoutParams(wpLayout.getWPLayout());
		program.addView(drawView);
	}

	private void Touch() {
		prayTypeView.setOnChangeListener(new PrayTypeView.OnChangeListener() {
			@Override
			public void itemChoice(int position) {
			}

			@Override
			public void nextPage() {
				viewPager.setCurrentItem(1);
				drawView.setNowStep(1);
				prayWhereView.setType(prayTypeView.getChoiceWePrayPrayTypeItem().getId());
				prayEndView.setTypeName(prayTypeView.getChoiceWePrayPrayTypeItem(), prayTypeView.getiChoice());
			}
		});

		prayWhoView.setOnChangeListener(new PrayWhoView.OnChangeListener() {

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
			public void nextPage() {
				viewPager.setCurrentItem(2);
				drawView.setNowStep(2);
			}

		});

		prayWhereView.setOnChangeListener(new PrayWhereView.OnChangeListener() {
			@Override
			public void itemChoice() {
				praySomethingView.setType(prayTypeView.getChoiceWePrayPrayTypeItem().getId(), prayWhereView.getiChoice());
			}

			@Override
			public void nextPage() {
				viewPager.setCurrentItem(3);
				drawView.setNowStep(3);
				// The reload is repeated on advance, so the something page is current even if no
				// item choice event fired.
				praySomethingView.setType(prayTypeView.getChoiceWePrayPrayTypeItem().getId(), prayWhereView.getiChoice());
				prayEndView.setTemple(prayWhereView.getiChoice(),prayWhereView.getTempleName());
			}

			@Override
			public void backPage() {
				BackStep(1);
			}

		});

		praySomethingView.setOnChangeListener(new PraySomethingView.OnChangeListener() {
			@Override
			public void nextPage() {
				// The gift and its edit flags chosen on page 3 configure the text page and the end
				// page's gift line.
				viewPager.setCurrentItem(4);
				drawView.setNowStep(4);
				prayTextView.setProduceName(praySomethingView.getGiftName());
				prayTextView.setProductEdit(
						praySomethingView.getProductEdit(),
						praySomethingView.getProductWordEdit(),
						praySomethingView.getProductBirthdayEdit(),
						praySomethingView.getProductAddressEdit(),
						praySomethingView.getDeadEdit(),
						prayTypeView.getChoiceWePrayPrayTypeItem().getId());
				prayEndView.setGift(
						praySomethingView.getiChoice(),
						praySomethingView.getGiftName(),
						praySomethingView.getGiftCost(),
						praySomethingView.getGiftItemId());
			}

			@Override
			public void backPage() {
				BackStep(2);
			}

		});

		prayTextView.setOnChangeListener(new PrayTextView.OnChangeListener() {
			@Override
			public void nextPage() {
				// The coupon request reads the end page's totals as they stand before
				// setNewPrayOrder and setEditTxt below, that is, from the type, temple, gift and
				// people already set.
				if(onChangeListener != null){
					onChangeListener.startGetCoupon(prayEndView.getTotalPrice(), prayEndView.getTotalPeople(), prayEndView.getTempleId(), prayTypeView.getChoiceWePrayPrayTypeItem().getId());
				}

				viewPager.setCurrentItem(5);
				drawView.setNowStep(5);
				prayEndView.setNewPrayOrder(
						prayTextView.getnewUserItem(),
						praySomethingView.getProductEdit(),
						praySomethingView.getProductWordEdit(),
						praySomethingView.getProductBirthdayEdit(),
						praySomethingView.getProductAddressEdit(),
						praySomethingView.getDeadEdit());
				prayEndView.setEditTxt(prayTextView.getEditString());
				prayEndView.setEndView();
			}


			@Override
			public void backPage() {
				BackStep(3);
			}


			@Override
			public void callEdit(WePrayUserItem wePrayUserItem, boolean bWordEdit, boolean bBirthdayEdit, boolean bAddressEdit, boolean bDeadEdit, int WePrayPrayTypeId) {
				if(onChangeListener != null){
					onChangeListener.callEdit(wePrayUserItem, bWordEdit, bBirthdayEdit, bAddressEdit, bDeadEdit, WePrayPrayTypeId);
				}
			}
		});

		prayEndView.setOnChangeListener(new PrayEndView.OnChangeListener() {
			@Override
			public void orderPay() {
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
			public void callDialog() {
				// Opening only when hidden avoids a double show, and the flag is set in the same
				// step.
				if(!mSweetSheet.isShow()){
					mSweetSheet.show();
					bShowDialog = true;
				}
			}
		});

	}

	public void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	public void updatePeopleInfo(ArrayList<WePrayUserItem> array, boolean bFriend){
		// The text page receives the chosen type's name instead of bFriend, so a type must already
		// be chosen.
		prayTextView.updatePeopleInfo(array, prayTypeView.getChoiceWePrayPrayTypeItem().getName());
		prayWhoView.updatePeopleInfo(array, bFriend);
		prayEndView.updatePeopleInfo(array, bFriend);
	}

	public void clearType(){
		prayTypeView.clearType();
	}

	/**
	 * step is the page index to return to. For steps 1 to 4 an open inner state (web detail, open
	 * scroll panel, text detail, sheet) is closed first and the page stays. For example,
	 * BackStep(2) with praySomethingView.isDetail() true only goes back inside its web view.
	 * Values outside 0 to 4 do nothing.
	 */
	public void BackStep(int step){
		if(step == 0){
			//返回到选择为谁的問題
			prayWhoView.reloadView();
			drawView.setNowStep(0);
			viewPager.setCurrentItem(0);

		}else if(step == 1){
			//返回到選擇寺院和選擇主题的地方
			if(prayWhereView.isDetail())
				prayWhereView.goBackInWebView();
			else{
				if(prayWhereView.getScrollOpen()){
					prayWhereView.setViewBackAndBack();
				}else{
					prayWhereView.reloadView();
					drawView.setNowStep(1);
					viewPager.setCurrentItem(1);

				}
			}
		}else if(step == 2){
			//返回到選擇為誰祈禱和選擇祈禱手段的地方
			if(praySomethingView.isDetail())
				praySomethingView.goBackInWebView();
			else{
				if(praySomethingView.getScrollOpen()){
					praySomethingView.setViewBackAndBack();
				}else{
					drawView.setNowStep(2);
					viewPager.setCurrentItem(2);

				}
			}
		}else if(step == 3){
			//返回到選擇祈禱文的地方
			if(prayTextView.isShowDetail())
				prayTextView.backStep();
			else{
				drawView.setNowStep(3);
				viewPager.setCurrentItem(3);
				// The text page is cleared on the way back, so its entries are not carried into a
				// changed gift.
				prayTextView.clear();

			}
		}else if(step == 4){
			//返回到選擇結束的地方
			//必須清空信息
			if(isbShowDialog())
				dismissDialog();
			else{
				// Leaving the end page drops any applied coupon through the outer listener.
				if(onChangeListener != null){
					onChangeListener.clearCoupon();

				}
				drawView.setNowStep(4);
				viewPager.setCurrentItem(4);
			}
		}
	}

	public int getNowStep(){
		return drawView.getNowStep();
	}

	/**
	 * Builds a three-entry sheet menu; the clicked position (0 to 2) becomes the end page's look
	 * value.
	 */
	public void setDialog(){
		ArrayList<MenuEntity> list = new ArrayList<>();
		MenuEntity menuEntity1 = new MenuEntity();
		menuEntity1.titleColor = getColor(R.color.pray_dialog_txt);
		menuEntity1.title = getTextString(R.string.pray_end_look_content1);
		list.add(menuEntity1);

		MenuEntity menuEntity2 = new MenuEntity();
		menuEntity2.titleColor = getColor(R.color.pray_dialog_txt);
		menuEntity2.title = getTextString(R.string.pray_end_look_content2);
		list.add(menuEntity2);

		MenuEntity menuEntity3 = new MenuEntity();
		menuEntity3.titleColor = getColor(R.color.pray_dialog_txt);
		menuEntity3.title = getTextString(R.string.pray_end_look_content3);
		list.add(menuEntity3);

		mDelegate = new RecyclerViewDelegate(false);
		// The sheet is attached to this view.
		mSweetSheet = new SweetSheet(this);
		mSweetSheet.setMenuList(list);
		mSweetSheet.setDelegate(mDelegate);
		mSweetSheet.setBackgroundEffect(new BlurEffect(8.0F));
		mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
			@Override
			public boolean onItemClick(int position, MenuEntity menuEntity) {
				prayEndView.setLookValue(position);
				bShowDialog  = false;
				return true;
			}
		});

		// A dismiss by the user, not only an item click, must also reset the flag.
		mDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
			@Override
			public void OnDismiss() {
				bShowDialog  = false;

			}
		});
	}

	public boolean isbShowDialog(){
		return bShowDialog;
	}

	public void dismissDialog(){
		// The flag is cleared before dismissing, so it is already false if the dismiss callback
		// runs during the call.
		bShowDialog  = false;
		mSweetSheet.dismiss();
	}

	public void setProductEdit(WePrayUserItem item){
		prayTextView.setProductEditResult(item);
	}

	public void setActivity(Activity activity){
		// Only the where and something pages take the activity; both have web detail views.
		prayWhereView.setActivity(activity);
		praySomethingView.setActivity(activity);
	}

	public void setCouponNum(int num){
		prayEndView.setCouponNum(num);
	}

	public void setCouponItem(WePrayCouponItem item){
		prayEndView.setCouponItem(item);
	}

	public boolean isPrayEditNext(){
		return prayTextView.isPrayEditNext();
	}

	public void BackEdit(){
		prayTextView.BackEdit();
	}
}
