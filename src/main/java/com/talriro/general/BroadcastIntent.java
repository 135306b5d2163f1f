/*
 * Declares host callbacks for switching pages, sharing content, requesting GPS, closing the app,
 * and opening the camera or album.
 */
package com.talriro.general;

public interface BroadcastIntent {
    void gotoPage(int page);
    void Share(String url,String title,String content,int w,int h);
    void getGps();
    void finishApp();
    void openCamera(int fragment_camera);
    void openAlbum(int fragment_camera);

}
