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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.server.WePrayServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        offerNoneService();
        Intent intent = new Intent(app, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        startServices();
        return controller.get();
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

    /** Creates and starts each service the app asked for since the last call. */
    public void startServices() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
            service(started).startCommand(0, 1);
        }
    }

    /** The running instance of a service the app started or bound, or null. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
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

    private static TextView find(View view, String text) {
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

    /** The first view of that type in the tree under view (shown or not), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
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
}
