package com.jalnoren.aiolos.pojo;

/** The body of the Token request. */
public class PushTokenBean {
    private String token;
    private int tokenType;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }
}
