package com.talriro.wepraymy;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My coupons, opened from the My page: the ones still to use and the used ones.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {

    @Test
    public void myCoupons() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("ann");
        // ann got the welcome coupons earlier and paid a prayer with the "50 off" one
        host.server.call("app_function_general/getMyCoupon", Collections.singletonMap("userInfoId", String.valueOf(me)));
        JSONObject held = host.server.store.find("userCoupon", "couponId", "52");
        held.put("couponUseStatus", "1");
        MainActivity activity = host.launch(null);
        host.run(8000);
        host.click(activity, "Me");
        host.run(1000);

        host.js(AppHost.webViews(activity).get(0), "loadPage", "app_coupon", "", "");
        host.waitFor(activity, "New member 10% off");
        List<String> texts = AppHost.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("10% off", "Welcome", "0.0 to 1000.0 yuan orders")));
        host.click(activity, "Unavailable");
        // each list holds its own coupons: every title once
        texts = AppHost.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("50 off over 300", "¥50.0 off")));
        assertEquals(1, Collections.frequency(texts, "New member 10% off"));
        assertEquals(1, Collections.frequency(texts, "50 off over 300"));
    }
}
