/*
 * Declares the callback through which a fragment receives a camera bitmap.
 */
package com.talriro.general.fragment;

import android.graphics.Bitmap;

interface WePrayCameraStorage {
    public void setCameraChange(Bitmap bitmap);
}
