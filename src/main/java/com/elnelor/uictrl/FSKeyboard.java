/*
 * Draws a five-row on-screen keyboard inside its frame and turns touches into edits of the
 * inherited text. The constructor lays out KeyButtons on a grid ten columns wide. onDraw paints
 * the background and then every key. onTouch pairs each ACTION_DOWN with the next ACTION_UP to
 * decide which key fired. The shift state is kept in upper and changes both what is drawn and what
 * is typed. After each edit the listener is called, and getText() returns the result.
 */
package com.elnelor.uictrl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;
import com.elnelor.fsui.fsView;

import java.util.ArrayList;

/**
 * 画在画布上的键盘 (fsui 视图), 按键为 KeyButton; 每次改动文字后调用 keyClickListener
 */
public class FSKeyboard extends fsView
{
	/**
	 * Each string holds exactly ten characters, one per column; the constructor takes one
	 * single-character substring per key.
	 */
	static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl@", "zxcvbnm._-"};
	ArrayList<KeyButton> keys = new ArrayList<KeyButton>();
	/**
	 * Holds the key under the last ACTION_DOWN and is cleared on ACTION_UP, so an UP without a
	 * DOWN on a key does nothing.
	 */
	KeyButton pressed;
	boolean upper = false;
	View.OnClickListener keyClickListener;

	public FSKeyboard(CGRect frame)
	{
		super(frame);
		// Uses integer division: a 360x200 frame gives 36x40 keys, with the function row at
		// top+160. When the width is not a multiple of ten, the leftover pixels are left
		// uncovered.
		int kw = frame.width / 10, kh = frame.height / 5, y = frame.top + 4 * kh;
		for (int r = 0; r < 4; r++) {
			for (int i = 0; i < 10; i++) {
				addKey(frame.left + i * kw, frame.top + r * kh, kw, kh, ROWS[r].substring(i, i + 1), null);
			}
		}
		// The function row fills all ten columns as 3 + 3 + 4 key widths. Only these three keys
		// get a key string through setKey.
		addKey(frame.left, y, 3 * kw, kh, "大写", "shift");
		addKey(frame.left + 3 * kw, y, 3 * kw, kh, "删除", "del");
		addKey(frame.left + 6 * kw, y, 4 * kw, kh, "完成", "hide");
		visible = false;
	}

	void addKey(int x, int y, int w, int h, String txt, String key)
	{
		// The bitmaps are 2 px smaller than the cell and are drawn at +1, leaving a 1 px strip of
		// background around each key.
		KeyButton k = new KeyButton(new CGRect(x, y, w, h), txt,
				anUtils.loadBitmap("key_n.png", w - 2, h - 2), anUtils.loadBitmap("key_p.png", w - 2, h - 2));
		if (key != null) {
			k.setKey(key);
		}
		keys.add(k);
	}

	public void setKeyClickListener(View.OnClickListener listener)
	{
		keyClickListener = listener;
	}

	public void showKeyboard(boolean show)
	{
		visible = show;
	}

	public void setText(String str)
	{
		text = str;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		Paint p = new Paint();
		p.setColor(0xFF505050);
		canvas.drawRect(frame.left, frame.top, frame.left + frame.width, frame.top + frame.height, p);
		for (KeyButton k : keys) {
			drawBitmap(canvas, k.getBmp(), k.frame.left + 1, k.frame.top + 1);
			String t = k.getText();
			// Only single-character labels are upper-cased, so the function labels keep their
			// text. The font size is half the key height.
			drawText(canvas, upper && t.length() == 1 ? t.toUpperCase() : t, k.frame, Color.BLACK, k.frame.height * 0.5f, true);
		}
	}

	// 按下显示按下状态, 抬起时在同一键内才生效
	@Override
	public boolean onTouch(int action, int x, int y)
	{
		if (action == MotionEvent.ACTION_DOWN) {
			for (KeyButton k : keys) {
				// The loop has no break, so if several frames contain the point, the last key in
				// the list wins.
				if (contains(k.frame, x, y)) {
					pressed = k;
					k.push = true;
				}
			}
			return true;
		}
		if (action != MotionEvent.ACTION_UP || pressed == null) {
			return true;
		}
		KeyButton k = pressed;
		pressed = null;
		k.push = false;
		// Releasing outside the pressed key cancels it.
		if (!contains(k.frame, x, y)) {
			return true;
		}
		String key = k.getKey();
		if (key.equals("shift")) {
			upper = !upper;
			// The shift key stays drawn as pressed for as long as upper case is on.
			k.push = upper;
			return true;
		}
		if (key.equals("hide")) {
			showKeyboard(false);
			// Hiding returns before the listener is called, so closing the keyboard is not
			// reported as an edit.
			return true;
		}
		if (key.equals("del")) {
			// Deleting on empty text leaves it empty, but the listener below is still called.
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		} else {
			// setKey was never called for character keys, so the value appended is whatever
			// getKey() returns for them.
			text += upper ? key.toUpperCase() : key;
		}
		if (keyClickListener != null) {
			keyClickListener.onClick(null);
		}
		return true;
	}
}
