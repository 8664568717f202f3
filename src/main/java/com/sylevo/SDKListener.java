package com.sylevo;

import com.sylevo.sdk.model.SDKUser;

/**
 * Result codes are plain ints with no values defined here.
 */
public interface SDKListener {

	/**
	 * 执行操作之后的返回结果回调
	 *
	 * @param code
	 *            返回码
	 * @param msg
	 *            返回信息,可选
	 */
	public void onResult(int code, String msg);

	/**
	 * 得到实名认证请求执行操作之后的返回结果回调
	 */
	public void onAuthResult(SDKUser sdkUser, boolean cmccOrCucc);

}
