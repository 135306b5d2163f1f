package com.talriro.wepray;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app on this machine with Robolectric as its host, against the backend
 * replacement. `mvn -q test -Dtest=StartApp -Dseconds=8 [-Dpage=N] [-Duser=name] [-Dopen=N]` (-Duser: signed
 * in as a user of that name, made on the backend first; -Dopen: then the page that one of the app's
 * buttons opens, for as long again); prints the texts on screen
 * and writes target/screen.png. The test run leaves it out (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        String user = System.getProperty("user");
        if (user != null) {
            host.login(user);
        }
        Bundle extras = new Bundle();
        int page = Integer.getInteger("page", -1);
        if (page != -1) {
            extras.putInt("BroadcastPage", page);
        }
        MainActivity activity = host.launch(extras);
        host.run(Integer.getInteger("seconds", 8) * 1000L);
        int open = Integer.getInteger("open", -1);
        if (open != -1) {
            host.page(open);
            host.run(Integer.getInteger("seconds", 8) * 1000L);
        }
        System.out.println("== on screen:");
        for (String text : AppHost.texts(activity)) {
            System.out.println(text);
        }
        AppHost.screenshot(activity, "target/screen.png");
        System.out.println("== screenshot: target/screen.png");
    }
}
