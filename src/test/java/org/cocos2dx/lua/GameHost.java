// The start example. It plays the hosts of this code and no more: Android, through Robolectric, launches
// AppActivity and creates the service that it started; the game's native side is ShadowShunbangSDKTool; and
// the game's calls into ShunbangSDKTool are made here, as its Lua scripts would make them.
// Run: mvn -q test -Dtest=GameHost -Drobolectric.logging=stdout
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private static void show(String what, Object value) {
        System.out.println("game: " + what + " -> " + value);
    }

    /** Lets the main thread run what the calls posted, then prints the latest message they showed the player. */
    private static void idle() {
        // Counting before idling means only a message shown by this batch is printed, and an older
        // toast is not reported again.
        int before = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() > before) {
            show("message shown", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void play() {
        // setup() runs create, start and resume, so onCreate has already asked for the service by
        // the next line.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Robolectric records a started service's intent but does not create the service, so it is
        // built here from that recorded intent.
        Robolectric.buildService(ShunbangSDKTool.class, shadowOf(activity.getApplication()).getNextStartedService())
                .create();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1e7b5d4a60");

        show("sdkGetChannelID", ShunbangSDKTool.sdkGetChannelID());
        show("sdkGetBuildVersion", ShunbangSDKTool.sdkGetBuildVersion());
        show("sdkGetNeedExtraRes", ShunbangSDKTool.sdkGetNeedExtraRes());
        show("sdkGetDeviceID", ShunbangSDKTool.sdkGetDeviceID());
        show("sdkGetAnalyticsID", ShunbangSDKTool.sdkGetAnalyticsID());

        // As in the tests' login helper, sdkLogout followed by idling ends with a new guest signed
        // in, so a token is printed next.
        ShunbangSDKTool.sdkLogout();
        idle();
        show("sdkGetToekn", ShunbangSDKTool.sdkGetToekn());

        ShunbangSDKTool.sdkSetUserInfo("10001", "Hero", "3", "S3", 12, "", 2, "EnterServer", 0);
        idle();
        // ShunbDySdk here answers every payment with a failure, so the message shown is its unpaid
        // text; a price of 600 shows as fee=6.0.
        ShunbangSDKTool.sdkPay("gem60", "60 Gems", "", 600, 0, "", "player=10001", "", "", "", 0, "", "");
        idle();
        ShunbangSDKTool.sdkShowShareDialog(1);
        idle();
        ShunbangSDKTool.sdkExit();
        idle();
        // Expected to print false, because the exit test checks that sdkExit drops the cached
        // login.
        show("logged in after exit", ShunbangSDKTool.mLoginResult != null);
    }
}
