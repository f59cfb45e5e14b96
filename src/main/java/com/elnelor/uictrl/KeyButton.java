/*
 * Holds one on-screen key: its frame, a display text, a separate key value, and normal and pressed
 * bitmaps chosen by the public push flag.
 */
package com.elnelor.uictrl;

import android.graphics.Bitmap;

import com.elnelor.common.CGRect;

class KeyButton
{
    public boolean push= false;
    public CGRect frame;
    private String text,key;
    private Bitmap normalBmp,pushBmp;

    KeyButton(CGRect rect, String text ,Bitmap normalbmp, Bitmap pushbmp)
    {
        frame= rect;this.text=text;this.key=text;
        normalBmp= normalbmp;
        pushBmp= pushbmp;
    }

    public void setText(String txt){
        // The key is copied from the new text only while it is empty, so a key set through setKey
        // is kept.
        text= txt; if(key.isEmpty()){ key= txt; }
    }
    public String getText(){ return text; }
    public void setKey(String key){ this.key= key; }
    public String getKey(){ return key; }

    public Bitmap getBmp(){ return push?pushBmp:normalBmp; }

    public void setNormalImage(Bitmap bmp){ normalBmp=bmp; }
    public void setPushImage(Bitmap bmp){ pushBmp=bmp; }
}
