/*
 * Shows a prayer notification as a full-screen dialog activity. It fills its container with a
 * PrayNotificationDialog, copies five string extras from the launching intent into it, and
 * finishes when the dialog reports an exit. Any extra that is absent from the intent arrives as
 * null.
 */
package com.talriro.wepray;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;

public class PrayDialogActivity extends Activity {
    FrameLayout fragmentMain;
    PrayNotificationDialog prayNotificationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pray_dialog);
        fragmentMain=(FrameLayout)findViewById(R.id.wepray_pray_dialog);

        prayNotificationDialog=new PrayNotificationDialog(this);
        fragmentMain.addView(prayNotificationDialog);

        Intent intent=getIntent();
        String orderId = intent.getStringExtra("orderId");
        String userInfoId = intent.getStringExtra("userInfoId");
        String userHeadimgUrl = intent.getStringExtra("userHeadimgUrl");
        String userNickname = intent.getStringExtra("userNickname");
        String content = intent.getStringExtra("content");

        // The argument order differs from the extraction order above: order id, nickname, content,
        // user id, then image URL.
        prayNotificationDialog.setOrder(orderId, userNickname, content, userInfoId, userHeadimgUrl);

        prayNotificationDialog.setOnChangeListener(new PrayNotificationDialog.OnChangeListener() {
            @Override
            public void onExit() {
                // Each tap the dialog handles ends here, closing the activity with the scale-out
                // animation.
                finish();
            }
        });
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_dialog_out, R.anim.no_move);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
