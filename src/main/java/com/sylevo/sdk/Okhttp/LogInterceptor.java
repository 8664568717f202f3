/*
 * Logs each OkHttp request and response on one line through Logger. It reads text bodies, then
 * rebuilds the response so later callers can still read its body. A response status other than 200
 * is logged as an error and 200 as info. Request logging never stops the call, because its
 * exceptions are caught.
 */
package com.sylevo.sdk.Okhttp;

import android.text.TextUtils;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.UserInfoUtils;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import java.io.IOException;
import java.util.UUID;

public class LogInterceptor implements Interceptor {
	private String TAG="LogInterceptor";
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		UUID.randomUUID().toString().replace("-", "");
		logForRequest(request, "");
		Response response = chain.proceed(request);
		response = logForResponse(response, "");
		return response;
	}

	private Response logForResponse(Response response, String uuidStr) {

		// A missing body, a missing content type, a non-text type or an exception all return the
		// original response untouched.
		StringBuilder temp = new StringBuilder("==response:");

		try {
			Response newResponse = response.newBuilder().build();
			int status = newResponse.code();
			temp.append(uuidStr).append(" ,url:").append(newResponse.request().url()).append(" ,code:").append(status);
			if (!TextUtils.isEmpty(newResponse.message())) {
				temp.append(" message : ").append(newResponse.message());
			}
			ResponseBody responseBody = newResponse.body();
			if (responseBody != null) {
				MediaType mediaType = responseBody.contentType();
				if (mediaType != null) {

					if (isText(mediaType)) {
						// string() consumes the one-shot body, which is why the response must be
						// rebuilt below.
						String resp = responseBody.string();
						String userInfoJson = UserInfoUtils.getUserInfoJson(resp);
						temp.append(" content: ").append(UserInfoUtils.getUtf8Json(userInfoJson));
						// 响应体已被读取，需用原内容重新构建
						responseBody = ResponseBody.create(mediaType, resp);
						String info=temp.toString().trim();
						if (status != 200){
							Logger.e(TAG,info);
						} else {
							Logger.i(TAG,info);
						}
						// Built from the original response with the fresh body, so status, headers
						// and request carry over.
						return response.newBuilder().body(responseBody).build();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG,"logForResponse:Exception= "+e.getMessage());
		}
		return response;
	}

	private void logForRequest(Request request, String uuidStr) {
		StringBuilder temp = new StringBuilder();
		try {
			String url = request.url().toString();
			request.headers();
			temp.append("==request: ").append(uuidStr).append(" ,url : ").append(url).append(" ,method : ").append(request.method());

			RequestBody requestBody = request.body();
			if (requestBody != null) {
				MediaType mediaType = requestBody.contentType();
				if (mediaType != null) {
					String content = null;
					if (isText(mediaType)) {

						content = bodyToString(request);

					}
					// For a non-text type content stays null and is appended as the text "null".
					temp.append(" content :").append(getRequestJson(content));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Newlines become "&" so a multi-line body stays on one log line.
		Logger.i(TAG,temp.toString().replace("\n","&"));

	}




	/**
	 * 返回request 中传递的内容，原样输出
	 * @param content
	 * @return
	 */
	private String getRequestJson(String content){
		if(!TextUtils.isEmpty(content)){
			content.startsWith("special_info=");
		}
		return content;
	}

	/**
	 * Only the subtype is compared: "application/json" matches, but "text/plain" has subtype
	 * "plain" and is not logged.
	 */
	private boolean isText(MediaType mediaType) {
		if ("json".equals(mediaType.subtype()) || "xml".equals(mediaType.subtype())
				|| "html".equals(mediaType.subtype()) || "x-www-form-urlencoded".equals(mediaType.subtype())
				|| "text".equals(mediaType.subtype()) || "webviewhtml".equals(mediaType.subtype())) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the body into an okio Buffer so it can be read as UTF-8; on IOException a placeholder
	 * message is returned instead.
	 */
	private String bodyToString(Request request) {
		try {
			Request copy = request.newBuilder().build();
			Buffer buffer = new Buffer();
			copy.body().writeTo(buffer);
			return buffer.readUtf8();
		} catch (IOException e) {
			return "something error when show requestBody.";
		}
	}

}
