/*
 * Parses a JSON array of single-key objects, each key an account and its value a password, into a
 * LoginInfo list; the context argument is not read.
 */
package com.sylevo.sdk.utils;

import android.content.Context;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
	
	/**
	 * @param str
	 *                需要转化为List<LoginInfo>的JSON字符串
	 * @return List<LoginInfo> 返回类型
	 */
	public static List<LoginInfo> getLoginInfo(Context context, String str) {
		// Each key of each object becomes one entry. On a JSONException, the entries parsed before
		// the error are returned, so non-array input gives an empty list.
		List<LoginInfo> list = new ArrayList<LoginInfo>();
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
	
		try {
	
			jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				JSONArray names = jsonObject.names();
				
				if(names != null) {
					for (int j = 0; j < names.length(); j++) {
						LoginInfo info = new LoginInfo();
						String key = names.getString(j);
						String value = jsonObject.getString(key);
						
						info.setU(key);
						info.setP(value);
						
						list.add(info);
					}
				}
			}
	
		} catch (JSONException e) {
			Logger.w("get infomap exception , e : " + e);
		}
	
		return list;
	}
}
