/*
 * Picks and wraps the IDomain that supplies domain lists to BaseService, and forwards each get
 * method to that delegate. The constructor first reads the dm.ini asset, parses it as JSON and
 * checks whether the app id from ConfigManager appears in its comma-separated "appids";
 * createDomain then sets the delegate.
 */
package com.sylevo.sdk.net.service;

import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.manager.ConfigManager;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//域名工厂
public class DomainFactory implements IDomain {

    IDomain iDomain;

    public DomainFactory() {
        // The field of a new instance is always null here, so createDomain runs on every
        // construction.
        if (iDomain == null) {
            createDomain();
        }
    }

    /**
     * 选择服务域名
     */
    private void createDomain() {
        getDoName();
        // The delegate is DomainSyleVo regardless of what getDoName returns.
        iDomain = new DomainSyleVo();
    }

    /**
     * 获取domain name
     */
    private String getDoName() {
        String preStr = getDomainAssets();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(preStr);
        } catch (JSONException e) {
            // Asset text that is malformed or empty ends here with null.
            return null;
        }
        String appids = jsonObject.optString("appids");
        String doName = null;
        if (!TextUtils.isEmpty(appids)) {
            String[] aids = appids.split(",");
            String gAppId = ConfigManager.getInstance().getMetaDataBean().getgAppId();
            for (int i = 0; i < aids.length; i++) {
                // This is a substring match, not equality: an app id of "12" matches an entry
                // "123". The first matching entry ends the loop.
                if (aids[i].contains(gAppId)) {//包含
                    doName = jsonObject.optString("name");
                    break;
                }
            }
        }
        return doName;
    }

    /**
     * 获取注入到assets中dm.ini配置
     */
    private String getDomainAssets() {
        String preStr = "";
        try {
            InputStream open = TlSdk.getInstance().getApplication().getAssets().open("dm.ini");
            // Sizes the buffer from available() and fills it with one read; if opening or reading
            // fails, the result stays the initial empty string.
            int len = open.available();
            byte[] buffer = new byte[len];
            open.read(buffer);
            open.close();
            preStr = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return preStr;
    }


    /**
     * Each of these seven methods forwards to the delegate unchanged.
     */
    @Override
    public List<String> getFaces() {
        return iDomain.getFaces();
    }

    @Override
    public List<String> getPoster() {
        return iDomain.getPoster();
    }

    @Override
    public List<String> getAdnotify() {
        return iDomain.getAdnotify();
    }

    @Override
    public List<String> getBdlogss() {
        return iDomain.getBdlogss();
    }

    @Override
    public List<String> getImages() {
        return iDomain.getImages();
    }

    @Override
    public List<String> getIPV4() {
        return iDomain.getIPV4();
    }

    @Override
    public List<String> getIPV6() {
        return iDomain.getIPV6();
    }


}
