/*
 * Defines how an ad is shown from an Activity, with results reported through IAdCallback.
 */
package com.sylevo.ad;

import android.app.Activity;

public interface IAdContorl {

	// 展示广告
	public void show(Activity activity, IAdCallback callback);
}
