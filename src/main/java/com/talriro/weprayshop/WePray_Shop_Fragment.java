/*
 * Runs the shop as two stacked WebStructure containers whose web slots A to E act as levels: a
 * main stack (home, cart, checkout, address, address edit) counted by iLevel, and a product-detail
 * stack laid over it, counted by iDetailLevel. Pages call back through @JavascriptInterface bridge
 * objects, which move to the UI thread and then advance or unwind the matching counter, setting
 * the bar title and slide animation for each level. While a product page loads, a cover with a
 * spinner hides the detail stack, and delayed runnables reveal it. back() reads the level counters
 * and detail flags to choose which stack to unwind, and onDestroy resets that shared state. Image
 * upload, payment hand-off and page analytics also pass through here.
 */
package com.talriro.weprayshop;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.OrderPayItem;
import com.talriro.general.item.PopMenutem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.libsUi.spinkit.style.FadingCircle;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayPopMenuLayout;
import com.talriro.general.weprayUi.WebStructure;

import java.util.ArrayList;

/**
 * Its fields are shared by both bridges, all posted runnables and the back handlers, so a change
 * to one navigation flag affects both stacks.
 */
public class WePray_Shop_Fragment extends WePrayFragment {

	Context context ;
	WebStructure webStructure ,webDetailStructure;
	/**
	 * Relative detail page with its query key left open. gotoDetail appends a product id, so id
	 * "17" gives "item_detail_ajax.html?pId=17", and changeUrlToDetail spots detail links by this
	 * text.
	 */
	String urlDetailString = "item_detail_ajax.html?pId=" ;
	/**
	 * shopMainControl drives the top bar of the main stack and shopMainControl2 the bar of the
	 * detail stack.
	 */
	ShopMainControl shopMainControl , shopMainControl2;
	PopMenutem itemHome = new PopMenutem();
	PopMenutem itemOrder = new PopMenutem();
	WePrayPopMenuLayout mainPopMenu;
	/**
	 * True while the pop menu is visible; setKeyBack then closes the menu instead of navigating.
	 */
	boolean bOpenPopMenu = false;
	
	/**
	 * Cart page, loaded into main slot B by showDetailCart and by the "shop_cart" model.
	 */
	String cart = "cart.html";
	String buy_out = "check_out.html"; 

	/**
	 * bDetailNext is true while the detail stack is open over the main one. bDetailDetailNext is
	 * true after a product is opened from inside a detail page, so slot A has earlier pages to go
	 * back to. bDetailToCart marks a cart reached from detail, so leaving the cart re-shows the
	 * detail.
	 */
	private boolean bDetailNext = false ,bDetailDetailNext = false ,bDetailToCart = false;
	/**
	 * Main stack depth: 1 is home in slot A, and 2 to 5 are slots B to E.
	 */
	int iLevel = 1;

	/**
	 * The cover sits over both stacks while a product loads. bStartLoading stops back() from
	 * unwinding the detail stack during that window.
	 */
	StructureView coveryView;
	boolean bStartLoading = false;
	private Handler delayHandler = new Handler();
	/**
	 * Posted 2000 ms after a detail load. The fixed delay, not a load callback, decides when the
	 * detail slides up and the cover goes away.
	 */
	Runnable Show = new Runnable() {
		@Override
		public void run() {
			
			webDetailStructure.setVisibility(View.VISIBLE);
			webDetailStructure.startAnimation(WePraySystem.bootomToTop);	
			coveryView.setVisibility(View.GONE);
			bStartLoading = false;
		}
	};
	/**
	 * For a product opened inside an already visible detail page, only the cover is removed and
	 * nothing is slid in.
	 */
	Runnable Show2 = new Runnable() {
		@Override
		public void run() {
			coveryView.setVisibility(View.GONE);
			bStartLoading = false;
		}
	};

	ProgressBar progressBar;
	FadingCircle fadingCircle;
	FrameLayout webCovery;
	
	
	FrameLayout main;
	@Override
	@SuppressLint("JavascriptInterface")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		context = getActivity();
		// Tints the status bar to the shop title colour on each view creation.
		StatusBarCompat.setStatusBarColor(getActivity() , ViewCreateHelper.getColor(R.color.timeTitleBg), false );
		
		main = (FrameLayout) inflater.inflate(R.layout.shop_fragment, container, false);	

