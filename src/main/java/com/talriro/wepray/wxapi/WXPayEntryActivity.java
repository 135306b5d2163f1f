/*
 * Runs the checkout screen for the order stored in WePraySystem. The user can pay through Alipay
 * or WeChat, and the app's server then confirms the payment. On the Alipay path, payV2 signs an
 * order string and runs PayTask on a worker thread, and mHandler reads the result on the main
 * thread. On the WeChat path, Sign posts a signed XML unified order, signs a PayReq with the
 * returned prepay id and hands it to WeChat, whose answer reaches onResp through handleIntent.
 * Order types 1, 3 and 4 are confirmed by a server status request, both after a payment answer and
 * on every resume; type 2 goes straight to its success helper. The shared flags bLockPay,
 * iChoicePayType and bPaidShown control which dialog appears and how often.
 */
package com.talriro.wepray.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.OrderPayItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.wepray.R;
import com.talriro.wepray.wxapi.paypay.PayResult;
import com.talriro.wepray.wxapi.paypay.util.OrderInfoUtil2_0;
import com.talriro.wepray.wxapi.view.OrderCenter;
import com.talriro.wepray.wxapi.view.OrderPayControl;
import com.talriro.wepray.wxapi.wechat.MD5;
import com.talriro.wepray.wxapi.wechat.OrderResult;
import com.talriro.wepray.wxapi.wechat.ResourceUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * main class to show the wechat or alipay and get the order number
 */
