/*
 * Hosts the temple section as a fragment built from two web containers: a list container that
 * loads the temple index page and a detail container that shows one temple's page, with up to
 * three stacked levels inside it. JavaScript bridges in the pages call back into the fragment,
 * which moves to the UI thread and then opens a detail, stacks a further page, starts a prayer or
 * goes back. Shared flags (bDetailNext, bStartLoading, bShowSearch, bOpenPopMenu) and iLevel
 * record which layer is showing. goBackHome reads them in a fixed priority order to decide what
 * one back press undoes. A loading cover hides the detail container until a delayed task reveals
 * it.
 */
package com.talriro.wepraytemple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.PopMenutem;
import com.talriro.general.item.WePrayTempleItem;
import com.talriro.general.libsUi.spinkit.style.FadingCircle;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayPopMenuLayout;
import com.talriro.general.weprayUi.WebStructure;

import java.util.ArrayList;

public class WePray_Temple_Fragment extends WePrayFragment{

	Context context;
	FrameLayout main,webCovery;
	WebStructure webStructure,webDetailStructure;
	TempleMainControl templeMainControl;
	WePrayPopMenuLayout mainPopMenu;
	
	/**
	 * Query prefix for a temple detail page; the temple id is appended and the result is resolved
	 * under the temple/ path, e.g. id 12 gives item_detail.html?templeId=12.
	 */
	String urlStringTemple = "item_detail.html?templeId=";
	
	StructureView coveryView;
	ProgressBar progressBar;
	FadingCircle fadingCircle;

	/**
	 * Read from WePraySystem at view creation; -1 opens the fragment on the index page, and any
	 * other value opens the ad temple's detail directly; goBackHome also branches on 2001 and
	 * 2010.
	 */
	int adType = -1;
	PopMenutem itemHome = new PopMenutem();
	boolean bOpenPopMenu = false;
	
	/**
	 * Depth of pages inside the detail container: 1 is its first web view (A), 2 and 3 are views B
	 * and C stacked by goLoadPage; back steps it down one level at a time.
	 */
	int iLevel = 1;
	/**
	 * True from the start of an animated detail load until Show runs; while set, goBackHome does
	 * not close or unwind the detail stack.
	 */
	boolean bStartLoading = false;
	
	private Handler delayHandler = new Handler();
	/**
	 * Posted two seconds after a detail load starts: reveals the detail container with the
	 * bottom-to-top animation, drops the loading cover and clears bStartLoading.
	 */
	Runnable Show = new Runnable() {
		public void run() {	
			webDetailStructure.setVisibility(View.VISIBLE);
			webDetailStructure.startAnimation(WePraySystem.bootomToTop);
			coveryView.setVisibility(View.GONE);
			bStartLoading = false;
        }
    };
    
    @SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		context = super.getActivity();
		
		StatusBarCompat.setStatusBarColor(super.getActivity(), ViewCreateHelper.getColor(R.color.timeTitleBg), false);
		
		main = (FrameLayout)inflater.inflate(R.layout.temple_fragment, container, false);
		
		templeMainControl = new TempleMainControl(context);
		
		// Only the list container gets the control bar with its search and more buttons; the
		// detail container is built without it.
		webStructure = new WebStructure(context, 1, templeMainControl);
		webStructure.setInterfaceForWebA(new WebAppInterface());
		adType = WePraySystem.getTempleAdType();
		main.addView(webStructure);
		
		webDetailStructure = new WebStructure(context, 1);
		webDetailStructure.setInterfaceForWebA(new WebAppInterface2());
		main.addView(webDetailStructure);
		
		//common web
		webCovery = new FrameLayout(context);
		// Full-size cover added above both web containers; gotoDetail shows it while the detail
		// page loads and Show hides it again.
		FrameLayout.LayoutParams webCoveryLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		webCovery.setLayoutParams(webCoveryLP);
		ViewCreateHelper.setBgColor(webCovery, R.color.web_cover_bg);
		coveryView = new StructureView(context, StructureView.FULLWITHALL);
		coveryView.addCenter(webCovery);
		main.addView(coveryView);
		coveryView.setVisibility(View.GONE);
		
		progressBar = new ProgressBar(context);
		
