package com.talriro.general.libsUi.mingle.sweetpick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows a blurred picture of the parent behind the sheet. The picture is taken at a quarter of
 * the parent's size and blurred there over radius pixels, then stretched back.
 */
public class BlurEffect extends Effect {

    private static final int SCALE = 4;
    private final float radius;

    public BlurEffect(float radius) {
        this.radius = radius;
    }

    @Override
    void effect(ViewGroup parent, ImageView background) {
        int w = parent.getWidth() / SCALE;
        int h = parent.getHeight() / SCALE;
        // A parent not laid out yet has nothing to picture.
        if (w == 0 || h == 0)
            return;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        parent.draw(canvas);

        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.round(radius);
        blurPass(pixels, w, h, r, true);
        blurPass(pixels, w, h, r, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setImageBitmap(bitmap);
    }

    /**
     * One box-blur pass along the rows (horizontal) or the columns: each channel becomes the mean
     * of the 2r+1 pixels around it, the edge pixels repeated past the border.
     */
    private static void blurPass(int[] pixels, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int n = 2 * r + 1;
        int[] line = new int[len];

        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * w : l;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int c = pixels[start + Math.min(Math.max(k, 0), len - 1) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                line[i] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
                int in = pixels[start + Math.min(i + r + 1, len - 1) * step];
                int out = pixels[start + Math.max(i - r, 0) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
            for (int i = 0; i < len; i++)
                pixels[start + i * step] = line[i];
        }
    }
}
