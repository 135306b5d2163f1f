package com.talriro.wepray.wxapi.wechat;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

/**
 * Helpers for the WeChat unified order: the nonce and the reply of the order call.
 */
public final class ResourceUtil {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	private ResourceUtil() {
	}

	/**
	 * length random letters and digits.
	 */
	public static String createRandomString(int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return builder.toString();
	}

	/**
	 * Reads the order reply, e.g. {@code <xml><return_code>SUCCESS</return_code>
	 * <prepay_id>wx20...</prepay_id></xml>}. Tags missing from the reply stay null, and so does
	 * everything after a malformed part.
	 */
	public static OrderResult parseXml(InputStream inputStream) {
		OrderResult result = new OrderResult();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("return_code".equals(name)) {
					result.setReturnCode(parser.nextText());
				} else if ("return_msg".equals(name)) {
					result.setReturnMsg(parser.nextText());
				} else if ("result_code".equals(name)) {
					result.setResultCode(parser.nextText());
				} else if ("err_code_des".equals(name)) {
					result.setErrorDesc(parser.nextText());
				} else if ("prepay_id".equals(name)) {
					result.setPrepayId(parser.nextText());
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
