// Stand-in for the ShunbDy SDK: what every result of the SDK has, a status and an error message.
package com.shunbang.dysdk.entity;

public class BaseResult {
    public enum Status {
        SUCCESS("success"),
        FAIL("failed"),
        NOT_INIT("the SDK is not initialised"),
        NOT_LOGIN("nobody is logged in");

        private final String desc;

        Status(String desc) {
            this.desc = desc;
        }

        public String desc() {
            return desc;
        }
    }

    private final Status status;
    private final String errorMsg;

    public BaseResult(Status status, String errorMsg) {
        this.status = status;
        this.errorMsg = errorMsg;
    }

    public boolean isSeccuss() {
        return status == Status.SUCCESS;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
