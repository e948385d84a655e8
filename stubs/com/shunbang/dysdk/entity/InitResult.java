// Stand-in for the ShunbDy SDK's InitResult.
package com.shunbang.dysdk.entity;

public class InitResult extends BaseResult {
    public InitResult(Status status, String errorMsg) {
        super(status, errorMsg);
    }
}
