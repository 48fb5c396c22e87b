/*
 * Builds tracking records for page views, custom events, taps, first-screen times, errors and A/B
 * tests. Each record is a JSONObject of upper-case field codes, and each is handed to
 * SolnoLorAPI.getInstance().sendLogData. Page views set the static currPageUrl and currPageTitle,
 * which later records copy, and getDeviceInfo fills the screen-size fields that tap records
 * report. Cached records are drained by timerLogData, which takes one record at a time from
 * SolnoLorAPI.dbHelper and posts it on a new thread through sendLogData. Each posted record is
 * deleted only after an HTTP 200 reply. Per-install identifiers, counters and user identity are
 * kept in preferences through SharedPreferencesUtil, and setCurrContext must run before uploads or
 * user persistence can work.
 */
package com.solnolor.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.view.menu.ActionMenuItemView;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部私有工具类
 */
public class SolnoLorPrivate {

    /**
     * Application-wide context set through setCurrContext; sendLogData returns without uploading
     * while it is null, and userset events use it to persist the user id and name.
     */
    private static Context currContext; // 当前Context
    /**
     * Number of upload threads started by sendLogData and not yet finished; raised before each
     * thread starts and lowered in its finally block, so the timer in timerLogData can see an
     * upload in flight.
     */
    private static final AtomicInteger uploadingCount = new AtomicInteger(); // 上传中的线程数

    /**
     * One formatter shared by all callers of mergeJSONObject; SimpleDateFormat keeps mutable
     * state, so each use is wrapped in synchronized on this object.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);


    /**
     * Copies each key of source into dest, replacing any value dest already holds under that key.
     * Date values become text in the yyyy-MM-dd HH:mm:ss.SSS pattern and everything else is put as
     * it is. A JSONException partway leaves dest holding only the keys copied so far.
     */
    public static void mergeJSONObject(final JSONObject source, JSONObject dest) throws JSONException {
        Iterator<String> superPropertiesIterator = source.keys();
        while (superPropertiesIterator.hasNext()) {
            String key = superPropertiesIterator.next();
            Object value = source.get(key);

            if (value instanceof Date) {
                synchronized (mDateFormat) {
                    dest.put(key, mDateFormat.format((Date) value));
                }
            } else {
                dest.put(key, value);
            }
        }
    }


    /**
     * 传一个全局的context
     */
    public static void setCurrContext(Context context) {
        currContext = context;
    }

    /**
     * 屏幕尺寸
     */
    private static long screenWidth;
    /**
     * Both sizes are filled by getDeviceInfo and stay 0 until it has run; tap records report the
     * width as ASSCW and the height under three separate codes.
     */
    private static long screenHeight;

    private static int countActivity = 0;