		// Each of the five main slots gets its own WebAppInterface, so every main page reaches the
		// same main bridge.
		shopMainControl = new ShopMainControl(context);
		webStructure = new WebStructure(context,2,shopMainControl);
		webStructure.setInterfaceForWebA(new WebAppInterface());
		webStructure.setInterfaceForWebB(new WebAppInterface());
		webStructure.setInterfaceForWebC(new WebAppInterface());
		webStructure.setInterfaceForWebD(new WebAppInterface());
		webStructure.setInterfaceForWebE(new WebAppInterface());
		main.addView(webStructure);		
		
		shopMainControl2 = new ShopMainControl(context);
		// The detail stack uses the detail bridge. Its bar hides the cart button, which is why
		// shopMainControl2's Cart callback is empty.
		webDetailStructure = new WebStructure(context,2,shopMainControl2,true);
		webDetailStructure.setInterfaceForWebA(new WebAppInterfaceDetail());
		webDetailStructure.setInterfaceForWebB(new WebAppInterfaceDetail());
		webDetailStructure.setInterfaceForWebC(new WebAppInterfaceDetail());
		webDetailStructure.setInterfaceForWebD(new WebAppInterfaceDetail());
		webDetailStructure.setInterfaceForWebE(new WebAppInterfaceDetail());
		shopMainControl2.showCart(false);
		main.addView(webDetailStructure);
		
		// The cover is added after both stacks, and a FrameLayout draws later children on top, so
		// it hides them. The pop menu is added later still and stays above the cover.
		webCovery = new FrameLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		webCovery.setLayoutParams(layoutParams);
		ViewCreateHelper.setBgColor(webCovery, R.color.web_cover_bg);
		
		coveryView =  new StructureView(context, StructureView.FULLWITHALL);
		coveryView.addCenter(webCovery);
		main.addView(coveryView);
		
		coveryView.setVisibility(View.GONE);
		
