// Stand-in for the ShunbDy SDK's listener types, with the one method each that the game overrides.
package com.shunbang.dysdk;

import com.shunbang.dysdk.entity.ExitResult;
import com.shunbang.dysdk.entity.LoginResult;
import com.shunbang.dysdk.entity.LogoutResult;
import com.shunbang.dysdk.entity.PayResult;

public class ShunbDySdkListener {
    public interface LoginListener {
        void onLoginCallBack(LoginResult result);
    }

    public interface LogoutListener {
        void onLogoutCallBack(LogoutResult result);
    }

    public interface ExitListener {
        void onExitCallBack(ExitResult result);
    }

    public interface UploadRoleDataListener {
        void onCallBack(boolean isCreated, String status);
    }

    public interface PayListener {
        void onPayCallBack(PayResult result);
    }
}
