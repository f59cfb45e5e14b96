/*
 * Mutable layout description for a UI element. The INT_POINT fields such as pos, size and center
 * start null and must be assigned before use. The int fields default to 0, and visible defaults to
 * false.
 */
package com.elnelor.struct;

import com.elnelor.common.INT_POINT;

public class UI_INFO
{
    public int id;
    public String style;
    public String text;
    public int gravity;
    public int width;
    public int height;
    public boolean visible;
    public int margin;
    public INT_POINT pos;
    public String font;
    public INT_POINT size;
    public INT_POINT center;
    public INT_POINT corner;
    public INT_POINT anchor;
    public String image;
    public String caption;
    public String title;
    public int padding;
    public int align;
    public INT_POINT origin;
    public String hint;
    public INT_POINT offset;
    public String icon;
    public int color;
    public int spacing;
}
