// Stand-in for the ShunbDy SDK's PayResult.
package com.shunbang.dysdk.entity;

public class PayResult extends BaseResult {
    public PayResult(Status status, String errorMsg) {
        super(status, errorMsg);
    }
}
