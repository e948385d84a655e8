// Stand-in for the ShunbDy sign-in and pay SDK, which no registry serves. It keeps one guest session
// in memory, answers through the listeners the game sets, and as a billing stand-in never takes a payment.
package com.shunbang.dysdk;

import android.app.Activity;
import android.util.Log;

import com.shunbang.dysdk.entity.BaseResult.Status;
import com.shunbang.dysdk.entity.ExitResult;
import com.shunbang.dysdk.entity.InitResult;
import com.shunbang.dysdk.entity.LoginResult;
import com.shunbang.dysdk.entity.LogoutResult;
import com.shunbang.dysdk.entity.PayParams;
import com.shunbang.dysdk.entity.PayResult;
import com.shunbang.dysdk.entity.RoleData;

import java.util.UUID;

public class ShunbDySdk {
    private static final String TAG = "ShunbDySdk";
    private static ShunbDySdk instance;
    private static int accounts;

    private InitResult initResult = new InitResult(Status.NOT_INIT, Status.NOT_INIT.desc());
    private LoginResult session;
    private ShunbDySdkListener.LoginListener loginListener;
    private ShunbDySdkListener.LogoutListener logoutListener;
    private ShunbDySdkListener.ExitListener exitListener;

    public static synchronized ShunbDySdk getInstance() {
        if (instance == null) {
            instance = new ShunbDySdk();
        }
        return instance;
    }

    public void init(Activity activity) {
        initResult = new InitResult(Status.SUCCESS, "");
        Log.i(TAG, "init " + activity.getPackageName());
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public void setLoginListener(ShunbDySdkListener.LoginListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(ShunbDySdkListener.LogoutListener listener) {
        logoutListener = listener;
    }

    public void setExitListener(ShunbDySdkListener.ExitListener listener) {
        exitListener = listener;
    }

    /** Signs in a new guest account at once, as if the player chose "play as guest". */
    public void showLoginDialog(Activity activity, boolean autoLogin) {
        if (!initResult.isSeccuss()) {
            loginListener.onLoginCallBack(new LoginResult(Status.NOT_INIT, initResult.getStatus().desc()));
            return;
        }
        String uid = String.valueOf(++accounts);
        session = new LoginResult(UUID.randomUUID().toString(), "guest" + uid, uid);
        Log.i(TAG, "login uid=" + uid);
        loginListener.onLoginCallBack(session);
    }

    public boolean isLogin() {
        return session != null;
    }

    public LoginResult getLoginResult() {
        return session != null ? session : new LoginResult(Status.NOT_LOGIN, Status.NOT_LOGIN.desc());
    }

    /** The logout button of the SDK's user centre. */
    public void logout() {
        if (session == null) {
            logoutListener.onLogoutCallBack(new LogoutResult(Status.NOT_LOGIN, "logout failed: " + Status.NOT_LOGIN.desc()));
            return;
        }
        session = null;
        logoutListener.onLogoutCallBack(new LogoutResult(Status.SUCCESS, ""));
    }

    /** Stands in for the player confirming the exit dialog. */
    public void showExitDialog(Activity activity) {
        session = null;
        exitListener.onExitCallBack(new ExitResult(Status.SUCCESS, ""));
    }

    public void showShareDialog(Activity activity) {
        Log.i(TAG, "share dialog shown");
    }

    public void uploadRole() {
        Log.i(TAG, "uploadRole: role created");
    }

    public void uploadAchievedLevel(String level) {
        Log.i(TAG, "uploadAchievedLevel " + level);
    }

    public void uploadRoleInfo(RoleData role, ShunbDySdkListener.UploadRoleDataListener listener) {
        boolean accepted = session != null && session.getToken().equals(role.getLoginToken());
        listener.onCallBack(accepted, (accepted ? "accepted " : "refused, not the signed-in token: ") + role);
    }

    public void pay(Activity activity, PayParams params, ShunbDySdkListener.PayListener listener) {
        listener.onPayCallBack(new PayResult(Status.FAIL, "unpaid: " + params));
    }
}
