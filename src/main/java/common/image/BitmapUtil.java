package common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import common.net.HttpUtil;

public class BitmapUtil {
	/**
	 * 将网络图片数据解码成 Bitmap 对象
	 * 
	 * @param url
	 *            访问的资源 URL 路径
	 * @return 解码后的 Bitmap 对象
	 */
	public static Bitmap decode(String url) {
		// Runs on the calling thread and does network work, so avoid calling it on the main
		// thread.
		return BitmapFactory.decodeStream(HttpUtil.getStream(url));
	}
}
