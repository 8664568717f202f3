package com.sylevo;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * String key/value config. A key mapped to null reads the same as a missing key.
 */
public class SDKParams {

	private Map<String, String> configs = new HashMap<String, String>();

	
	public SDKParams(){
		
	}
	/**
	 * 根据Map来构造SDKParams
	 */
	public SDKParams(Map<String, String> map){
		// A null map gives an empty instance. Otherwise every entry is copied one by one.
		this();
		if(map != null){
			for (String key : map.keySet()) {
				put(key, map.get(key));
			}
		}
	}
	
	/**
	 * 判断是否包括某个键
	 * @param key  指定的键
	 * @return  true / false(true 包括/false 不包括)
	 */
	public boolean contains(String key){
		return configs.containsKey(key);
	}
	
	/**
	 * 设置某个键的值
	 * @param key 键值
	 * @param value 键对应的值
	 */
	public void put(String key, String value){
		configs.put(key, value);
	}
	
	/**
	 * 获取String类型的值
	 * 如果存在返回String类型值，否则返回null
	 */
	public String getString(String key) {
		if (configs.containsKey(key)) {
			return configs.get(key);
		} else {
			return null;
		}
	}
	/**
	 * 获取int类型的值
	 * 如果存在返回int类型值，否则返回0
	 */
	public int getInt(String key){
		String value = getString(key);
		// A missing key gives 0. A present but non-numeric or empty value throws
		// NumberFormatException.
		return value==null?0:Integer.parseInt(value);
	}
	
	/**
	 * 获取float类型的值
	 * 如果存在返回float类型值，否则返回0f
	 */
	public Float getFloat(String key){
		String value = getString(key);
		return value==null?0f:Float.parseFloat(value);		
	}
	
	/**
	 * 获取Double类型的值
	 * 如果存在返回Double类型值，否则返回0
	 */
	public Double getDouble(String key){
		String value = getString(key);
		return value==null?0:Double.parseDouble(value);	
	}
	
	/**
	 * 获取long类型的值
	 * 如果存在返回long类型值，否则返回0
	 */
	public Long getLong(String key){
		String value = getString(key);
		return value==null?0:Long.parseLong(value);	
	}
	
	/**
	 * 获取boolean类型的值
	 * 如果存在返回boolean类型值，否则返回false
	 */
	public Boolean getBoolean(String key){
		String value = getString(key);
		// Any value other than "true", ignoring case, gives false.
		return value==null?false:Boolean.parseBoolean(value);	
	}
	
	/**
	 * 获取short类型的值
	 * 如果存在返回short类型值，否则返回0
	 */
	public Short getShort(String key){
		String value = getString(key);
		return value==null?0:Short.parseShort(value);	
	}
	
	/**
	 * 获取byte类型的值
	 * 如果存在返回byte类型值，否则返回0
	 */
	public Byte getByte(String key){
		String value = getString(key);
		// Values outside -128..127 throw NumberFormatException.
		return value==null?0:Byte.parseByte(value);	
	}
	
	@Override
	public String toString() {
		StringBuilder paramStringBuilder = new StringBuilder();
		// HashMap order, so the line order is not fixed.
		for (String key : configs.keySet()) {
			paramStringBuilder.append(key)
				.append("=")
				.append(configs.get(key))
				.append("\n");
		}
		return paramStringBuilder.toString();
	}
	
    /**
     * Ignores this instance and reads the singleton's params first. It then falls back to the
     * SYLEVO_MEDIA meta-data, then to "". An empty value counts as absent.
     */
    public String getMedia() {
    	//优先获取SDKParams中是否有媒体名
        SDKParams mSDKParams = TlSdk.getInstance().getSDKParams();
        if (mSDKParams != null) {
            String sdk_media = mSDKParams.getString("media");
            if (!TextUtils.isEmpty(sdk_media))
                return sdk_media;
        }
        
        String meta_media =TlSdk.getInstance().getMetaData().getString("SYLEVO_MEDIA");
        if (!TextUtils.isEmpty(meta_media))
            return meta_media;
        return "";
    }
}
