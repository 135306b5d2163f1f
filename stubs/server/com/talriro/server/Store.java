package com.talriro.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The backend replacement's state, in memory: the catalogue a real backend holds before any user
 * acts (seed.json), the files it serves (files/ beside it, then uploaded ones), and what the app
 * posts, kept by the endpoint classes in the tables below. Rows are stored in the JSON shape the
 * app parses (strings), plus a few keys of the server's own.
 * Catalogue: user (the full user record, plus unionId, openId, phoneCode), prayType, ad (plus
 * position: viewPager, viewPagerCustom, headTitle, headTitleImage), temple, product, greeting,
 * coupon, friendsPrice, moneyPrize, question, notifyHour, prayOrder, wechatUser (WeChat's own
 * accounts: code, nickname, sex, headimgurl), appVersion.
 * Kept from requests: notification (plus notifyStatus 0 pending, 1 delivered), sms, realName,
 * crashLog, wallNotice, adClick, shopOrder, moneyOrder, friendsOrder, wechatToken, wechatPrepay.
 * Orders carry orderStatus, the pay state chk_order_is_pay answers ("0" unpaid).
 */
public final class Store {

    public final JSONObject seed;
    private final File filesDir;
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Tables by name, each rows of JSON objects, e.g. "user", "order". */
    private final Map<String, JSONArray> tables = new HashMap<>();
    private int nextId = 1000;

    Store(String seedFile) throws Exception {
        File file = new File(seedFile);
        seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        filesDir = new File(file.getParentFile(), "files");
        for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
            String name = names.next();
            tables.put(name, new JSONArray(seed.getJSONArray(name).toString()));
        }
    }

    /** A fresh id, higher than any in the seed. */
    public int newId() {
        return ++nextId;
    }

    public JSONArray table(String name) {
        JSONArray rows = tables.get(name);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row of a table whose key has the given value (compared as text), or null. */
    public JSONObject find(String table, String key, Object value) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && String.valueOf(value).equals(row.optString(key, null))) {
                return row;
            }
        }
        return null;
    }

    /** A fresh order id: prefix, time and a fresh id, at most 32 characters as WeChat Pay takes. */
    public String orderId(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + newId();
    }

    public void putFile(String path, byte[] data) {
        uploads.put(path, data);
    }

    /**
     * A file served by path below the router, e.g. "wepray_img/app_need/x.png", or null. The small,
     * middle and large sizes the app asks for ("img" written "img_s", "img_m", "img_l") are served
     * from the one stored picture.
     */
    byte[] file(String path) throws Exception {
        byte[] data = uploads.get(path);
        if (data == null) {
            File f = new File(filesDir, path);
            data = f.isFile() && f.getCanonicalPath().startsWith(filesDir.getCanonicalPath()) ? Files.readAllBytes(f.toPath()) : null;
        }
        String whole = path.replaceFirst("img_[sml](?=[^/]*$)", "img");
        return data != null || whole.equals(path) ? data : file(whole);
    }
}
