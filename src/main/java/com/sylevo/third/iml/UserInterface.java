/*
 * Plugin contract for account features, tagged with plugin type 1. It covers login, logout, role
 * data upload, exit, account center, account switching, gift codes, custom login, real-name
 * registration, anti-addiction queries and the game center.
 */
package com.sylevo.third.iml;

import com.sylevo.Plugin;
import com.sylevo.UserExtraData;

public interface UserInterface extends Plugin {
    public static final int PLUGIN_TYPE = 1;

    /*
        1.登录 --login
        2.切换账号
        3.上传角色信息 --submitData
        4.退出登录--logout
        5.退出游戏--exit
        6.显示账号中心
        7.打开游戏论坛或者客服
        8.实名制
        9.防沉迷
        10.礼包
     */
    public void login();

    public void logout();

    public void submitExtraData(UserExtraData data);

    public void exit();

    /**
     * Returns whether an account center was actually shown.
     */
    public boolean showAccountCenter();

    public void switchLogin();

    public void postGiftCode(String giftCode);

    public void loginCustom(String loginCustomStr);

    public void realNameRegister();

    public void queryAntiAddiction();

    public void startGameCenter(String gameCenterStr);
}