		progressBar =  new ProgressBar(context);
		// The spinner is square with a side of one fifteenth of the display width, so 1080 px
		// gives 72 px.
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
				WePraySystem.getDisplayWidth() / 15, WePraySystem.getDisplayWidth() / 15);
		layoutParams1.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(layoutParams1);
		
		fadingCircle = new FadingCircle();
		fadingCircle.setColor(ViewCreateHelper.getColor(R.color.web_cover_loading));
		progressBar.setIndeterminateDrawable(fadingCircle);
		webCovery.addView(progressBar);
		
		
		// Shop model 1 opens straight onto the product from getShopId in the detail stack. Home
		// loads hidden behind it, and leaving the detail later goes to another page through
		// detailBackToOtherPage instead of the shop home.
		if(WePraySystem.getShopModel() == 1 ){
			webDetailStructure.loadUrlForWebA(WePrayUrl.getWebUrl("shop/",urlDetailString +WePraySystem.getShopId()));
			webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("shop/", "index.html"));					
			webStructure.setVisibility(View.GONE);
			webDetailStructure.setVisibility(View.VISIBLE);
			webDetailStructure.setOnWebAChangeListener(new WebStructure.OnWebAChangeListener() {
				
				@Override
				public void onUrlChangeStart(String url) {			
				}
				
				@Override
				public void onUrlChange(String url) {
					// Only once gotoDetail has set bDetailNext does a URL change in detail slot A
					// schedule Show.
					if(bDetailNext){
						delayHandler.postDelayed(Show, 2000);
					}
				}
				
			});
		}else{
			webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("shop/", "index.html"));					
			webStructure.setVisibility(View.VISIBLE);
			webDetailStructure.setVisibility(View.GONE);
		}
		
		shopMainControl.setOnChangeListener(new ShopMainControl.OnChangeListener() {
			
			@Override
			public void OnBack() {
				goBackHome();
			}
			
			@Override
			public void MoreClick() {
				bOpenPopMenu = true;
				mainPopMenu.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void Alert() {
			}

			@Override
			public void Cart() {
				// A user id of 0 is sent to the MY page, with SHOP passed to setLoginAd, instead
				// of opening the cart.
				if(WePraySystem.getMyId() == 0){
					gotoPage(WePrayItemPage.MY.getValue());
					WePraySystem.setLoginAd(WePrayItemPage.SHOP);
				}else{
					showDetailCart();
				}
			}
		});
		
		shopMainControl2.setOnChangeListener(new ShopMainControl.OnChangeListener() {
			
			@Override
			public void OnBack() {
				goBackHome();
			}
			
			@Override
			public void MoreClick() {
				bOpenPopMenu = true;
				mainPopMenu.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void Alert() {
			}
			
			@Override
			public void Cart() {
				
			}
		});
		
		/* Pop Menu */
		itemHome.setIcon(R.drawable.app_pop_icon_home);
		itemHome.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_home));
		
		itemOrder.setIcon(R.drawable.app_pop_icon_note);
		itemOrder.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_my_shop));
				
		ArrayList<PopMenutem> arrayList = new ArrayList<>();
		arrayList.add(itemHome);
		// The order entry is added only for a nonzero user id, so menu position 1 exists only
		// then, and position 0 is always home.
		if(WePraySystem.getMyId() != 0){
			arrayList.add(itemOrder);
		}
		mainPopMenu = new WePrayPopMenuLayout(context, arrayList);
		main.addView(mainPopMenu);
		mainPopMenu.setVisibility(View.GONE);
		
		mainPopMenu.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {
			
			@Override
			public void closeMenu() {
				bOpenPopMenu = false;
				mainPopMenu.setVisibility(View.GONE);
			}
			
			@Override
			public void menuClick(int position) {
				bOpenPopMenu = false;
				mainPopMenu.setVisibility(View.GONE);
				
				if(position == 0)
					gotoPage(WePrayItemPage.HOME.getValue());
				else if(position == 1){
					WePraySystem.setShopOrderList();
					gotoPage(WePrayItemPage.MY.getValue());
				}
			}
		});
		
		// Setting For Second Web View Change 
		
		webStructure.setOnWebBChangeListener( new WebStructure.OnWebBChangeListener() {
			
			@Override
			public void onUrlChangeStart(String url) {
				
				changeUrlToDetail(url);
				
			}
			
			@Override
			public void onUrlChange(String url) {
				
			}
		});		
		return  main;
	}
	
	/**
	 *  Returns the main web structure to the shop home after a detail page was opened from it
	 */
	private Handler delayHandler2 = new Handler();
	/**
	 * Posted 2500 ms after a detail redirect, later than Show's 2000 ms, so the main stack drops
	 * to level 1 while the detail covers it.
	 */
	Runnable Back = new Runnable() {
		@Override
		public void run() {
			
			iLevel = 1;
			shopMainControl.showCart(true);
			shopMainControl.setShopTitle();
			webStructure.showBack(WePraySystem.noMove, WePraySystem.retreeLTR);			
			webStructure.loadUrlForWebB("");
		}
	};
	
	/**
	 * Load Url to Detail Web View
	 * @param url
	 */
	private void changeUrlToDetail(String url) {
		
		// "…/shop/item_detail_ajax.html?pId=42" splits on "pId=" into a prefix and "42". Exactly
		// two parts are required, so a URL holding "pId=" twice is ignored. Slot B is blanked
		// before the detail opens.
		if(url.contains(urlDetailString)){
			String[] temp = url.split("pId="); 
			if(temp.length == 2){
				
				String tempId  = temp[1];
				webStructure.loadUrlForWebB("");
				gotoDetail(tempId);
				delayHandler2.postDelayed(Back, 2500);
			}
				
		}		
	}
	
	/**
	 * Does nothing while a detail is already open (bDetailNext), so only one detail opens from the
	 * main stack at a time. Otherwise it shows the cover, loads the product into detail slot A and
	 * schedules Show.
	 */
	private void gotoDetail(final String shopId) {
		getActivity().runOnUiThread(new Runnable(){
			public void run(){
				
				if(!bDetailNext){
					
					bStartLoading = true;
					bDetailNext = true;					
					coveryView.setVisibility(View.VISIBLE);
					webDetailStructure.loadUrlForWebA(WePrayUrl.getWebUrl("shop/",
							urlDetailString +shopId));						
					if(bDetailNext && !bDetailDetailNext){
						delayHandler.postDelayed(Show, 2000);
					}
				}
				
			}
		});	
	}

	/**
	 * Loads the new product into the same slot A, so the earlier product stays in that WebView's
	 * history for goBackInWebViewForWebA. Show2 only lifts the cover.
	 */
	private void gotoDetailInDetail(final String shopId){
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				bStartLoading = true;
				bDetailDetailNext = true;
				coveryView.setVisibility(View.VISIBLE);
				webDetailStructure.loadUrlForWebA(WePrayUrl.getWebUrl("shop/",
						urlDetailString + shopId));
				if (bDetailDetailNext) {
					delayHandler.postDelayed(Show2, 2000);
				}
			}
			
		});
	}
	
	/**
	 * Hides and blanks the detail stack and shows the main one. It leaves bDetailDetailNext
	 * unchanged, so callers clear that flag themselves.
	 */
	private void detailBack(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				bDetailNext = false;
				webDetailStructure.setVisibility(View.GONE);
				webDetailStructure.loadUrlForWebA("");
				webDetailStructure.startAnimation(WePraySystem.topToBottom);
				webStructure.setVisibility(View.VISIBLE);						
			}
		});
		
	}
	
	/**
	 * Acts only at main level 1, moving the cart into slot B at level 2. At any deeper level it
	 * does nothing.
	 */
	private void showDetailCart(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (iLevel == 1) {
					iLevel = 2;
					webStructure.showNext(WePraySystem.noMove,WePraySystem.retreeRTL, true);
					webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("shop/",
							cart));
					shopMainControl.showCart(false);
					shopMainControl.setCartTitle();
				} 						
			}
		});
		 
	}
	
	/**
	 * Steps the detail stack back one level. From 2 it hides the top control and blanks B. From 3
	 * it reloads B and blanks C. From 4 it first asks for confirmation while an address edit is
	 * pending.
	 */
	private void goBackToDetailHome(){
		
		getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(iDetailLevel == 2){
					iDetailLevel = 1;
					webDetailStructure.hideTopControl();
					webDetailStructure.loadUrlForWebB("");
					webDetailStructure.showBack(WePraySystem.mainLTR, WePraySystem.retreeLTR);
				}else if (iDetailLevel == 3) {
					iDetailLevel = 2;
					shopMainControl2.setPayTitle();
					// The page being returned to is reloaded by script so it shows fresh content;
					// the page being left is blanked.
					webDetailStructure.loadUrlForWebB( "javascript:location.reload(true)");
					webDetailStructure.loadUrlForWebC( "");
					webDetailStructure.showBackToB(WePraySystem.mainLTR, WePraySystem.retreeLTR);
				} else if (iDetailLevel == 4) {
					
					if(needDialog){
						showFinishEdit(true);
					}else{
						iDetailLevel = 3;
						shopMainControl2.setAddressTitle();
						webDetailStructure.loadUrlForWebC("javascript:location.reload(true)");
						webDetailStructure.loadUrlForWebD("");
						webDetailStructure.showBackToC(WePraySystem.mainLTR, WePraySystem.retreeLTR);																																																																																															
					}		
				}			
				
			}
			
		});
		
	}
	
	/**
	 * Shop back page 1 goes to the store list on MY, and 2 goes to MONEY with money page 3. Any
	 * other value goes HOME.
	 */
	private void detailBackToOtherPage(){
		
		if(WePraySystem.getShopBackPage() == 1){
			WePraySystem.setShopStoreList();
			gotoPage(WePrayItemPage.MY.getValue());
		}else if (WePraySystem.getShopBackPage() == 2) {
			WePraySystem.setMoneyPage(3);
			gotoPage(WePrayItemPage.MONEY.getValue());
		}else{
			gotoPage(WePrayItemPage.HOME.getValue());
		}
		
	}
	
	/**
	 * Builds an order of type 3. "12.50" parses to 12.5, and a non-numeric price throws
	 * NumberFormatException. The PAY_MONEY broadcast is sent only while the order lock is off;
	 * otherwise nothing happens.
	 */
	private void setShopOrder(String orderId , String totalPrice , String orderDesc , boolean bDetail){
		
		OrderPayItem orderPayItem = new OrderPayItem();
		orderPayItem.setOrderType(3);
		orderPayItem.setOrderId(orderId);
		orderPayItem.setProductName(orderDesc);
		orderPayItem.setTotalPrice(Double.parseDouble(totalPrice));
		
		if (WePraySystem.getOrderLock() == false) {
			WePraySystem.setOrderPay(orderPayItem);			
			Intent pay = new Intent("PAY_MONEY");
			WePraySystem.getMyLocalBroadcastManager().sendBroadcast(pay);
		}					
	}
	
	
	/**
	 * Bridge for detail pages. Its methods run on the WebView bridge thread, so view work goes
	 * through runOnUiThread.
	 */
	private class WebAppInterfaceDetail extends WebStructure.WebInterface{
		
		@JavascriptInterface
		public void goBackToHome(){
			// A product opened inside a detail page is walked back within slot A. In shop model 1
			// the page leaves the shop. Otherwise the detail stack is closed.
			if(bDetailDetailNext) {
				
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// detailBack runs only when goBackInWebViewForWebA returns true.
						if (webDetailStructure.goBackInWebViewForWebA()) {
							bDetailDetailNext = false;
							detailBack();
						}
					}
				});
			}else if(WePraySystem.getShopModel() == 1){
				detailBackToOtherPage();
			}else{
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						detailBack();						
					}
				});					
			}			
		}
		
		
		
		@JavascriptInterface
		public void loadPage(String model, String url , String option){
			goLoadPageDetail(model, url, option);
		}
		@JavascriptInterface
		public void shopToProductDetail(String pId){
			gotoDetailInDetail(pId);
		}
		

		@JavascriptInterface
		public void toPayShopOrder(String orderId , String totalPrice , String orderDesc){
			setShopOrder(orderId, totalPrice, orderDesc, true);
		}
		
		@JavascriptInterface
		public void shopSetAddressDone(String s){
			// The page reports success as "200". A non-numeric status throws
			// NumberFormatException.
			if (Integer.parseInt(s) == 200) {
				needDialog = false;
				goBackToDetailHome();
			} else {
				Toast.makeText(context,ViewCreateHelper.getTextString(R.string.shop_address_fail),Toast.LENGTH_SHORT).show();
			}
		}
		
		@JavascriptInterface
		public void serviceIntentToCamera(String type , String sn){
			// The sn is kept so the encoded image can be returned to the same page request. Only
			// type 4 acts, by opening the image chooser.
			cameraSN = sn;
			int iType = Integer.parseInt(type);
			
			if (iType == 1) {

			} else if (iType == 2) {

			} else if (iType == 3) {
				
			} else if (iType == 4) {
				choiceImage();
			}	
			
		}
		
	}
	
	/**
	 * "login" is handled at every level. Other models are dispatched by iDetailLevel, and at level
	 * 4 they do nothing.
	 */
	private void goLoadPageDetail(final  String model , final String url , final String option){
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(model.equals("login")){
					gotoPage(WePrayItemPage.MY.getValue());
					WePraySystem.setLoginAd(WePrayItemPage.SHOP);
				}else if (iDetailLevel == 1) {
					
					switch (model) {
					case "shop_home":
						if (WePraySystem.getShopModel() == 1) {
							detailBackToOtherPage();
						} else {
							bDetailDetailNext = false;
							detailBack();
						}
						break;
					
					case "service":

						webDetailStructure.showTopControl();
						iDetailLevel = 2;
						shopMainControl2.setServiceTitle();
						webDetailStructure.showNext(WePraySystem.mainRTL,WePraySystem.retreeRTL, true);
						webDetailStructure.loadUrlForWebB(WePrayUrl.getWebUrl("shop/", url));

						break;
					
					case "check_out_by_product":
						
						webDetailStructure.showTopControl();
						iDetailLevel = 2;
						shopMainControl2.setPayTitle();
						webDetailStructure.showNext(WePraySystem.mainRTL,WePraySystem.retreeRTL, true);
						webDetailStructure.loadUrlForWebB(WePrayUrl.getWebUrl("shop/", url));
						
						
						break;
					// Leaves the detail for the cart in the main stack. bDetailToCart makes
					// goBackToShopHome bring the detail back when leaving cart level 2.
					case "shop_cart":
						bDetailNext = false;
						bDetailToCart = true;
						if (iLevel == 1) {
							showDetailCart();
						} else if (iLevel == 2) {
							webStructure.loadUrlForWebB( WePrayUrl.getWebUrl("shop/",cart));
							shopMainControl.showCart(false);
							shopMainControl.setCartTitle();
						}											
						webDetailStructure.setVisibility(View.GONE);
						webDetailStructure.startAnimation(WePraySystem.mainRTL);
						webStructure.setVisibility(View.VISIBLE);
						break;
					// Unknown models navigate slot A in place without changing the level.
					default:
						webDetailStructure.loadUrlForWebA(WePrayUrl.getWebUrl("shop/", url));
					}			
				} else if (iDetailLevel == 2) {				
					// Every model moves level 2 to 3; only "address" also changes the title.
					if (model.equals("address")) {
						shopMainControl2.setAddressTitle();
					}					
					iDetailLevel = 3;
					webDetailStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
					webDetailStructure.loadUrlForWebC(WePrayUrl.getWebUrl("shop/", url));
				} else if (iDetailLevel == 3) {
					iDetailLevel = 4;
					
					// An "address_edit" page sets needDialog, so going back from level 4 first
					// asks for confirmation.
					if (model.equals("address_edit")) {
						needDialog = true;
						shopMainControl2.setAddressEditTitle();
					}
					
					webDetailStructure.showNextToD(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
					webDetailStructure.loadUrlForWebD(WePrayUrl.getWebUrl("shop/", url));
				} 
			}
		});
		
	}

	/**
	 * Bridge for main-stack pages, with the same threading rule as the detail bridge.
	 */
	private class WebAppInterface extends WebStructure.WebInterface{
		
		@JavascriptInterface
		public void goBackToHome(){
			
			goBackHome();
		}
		@JavascriptInterface
		public void shopToProductDetail(String pId){
			
			gotoDetail(pId);
		}
		@JavascriptInterface
		public void loadPage(String model, String url , String option){
			goLoadPage(model, url, option);		
		}
		@JavascriptInterface
		public void toPayShopOrder(String orderId , String totalPrice , String orderDesc){
			setShopOrder(orderId, totalPrice, orderDesc, false);
		}
		@JavascriptInterface
		public void shopSetAddressDone(String s){
			if (Integer.parseInt(s) == 200) {
				needDialog = false;
				goBackToShopHome();
			} else {
				Toast.makeText(context,ViewCreateHelper.getTextString(R.string.shop_address_fail),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * True while an address edit page is open in either stack. A back step then shows
	 * showFinishEdit instead of leaving.
	 */
	boolean needDialog = false;
	/**
	 * Each call moves one main level deeper: home 1, cart via loadPage 2 in B, "check_out" 3 in C
	 * with the pay title, "address" 4 in D, "address_edit" 5 in E. At level 5 it does nothing.
	 */
	private void goLoadPage(final  String model , final String url , final String option){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(model.equals("login")){
					gotoPage(WePrayItemPage.MY.getValue());
					WePraySystem.setLoginAd(WePrayItemPage.SHOP);
				}else if (iLevel == 1) {		
					// iLevel is raised before the model is checked, so the external branch must
					// set it back to 1.
					iLevel = 2;
					if (model.equals("external")) {
						// An outside page opens in an outside app, as PrayWhereView's links do, so it
						// never gets this bridge; the shop stays on its home level.
						iLevel = 1;
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					} else {									
						webStructure.showNext(WePraySystem.noMove,WePraySystem.retreeRTL, true);					
						webStructure.loadUrlForWebB(WePrayUrl.getWebUrl("shop/", url));
						shopMainControl.showCart(false);				
					}
				} else if (iLevel == 2) {	
					
					
					iLevel = 3;
					if (model.equals("check_out")) {
						shopMainControl.setPayTitle();
					}
					webStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
					webStructure.loadUrlForWebC(WePrayUrl.getWebUrl("shop/", url));
				} else if (iLevel == 3) {
					if (model.equals("address")) {
						shopMainControl.setAddressTitle();
					}
					iLevel = 4;
					webStructure.showNextToD(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
					webStructure.loadUrlForWebD(WePrayUrl.getWebUrl("shop/", url));
					
				} else if (iLevel == 4) {
					iLevel = 5;
					if(model.equals("address_edit")){
						needDialog = true;
						shopMainControl.setAddressEditTitle();						
					}
					
					webStructure.showNextToE(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
					webStructure.loadUrlForWebE(WePrayUrl.getWebUrl("shop/", url));
				}		
			}
		});
		
	}
	
	private void goBackHome(){		
		back();		
	}

	@Override
	public WePrayItemPage getPage() {
		return WePrayItemPage.SHOP;
	}
	
	/**
	 * Hardware back first closes an open pop menu and only otherwise navigates.
	 */
	@Override
	public void setKeyBack(){
		if(bOpenPopMenu){
			bOpenPopMenu = false;
			mainPopMenu.setVisibility(View.GONE);	
		}else{
			back();
		}
	}
	
	private void goBackToShopHome(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// At level 1 the fragment is left: in model 1 through detailBackToOtherPage,
				// otherwise to HOME.
				if (iLevel == 1) {
					if (WePraySystem.getShopModel() == 1) {
						detailBackToOtherPage();
					} else {
						gotoPage(WePrayItemPage.HOME.getValue());
					}
				} else if (iLevel == 2) {
					// A cart reached from a detail page re-shows that detail stack and marks it
					// open again as the cart closes.
					if(bDetailToCart){
						
						bDetailNext = true;
						bDetailToCart = false;

						webDetailStructure.setVisibility(View.VISIBLE);
						webDetailStructure.startAnimation(WePraySystem.bootomToTop);							
						
					}
					iLevel = 1;
					shopMainControl.showCart(true);
					shopMainControl.setShopTitle();
					webStructure.showBack(WePraySystem.noMove, WePraySystem.retreeLTR);			
					webStructure.loadUrlForWebB("");				
				} else if (iLevel == 3) {
					iLevel = 2;
					shopMainControl.setCartTitle();
					// Reloads the page being returned to and blanks the slot being left, as in the
					// detail stack.
					webStructure.loadUrlForWebB("javascript:location.reload(true)");
					webStructure.showBackToB(WePraySystem.noMove, WePraySystem.retreeLTR);		
					webStructure.loadUrlForWebC("");		
				} else if (iLevel == 4) {
					iLevel = 3;
					shopMainControl.setPayTitle();
					webStructure.loadUrlForWebC("javascript:location.reload(true)");
					webStructure.showBackToC(WePraySystem.noMove,WePraySystem.retreeLTR);
					webStructure.loadUrlForWebD("");
				} else if (iLevel == 5) {
					if(needDialog){
						showFinishEdit(false);
					}else{
						iLevel = 4;
						shopMainControl.setAddressTitle();
						webStructure.loadUrlForWebD("javascript:location.reload(true)");
						webStructure.showBackToD(WePraySystem.noMove,WePraySystem.retreeLTR);
						webStructure.loadUrlForWebE("");
					}
					
				}	
				
			}
		});
		
	}
	
	/**
	 * The order of checks matters. Detail sub-levels unwind first, then the detail itself, but
	 * only once loading is done; otherwise the main stack unwinds. While a detail is still
	 * loading, back falls through to goBackToShopHome.
	 */
	private void back() {

		if(iDetailLevel > 1){
			goBackToDetailHome();
		} else if (bDetailNext && !bStartLoading) {
			if (bDetailDetailNext) {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if (webDetailStructure.goBackInWebViewForWebA()) {
							bDetailDetailNext = false;
							detailBack();
						}
					}
				});
			} else {
				detailBack();
			}
		} else {
			goBackToShopHome();
		}
		
	}
	
	/**
	 * cameraSN holds the sn from serviceIntentToCamera, which is echoed back with the image.
	 * iImageChange stays 0 in this class and is passed to openCamera and openAlbum.
	 */
	private String cameraSN = "" ;
	int iDetailLevel = 1;
	int iImageChange = 0 ;
	private void choiceImage(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showDialog();
			}
		});
	}
	
	
	RecyclerViewDelegate imageDelegate;
	private SweetSheet mSweetSheetChat;
	boolean bSecLevel = false;
	/**
	 * Dismisses any sheet already showing, then builds a new one with camera at position 0 and
	 * album at 1. bSecLevel is true while the sheet is up and is cleared on a click or on dismiss.
	 */
	public void showDialog() {

		if (mSweetSheetChat != null) {
			if (mSweetSheetChat.isShow()) {
				mSweetSheetChat.dismiss();
			}
		}

		final ArrayList<MenuEntity> list = new ArrayList<>();
		list.clear();

		MenuEntity menuEntity1 = new MenuEntity();
		menuEntity1.titleColor = ViewCreateHelper.getColor(R.color.shop_dialog_txt);
		menuEntity1.title = ViewCreateHelper.getTextString(R.string.dialog_image_camera);
		
		MenuEntity menuEntity2 = new MenuEntity();
		menuEntity2.titleColor = ViewCreateHelper.getColor(R.color.shop_dialog_txt);
		menuEntity2.title = ViewCreateHelper.getTextString(R.string.dialog_image_album);

		list.add(menuEntity1);
		list.add(menuEntity2);

		imageDelegate = new RecyclerViewDelegate(false);

		mSweetSheetChat = new SweetSheet(main);
		mSweetSheetChat.setMenuList(list);
		mSweetSheetChat.setDelegate(imageDelegate);
		mSweetSheetChat.setBackgroundEffect(new BlurEffect(8));
		mSweetSheetChat.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {

			@Override
			public boolean onItemClick(int position, MenuEntity menuEntity1) {
				((RecyclerViewDelegate) mSweetSheetChat.getDelegate()).notifyDataSetChanged();
				if (position == 0) {
					openCamera(iImageChange);
				} else if (position == 1) {
					openAlbum(iImageChange);
				}

				mSweetSheetChat.dismiss();
				bSecLevel = false;
				return false;
			}
		});
		
		imageDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
			@Override
			public void OnDismiss() {
				bSecLevel = false;
			}
		});
		
		mSweetSheetChat.show();
		bSecLevel = true;
	}
	
	/**
	 * Image encoding runs off the main thread in a task; the scaling happens earlier, in its
	 * constructor.
	 */
	@Override
	public void setCameraChange(Bitmap bitmap) {	
		new AsyncTaskSetImageFile(bitmap).execute();
	}
	
	boolean lock = false;
	/**
	 * onPreExecute runs on the UI thread and checks the shared lock there. A task started while
	 * another holds the lock sets x false and skips encoding, the page callback and the dialog.
	 */
	private class AsyncTaskSetImageFile extends AsyncTask<String, Integer, Integer>{
		
		Bitmap bitmap ;
		
		AsyncTaskSetImageFile(Bitmap bp){
			// Scaled to exactly 900 by 900 whatever the aspect ratio, so a 1200 by 800 image is
			// stretched.
			bitmap = Bitmap.createScaledBitmap(bp, 900, 900, true);		
		}
		
		ProgressDialog loading;
		boolean x = true;
		String result = "" ;
		@Override
		protected Integer doInBackground(String... param) {
			if (x) {

				result = WePraySystem.BitMapToString(bitmap);
				// publishProgress(100) hands the encoded string to onProgressUpdate, which runs on
				// the UI thread where the WebView may be called.
				publishProgress(100);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only the task that took the lock releases it and owns the dialog
			if (x) {
				lock = false;
				loading.dismiss();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			if(values[0] == 100){
				// Calls appReturnImgToService in detail slot B with the encoded image, the type 4
				// and the stored sn.
				webDetailStructure.loadUrlForWebB("javascript:appReturnImgToService('" + result + "','"+ 4 +"','"
						      + cameraSN + "')");
			}
		}

		@Override
		protected void onPreExecute() {

			if (!lock) {

				lock = true;
				loading = ProgressDialog.show(context, "", "", false, false);
				loading.setCancelable(false);

			} else {
				x = false;
			}

			super.onPreExecute();
		}
		
	}
	
	/**
	 * Confirm clears needDialog and reruns the back handler of the given stack, which now steps
	 * back. Cancel keeps the edit page open.
	 */
	public void showFinishEdit(final boolean bDetail){
		new SweetAlertDialog(getActivity(), 0)
		        .setTitleText(ViewCreateHelper.getTextString(R.string.shop_address_edit_title))
		        .setContentText(ViewCreateHelper.getTextString(R.string.shop_address_edit_content))
		        .setCancelText(ViewCreateHelper.getTextString(R.string.shop_address_edit_no))
		        .setConfirmText(ViewCreateHelper.getTextString(R.string.shop_address_edit_yes))
		        .showCancelButton(true)
		        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		            @Override
		            public void onClick(SweetAlertDialog sDialog) {
		        		sDialog.cancel();
		        		needDialog = false;
		        		if (bDetail) {
							goBackToDetailHome();
						} else {
							goBackToShopHome();
						}   			
		            }
		        })
		        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		            @Override
		            public void onClick(SweetAlertDialog sDialog) {
		            	sDialog.cancel();		            	
		            }
		        })
		        .show();
		    
	}

	/**
	 * Resets the navigation counters and flags so a new instance does not start at a deep level.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		iDetailLevel = 1;
		iLevel = 1;
		bDetailNext = false;
		bDetailDetailNext = false;
		needDialog = false;
		bOpenPopMenu = false;
		bStartLoading = false;
		
		bSecLevel = false;
	}
	
	public void onResume() {
		super.onResume();
		new Mobclick(true).execute();
	}
	public void onPause() {
		super.onPause();
		new Mobclick(false).execute();
	}
	
	/**
	 * Reports page start on resume and page end on pause under the fixed page name, in a
	 * background task.
	 */
	private class Mobclick extends AsyncTask<String, Integer, String>{

		boolean bStart = false; 
		
		Mobclick(boolean b){
			bStart = b;
		}
		
		@Override
		protected void onPreExecute() {
				super.onPreExecute();			
		}
		
		@Override
		protected String doInBackground(String... f_url) {
			
			if(bStart)
				MobclickAgent.onPageStart("WePray_Shop_Fragment");
			else
				MobclickAgent.onPageEnd("WePray_Shop_Fragment");
			
			return null;
		}
		
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {
			

		}
		
	}
}
