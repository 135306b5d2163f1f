/*
 * Sends the user to the page that a tapped ad item points to. switchIntent first reports the click
 * with a POST request, then picks a branch by the item's intentType. Each branch may set shared
 * WePraySystem state and then broadcasts a PAGE intent whose int "page" extra is a WePrayItemPage
 * value. Types that match no branch only report the click. getTemple and updateClick each use a
 * queue from WePraySystem and stop it in both the success and the error listener.
 */
package com.talriro.general.finalItem;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayAdItem;
import com.talriro.general.item.WePrayTempleItem;
import com.talriro.general.request.WeprayStringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WePrayAdIntent implements WeprayStringRequest {
    private static Context context;
    /**
     * Intent type codes compared with WePrayAdItem.getIntentType(). Main pages use whole
     * thousands, and a specific target adds a small offset to its page's code.
     */
    public static final int TEMPLE_MAIN = 2000;
    public static final int SHOP_MAIN = 4000;
    public static final int PRAY_MAIN = 1000;
    public static final int MONEY_MAIN = 3000;
    public static final int ISSUE_MAIN = 9000;
    public static final int FATE_MAIN = 5000;
    public static final int WALL_MAIN = 6000;
    public static final int MY_MAIN = 7000;
    public static final int TEMPLE_ID = 2001;
    public static final int TEMPLE_ID_ISSUE= 2010;
    public static final int SHOP_ID = 4001;
    /**
     * The branch order matters, because intentType 1000 must be caught before the 1001–1099 range.
     * Negative values and unlisted codes such as 1100 or 2010 open no page.
     */
    public static void switchIntent(Context c, WePrayAdItem item) {
        context = c;
        // The click is reported before routing, so it is counted even when no branch matches.
        updateClick(item.getId());
        // Any code from 0 to 999 opens the web ad page.
        if (item.getIntentType() < 1000 && item.getIntentType() >= 0){
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.WEBAD.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == PRAY_MAIN){
            WePraySystem.setiPrayTypeInit();
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.PRAY.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() > 1000 && item.getIntentType() < 1100){
            WePraySystem.setiPrayOnlyType(item.getIntentType()-1000);
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.PRAY.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == TEMPLE_MAIN){
            // The temple detail id is cleared so that the temple page opens on its list and not on
            // an earlier detail.
            WePraySystem.setTempleDetailId("");
            WePraySystem.setTempleAdInit();
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.TEMPLE.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == TEMPLE_ID){
            WePraySystem.setTempleDetailId("");
            int temp = 0;
            try {
                // intentContent should hold a numeric temple id, such as "37", which gives
                // setTempleAd(2001, 37). Empty or non-numeric content leaves temp at 0 and falls
                // back to setTempleAdInit.
                temp = Integer.parseInt(item.getIntentContent());
            }catch (Exception e){}
            if (temp != 0)
                WePraySystem.setTempleAd(TEMPLE_ID, temp);
            else
                WePraySystem.setTempleAdInit();
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.TEMPLE.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == ISSUE_MAIN){
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.ISSUE.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == MONEY_MAIN){
            WePraySystem.setMoneyPageInit();
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.MONEY.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == FATE_MAIN){
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            // Only an active fate profile (status 2) opens the fate page; any other status opens
            // the loading page, which routes it.
            if (WePraySystem.getMyWePrayUserItem().getFateStatus() != 2)
                intent.putExtra("page", WePrayItemPage.FATELOADING.getValue());
            else
                intent.putExtra("page", WePrayItemPage.FATE.getValue());

            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == SHOP_MAIN){
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.SHOP.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == WALL_MAIN){
            WePraySystem.setWallDetailinit();
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.WALL.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == MY_MAIN){
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.MY.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }else if (item.getIntentType() == SHOP_ID) {
            int temp = 0;
            try {
                // A shop id of 0 or an unparsable one leaves the shop id unset, but the shop page
                // still opens.
                temp = Integer.parseInt(item.getIntentContent());
            }catch (Exception e){}
            if (temp != 0)
                WePraySystem.setShopId(temp, 0);
            Intent intent = new Intent(WePrayBroadcast.PAGE);
            intent.putExtra("page", WePrayItemPage.SHOP.getValue());
            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
        }
    }

    /**
     * Fetches temple info for the id in intentContent; unparsable content sends id 0. On status
     * 200, every element of the "item" array is fed into one WePrayTempleItem. The pray type is
     * intentType minus 1200, so 1203 gives type 3, and then the pray page opens.
     */
    private static void getTemple(final WePrayAdItem item){
        int id = 0;
        try {
            id = Integer.parseInt(item.getIntentContent());
        }catch (Exception e){}
        final RequestQueue queue = WePraySystem.getRequestQueue();
        getTempleRequest request = new getTempleRequest(id, Request.Method.POST,
                WePrayUrl.GET_TEMPLE_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body skips parsing, but the queue is still stopped below.
                if (!response.isEmpty() && response.length() != 0){
                    try {
                        JSONObject obj = new JSONObject(response);
                        int status = Integer.parseInt(obj.getString("status"));
                        // "data" is read before the status check, so a body without it is dropped
                        // through the JSONException handler whatever its status.
                        JSONObject dataObject = obj.getJSONObject("data");
                        if (status == 200){
                            JSONArray jsonArray = dataObject.getJSONArray("item");
                            WePrayTempleItem wePrayTempleItem = new WePrayTempleItem();
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                wePrayTempleItem.setAllInfoToArray(jsonObject);
                            }
                            WePraySystem.setiPrayTypeAndTemple(item.getIntentType()-1200, wePrayTempleItem);
                            Intent intent = new Intent(WePrayBroadcast.PAGE);
                            intent.putExtra("page", WePrayItemPage.PRAY.getValue());
                            WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The queue is stopped after every response, and also on error, so each call's
                // queue handles only this one request.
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
     * Posts the ad id to the click-update endpoint. The response is parsed but its values are
     * discarded, so the only visible effect is a logged stack trace when the JSON is malformed.
     */
    private static void updateClick(String id){
        final RequestQueue queue = WePraySystem.getRequestQueue();
        updateAdCpRequest request = new updateAdCpRequest(id,
                Request.Method.POST, WePrayUrl.UPDDATE_AD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty() && response.length() != 0){
                            try {
                                JSONObject obj = new JSONObject(response);
                                Integer.parseInt(obj.getString("status"));
                                obj.getJSONObject("data");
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
        }
        );
        WePraySystem.sendRequestQueue(queue, request);
    }
}
