/*
 * Mutable pair of float coordinates, both starting at 0.0 until assigned.
 */
package com.elnelor.struct;

public class FLOAT_POINT
{
    public float y;
    public float x;
}
