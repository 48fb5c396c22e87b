package com.solnolor.analytics.android.sdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸事件处理
 */
public class TouchEventHandler {

    // view 可见且触摸点落在 view 的屏幕区域内
    public static boolean isContainView(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
