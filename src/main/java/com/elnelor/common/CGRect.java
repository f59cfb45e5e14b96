/*
 * Mutable integer rectangle stored as left, top, width and height. The float overload truncates
 * toward zero, so 2.9 becomes 2 and -0.5 becomes 0.
 */
package com.elnelor.common;

/**
 * 矩形: 左上角与宽高, 以像素为单位
 */
public class CGRect
{
	public int left, top, width, height;

	public CGRect(int x, int y, int w, int h)
	{
		setRect(x, y, w, h);
	}

	public void setRect(int x, int y, int w, int h)
	{
		left = x;
		top = y;
		width = w;
		height = h;
	}

	// 小数部分截去
	public void setRect(float x, float y, float w, float h)
	{
		setRect((int) x, (int) y, (int) w, (int) h);
	}
}
