package com.talriro.general.weprayUi;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talriro.general.item.WePrayCouponItem;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The coupon picker as the pray page drives it: an order's total, people, temple and prayer
 * type decide which of the user's coupons apply and the price with the default one.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponPickerTest {

    private final List<WePrayCouponItem> chosen = new ArrayList<>();
    private int usable = -1;
    /** The price with the default coupon, as the pray page reads it when told. */
    private double initTotal;

    @Test
    public void pickCouponForAnOrder() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = openPicker(host);

        // 10% off 100 applies by default; "50 off over 300" does not
        assertEquals(1, usable);
        assertEquals(90.0, initTotal, 0.001);
        assertTrue(AppHost.texts(activity).contains("Not valid for this order"));
        host.click(activity, "50 off over 300");
        host.click(activity, "Choose a coupon");
        assertEquals(51, chosen.get(1).getCouponId());
    }

    /** On a device whose locale writes decimals with a comma the default coupon still prices the order. */
    @Test
    public void pickCouponUnderACommaLocale() throws Exception {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            openPicker(new AppHost());

            assertEquals(1, usable);
            assertEquals(90.0, initTotal, 0.001);
        } finally {
            Locale.setDefault(old);
        }
    }

    /** Ann's coupon picker for a 100.00 order at temple 21, shown once its coupons have loaded. */
    private MainActivity openPicker(AppHost host) throws Exception {
        host.login("ann");
        MainActivity activity = host.launch(null);
        host.run(8000);
        CouponStructure picker = new CouponStructure(activity);
        picker.setCoupinType(1000);
        picker.setOnChangeListener(new CouponStructure.OnChangeListener() {
            public void OnBack() {
            }

            public void OnSelect(WePrayCouponItem item) {
                chosen.add(item);
            }

            public void OnSelectInit(WePrayCouponItem item) {
                chosen.add(item);
                initTotal = item.getNewTotalPrice();
            }

            public void updateCard(int num) {
                usable = num;
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(picker);
        picker.startGetCoupon(100.0, 1, 21, 1);
        host.waitFor(activity, "New member 10% off");
        return activity;
    }

    /** A card rebound from a usable coupon to one that is not must not stay selectable. */
    @Test
    public void recycledCardOfAnUnusableCoupon() {
        ArrayList<WePrayCouponItem> items = new ArrayList<>();
        for (boolean canUse : new boolean[]{true, false}) {
            WePrayCouponItem item = new WePrayCouponItem();
            item.setId(items.size() + 1);
            item.setCouponAllProduct(1);
            item.setCanUse(canUse);
            item.setCouponDeduction(canUse ? "{\"word\":\"Welcome\"}" : "{}");
            items.add(item);
        }
        CouponListAdapter adapter = new CouponListAdapter(org.robolectric.RuntimeEnvironment.getApplication(), items, 100.0, 1, 375);
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnViewItemClickListener(new CouponListAdapter.OnItemClickListener() {
            public void onViewItemClick(android.view.View v, int position) {
                clicked.add(position);
            }
        });
        CouponListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(org.robolectric.RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.mArea.performClick();
        assertTrue(clicked.isEmpty());
        assertEquals("", holder.mWord.getText().toString());
    }
}
