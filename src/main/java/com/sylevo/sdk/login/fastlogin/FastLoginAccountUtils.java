/*
 * Keeps one remembered account for quick login as a single-key JSON object mapping user name to
 * password. Saving always writes the JSON to shared preferences and, when EnvironmentUtils.isWrite
 * allows, also to fastlogininfo.ini in the LoginInfoUtils directory. Reading uses one source only:
 * preferences when EnvironmentUtils.isRead is false, otherwise the file. The first key is then
 * parsed back into a LoginInfo. Deleting removes just the file.
 */
package com.sylevo.sdk.login.fastlogin;

import android.app.Application;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.utils.EnvironmentUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登录，保存用户到本地
 */

public class FastLoginAccountUtils {

    /**
     * Example: ("abc", "123") is stored as {"abc":"123"}; if serializing fails, the empty string
     * is stored, which getLoginInfo later reads as no account.
     */
    public void saveLoginStrToCache(String username,String psd){
        String jsonStr=changeObjToStr(username,psd);
        Application application= TlSdk.getInstance().application;
        SPUtils.putString(application,"lh_fast_login_account",jsonStr);//sp保存一级缓存
        /*二级缓存*/
        if(EnvironmentUtils.isWrite(application)) {
            File dir=LoginInfoUtils.getDirFile();
            File accountFile=new File(dir,getFilePath());
            try {
                // The directory is created before the stream is opened; otherwise FileOutputStream
                // fails and the exception is only printed, leaving the preferences copy as the
                // sole one.
                if(!dir.exists()){
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(accountFile);
                fos.write(jsonStr.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only the file copy is removed; the preferences entry under lh_fast_login_account is left as
     * it is.
     */
    public void deleteFastLogin(){
        File dir=LoginInfoUtils.getDirFile();
        File logfile=new File(dir,getFilePath());
        /*判断路径是否存在*/
        if(!dir.exists()){
            return;
        }
        /*判断文件是否存在*/
        if(!logfile.exists()){
            return;
        }
        try {
            logfile.delete();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    /**
     * When read access is reported, a missing or empty file yields null even if preferences still
     * hold an account.
     */
    public LoginInfo getLoginInfo(){
        String loginInfoStr;
        Application application= TlSdk.getInstance().application;
        if(!EnvironmentUtils.isRead(application)){//当前无SD卡权限，从share preferences中读取用户信息
            loginInfoStr = SPUtils.getString(application,"lh_fast_login_account");
        }else{
            loginInfoStr=getLoginStrFromSD();//从二级缓存中获取登录信息
        }
        return changeStrToObj(loginInfoStr);
    }
    private String getLoginStrFromSD(){
        File logfile =new File(LoginInfoUtils.getDirFile(),"fastlogininfo.ini");
        File dir=LoginInfoUtils.getDirFile();
        String result = "";
        /*判断路径是否存在*/
        if(!dir.exists()){
            return result;
        }
        /*判断文件是否存在*/
        if(!logfile.exists()){
            return result;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(logfile));
            StringBuffer sb = new StringBuffer();
            String line = null;
            // Lines are joined without separators, which keeps the single-line JSON written by
            // saveLoginStrToCache intact.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns null for null or empty input, or for text that fails to parse; otherwise the first
     * key becomes the user name and its string value the password.
     */
    private LoginInfo changeStrToObj(String info){
        LoginInfo loginInfo = null;
        if(TextUtils.isEmpty(info))
            return loginInfo;
        try {
            JSONObject jsonObject=new JSONObject(info);
            JSONArray keysArray=jsonObject.names();
            String u=keysArray.getString(0);
            String p=jsonObject.getString(u);
            loginInfo=new LoginInfo();
            loginInfo.setU(u);
            loginInfo.setP(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginInfo;
    }
    private String changeObjToStr(String u,String p){
        JSONObject jsonObject=new JSONObject();
        String jsonstr="";
        try {
            jsonObject.put(u,p);
            jsonstr=jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonstr;
    }
    private String getFilePath(){
        return "fastlogininfo.ini";
    }
}
