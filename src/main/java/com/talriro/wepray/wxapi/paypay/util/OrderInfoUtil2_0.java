package com.talriro.wepray.wxapi.paypay.util;

import android.util.Base64;

import com.talriro.general.item.OrderPayItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the signed order string of an app payment ("alipay.trade.app.pay", RSA2 keys).
 */
public class OrderInfoUtil2_0 {

	/**
	 * The order's parameters: the app, the payment method, the time, where the payment server
	 * reports back, and in biz_content the order id, amount in yuan (two decimals) and product.
	 */
	public static Map<String, String> buildOrderParamMap(String appId, OrderPayItem item, String notifyUrl) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("app_id", appId);
		params.put("biz_content", buildBizContent(item));
		params.put("charset", "utf-8");
		params.put("method", "alipay.trade.app.pay");
		params.put("notify_url", notifyUrl);
		params.put("sign_type", "RSA2");
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		params.put("version", "1.0");
		return params;
	}

	private static String buildBizContent(OrderPayItem item) {
		JSONObject biz = new JSONObject();
		try {
			biz.put("timeout_express", "30m");
			biz.put("product_code", "QUICK_MSECURITY_PAY");
			biz.put("total_amount", String.format(Locale.US, "%.2f", item.getPayTotalPrice()));
			biz.put("subject", item.getProductName());
			biz.put("out_trade_no", item.getOrderId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return biz.toString();
	}

	/**
	 * key=value pairs joined by "&", values URL-encoded.
	 */
	public static String buildOrderParam(Map<String, String> map) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(entry.getKey()).append("=").append(encode(entry.getValue()));
		}
		return builder.toString();
	}

	/**
	 * "sign=" and the URL-encoded signature of the pairs sorted by key (values as they are),
	 * SHA256withRSA when rsa2, else SHA1withRSA, with the Base64 PKCS#8 private key. A key that
	 * cannot be read or used gives an empty signature, which the pay service refuses, so the
	 * payment ends as not paid.
	 */
	public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key : keys) {
			if (content.length() > 0) {
				content.append("&");
			}
			content.append(key).append("=").append(map.get(key));
		}

		String sign = "";
		try {
			PrivateKey privateKey = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
			signature.initSign(privateKey);
			signature.update(content.toString().getBytes("UTF-8"));
			sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "sign=" + encode(sign);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}
}
