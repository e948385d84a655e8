// Stand-in for the ShunbDy SDK's ExitResult.
package com.shunbang.dysdk.entity;

public class ExitResult extends BaseResult {
    public ExitResult(Status status, String errorMsg) {
        super(status, errorMsg);
    }
}
