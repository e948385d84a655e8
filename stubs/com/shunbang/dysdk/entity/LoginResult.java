// Stand-in for the ShunbDy SDK's LoginResult: the signed-in account, or why there is none.
package com.shunbang.dysdk.entity;

public class LoginResult extends BaseResult {
    private final String token;
    private final String nickName;
    private final String uid;

    public LoginResult(String token, String nickName, String uid) {
        super(Status.SUCCESS, "");
        this.token = token;
        this.nickName = nickName;
        this.uid = uid;
    }

    public LoginResult(Status status, String errorMsg) {
        super(status, errorMsg);
        token = nickName = uid = null;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUid() {
        return uid;
    }
}