    /**
     * 获取手机设备信息
     */
    public static Map<String, Object> getDeviceInfo(Context context) {
        // Builds the device description map and, as a side effect, stores the screen size in
        // screenWidth and screenHeight for later tap records. If a lookup throws, the entries put
        // so far are returned and the later ones are missing. The returned map is read-only.
        Map<String, Object> deviceInfo = new HashMap<String, Object>();
        try {
            deviceInfo.put("ACT", "app");
            deviceInfo.put("ATP", "android");

            deviceInfo.put("ASDKVER", SolnoLorAPI.SDK_VERSION);

            // A blank manufacturer or model falls back to placeholder text; the two are joined
            // with "!", as in the example below.
            String manufacturer = (isEmptyStr(Build.MANUFACTURER) ? "未知" : Build.MANUFACTURER); //制造厂商
            String model = (isEmptyStr(Build.MODEL) ? "未知" : Build.MODEL.trim());  //手机型号
            deviceInfo.put("AMD", manufacturer + "!" + model); //example: HUAWEI!ALP-AL00
            deviceInfo.put("ASY", "Android " + (isEmptyStr(Build.VERSION.RELEASE) ? "UNKNOWN" : Build.VERSION.RELEASE));
            deviceInfo.put("ASYT", "phone");

            deviceInfo.put("ABOT", "visitor");
            // versionName of this app's own package; if the package lookup throws, the screen size
            // below is neither recorded nor stored.
            deviceInfo.put("AVER", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // Width and height in pixels joined by "*", e.g. 1080 and 2340 give "1080*2340".
            deviceInfo.put("ASS", screenWidth + "*" + screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.unmodifiableMap(deviceInfo);
    }

    /**
     * Shared id for a run of search events; trackAppViewEvent decides when it is renewed.
     */
    private static long searchtimeid = 0; // 搜索时间戳id
    private static long appHideTime = 0; // 应用切换到后台时间

    /**
     * 页面浏览（物理轨迹）
     */
    private static String lastPageUrl;
    /**
     * currPageUrl and currPageTitle are set by trackAppViewPage and copied into later records as
     * APU and ATT; both stay null until the first page view.
     */
    private static String currPageUrl;
    private static String currPageTitle;

    /**
     * Records a page view. Fields in data override the defaults: "att" replaces the title, and
     * andid, actid, aedt and apt fill their codes, each defaulting to the empty string. A null or
     * empty title is sent as the empty string.
     */
    public static void trackAppViewPage(String page, String title, String pageLabelStr, JSONObject data) {
        try {
            if (isEmptyStr(title)) title = "";
            String andid = "", actid = "", aedt = "", apt = "";
            if (data != null) {
                if (data.has("att")) {
                    title = data.getString("att");
                }
                andid = data.has("andid") ? data.getString("andid") : "";
                actid = data.has("actid") ? data.getString("actid") : "";
                aedt = data.has("aedt") ? data.getString("aedt") : "";
                apt = data.has("apt") ? data.getString("apt") : "";

            }

            // Set before the record is built, so this payload and every later event or tap refer
            // to the new page.
            currPageUrl = page;
            currPageTitle = title;
            // A fresh millisecond timestamp per page view is published as SolnoLorAPI.mMarkNum.
            SolnoLorAPI.mMarkNum = String.valueOf(System.currentTimeMillis());

            JSONObject thisData = new JSONObject();
            thisData.put("AACT", "UniApp");
            thisData.put("APS", SolnoLorAPI.mPackage);
            thisData.put("APU", currPageUrl);
            thisData.put("ARS", SolnoLorAPI.mPackage);
            // The referrer is the page passed to the previous call, and it is empty on the first
            // page view.
            thisData.put("ARF", (lastPageUrl == null) ? "" : lastPageUrl);
            thisData.put("AAU", "");
            thisData.put("ANDID", andid);
            thisData.put("ACTID", actid);
            thisData.put("AEDT", aedt);
            thisData.put("APT", apt);
            thisData.put("AIMGURL", "");
            thisData.put("ATT", currPageTitle);


            // The first page view after IS_START is set is reported as start rather than page. It
            // is followed by a first-screen record whose load time is the milliseconds since
            // simnetStartTime. Clearing the flag afterwards makes this happen once per start.
            if (SolnoLorAPI.IS_START) {
                SolnoLorAPI.getInstance().sendLogData("common", "start", true, thisData);
                trackAppViewSimnet(System.currentTimeMillis() - SolnoLorAPI.simnetStartTime);
                SolnoLorAPI.IS_START = false;
            } else {
                SolnoLorAPI.getInstance().sendLogData("common", "page", true, thisData);
            }


            // Updated only after the send, so this record carried the previous page as ARF and the
            // next one will carry this page.
            lastPageUrl = page;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件点击（物理轨迹）
     *
     * @param eventType 事件类型
     * @param data      事件数据
     */
    public static void trackAppViewEvent(String apr, String eventType, String eventName, JSONObject data) {
        // Records a custom event under group record with action apr. Attributes in data are
        // flattened to key:value pairs joined by "$$", e.g. keys a=1 and b=2 give "a:1$$b:2" in
        // the object's key order. An eventType of "userset" also persists userid and username to
        // preferences and to SolnoLorAPI, which needs currContext to be set.
        try {
            JSONObject thisData = new JSONObject();
            thisData.put("AACT", "UniApp");
            thisData.put("APS", SolnoLorAPI.mPackage);
            thisData.put("APU", currPageUrl);
            thisData.put("AEVTCATE", eventType);
            thisData.put("AEVTNAME", eventName);
            thisData.put("AEVTSUBCATE", "");
            // In the search category only the search button starts a new id, so later search
            // events reuse it and can be grouped with that search; every other category gets a new
            // id on each call.
            if (eventType.equals("站内搜索")) {
                if (eventName.equals("搜索按钮")) {
                    searchtimeid = System.currentTimeMillis();
                }
            } else {
                searchtimeid = System.currentTimeMillis();
            }
            thisData.put("AEVTMID", String.valueOf(searchtimeid));
            List<String> jsonlist = new ArrayList<>();
            if (data != null) {
                Iterator<String> itt = data.keys();
                while (itt.hasNext()) {
                    String key = itt.next();
                    String value = data.getString(key);
                    jsonlist.add(key + ":" + value);

                    // Stored both locally and in SolnoLorAPI, so getAndroidUserId and
                    // getAndroidUserName return it on later launches.
                    if (eventType.equals("userset") && key.equals("userid")) {
                        SharedPreferencesUtil su = new SharedPreferencesUtil();
                        su.putString(currContext, "localUserId", value);
                        SolnoLorAPI.mUserId = value;
                    } else if (eventType.equals("userset") && key.equals("username")) {
                        SharedPreferencesUtil su = new SharedPreferencesUtil();
                        su.putString(currContext, "localUserName", value);
                        SolnoLorAPI.mUserName = value;
                    }

                }
                String jsonstr = String.join("$$", jsonlist);
                thisData.put("AEVTATTR", jsonstr);
            } else {
                thisData.put("AEVTATTR", "");
            }
            thisData.put("ATT", currPageTitle);
            SolnoLorAPI.getInstance().sendLogData("record", apr, true, thisData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 事件点击（物理轨迹）
     *
     * @param apr       事件码数据
     * @param eventType 事件类型
     * @param eventCate 事件大类
     * @param eventName 事件名称
     * @param data      事件数据
     */
    public static void trackAppViewEvent(String apr, String eventType, String eventCate, String eventName, JSONObject data) {
        // Same record layout as the four-argument overload, but AEVTMID is always the current time
        // and searchtimeid is left untouched.
        try {
            JSONObject thisData = new JSONObject();
            thisData.put("AACT", "UniApp");
            thisData.put("APS", SolnoLorAPI.mPackage);
            thisData.put("APU", currPageUrl);
            thisData.put("AEVTCATE", eventType);
            // For govevent the name joins category and name, e.g. "A" and "B" give "A-B", with the
            // category as sub-category; otherwise the category alone is the name and the
            // sub-category is empty.
            if (apr.equals("govevent")) {
                thisData.put("AEVTNAME", eventCate + "-" + eventName);
                thisData.put("AEVTSUBCATE", eventCate);
            } else {
                thisData.put("AEVTNAME", eventCate);
                thisData.put("AEVTSUBCATE", "");
            }
            thisData.put("AEVTMID", String.valueOf(System.currentTimeMillis()));
            List<String> jsonlist = new ArrayList<>();
            if (data != null) {
                Iterator<String> itt = data.keys();
                while (itt.hasNext()) {
                    String key = itt.next();
                    String value = data.getString(key);
                    jsonlist.add(key + ":" + value);
                }
                String jsonstr = String.join("$$", jsonlist);
                thisData.put("AEVTATTR", jsonstr);
            } else {
                thisData.put("AEVTATTR", "");
            }
            thisData.put("ATT", currPageTitle);
            SolnoLorAPI.getInstance().sendLogData("record", apr, true, thisData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 首屏加载
     *
     * @param time 首屏时间戳
     */
    public static void trackAppViewSimnet(long time) {
        // Sends a first-screen load time in milliseconds for the current page.
        try {
            // Values of 30 seconds or more are reported as 0, e.g. 31000 becomes 0 while 29999 is
            // sent unchanged.
            if (time >= 30000L) {
                time = 0;
            }

            JSONObject thisData = new JSONObject();
            thisData.put("AACT", "UniApp");
            thisData.put("APS", SolnoLorAPI.mPackage);
            thisData.put("APU", currPageUrl);
            thisData.put("ALOADT", time);
            thisData.put("ATT", currPageTitle);
            SolnoLorAPI.getInstance().sendLogData("simnet", "simnet", true, thisData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 捕捉到有崩溃的日志时触发
     *
     * @param content 事件数据
     */
    public static void trackAppViewCrashLog(String content) {
        // Crash text goes out under group and action error, with the flag passed to sendLogData
        // set to false, unlike the true used by page, event and tap records.
        try {
            JSONObject thisData = new JSONObject();
            thisData.put("AACT", "UniApp");
            thisData.put("APS", SolnoLorAPI.mPackage);
            thisData.put("APU", currPageUrl);
            thisData.put("AERR", content);
            thisData.put("ATT", currPageTitle);
            SolnoLorAPI.getInstance().sendLogData("error", "error", false, thisData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 捕捉到FPS日志时触发
     *
     * @param content 事件数据
     */
    public static void trackAppViewFPSLog(String content) {
        // Sent with the same error group, action and AERR field as crash logs, so the two kinds
        // are told apart only by their content.
        try {
            JSONObject thisData = new JSONObject();
            thisData.put("AACT", "UniApp");
            thisData.put("APS", SolnoLorAPI.mPackage);
            thisData.put("APU", currPageUrl);
            thisData.put("AERR", content);
            thisData.put("ATT", currPageTitle);
            SolnoLorAPI.getInstance().sendLogData("error", "error", false, thisData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads four A/B test fields from data, defaulting the flow type to "cookie" and the others to
     * empty, and sends ABTESTCT as 0. A null data throws inside the try, and then nothing is sent.
     */
    public static void trackAppViewAbTestLog(JSONObject data) {
        try {

            String abtestft = data.has("abtestflowtypes") ? data.getString("abtestflowtypes") : "cookie";
            String abtestgid = data.has("abtestgroupid") ? data.getString("abtestgroupid") : "";
            String abtestid = data.has("abtestid") ? data.getString("abtestid") : "";
            String abtestvid = data.has("abtestversionid") ? data.getString("abtestversionid") : "";

            JSONObject thisData = new JSONObject();
            thisData.put("AACT", "UniApp");
            thisData.put("APS", SolnoLorAPI.mPackage);
            thisData.put("APU", currPageUrl);
            thisData.put("ABTESTFT", abtestft);
            thisData.put("ABTESTGID", abtestgid);
            thisData.put("ABTESTID", abtestid);
            thisData.put("ABTESTVID", abtestvid);
            thisData.put("ABTESTCT", 0);
            thisData.put("ATT", currPageTitle);
            SolnoLorAPI.getInstance().sendLogData("abtest", "abtest", false, thisData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the platform ANDROID_ID setting, or the empty string if reading it throws.
     */
    public static String getAndroidID(Context currContext) {
        String androidID = "";
        try {
            androidID = Settings.Secure.getString(currContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidID;
    }

    /**
     * Returns a persisted visitor id and creates it on first use. The id is 17 characters of
     * timestamp from the pattern below, then a 7-digit and an 8-digit random number, 32 characters
     * in all. Once stored, the same id is returned on every call.
     */
    public static String getAndroidCookie(Context currContext) {
        String androidCookie = "";
        try {
            SharedPreferencesUtil su = new SharedPreferencesUtil();
            androidCookie = su.getString(currContext, "localCookie", "");
            if (SolnoLorPrivate.isEmptyStr(androidCookie)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                String s1 = sdf.format(System.currentTimeMillis());
                String s2 = "" + getRandNum(1000000, 9999999);
                String s3 = "" + getRandNum(10000000, 99999999);
                androidCookie = s1 + s2 + s3;
                su.putString(currContext, "localCookie", androidCookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidCookie;
    }

    /**
     * Returns the start time of the current visit in milliseconds. The stored time is renewed once
     * it is 30 minutes old, counted from when it was stored rather than from the last call. E.g.
     * stored at t, a call at t+29 min returns t, while a call at t+31 min stores and returns the
     * new time. On failure 0 is returned.
     */
    public static long getAndroidVisitCookie(Context currContext) {
        long androidCookie = 0;
        try {

            SharedPreferencesUtil su = new SharedPreferencesUtil();
            androidCookie = su.getLong(currContext, "localVisitCookie", -1L);
            if (androidCookie == -1L) {
                androidCookie = System.currentTimeMillis();
                su.putLong(currContext, "localVisitCookie", androidCookie);
            }
            // 超过30分钟重新生成
            if (System.currentTimeMillis() - androidCookie >= 1800000L) {
                androidCookie = System.currentTimeMillis();
                su.putLong(currContext, "localVisitCookie", androidCookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidCookie;
    }

    /**
     * Counts the days on which the app has come back. The first call stores 0. Later calls compare
     * the yyyyMMdd day of localLastTimes with today; when the days differ, the count goes up by
     * one and localLastTimes moves to now, so several calls on one day count once. The result is 0
     * if reading fails.
     */
    public static long getAndroidReturnCount(Context currContext) {
        long returnCount = 0;
        try {
            SharedPreferencesUtil su = new SharedPreferencesUtil();
            try {
                returnCount = su.getLong(currContext, "localReturnCount", -1L);
                long lastTimes = su.getLong(currContext, "localLastTimes", -1L);

                // No stored count means this is the first call; only the count is written here,
                // and localLastTimes is left for getAndroidLastTimes to seed.
                if (returnCount == -1L) {
                    returnCount = 0;
                    su.putLong(currContext, "localReturnCount", returnCount);
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    String dateString1 = formatter.format(lastTimes);
                    String dateString2 = formatter.format(System.currentTimeMillis());
                    if (!dateString1.equals(dateString2)) {
                        returnCount = returnCount + 1;
                        su.putLong(currContext, "localReturnCount", returnCount);
                        su.putLong(currContext, "localLastTimes", System.currentTimeMillis());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnCount;
    }

    /**
     * Returns the time of the first call ever, stored once and reused afterwards; 0 if preference
     * access fails.
     */
    public static long getAndroidFirstTimes(Context currContext) {
        long firstTimes = 0;
        try {
            SharedPreferencesUtil su = new SharedPreferencesUtil();
            firstTimes = su.getLong(currContext, "localFirstTimes", -1L);
            if (firstTimes == -1L) {
                firstTimes = System.currentTimeMillis();
                su.putLong(currContext, "localFirstTimes", firstTimes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstTimes;
    }


    /**
     * Returns the stored last-visit time. If none is stored yet, it is seeded from
     * localFirstTimes, or from now when that is missing too, so getAndroidReturnCount has a day to
     * compare against. A null context gives 0.
     */
    public static long getAndroidLastTimes(Context currContext) {
        long lastTimes = 0;
        if (currContext == null) {
            return 0;
        }

        try {
            SharedPreferencesUtil su = new SharedPreferencesUtil();
            lastTimes = su.getLong(currContext, "localLastTimes", -1L);
            if (lastTimes == -1L) {
                lastTimes = su.getLong(currContext, "localFirstTimes", System.currentTimeMillis());
                su.putLong(currContext, "localLastTimes", lastTimes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastTimes;
    }

    /**
     * Returns the user id saved by a userset event, or the empty string when none is stored or the
     * context is null.
     */
    public static String getAndroidUserId(Context currContext) {
        String userId = "";
        if (currContext == null) {
            return "";
        }
        try {
            SharedPreferencesUtil su = new SharedPreferencesUtil();
            userId = su.getString(currContext, "localUserId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * Returns the user name saved by a userset event, or the empty string when none is stored or
     * the context is null.
     */
    public static String getAndroidUserName(Context currContext) {
        String userName = "";
        if (currContext == null) {
            return "";
        }
        try {
            SharedPreferencesUtil su = new SharedPreferencesUtil();
            userName = su.getString(currContext, "localUserName", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userName;
    }

    //获取随机数函数
    public static int getRandNum(int min, int max) {
        // Uniform integer in the inclusive range min..max. nextInt(max - min + 1) yields
        // 0..max-min, then min is added, so 1000000 and 9999999 give 1000000..9999999, always
        // seven digits. max must not be below min, or nextInt throws IllegalArgumentException.
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * Classifies the active network as "WIFI", or as a mobile generation from 2G to 5G by its
     * subtype. Other network types, unknown subtypes, no active network and a null context all
     * give the empty string.
     */
    public static String getAndroidNetWork(Context currContext) {
        String androidNetWork = "";
        if (currContext == null) {
            return androidNetWork;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) currContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int networkType = networkInfo.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    androidNetWork = "WIFI";
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    int subType = networkInfo.getSubtype();
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            androidNetWork = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            androidNetWork = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            androidNetWork = "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            androidNetWork = "5G";
                            break;
                        default:
                            androidNetWork = "";
                            break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidNetWork;
    }

    /**
     * Maps the SIM operator code to one of three fixed carrier labels by exact match against the
     * codes listed below. Any other code, including the empty code a device without a SIM reports,
     * leaves the empty string.
     */
    public static String getAndroidOperators(Context currContext) {
        String androidOperators = "";
        if (currContext == null) {
            return androidOperators;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) currContext.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                    //中国移动
                    androidOperators = "中国移动";
                } else if (simOperator.equals("46001") || simOperator.equals("46006")) {
                    //中国联通
                    androidOperators = "中国联通";
                } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
                    //中国电信
                    androidOperators = "中国电信";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidOperators;
    }


    /**
     * Reads a value from the app's manifest meta-data and returns it as trimmed text, so a number
     * comes back as its decimal string. A missing key is logged through showLogMsg. A null
     * application or any lookup failure gives the empty string.
     */
    public static String getMetaData(Application application, String key) {

        String value = "";
        if (application == null) {
            return value;
        }
        try {
            ApplicationInfo appi = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (appi.metaData.containsKey(key)) {
                value = appi.metaData.get(key).toString();
            } else {
                showLogMsg("metadata缺少参数:" + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value.trim();
    }

    //调试日志发送
    private static int sendLogId = 0;
    /**
     * TAG is the logcat tag used by showLogMsg; sendLogId numbers each upload result written to
     * that log.
     */
    private static String TAG = "yeefxlog";


    /**
     * 菜单事件类型检测
     */
    private static long lastClickTime = System.currentTimeMillis(); // 上一次点击事件时间标识

    /**
     * Records a tap on a single view under group click with the given action type. ATAGTIMES is
     * the time since the previous recorded tap, clamped to 100..60000 ms; e.g. 50 becomes 100 and
     * 90000 becomes 60000, and before any tap it counts from class load. A null event throws
     * inside the try, so nothing is sent.
     */
    protected static void trackViewOnClick(View view, MotionEvent ev, String actionType) {
        if (view == null) {
            return;
        }
        try {
            int xpos = (int) ev.getX();
            int ypos = (int) ev.getY();
            long timeSpan = System.currentTimeMillis() - lastClickTime;//时间差
            if (timeSpan < 100) {
                timeSpan = 100;
            }
            if (timeSpan > 60000) {
                timeSpan = 60000;
            }
            JSONObject obj = new JSONObject();
            obj.put("AACT", "UniApp");
            obj.put("APS", SolnoLorAPI.mPackage);
            obj.put("APU", currPageUrl);
            obj.put("ATAG", getElementTag(view));
            obj.put("ATAGTYPE", view.getClass().getSimpleName());
            obj.put("ATAGID", getViewId(view));
            obj.put("ATAGNAME", "");
            obj.put("ATAGVALUE", getElementContent(view));
            obj.put("ASSCW", screenWidth);
            obj.put("ASSH", screenHeight);
            obj.put("ASSCH", screenHeight);
            obj.put("ASSSH", screenHeight);
            obj.put("AXPOS", xpos);
            obj.put("AYPOS", ypos);
            obj.put("ATAGPOS", 0);
            obj.put("ATAGTIMES", timeSpan);
            obj.put("ATT", currPageTitle);
            // Updated before the send, so the next tap measures from this one even if sending
            // throws.
            lastClickTime = System.currentTimeMillis();

            SolnoLorAPI.getInstance().sendLogData("click", actionType, true, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a tap on an adapter item. Tag and text come from the item view, while type and id
     * come from the parent, and position is the adapter position passed in. Only the 60000 ms
     * upper clamp applies to the time span. Sent with action change.
     */
    public static void trackAdapterViewOnClick(AdapterView<?> parent, View view, MotionEvent ev, int position) {
        if (view == null) {
            return;
        }

        try {
            int xpos = (int) ev.getX();
            int ypos = (int) ev.getY();
            String viewText = traverseViewContent(new StringBuilder(), view);
            long timeSpan = System.currentTimeMillis() - lastClickTime;//时间差
            if (timeSpan > 60000) {
                timeSpan = 60000;
            }
            JSONObject obj = new JSONObject();
            obj.put("AACT", "UniApp");
            obj.put("APS", SolnoLorAPI.mPackage);
            obj.put("APU", currPageUrl);
            obj.put("ATAG", getElementTag(view));
            obj.put("ATAGTYPE", parent.getClass().getSimpleName());
            obj.put("ATAGID", getViewId(parent));
            obj.put("ATAGNAME", "");
            obj.put("ATAGVALUE", viewText);
            obj.put("ASSCW", screenWidth);
            obj.put("ASSH", screenHeight);
            obj.put("ASSCH", screenHeight);
            obj.put("ASSSH", screenHeight);
            obj.put("AXPOS", xpos);
            obj.put("AYPOS", ypos);
            obj.put("ATAGPOS", String.valueOf(position));
            obj.put("ATAGTIMES", timeSpan);
            obj.put("ATT", currPageTitle);
            lastClickTime = System.currentTimeMillis();
            SolnoLorAPI.getInstance().sendLogData("click", "change", true, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but the position can also carry the index of a view inside the
     * item: position 3 with viewPosition 1 gives "3:1", while a viewPosition of -1 or less gives
     * just "3".
     */
    public static void trackAdapterViewOnClick(AdapterView<?> parent, View view, MotionEvent ev, int position, int viewPosition) {
        if (view == null) {
            return;
        }

        try {
            int xpos = (int) ev.getX();
            int ypos = (int) ev.getY();
            String tagPosition = "";
            if (viewPosition > -1) {
                tagPosition = String.format(Locale.CHINA, "%d:%d", position, viewPosition);
            } else {
                tagPosition = String.format(Locale.CHINA, "%d", position);
            }

            String viewText = traverseViewContent(new StringBuilder(), view);
            long timeSpan = System.currentTimeMillis() - lastClickTime;//时间差
            if (timeSpan > 60000) {
                timeSpan = 60000;
            }
            JSONObject obj = new JSONObject();
            obj.put("AACT", "UniApp");
            obj.put("APS", SolnoLorAPI.mPackage);
            obj.put("APU", currPageUrl);
            obj.put("ATAG", getElementTag(view));
            obj.put("ATAGTYPE", parent.getClass().getSimpleName());
            obj.put("ATAGID", getViewId(parent));
            obj.put("ATAGNAME", "");
            obj.put("ATAGVALUE", viewText);
            obj.put("ASSCW", screenWidth);
            obj.put("ASSH", screenHeight);
            obj.put("ASSCH", screenHeight);
            obj.put("ASSSH", screenHeight);
            obj.put("AXPOS", xpos);
            obj.put("AYPOS", ypos);
            obj.put("ATAGPOS", tagPosition);
            obj.put("ATAGTIMES", timeSpan);
            obj.put("ATT", currPageTitle);
            lastClickTime = System.currentTimeMillis();
            SolnoLorAPI.getInstance().sendLogData("click", "change", true, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a tap on an AdapterView when only the touch event is known. Attached children are
     * scanned in order, and the first one TouchEventHandler.isContainView reports as holding the
     * event supplies ATAGVALUE and ATAGPOS. The index counts attached children, not adapter
     * positions. If no child matches, both fields stay empty. Sent with action click.
     */
    protected static void trackAdapterViewOnClick(AdapterView view, MotionEvent ev) {
        if (view == null) {
            return;
        }
        try {
            int xpos = (int) ev.getX();
            int ypos = (int) ev.getY();
            String tagPosition = "";
            String viewText = "";
            int childCount = view.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = view.getChildAt(i);
                if (TouchEventHandler.isContainView(childView, ev)) {
                    viewText = traverseViewContent(new StringBuilder(), childView);
                    tagPosition = String.valueOf(i);
                    break;
                }
            }

            long timeSpan = System.currentTimeMillis() - lastClickTime;//时间差
            if (timeSpan > 60000) {
                timeSpan = 60000;
            }
            JSONObject obj = new JSONObject();
            obj.put("AACT", "UniApp");
            obj.put("APS", SolnoLorAPI.mPackage);
            obj.put("APU", currPageUrl);
            obj.put("ATAG", getElementTag(view));
            obj.put("ATAGTYPE", view.getClass().getSimpleName());
            obj.put("ATAGID", getViewId(view));
            obj.put("ATAGNAME", "");
            obj.put("ATAGVALUE", viewText);
            obj.put("ASSCW", screenWidth);
            obj.put("ASSH", screenHeight);
            obj.put("ASSCH", screenHeight);
            obj.put("ASSSH", screenHeight);
            obj.put("AXPOS", xpos);
            obj.put("AYPOS", ypos);
            obj.put("ATAGPOS", tagPosition);
            obj.put("ATAGTIMES", timeSpan);
            obj.put("ATT", currPageTitle);
            lastClickTime = System.currentTimeMillis();
            SolnoLorAPI.getInstance().sendLogData("click", "click", true, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 元素内容，同元素点击
    private static String getElementContent(View view) {
        // Returns a short text for a view: labels for buttons and text views, the content
        // description for images, the on or off text for toggles, the checked button for a radio
        // group, rating or progress as a number, and the joined child text for other groups. The
        // instanceof order matters because of subclassing, e.g. ViewGroup is tested before
        // EditText, Button and TextView, and ActionMenuItemView comes first.
        if (view == null) return "";
        try {
            String elementContent = "";
            if (view instanceof ActionMenuItemView) {
                ActionMenuItemView mActionMenuItemView = (ActionMenuItemView) view;
                elementContent = String.valueOf(mActionMenuItemView.getText());
            } else if (view instanceof ImageView) {
                ImageView mImageView = (ImageView) view;
                elementContent = String.valueOf(mImageView.getContentDescription() == null ? "" : mImageView.getContentDescription());
            } else if (view instanceof ToggleButton) {
                ToggleButton mToggleButton = (ToggleButton) view;
                boolean isChecked = mToggleButton.isChecked();
                if (isChecked) {
                    elementContent = String.valueOf(mToggleButton.getTextOn());
                } else {
                    elementContent = String.valueOf(mToggleButton.getTextOff());
                }
            } else if (view instanceof RadioButton) {
                RadioButton mRadioButton = (RadioButton) view;
                elementContent = String.valueOf(mRadioButton.getText());
            } else if (view instanceof CheckBox) {
                CheckBox mCheckBox = (CheckBox) view;
                elementContent = String.valueOf(mCheckBox.getText());
            } else if (view instanceof RadioGroup) {
                try {
                    RadioGroup mRadioGroup = (RadioGroup) view;
                    // The checked button is found through the hosting Activity, so a group whose
                    // context does not lead to an Activity, or one with nothing checked, gives
                    // empty text.
                    Activity activity = getActivityFromView(view);
                    if (activity != null) {
                        RadioButton mRadioButton = activity.findViewById(mRadioGroup.getCheckedRadioButtonId());
                        if (null != mRadioButton) {
                            elementContent = String.valueOf(mRadioButton.getText());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view instanceof RatingBar) {
                RatingBar mRatingBar = (RatingBar) view;
                elementContent = String.valueOf(mRatingBar.getRating());
            } else if (view instanceof SeekBar) {
                SeekBar mSeekBar = (SeekBar) view;
                elementContent = String.valueOf(mSeekBar.getProgress());
            } else if (view instanceof ViewGroup) {
                StringBuilder sb = new StringBuilder();
                elementContent = traverseViewContent(sb, view);
            } else if (view instanceof EditText) {
                EditText mEditText = (EditText) view;
                elementContent = String.valueOf(mEditText.getText());
            } else if (view instanceof Button) {
                Button mButton = (Button) view;
                elementContent = String.valueOf(mButton.getText());
            } else if (view instanceof TextView) {
                TextView mTextView = (TextView) view;
                elementContent = String.valueOf(mTextView.getText());
            }

            // String.valueOf on a null CharSequence yields the text "null", which is turned back
            // into the empty string here.
            if (elementContent == null || "null".equals(elementContent)) elementContent = "";
            // All whitespace is removed, not just trimmed, e.g. " Sign in " becomes "Signin"; the
            // result is then cut to its first 128 characters.
            if (elementContent.length() > 0) elementContent = getStringNoBlank(elementContent);

            if (elementContent.length() > 128)
                elementContent = elementContent.substring(0, 128);

            return elementContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 元素ID(view)
    private static String getViewId(View view) {
        // Returns the resource entry name of the view's id, e.g. an id declared as submit gives
        // "submit". Views without an id, and ids whose name lookup throws, give the empty string.
        if (view == null) return "";
        try {
            String strId = "";
            int id = view.getId();
            if (id != View.NO_ID) {
                strId = view.getContext().getResources().getResourceEntryName(id);
            }
            return strId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取view所在的Activity
    private static Activity getActivityFromView(View view) {
        // Walks from the view's context through ContextWrapper base contexts until an Activity
        // appears; a chain that ends in a context that is not a wrapper gives null.
        if (null == view) {
            return null;
        }
        Activity activity = null;
        try {
            Context _context = view.getContext();
            if (null != _context) {
                if (_context instanceof Activity) {
                    activity = (Activity) _context;
                } else if (_context instanceof ContextWrapper) {
                    while (!(_context instanceof Activity) && _context instanceof ContextWrapper) {
                        _context = ((ContextWrapper) _context).getBaseContext();
                    }
                    if (_context instanceof Activity) {
                        activity = (Activity) _context;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * 遍历所有View的text拼接
     * @param sb
     * @param view
     * @return
     */
    private static String traverseViewContent(StringBuilder sb, View view) {
        // Appends text to sb depth-first and returns all of its content. Only VISIBLE children are
        // visited, so a hidden subtree adds nothing, and texts are joined without separators. A
        // view that is not a group is appended whatever its visibility. Leaf text comes from
        // getElementContent and is capped at 128 characters per leaf, while the joined total here
        // is not capped.
        try {
            if (view == null) return sb.toString();
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int cCount = viewGroup.getChildCount();
                for (int i = 0; i < cCount; i++) {
                    View cView = viewGroup.getChildAt(i);

                    if (cView.getVisibility() == View.VISIBLE) {
                        if (cView instanceof ViewGroup) {
                            traverseViewContent(sb, cView);
                        } else {
                            String viewText = getElementContent(cView);
                            if (!TextUtils.isEmpty(viewText)) {
                                sb.append(viewText);
                            }
                        }
                    }

                }
            } else {
                String elementContent = getElementContent(view);
                sb.append(elementContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    // 获取seekbar监听器
    private static SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener(View view) {
        // Reads the listener stored in the SeekBar's private field by reflection. Missing class or
        // field and refused access give null; other runtime errors, such as passing a view that is
        // not a SeekBar, reach the caller.
        try {
            Class<?> seekBar = Class.forName("android.widget.SeekBar");
            Field mOnSeekBarChangeListener = seekBar.getDeclaredField("mOnSeekBarChangeListener");
            if (!mOnSeekBarChangeListener.isAccessible())
                mOnSeekBarChangeListener.setAccessible(true);
            return (SeekBar.OnSeekBarChangeListener) mOnSeekBarChangeListener.get(view);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取radiogroup监听器
    private static RadioGroup.OnCheckedChangeListener getRadioGroupOnCheckedChangeListener(View view) {
        // Reads the listener stored in the RadioGroup's private field by reflection. Missing class
        // or field and refused access give null; other runtime errors, such as passing a view that
        // is not a RadioGroup, reach the caller.
        try {
            Class<?> radioGroup = Class.forName("android.widget.RadioGroup");
            Field mOnCheckedChangeListener = radioGroup.getDeclaredField("mOnCheckedChangeListener");
            if (!mOnCheckedChangeListener.isAccessible())
                mOnCheckedChangeListener.setAccessible(true);
            return (RadioGroup.OnCheckedChangeListener) mOnCheckedChangeListener.get(view);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    // 元素类型
    private static String getElementTag(View view) {
        // Maps a view to a type label using the same test order as getElementContent, so tag and
        // content agree. A null view gives null, and a view matching none of the types, such as a
        // plain View, gives the empty string.
        if (view == null) {
            return null;
        }
        String elementTag = "";
        if (view instanceof ActionMenuItemView) {
            elementTag = "ActionMenuItemView";
        } else if (view instanceof ImageView) {
            elementTag = "ImageView";
        } else if (view instanceof ToggleButton) {
            elementTag = "ToggleButton";
        } else if (view instanceof RadioButton) {
            elementTag = "RadioButton";
        } else if (view instanceof CheckBox) {
            elementTag = "CheckBox";
        } else if (view instanceof RadioGroup) {
            elementTag = "RadioGroup";
        } else if (view instanceof RatingBar) {
            elementTag = "RatingBar";
        } else if (view instanceof SeekBar) {
            elementTag = "SeekBar";
        } else if (view instanceof ViewGroup) {
            elementTag = "ViewGroup";
        } else if (view instanceof EditText) {
            elementTag = "EditText";
        } else if (view instanceof Button) {
            elementTag = "Button";
        } else if (view instanceof TextView) {
            elementTag = "TextView";
        }

        return elementTag;
    }

    /**
     * 去除字符串中的空格、回车、换行符、制表符
     */
    public static String getStringNoBlank(String str) {
        // The pattern also matches empty runs, which are replaced with nothing, so every space,
        // tab, carriage return and newline is removed, e.g. "a b\tc" gives "abc". Null and empty
        // input are returned unchanged.
        if (str != null && !"".equals(str)) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        } else {
            return str;
        }
    }


    /**
     * 日志数据写入缓存
     */
    public static void saveLogData(String httpUrl, String postData) {
        // Writes the already encoded record into the local cache through SolnoLorAPI.dbHelper; the
        // timer started by timerLogData later uploads it and deletes it once the server returns
        // 200.
        SolnoLorAPI.dbHelper.insertSql(postData);
    }

    /**
     * 定时发送信息
     */
    public static void timerLogData(final String httpUrl) {
        // Each call creates a new Timer with its own background thread; SolnoLorAPI.dbHelper must
        // exist before the first tick.
        try {
            Timer timer = new Timer();
            // The timer starts after 1000 ms and then fires every 500 ms for as long as the
            // process lives. Each tick uploads at most one cached record, so the cache drains at
            // about two records per second. A tick while an upload is still running is skipped,
            // so a slow upload does not send the same record again.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (uploadingCount.get() > 0) {
                        return;
                    }
                    HashMap<String, String> cachedLog = SolnoLorAPI.dbHelper.selectSql();
                    // A record is sent only when the returned map holds exactly two entries; its
                    // id value is later used for deletion, and its log value is posted as the
                    // body.
                    if (cachedLog.size() == 2) {
                        sendLogData(httpUrl, cachedLog.get("id"), cachedLog.get("log"));
                    }
                }
            }, 1000, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 日志上传
     * @param httpUrl
     * @param postDataId
     * @param postData
     */
    public static void sendLogData(String httpUrl, String postDataId, String postData) {
        // Posts one cached record on a new thread. Without currContext or an active network it
        // returns at once, and the record stays cached for a later tick. The record is deleted
        // only on HTTP 200; any other code, a timeout after 5 seconds or an IOException keeps it
        // for the next try.
        try {

            if (currContext == null) {
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) currContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // 请求接口路径
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(httpUrl);
                            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                            httpURLConnection.setRequestMethod("POST");
                            // 请求头部信息
                            //设置接受、发送的参数
                            httpURLConnection.setDoOutput(true); // 设置是否向HttpURLConnection输出, 前提是post请求，get需要设置为false, 默认是false
                            httpURLConnection.setDoInput(true); // 设置是否从HttpURLConnection读入, 默认情况下是true
                            //设置是否使用缓存
                            httpURLConnection.setUseCaches(false);
                            //超时时间设置，单位毫秒
                            httpURLConnection.setConnectTimeout(5000);
                            httpURLConnection.setReadTimeout(5000);

                            /*设置通用的请求属性*/
                            httpURLConnection.setRequestProperty("Connection", "Keep-Alive"); //设置长连接
                            httpURLConnection.setRequestProperty("Charset", "UTF-8"); //设置字符编码
                            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); //设置请求的数据格式, post请求必须

                            // postData is written exactly as given, so it must already be
                            // form-encoded key=value pairs joined by "&".
                            PrintWriter pw = new PrintWriter(httpURLConnection.getOutputStream());
                            pw.write(postData); // 添加参数, 参数格式为key=value&key=value
                            pw.flush();
                            pw.close();

                            // Picks a label for the log line only, by searching the encoded body
                            // for literal markers. The start marker is tested before the group
                            // markers, so a body holding both is labelled as a launch, and a body
                            // with none keeps the page label.
                            String actionTypeName = "页面";
                            int isIndex = postData.indexOf("ARDT=start");
                            if (isIndex >= 0) {
                                actionTypeName = "启动";
                            } else {
                                isIndex = postData.indexOf("ARD=common");
                                if (isIndex >= 0) {
                                    actionTypeName = "页面";
                                } else {
                                    isIndex = postData.indexOf("ARD=click");
                                    if (isIndex >= 0) {
                                        actionTypeName = "点击";
                                    } else {
                                        isIndex = postData.indexOf("ARD=record");
                                        if (isIndex >= 0) {
                                            actionTypeName = "事件";
                                        } else {
                                            isIndex = postData.indexOf("ARD=simnet");
                                            if (isIndex >= 0) {
                                                actionTypeName = "首屏";
                                            } else {
                                                isIndex = postData.indexOf("ARD=abtest");
                                                if (isIndex >= 0) {
                                                    actionTypeName = "测试";
                                                } else {
                                                    isIndex = postData.indexOf("ARD=error");
                                                    if (isIndex >= 0) {
                                                        actionTypeName = "错误";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            int responseCode = httpURLConnection.getResponseCode(); //响应码，例如200表示请求成功了  404表示没这个页面
                            // Only 200 counts as success; other 2xx codes are logged as failures,
                            // and the record is kept.
                            if (HttpURLConnection.HTTP_OK == responseCode) { // 请求成功

                                showLogMsg(++sendLogId + " -- yeefx send log succ " + actionTypeName + " | " + httpUrl + "?" + URLDecoder.decode(postData, "utf-8"));
                                // 日志上传成功后删除缓存数据
                                SolnoLorAPI.dbHelper.deleteSql(postDataId);
                            } else {

                                showLogMsg(++sendLogId + " -- yeefx send log fail " + actionTypeName + " | " + httpUrl + "?" + URLDecoder.decode(postData, "utf-8"));
                            }
                            httpURLConnection.disconnect(); // 释放连接
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every exit path of the upload, including exceptions other
                            // than IOException, so the counter cannot stay raised and stall the
                            // timer.
                            uploadingCount.decrementAndGet();
                        }


                    }
                };
                // Raised before start, so a timer tick that runs before the new thread is
                // scheduled already sees the upload in flight.
                uploadingCount.incrementAndGet();
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showLogMsg(String data) {
        // Logs only when SolnoLorAPI.mShowlog parses as true, ignoring case; null or any other
        // text turns logging off.
        if (Boolean.parseBoolean(SolnoLorAPI.mShowlog)) {
            Log.i(TAG, data);
        }

    }


    /**
     * True only for null or the empty string; a string of spaces counts as not empty.
     */
    public static boolean isEmptyStr(String data) {
        if (data == null || data.equals("")) {
            return true;
        } else {
            return false;
        }
    }


}
