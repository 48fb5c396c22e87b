/*
 * Captures uncaught exceptions into report files and uploads them on a later launch. init places
 * the report directory under the app's private files dir, then installs the single instance as the
 * process-wide default handler, keeping the previous default. uncaughtException writes one report,
 * then forwards the crash to that previous handler so the normal crash path still runs.
 * sendPreviousReportsToServer later reads each saved file on the main thread, passes its text to
 * SolnoLorAPI.trackCrashLog and deletes it. init must run before either of the other methods,
 * since both use mCrashDir.
 */
package com.solnolor.analytics.android.sdk;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃捕获：未捕获异常写入应用私有目录的报告文件，再交给原来的处理器；下次初始化时发送
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_DIR = "solnolor_crash";
    /**
     * Created eagerly, and the private constructor allows no other instance, which is what the
     * identity check in init compares against.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * The default handler that was set before init; it stays null when there was none, and then
     * the crash ends after the report is written.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mCrashDir;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mCrashDir = new File(application.getFilesDir(), CRASH_DIR);
        // 已经安装过时不再覆盖原来的处理器，避免自己调用自己
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while writing the report is only printed, so the previous handler still
        // receives the crash.
        try {
            saveReport(thread, ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveReport(Thread thread, Throwable ex) throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The report is plain text: time, device and thread lines, followed by the stack trace,
        // such as "thread: main" and then "java.lang.IllegalStateException: boom" with its frames.
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date()));
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        pw.println("thread: " + thread.getName());
        ex.printStackTrace(pw);
        pw.flush();

        mCrashDir.mkdirs();
        // Each file name carries the crash time in milliseconds.
        File file = new File(mCrashDir, "crash-" + System.currentTimeMillis() + ".log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(sw.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // 在主线程队列中发送，此时 init 已返回，SolnoLorAPI.getInstance() 可用
    public void sendPreviousReportsToServer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // listFiles gives null when the directory was never created, meaning no crash has
                // been saved yet.
                File[] files = mCrashDir.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    try {
                        String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                        SolnoLorAPI.getInstance().trackCrashLog(report);
                        // The file is deleted only after trackCrashLog returns, so a read or
                        // tracking failure leaves it in place for the next launch.
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
