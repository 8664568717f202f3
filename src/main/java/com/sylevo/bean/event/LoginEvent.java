/*
 * Carries one integer code, fixed at construction, to listeners of the login screen.
 */
package com.sylevo.bean.event;

/**
 * 登录界面事件：1 登录成功（关闭登录框），2 手机号一键登录失败（改用验证码登录）
 */
public class LoginEvent {
    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
