/*
 * Manages the artwork for a red-packet activity. The constructor gathers up to four non-empty logo
 * URLs from BaseInfo and creates a download pool only when at least one exists. downloadImg
 * submits one task per URL; each task downloads the image and stores it through HBFileUtils. When
 * the shared save counter reaches the URL count, the float view is switched to its red-packet
 * state on the main thread. isHongBaoOpen reads only BaseInfo fields and does not depend on any
 * instance.
 */
package com.sylevo.sdk.hongbao;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.net.image.DownloadImgUtils;
import com.sylevo.sdk.net.status.BaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <li>Description: 红包活动管理类</li>
 */
public class HBManager {
	List<String> urls = new ArrayList<>();

	public HBManager() {
		if (!TextUtils.isEmpty(BaseInfo.logo_url_big)) {
			urls.add(BaseInfo.logo_url_big);
		}
		if (!TextUtils.isEmpty(BaseInfo.logo_url_big_red)) {
			urls.add(BaseInfo.logo_url_big_red);
		}
		if (!TextUtils.isEmpty(BaseInfo.logo_url_small)) {
			urls.add(BaseInfo.logo_url_small);
		}
		if (!TextUtils.isEmpty(BaseInfo.logo_url_small_red)) {
			urls.add(BaseInfo.logo_url_small_red);
		}
		if (urls.size() == 0) {
			return;
		}
		// 创建一个线程池,4个核心线程,最多5个,空闲线程1秒后回收,队列容量为2
		threadPoolExecutor = new ThreadPoolExecutor(4, 5, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(2));
	}

	/**
	 * 是否开启
	 * @return
	 */
	public static boolean isHongBaoOpen() {
		// Either status flag equal to 1 is enough, but the type must also be "21"; for example,
		// activity_status 0, status 1 and type "21" give true.
		return (BaseInfo.activity_status == 1 || BaseInfo.status == 1) && isHongBaoType();
	}

	/**
	 * 判断活动类型是否为红包活动
	 * 
	 * @return
	 */
	private static boolean isHongBaoType() {
		// Calling equals on the literal keeps a null activity_type from throwing; it simply yields
		// false.
		return "21".equals(BaseInfo.activity_type);
	}

	/******************************************************************** 以下为下载图片使用的线程池 ********************************************************************/
	private ThreadPoolExecutor threadPoolExecutor;
	/**
	 * Counts successful saves across all calls and is never reset. Once every URL has been saved,
	 * that save and every further one updates the float view.
	 */
	private AtomicInteger overLoadNumber = new AtomicInteger(0);

	public void downloadImg() {
		if (urls.size() == 0) {
			return;
		}
		for (int i = 0; i < urls.size(); i++) {
			final String hbUrl = urls.get(i);
			// Returning here stops the whole loop, so later URLs are not submitted.
			if (TextUtils.isEmpty(hbUrl)) {
				Logger.i("hongbao url is empty , so return");
				return;
			}
			// The pool is null when the constructor found no URLs.
			if (threadPoolExecutor == null) {
				return;
			}
			threadPoolExecutor.execute(new Runnable() {
				public void run() {
					Bitmap bitmap = DownloadImgUtils.downloadImgByUrl(hbUrl);
					if (bitmap != null) {
						if (HBFileUtils.save(bitmap, hbUrl)) {
							int number = overLoadNumber.incrementAndGet();//相当于int number ++
							// With three URLs, the third successful save makes number 3 and
							// triggers the update. A failed download or save is never counted, so
							// the update then waits for saves from a later call.
							if (number >= urls.size()) {
								// Without a current activity there is no main-thread target, so
								// the update is skipped for this save.
								if (TlSdk.getInstance().getActivity() == null) {
									return;
								}
								// The class lock serialises the posting step between pool threads;
								// the view update itself runs later on the main thread.
								synchronized (HBManager.class) {
									TlSdk.getInstance().runOnMainThread(TlSdk.getInstance().getActivity(), new Runnable() {

										@Override
										public void run() {
											FloatView.getInstance().sethongbao();
										}
									});

								}

							}
						}
					}
				}
			});

		}
	}
}
