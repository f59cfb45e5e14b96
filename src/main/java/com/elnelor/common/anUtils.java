/*
 * Static Android helpers that cache the application Context, the screen's pixel size and the files
 * directory when init runs. Every other method reads the stored context, so init must come first.
 * Bitmaps are read from assets and can be scaled, and a horizontal strip of square frames can be
 * sliced.
 */
package com.elnelor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * 安卓工具: 由应用启动时 init(Context) 设定
 */
public class anUtils
{
	public static final int SYSTEM_EXIT = 9999;	// 退出当前 activity 的消息

	public static Context context;
	public static int ScreenWidth, ScreenHeight;
	public static String AppPath = "";			// 应用文件目录, 以分隔符结尾

	public static void init(Context ctx)
	{
		context = ctx;
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		AppPath = ctx.getFilesDir().getAbsolutePath() + "/";
	}

	public static boolean isPad()
	{
		// Devices whose smallest width is at least 600dp count as pads.
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static float getPx(float dp)
	{
		// For example, at density 2.0, 10dp gives 20px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	// 从 assets 读图, 给定宽高时缩放; 读不到返回 null
	public static Bitmap loadBitmap(String name, float width, float height)
	{
		try (InputStream in = context.getAssets().open(name)) {
			Bitmap bmp = BitmapFactory.decodeStream(in);
			if (bmp != null && width > 0 && height > 0) {
				// Sizes are truncated to int; a width or height of zero or less keeps the image's
				// own size.
				bmp = Bitmap.createScaledBitmap(bmp, (int) width, (int) height, true);
			}
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	// 横排帧图 (width x height) 中的第 index 帧, 帧为 height 见方, 序号循环
	public static Bitmap getFrameBitmap(Bitmap bmp, int width, int height, int index)
	{
		// A 400x100 strip gives 4 frames, so index 5 wraps to frame 1 at x=100. A strip narrower
		// than its height counts as one frame of the full width.
		int count = Math.max(1, width / height);
		return Bitmap.createBitmap(bmp, (index % count) * height, 0, Math.min(height, width), height);
	}
}
