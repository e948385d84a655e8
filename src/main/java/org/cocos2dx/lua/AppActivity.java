/*
 * Launcher activity that prepares the game's SDK side: onCreate keeps itself as the static
 * context, initialises the ShunbDy SDK on itself, registers ShunbangSDKTool's callbacks and then
 * starts ShunbangSDKTool as a service. The readers below fetch manifest meta-data through
 * ShunbangSDKTool.getMetaDataString.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.shunbang.dysdk.ShunbDySdk;

/**
 * The game's launcher activity. It is the context the SDK calls run on, initialises the SDK,
 * registers its callbacks and starts the overlay service.
 */
public class AppActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        ShunbDySdk.getInstance().init(this);
        ShunbangSDKTool.RegistGlobalCallBack();
        startService(new Intent(this, ShunbangSDKTool.class));
    }

    public String readAppId(Context context) {
        return ShunbangSDKTool.getMetaDataString(context, "SHUNBDY_APPID");
    }

    public String readCpId(Context context) {
        return ShunbangSDKTool.getMetaDataString(context, "SHUNBDY_CPID");
    }

    /**
     * Static, so it reads through sContext, which stays null until onCreate has run.
     */
    public static String getAnalyticsID() {
        return ShunbangSDKTool.getMetaDataString(sContext, "ANALYTICS_ID");
    }
}
