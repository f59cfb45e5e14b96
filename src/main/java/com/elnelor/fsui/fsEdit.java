/*
 * Single-line text field drawn on the canvas. On a touch-down in an editable field, it either
 * hands its text to the given FSKeyboard and registers keyClick, so each key press copies the
 * keyboard's text back, or, with no keyboard, opens a system AlertDialog with an EditText whose
 * text replaces the field's on OK. When drawn, an empty field shows the placeholder in grey, and a
 * secure field shows one asterisk per character.
 */
package com.elnelor.fsui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;
import com.elnelor.uictrl.FSKeyboard;

/**
 * 输入框: 有键盘时触摸弹出该键盘, 键盘为 null 时用安卓自己的输入框
 */
public class fsEdit extends fsView
{
	public boolean secure = false;		// 显示为 *
	public boolean editable = true;
	public String placeholder = "";
	Context context;
	FSKeyboard keyboard;
	Bitmap bgBmp;

	public fsEdit(CGRect frame, Context context, String bgImage, FSKeyboard keyboard)
	{
		super(frame);
		this.context = context;
		this.keyboard = keyboard;
		// The background is scaled to the field's pixel size; a missing image is simply not drawn.
		bgBmp = anUtils.loadBitmap(bgImage, frame.width, frame.height);
	}

	public String getText()
	{
		return text;
	}

	public void setText(String str)
	{
		// null is stored as "", so onDraw can always read text.length().
		text = str == null ? "" : str;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		drawBitmap(canvas, bgBmp, frame.left, frame.top);
		// The font is 45% of the field's pixel height.
		float size = frame.height * 0.45f;
		if (text.length() == 0) {
			drawText(canvas, placeholder, frame, Color.GRAY, size, false);
		} else {
			// Builds a string of '*' the same length as the text: "abc" is drawn as "***".
			drawText(canvas, secure ? new String(new char[text.length()]).replace('\0', '*') : text, frame, Color.BLACK, size, false);
		}
	}

	@Override
	public boolean onTouch(int action, int x, int y)
	{
		// Only touch-down acts; other actions still return true so the field keeps the gesture.
		if (action != MotionEvent.ACTION_DOWN || !editable) {
			return true;
		}
		if (keyboard != null) {
			// The shared keyboard's listener is replaced, so its keys update the field touched
			// most recently.
			keyboard.setKeyClickListener(keyClick);
			keyboard.setText(text);
			keyboard.showKeyboard(true);
		} else {
			final EditText edit = new EditText(context);
			// The password variation hides typed characters in the system dialog.
			edit.setInputType(InputType.TYPE_CLASS_TEXT | (secure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
			edit.setText(text);
			edit.setHint(placeholder);
			new AlertDialog.Builder(context).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves the field's text unchanged.
						setText(edit.getText().toString());
					}
				})
				.setNegativeButton("取消", null).show();
		}
		return true;
	}

	// 键盘每次按键后取回键盘上的文字
	View.OnClickListener keyClick = new View.OnClickListener() {
		public void onClick(View v) {
			setText(keyboard.getText());
		}
	};
}
