/*
 * Gives one shared place to read SDK settings by combining stored preferences, manifest metadata
 * and values held in BaseInfo after server calls. Most getters read those sources again on each
 * call rather than caching them. The metadata bean and the login config are the only state the
 * instance keeps.
 */
package com.sylevo.manager;

import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.bean.MetaDataBean;
import com.sylevo.sdk.model.LoginIntConfig;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.SPUtils;

public class ConfigManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ConfigManager configManager = new ConfigManager();
    private MetaDataBean mMetaDataBean;

    public MetaDataBean getMetaDataBean() {
        // The bean is created on first use, with the null check repeated inside the lock so that
        // two racing callers end up sharing one instance.
        if(mMetaDataBean == null) {
            synchronized (this) {
                if (mMetaDataBean == null)
                    mMetaDataBean = new MetaDataBean();
            }

        }
        return mMetaDataBean;
    }

    public boolean isAutoLogin(boolean def) {
        // The stored value is cast to Boolean, so the def argument must be a boolean for the cast
        // to hold when nothing is stored yet.
        return (Boolean) SPUtils.get(TlSdk.getInstance().getApplication(), "isautologin", def);
    }

    public String getPlatform() {
        return BaseInfo.gChannelId;
    }

    public String getAgreementUrl(){
        boolean isLocal = CommonUtils.getBooleanFromMetaData("SYLEVO_LOCAL_AGREEMENTURL", true);
        String localUrl = CommonUtils.getStringFromMetaData(TlSdk.getInstance().getApplication(), "SYLEVO_AGREEMENTURL");
        // Order of precedence: if the local flag is on (default true) and the metadata URL is
        // non-empty, use it. Otherwise use the server URL when it is non-empty, or fall back to
        // the metadata URL, which may itself be empty.
        if(isLocal && !TextUtils.isEmpty(localUrl)) {
            return localUrl;
        } else {
            if(!TextUtils.isEmpty(BaseInfo.argeement_url)) {
                return BaseInfo.argeement_url;
            } else {
                return localUrl;
            }
        }
    }

    public boolean canNormalReg() {
        // Only the exact value 1 allows normal registration; 0, 2 or any other value gives false.
        return BaseInfo.can_normal_reg == 1;
    }

    public String getUserPhone() {
        // Returns null until a login response with info has been stored, for example before the
        // user logs in.
        if(BaseInfo.loginReturn != null && BaseInfo.loginReturn.getInfo() != null) {
            return BaseInfo.loginReturn.getInfo().getPhone();
        }
        return null;
    }

    public static ConfigManager getInstance() {
        return configManager;
    }

    /**
     * No default value; this stays null until setLoginIntConfig is called.
     */
    private LoginIntConfig loginIntConfig;

    public LoginIntConfig getLoginIntConfig() {
        return loginIntConfig;
    }

    public void setLoginIntConfig(LoginIntConfig loginIntConfig) {
        this.loginIntConfig = loginIntConfig;
    }
}
