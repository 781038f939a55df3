/*
 * Holds process-wide state for the app in one Application object that activities reach through the
 * static getInstance. That state covers screen size, device and version data, login info, cached
 * server JSON, cart prices and the home tab host. onCreate runs first: it builds the shared toast,
 * starts ActiveAndroid, loads FaceConversionUtil's file text on a worker thread, and creates a
 * Volley queue whose URLs all pass through Constant.serverUrl. init is called later by the splash
 * activity to fill the screen and version fields, read the first-start flag, prepare directories
 * and reset the user object, then wake that activity's handler one second later. The path getters
 * pick SD-card or app-local directories from the flag that init sets.
 */
package com.eldero.greenfamily;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.TabHost;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushManager;
import com.eldero.greenfamily.logic.SignModel;
import com.eldero.greenfamily.logic.model.LoginInfo;
import com.eldero.greenfamily.util.DBHelper;
import com.eldero.greenfamily.util.FaceConversionUtil;
import com.eldero.greenfamily.util.FileHelper;
import com.eldero.greenfamily.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 全局化对象
 */
public class GreenFamilyApplication extends Application {
    /** 当前程序版本 */
    public String engine_version = "1.0";
    public boolean isLogin = false;
    /** 是否首次启动 */
    public boolean isFirstStartUp = true;
    /** sdcard根目录 */
    public String SD_PATH;
    public boolean displayFlag = false;
    /** 触屏高度 */
    public int contentHeight = 0;
    /** SD卡是否存在 */
    public boolean sdCardIsExist = false;
    public boolean isPush = false;
    public String deviceId;

    public String shopAddress;
    public boolean disanfang = false;
    public int shopAddressId = 0;

    public SignModel getSignmodel() {
        return signmodel;
    }

    public void setSignmodel(SignModel signmodel) {
        this.signmodel = signmodel;
    }

    /**
     * Created once in onCreate with empty text so callers can reuse one Toast instance instead of
     * making a new one each time.
     */
    public Toast myToast; // 显示通用toast
    /**
     * screenWidth and screenHeight are static and stay 0 until initSystemParams runs;
     * setContentHeight and the splash screen's ImageFetcher read them.
     */
    public static int screenWidth; // 获取屏幕宽
    public static int screenHeight;// 获取屏幕高
    public SignModel signmodel;
    public LoginInfo userInfo;
    public Resources res;
    public Context smcContext;
    public float density;
    public DBHelper db;
    /**
     * File names for the guide pages, in display order.
     */
    public String[] navigateImg = { "01.png", "02.png", "03.png", "04.png" };// 引导页面图片
    public String login_key = "";
    public boolean isPay = false;
    public double latitude = 0;// 纬度
    public double longitude = 0; // 经度
    /**
     * Set in onCreate, so getInstance returns null only before the Application has been created.
     */
    private static GreenFamilyApplication instance;
    public Map<String, String> GetPointGoodsListByCategoryJSON; // 服务端返回商品分类列表结果
    /**
     * Set true by init and changed through changehasInit, which saftyExit uses to clear it.
     */
    private boolean hasInit;
    // 全局的请求队列
    public static RequestQueue volleyRequestQueue;
    public TabHost MenuTab;

    private String leftPostion = "";
    public String right_Postion = "";
    private float minPrice = 0;
    private float totolPrice = 0;
    // 向网络请求获取的json缓存
    private Map<String, String> jsoncache;
    private int[] now_sum;
    private int backPage = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Toast.makeText needs a Context, so the shared toast can only be built here, once the
        // Application exists.
        myToast = Toast.makeText(this, "", Toast.LENGTH_SHORT); // 单例toast

