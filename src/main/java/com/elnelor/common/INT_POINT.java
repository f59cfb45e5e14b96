/*
 * Plain mutable pair of int coordinates, both starting at zero.
 */
package com.elnelor.common;

public class INT_POINT
{
	public int x, y;
}
