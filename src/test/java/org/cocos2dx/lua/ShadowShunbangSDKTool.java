// Stand-in for the game's native side (Cocos2d-x and its Lua scripts, which can't run here): a Robolectric
// shadow of the native callbacks ShunbangSDKTool calls, printing and keeping what the game receives.
package org.cocos2dx.lua;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric uses these static methods in place of ShunbangSDKTool's own when it loads the class,
 * so the tool's calls to the game land here. ShadowService is the base because the tool is a
 * service.
 */
@Implements(ShunbangSDKTool.class)
public class ShadowShunbangSDKTool extends ShadowService {
    /**
     * Static and never cleared here; the tests clear it before each run.
     */
    public static final List<String> received = new ArrayList<>();

    @Implementation
    protected static boolean nativeTCLoginSuccess(String token, String nickName, String uid, String appid, String channel) {
        return receive("login " + token + " " + nickName + " " + uid + " " + appid + " " + channel);
    }

    @Implementation
    protected static boolean nativeTCLogoutSuccess() {
        return receive("logout");
    }

    private static boolean receive(String call) {
        System.out.println("game received: " + call);
        received.add(call);
        // Always reports the call as handled.
        return true;
    }
}
