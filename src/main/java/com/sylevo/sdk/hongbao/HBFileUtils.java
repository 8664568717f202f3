/*
 * Saves downloaded bitmaps as PNG files in the application's internal files directory and reads
 * them back. Each file is named after the text from the address's last slash onward, so save and
 * get called with the same address use the same file.
 */
package com.sylevo.sdk.hongbao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sylevo.TlSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class HBFileUtils {
	
	/**
	 * 写入
	 * @param bitmap
	 * @param address
	 * @return
	 */
	public static boolean save(Bitmap bitmap, String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		// For an address ending in x/y/a.png this gives /a.png, which File(dir, name) resolves as
		// a child of dir. An address with no slash makes lastIndexOf return -1, and substring then
		// throws before the try block.
		String fileName = address.substring(address.lastIndexOf("/"));
		File dir = new File(TlSdk.getInstance().getApplication().getFilesDir() + "");
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return false;
			}
		}
		File file = new File(dir, fileName);
		OutputStream stream;
		try {
			stream = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 读取
	 * @param address
	 * @return
	 */
	public static Bitmap get(String address) {
		if (TextUtils.isEmpty(address)) {
			return null;
		}
		// Must derive the same name as save, so that both methods address the same file.
		String fileName = address.substring(address.lastIndexOf("/"));
		File dir = new File(TlSdk.getInstance().getApplication().getFilesDir() + "");
		if (!dir.exists()) {
			return null;
		}
		File file = new File(dir, fileName);
		if (!file.exists()) {
			return null;
		}
			Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(file);
			// decodeStream yields null for data it cannot decode, and an I/O failure also leaves
			// null.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
