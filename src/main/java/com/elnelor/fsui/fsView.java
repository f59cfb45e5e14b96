/*
 * Base class for canvas-drawn children of BaseDialog. It holds a pixel frame, a centre computed
 * once from that frame, a visibility flag and text, with empty drawing and a touch hook that
 * declines by default. Static helpers do hit testing and single-line text drawing.
 */
package com.elnelor.fsui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elnelor.common.CGPoint;
import com.elnelor.common.CGRect;

/**
 * 画在画布上的视图: frame 与 center 以像素为单位
 */
public class fsView
{
	public CGRect frame;
	public CGPoint center;
	public boolean visible = true;
	public String text = "";

	public fsView(CGRect frame)
	{
		this.frame = frame;
		// The centre is computed once, so a later change to frame doesn't move it.
		center = new CGPoint(frame.left + frame.width / 2, frame.top + frame.height / 2);
	}

	public void onDraw(Canvas canvas)
	{
	}

	// 触摸 (MotionEvent 的 action, 像素坐标); 返回 true 表示接收
	public boolean onTouch(int action, int x, int y)
	{
		return false;
	}

	public boolean contains(int x, int y)
	{
		return contains(frame, x, y);
	}

	public static boolean contains(CGRect r, int x, int y)
	{
		// Right and bottom edges are excluded: left 10 with width 20 covers x from 10 to 29.
		return x >= r.left && x < r.left + r.width && y >= r.top && y < r.top + r.height;
	}

	public void drawBitmap(Canvas canvas, Bitmap bmp, int x, int y)
	{
		if (bmp != null) {
			canvas.drawBitmap(bmp, x, y, null);
		}
	}

	// 在 rect 内画一行字, 竖直居中; centre 为假时靠左留 size/2
	public static void drawText(Canvas canvas, String str, CGRect rect, int color, float size, boolean centre)
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setTextSize(size);
		p.setTextAlign(centre ? Paint.Align.CENTER : Paint.Align.LEFT);
		// When not centred, the text starts half a font size in from the left edge.
		float x = centre ? rect.left + rect.width / 2.0f : rect.left + size / 2;
		// ascent is negative, so this offset places the glyphs' visual middle on the rectangle's
		// vertical centre.
		float y = rect.top + rect.height / 2.0f - (p.ascent() + p.descent()) / 2;
		canvas.drawText(str, x, y, p);
	}
}
