/*
 * Runs the WeChat sign-in screen. It shows a login view with a hidden terms page stacked above it,
 * and sends a WeChat authorization request when the user taps login. The result comes back through
 * the IWXAPIEventHandler callbacks. A successful code is exchanged for an access token and openid,
 * then for the user's profile. A background task turns the avatar into a string, and the profile
 * is then posted to the app's register endpoint; a 200 reply opens MainActivity. bSec records
 * whether the terms page is showing, and bPause lets a background task wait until WeChat takes the
 * foreground.
 */
package com.talriro.wepray.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.data.WePraySharedPreference;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WebStructure;
import com.talriro.wepray.MainActivity;
import com.talriro.wepray.R;
import com.talriro.wepray.WebProtocolControl;
import com.talriro.wepray.wxapi.view.LoginCenter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,WeprayStringRequest{
	
	//System basic
	private static final int RETURN_MSG_TYPE_LOGIN = 1;
	private String appKey = ViewCreateHelper.getTextString(R.string.wechat_key);
	private String appSecret = ViewCreateHelper.getTextString(R.string.wechat_Secret);
	
	//System util	
	private IWXAPI weChatApi;
	final boolean bApkVersion = true;
	//System view
	Context context ;
	StructureView login ;
	WebStructure webStructure;
	WebProtocolControl webProtocolControl;
	FrameLayout main ;
	LoginCenter center;
	/**
	 * True while the terms page covers the login view, so the back key closes that page instead of
	 * leaving the screen. A 204 register reply also sets it.
	 */
	boolean bSec = false;
	/**
	 * Volatile because onPause writes it on the main thread while finishload reads it in a loop on
	 * a background thread.
	 */
	volatile boolean bPause = false;
	/**
	 * True from the start of finishload until its post-execute step.
	 */
	boolean bLock = false;
	/**
	 * Filled by LoadingImage with the avatar as a string from WePraySystem.BitMapToString, then
	 * read by registerOpenId; it stays empty if no image was converted.
	 */
	String tempImageString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A non-zero id means a user is already known, so the activity is asked to close; finish()
		// does not return from onCreate, so the setup below still runs first.
		if(WePraySystem.getMyId()!= 0){
			finish();
		}
		WePraySystem.setActivity(this);
		setContentView(R.layout.activity_login_main);
		
		// Lets the layout draw behind the status bar. ADJUST_PAN pans the window instead of
		// resizing it when the keyboard opens.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		StatusBarCompat.setStatusBarColor(this, ViewCreateHelper.getColor(R.color.timeTitleBg), false);	
		
		
		
		context = this;
		main = (FrameLayout) findViewById(R.id.login_main_fly);
		login = new StructureView(this, StructureView.FULLWITHALL); 	
		center = new LoginCenter(this);
		login.addCenter(center);
		
		main.addView(login);
				
		webProtocolControl = new WebProtocolControl(context);
		webProtocolControl.setTitle(ViewCreateHelper.getTextString(R.string.protocol));
		// Added to the FrameLayout after the login view, so it is drawn above it; it stays GONE
		// until Protocol() shows it.
		webStructure = new WebStructure(context, 5, webProtocolControl);
		webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("terms/", "index.html"));
		webStructure.setVisibility(View.GONE);
		main.addView(webStructure);
			
		// Registers the key, then passes the launch intent to handleIntent. When WeChat starts
		// this activity with an auth result, onResp is called from here.
		weChatApi = WXAPIFactory.createWXAPI(this, appKey, bApkVersion);	
		weChatApi.registerApp(appKey);

		weChatApi.handleIntent(getIntent(), this);
		
		center.setOnLoginListener(new LoginCenter.OnLoginListener() {
			
			@Override
			public void Login() {
		        // 判断手机上是否安装微信客户端
		        if (weChatApi.isWXAppInstalled()) {
		            // Asks WeChat for an authorization code with the snsapi_userinfo scope, which
		            // is the scope the later /sns/userinfo call needs.
		            final SendAuth.Req req = new SendAuth.Req();
		            req.scope = "snsapi_userinfo";
		            req.state = "wechat_sdk_demo";
		            weChatApi.sendReq(req);
		            center.setType(1);
		            // Reset before finishload starts, so the task waits for the next pause, the
		            // one caused by WeChat coming to the front, and not an earlier one.
		            bPause = false;
		            new finishload().execute();
		        } else {
		            showInstall();                       
		        }
			}

			@Override
			public void Protocol() {
				// Slides the terms page up over the login view and sets bSec so back or OnBack can
				// undo it.
				webStructure.setVisibility(View.VISIBLE);
				webStructure.startAnimation(WePraySystem.bootomToTop);
				login.setVisibility(View.GONE);
				login.startAnimation(WePraySystem.noMove);
				bSec = true;
			}

			
		});
		webProtocolControl.setOnChangeListener(new WebProtocolControl.OnChangeListener() {
			
			@Override
			public void OnBack() {
				// Same steps as the bSec branch of onKeyDown: login view back, terms page slides
				// down.
				login.setVisibility(View.VISIBLE);
				login.startAnimation(WePraySystem.noMove);
				webStructure.setVisibility(View.GONE);
				webStructure.startAnimation(WePraySystem.topToBottom);
				bSec = false;
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Without setIntent, getIntent would still return the old intent and handleIntent would
		// parse the previous result.
		setIntent(intent);
		weChatApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// No request type is handled; every incoming request is ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Denied and banned codes show the error dialog. Any other non-OK code, such as a user
		// cancel, does nothing.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			errorShow();
			break;
		case BaseResp.ErrCode.ERR_BAN:
			errorShow();
			break;
		case BaseResp.ErrCode.ERR_OK:
			switch (resp.getType()) {
				case RETURN_MSG_TYPE_LOGIN:
					center.setType(2);	
					// A login-type response is a SendAuth.Resp, and its code is the one-time value
					// exchanged below.
					SendAuth.Resp newResp2 = (SendAuth.Resp) resp;
					getOpenID(newResp2.code);
					break;
				default:
					break;
			}
			break;
		}
	}

	private void getOpenID(String code) {
		// First OAuth2 step: the code, app key and secret are exchanged for access_token, openid
		// and unionid.
		String urlStr = WePrayUrl.WECHAT_API + "/sns/oauth2/access_token?appid="+appKey+"&secret="+appSecret+"&code="+code+"&grant_type=authorization_code";
		RequestQueue queue = WePraySystem.getRequestQueue();
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlStr, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //获取openID等信息
                    	try {
                    		// getString throws JSONException when a key is missing, for example in
                    		// an error reply with no openid. The catch then shows the error dialog
                    		// and no profile request is made.
                    		final String openId = response.getString("openid");
                    		final String unionid = response.getString("unionid");
    						
                    		// Second step: the access token and openid fetch the profile with sex,
                    		// nickname and headimgurl.
                    		String urlStr = WePrayUrl.WECHAT_API + "/sns/userinfo?access_token="+response.getString("access_token")+"&openid="+openId;
                    		final RequestQueue queue = WePraySystem.getRequestQueue();
            				JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlStr, (JSONObject) null,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                        	try {
                                        		String gender = response.getString("sex");
    											String name = response.getString("nickname");
    											String src = response.getString("headimgurl").replace("\\", "");
    											// The order here puts unionid into LoadingImage's
    											// openId and openId into its moneyId. registerOpenId
    											// therefore receives unionid as openId and openId as
    											// moneyId.
    											new LoadingImage(unionid,openId,gender,name,src).execute();
    										} catch (JSONException e) {
    											e.printStackTrace();
    											errorShow();
    										}
                                        	queue.stop();
                                        	
                                        }
                                    }, new Response.ErrorListener() {
                                       @Override
                                        public void onErrorResponse(VolleyError error) {
                                    	  //JsonObjectRequest的父类返回VolleyError
                                    	   queue.stop();
                                       }
                            });
            				WePraySystem.sendRequestQueue(queue,req);
    					} catch (JSONException e) {
    						e.printStackTrace();
    						errorShow();
    					}
                    	queue.stop();
                        
                    }
                }, new Response.ErrorListener() {
                   @Override
                    public void onErrorResponse(VolleyError error) {
                       //JsonObjectRequest的父类返回VolleyError
                	   queue.stop();
                   }
		});
		WePraySystem.sendRequestQueue(queue,req);
	}

	
	private void registerOpenId(String openId,String moneyId,String gender,String name){		
		// Only sends when WePraySystem.bLoginTime() is true; otherwise nothing is posted and the
		// screen stays as it is.
		if(WePraySystem.bLoginTime()){
			RequestQueue queue = WePraySystem.getRequestQueue();	
			Log.i("zzzz","registerOpenId:"+ tempImageString);
			
			// The name is passed before the gender here, the reverse of this method's own
			// parameter order.
			registerOpenIdRequest newRequest = new registerOpenIdRequest(openId, moneyId, name, gender, tempImageString, 1, WePrayUrl.REGISTER_OPENID, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
									
					// An empty body skips parsing, and the activity stays open.
					if(!response.isEmpty() && !(response.length()==0)){
						try {
							JSONObject obj = new JSONObject(response);
							int status = Integer.parseInt(obj.getString("status"));
							JSONObject dataObject = obj.getJSONObject("data");
							// The status and data are stored before the branch, so they are saved
							// for any status, not only 200.
							WePraySystem.setMyWePrayUserItem(status, dataObject);
							
							if(status == 200){
								WePraySharedPreference.setSharedPreferences("USER", "MONEY_CHECK_PAY", true);
								Intent intent = new Intent(WXEntryActivity.this,MainActivity.class);						
								// A phone number counts only when it is longer than 5 characters.
								// For example "12345" (length 5) sends the user to the PHONE_LOGIN
								// page without setLogin.
								if(!WePraySystem.getMyWePrayUserItem().getCellphone().isEmpty() && WePraySystem.getMyWePrayUserItem().getCellphone().length()>5){
									WePraySystem.setLogin(true, WePraySystem.getMyWePrayUserItem().getAccountId());					
									MobclickAgent.onEvent(WXEntryActivity.this, "WECHAT_LOGIN");	
								}else{
									intent.putExtra("BroadcastPage", WePrayItemPage.PHONE_LOGIN.getValue());
								}
								startActivity(intent);	
								overridePendingTransition(R.anim.show, R.anim.dismiss);				
								finish();								
							}else if(status == 204){
								// A 204 reply only sets bSec, so the next back press takes the
								// terms-page branch instead of leaving.
								bSec = true;
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							errorShow();
						}
					}
					
					queue.stop();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					queue.stop();
				}
			});
			WePraySystem.sendRequestQueue(queue,newRequest);		
			}				
		}
	
	@Override
	public void finish() {
		// Every finish, including the one from finishload, plays the show/dismiss transition.
		super.finish();
		overridePendingTransition(R.anim.show, R.anim.dismiss);
	}
	
	// Waits until the activity is paused (WeChat has taken over), then closes it
	private class finishload extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bLock = true;
		}

		@Override
		protected String doInBackground(String... f_url) {
 
			// Checks once a second, so the finish can come up to a second after the pause. If the
			// activity never pauses, the loop never ends.
			while(!bPause){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
 
		protected void onProgressUpdate(String... progress) {
			
		}
 
		@Override
		protected void onPostExecute(String file_url) {
			bLock = false;
			// Runs on the main thread. This closes the sign-in screen after WeChat has taken the
			// foreground.
			WXEntryActivity.this.finish();
		}
	}
	
	private class LoadingImage extends AsyncTask<String, String, String> {
		String src = "";
		String openId = "";
		String moneyId = "";
		String gender = "";
		String name = "";
		
		LoadingImage(String openId,String moneyId, String gender,String name,String src){
			this.openId = openId;
			this.moneyId = moneyId;
			this.name = name;
			this.src = src;
			// A src with neither "http:" nor "https:" is cleared, so doInBackground uses the
			// bundled default picture.
			if(!src.contains("http:") && !src.contains("https:"))
				this.src = "";
			
			// Any value other than 1 or 2 becomes "1". For example, "0" is sent as "1".
			if(Integer.parseInt(gender)!=1 && Integer.parseInt(gender)!=2)
				this.gender = "1";
			else
				this.gender = gender;
		}		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... f_url) {
			Log.i("zzzz","LoadingImage:"+ (src.isEmpty()+""));
				if(src.isEmpty()){
					// No usable URL, so the bundled login_img_people drawable is converted.
					Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_img_people);					
					tempImageString = WePraySystem.BitMapToString(bm);
				}else{
					URL feedUrl;
					try {
						feedUrl = new URL(src);
						BitmapFactory.Options options = new BitmapFactory.Options();
					    options.inJustDecodeBounds = true;
					    
					    int reqWidth = 900;
					    int reqHeight = 900;
					    
					    BitmapFactory.Options optionv = new BitmapFactory.Options();
					    optionv.outWidth  = reqWidth;
					    optionv.outHeight  = reqHeight;
					    
					    // getContent opens the connection on this background thread. The finally
					    // block closes the stream even if decoding throws.
					    InputStream imageStream = (InputStream) feedUrl.getContent();
					    Bitmap bitmap;
					    try {
					    	bitmap = BitmapFactory.decodeStream(imageStream, null, optionv);
					    } finally {
					    	imageStream.close();
					    }
					    
					    tempImageString = WePraySystem.BitMapToString(bitmap);
					    Log.i("zzzz","registerOpenId:"+ tempImageString);
					} catch (IOException e) {
						Log.i("zzzz","registerOpenId:"+ e.toString());					
					}
				}
			Log.i("zzzz","registerOpenId:"+ tempImageString);
			return null;
		}
 
		protected void onProgressUpdate(String... progress) {
			
		}
 
		@Override
		protected void onPostExecute(String file_url) {
			// onPostExecute runs on the main thread after doInBackground, so tempImageString has
			// been written before registerOpenId reads it.
			registerOpenId(openId, moneyId, gender, name);
		}
	}	
	
	@Override 
	protected void onResume() { 
		super.onResume(); 
		MobclickAgent.onResume(this); 
	} 
	@Override 
	protected void onPause() {
		// Set before super.onPause so the waiting finishload loop is released as soon as WeChat
		// covers this screen.
		bPause = true;
		super.onPause(); 
		MobclickAgent.onPause(this); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it closes the terms page when bSec is set, otherwise it opens
		// MainActivity.
		if (keyCode == event.KEYCODE_BACK ) {
			if(bSec){
				login.setVisibility(View.VISIBLE);
				login.startAnimation(WePraySystem.noMove);
				webStructure.setVisibility(View.GONE);
				webStructure.startAnimation(WePraySystem.topToBottom);
				bSec = false;
			}else{
				Intent intent = new Intent(WXEntryActivity.this,MainActivity.class);					
				
				// WEBAD, TEMPLE, MONEY, WALL and SHOP are passed on as the BroadcastPage. Any
				// other value of getLoginAd(), including null, opens HOME.
				if(WePraySystem.getLoginAd() == WePrayItemPage.WEBAD)
					intent.putExtra("BroadcastPage",WePrayItemPage.WEBAD.getValue());
				else if(WePraySystem.getLoginAd() == WePrayItemPage.TEMPLE)
					intent.putExtra("BroadcastPage",WePrayItemPage.TEMPLE.getValue());
				else if(WePraySystem.getLoginAd() == WePrayItemPage.MONEY)
					intent.putExtra("BroadcastPage",WePrayItemPage.MONEY.getValue());
				else if(WePraySystem.getLoginAd() == WePrayItemPage.WALL)
					intent.putExtra("BroadcastPage",WePrayItemPage.WALL.getValue());
				else if(WePraySystem.getLoginAd() == WePrayItemPage.SHOP)
					intent.putExtra("BroadcastPage",WePrayItemPage.SHOP.getValue());
				else{
					intent.putExtra("BroadcastPage",WePrayItemPage.HOME.getValue());
				}
				startActivity(intent);	
				overridePendingTransition(R.anim.show, R.anim.dismiss);				
				finish();
			}	
			return true;
		}
		else 
			return super.onKeyDown(keyCode, event);
	}
	

	private void errorShow(){
		// Not cancelable, so the dialog closes only through its confirm button. It is used for
		// denied or banned auth and for JSON parse failures.
		SweetAlertDialog d = new SweetAlertDialog(this, 1)
		.setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_error_title))
		.setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_error_content))
		.setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_error_yes))
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
			}
		});
		d.setCancelable(false);
		d.show();
	}
	private void showInstall(){
		// Shown instead of sending the auth request when isWXAppInstalled() reports that WeChat is
		// not installed.
		SweetAlertDialog d = new SweetAlertDialog(this, 1)
		.setTitleText(ViewCreateHelper.getTextString(R.string.alert_dialog_install_title))
		.setContentText(ViewCreateHelper.getTextString(R.string.alert_dialog_install_content))
		.setConfirmText(ViewCreateHelper.getTextString(R.string.alert_dialog_install_yes))
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
			}
		});
		d.setCancelable(false);
		d.show();
	}
}
