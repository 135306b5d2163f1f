/*
 * Gives every app fragment one shared way to ask the host for navigation, app exit, camera, album
 * and sharing. Each request becomes an Intent with a fixed action string and extras, sent through
 * the broadcast manager from WePraySystem, so the fragment never calls the activity directly.
 * Subclasses supply getPage, setKeyBack and setCameraChange. On detach the child fragment manager
 * is cleared by reflection. On destroy a background Clean task deletes the cache and asks for
 * garbage collection.
 */
package com.talriro.general.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.talriro.general.BroadcastIntent;
import com.talriro.general.WePraySystem;

import java.lang.reflect.Field;

/*
 *  Fragment 基类
 *
 *  Base fragment that sends page, camera, album and share requests as local broadcasts
 */
@SuppressWarnings("deprecation")
public abstract class WePrayFragment extends Fragment implements WePrayFragmentInterface, WePrayCameraStorage, BroadcastIntent {

    @Override
    public void gotoPage(int page) {
        // The receiver must read the int extra under the key "page". Callers pass a WePrayItemPage
        // code, so HOME gives 2.
        Intent intent = new Intent("PAGE_CONTROL");
        intent.putExtra("page", page);
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
    }


    @Override
    public void finishApp() {
        Intent intent = new Intent("FINISH_APP");
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
    }

    @Override
    public void openCamera(int type) {
        Intent intent = new Intent("OPEN_CAMERA");
        intent.putExtra("image", type);
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
    }

    @Override
    public void openAlbum(int type) {
        Intent intent = new Intent("OPEN_DCIM");
        intent.putExtra("image", type);
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
    }

    @Override
    public void getGps() {
    }

    @Override
    public void Share(String url, String title, String subject, int shareType, int logoType) {
        Intent intent = new Intent("SHARE");
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("subject", subject);
        intent.putExtra("shareType", shareType);
        intent.putExtra("logoType", logoType);
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
    }


    /**
     * Inner non-static task, so it also holds a reference to the enclosing fragment while it runs.
     */
    public class Clean extends AsyncTask<String, Integer, String> {

        private Context context;

        public Clean(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {

            try {
                // Waits half a second before deleting. An interrupted sleep only prints the trace,
                // and deletion still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            WePraySystem.deleteCache(context);

            // Runs pending finalizers first, so objects released by them can be reclaimed by the
            // gc request that follows.
            System.runFinalization();
            Runtime.getRuntime().gc();

            return null;

        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the child fragment manager so a re-attached fragment starts with a fresh one
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity is read at destroy time and handed to the task, which uses it only for
        // WePraySystem.deleteCache.
        new Clean(getActivity()).execute();
    }
}
