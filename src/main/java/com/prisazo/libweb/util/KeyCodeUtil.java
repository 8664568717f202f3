package com.prisazo.libweb.util;

import android.view.KeyEvent;

/**
 * <br>功能描述 : 遥控器/键盘按键判断
 */
public class KeyCodeUtil {

    /**
     * The remote's back key and a keyboard's Esc both mean back.
     */
    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
    }
}