		// The spinner's side is one fifteenth of the display width, e.g. 1080 / 15 = 72 pixels,
		// centred in the cover.
		FrameLayout.LayoutParams progressLP = new FrameLayout.LayoutParams(
				WePraySystem.getDisplayWidth()/15, 
				WePraySystem.getDisplayWidth()/15);
		progressLP.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(progressLP);
		
		fadingCircle = new FadingCircle();
		fadingCircle.setColor(ViewCreateHelper.getColor(R.color.web_cover_loading));
		progressBar.setIndeterminateDrawable(fadingCircle);
				
		webCovery.addView(progressBar);

		// Ad entry: the ad temple's detail page loads into the detail container and the list stays
		// hidden; the delayed Show is posted only if bDetailNext is already set.
		if(adType!=-1){
			webDetailStructure.loadUrlForWebA(WePrayUrl.getWebUrl("temple/", 
					urlStringTemple+WePraySystem.getTempleAdContent()));
			
			webStructure.setVisibility(View.GONE);
			webDetailStructure.setVisibility(View.VISIBLE);
			
			if(bDetailNext)delayHandler.postDelayed(Show, 2000);
		}
		else{
			webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("temple/", "index.html"));
			
			webStructure.setVisibility(View.VISIBLE);
			webDetailStructure.setVisibility(View.GONE);
			
