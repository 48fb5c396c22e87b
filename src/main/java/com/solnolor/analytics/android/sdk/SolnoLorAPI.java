/*
 * Collects an Android app's analytics events and crash, ANR and A/B test logs, and sends them as
 * query-string payloads to a configured endpoint. init builds one shared instance from a JSON
 * config. It loads device and visit identifiers through SolnoLorPrivate, opens the SQLite helper,
 * sets up crash capture and starts optional ANR and auto-click monitoring and a timed sender. The
 * track methods hand events to SolnoLorPrivate. sendLogData flattens one event and the device
 * details into "key=value" pairs and either stores them or posts them to mAppUrl at once. Many
 * fields are public static, so other classes read them directly after init has run.
 */
package com.solnolor.analytics.android.sdk;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class SolnoLorAPI {
    /**
     * Set only inside init while holding mLock. It stays null until the first init call.
     */
    private static SolnoLorAPI INSTANCE;
    public static final String SDK_VERSION = "1.0.0";
    private static final Object mLock = new Object();

    private String mWebsite; // 网站名称
    private String mAppUrl; // 数据发送api；
    private String mChannel; // 渠道
    public static String mCustompage; // 自定义页面
    public static String mAutoClick; // 自动触发点击事件
    /**
     * Read as a number from the "anrtime" config key. FPS monitoring starts only when it is above
     * zero.
     */
    public static double mAnrTime; //anr检测时间
    public static String mShowlog;
    public static String mUserId;
    public static String mUserName;
    public static String mMarkNum;
    public static String mPackage;
    public static String mStartTime;
    public static long mVisitCookieId;
    /**
     * Public, mutable flags shared across the package; this class sets simnetStartTime to the init
     * time and does not touch IS_START.
     */
    public static boolean IS_START = true;
    public static long simnetStartTime;

    private String mDeviceId;
    private String mCookieId;
    private String mNetWork;
    private String mOperators;
    private long mReturnCount = 0;
    private long mFirstTimes = 0;
    private long mLastTimes = 0;
    private int sendCount = 0;
    public static SQLiteDatabase dbwconn;
    public static SQLiteDatabase dbrconn;
    public static MySqlLiteBd dbHelper;
    private static Map<String, Object> mDeviceInfo;
    private static String TAG = "yeefxlog";

    /**
     * Private, so instances come only from init. Config keys that are missing fall back to
     * defaults and log a message.
     */
    private SolnoLorAPI(Application application, JSONObject config){
        // 构造函数
        try{
            // 获取网站名称信息
            if (config.has("website")){
                // Any exception in these reads, such as a non-numeric "anrtime", jumps to the
                // catch below and leaves every later key unread.
                mWebsite = config.getString("website");
            }else{
                mWebsite = "";
                SolnoLorPrivate.showLogMsg("website未定义");
            }

            // 获取APP网址信息
            if(config.has("appurl")){
                mAppUrl = config.getString("appurl");
            }else{
                mAppUrl = "";
                SolnoLorPrivate.showLogMsg("appurl未定义");
            }
            
            // 获取渠道信息
            if(config.has("channel")){
                mChannel = config.getString("channel");
            }else{
                mChannel = "";
                SolnoLorPrivate.showLogMsg("channel未定义");
            }
            
            // 是否打印、反馈信息
            if(config.has("logflag")){
                mShowlog = config.getString("logflag");
            }else{
                mShowlog = "true";
                SolnoLorPrivate.showLogMsg("logflag未定义");
            }
            
            // 自定义页面
            if(config.has("custompage")){
                mCustompage = config.getString("custompage");
            }else{
                mCustompage = "";
                SolnoLorPrivate.showLogMsg("custompage未定义");
            }
            
            // 自动触发点击事件
            if(config.has("autoclick")){
                mAutoClick = config.getString("autoclick");
            }else{
                mAutoClick = "false";
                SolnoLorPrivate.showLogMsg("autoclick未定义");
            }

            //anr检测时间
            if(config.has("anrtime")){
                mAnrTime = Double.parseDouble(config.getString("anrtime"));
            }else{
                mAnrTime = 0.0;
                SolnoLorPrivate.showLogMsg("anrtime未定义");
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // An empty package name is replaced with "default.package" so later code always sees a
        // non-empty value.
        mPackage = application.getApplicationContext().getPackageName();
        if(mPackage.equals("")){
            mPackage = "default.package";
        }

        mStartTime = "30";

        // The init time in milliseconds; it is sent as AMID on every payload from this process.
        mMarkNum = String.valueOf(System.currentTimeMillis());
        mDeviceId = SolnoLorPrivate.getAndroidID(application.getApplicationContext());
        mCookieId = SolnoLorPrivate.getAndroidCookie(application.getApplicationContext());
        mDeviceInfo = SolnoLorPrivate.getDeviceInfo(application.getApplicationContext());
        mReturnCount = SolnoLorPrivate.getAndroidReturnCount(application.getApplicationContext());
        mFirstTimes = SolnoLorPrivate.getAndroidFirstTimes(application.getApplicationContext());
        mLastTimes = SolnoLorPrivate.getAndroidLastTimes(application.getApplicationContext());
        mVisitCookieId = SolnoLorPrivate.getAndroidVisitCookie(application.getApplicationContext());
        mNetWork = SolnoLorPrivate.getAndroidNetWork(application.getApplicationContext());
        mOperators = SolnoLorPrivate.getAndroidOperators(application.getApplicationContext());
        mUserId = SolnoLorPrivate.getAndroidUserId(application.getApplicationContext());
        mUserName = SolnoLorPrivate.getAndroidUserName(application.getApplicationContext());

        simnetStartTime = System.currentTimeMillis();

        // 设置上下文
        SolnoLorPrivate.setCurrContext(application.getApplicationContext());

        // 创建数据库
        dbHelper = new MySqlLiteBd(application.getApplicationContext());
        // The writable and readable connections are opened once here and kept in public static
        // fields for use elsewhere; delete1000Sql runs right after, before any event is queued.
        dbwconn = dbHelper.getWritableDatabase();
        dbrconn = dbHelper.getReadableDatabase();
        dbHelper.delete1000Sql();

        // bug捕获
        CrashHandler crashHandler = CrashHandler.getInstance();
        // init must run before sendPreviousReportsToServer so that earlier crash reports are
        // handled with the handler already set up for this application.
        crashHandler.init(application);
        crashHandler.sendPreviousReportsToServer();

        // anr捕获
        if(mAnrTime > 0){
            FPSFrameCallback.startMonitoring();
        }
        // 自动点击
        if(mAutoClick.equals("true")){
            TouchEventHandler.register(application);
        }
        // 定时发送
        SolnoLorPrivate.timerLogData(mAppUrl);
    }

    // 初始化
    public static SolnoLorAPI init(Application application, JSONObject config) {
        // Only the first call builds the instance. Later calls return it unchanged and ignore
        // their application and config.
        synchronized (mLock) {
            if (null == INSTANCE) {
                INSTANCE = new SolnoLorAPI(application, config);
            }
            return INSTANCE;
        }
    }

    // 返回当前实例
    public static SolnoLorAPI getInstance() {
        // Returns null if init has not yet been called.
        return INSTANCE;
    }

    /**
     * ard and ardt fill the ARD and ARDT fields. issql picks storing over sending now, and mydata
     * is optional extra fields.
     */
    public void sendLogData(String ard, String ardt, boolean issql, JSONObject mydata) {
        try{
            // Any value of 10 or more is reset to 1; smaller values are left as they are.
            sendCount = sendCount >= 10 ? 1 : sendCount;
            List<String> list = new ArrayList<>();

            // mWebsite is not URL-encoded, unlike the channel.
            list.add("AWS="+mWebsite); // 网站名称
            list.add("ACH="+ URLEncoder.encode(mChannel,"UTF-8")); // 渠道
            list.add("ARD="+ard); // 事件
            list.add("ARDT="+ardt); // 事件类型
            list.add("AUC="+ mCookieId); // 设备标识
            list.add("AVUC="+ mVisitCookieId); // 访问标识
            list.add("APHOID="+ mDeviceId); // 设备ID
            list.add("AIMEI="); // 手机IMEI
            list.add("AUID="+URLEncoder.encode(mUserId,"utf-8")); // 用户
            list.add("AUN="+ URLEncoder.encode(mUserName,"utf-8")); // 用户名称
            Locale locale = Locale.getDefault();
            list.add("ALG="+ locale.toString()); // 移动终端语言环境
            list.add("ACL=0"); // 移动终端色彩位数
            list.add("AFST="+ mFirstTimes); // 第一次访问时间
            list.add("ALST="+ mLastTimes); // 上一次访问时间
            list.add("ARC="+ mReturnCount); // 回头用户
            Charset cs = Charset.defaultCharset();
            list.add("ACS="+ cs.toString()); //默认字符集
            list.add("ABR="); //设备品牌
            list.add("AWXBR="); //微信品牌
            list.add("ANET="+URLEncoder.encode(mNetWork,"utf-8")); //网络
            // On WIFI the operator field is sent empty; any other network value sends the
            // URL-encoded operator name.
            if(mNetWork.equals("WIFI")){
                list.add("AOP=");
            }else{
                list.add("AOP="+URLEncoder.encode(mOperators,"utf-8")); //运营商
            }

            // Sends the negated raw offset in whole hours, for example UTC+8: 28800000 ms
            // /1000/60/60 = 8, sent as -8. Integer division drops minutes, so +5:30 becomes -5,
            // and daylight saving is not included.
            list.add("ATZ="+(0 - TimeZone.getDefault().getRawOffset()/1000/60/60)); //时区
            list.add("ALOGT=");

            // Device info from init is copied into a new JSONObject. Any mydata is merged with
            // that copy, and then every key in it becomes one pair with a URL-encoded value and an
            // unencoded key.
            JSONObject devmap = new JSONObject(mDeviceInfo);
            if(mydata!=null){
                SolnoLorPrivate.mergeJSONObject(mydata,devmap);
            }
            Iterator<String> it = devmap.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = devmap.getString(key);
                list.add(key+"="+URLEncoder.encode(value,"UTF-8")); //设备信息
            }

            list.add("AMID="+mMarkNum); //唯一标识
            // The send time in milliseconds, taken when the payload is built.
            list.add("ASENDID="+System.currentTimeMillis()); //发送num

            // issql stores the payload through saveLogData for later sending. Otherwise it is
            // posted to mAppUrl right away.
            if(issql){
                // The pairs are joined with "&" into one query-string payload, for example
                // "AWS=site&ACH=app&...".
                SolnoLorPrivate.saveLogData(mAppUrl, String.join("&",list));
            }else{
                SolnoLorPrivate.sendLogData(mAppUrl,"",String.join("&",list));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 页面数据分析
    public void trackPageTitle(String page, String title){
        // Page views pass the fixed type "track" and no extra data.
        SolnoLorPrivate.trackAppViewPage(page, title,"track",null);
    }

    // 点击数据统计
    public void trackEvent(String category, String action, String name){
        SolnoLorPrivate.trackAppViewEvent(category, action,name, null);
    }
    public void trackEvent(String category,String action, String name, JSONObject eventData){
        SolnoLorPrivate.trackAppViewEvent(category,action, name, eventData);
    }

    public void trackEvent(String category, String action, String name, String value, JSONObject eventData){
        SolnoLorPrivate.trackAppViewEvent(category, action, name, value, eventData);
    }

    // 内容页面统计
    public void trackContent(String page, String title, String content, String columnname, String contenttime, String channeltype){
        try{
            JSONObject obj = new JSONObject();
            // Content details travel as extra fields under the short keys att, andid, actid, aedt
            // and apt.
            obj.put("att", title);
            obj.put("andid", content);
            obj.put("actid", columnname);
            obj.put("aedt", contenttime);
            obj.put("apt", channeltype);
            SolnoLorPrivate.trackAppViewPage(page, title,"track",obj);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // 用户信息设置
    public void trackUserSet(JSONObject userSet){
        // Routes user properties through the event path with the fixed category, action and name
        // "userset", whose handling stores userid and username.
        SolnoLorPrivate.trackAppViewEvent("userset","userset", "userset", userSet);
    }

    // 获取用户标识
    public String getUserCookie(){
        // The device identifier read once in the constructor; it is also sent as AUC and as
        // uipcode in the A/B test URL.
        return mCookieId;
    }

    // 发送bug信息
    public void trackCrashLog(String crashLog){
        // Crash text goes through SolnoLorPrivate rather than sendLogData directly.
        SolnoLorPrivate.trackAppViewCrashLog(crashLog);
    }
    // 发送anr信息
    public void trackFPSLog(String fpsLog){
        // Receives the ANR/FPS log text and passes it unchanged to SolnoLorPrivate.
        SolnoLorPrivate.trackAppViewFPSLog(fpsLog);
    }

    // 获取A/B测试链接
    public String getAbTestUrl(String abTestUrl, String abServer, String userId, String abTestId, String cacheTime, String filterItem){
        // The caller's values are URL-encoded, so "&", "=" or a space stays inside its own parameter.
        return abTestUrl+"?apitype=abtest&acttype=getabtestid&website="+ mWebsite +"&server="+Uri.encode(abServer)+"&uipcode="+ mCookieId+"&userid="+Uri.encode(userId)+"&abtestid="+Uri.encode(abTestId)+"&cachetime="+Uri.encode(cacheTime)+"&filteritem="+Uri.encode(filterItem);
    }

    // A_B测试日志
    public void trackAbTestLog(JSONObject abJson){
        // The A/B test JSON is passed on as it is.
        SolnoLorPrivate.trackAppViewAbTestLog(abJson);
    }

}
