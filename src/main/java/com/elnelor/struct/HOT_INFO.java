/*
 * Mutable record pairing float x, y, width and height with text, content and imageUrl Strings.
 */
package com.elnelor.struct;

public class HOT_INFO
{
    public int index;
    public String imageUrl;
    public float y;
    public float height;
    public String content;
    public float x;
    public int type;
    public float width;
    public String text;
}
