/*
 * Scans QR codes with the camera view, hands the decoded text back to the app through a local
 * broadcast, then closes itself with a slide animation. The camera is started in onResume and
 * stopped in onPause, and each of these is paired with an analytics session call.
 */
package com.talriro.wepray;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.WePraySystem;

public class DecoderActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener {
    private QRCodeReaderView qrCodeReaderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WePraySystem.setActivity(this);
        setContentView(R.layout.activity_decoder);

        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        // Refocuses every 4000 ms, that is every four seconds.
        qrCodeReaderView.setAutofocusInterval(4000L);
        qrCodeReaderView.setTorchEnabled(true);
        qrCodeReaderView.setFrontCamera();
        qrCodeReaderView.setBackCamera();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // 这里是添加返回后的处理
        Intent intent = new Intent("QRCODE_RESULT");
        intent.putExtra("result", text);  //QRCODE_RESULT  获取结果
        // Receivers listening for the QRCODE_RESULT action read the decoded text from the result
        // extra.
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);

        finish();
    }

    public void finish() {
        super.finish();
        // Must follow super.finish() so this exit animation replaces the default one.
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and stopped in onPause so the camera is held only while this screen is in
        // front.
        qrCodeReaderView.startCamera();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        qrCodeReaderView.stopCamera();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
