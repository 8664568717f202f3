/*
 * Reads the SDK's configuration values once, at construction, from the metadata object returned by
 * TlSdk.getInstance().getMetaData(), using SYLEVO_ keys. It keeps them in fields for the getters.
 * It also copies the channel id, app id and app key into static fields of BaseInfo, so those
 * statics are filled only after an instance has been built. The lookup helpers print any exception
 * and return 0, false or "" instead, so a missing key looks the same as a stored default. The
 * transfer type is worked out lazily on its first request.
 */
package com.sylevo.bean;

import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.net.status.BaseInfo;

public class MetaDataBean {
    private String gChannelId = "1";
    private String gAppId;
    private String gAppKey;
    private String gWXAppId;
    private String gQQAppId;
    private String transferType;
    private boolean mMediaSwitchId;
    private int jrttAppId = -1;
    private String oneKeyAppId;
    private String oneKeyAppKey;

    public MetaDataBean() {
        init();
    }

    private void init() {
        int channelId = getInt("SYLEVO_CHANNELID");
        // A channel id of 0, whether absent or failed, becomes "1"; a stored 5 becomes "5".
        gChannelId = channelId == 0 ? 1 + "" : channelId + "";
        BaseInfo.gChannelId = gChannelId;
        // A missing game id becomes the string "0", not an empty string.
        gAppId = getInt("SYLEVO_GAME_ID") + "";
        BaseInfo.gAppId = gAppId;
        gAppKey = getString("SYLEVO_APP_KEY");
        BaseInfo.gAppKey = gAppKey;
        gWXAppId = getString("SYLEVO_WXAPPID");
        gQQAppId = getString("SYLEVO_QQAPPID");
        mMediaSwitchId = getBoolean("SYLEVO_MEDIA_SWITCH_ID");
        jrttAppId = getInt("SYLEVO_JRTT_APPIID");
        oneKeyAppId = getString("SYLEVO_ONEKEY_APPID");
        oneKeyAppKey = getString("SYLEVO_ONEKEY_KEY");
    }

    private int getInt(String key) {
        try {
            // Any exception from the lookup is printed and 0 is returned, which hasJrttAppId
            // treats as absent.
            return TlSdk.getInstance().getMetaData().getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private boolean getBoolean(String key) {
        try {
            return TlSdk.getInstance().getMetaData().getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String getString(String key) {
        try {
            String value = TlSdk.getInstance().getMetaData().getString(key);
            // Null and empty values both become "", so the getters never return null for these
            // keys.
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getTransferType(){
        // The value is computed once per instance: "1" when the transfer-package flag is true,
        // otherwise "0", then reused.
        if (TextUtils.isEmpty(transferType)){
            if (isTransferPackage()){
                transferType = "1";
            } else {
                transferType = "0";
            }
        }
        return transferType;
    }

    public boolean isTransferPackage() {
        // This reads the flag fresh on each call, outside the try/catch the helpers use, so any
        // exception from the lookup reaches the caller.
        return TlSdk.getInstance().getMetaData().getBoolean("SYLEVO_LOGIN_TRANSFER_PACKAGE");
    }

    public int getJrttAppId() {
        return jrttAppId;
    }

    public String getOneKeyLoginAppId() {
        return oneKeyAppId;
    }

    public String getOneKeyLoginAppKey() {
        return oneKeyAppKey;
    }

    public String getgAppId() {
        return gAppId;
    }

    public String getgAppKey() {
        return gAppKey;
    }

    public String getgChannelId() {
        return gChannelId;
    }

    public String getgQQAppId() {
        return gQQAppId;
    }

    public String getgWXAppId() {
        return gWXAppId;
    }

    public boolean hasJrttAppId() {
        // 0 stands for absent because getInt returns 0 both for a missing key and for a failed
        // lookup.
        return jrttAppId != 0;
    }

    public boolean isMediaSwitchId() {
        return mMediaSwitchId;
    }
}
