/*
 * Mutable settings record in which every option is an int, so each starts at 0 until assigned.
 */
package com.elnelor.struct;

public class USERSET_INFO
{
    public int sound;
    public int vibrate;
    public int brightness;
    public int volume;
    public int orientation;
    public int autoPlay;
    public int fontSize;
    public int language;
    public int theme;
    public int pageMode;
    public int notify;
    public int lineSpacing;
}
