// Stand-in for the ShunbDy SDK's LogoutResult.
package com.shunbang.dysdk.entity;

public class LogoutResult extends BaseResult {
    public LogoutResult(Status status, String errorMsg) {
        super(status, errorMsg);
    }
}
