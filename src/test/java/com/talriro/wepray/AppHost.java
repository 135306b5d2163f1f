package com.talriro.wepray;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.server.WePrayServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, shared by the start and the tests: starts the backend replacement,
 * lets the user grant the permissions the app asks for, launches MainActivity, runs the services
 * the app starts or binds (Robolectric only records those calls) and lets the main looper run.
 */
public final class AppHost {

    public final WePrayServer server = WePrayServer.start();
    public ActivityController<MainActivity> controller;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * A user who signed in earlier: registered on the backend through WeChat and a bound phone,
     * the login kept by the app as its own sign-in keeps it. Returns the user's id.
     */
    public int login(String nickname) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("unionId", "u-" + nickname);
        p.put("openId", "o-" + nickname);
        p.put("userFateNickname", nickname);
        p.put("userGender", "1");
        JSONObject user = ((JSONObject) server.call("app_function_register/registerByOpenId", p))
                .getJSONObject("data").getJSONArray("item").getJSONObject(0);
        p.put("userInfoId", user.getString("userInfoId"));
        p.put("phoneCode", "86");
        p.put("phone", "138" + (10000000 + Integer.parseInt(user.getString("userInfoId"))));
        server.call("app_function_register/callPhoneBind", p);
        JSONArray sms = server.store.table("sms");
        p.put("verificationCode", sms.getJSONObject(sms.length() - 1).getString("code"));
        server.call("app_function_register/bindPhoneToWeChat", p);
        int id = Integer.parseInt(user.getString("userInfoId"));
        WePraySystem.setLogin(true, id);
        return id;
    }

    /** Launches MainActivity with the given extras (none: a plain launcher start). */
    public MainActivity launch(Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        Intent bind = new Intent(app, com.talriro.wepray.service.WePrayNoneService.class);
        ServiceController<? extends Service> none = service(bind);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, com.talriro.wepray.service.WePrayNoneService.class), none.get().onBind(bind));
        Intent intent = new Intent(app, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        startServices();
        return controller.get();
    }

    /** Creates and starts each service the app asked for since the last call. */
    public void startServices() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
            service(started).startCommand(0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        }
        return controller;
    }

    /** Opens a page as the app's own pages do: the PAGE_CONTROL broadcast with its code. */
    public void page(int page) {
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(new Intent("PAGE_CONTROL").putExtra("page", page));
        run(500);
    }

    /**
     * Lets the app run until the condition holds (then a little more), at most 40 s on the clock:
     * the app's waits (splash, loading pages, picture conversion) sleep in real time on worker
     * threads, and the backend answers meanwhile. Whether it holds.
     */
    public boolean await(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 40000; !condition.call() && System.currentTimeMillis() < end; ) {
                run(100);
            }
            run(300);
            return condition.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Awaits the page (its fragment, tagged with the page code) shown; the fragment, or null. */
    public Fragment awaitPage(FragmentActivity activity, int page) {
        final FragmentManager fragments = activity.getSupportFragmentManager();
        final String tag = String.valueOf(page);
        await(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).isResumed());
        return fragments.findFragmentByTag(tag);
    }

    /** Presses the back key on the activity. */
    public void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(500);
    }

    /** The first view of that class under root, shown or not; null if none. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Creates, starts and resumes the activity of that class the app started last (Robolectric
     * only records the start), as the system would; null if the app started none.
     */
    public <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent found = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                found = intent;
            }
        }
        return found == null ? null : Robolectric.buildActivity(type, found).setup();
    }

    /** The activity's web views, in the order they were added (visible or not). */
    public static List<WebView> webViews(Activity activity) {
        List<WebView> webs = new ArrayList<>();
        collectWebs(activity.getWindow().getDecorView(), webs);
        return webs;
    }

    private static void collectWebs(View view, List<WebView> webs) {
        if (view instanceof WebView) {
            webs.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWebs(((ViewGroup) view).getChildAt(i), webs);
            }
        }
    }

    /**
     * Calls a page's bridge method (window.Android.method(args)) as the page's script would, then
     * lets the looper run.
     */
    public void js(WebView web, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
                run(500);
                return;
            }
        }
        throw new AssertionError("no bridge method " + method + " on " + bridge.getClass());
    }

    /** Lets the main looper run for about the given time, the backend's answers arriving meanwhile. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startServices();
        }
    }

    /** Lets the app run until the text is on screen; fails if it never shows. */
    public void waitFor(Activity activity, String text) {
        if (!await(() -> find(activity, text) != null)) {
            throw new AssertionError("never on screen: " + text + " in " + texts(activity));
        }
    }

    /** The texts shown on screen, in the activity and its dialogs, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /** The shown view, in the activity or a dialog, whose text is the given one; null if none. */
    public static TextView find(Activity activity, String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the shown view with the given text (or the nearest clickable parent of it). */
    public void click(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text + " in " + texts(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        run(300);
    }

    /**
     * Answers the album the app opened (OPEN_DCIM) with a small photo, then uses it on the
     * cropper that follows, as the user does.
     */
    public void pickPhoto(Activity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        run(500);
        click(activity, "Use photo");
        run(2000);
    }

    /**
     * Ends the activity, so that its receivers on the app's one local broadcast manager leave
     * before the next test of the class starts the app again.
     */
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            run(500);
        }
    }

    /** Clicks the shown image (an icon without text) drawn from the given drawable resource. */
    public void clickImage(Activity activity, int drawable) {
        ImageView image = image(activity, drawable);
        if (image == null) {
            throw new AssertionError("no image on screen: " + activity.getResources().getResourceName(drawable));
        }
        image.performClick();
        run(300);
    }

    /** The shown image view whose picture is the given drawable, topmost first, or null. */
    public static ImageView image(Activity activity, int drawable) {
        return image(activity.getWindow().getDecorView(), drawable);
    }

    private static ImageView image(View view, int drawable) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                ImageView found = image(((ViewGroup) view).getChildAt(i), drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page last loaded into a web view ("javascript:" calls included). */
    public static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Every URL a web view was asked to load, in order; needs this shadow in the test's
     * {@code @Config(shadows = AppHost.WebLoads.class)} (Robolectric's own keeps only the last).
     */
    public static List<String> urls(WebView web) {
        return ((WebLoads) Shadow.extract(web)).urls;
    }

    /** Robolectric's web view, keeping the URLs loaded. */
    @Implements(WebView.class)
    public static class WebLoads extends ShadowWebView {
        private final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts shown at or below the given view (a page among several), top to bottom. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The shown view at or below the given view whose text is the given one; null if none. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with the given text inside the given view (a page among several). */
    public void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        run(300);
    }

    /** Touches the view down and up, for the buttons that act on touch rather than click. */
    public void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        run(300);
    }

    /** The first shown view of the given class, in the activity or a dialog; null if none. */
    public static <T extends View> T view(Activity activity, Class<T> type) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            T found = view(root, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view of the given class at or below the given view; null if none. */
    public static <T extends View> T view(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = view(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page (WePrayItemPage value) MainActivity shows now, or -1. */
    public static int page(MainActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.talriro.general.fragment.WePrayFragment && f.isAdded() && !f.isRemoving()) {
                return ((com.talriro.general.fragment.WePrayFragment) f).getPage().getValue();
            }
        }
        return -1;
    }

    /** The WebViews under a view, in the order they are drawn (later ones on top). */
    public static List<WebView> webViews(View view) {
        List<WebView> webs = new ArrayList<>();
        if (view instanceof WebView) {
            webs.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webs.addAll(webViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return webs;
    }

    /** Starts a service as the system would, e.g. a sticky one restarted with no activity. */
    public void startService(Class<? extends Service> type) {
        offerNoneService();
        service(new Intent(RuntimeEnvironment.getApplication(), type)).startCommand(0, 1);
        startServices();
    }

    /** Makes the app's helper service bindable. */
    private void offerNoneService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, com.talriro.wepray.service.WePrayNoneService.class);
        ServiceController<? extends Service> none = service(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, com.talriro.wepray.service.WePrayNoneService.class), none.get().onBind(bind));
    }

    /** The running instance of a service the app started or bound, or null. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }
}
