package com.fennolor.sdk.core.open;

/**
 * A user as the framework knows it: the account (user id and token) that login sets, or the role
 * (id and level) that the game submits.
 */
public class UserInfo {
    private String userId;
    private String token;
    private String roleId;
    private String lv;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }
}