        // 初始化ActiveAndroid.
        ActiveAndroid.initialize(this);
        // The FaceConversionUtil load runs on its own thread so a slow file read does not hold up
        // process start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(GreenFamilyApplication.this);
            }
        }).start();
        // Every URL added to this queue is first passed through Constant.serverUrl, and HurlStack
        // opens the connection on the string that comes back.
        volleyRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return Constant.serverUrl(originalUrl);
            }
        }));
    }

    public static RequestQueue getRequestQueue() {
        return volleyRequestQueue;
    }

    /**
     * Returns true unconditionally; no state affects the result.
     */
    public Boolean isShowLog() {
        return true;
    }

    /**
     * Besides returning the singleton, ensures userInfo exists and reloads it from the Context
     * whenever its user id is 0, so every call made while logged out triggers a refresh.
     */
    public static GreenFamilyApplication getInstance() {
        if (instance != null) {
            if (instance.userInfo == null) {
                instance.userInfo = new LoginInfo();
                instance.userInfo.refresh(instance.getApplicationContext());
            } else if (instance.userInfo.getUserId() == 0) {
                instance.userInfo.refresh(instance.getApplicationContext());
            }
        }
        return instance;
    }

    /** 设置触屏高度 */
    public void setContentHeight(int statusHeight) {
        // Depends on initSystemParams having set screenHeight; for example, 1920 minus a status
        // bar of 75 gives 1845.
        contentHeight = screenHeight - statusHeight;
    }

    public void changehasInit(Boolean hasInit) {
        this.hasInit = hasInit;
    }

    /** 初始化当前全局对象并做程序启动检查 */
    public void init(Activity activity, Handler handler) {
        // The order matters: initSystemParams needs the activity for display, telephony and
        // package data, and the handler is signalled last. That handler message is what lets the
        // caller leave the splash screen.
        hasInit = true;
        /** 主资源对象赋值 */
        res = getResources();
        /** 初始化系统参数 */
        initSystemParams(activity);
        /** 初始化首次启动 */
        isFirstStartUp = isFirstStart();
        /** 文件系统初始化 */
        initFileSystem();
        /** 用户对象初始化 */
        initUserInfo();
        if (handler != null) {
            // The one-second delay gives the splash screen a minimum display time; a null handler
            // skips the signal entirely.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /** 初始化系统参数，比如屏幕分辩率，版本号等 */
    public void initSystemParams(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics in pixels; density is the scale factor from dp to
        // pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        // If the package lookup fails, engine_version keeps its initial "1.0".
        try {
            String packName = activity.getPackageName();
            PackageInfo info = activity.getPackageManager().getPackageInfo(packName, 0);
            engine_version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** 初始化文件系统，比如sd根目录 */
    public void initFileSystem() {
        // Everything that later chooses between SD and app paths reads the sdCardIsExist flag
        // recorded here.
        sdCardIsExist = FileHelper.isExistSD();
        FileHelper.makeDir();
    }

    /** 创建用户info类 */
    public void initUserInfo() {
        // Replaces any LoginInfo that getInstance built or refreshed with a new, unrefreshed
        // object.
        userInfo = new LoginInfo();
    }

    /** 判断是否首次启动，它来源于用户的使用习惯记录 */
    public Boolean isFirstStart() {
        // This local shadows the field; init stores the result. It is false only when the stored
        // "isFirst" value is exactly "1", and true when that value is missing or anything else.
        Boolean isFirstStartUp = true;
        String val = Util.readXML(getApplicationContext(), "isFirst");
        if (val != null && val.equals("1")) {
            isFirstStartUp = false;
        }
        return isFirstStartUp;
    }

    /** 图片目录地址 */
    public String getImagePath() {
        // Joins SD_PATH with the image subpath when a card is present, otherwise returns the fixed
        // app-local path.
        if (sdCardIsExist) {
            return SD_PATH + Constant.IMG_PATH;
        } else {
            return Constant.IMG_APP_PATH;
        }
    }

    /** 日志目录地址 */
    public String getLogPath() {
        if (sdCardIsExist) {
            // 检查日志目录是否存在
            File file = new File(SD_PATH + Constant.LOG_PATH);
            // Only the log getter creates its directory on demand; mkdirs' result is not checked,
            // so the path is returned either way.
            if (!file.exists()) {
                file.mkdirs();
            }
            return SD_PATH + Constant.LOG_PATH;
        } else {
            return Constant.LOG_APP_PATH;
        }
    }

    /** 视频目录地址 */
    public String getMp4Path() {
        if (sdCardIsExist) {
            return SD_PATH + Constant.MP4_PATH;
        } else {
            return Constant.MP4_APP_PATH;
        }
    }

    public Map<String, String> getGetPointGoodsListByCategoryJSON() {
        return GetPointGoodsListByCategoryJSON;
    }

    public void setGetPointGoodsListByCategoryJSON(Map<String, String> getPointGoodsListByCategoryJSON) {
        GetPointGoodsListByCategoryJSON = getPointGoodsListByCategoryJSON;
    }

    /** 音频目录地址 */
    public String getSoundPath() {
        if (sdCardIsExist) {
            return SD_PATH + Constant.SOUND_PATH;
        } else {
            return Constant.SOUND_APP_PATH;
        }
    }

    /**
     * Maps 1 to 5 onto tags "tab1" to "tab5"; any other value, such as 0 or 9, selects "tab3". It
     * does nothing while MenuTab is null.
     */
    public void setHomeTab(int tab) {
        if (MenuTab != null) {
            switch (tab) {
            case 1:
                MenuTab.setCurrentTabByTag("tab1");
                break;
            case 2:
                MenuTab.setCurrentTabByTag("tab2");
                break;
            case 3:
                MenuTab.setCurrentTabByTag("tab3");
                break;
            case 4:
                MenuTab.setCurrentTabByTag("tab4");
                break;
            case 5:
                MenuTab.setCurrentTabByTag("tab5");
                break;
            default:
                MenuTab.setCurrentTabByTag("tab3");
                break;

            }
        }
    }

    /**
     * Logs out and restarts. It removes the push tag named after the current user id and unbinds
     * push before that id is reset to 0, so the tag still matches. It then clears the init flag
     * and relaunches the package's launch activity.
     */
    public void saftyExit() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(String.valueOf(GreenFamilyApplication.getInstance().userInfo.getUserId()));
        PushManager.delTags(getApplicationContext(), list);
        PushManager.unbind(getApplicationContext());
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed because the activity is started from the Application context, not
        // from an Activity; CLEAR_TOP drops activities above the launch activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GreenFamilyApplication.getInstance().changehasInit(false);
        GreenFamilyApplication.getInstance().userInfo.setUserId(0, getApplicationContext());
        startActivity(i);
    }

    /**
     * Stores and returns the caller's array itself, so changes made through either reference are
     * shared.
     */
    public int[] getNow_sum() {
        return now_sum;
    }

    public void setNow_sum(int[] now_sum) {
        this.now_sum = now_sum;
    }

    public String getLeftPostion() {
        return leftPostion;
    }

    public void setLeftPostion(String leftPostion) {
        this.leftPostion = leftPostion;
    }

    /**
     * Map of cached JSON responses, held by reference for any screen to share.
     */
    public Map<String, String> getJsoncache() {
        return jsoncache;
    }

    public void setJsoncache(Map<String, String> jsoncache) {
        this.jsoncache = jsoncache;
    }

    /**
     * minPrice and totolPrice are plain float holders shared across screens; nothing here relates
     * them.
     */
    public float getMinPrice() {
        return this.minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setTotolPrice(float totolPrice) {
        this.totolPrice = totolPrice;
    }

    public float getTotolPrice() {
        return this.totolPrice;
    }

    /**
     * Plain int holder shared across screens; nothing in this class reads it.
     */
    public int getBackPage() {
        return backPage;
    }

    public void setBackPage(int backPage) {
        this.backPage = backPage;
    }
}
