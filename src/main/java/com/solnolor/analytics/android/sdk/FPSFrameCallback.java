/*
 * Watches main-thread frame timing through Choreographer. Each frame compares its timestamp with
 * the previous frame's, and a long enough gap sends the main thread's current stack to
 * trackFPSLog.
 */
package com.solnolor.analytics.android.sdk;

import android.os.Looper;
import android.view.Choreographer;

/**
 * anr检测：每帧计算与上一帧的间隔，达到 SolnoLorAPI.mAnrTime 秒时发送主线程堆栈
 */
public class FPSFrameCallback implements Choreographer.FrameCallback {

    /**
     * Zero means no frame has been seen yet, so the first frame only records its time.
     */
    private long mLastFrameTimeNanos = 0;

    // 需在主线程调用
    public static void startMonitoring() {
        Choreographer.getInstance().postFrameCallback(new FPSFrameCallback());
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (mLastFrameTimeNanos != 0) {
            // Converts nanoseconds to milliseconds. Frames 1.5e9 ns apart give 1500, which reaches
            // an mAnrTime of 1 (1000 ms).
            long gapMillis = (frameTimeNanos - mLastFrameTimeNanos) / 1000000L;
            if (gapMillis >= SolnoLorAPI.mAnrTime * 1000) {
                StringBuilder sb = new StringBuilder("frame gap " + gapMillis + " ms\n");
                for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                    sb.append("\tat ").append(element).append('\n');
                }
                SolnoLorAPI.getInstance().trackFPSLog(sb.toString());
            }
        }
        mLastFrameTimeNanos = frameTimeNanos;
        // A frame callback fires only once, so posting it again keeps the check running on every
        // frame.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
