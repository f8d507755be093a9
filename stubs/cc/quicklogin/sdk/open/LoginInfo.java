// Plain stand-in for the one-key login service's LoginInfo, which no registry serves.
package cc.quicklogin.sdk.open;

public class LoginInfo {
    private final int resultCode;
    private final String msg;
    private final String operatorType;
    private final String traceId;

    public LoginInfo(int resultCode, String msg, String operatorType, String traceId) {
        this.resultCode = resultCode;
        this.msg = msg;
        this.operatorType = operatorType;
        this.traceId = traceId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getOperatorType() {
        return operatorType;
    }

    // No number, code or expiry is ever handed out here: only failures are answered.
    public String getMobile() {
        return null;
    }

    public long getExpiredTime() {
        return 0;
    }

    public String getAccessCode() {
        return null;
    }

    public String getAuthCode() {
        return null;
    }

    public String getTraceId() {
        return traceId;
    }

    @Override
    public String toString() {
        return "LoginInfo{resultCode=" + resultCode + ", msg=" + msg + ", operatorType=" + operatorType
                + ", traceId=" + traceId + "}";
    }
}
