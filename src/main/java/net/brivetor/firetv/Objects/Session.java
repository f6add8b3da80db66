package net.brivetor.firetv.Objects;

public class Session {
    int status;
    String msg;
    String token;
    String expire;
    String code;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getExpire() {
        return expire;
    }

    public String getCode() {
        return code;
    }
}
