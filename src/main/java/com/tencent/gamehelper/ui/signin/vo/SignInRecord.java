/*
 * Plain data holder for one sign-in record: a title, a count and an integer code, each with a
 * getter and setter and no checks on the values.
 */
package com.tencent.gamehelper.ui.signin.vo;

public class SignInRecord {
    private String title = "";
    private int count;
    private int code;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
