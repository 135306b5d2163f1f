package com.talriro.wepray;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.request.WeprayStringRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports uncaught exceptions to CRASH_URL. A dying process does not wait for a network request,
 * so the report is written to a file when the crash happens and sent on the next start (init),
 * then the crash is handed to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler, WeprayStringRequest {

    private static final String LOG_FILE = "crash.log";
    private static CrashHandler instance = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * MainActivity calls this on every onCreate, so the handler is installed only once. Sends the
     * report left by the last crash, if there is one.
     */
    public void init(Context c) {
        context = c.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        sendLastLog();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveLog(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Writes app version, Android version, thread and stack trace to the log file.
     */
    private void saveLog(Throwable ex) {
        if (context == null) {
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time: " + System.currentTimeMillis());
        printWriter.println("version: " + WePraySystem.getVersionName() + " (" + WePraySystem.getVersionCode() + ")");
        printWriter.println("android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        printWriter.println("thread: " + Thread.currentThread().getName());
        ex.printStackTrace(printWriter);
        printWriter.close();
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), LOG_FILE));
            out.write(writer.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is deleted once the server has answered; on an error it stays for the next start.
     */
    private void sendLastLog() {
        final File file = new File(context.getFilesDir(), LOG_FILE);
        if (!file.exists()) {
            return;
        }
        String log;
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            log = new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        final RequestQueue queue = WePraySystem.getRequestQueue();
        CrashLogRequest request = new CrashLogRequest(log, Request.Method.POST, WePrayUrl.CRASH_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        file.delete();
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        WePraySystem.sendRequestQueue(queue, request);
    }
}
