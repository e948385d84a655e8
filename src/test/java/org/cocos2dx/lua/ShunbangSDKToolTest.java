/*
 * Robolectric tests of ShunbangSDKTool and AppActivity, run against ShunbDySdk and the shadow that
 * records what reaches the game. Each test starts from a known state: @Before drops the SDK
 * singleton and the tool's static fields, clears the recorded game calls, creates AppActivity and
 * clears the log. Creating the activity initialises the SDK, registers the callbacks and asks for
 * the service. Callbacks posted to the main thread reach the game only after idle(). Ids such as
 * 10086, gp_001 and 2001 come from the test manifest's meta-data.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.shunbang.dysdk.ShunbDySdk;
import com.shunbang.dysdk.entity.BaseResult.Status;
import com.shunbang.dysdk.entity.LoginResult;
import com.witgame.yq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShunbangSDKToolTest {
    private AppActivity activity;

    @Before
    public void launchFromKnownState() throws Exception {
        // Static state can carry over between tests in one Robolectric sandbox, so it is reset
        // before the activity initialises a fresh SDK.
        newSdk();
        ShunbangSDKTool.mLoginResult = null;
        ShunbangSDKTool.IsViewInit = false;
        ShunbangSDKTool.floatView = null;
        ShadowShunbangSDKTool.received.clear();
        activity = Robolectric.buildActivity(AppActivity.class).create().get();
        // Cleared after creation so the SDK's init line never appears in sdkLog().
        ShadowLog.clear();
    }

    /** The SDK singleton as it is before the app initialises it. */
    private static void newSdk() throws Exception {
        Field instance = ShunbDySdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the private field null, the next getInstance() builds a new SDK that has no
        // listeners and reports NOT_INIT until init runs.
        instance.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void login() {
        // sdkLogout followed by idling ends with a new guest signed in and the game told of it, as
        // loginReachesGameWithTokenAndManifestIds checks.
        ShunbangSDKTool.sdkLogout();
        idle();
    }

    /** What the SDK and the role listener logged, in order. */
    private static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Lines from the role-upload listener carry an empty tag.
            if (item.tag.equals("ShunbDySdk") || item.tag.isEmpty()) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private static void pay650() {
        // Shared pay call with product gem65, price 650 and ext player=r7. It idles so that the
        // answer's toast is shown.
        ShunbangSDKTool.sdkPay("gem65", "65 Gems", "", 650, 0, "", "player=r7", "", "", "", 0, "ord", "sig");
        idle();
    }

    @Test
    public void appStartInitialisesSdkRegistersCallbacksAndStartsService() {
        assertSame(activity, AppActivity.getContext());
        assertTrue(ShunbDySdk.getInstance().getInitResult().isSeccuss());
        assertEquals(ShunbangSDKTool.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        // No idle is needed here: the login callback stores the result as soon as the SDK answers.
        ShunbDySdk.getInstance().showLoginDialog(activity, false);
        assertNotNull(ShunbangSDKTool.mLoginResult);
    }

    @Test
    public void serviceAddsOneHiddenOverlayAtRightEdgeHalfHeight() {
        ServiceController<ShunbangSDKTool> first = Robolectric.buildService(ShunbangSDKTool.class).create();
        Robolectric.buildService(ShunbangSDKTool.class).create();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        assertSame(ShunbangSDKTool.flayout, views.get(0));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        // The overlay sits at the right edge and half height. For example, a display 1080 wide and
        // 1920 high gives x=1080 and y=960.
        assertEquals(dm.widthPixels, params.x);
        assertEquals(dm.heightPixels / 2, params.y);
        assertSame(ShunbangSDKTool.flayout.findViewById(R.id.demo_floatview), ShunbangSDKTool.floatView);
        // The float view starts hidden; the login test checks that it turns visible once someone
        // signs in.
        assertEquals(View.GONE, ShunbangSDKTool.floatView.getVisibility());
        first.destroy();
        assertFalse(ShunbangSDKTool.IsViewInit);
    }

    @Test
    public void loginReachesGameWithTokenAndManifestIds() {
        Robolectric.buildService(ShunbangSDKTool.class).create();
        login();
        LoginResult login = ShunbDySdk.getInstance().getLoginResult();
        assertEquals(login.getToken(), ShunbangSDKTool.sdkGetToekn());
        // The game receives the token, nickname and uid from the SDK, then the app id and channel
        // read from the manifest, all joined by single spaces.
        assertEquals(List.of("login " + login.getToken() + " " + login.getNickName() + " " + login.getUid()
                + " 10086 gp_001"), ShadowShunbangSDKTool.received);
        assertEquals(View.VISIBLE, ShunbangSDKTool.floatView.getVisibility());
    }

    @Test
    public void failedLoginShowsErrorAndDropsEarlierLogin() throws Exception {
        ShunbangSDKTool.mLoginResult = new LoginResult("old", "guest", "1");
        newSdk();
        // newSdk() left the fresh instance without listeners and it is never initialised. The
        // callbacks are therefore registered again, and the login answers NOT_INIT.
        ShunbangSDKTool.RegistGlobalCallBack();
        ShunbDySdk.getInstance().showLoginDialog(activity, false);
        idle();
        // A failed login clears the earlier cached result rather than keeping it.
        assertNull(ShunbangSDKTool.mLoginResult);
        assertEquals(Status.NOT_INIT.desc(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowShunbangSDKTool.received.isEmpty());
    }

    @Test
    public void sdkLogoutReachesGameOnMainThreadAndFailureShowsError() {
        login();
        ShadowShunbangSDKTool.received.clear();
        ShunbDySdk.getInstance().logout();
        // The logout callback posts its work to the main thread, so the game hears nothing until
        // idle().
        assertTrue(ShadowShunbangSDKTool.received.isEmpty());
        idle();
        assertEquals(List.of("logout"), ShadowShunbangSDKTool.received);
        ShunbDySdk.getInstance().logout();
        // Logging out with nobody signed in fails, and the shown text ends with the status
        // description, as in "logout failed: nobody is logged in".
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(Status.NOT_LOGIN.desc()));
    }

    @Test
    public void exitDropsCachedLoginLeavingTokenEmptyAsBeforeLogin() {
        // Before any login the token reads as an empty string, not null.
        assertEquals("", ShunbangSDKTool.sdkGetToekn());
        login();
        ShunbangSDKTool.sdkExit();
        idle();
        assertEquals("", ShunbangSDKTool.sdkGetToekn());
    }

    @Test
    public void userInfoReportsByType() {
        ShunbangSDKTool.sdkSetUserInfo("r7", "Hero", "3", "S3", 12, "", 2, "EnterServer", 0);
        idle();
        // Before login the role report carries no signed-in token, so the SDK refuses it and the
        // listener logs false first.
        assertTrue(sdkLog().get(0).startsWith("false refused"));
        login();
        ShadowLog.clear();
        ShunbangSDKTool.createRoleEvent("create");
        ShunbangSDKTool.sdkSetUserInfo("r7", "Hero", "3", "S3", 12, "", 2, "EnterServer", 0);
        ShunbangSDKTool.sdkSetUserInfo("r7", "Hero", "3", "S3", 12, "", 2, "CreateRole", 0);
        ShunbangSDKTool.sdkSetUserInfo("r7", "Hero", "3", "S3", 13, "", 2, "LevelUp", 0);
        ShunbangSDKTool.sdkSetUserInfo("r7", "Hero", "3", "S3", 13, "", 2, "ChangeName", 0);
        // Each type gives one log line. createRoleEvent and CreateRole give uploadRole,
        // EnterServer gives the accepted role report, LevelUp gives uploadAchievedLevel with the
        // level, and ChangeName gives none.
        idle();
        assertEquals(List.of("uploadRole: role created",
                "true accepted roleId=r7 roleName=Hero serverId=3 serverName=S3 level=12 vip=2 appId=10086 cpId=2001",
                "uploadRole: role created", "uploadAchievedLevel 13"), sdkLog());
    }

    @Test
    public void payHandsOrderToSdkAndShowsItsAnswer() {
        login();
        pay650();
        String shown = ShadowToast.getTextOfLatestToast();
        // Worked through: price 650 gives fee=6.5. The order id is order_, then digits, a dot and
        // the product id gem65, and ext is passed on unchanged.
        assertTrue(shown, shown.matches("unpaid: model=1 cpOrder=order_\\d+\\.gem65 goodsName=65 Gems fee=6\\.5"
                + " currency=USD ext=player=r7"));
    }

    @Test
    public void payStopsWhenNobodyLoggedInOrSdkNotInitialised() throws Exception {
        pay650();
        // Without a login the shown text is the enum name NOT_LOGIN, while an uninitialised SDK
        // shows its description instead.
        assertEquals(Status.NOT_LOGIN.toString(), ShadowToast.getTextOfLatestToast());
        newSdk();
        pay650();
        assertEquals(Status.NOT_INIT.desc(), ShadowToast.getTextOfLatestToast());
        // Exactly two toasts means each stopped call showed one message and nothing more.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void shareDialogOpensForTypeOneOnly() {
        // Type 2 opens nothing; only type 1 reaches the SDK's share dialog.
        ShunbangSDKTool.sdkShowShareDialog(2);
        ShunbangSDKTool.sdkShowShareDialog(1);
        idle();
        assertEquals(List.of("share dialog shown"), sdkLog());
    }

    @Test
    public void appInfoComesFromManifest() {
        assertEquals("gp_001", ShunbangSDKTool.sdkGetChannelID());
        // These values come from the test manifest's meta-data and are read as strings.
        assertEquals("7", ShunbangSDKTool.sdkGetBuildVersion());
        assertEquals("true", ShunbangSDKTool.sdkGetNeedExtraRes());
        assertEquals("2001", activity.readCpId(activity));
    }

    @Test
    public void idsAreTheDevicesAndTheManifests() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1e7b5d4a60");
        assertEquals("3f2a9c1e7b5d4a60", ShunbangSDKTool.sdkGetDeviceID());
        assertEquals("yq-analytics-01", ShunbangSDKTool.sdkGetAnalyticsID());
    }

    @Test
    public void signDataHashesSortedPairsThenKeyLeavingOutSignAndExtUnlessFloat() {
        // This is a mutable copy, because signData removes sign and ext from the map it is given,
        // as the next assertion shows. The second call therefore needs a new map.
        Map<String, String> params = new HashMap<>(Map.of("b", "2", "a", "1", "Z", "0", "sign", "x", "ext", "e"));
        assertEquals("a469344f24370a93480d86378f018ff1", ShunbangSDKTool.signData(params, "k", false));
        assertEquals(Map.of("b", "2", "a", "1", "Z", "0"), params);
        params = new HashMap<>(Map.of("b", "2", "a", "1", "Z", "0", "sign", "x", "ext", "e"));
        assertEquals("5b71b83da57f35f6f0b75ff23d577a51", ShunbangSDKTool.signData(params, "k", true));
    }

    @Test
    public void signKeyHashIsBase64OfSha1OfSigningCertificate() {
        ShunbangSDKTool service = Robolectric.buildService(ShunbangSDKTool.class).create().get();
        // With no signing certificate in the package info, the hash is an empty string.
        assertEquals("", service.getSignKeyHash());
        shadowOf(service.getPackageManager()).getInternalMutablePackageInfo(service.getPackageName())
                .signatures = new Signature[] {new Signature(new byte[] {1, 2})};
        // The expected value keeps its trailing newline, so it must not be trimmed.
        assertEquals("DKYj4oVfLHXIQq0wL+gg5BtNGX0=\n", service.getSignKeyHash());
    }

    @Test
    public void showMsgShowsToast() {
        ShunbangSDKTool.showMsg("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