			// A saved detail id (set by gotoDetail, cleared by detailBack) reopens that temple's
			// detail over the index without the loading cover.
			if(!WePraySystem.getTempleDetailId().isEmpty()){
				gotoDetailWithoutAnim(WePraySystem.getTempleDetailId());
			}
		}

		templeMainControl.setOnChangeListener(new TempleMainControl.OnChangeListener() {
			
			@Override
			public void SearchClick() {
				// Marks search as open, so the next back press closes the search popup through the
				// page's script instead of navigating.
				bShowSearch = true;
				webStructure.loadUrlForWebA("javascript:openSearchPopup()");
			}
			
			@Override
			public void OnBack() {
				goBackHome();
			}
			
			@Override
			public void MoreClick() {
				bOpenPopMenu = true;
				mainPopMenu.setVisibility(View.VISIBLE);
			}
		});
		
		itemHome.setIcon(R.drawable.app_pop_icon_home);
		itemHome.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_home));
		
		ArrayList<PopMenutem> popMenutemArray = new ArrayList<PopMenutem>();
		popMenutemArray.add(itemHome);

		mainPopMenu = new WePrayPopMenuLayout(context, popMenutemArray);
		main.addView(mainPopMenu);
		mainPopMenu.setVisibility(View.GONE);
		// Index 0 is the only item, the home entry added above.
		mainPopMenu.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {
			
			@Override
			public void menuClick(int index) {
				bOpenPopMenu = false;
				mainPopMenu.setVisibility(View.GONE);
				if(index==0){
					gotoPage(WePrayItemPage.HOME.getValue());
				}
			}
			
			@Override
			public void closeMenu() {
				bOpenPopMenu = false;
				mainPopMenu.setVisibility(View.GONE);
			}
		});
		
		webStructure.setOnWebAChangeListener(new WebStructure.OnWebAChangeListener() {
			
			@Override
			public void onUrlChangeStart(String url) {
				// Any URL containing map hides the search button; every other URL shows it.
				if(url.contains("map"))
					templeMainControl.showSearch(false);
				else
					templeMainControl.showSearch(true);
			}
			
			@Override
			public void onUrlChange(String url) {
			}
		});

		return main;
	}

	/**
	 * Bridge for the list page; both calls go through helpers that post to the UI thread, because
	 * JavaScript interface methods are invoked off it.
	 */
	private class WebAppInterface extends WebStructure.WebInterface{
		@JavascriptInterface
		public void goBackToHome(){
			goBackHome();
		}

		@JavascriptInterface
		public void goToTempleDetail(String id){
			gotoDetail(id);
		}
	}
	
	/**
	 * Bridge for detail pages; goLoadPage attaches a fresh instance to each stacked web view.
	 */
	private class WebAppInterface2 extends WebStructure.WebInterface{
		@JavascriptInterface
		public void goBackToHome(){
			goBackHome();
		}

		@JavascriptInterface
		public void templeGoToPray(String templeId, String templeName, String templeCategory){
			// The temple id is parsed before the try, so a non-numeric id throws out of this call.
			// Category ids arrive as a comma list, e.g. 3,7 gives two category items with ids 3
			// and 7. A bad category entry is caught silently and no navigation happens.
			int id = Integer.parseInt(templeId);
			
			WePrayTempleItem.TempleCategoryItem cItem;
			
			try{
				String[] temp = templeCategory.split(",");
		
				item = new WePrayTempleItem();
		
				item.setTempleId(id);
				
				ArrayList<WePrayTempleItem.TempleCategoryItem> cItemArray = new ArrayList<WePrayTempleItem.TempleCategoryItem>();
				for(String cId:temp){
					cItem = new WePrayTempleItem.TempleCategoryItem();
					cItem.setCategoryId(Integer.parseInt(cId));
					cItemArray.add(cItem);
				}
				
				// Clears the detail flag before leaving for the prayer page, so a later gotoDetail
				// passes its !bDetailNext check.
				bDetailNext = false;
				
				item.setCategoryArray(cItemArray);
				postPray();
			}
			catch(Exception e){
				
			}
		}
		
		@JavascriptInterface
		public void loadPage(String id, String interfID, final String option){
			goLoadPage(id, interfID, option);
		}
		
		/**
		 * Accepted from pages but does nothing.
		 */
		@JavascriptInterface
		public void recordBackPage(String url, String option){
			
		}
		
		@JavascriptInterface
		public void goToPray(){
			gotoPrayInit();
		}
	}
	
	/**
	 * The page's second argument arrives here as url, and option is not read. A login model
	 * switches to the My page and, when the user id is 0, records the temple page via setLoginAd.
	 * Any other model pushes url one level deeper: level 1 loads it into web view B and level 2
	 * into C. At level 3 the call does nothing.
	 */
	private void goLoadPage (final String model,final String url,final String option){
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(model.equals("login")){	
					gotoPage(WePrayItemPage.MY.getValue());
					if(WePraySystem.getMyId()==0)
						WePraySystem.setLoginAd(WePrayItemPage.TEMPLE);
				}
				else{
					if(iLevel==1){
						iLevel=2;
						webDetailStructure.setInterfaceForWebB(new WebAppInterface2());
						webDetailStructure.showNext(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
						webDetailStructure.loadUrlForWebB(WePrayUrl.getWebUrl("temple/", url));
					}else if(iLevel==2){
						iLevel=3;
						webDetailStructure.setInterfaceForWebC(new WebAppInterface2());
						webDetailStructure.showNextToC(WePraySystem.mainRTL, WePraySystem.retreeRTL, true);
						webDetailStructure.loadUrlForWebC(WePrayUrl.getWebUrl("temple/", url));
					}
				}
				
			}
		});
	}
	
	/**
	 * Saves the id first. Then, only if no detail is open, it shows the cover, loads the detail
	 * page and posts Show two seconds later; bDetailNext is set just before its own check, so the
	 * post always happens on this path. A call while a detail is open is ignored.
	 */
	private void gotoDetail(String templeId){
		WePraySystem.setTempleDetailId(templeId);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(!bDetailNext){
					bStartLoading = true;
					bDetailNext = true;
					bShowSearch = false;
					coveryView.setVisibility(View.VISIBLE);
					webDetailStructure.loadUrlForWebA(WePrayUrl.getWebUrl("temple/", 
							urlStringTemple+templeId));
					
					if(bDetailNext)delayHandler.postDelayed(Show, 2000);
				}
			}
		});
	}
	
	/**
	 * Same guard as gotoDetail, but the detail container appears at once with its animation and
	 * neither the cover nor bStartLoading is set, so back works immediately.
	 */
	private void gotoDetailWithoutAnim(String templeId){
		WePraySystem.setTempleDetailId(templeId);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(!bDetailNext){
					bDetailNext = true;
					bShowSearch = false;
					webDetailStructure.loadUrlForWebA(WePrayUrl.getWebUrl("temple/", 
							urlStringTemple+templeId));
					webDetailStructure.setVisibility(View.VISIBLE);
					webDetailStructure.startAnimation(WePraySystem.bootomToTop);
				}
			}
		});
	}
	
	/**
	 * Closes level 1 of the detail: hides it, loads an empty URL into web view A and clears the
	 * saved id, so onCreateView will not reopen it.
	 */
	private void detailBack(){
		bDetailNext = false;
		webDetailStructure.setVisibility(View.GONE);
		webDetailStructure.loadUrlForWebA("");
		webDetailStructure.startAnimation(WePraySystem.topToBottom);
		WePraySystem.setTempleDetailId("");
	}
	
	/**
	 * Back priority: an open search popup is closed first. Then adType 2001 or 2010 goes back in
	 * the list view, passing HOME or ISSUE. Then an open, fully shown detail unwinds one level.
	 * Otherwise the index page leaves for home and any other list page goes back in its web view.
	 */
	private void goBackHome(){
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(bShowSearch){
					bShowSearch = false;
					webStructure.loadUrlForWebA("javascript:checkSearchAreaExist()");
				}
				else if(adType==2001){
					webStructure.goBackInWebViewForWebA(WePrayItemPage.HOME.getValue());
				}else if(adType==2010){
					webStructure.goBackInWebViewForWebA(WePrayItemPage.ISSUE.getValue());
				}
				else if(bDetailNext&&!bStartLoading){
					if(iLevel==1){
						detailBack();
					}
					else if(iLevel==2){
						iLevel=1;
						webDetailStructure.loadUrlForWebB("");
						webDetailStructure.showBack(WePraySystem.mainLTR, WePraySystem.retreeLTR);
					}
					else if(iLevel==3){
						iLevel=2;
						webDetailStructure.loadUrlForWebC("");
						webDetailStructure.showBackToB(WePraySystem.mainLTR, WePraySystem.retreeLTR);
					}
				}else{
					String curUrl = webStructure.getWebAUrl();
					// Checks containment of the full resolved index URL, so query strings appended
					// to it still count as the index.
					if(curUrl.contains(WePrayUrl.getWebUrl("temple/", "index.html"))){
						gotoPage(WePrayItemPage.HOME.getValue());
					}
					else{
						webStructure.goBackInWebViewForWebA(WePrayItemPage.HOME.getValue());
					}
				}
			}});
	}
	
	/**
	 * True while the detail container is open; it gates gotoDetail and decides whether back
	 * unwinds the detail.
	 */
	private boolean bDetailNext = false;
	boolean bShowSearch = false;
	/**
	 * Built by templeGoToPray and handed to WePraySystem by postPray on the UI thread.
	 */
	private WePrayTempleItem item;
	
	private void postPray(){
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WePraySystem.setiPrayOnlyTemple(item);
				gotoPage(WePrayItemPage.PRAY.getValue());
			}
		});
	}
	
	private void gotoPrayInit(){
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WePraySystem.setiPrayTypeInit();
				gotoPage(WePrayItemPage.PRAY.getValue());
			}
		});
	}
	
	
	@Override
	public WePrayItemPage getPage() {
		return WePrayItemPage.TEMPLE;
	}

	@Override
	public void setCameraChange(Bitmap bitmap) {
	}

	@Override
	public void setKeyBack() {
		// Hardware back closes the pop menu first; only when the menu is closed does it take the
		// same path as the page's back.
		if(bOpenPopMenu){
			bOpenPopMenu = false;
			mainPopMenu.setVisibility(View.GONE);
		}
		else{
			goBackHome();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending Show so it cannot touch the views after destruction, then resets the
		// level and flags; the saved detail id in WePraySystem is left as is.
		delayHandler.removeCallbacks(Show);
		bDetailNext = false;
		iLevel = 1;
		bOpenPopMenu = false;
		bStartLoading = false;
		bShowSearch = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and end are reported from an AsyncTask on each resume and pause,
		// keyed by a fixed page-name string.
		new Mobclick(true).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		new Mobclick(false).execute();
	}
	
	//ASYNCTASK
	private class Mobclick extends AsyncTask<String, Integer, String> {
		/**
		 * Selects page start (true) or page end (false) in doInBackground.
		 */
		boolean bStart = false;

		Mobclick(boolean bStart){
			this.bStart = bStart;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Reports the page start or end to the analytics agent
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			if(bStart){
				MobclickAgent.onPageStart("WePray_Temple_Fragment");
			}
			else{
				MobclickAgent.onPageEnd("WePray_Temple_Fragment");
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
		}
	}
}
