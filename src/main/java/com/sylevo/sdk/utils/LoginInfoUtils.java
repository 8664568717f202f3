/*
 * Keeps the SDK's list of remembered accounts and the last used login. The current account,
 * password and remember flag live in SharedPreferences under lh_account, lh_password and
 * lh_issave. The list is a JSON array of single-key objects mapping account to password. It is
 * written to logininfo.ini under the sylevo output directory, or to the lh_account_list preference
 * when EnvironmentUtils reports storage as not readable or not writable. Each public change reads
 * the whole list through getLoginInfoFormCache, edits it in memory and rewrites it through
 * saveLoginStrToCache. TlSdk's application must be set first, because file paths are resolved from
 * it.
 */
package com.sylevo.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.net.status.BaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {
	private static final String TAG="LoginInfoUtils";
	/**
	 * Both are filled on first use and then reused, so later calls keep the path computed at that
	 * time.
	 */
	private static File mFileFile;
	private static File mDirFile;
	

	public static File getDirFile() {
		if(mDirFile == null) {
			mDirFile = new File(getRootPath("sylevo"), "logininfo");
		}
		return mDirFile;
		
	}

	private static String getRootPath(String dirName) {
		Application app = TlSdk.getInstance().application;
		return EnvironmentUtils.getOutDir(app, dirName, false);
	}
	private static File getTanwanDirFile() {
		return new File(getRootPath(Constants.TanwanDirName), "logininfo");
	}

	private static String getDirPath() {
		return getRootPath("sylevo");
	}

	private static File getTanwanFileFile() {
		return new File(getTanwanDirFile(), "logininfo.ini");
	}

	private static File getTransferDir() {
		return new File(getRootPath("sylevo"), "transferlogininfo");
	}
	
	/**
	 * Holds the list for transfer packages. It has the same file name as the flag file, but it
	 * sits in transferlogininfo, while the flag file sits directly under the sylevo root.
	 */
	private static File getTransferFile() {
		return new File(getTransferDir(), Constants.TransferFlagFileName);
	}
	

	private static File getTransferFlagFile() {
		return new File(getDirPath(), Constants.TransferFlagFileName);
	}


	private static File getFileFile() {
		if(mFileFile == null) {
			mFileFile = new File(getDirFile(), "logininfo.ini");
		}


		return mFileFile;
	}

	public static List<LoginInfo> getLoginInfoFormCache() {
		Application mApplication = TlSdk.getInstance().application;
		// When storage is not readable, the list comes only from the lh_account_list preference
		// and no file is touched.
		if(!EnvironmentUtils.isRead(mApplication)){
			return changeStrToList(SPUtils.getString(mApplication,"lh_account_list"));
		}
		List<LoginInfo> loginInfos;
		if(ConfigManager.getInstance().getMetaDataBean().isTransferPackage()) {
			// With no flag file, the sylevo list and the list under Constants.TanwanDirName are
			// concatenated as found and written to the transfer location, and then the flag is
			// set. An account present in both lists therefore appears twice. Later reads use only
			// the transfer file.
			if(!getTransferFlagFile().exists()) {
				loginInfos = getLoginInfoListFormSD(getDirFile(), getFileFile());
				loginInfos.addAll(getLoginInfoListFormSD(getTanwanDirFile(), getTanwanFileFile()));
				saveLoginStrToCache(changeListToStr(loginInfos));
				setTransferFlagFile();
			}else{
				loginInfos = getLoginInfoListFormSD(getTransferDir(),getTransferFile());
			}
		}else{
			loginInfos = getLoginInfoListFormSD(getDirFile(), getFileFile());
		}
		return loginInfos;
	}

	/**
	 * getLoginInfoFormCache only checks whether this file exists; the "true" content is never
	 * read. If writing fails, the error is logged and the merge runs again on the next read.
	 */
	private static void setTransferFlagFile() {
		try {
			File transferDir = getTransferDir();
			if(!transferDir.exists()) {
				transferDir.mkdirs();
			}

			FileOutputStream fs = new FileOutputStream(getTransferFlagFile());
			fs.write("true".getBytes());
			fs.close();
		} catch (Exception e) {
			Logger.e(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * A missing or unreadable file gives an empty string, which becomes a new empty list that
	 * callers can add to.
	 */
	private static List<LoginInfo> getLoginInfoListFormSD(File parent,File child) {
		String loginStrFromSD = getLoginStrFromSD(parent, child) ;
		if(!TextUtils.isEmpty(loginStrFromSD)) {
			return changeStrToList(loginStrFromSD);
		}
		return new ArrayList<>();
	}

	/**
	 * 保存账号密码
	 * */
	public static void saveLoginInfoToCache(Context context,String account,String password,boolean isSave){
		/**
		 * 账号密码或保存密码选项有变化时应改写存储
		 *
		 * */
		if(account.equals(LoginInfoUtils.getAccountFromSp(context)) && password.equals(getPasswordFromSp(context))&& isSave==SPUtils.getBoolean(context,"lh_issave").booleanValue()) {
			if(isSave) {
				saveInfo(context, account, password,isSave);
			}
		}else {
			saveInfo(context, account, password,isSave);

		}

	}

	/**
	 * The preferences always get the real password, but the list entry keeps it only when isSave
	 * is true.
	 */
	private static void saveInfo(Context context, String account, String password, boolean isSave) {
		/*更改账号密码置入Sp中*/
		LoginInfoUtils.putAccountFromSp(context,account);
		LoginInfoUtils.putPasswordFromSp(context,password);
		SPUtils.put(context,"lh_issave",isSave);


		/*更改账号密码置入存储卡中*/
		List<LoginInfo> loginInfos = getLoginInfoFormCache();
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setU(account);
		// 未勾选记住密码时，存储卡上的列表不留密码
		loginInfo.setP(isSave ? password : "");

		// Removes every entry for this account; i-- keeps the index on the element that slid into
		// the freed slot. Example: saving a into [a, b, a] gives [b] and then [b, a]. The newest
		// login is therefore last, which getLastLoginInfo relies on.
		for (int i = 0; i < loginInfos.size(); i++) {
			if (loginInfos.get(i).getU().equals(account)) {
				loginInfos.remove(i--);
			}
		}
		loginInfos.add(loginInfo);
		saveLoginStrToCache(changeListToStr(loginInfos));
	}

	/**
	 * Removes only the first match. If that account is also the one in preferences, the stored
	 * account and password are cleared. A non-empty list is rewritten even when nothing matched.
	 */
	public static void delAccountFormSDCard(String account) {
		List<LoginInfo> loginInfos = getLoginInfoFormCache();
		if(loginInfos != null && loginInfos.size() != 0) {
			for (int i = 0; i < loginInfos.size(); i++) {
				if (loginInfos.get(i).getU().equals(account)) {
					if (account.equals(getAccountFromSp(BaseInfo.gContext))) {
						putAccountFromSp(BaseInfo.gContext,"");
						putPasswordFromSp(BaseInfo.gContext,"");
					}
					loginInfos.remove(i);
					break;
				}
			}
			saveLoginStrToCache(changeListToStr(loginInfos));
		}
	}

	public static boolean hasAccountFormCache(String account) {
		List<LoginInfo> loginInfos = getLoginInfoFormCache();
		for (int i = 0; i < loginInfos.size(); i++) {
			if (loginInfos.get(i).getU().equals(account)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the parent directory even when it only reads. Lines are joined without separators,
	 * which the JSON parser does not need. A missing file is logged and gives the empty string.
	 */
	private static String getLoginStrFromSD(File parent,File child) {
		String infoString = "";
	
		if (!parent.exists()) {
			parent.mkdirs();
		}
	
		try {
	
			BufferedReader reader = new BufferedReader(new FileReader(child));
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
	
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			infoString = strBuffer.toString();
			reader.close();
	
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
		
		return infoString;
	}

	/**
	 * Mirrors the read choice: the preference when storage is not writable, otherwise the transfer
	 * file or logininfo.ini. The file is overwritten whole, using the platform default charset.
	 */
	private static void saveLoginStrToCache(String str) {
		if(!EnvironmentUtils.isWrite(TlSdk.getInstance().getApplication())) {
			SPUtils.putString(TlSdk.getInstance().application,"lh_account_list",str);
			return;
		}
		File dirFile;
		File fileFile;
		if(ConfigManager.getInstance().getMetaDataBean().isTransferPackage()) {
			dirFile = getTransferDir();
			fileFile = getTransferFile();
		}else{
			dirFile = getDirFile();
			fileFile = getFileFile();
		}

		try {
			if(!dirFile.exists()) {
				dirFile.mkdirs();
			}

			try (FileOutputStream fs = new FileOutputStream(fileFile)) {
				fs.write(str.getBytes());
			}
			
		}catch (Exception e) {
			Logger.e(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 将JSON字符串转为账号列表
	 * 
	 * @return List<LoginInfo> 返回类型
	 */
	private static List<LoginInfo> changeStrToList(String str) {
		// Every key of every object becomes one entry. On a JSONException, the entries parsed so
		// far are kept, so input that is not an array gives an empty list.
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
			Logger.e(e.getMessage());
		}
		return list;
	}

	/**
	 * 将账号列表转为JSON字符串
	 * 
	 * @return String 返回类型
	 */
	private static String changeListToStr(List<LoginInfo> lst) {
		// Example: (u1, p1) and (u2, "") become [{"u1":"p1"},{"u2":""}]. If put throws, an empty
		// object is still appended, and changeStrToList yields nothing for it.
		JSONArray jsonArray = new JSONArray();
		
		for (int i = 0; i < lst.size(); i++) {
			JSONObject jsonObject = new JSONObject();
	
			try {
				jsonObject.put(lst.get(i).getU(), lst.get(i).getP());
			} catch (JSONException e) {
				Logger.e(e.getMessage());
				e.printStackTrace();
			}
	
			jsonArray.put(jsonObject);
		}
	
		return jsonArray.toString();
	}
	
	/**
	 * 获得上一次登陆的信息
	 * 
	 * @return LoginInfo 返回类型
	 */
	public static LoginInfo getLastLoginInfo(Context context,List<LoginInfo> list) {
		// Uses the preferences when both account and password there are non-empty, and shows the
		// password only if lh_issave is true. Otherwise it returns the list's last element, which
		// is the newest, as that same object. Failing both, it returns an empty LoginInfo.
		// Example: account "a", password "p" and lh_issave false give ("a", "").
		LoginInfo loginInfo = new LoginInfo();
		String account = getAccountFromSp(context);
		String password = getPasswordFromSp(context);
		boolean isSavePwd = (Boolean) SPUtils.get(context,"lh_issave", false);
		
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			loginInfo.setU(account);
			if(isSavePwd) {
				loginInfo.setP(password);
			}else {
				loginInfo.setP("");
			}
			
		}else if(list != null && list.size() > 0) {
			loginInfo = list.get(list.size() - 1);
		}
		return loginInfo;
	}

	/**
	 * 从SharedPreferences中获取登录的账号
	 * 
	 * @return String 返回类型
	 */
	public static String getAccountFromSp(Context context) {
		return SPUtils.getString(context,"lh_account");
	}

	/**
	 * 从SharedPreferences中获取登录的密码
	 * 
	 * @return String 返回类型
	 */
	public static String getPasswordFromSp(Context context) {
		return SPUtils.getString(context,"lh_password");
	}

	/**
	 * 登陆密码保存到sp
	 */
	public static void putPasswordFromSp(Context context,String password) {
		SPUtils.putString(context,"lh_password", password);
	}

	/**
	 * 登陆账号保存到sp
	 */
	public static void putAccountFromSp(Context context,String account) {
		SPUtils.putString(context,"lh_account", account);
	}
}
