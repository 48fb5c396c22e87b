/*
 * Records taps without any app code. register wraps each new Activity's Window.Callback in a
 * dynamic proxy backed by this handler, so invoke sees every callback call first. When a touch is
 * lifted, findTarget walks the decor view to find what lies under the finger, and the result is
 * reported to SolnoLorPrivate as either an AdapterView click or a plain view click. The call is
 * then forwarded unchanged to the window's original callback. Errors during reporting are only
 * printed and never stop the event.
 */
package com.solnolor.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 触摸事件处理：在 Activity 之前看到窗口的每个触摸事件，点击结束时记录被点的 view
 */
public class TouchEventHandler implements InvocationHandler {

    private final Window mWindow;
    /**
     * The callback the window had when the Activity was created; every proxied call is forwarded
     * to it.
     */
    private final Window.Callback mCallback;

    private TouchEventHandler(Window window) {
        mWindow = window;
        mCallback = window.getCallback();
    }

    // 为应用的每个 Activity 的窗口套上代理回调
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Window window = activity.getWindow();
                // This runs in onActivityCreated, after the Activity has already set itself as the
                // window's callback, so the proxy wraps the Activity.
                window.setCallback((Window.Callback) Proxy.newProxyInstance(TouchEventHandler.class.getClassLoader(),
                        new Class<?>[]{Window.Callback.class}, new TouchEventHandler(window)));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The order of the && matters: args[0] is cast only for dispatchTouchEvent, whose single
        // argument is a MotionEvent, while other callback methods take other arguments or none.
        // Only ACTION_UP counts, so one tap is reported once rather than also on down and move.
        if (method.getName().equals("dispatchTouchEvent") && ((MotionEvent) args[0]).getActionMasked() == MotionEvent.ACTION_UP) {
            try {
                MotionEvent ev = (MotionEvent) args[0];
                View target = findTarget(mWindow.getDecorView(), ev);
                // An AdapterView target goes to the list form, which is given the event to work
                // out the row. Any other target, including null, goes to trackViewOnClick.
                if (target instanceof AdapterView) {
                    SolnoLorPrivate.trackAdapterViewOnClick((AdapterView) target, ev);
                } else {
                    SolnoLorPrivate.trackViewOnClick(target, ev, "click");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 事件原样交给原来的回调
        try {
            // Reporting happens before this call, so the app's click listener runs after the
            // record call has returned. InvocationTargetException is unwrapped so the callback's
            // own exception reaches the caller, just as it would without the proxy.
            return method.invoke(mCallback, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // 触摸点下最深的可点击 view，或触摸点所在的 AdapterView；没有时返回 null
    private static View findTarget(View view, MotionEvent ev) {
        if (!isContainView(view, ev)) {
            return null;
        }
        // An AdapterView is returned whole without searching its rows; the row is found later by
        // the list handling.
        if (view instanceof AdapterView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first because later children are drawn on top, so the
            // topmost hit wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View target = findTarget(group.getChildAt(i), ev);
                if (target != null) {
                    return target;
                }
            }
        }
        // This line is reached only when no child hit was found. The view itself counts only if it
        // is clickable; otherwise the parent goes on to its earlier children.
        return view.isClickable() ? view : null;
    }

    // view 可见且触摸点落在 view 的屏幕区域内
    public static boolean isContainView(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Bounds are half-open: a view at x 100 with width 50 contains raw x from 100 up to 149.9
        // but not 150, so two adjacent views never both claim the shared edge.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
