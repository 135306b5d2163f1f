/*
 * Checks, under Robolectric, the picture request that a product's service page makes.
 * askForPicture signs in, opens product 31's service page and calls its serviceIntentToCamera
 * bridge. Each test then answers the activity-for-result the app started. The camera test fakes a
 * 40 x 20 photo at the EXTRA_OUTPUT uri, rotates it in the CropImageView and decodes the JPEG that
 * the app returns to web view 6 through a javascript: URL. The album test feeds plain text as the
 * picked file and checks that no cropper appears and that the stream was closed.
 */
package com.talriro.wepray;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.talriro.general.fragment.WePrayItemPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking a photo for a page and cropping it square: the shop's service page asks for a picture,
 * the camera app writes it where the app asked, the crop overlay opens, rotates, and OK hands
 * the square to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCropTest {

    @Test
    public void cameraPhotoCroppedRotatedAndHandedToThePage() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = askForPicture(host);
        host.click(main, "Take a photo");

        // the camera app writes a 40 x 20 photo to the picture the app made for it
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(out);
        // The hint makes BitmapFactory report 40 x 20 for this uri without real pixels. It has to
        // be registered before receiveResult, so that the app's decode sees it.
        ShadowBitmapFactory.provideWidthAndHeightHints(out, 40, 20);
        // The result data is null, as it is from a camera app that wrote to EXTRA_OUTPUT. The app
        // can find the photo only through the uri it handed out.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        host.run(500);

        CropImageView crop = AppHost.first(main.getWindow().getDecorView(), CropImageView.class);
        assertTrue("crop overlay shown", crop != null && crop.isShown());
        // Before rotation the bitmap is shown as captured, landscape and 40 wide.
        assertEquals(40, shown(crop).getWidth());
        host.click(main, "Rotate left");
        // A left rotation swaps the sides, so 40 x 20 becomes 20 wide and 40 high.
        assertEquals(20, shown(crop).getWidth());
        assertEquals(40, shown(crop).getHeight());
        host.click(main, "Use photo");
        assertTrue(!crop.isShown());
        List<WebView> webs = AppHost.webViews(main);
        // await polls until web view 6 receives the return call, because encoding and sending may
        // finish after the click returns.
        host.await(() -> shadowOf(webs.get(6)).getLastLoadedUrl().startsWith("javascript:appReturnImgToService("));
        String call = shadowOf(webs.get(6)).getLastLoadedUrl();
        // The trailing '4' and 'SN7' are the two arguments passed to serviceIntentToCamera in
        // askForPicture, handed back with the image.
        assertTrue(call, call.startsWith("javascript:appReturnImgToService('") && call.endsWith("','4','SN7')"));
        // The Base64 text lies between the first quote and the first "','". For
        // "javascript:f('QUJD','4','SN7')" the substring is QUJD.
        byte[] jpeg = Base64.decode(call.substring(call.indexOf('\'') + 1, call.indexOf("','")), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The sent square is 900 x 900 although the rotated source was only 20 x 40, so the crop
        // is scaled to that fixed size.
        assertEquals(900, sent.getWidth());
        assertEquals(900, sent.getHeight());
    }

    @Test
    public void albumFileThatIsNoPictureOpensNoCropper() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = askForPicture(host);
        host.click(main, "Choose from album");

        // the user picks a text file in the album's chooser; as on a phone, it decodes to no picture
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The album path starts a chooser rather than a direct pick intent.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Uri notes = Uri.parse("content://media/external/file/77");
        // A one-element array lets the anonymous stream's close() set a flag that the test reads
        // afterwards.
        boolean[] closed = {false};
        // registerInputStream makes openInputStream on the notes uri return these bytes.
        shadowOf(main.getContentResolver()).registerInputStream(notes, new ByteArrayInputStream("just some notes".getBytes()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(notes));
        host.run(500);

        // A failed decode must leave the activity running.
        assertFalse(main.isFinishing());
        assertNull("no crop overlay", AppHost.first(main.getWindow().getDecorView(), CropImageView.class));
        assertTrue("picked file closed", closed[0]);
        host.close();
    }

    /** Cora on the shop's service page for product 31, which asks her for a picture. */
    private static MainActivity askForPicture(AppHost host) throws Exception {
        host.login("cora");
        MainActivity main = host.launch(null);
        // The shell has to reach HOME before page() switches to the shop, so the shop opens on a
        // started shell.
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        host.page(WePrayItemPage.SHOP.getValue());
        List<WebView> webs = AppHost.webViews(main);
        // The first web view is the shop's own. shopToProductDetail with "31" opens that product,
        // and the 2500 ms run gives its detail page time to load.
        host.js(webs.get(0), "shopToProductDetail", "31");
        host.run(2500);
        // Indexes 5 and 6 point at web views made by the steps before. The service page's view at
        // index 6 is the one the camera test later reads the reply from.
        host.js(webs.get(5), "loadPage", "service", "service.html?pId=31", "");
        host.js(webs.get(6), "serviceIntentToCamera", "4", "SN7");
        return main;
    }

    /**
     * Treats the first ImageView inside the crop view as the displayed image and returns its
     * bitmap. The cast requires that drawable to be a BitmapDrawable.
     */
    private static Bitmap shown(CropImageView crop) {
        return ((BitmapDrawable) AppHost.first(crop, ImageView.class).getDrawable()).getBitmap();
    }
}
