/*
 * Text field drawn as a bitmap. redraw loads a bitmap named by hint at the frame's size, paints
 * the current text and optionally a cursor on it, and sets the result as the view's image. A
 * touch, when the field is active and touchable, binds the possibly shared FSKeyboard's key
 * listener to this field, shows the keyboard seeded with the current text, and sets editing. Each
 * key click then copies the keyboard's text back, cut to maxLength when that is positive, and
 * redraws. An fsTimer posts to blinkHandler, which toggles the cursor; the timer is stopped on
 * detach.
 */
package com.elnelor.uictrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGPoint;
import com.elnelor.common.CGRect;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.common.fsTimer;

public class FSEdit extends FSView
{
    long lastTouchTime = 0;
    boolean cursorVisible = true;

    public FSEdit(Context context, int x, int y, int width, int height, String hint, ConstraintLayout layout, FSKeyboard keyboard)
    {
        super(context, new CGRect(x, y, width, height), layout.getId());
        fontSize = 18;
        enabled = true;
        this.keyboard = keyboard;
        this.hint = hint;
        // The field adds itself to the layout, so it must not be added to another parent, since an
        // Android view can have only one.
        layout.addView(this);
        // A null keyboard is allowed: touches then never set editing, and redraw never draws a
        // cursor.
        if (null != this.keyboard) {
            this.keyboard.setKeyClickListener(keyboardClickListener);
        }
        this.setOnTouchListener(touchListener);
        // The timer keeps calling blinkHandler until onDetachedFromWindow stops it.
        blinkTimer = new fsTimer(500, true, blinkHandler, 1);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        blinkTimer.stop();
    }

    /**
     * Redraws without the cursor, so the cursor reappears only on the next blink tick that turns
     * it on.
     */
    public void setText(String text)
    {
        this.text = text;
        redraw(false);
    }

    public String getText()
    {
        return text;
    }

    public void setClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * The cursor goes 5 pixels past the offset drawText returns; for example, an offset of 60 puts
     * it at 65. It is drawn only when a keyboard exists and touchable, editing and showCursor are
     * all true.
     */
    void redraw(boolean showCursor)
    {
        Bitmap bitmap = loadBitmap(hint, frame.width, frame.height);
        Canvas canvas = new Canvas(bitmap);
        int offset = drawText(text, canvas, 5, frame.height / 2.0f, frame.width, textColor, fontSize, -1);

        if (null != keyboard && touchable && editing && showCursor) {
            offset += 5;
            drawCursor(offset, frame.getHeight() / 2, canvas);
        }
        setImageBitmap(bitmap);
    }

    /**
     * Always black, whatever textColor is, and sized with anUtils.scaledFontSize rather than the
     * raw fontSize used for the text.
     */
    void drawCursor(int offset, int y, Canvas canvas)
    {
        drawText("|", canvas, offset, y, 20, Color.BLACK, anUtils.scaledFontSize(fontSize), -1);
    }

    /**
     * Does nothing unless isActive() holds; touchable then gates both the keyboard hookup and the
     * click callback.
     */
    void handleTouchDown(int x, int y)
    {
        if (!isActive()) {
            return;
        }
        if (touchable) {
            if (null != keyboard) {
                // A keyboard shared by several fields types into the one touched last.
                keyboard.setKeyClickListener(keyboardClickListener);
                keyboard.showKeyboard(true);
                keyboard.setText(text);
                editing = true;
            }
            if (null != clickListener) {
                setTag(getTag());
                clickListener.onClick(this);
            }
        }
    }

    /**
     * Runs for every key click on the keyboard. A key view with no tag makes v.getTag().toString()
     * throw, and the catch then drops that click.
     */
    View.OnClickListener keyboardClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try {
                v.getTag().toString();
                if (!editing) {
                    return;
                }
                if (null == keyboard) {
                    return;
                }
                String text = keyboard.getText();
                // A maxLength of 0 or less means no cap. With maxLength 4 and a 6-character
                // keyboard text, StrCls.subString(text, 0, 4) is written back to the keyboard too,
                // so both hold the same text.
                if(maxLength > 0 && text.length() > maxLength) {
                    text = StrCls.subString(text, 0, maxLength);
                    keyboard.setText(text);
                }
                setText(text);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Consumes every touch event by returning true. Only ACTION_DOWN acts, with its point first
     * passed through convertPoint.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();
            CGPoint pt = convertPoint(x, y);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handleTouchDown(pt.x, pt.y);
            }
            return true;
        }
    };
    /**
     * Each tick flips cursorVisible and redraws with it, so the cursor shows on alternate ticks;
     * exceptions are printed, not thrown.
     */
    public Handler blinkHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            try {
                cursorVisible = !cursorVisible;
                redraw(cursorVisible);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    FSKeyboard keyboard;
    fsTimer blinkTimer;
    public View.OnClickListener clickListener;
    int textColor = Color.BLACK;
    public boolean enabled = false;
    /**
     * Set by a touch when a keyboard exists and never cleared in this class; key clicks are
     * ignored while it is false.
     */
    public boolean editing = false;
    public boolean touchable = true;
    public int maxLength = 0;
    String hint;
    /**
     * Starts as an empty string, so drawText and keyboard.setText get a non-null value before the
     * first setText.
     */
    private String text = "";

}
