/*
 * Mutable integer point with x and y, used for view and screen centres.
 */
package com.elnelor.common;

public class CGPoint
{
	public int x, y;

	public CGPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
