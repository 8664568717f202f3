/*
 * Base class for third-party SDK adapters. It supplies the method-support check and no-op defaults
 * for the optional user features. isSupportMethod reads a comma-separated control string for the
 * current activity and splits it into names. It then asks Arrays.contain whether the requested
 * method is among those names.
 */
package com.sylevo.third.iml;

import com.sylevo.TlSdk;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.Arrays;
import com.sylevo.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsThirdSdk implements ThirdSdkInterface {
    @Override
    public boolean isSupportMethod(String method) {
        Logger.i("method : isSupportMethod");
        // comma-separated list of supported methods
        String substring = CommonUtils.getControlType(TlSdk.getInstance().getActivity());
        int commaIndex = 0;
        List<String> list = new ArrayList<>();
        // The string is split by hand, and the remainder is always appended after the loop. So
        // "login,pay" gives [login, pay], "login,pay," gives [login, pay, ""], and a string with
        // no comma becomes a single entry.
        while (substring.contains(",")) {
            commaIndex = substring.indexOf(",");
            String sub = substring.substring(0, commaIndex);
            substring = substring.substring(substring.indexOf(",") + 1, substring.length());
            list.add(sub);
        }
        list.add(substring);
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i);
            Logger.i("method : " + strings[i]);
        }
        return Arrays.contain(strings, method);
    }

    /**
     * True only for the exact, case-sensitive string "exit"; a null method gives false.
     */
    protected boolean isExitMethod(String method) {
        return "exit".equals(method);
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void loginCustom(String custom) {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void startGameCenter(String custom) {
    }
}
