/*
 * Holds the signed-in user's phone number, which is null until setPhone is called.
 */
package com.lanbevo.waplink.model;

/**
 * 当前登录用户
 */
public class UserInfo {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
