/*
 * Connects the native game engine to ShunbDySdk through static methods. Most entry points post
 * their SDK calls onto the main looper. The listeners set up in RegistGlobalCallBack keep a
 * successful login in mLoginResult, show or hide floatView, and report login and logout to native
 * code through the native methods. As a started service, the class also adds an overlay window
 * that holds floatView, which stays hidden until a login succeeds. RegistGlobalCallBack must run
 * before the login flow for results to reach the game, and the service must be created before
 * login, or the floatView null checks skip the toggle.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.shunbang.dysdk.ShunbDySdk;
import com.shunbang.dysdk.ShunbDySdkListener;
import com.shunbang.dysdk.common.utils.LogHelper;
import com.shunbang.dysdk.entity.ExitResult;
import com.shunbang.dysdk.entity.LoginResult;
import com.shunbang.dysdk.entity.LogoutResult;
import com.shunbang.dysdk.entity.PayParams;
import com.shunbang.dysdk.entity.PayResult;
import com.shunbang.dysdk.entity.RoleData;
import com.witgame.yq.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ShunbangSDKTool extends Service{
    private static final String TAG = "ShunbangSDKTool";
    /**
     * Holds only a successful login. It is set in the login callback and cleared on failed login,
     * logout, exit success and sdkLogout. sdkGetToekn and sdkSetUserInfo read the token from it.
     */
    public static LoginResult mLoginResult;
    private LayoutParams params;
    private WindowManager windowManager;
    /**
     * Static so the static SDK listeners can reach it. It stays null until CreatToucher has run in
     * this process.
     */
    public static View floatView;
    public static FrameLayout flayout;
    /**
     * Guards against adding a second overlay when onCreate runs again. onDestroy resets it.
     */
    public static boolean IsViewInit = false;
    public static int T = 0;
    public static String Token = "";
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the overlay exists only while the service
        // is started.
        return null;
    }
    @Override
    public void onCreate(){
        Log.d("YQCCC","SBSDK CREATE");
        super.onCreate();
        if(!IsViewInit){
            CreatToucher();
        }
    }
    private void CreatToucher(){
        params = new LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        //设置window type
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O ) {
            params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            params.type = LayoutParams.TYPE_PHONE;
        }
        //设置图片格式
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the game window underneath.
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        //调整悬浮窗口至左上角
        params.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        //设置悬浮窗口长宽数据
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        //以屏幕左上角为原点，设置x、y初始值
        params.x = dm.widthPixels;
        params.y = dm.heightPixels/2;
        // Inflated without a parent, so only the params passed to addView decide how the window is
        // laid out.
        flayout = (FrameLayout) LayoutInflater.from(getApplication()).inflate(R.layout.activity_demo, null);
        if(flayout == null){
            Log.d("YQCCC","flayout   ===   null");
        }
        // The whole layout is added first, then floatView is looked up inside it and hidden until
        // the login callback shows it.
        windowManager.addView(flayout, params);
         floatView = flayout.findViewById(R.id.demo_floatview);
         floatView.setVisibility(View.GONE);
        // Measuring with UNSPECIFIED specs gives the layout its natural wrap-content size before
        // the first layout pass.
        flayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        Log.d("YQCCC","End SBSDK CreatToucher");
        IsViewInit = true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // windowManager is set only if this instance ran CreatToucher, so an instance that skipped
        // creation because IsViewInit was already true removes nothing.
        if (windowManager != null) {
            windowManager.removeView(flayout);
        }
        // Clearing the flag lets the next onCreate add the overlay again.
        IsViewInit = false;
        Log.d("YQCCC","SBSDK onDestroy");
    }
    /**
     * Implemented in the native library. Native code receives token, nickname, uid, app id and
     * channel after a successful login.
     */
    public static native boolean nativeTCLoginSuccess(String token, String nickName, String uid,String appid,String Channel);

    public static native boolean nativeTCLogoutSuccess();

    public static native boolean nativeTCPostLoginReport(String beginOrFinish, String duration);
    //C++ 获取ChannelID
    public static String sdkGetChannelID() {
        // Goes through getMetaDataString, so a missing key gives "null" and missing meta-data
        // gives "".
        return getMetaDataString(AppActivity.getContext(), "SHUNBDY_CHANNELID");
    }

    //获取版本号
    public static String sdkGetBuildVersion() {
        PackageManager packageManager = AppActivity.getContext().getPackageManager();
        // Stays 0 if the package lookup fails, so the result is then "0".
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(AppActivity.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }
    public static String sdkGetNeedExtraRes(){
        String NeedRes = "false";
        try {
            PackageManager packageManager = AppActivity.getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppActivity.getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Stays "false" when the package lookup fails or the meta-data or the key is missing.
            if (bundle != null) {
                NeedRes = bundle.getString("NEED_EXTRA_RES", NeedRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return NeedRes;
    }
    public static void registerLogoutCallback(){

    }
    public static void showMsg(String msg) {
        Toast.makeText(AppActivity.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
    public static void registerEvent(final String event){

    }
    public static void loginEvent(final String event){

    }
    public static void createRoleEvent(final String event){
        // The event text is not sent; only the SDK's uploadRole is called.
        ShunbDySdk.getInstance().uploadRole();
    }
    public static void RegistGlobalCallBack(){
        ShunbDySdkListener.LoginListener mLoginListener = new ShunbDySdkListener.LoginListener() {
            @Override
            public void onLoginCallBack(LoginResult mResult) {
                // Cleared before the success check, so a failed login leaves no token from an
                // earlier session.
                mLoginResult = null;
                if (mResult.isSeccuss()) {
                    mLoginResult = mResult;
                    // The view change and the native call are posted to the main looper, because
                    // views may only be touched on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showMsg("登录成功");

                            // A second toast shows the raw token.
                            showMsg(mLoginResult.getToken());
                            if(floatView!=null){
                                floatView.setVisibility(View.VISIBLE);
                            }
                            // AppActivity.getContext() must really be an AppActivity, or this cast
                            // throws.
                            String AppID = ((AppActivity) AppActivity.getContext()).readAppId(AppActivity.getContext());
                            String mChannel = getMetaDataString(AppActivity.getContext(), "SHUNBDY_CHANNELID");
                            nativeTCLoginSuccess(mLoginResult.getToken(), mLoginResult.getNickName(),
                                    mLoginResult.getUid(),AppID,mChannel);
                        }
                    });

                } else {
                    showMsg(mResult.getErrorMsg());
                }
            }
        };
        /**
         * 设置登录监听器
         */
        ShunbDySdk.getInstance().setLoginListener(mLoginListener);
        /**
         * 設置登出監聽
         */
        ShunbDySdk.getInstance().setLogoutListener(new ShunbDySdkListener.LogoutListener() {

            @Override
            public void onLogoutCallBack(LogoutResult result) {

                if (result.isSeccuss()) {
                    // The cache is cleared at once, while hiding the view and notifying native
                    // code wait for the main looper.
                    mLoginResult = null;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(floatView!=null){
                                floatView.setVisibility(View.GONE);
                            }
                            //让cocos去执行游戏内登出逻辑
                            nativeTCLogoutSuccess();
                        }
                    });
                } else {
                    showMsg(result.getErrorMsg());
                }
            }
        });
        /**
         * 設置退出監聽
         */
        ShunbDySdkListener.ExitListener mExitListener = new ShunbDySdkListener.ExitListener() {
            @Override
            public void onExitCallBack(ExitResult result) {
                if (result.isSeccuss()) {
                    // Exit success only drops the cached login; no native callback is made.
                    mLoginResult = null;
                }
            }
        };
        ShunbDySdk.getInstance().setExitListener(mExitListener);
    }
    public static void sdkLogout()
    {
        Log.d("YQCCC","ShunbangSDK sdkLogOut");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("YQCCC","ShunbangSDK sdkLogOut2");
                // The SDK's logout is not called here. The cache is cleared and the login dialog
                // is shown again.
                mLoginResult = null;
                ShunbDySdk.getInstance().showLoginDialog((Activity) AppActivity.getContext(),false);
            }
        });
        Log.d("YQCCC","ShunbangSDK sdkLogOut3");
    }
    /**
     * type must be non-null. Only "EnterServer" sends the built RoleData, "CreateRole" calls
     * uploadRole, "LevelUp" sends lv as text, and other types do nothing.
     */
    public static void sdkSetUserInfo(final String userid, final String nick, final String serverid,
                                      final String servername, final int lv, final String extraStr,
                                      final int viplevel, final String type, final int extraInt)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The role is built before the type is checked, so a bad serverid throws for every
                // type, even types that never use the role.
                RoleData role = new RoleData();
                // serverid must be a decimal integer string, or Integer.parseInt throws.
                // With no login cached by the time this runs, the token is empty.
                role.setCpId(((AppActivity)AppActivity.getContext()).readCpId(AppActivity.getContext()))
                        .setAppId(((AppActivity)AppActivity.getContext()).readAppId(AppActivity.getContext()))
                        .setLevel("" + lv)
                        .setLoginToken(sdkGetToekn())
                        .setRoleId(userid)
                        .setRoleName(nick)
                        .setServerId(Integer.parseInt(serverid))
                        .setServerName(servername)
                        .setVip("" + viplevel);
                if (type.equals("CreateRole")){
                    ShunbDySdk.getInstance().uploadRole();
                }else if (type.equals("EnterServer")){
                    ShunbDySdk.getInstance().uploadRoleInfo(role,new ShunbDySdkListener.UploadRoleDataListener() {
                        @Override
                        public void onCallBack(boolean isCreated, String status) {
                            LogHelper.e(getClass().getSimpleName(), isCreated + " " + status);
                        }
                    });
                }else if (type.equals("LevelUp")){
                    ShunbDySdk.getInstance().uploadAchievedLevel(lv + "");
                }else if (type.equals("ChangeName")){
                }else if (type.equals("ExitGame")) {
                }

            }
        });
    }
    /**
     * price is in cents. Order, productname, Sign, extrainfo and productid are passed on to pay.
     */
    public static void sdkPay(final String productid,//商品ID
                              final String productname,//商品名称
                              final String extraStr2,
                              final int price,//货币单位：分
                              final int extraInt1,
                              final String extraStr3,
                              final String extrainfo,
                              final String extraStr5,
                              final String extraStr6,
                              final String extraStr7,
                              final int extraInt2,
                              final String Order,
                              final String Sign)

    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("YQCCC",productid);
                // Cents become units here, for example 648 becomes 6.48f.
                pay(Order, productname, price / 100f, Sign, extrainfo, productid);
            }
        });
    }


    public static void sdkExit()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If the player confirms, the exit listener clears the cached login.
                ShunbDySdk.getInstance().showExitDialog((Activity) AppActivity.getContext());
            }
        });
    }
    //C++ 获取DeviceID
    public static String sdkGetDeviceID() {
        // Returns the per-device ANDROID_ID from secure settings.
        return Settings.Secure.getString(AppActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /**
     * Returns "" when the package lookup fails or the app has no meta-data.
     */
    public static String getMetaDataString(Context context, String key) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Bundle metaData = null;
        if (null != info) {
            metaData = info.metaData;
        }

        if (null != metaData) {
            // String.valueOf turns a missing key into "null", and numeric meta-data such as 1001,
            // which the bundle stores as an Integer, into "1001".
            return String.valueOf(metaData.get(key));
        }

        return "";
    }
    //C++ 获取Token
    public static String sdkGetToekn() {
        // Empty when no login is cached, that is before login or after logout or exit.
        return mLoginResult == null ? "" : mLoginResult.getToken();
    }
    //C++ 获取统计ID
    public static String sdkGetAnalyticsID() {
        return AppActivity.getAnalyticsID();
    }

    /**
     * Shows a toast and stops if SDK init failed or no user is logged in. Otherwise it builds
     * PayParams and starts payment on the AppActivity.
     */
    private static void pay(final String order, String pName, final float pValue, String sign, String extras,String index) {
        if (!ShunbDySdk.getInstance().getInitResult().isSeccuss()) {
            showMsg(ShunbDySdk.getInstance().getInitResult().getStatus().desc());
            return;
        }
        ShunbDySdkListener.PayListener mPayListener = new ShunbDySdkListener.PayListener() {
            @Override
            public void onPayCallBack(PayResult result) {
                // Every pay result, success included, only shows the result's error message.
                showMsg(result.getErrorMsg());
            }
        };

        if (!ShunbDySdk.getInstance().isLogin()) {
            showMsg(ShunbDySdk.getInstance().getLoginResult().getStatus().toString());
            return;
        }
        PayParams mParams = new PayParams();
        mParams.setModel("1");
        // The merchant order is built from the current milliseconds and the product id, for
        // example "order_<millis>.gem60".
        mParams.setCpOrder("order_"  + System.currentTimeMillis() +"."+index);
        mParams.setGoodsName(pName);
        mParams.setFee(pValue);
        // The currency is fixed to USD, with fee in the units computed by sdkPay.
        mParams.setCurrency(PayParams.Currency.USD);
        mParams.setExt(extras);
        ShunbDySdk.getInstance().pay((AppActivity) AppActivity.getContext(), mParams, mPayListener);
    }
    /**
     * An instance method, because it uses this service's own package manager. It returns "" when
     * the lookup fails or there are no signatures.
     */
    public String getSignKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            if(info == null){
                return "";
            }
            Signature[] signatures = info.signatures;
            if(signatures == null || signatures.length == 0){
                return "";
            }
            // keeps the hash of the last signature
            String hash = "";
            for(Signature sig : signatures){
                try{
                    // "SHA" selects SHA-1. Base64.DEFAULT also adds a trailing newline to the
                    // encoded string.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(sig.toByteArray());
                    hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                }catch(NoSuchAlgorithmException e){
                    e.printStackTrace();
                }
            }
            return hash;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    private static String md5Data(String data) {
        // Null, empty or whitespace-only input throws instead of hashing.
        if (null == data || data.trim().length() == 0) {
            throw new IllegalArgumentException("data is illegal");
        }
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // If encoding or digest fails, the exception is only printed and "" is returned.
            digest.update(data.getBytes("UTF-8"));
            byte[] md = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // Masking with 0xFF stops sign extension. A byte like 0x0A gives "a", which is
                // padded to "0a", so the result is 32 lowercase hex chars.
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
            }
            result = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static String signData(Map<String, String> mapParams, String gameKey, boolean isFloat) {

        // This changes the caller's map: "sign" is always removed, and "ext" too unless isFloat is
        // true.
        mapParams.remove("sign");
        if (!isFloat) {
            mapParams.remove("ext");//ext参数不参加签名
        }
        List<String> order = new ArrayList<>();
        for (String key : mapParams.keySet()) {
            order.add(key);
        }
        // Plain String.compareTo order, which is case-sensitive, so "Zone" sorts before "amount".
        Collections.sort(order, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        StringBuilder sb = new StringBuilder();
        for (String key : order) {
            // Each pair gets a trailing "&", and a null value appears as "null". For {b=2, a=1}
            // with gameKey K, the string becomes "a=1&b=2&K".
            sb.append(key + "=" + mapParams.get(key) + "&");
        }
        sb.append(gameKey);
        // An empty map with an empty gameKey gives an empty string, so md5Data throws.
        return md5Data(sb.toString());
    }
    public static void sdkShowShareDialog(final int showtype){

        Log.d("YQCCC","sdkShowShareDialog(final int showtype)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only showtype 1 opens the share dialog; other values are only logged.
                if(showtype == 1){
                    Log.d("YQCCC","sdkShowShareDialog(1)");
                    ShunbDySdk.getInstance().showShareDialog((Activity) AppActivity.getContext());
                }
            }
        });
    }
}
