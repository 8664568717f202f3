/*
 * Base for third-party login and pay adapters. Subclasses implement the abstract SDK hooks and
 * call the protected success and failure methods, which move the shared state and send result
 * codes to TlSdk.onResult. Callers use initSDK, loginSDK, logoutSDK and paySDK, which log and
 * delegate to those hooks. state is static, so every subclass instance shares one lifecycle, and
 * the is checks compare its enum ordinals.
 */
package com.sylevo.third;

import com.sylevo.PayParams;
import com.sylevo.SDKParams;
import com.sylevo.SDKTools;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.CommonUtils;

import org.json.JSONObject;

/**
 * SDK基类，必须集成
 */
public abstract class BaseTUserPay {
	protected final String TAG = "BaseTUserPay";
	/**
	 * Set when login is requested before init; cleared by whichever of initSDK or initSucc runs
	 * the deferred login first.
	 */
	private boolean loginAfterInit;


	/**
	 * Declaration order matters: the is methods compare ordinals, so a new state must be placed in
	 * lifecycle order.
	 */
	protected enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

	public static SDKState state = SDKState.StateDefault;

	private void parseSDKParams(SDKParams params){
		Logger.i(TAG, "f get params");
		getParams(params);
	}


	public void initSDK(SDKParams params){
		parseSDKParams(params);
		Logger.i(TAG, "f initThird sdk");
		initSdkEnd();
		// A login asked for before init runs once; initSucc runs it when init ends later.
		if (loginAfterInit){
			loginAfterInit = false;
			loginSDK();
		}

	}

	public void loginSDK(){
		Logger.i(TAG, "f login sdk");

		// Before init, the login request is remembered and init is started again; initSucc then
		// logs in. If initSdkEnd does not reach initSucc synchronously, initSDK runs initSdkEnd twice.
		if (!isInited()){
			Logger.e(TAG,"not initThird");
			loginAfterInit = true;
			initSdkEnd();
			return;
		}
		// With no network, loginSDK returns quietly, leaving state unchanged and sending no
		// result.
		if (!SDKTools.isNetworkAvailable(TlSdk.getInstance().getActivity())) return;
		state = SDKState.StateLogin;
		login();
	}

	public void logoutSDK(){
		Logger.i(TAG, "f logout sdk");
		logout();
	}

	public void paySDK(PayParams payParams){
		Logger.i(TAG, "f pay sdk");
		pay(payParams);
	}



	protected boolean isGameState(){
		// True in every state before StateLogined, including StateLogin.
		return state.ordinal() < SDKState.StateLogined.ordinal();
	}

	private boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	public boolean isLogined() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	public boolean isInvokeLogin(){
		// True only in StateLogin, between the login call and loginSucc.
		return state.ordinal() >= SDKState.StateLogin.ordinal()
				&& state.ordinal() < SDKState.StateLogined.ordinal();
	}



	protected abstract void getParams(SDKParams params);
	// 初始化SDK
	protected abstract void initSdkEnd();
	// 调用SDK登录
	protected abstract void login();
	// 退出SDK
	protected abstract void exit();
	// 调用SDK支付
	protected abstract void pay(PayParams param);
	// 调用SDK登出
	protected abstract void logout();

	// 上传用户数据
	protected abstract void submitExtraData(UserExtraData data);



	// 以下方法为派发结果
	protected void initSucc(){
		// State is set before the deferred loginSDK below, so that call passes isInited.
		state = SDKState.StateInited;

		TlSdk.getInstance().onResult(1,"initThird success");

		Logger.i("BaseTUserPay","initThird success");
		if (loginAfterInit){
			loginAfterInit = false;
			loginSDK();
		}
	}

	protected void loginSucc(){
		// Only changes state; no result is sent here, while loginFail sends one but leaves state
		// at StateLogin.
		state = SDKState.StateLogined;
	}

	protected  void loginFail(int code,String message){
		Logger.i(TAG,"loginFail: code= " + code + " message= "+message);
		TlSdk.getInstance().onResult(5,"login fail");
	}

	protected void logoutSucc(){
		TlSdk.getInstance().onResult(8,"logout success");
	}

	protected void paySucc(){
		TlSdk.getInstance().onResult(10,"pay success");
	}

	protected void payFail(){
		TlSdk.getInstance().onResult(11,"pay fail");
	}

	protected void payCancel(){
		TlSdk.getInstance().onResult(33,"pay cancel");
	}

	protected void exitSucc(){
		TlSdk.getInstance().onResult(34,"exit success");
	}

	protected String getThirdLoginParam(String openid,String accessToken){
		// If any put throws, the fields added before it are still returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("openid", openid);
			jsonObject.put("accesstoken", accessToken);
			jsonObject.put("uuid", CommonUtils.getDeviceParams(TlSdk.getInstance().getActivity()));
			jsonObject.put("agent_id", CommonUtils.getAgentId(TlSdk.getInstance().getActivity()));
			jsonObject.put("site_id",CommonUtils.getSiteId(TlSdk.getInstance().getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();

	}

}
