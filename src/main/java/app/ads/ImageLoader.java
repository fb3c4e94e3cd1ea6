/*
 * Builds plain GradientDrawable shapes for the ad views and loads two bitmaps. The close icon
 * comes from a resource packed beside this class. A promotion icon is cached as <taskId>.icon in
 * ApkInstaller's folder and fetched through DownloadManager.fetch only when that file is missing.
 */
package app.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.File;
import java.io.InputStream;

import download.DownloadManager;

public class ImageLoader {

	/** 纯色矩形 */
	public static Drawable createSolidDrawable(int color, int width, int height) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setSize(width, height);
		return drawable;
	}

	/** 圆角矩形，两个数为圆角的横、纵半径 */
	public static Drawable createRoundedDrawable(int radiusX, int radiusY, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// Eight values, an x and y radius for each of the four corners, all the same.
		drawable.setCornerRadii(new float[] { radiusX, radiusY, radiusX, radiusY,
				radiusX, radiusY, radiusX, radiusY });
		return drawable;
	}

	/** 按钮背景：指定大小与颜色的圆角矩形 */
	public static Drawable createButtonDrawable(int width, int height, int color) {
		GradientDrawable drawable = (GradientDrawable) createSolidDrawable(color, width, height);
		// The corner radius is a sixth of the height: a 48 px tall button gets 8 px corners.
		drawable.setCornerRadius(height / 6f);
		return drawable;
	}

	/** 关闭图标，随库打包的图片 */
	public static Bitmap getCloseIcon() {
		// The name is relative, so it resolves inside this class's package, app/ads/close.png.
		InputStream in = ImageLoader.class.getResourceAsStream("close.png");
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/** 推广图标：先下载到任务的图标文件，再解码；拿不到时返回 null */
	public static Bitmap loadBitmap(int taskId, String url) {
		File file = new File(ApkInstaller.getFolder(), taskId + ".icon");
		// An existing file is reused and the url is not fetched again, so a task keeps its first
		// icon; fetch leaves no file behind after a failed download.
		if (!file.exists() && !DownloadManager.fetch(url, file)) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
