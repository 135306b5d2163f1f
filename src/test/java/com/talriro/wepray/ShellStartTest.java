/*
 * Starts MainActivity with nobody signed in and checks the first-start path: the splash, then the
 * four intro pages ending in a Start button to home, and the offline dialog with Retry and Exit.
 * The splash may route away before launch() returns, so its contents are captured by lifecycle
 * callbacks registered on the application before the launch. Callbacks is an adapter with empty
 * methods, so only onActivityCreated needs overriding. The offline test swaps the
 * ConnectivityManager's active network to null and back.
 */
package com.talriro.wepray;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.talriro.general.WePraySystem;

import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 2 of the shell: the splash (LOGO) and the intro pages (LOGO_WEB) of a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    @Test
    public void splashPlaysItsClipThenShowsTheIntroPages() {
        // the splash routes after 2 s of real time, maybe before launch returns: seen as its view is made
        final List<String> splash = new ArrayList<>();
        // Registered before the host is made, so the first activity's creation is seen. The false
        // passed below limits the fragment callbacks to that activity's own fragments.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Callbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle saved) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                        new FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle saved) {
                                // Only the first fragment view, the splash, is recorded. Later
                                // fragments find the list filled and are ignored.
                                if (splash.isEmpty()) {
                                    splash.add(shadowOf(AppHost.first(v, VideoView.class)).getVideoURIString());
                                    splash.add(String.valueOf(AppHost.first(v, ProgressBar.class) != null));
                                    // The splash's last child is read as its loading label.
                                    splash.add(((TextView) ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1)).getText().toString());
                                }
                            }
                        }, false);
            }
        });
        AppHost host = new AppHost();
        MainActivity activity = host.launch(null);
        host.run(25000);
        // The clip's uri ends with the raw resource the splash plays.
        assertTrue(splash.get(0).endsWith("/raw/login_bg"));
        // Entries 1 and 2 hold "progress bar present" and the label text.
        assertEquals(Arrays.asList("true", "Loading..."), splash.subList(1, 3));
        assertEquals(WePrayItemPage.LOGO_WEB.getValue(), activity.wePrayViewController.getNowFragment());
        // the pray types were fetched on the way
        assertTrue(WePraySystem.getPrayIcon());
    }

    @Test
    public void introPagesEndWithTheStartButtonToHome() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch(null);
        host.run(25000);
        ViewPager pager = AppHost.first(activity.getWindow().getDecorView(), ViewPager.class);
        // Four intro pages, with one dot per page.
        assertEquals(4, pager.getAdapter().getCount());
        SmartTabLayout dots = AppHost.first(activity.getWindow().getDecorView(), SmartTabLayout.class);
        assertEquals(4, dots.getViewArray().size());
        // The Start button is absent until the last page is shown.
        assertTrue(AppHost.find(activity, "Start") == null);

        // Index 3 is the last of the four pages.
        pager.setCurrentItem(3);
        host.run(500);
        host.click(activity, "Start");
        host.run(5000);
        assertEquals(WePrayItemPage.HOME.getValue(), activity.wePrayViewController.getNowFragment());
        assertTrue(AppHost.texts(activity).contains("Popular temples"));
    }

    @Test
    public void offlineSplashAsksForWifiUntilOnlineThenRetryOpensHome() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept here so it can be restored later in the test.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost host = new AppHost();
        MainActivity activity = host.launch(null);
        host.run(25000);
        assertTrue(AppHost.texts(activity).contains("No connection"));

        host.click(activity, "Retry");
        // Retry while still offline leaves the dialog up.
        assertTrue(AppHost.texts(activity).contains("No connection"));

        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The network comes back, and the run before Retry lets the app notice it.
        host.run(5000);
        host.click(activity, "Retry");
        host.run(5000);
        assertEquals(WePrayItemPage.HOME.getValue(), activity.wePrayViewController.getNowFragment());

        shadowOf(cm).setActiveNetworkInfo(null);
        // A second launch while offline offers Exit, which finishes that activity.
        MainActivity second = host.launch(null);
        host.run(25000);
        host.click(second, "Exit");
        assertTrue(second.isFinishing());

        // a splash left before its delay is up builds no dialog on the activity that is gone
        host.launch(null);
        // The activity is destroyed before the splash delay runs out. The following run passes
        // only if the late route builds nothing on the destroyed activity.
        host.controller.pause().stop().destroy();
        host.run(25000);
    }

    /** Activity callbacks with nothing to do but the one overridden. */
    abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle saved) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
