/*
 * Sends a prayer order to a server as a Volley form request. The nested request class stores every
 * order field in its constructor. Volley later calls getParams to build the form body, so the user
 * item is read then, not when the request is built. Numeric flags and the account id are turned
 * into strings, because the form map holds only strings.
 */
package com.talriro.wepraypray;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.talriro.general.item.WePrayUserItem;

import java.util.HashMap;
import java.util.Map;

public interface PrayStringRequest {
    /**
     * Volley request carrying one prayer order. The caller chooses the HTTP method and URL, and
     * the listeners receive the raw response string.
     */
    class addPrayOrderRequest extends StringRequest {
        /**
         * Only its nickname and account id are used, and both are read in getParams rather than
         * here.
         */
        WePrayUserItem my;
        String categoryId;
        String templeId;
        String prayItemid;
        String giftId;
        String giftName;
        String giftNum;
        String giftPrice;
        String giftTotalPrice;
        String content;
        String headerUrl ;
        /**
         * Sent as the "public" parameter, as its decimal string.
         */
        int iPublic;
        String targetArray;
        String couponTotalPrice;
        String couponId;
        String couponCard;
        /**
         * Sent as the "haveCoupon" parameter, as its decimal string.
         */
        int haveCoupon;

        public addPrayOrderRequest(WePrayUserItem my, String categoryId, String templeId, String prayItemid,
                                   String giftId, String giftName, String giftNum, String giftPrice,
                                   String giftTotalPrice, String content,
                                   String targetArray, String headerUrl, int iPublic,
                                   String couponTotalPrice,
                                   String couponId, String couponCard, int haveCoupon,
                                   int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.my = my;
            this.categoryId = categoryId;
            this.templeId = templeId;
            this.prayItemid = prayItemid;
            this.giftId = giftId;
            this.giftName = giftName;
            this.giftNum = giftNum;
            this.giftPrice = giftPrice;
            this.giftTotalPrice = giftTotalPrice;
            this.content = content;
            this.headerUrl = headerUrl;
            this.iPublic = iPublic;
            this.targetArray = targetArray;
            this.couponTotalPrice = couponTotalPrice;
            this.couponId = couponId;
            this.couponCard = couponCard;
            this.haveCoupon = haveCoupon;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // A new map is built on every call, so the form always reflects the fields' current
            // values.
            Map<String, String> params = new HashMap<>();
            params.put("prayCategoryid", categoryId);
            params.put("templeid", templeId);
            // The user item is dereferenced here, so a null user makes building the body throw a
            // NullPointerException.
            params.put("prayMan", my.getNickName());
            // Concatenating with an empty string turns the id into text, for example 42 becomes
            // "42".
            params.put("prayManId", my.getAccountId() + "");
            params.put("prayItemid", prayItemid);
            // The gift fields go out under product names: pid, productName, qty, price and total.
            params.put("pid", giftId);
            params.put("productName", giftName);
            params.put("qty", giftNum);
            params.put("price", giftPrice);
            params.put("total", giftTotalPrice);
            params.put("content", content);
            // The header URL field is sent under the key "targetUrl", not under its own name.
            params.put("targetUrl", headerUrl);
            params.put("public", iPublic +"");
            params.put("targetArray", targetArray);
            params.put("couponTotalPrice", couponTotalPrice);
            params.put("couponId", couponId);
            params.put("couponCard", couponCard);
            params.put("haveCoupon", haveCoupon +"");
            return params;
        }
    }
}