public class WXPayEntryActivity extends FragmentActivity
		implements IWXAPIEventHandler, WeprayStringRequest {
	// weChat appkey number
	private String appKey = ViewCreateHelper.getTextString(R.string.wechat_key);
	// weChat mch_id number
	private String mch_id = "YOUR_MCH_ID";
	// weChat appSecret for wepray
	private String appSecret = ViewCreateHelper
			.getTextString(R.string.wechat_Secret);
	// APPID for wepray 
	public static final String AlipayAPPID = "YOUR_ALIPAY_APP_ID";
	// rsa_private number
	public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
	// IWXAPI
	private IWXAPI weChatApi;
	// OrderPayItem
	private OrderPayItem item;

	// flyLayout
	FrameLayout main;
	/**
	 * Top navigation bar; onCreate gives it the back action, which routes types 1 and 3 to their
	 * order page before finishing.
	 */
	OrderPayControl orderPayControl;
	/**
	 * Container that holds orderPayControl at the top and center below it; it is the only view
	 * added to main.
	 */
	StructureView view;
	/**
	 * Pay panel whose AntPay and WeChatPay callbacks, set in onCreate, start the two payment
	 * paths.
	 */
	OrderCenter center;

	// pay warning
	SweetAlertDialog pDialog;
	// choice 1 for antPay and 2 for weChatPay
	private int iChoicePayType = 0;
	// locks the pay buttons while a payment is running
	boolean bLockPay = false;
	// the pay result check runs after WeChat's or Alipay's answer and again on resume; one success dialog
	boolean bPaidShown = false;

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there, and the
	 * Alipay result from the worker thread can show dialogs safely.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the map returned by PayTask.payV2 in payV2's runnable; it is the only
			// message this handler receives.
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			/**
			 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
			 */
			payResult.getResult();// 同步返回需要验证的信息
			// Any status other than "9000", a user cancel included, goes to errorShow, which
			// resets the lock and closes the screen.
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				// Types 1, 3 and 4 ask the server before showing success, and type 2 goes straight
				// to friendsPaySuccess. Any other type does nothing, so bLockPay stays set.
				if (item.getOrderType() == 1) {
					rePrayOrderAccount();
				} else if (item.getOrderType() == 2) {
					friendsPaySuccess();
				} else if (item.getOrderType() == 3) {
					reShopOrderAccount();
				} else if (item.getOrderType() == 4) {
					moneyOrderAccount();
				}
			} else {
				// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
				errorShow();
			}
		};
	};

	/**
	 * The steps run in order: the layout is inflated before findViewById, and item is read before
	 * any listener or onResume can use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pay_main);
		WePraySystem.setActivity(this);
		WePraySystem.setOrderUnlock();

		// Layout-stable plus layout-fullscreen lets the content draw under the status bar without
		// the layout jumping when bars change.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		// Pan mode shifts the window to keep a focused field visible instead of resizing the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		StatusBarCompat.setStatusBarColor(this,
				ViewCreateHelper.getColor(R.color.timeTitleBg), false);
		main = (FrameLayout) findViewById(R.id.pay_main_fly);
		// onResume checks for a null order, but the listeners, handlers and dialogs read item
		// without a check, so an order must be set before this screen opens.
		item = WePraySystem.getOrderPay();

		// structureView
		view = new StructureView(this,
				StructureView.WITHOUTHOMECONTROL);
		// navigation bar
		orderPayControl = new OrderPayControl(this);
		// pay main control
		center = new OrderCenter(this);
		view.addTop(orderPayControl);
		view.addCenter(center);
		main.addView(view);

		// pDialog
		pDialog = new SweetAlertDialog(this,
				5).setTitleText(ViewCreateHelper
				.getTextString(R.string.alert_dialog_wechatpay_warning_loading_title));
		// Cannot be cancelled, so it stays up while a new order id is fetched; each
		// change*OrderAccount callback dismisses it on success and on error.
		pDialog.setCancelable(false);

		// weChatApi
		weChatApi = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, appKey,
				true);
		weChatApi.registerApp(appKey);
		// When WeChat opens this activity with a pay result, handleIntent routes it to onResp.
		weChatApi.handleIntent(getIntent(), this);

		// orderPayControl's listener
		orderPayControl.setOnFinishListener(new OrderPayControl.OnFinishListener() {

			@Override
			public void OnBack() {
				// Types 1 and 3 open their order detail page before closing. Types 2 and 4 just
				// finish.
				if (item.getOrderType() == 1) {
					setPrayPayFail();
				} else if (item.getOrderType() == 3) {
					setShopPayFail();
				}
				WXPayEntryActivity.this.finish();
			}

		});
		// center's listener
		center.setOnPayListener(new OrderCenter.OnPayListener() {

			@Override
			public void AntPay() {
				// bLockPay blocks a second payment start while one runs. Dialog confirm clicks and
				// finish() clear it again.
				if (!bLockPay) {
					bLockPay = true;
					iChoicePayType = 1;
					if (item.getOrderType() == 1) {
						payV2(center, WePrayUrl.PRAY_ANTPAY_URL);
					} else if (item.getOrderType() == 2) {
						payV2(center, WePrayUrl.FRIENDS_ANTPAY_URL);
					} else if (item.getOrderType() == 3) {
						payV2(center,
								WePrayUrl.SHOP_ANTPAY_URL);
					} else if (item.getOrderType() == 4) {
						payV2(center,
								WePrayUrl.MONEY_ANTPAY_URL);
					}
				}
			}

			@Override
			public void WeChatPay() {
				if (!bLockPay) {
					// getWXAppSupportAPI reports the API level of the installed WeChat app. If the
					// level does not exceed this fixed threshold, the click does nothing and the
					// lock stays clear.
					int wxSdkVersion = weChatApi.getWXAppSupportAPI();
					if (wxSdkVersion > 570425345) {
						bLockPay = true;
						iChoicePayType = 2;
						if (item.getOrderType() == 1) {
							Sign(WePrayUrl.PRAY_PAY_URL);
						} else if (item.getOrderType() == 2) {
							Sign(WePrayUrl.FRIENDS_PAY_URL);
						} else if (item.getOrderType() == 3) {
							Sign(WePrayUrl.SHOP_PAY_URL);
						} else if (item.getOrderType() == 4) {
							Sign(WePrayUrl.MONEY_PAY_URL);
						}
					}
				}
			}

		});

	}

	// weChat
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when WeChat brings back a running instance; setIntent makes getIntent return the
		// new intent so its pay result reaches onResp.
		super.onNewIntent(intent);
		setIntent(intent);
		weChatApi.handleIntent(getIntent(), this);
	}

	// alipay
	public void payV2(View v, String notify_url) {
		// Both Alipay credentials must be present; otherwise errorApiShow closes the screen
		// without contacting Alipay.
		if (TextUtils.isEmpty(AlipayAPPID)
				|| (TextUtils.isEmpty(RSA2_PRIVATE))) {
			errorApiShow();
			return;
		}

		// The guard above rules out an empty key, so this is always true and RSA2 signing is
		// chosen.
		boolean rsa2 = (RSA2_PRIVATE.length() > 0);
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(
				AlipayAPPID, item, notify_url);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

		String privateKey = RSA2_PRIVATE;
		// The signature is computed over the parameter map, not over orderParam, and is appended
		// after an "&", giving "params&sign=...".
		String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
		final String orderInfo = orderParam + "&" + sign;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the user leaves the Alipay flow, which is why it runs on
				// payThread and not on the main thread; true asks the SDK to show its loading
				// view.
				PayTask alipay = new PayTask(WXPayEntryActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);

				// Posting the result map to mHandler moves the result check back to the main
				// thread.
				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	// finish
	@Override
	public void finish() {
		// Clears the pay lock so a reused instance accepts clicks, then plays the slide-out
		// animation for the closing screen.
		super.finish();
		bLockPay = false;
		overridePendingTransition(R.anim.right_out, R.anim.right_in);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	// weChat pay result
	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled; any other response type is ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			// Success uses the same per-type routing as the Alipay handler. The helpers show the
			// WeChat dialog only when iChoicePayType is 0; in the instance that started the
			// payment it is 2, so no dialog appears there.
			case BaseResp.ErrCode.ERR_OK:
				if (item.getOrderType() == 1) {
					rePrayOrderAccount();
				} else if (item.getOrderType() == 2) {
					friendsPaySuccess();
				} else if (item.getOrderType() == 3) {
					reShopOrderAccount();
				}else if(item.getOrderType() == 4){
					moneyOrderAccount();
				}
				break;
			// A user cancel shows the cancel dialog, which sends types 1 and 3 to their order page
			// and closes the screen.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				wechatCancelShow();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				wechatErrorShow();
				break;
			// Other error codes show nothing and leave bLockPay unchanged.
			default:
				break;
			}
		}
	}

	// sendWeChatTask
	public void Sign(final String notify_url) {
		// Builds the unified-order request. The signed string lists parameters in ascending key
		// order (appid, body, mch_id, nonce_str, notify_url, out_trade_no, spbill_create_ip,
		// total_fee, trade_type), with key added last.
		String url = WePrayUrl.WECHAT_PAY_API + "/pay/unifiedorder";

		final String body = item.getProductName();
		// The same 32-character nonce goes into the signed string, the XML and later the PayReq,
		// so all three stay consistent.
		final String nonce_str = ResourceUtil.createRandomString(32);
		final String out_trade_no = item.getOrderId();
		// total_fee is an integer taken from the order; it appears unchanged in both the signed
		// string and the XML.
		final int total_fee = item.getWechatTotalPrice();

		StringBuilder strBuilder = new StringBuilder();
		// Update APPID
		strBuilder.append("appid");
		strBuilder.append("=");
		strBuilder.append(appKey);

		strBuilder.append("&");

		// Update body
		strBuilder.append("body");
		strBuilder.append("=");
		// The signature uses the raw product name, while the XML carries it HTML-escaped; an XML
		// parser decodes the entities back to the signed text.
		strBuilder.append(body);

		strBuilder.append("&");

		// Update mch_id
		strBuilder.append("mch_id");
		strBuilder.append("=");
		strBuilder.append(mch_id);

		strBuilder.append("&");

		// Update nonce_str
		strBuilder.append("nonce_str");
		strBuilder.append("=");
		strBuilder.append(nonce_str);

		strBuilder.append("&");

		// Update notify_url
		strBuilder.append("notify_url");
		strBuilder.append("=");
		strBuilder.append(notify_url);

		strBuilder.append("&");

		// Update out_trade_no
		strBuilder.append("out_trade_no");
		strBuilder.append("=");
		strBuilder.append(out_trade_no);

		strBuilder.append("&");

		// Update spbill_create_ip
		strBuilder.append("spbill_create_ip");
		strBuilder.append("=");
		strBuilder.append("127.0.0.1");

		strBuilder.append("&");

		// Update total_fee
		strBuilder.append("total_fee");
		strBuilder.append("=");
		strBuilder.append(total_fee);

		strBuilder.append("&");

		// Update trade_type
		strBuilder.append("trade_type");
		strBuilder.append("=");
		strBuilder.append("APP");

		strBuilder.append("&");

		// Update key
		strBuilder.append("key");
		strBuilder.append("=");
		strBuilder.append(appSecret);

		final String stringSignTemp = strBuilder.toString();

		// Upper-case hex MD5 of the whole "a=b&...&key=secret" string becomes the sign element.
		String sign = MD5.getMessageDigest(stringSignTemp.getBytes())
				.toUpperCase();

		// The XML carries the same values as the signed string, minus key, plus the sign; element
		// order here need not match the signing order.
		StringBuilder strXML = new StringBuilder();
		strXML.append("<xml><appid>");
		strXML.append(appKey);
		strXML.append("</appid><mch_id>");
		strXML.append(mch_id);
		strXML.append("</mch_id><nonce_str>");
		strXML.append(nonce_str);
		strXML.append("</nonce_str><sign>");
		strXML.append(sign);
		strXML.append("</sign><body>");
		// escaped so the product name can't break the XML
		strXML.append(body == null ? null : TextUtils.htmlEncode(body));
		strXML.append("</body><out_trade_no>");
		strXML.append(out_trade_no);
		strXML.append("</out_trade_no><total_fee>");
		strXML.append(total_fee);
		strXML.append("</total_fee><spbill_create_ip>");
		strXML.append("127.0.0.1");
		strXML.append("</spbill_create_ip><notify_url>");
		strXML.append(notify_url);
		strXML.append("</notify_url><trade_type>");
		strXML.append("APP");
		strXML.append("</trade_type></xml>");
		// Held in a final local so the anonymous request's getBody can read it.
		final String entity = strXML.toString();

		// request
		final RequestQueue requestQueue = WePraySystem.getRequestQueue();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						String result = "";
						try {
							// Volley decodes the reply with the charset from the headers, falling
							// back to ISO-8859-1. Re-encoding as ISO-8859-1 recovers the raw
							// bytes, which are then decoded as UTF-8; if that fails, result stays
							// "".
							result = new String(response.getBytes("ISO-8859-1"),
									"UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// getBytes() without a charset uses the platform default to feed the XML
						// parser.
						OrderResult orderResult = ResourceUtil
								.parseXml(new ByteArrayInputStream(result
										.getBytes()));
						// return_code reports whether the call itself went through; result_code,
						// checked next, reports whether the order was accepted.
						if (!TextUtils.equals(orderResult.getReturnCode(),
								"SUCCESS")) {
							wechatWarningShow();
						} else {
							if (!TextUtils.equals(orderResult.getResultCode(),
									"SUCCESS")) {
								// the order can't be paid as it is: get a new order id and sign again
								if (item.getOrderType() == 1 || item.getOrderType() == 3 || item.getOrderType() == 4) {
									// For types 1, 3 and 4, wechatWarningLoadingShow fetches a
									// fresh order id and calls Sign again; type 2 only gets the
									// warning dialog.
									wechatWarningLoadingShow();
								} else {
									wechatWarningShow();
								}
							} else {
								PayReq request = new PayReq();
								request.appId = appKey;
								request.nonceStr = nonce_str;
								// The package value is the fixed literal "Sign=WXPay" and is part
								// of the second signature below.
								request.packageValue = "Sign=WXPay";
								request.partnerId = mch_id;
								request.prepayId = orderResult.getPrepayId();
								// Seconds since the epoch, truncated by integer division: for
								// example, 1234567890123 ms becomes "1234567890".
								request.timeStamp = String
										.valueOf((System.currentTimeMillis() / 1000));

								// The second signature covers the PayReq fields in ascending key
								// order (appid, noncestr, package, partnerid, prepayid,
								// timestamp), then key, hashed the same way as the first.
								StringBuilder stringBuilder = new StringBuilder();
								stringBuilder.append("appid");
								stringBuilder.append("=");
								stringBuilder.append(request.appId);

								stringBuilder.append("&");

								stringBuilder.append("noncestr");
								stringBuilder.append("=");
								stringBuilder.append(request.nonceStr);

								stringBuilder.append("&");

								stringBuilder.append("package");
								stringBuilder.append("=");
								stringBuilder.append(request.packageValue);

								stringBuilder.append("&");

								stringBuilder.append("partnerid");
								stringBuilder.append("=");
								stringBuilder.append(request.partnerId);

								stringBuilder.append("&");

								stringBuilder.append("prepayid");
								stringBuilder.append("=");
								stringBuilder.append(request.prepayId);

								stringBuilder.append("&");

								stringBuilder.append("timestamp");
								stringBuilder.append("=");
								stringBuilder.append(request.timeStamp);

								final String nST = stringBuilder.toString();

								StringBuilder stringBuilderS = new StringBuilder();
								stringBuilderS.append(nST);
								stringBuilderS.append("&");

								// Update key
								stringBuilderS.append("key");
								stringBuilderS.append("=");
								stringBuilderS.append(appSecret);

								final String stringSignTemp = stringBuilderS
										.toString();

								request.sign = MD5.getMessageDigest(
										stringSignTemp.getBytes())
										.toUpperCase();
								// Opens WeChat; its answer returns later through handleIntent and
								// onResp.
								weChatApi.sendReq(request);
								// 关闭请求
								requestQueue.stop();
								// finishload polls until this screen is paused, which happens when
								// WeChat comes to the front, and then finishes this instance.
								new finishload().execute();
							}
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only stops the queue; no dialog is shown, and bLockPay
						// keeps its value.
						requestQueue.stop();
					}
				}) {
			@Override
			public String getBodyContentType() {
				// Tells the server the body is UTF-8 XML, matching the bytes getBody produces.
				return "text/xml; charset=UTF-8";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {

				byte[] bytes;
				try {
					// Encodes the prepared XML as UTF-8; if the charset is unavailable, the
					// request is sent with a null body.
					bytes = entity.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {

					bytes = null;
				}

				return bytes;
			}

		};
		WePraySystem.sendRequestQueue(requestQueue, stringRequest);

	}

	// AntPayError
	private void errorShow() {
		// Shown for any Alipay status other than success; the confirm button is the only way out
		// because the dialog cannot be cancelled.
		SweetAlertDialog dialog = new SweetAlertDialog(this,
				1)
				.setTitleText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_pay_error_title))
				.setContentText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_pay_error_content))
				.setConfirmText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_pay_error_yes))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Clearing iChoicePayType and bLockPay before finishing returns the shared
						// state to its starting values.
						iChoicePayType = 0;
						bLockPay = false;
						sDialog.dismiss();
						if (item.getOrderType() == 1) {
							setPrayPayFail();
						} else if (item.getOrderType() == 3) {
							setShopPayFail();
						}
						WXPayEntryActivity.this.finish();
					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	// AntPayApiError
	private void errorApiShow() {
		// Shown when the Alipay app id or key is empty, before any payment starts.
		SweetAlertDialog dialog = new SweetAlertDialog(this,
				1)
				.setTitleText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_payapi_error_title))
				.setContentText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_payapi_error_content))
				.setConfirmText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_payapi_error_yes))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						iChoicePayType = 0;
						bLockPay = false;
						sDialog.dismiss();
						if (item.getOrderType() == 1) {
							setPrayPayFail();
						} else if (item.getOrderType() == 3) {
							setShopPayFail();
						}
						WXPayEntryActivity.this.finish();
					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	// AntSuccess
	private void successShow() {
		// onResume and the pay callbacks can both report the same paid order. bPaidShown, which
		// wechatSuccessShow also uses, lets only the first report show a dialog in this instance.
		if (bPaidShown) {
			return;
		}
		bPaidShown = true;
		SweetAlertDialog dialog = new SweetAlertDialog(this,
				2)
				.setTitleText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_pay_success_title))
				.setConfirmText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_pay_success_yes))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						iChoicePayType = 0;
						bLockPay = false;
						sDialog.dismiss();
						// Each order type gets its own navigation broadcast before the screen
						// closes.
						if (item.getOrderType() == 1) {
							setPrayPaySuccess();
						} else if (item.getOrderType() == 3) {
							setShopPaySuccess();
						}else if (item.getOrderType() == 2) {
							setFatePaySuccess();
						}else if(item.getOrderType() == 4){
							setMoneyPaySuccess();
						}
						WXPayEntryActivity.this.finish();
					}
				});
		// The content text depends on the order type; an unknown type falls back to the generic
		// WeChat success text.
		if (item.getOrderType() == 1) {
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_pray_pay_success_content));
		} else if (item.getOrderType() == 3) {
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_shop_pay_success_content));
		}else if (item.getOrderType() == 2){
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_fate_pay_success_content));
		}else if (item.getOrderType() == 4){
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_money_pay_success_content));
		}else {
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_wechatpay_success_content));
		}
		dialog.setCancelable(false);
		dialog.show();
	}

	// WeChatWarning
	private void wechatWarningShow() {
		// Shown when the unified-order call fails, or when the order is rejected for type 2.
		SweetAlertDialog dialog = new SweetAlertDialog(this,
				3)
				.setTitleText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_warning_title))
				.setContentText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_warning_content))
				.setConfirmText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_warning_yes))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						iChoicePayType = 0;
						bLockPay = false;
						sDialog.dismiss();
						if (item.getOrderType() == 1) {
							setPrayPayFail();
						} else if (item.getOrderType() == 3) {
							setShopPayFail();
						}
						WXPayEntryActivity.this.finish();
					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	// WeChatError
	private void wechatErrorShow() {
		// Shown when WeChat reports a general error (ERR_COMM) for the payment.
		SweetAlertDialog dialog = new SweetAlertDialog(this,
				1)
				.setTitleText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_error_title))
				.setContentText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_error_content))
				.setConfirmText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_error_yes))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						iChoicePayType = 0;
						bLockPay = false;
						sDialog.dismiss();
						if (item.getOrderType() == 1) {
							setPrayPayFail();
						} else if (item.getOrderType() == 3) {
							setShopPayFail();
						}
						WXPayEntryActivity.this.finish();
					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	// WeChatCancel
	private void wechatCancelShow() {
		// Shown when the user cancels inside WeChat.
		SweetAlertDialog dialog = new SweetAlertDialog(this,
				3)
				.setTitleText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_cancel_title))
				.setContentText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_cancel_content))
				.setConfirmText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_cancel_yes))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						iChoicePayType = 0;
						bLockPay = false;
						sDialog.dismiss();
						if (item.getOrderType() == 1) {
							setPrayPayFail();
						} else if (item.getOrderType() == 3) {
							setShopPayFail();
						}
						WXPayEntryActivity.this.finish();
					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	// WeChatSuccess
	private void wechatSuccessShow() {
		// Uses the same flag as successShow, so after either success dialog has shown, neither
		// shows again in this instance.
		if (bPaidShown) {
			return;
		}
		bPaidShown = true;
		SweetAlertDialog dialog = new SweetAlertDialog(this,
				2)
				.setTitleText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_success_title))
				.setConfirmText(
						ViewCreateHelper
								.getTextString(R.string.alert_dialog_wechatpay_success_yes))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						iChoicePayType = 0;
						bLockPay = false;
						sDialog.dismiss();
						if (item.getOrderType() == 1) {
							setPrayPaySuccess();
						} else if (item.getOrderType() == 3) {
							setShopPaySuccess();
						}else if (item.getOrderType() == 2) {
							setFatePaySuccess();
						}else if(item.getOrderType() == 4){
							setMoneyPaySuccess();
						}
						WXPayEntryActivity.this.finish();
					}
				});
		if (item.getOrderType() == 1) {
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_pray_pay_success_content));
		} else if (item.getOrderType() == 3) {
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_shop_pay_success_content));
		}else if (item.getOrderType() == 2){
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_fate_pay_success_content));
		}else if (item.getOrderType() == 4){
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_money_pay_success_content));
		}
		  else {
			dialog.setContentText(ViewCreateHelper
					.getTextString(R.string.alert_dialog_wechatpay_success_content));
		}
		dialog.setCancelable(false);
		dialog.show();
	}

	// prayPaySuccess
	private void prayPaySuccess() {
		// iChoicePayType 1 (Alipay) shows successShow and 0 shows wechatSuccessShow; 2, set while
		// this instance starts a WeChat payment, shows nothing. The three helpers below follow the
		// same rule.
		if (iChoicePayType == 1) {
			successShow();
		} else if (iChoicePayType == 0) {
			wechatSuccessShow();
		}
	}

	// shopPaySuccess
	private void shopPaySuccess() {
		if (iChoicePayType == 1) {
			successShow();
		} else if (iChoicePayType == 0) {
			wechatSuccessShow();
		}
	}
	
	// money pay success
	private void moneyPaySuccess(){
		if (iChoicePayType == 1) {
			successShow();
		} else if (iChoicePayType == 0) {
			wechatSuccessShow();
		}
	}

	private void friendsPaySuccess() {
		if (iChoicePayType == 1) {
			successShow();
		} else if (iChoicePayType == 0) {
			wechatSuccessShow();
		}
	}

	@Override
	protected void onResume() {
		// Each resume asks the server again for types 1, 3 and 4, so a payment finished outside
		// the app is picked up when the user returns. Type 2 is not checked here.
		super.onResume();
		MobclickAgent.onResume(this);
		if (item != null) {
			if (item.getOrderType() == 1) {
				rePrayOrderAccount();
			} else if (item.getOrderType() == 3) {
				reShopOrderAccount();
			}else if(item.getOrderType() == 4){
				moneyOrderAccount();
			}
		}
	}

	/**
	 * bPause is set in onPause and never cleared; once true, it ends or skips the finishload loop.
	 * bLock is true while finishload runs.
	 */
	boolean bPause = false;
	boolean bLock = false;

	@Override
	protected void onPause() {
		// The flag is set before the superclass call, and the finishload background thread reads
		// it on its next tick.
		bPause = true;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// setPrayOrderDetail && fail
	private void setPrayPayFail() {
		// Saves the order id for the detail view, then asks the page controller over a local
		// broadcast to switch to the MY page. The success variant below does exactly the same.
		WePraySystem.setPrayOrderDetail(item.getOrderId());
		Intent intent = new Intent("PAGE_CONTROL");
		intent.putExtra("page", WePrayItemPage.MY.getValue());
		WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
	}

	// setPrayOrderDetail && success
	private void setPrayPaySuccess() {
		WePraySystem.setPrayOrderDetail(item.getOrderId());
		Intent intent = new Intent("PAGE_CONTROL");
		intent.putExtra("page", WePrayItemPage.MY.getValue());
		WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
	}

	// setShopPage && fail
	private void setShopPayFail() {
		// Shop version of the same step: it saves the id through setShopOrderDetail before the
		// same broadcast.
		WePraySystem.setShopOrderDetail(item.getOrderId());
		Intent intent = new Intent("PAGE_CONTROL");
		intent.putExtra("page", WePrayItemPage.MY.getValue());
		WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
	}

	// setShopPage && success
	private void setShopPaySuccess() {
		WePraySystem.setShopOrderDetail(item.getOrderId());
		Intent intent = new Intent("PAGE_CONTROL");
		intent.putExtra("page", WePrayItemPage.MY.getValue());
		WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
	}
	
	// money 
	private void setMoneyPaySuccess(){
		// Unlike the other helpers, this one stores no order id and targets the MONEY_PAY_SUCCESS
		// page.
		Intent intent = new Intent("PAGE_CONTROL");
		intent.putExtra("page", WePrayItemPage.MONEY_PAY_SUCCESS.getValue());
		WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
	}

	// fate && successfully
	private void setFatePaySuccess() {
		// Sets the friends page value, then sends the same MY page broadcast as the other helpers.
		WePraySystem.setFriendsPage(3);
		Intent intent = new Intent("PAGE_CONTROL");
		intent.putExtra("page", WePrayItemPage.MY.getValue());
		WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
	}

	// keyDown
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (returns true) and closes the screen, with types 1 and 3 routed
		// to their order page first; other keys keep their default handling.
		boolean bValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (item.getOrderType() == 1) {
				setPrayPayFail();
				this.finish();
			} else if (item.getOrderType() == 3) {
				setShopPayFail();
				this.finish();
			} else {
				this.finish();
			}
		} else {
			bValue = super.onKeyDown(keyCode, event);
		}
		return bValue;
	}

	/**
	 * Posts the order id to the pray check URL. Only status 200 with orderStatus 1 counts as paid;
	 * any other answer, parse error or network failure shows nothing.
	 */
	public void rePrayOrderAccount() {
		final RequestQueue queue = WePraySystem.getRequestQueue();
		PrayOrderCheckRequest request = new PrayOrderCheckRequest(
				item.getOrderId(), Request.Method.POST,
				WePrayUrl.PRAY_ORDER_PAYCHECK_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Check the data of list
						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								try {
									// status arrives as a string and is parsed to an int before
									// the comparison.
									int status = Integer.parseInt(obj
											.getString("status"));
									JSONObject dataObject = obj
											.getJSONObject("data");
									if (status == 200
											&& Integer.parseInt(dataObject
													.getString("orderStatus")) == 1) {
										prayPaySuccess();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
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
		WePraySystem.sendRequestQueue(queue, request);
	}

	/**
	 * Same check as rePrayOrderAccount, against the shop URL; orderStatus 1 means paid.
	 */
	public void reShopOrderAccount() {
		final RequestQueue queue = WePraySystem.getRequestQueue();
		ShopOrderCheckRequest request = new ShopOrderCheckRequest(
				item.getOrderId(), Request.Method.POST,
				WePrayUrl.SHOP_ORDER_PAYCHECK_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Check the data of list
						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								try {
									int status = Integer.parseInt(obj
											.getString("status"));
									JSONObject dataObject = obj
											.getJSONObject("data");
									if (status == 200
											&& Integer.parseInt(dataObject
													.getString("orderStatus")) == 1) {
										shopPaySuccess();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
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
		WePraySystem.sendRequestQueue(queue, request);
	}

	// money order pay check
	public void moneyOrderAccount() {
		// Money orders count as paid at orderStatus 2, not 1 as for pray and shop orders.
		final RequestQueue queue = WePraySystem.getRequestQueue();
		MoneyOrderCheckRequest request = new MoneyOrderCheckRequest(
				item.getOrderId(), Request.Method.POST,
				WePrayUrl.MONEY_ORDER_PAYCHECK_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Check the data of list
						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								try {
									int status = Integer.parseInt(obj
											.getString("status"));
									JSONObject dataObject = obj
											.getJSONObject("data");
									// For example, a reply with status "200" and orderStatus "1"
									// is not a success here, while orderStatus "2" is.
									if (status == 200
											&& Integer.parseInt(dataObject
													.getString("orderStatus")) == 2) {
										moneyPaySuccess();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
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
		WePraySystem.sendRequestQueue(queue, request);
	}

	/**
	 * The loading dialog stays up until the matching change request answers. Type 2 never reaches
	 * this method, because Sign sends it to wechatWarningShow.
	 */
	private void wechatWarningLoadingShow() {
		pDialog.show();
		if (item.getOrderType() == 1) {
			changePrayOrderAccount();
		} else if (item.getOrderType() == 3) {
			changeShopOrderAccount();
		}else if(item.getOrderType() == 4){
			changeMoneyOrderAccount();
		}
	}

	/**
	 * Asks the server to replace the order, stores the new id in item and in WePraySystem, then
	 * signs again with the pray notify URL. bLockPay stays set throughout.
	 */
	public void changePrayOrderAccount() {
		final RequestQueue queue = WePraySystem.getRequestQueue();
		changePrayOrderRequest request = new changePrayOrderRequest(
				item.getOrderId(), Request.Method.POST,
				WePrayUrl.CHANGE_PRAY_ORDER_URL, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Check the data of list
						if (pDialog != null && pDialog.isShowing()) {
							// The dialog is dismissed before parsing, so it also closes when the
							// reply is empty or malformed.
							pDialog.dismiss();
						}
						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								try {
									int status = Integer.parseInt(obj
											.getString("status"));
									JSONObject dataObject = obj
											.getJSONObject("data");
									if (status == 200) {
										JSONArray jsonArray = dataObject
												.getJSONArray("item");
										// Every element overwrites the id, so the last one wins:
										// with two elements, item ends with the second
										// blessOrderId. With an empty array, Sign runs again with
										// the old id.
										for (int i = 0, size = jsonArray
												.length(); i < size; i++) {
											JSONObject txtObject = jsonArray
													.getJSONObject(i);
											String newId = txtObject
													.getString("blessOrderId");
											item.setOrderId(newId);
											WePraySystem.setOrderPay(item);
										}
										// Runs only when status is 200; the retried Sign can lead
										// here again if the new order is also rejected.
										Sign(WePrayUrl.PRAY_PAY_URL);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						queue.stop();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						queue.stop();
					}
				});
		WePraySystem.sendRequestQueue(queue, request);
	}

	/**
	 * Shop version of the same replace-and-sign flow; it reads each element's orderId and signs
	 * with the shop URL.
	 */
	public void changeShopOrderAccount() {
		final RequestQueue queue = WePraySystem.getRequestQueue();
		changeShopOrderRequest request = new changeShopOrderRequest(
				item.getOrderId(), Request.Method.POST,
				WePrayUrl.CHANGE_SHOP_ORDER_URL, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Check the data of list
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								try {
									int status = Integer.parseInt(obj
											.getString("status"));
									JSONObject dataObject = obj
											.getJSONObject("data");
									if (status == 200) {
										JSONArray jsonArray = dataObject
												.getJSONArray("item");
										for (int i = 0, size = jsonArray
												.length(); i < size; i++) {
											JSONObject txtObject = jsonArray
													.getJSONObject(i);
											String newId = txtObject
													.getString("orderId");
											item.setOrderId(newId);
											WePraySystem.setOrderPay(item);
										}
										Sign(WePrayUrl.SHOP_PAY_URL);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						queue.stop();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						queue.stop();
					}
				});
		WePraySystem.sendRequestQueue(queue, request);
	}
	
	/**
	 * Money version of the flow; it reads borrowOrderId and signs with the money URL.
	 */
	public void changeMoneyOrderAccount(){
		final RequestQueue queue = WePraySystem.getRequestQueue();
		changeMoneyOrderRequest request = new changeMoneyOrderRequest(
				item.getOrderId(), Request.Method.POST,
				WePrayUrl.CHANGE_MONEY_ORDER_URL, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								try {
									int status = Integer.parseInt(obj
											.getString("status"));
									JSONObject dataObject = obj
											.getJSONObject("data");
									if (status == 200) {
										JSONArray jsonArray = dataObject
												.getJSONArray("item");
										for (int i = 0, size = jsonArray
												.length(); i < size; i++) {
											JSONObject txtObject = jsonArray
													.getJSONObject(i);
											String newId = txtObject
													.getString("borrowOrderId");
											item.setOrderId(newId);
											WePraySystem.setOrderPay(item);
										}
										// The id is stored in WePraySystem before Sign runs, so
										// Sign and later status checks use the replaced order.
										Sign(WePrayUrl.MONEY_PAY_URL);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						queue.stop();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						queue.stop();
					}
				});
		WePraySystem.sendRequestQueue(queue, request);
	}

	@Override
	protected void onDestroy() {
		// No extra cleanup; any finishload loop still running keeps going until bPause is true.
		super.onDestroy();
	}

	/**
	 * Refreshes the user data every 2 seconds until the activity is paused,
	 * then finishes the activity.
	 * */
	private class finishload extends AsyncTask<String, String, String> {

		/**
		 * marks the task as running
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground starts.
			bLock = true;
		}

		@Override
		protected String doInBackground(String... f_url) {
			// Every 2 seconds it calls getMyDataFor until the activity is paused. If bPause is
			// already true from an earlier pause, the loop body never runs, and the screen
			// finishes at once.
			while (!bPause) {
				// Timings
				try {
					Thread.sleep(2000);
					// server thread
					WePraySystem.getMyDataFor();
				} catch (InterruptedException e) {
					// An interrupt only skips that tick's call; the loop continues while bPause is
					// false.
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		/***
		 * 当完成后台的任务时我们则执行的这个。
		 **/
		@Override
		protected void onPostExecute(String file_url) {
			bLock = false;
			// Runs on the main thread after the loop ends; finish() also clears bLockPay.
			WXPayEntryActivity.this.finish();
		}

	}

}
