/*
 * Base class for one full screen drawn on a BaseSurfaceView. It keeps an ordered list of fsView
 * children, draws them in list order over a background, and routes touches to the topmost child
 * that accepts them. Subclasses place children in logical units chosen with setLogicScreen, and
 * LGRectMake turns a logical centre and size into a pixel rectangle inside frame. The message box
 * and wait overlay are added as extra children and removed as a group. surView must be set, as
 * showDlg does for the new dialog, before showDlg or Close runs on this one.
 */
package com.elnelor.fsui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnelor.common.CGPoint;
import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;
import com.elnelor.uictrl.FSKeyboard;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 画在 BaseSurfaceView 上的一屏. 位置用逻辑单位 (setLogicScreen), LGRectMake 换算为像素
 */
public class BaseDialog
{
	public Context context;
	public Resources res;
	public Handler mHandler;
	/**
	 * viewFrame refers to the same CGRect object as frame.
	 */
	public CGRect frame, viewFrame;
	public CGPoint center;				// 逻辑屏幕中心
	public BaseSurfaceView surView;
	public boolean main = false;		// 主界面: 返回键退出
	public int LageFont = 36;
	public static FSKeyboard keyboard;	// 共用键盘
	/**
	 * A copy-on-write list lets the draw thread iterate while the UI thread adds or removes
	 * children.
	 */
	public List<fsView> subViews = new CopyOnWriteArrayList<fsView>();
	public String msgInfo;				// 打开着的消息框文字, 没有时为 null
	/**
	 * Pixels per logical unit.
	 */
	float scale = 1;
	Bitmap bgBmp;
	/**
	 * Child that accepted the last touch-down; it receives the rest of that gesture.
	 */
	fsView touched;
	/**
	 * Non-null exactly while a message box is open; onTouch uses it to block every other child.
	 */
	Item msgOk;
	View.OnClickListener msgListener;
	/**
	 * These start empty, so removeAll and length checks work before any box is shown.
	 */
	fsView[] msgViews = {}, waitViews = {};
	/**
	 * Uptime in milliseconds after which the wait overlay expires.
	 */
	long waitEnd;

	public BaseDialog(Context context, Resources res, Handler mHandler, CGRect frame)
	{
		this.context = context;
		this.res = res;
		this.mHandler = mHandler;
		this.frame = frame;
		viewFrame = frame;
		// Defaults to one logical unit per pixel (scale 1) until a subclass calls setLogicScreen.
		setLogicScreen(frame.width, frame.height);
	}

	public void setLogicScreen(int width, int height)
	{
		// Scale comes from width alone. For example, a 1080px frame over 640 units gives 1.6875,
		// so the height passed should match the frame's aspect.
		scale = (float) frame.width / width;
		center = new CGPoint(width / 2, height / 2);
	}

	// 以逻辑点 (x, y) 为中心, 宽高 w x h 逻辑单位的矩形, 单位像素
	public CGRect LGRectMake(int x, int y, int w, int h)
	{
		CGRect r = new CGRect(0, 0, 0, 0);
		// With scale 2 and the frame at (0,0), LGRectMake(100,50,40,20) gives left 160, top 80 and
		// a size of 80x40.
		r.setRect(frame.left + (x - w / 2.0f) * scale, frame.top + (y - h / 2.0f) * scale, w * scale, h * scale);
		return r;
	}

	public boolean iPad()
	{
		return anUtils.isPad();
	}

	// 键盘占屏幕底部, 宽为屏宽, 高为屏宽的一半
	public void createKeyBoard()
	{
		// The shared keyboard is replaced on each call. A 1080x1920 frame at the origin puts it at
		// top 1380 with height 540.
		keyboard = new FSKeyboard(new CGRect(frame.left, frame.top + frame.height - frame.width / 2, frame.width, frame.width / 2));
	}

	public void setBackGroundImage(String name)
	{
		// The image is scaled to the frame's pixel size; if it fails to load, onDraw fills the
		// screen with white.
		bgBmp = anUtils.loadBitmap(name, frame.width, frame.height);
	}

	public void addSubView(fsView view)
	{
		subViews.add(view);
	}

	public void showImage(String name, int x, int y, int w, int h)
	{
		CGRect r = LGRectMake(x, y, w, h);
		// Empty text and no listener, so the image declines touches and they pass to views below.
		Item item = new Item(r, "", 0, 0, 0);
		item.normal = anUtils.loadBitmap(name, r.width, r.height);
		addSubView(item);
	}

	public void showButton(String text, int x, int y, int w, int h, String normal, String pushed, View.OnClickListener listener)
	{
		addSubView(makeButton(text, x, y, w, h, normal, pushed, listener));
	}

	Item makeButton(String text, int x, int y, int w, int h, String normal, String pushed, View.OnClickListener listener)
	{
		CGRect r = LGRectMake(x, y, w, h);
		// The caption font is 40% of the button's pixel height.
		Item item = new Item(r, text, Color.BLACK, r.height * 0.4f, 0);
		item.normal = anUtils.loadBitmap(normal, r.width, r.height);
		item.pushed = anUtils.loadBitmap(pushed, r.width, r.height);
		item.listener = listener;
		return item;
	}

	// bgColor 为 0 时不画底色; fontSize 为逻辑单位
	public void showLabel(String text, CGRect rect, int color, int fontSize, int bgColor)
	{
		// Only the font is scaled here; rect must already be in pixels, for example from
		// LGRectMake.
		addSubView(new Item(rect, text, color, fontSize * scale, bgColor));
	}

	public void showMultText(String text, int x, int y, int w, int h)
	{
		Item item = new Item(LGRectMake(x, y, w, h), text, Color.BLACK, (iPad() ? 18 : 24) * scale, 0);
		item.multi = true;
		addSubView(item);
	}

	public void showTitle(String text)
	{
		// Centred at logical y 60 in LageFont, which is scaled by showLabel.
		showLabel(text, LGRectMake(center.x, 60, 400, 60), Color.BLACK, LageFont, 0);
	}

	public void showBackButton()
	{
		int size = iPad() ? 60 : 100;
		// Centring at size/2 puts the square button flush with the top-left corner.
		showButton("", size / 2, size / 2, size, size, "btn_back.png", "btn_back.png", onbtnBackClick);
	}

	// 返回: 主界面退出, 否则关闭本界面
	public View.OnClickListener onbtnBackClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (main) {
				GUISendMessage(mHandler, anUtils.SYSTEM_EXIT, "");
			} else {
				Close();
			}
		}
	};

	public void msgDlg(String info)
	{
		msgDlg(info, null);
	}

	// 消息框, 按确定后关闭并调用 listener
	public void msgDlg(String info, View.OnClickListener listener)
	{
		// Closing first keeps at most one message box open.
		closeMsg();
		Item panel = new Item(LGRectMake(center.x, center.y, 520, 300), "", 0, 0, 0);
		panel.normal = anUtils.loadBitmap("msg_back.png", panel.frame.width, panel.frame.height);
		Item text = new Item(LGRectMake(center.x, center.y - 50, 460, 160), info, Color.BLACK, 28 * scale, 0);
		text.multi = true;
		msgOk = makeButton("确定", center.x, center.y + 90, 180, 70, "button_n.png", "button_p.png", onMsgOk);
		msgViews = new fsView[]{panel, text, msgOk};
		// Added last, so the box draws on top and is hit-tested first.
		subViews.addAll(Arrays.asList(msgViews));
		msgInfo = info;
		msgListener = listener;
	}

	View.OnClickListener onMsgOk = new View.OnClickListener() {
		public void onClick(View v) {
			// The box is closed before the listener runs, so a listener that opens another message
			// box keeps it open.
			View.OnClickListener listener = msgListener;
			closeMsg();
			if (listener != null) {
				listener.onClick(v);
			}
		}
	};

	void closeMsg()
	{
		// Removes only the box's own views, by identity.
		subViews.removeAll(Arrays.asList(msgViews));
		msgViews = new fsView[0];
		msgOk = null;
		msgInfo = null;
	}

	public void showWaitInfo(String info)
	{
		// Defaults to a 30-second limit and a 300x80 logical box at the screen centre.
		showWaitInfo(info, 30, LGRectMake(center.x, center.y, 300, 80));
	}

	// 等待框: 转动图标与文字; 显示期间不接收触摸, 到 clearWaitInfo 或超过 seconds 秒
	public void showWaitInfo(String info, int seconds, CGRect rect)
	{
		clearWaitInfo();
		// h is the box's pixel height: a square icon of side h sits at the left, the text fills
		// the rest, and its font is 35% of h.
		int h = rect.height;
		waitViews = new fsView[]{new Item(rect, "", 0, 0, 0xFF303030),
				new Item(new CGRect(rect.left + h, rect.top, rect.width - h, h), info, Color.WHITE, h * 0.35f, 0),
				new fsWaitView("wait.png", new CGRect(rect.left, rect.top, h, h))};
		for (fsView v : waitViews) {
			addSubView(v);
		}
		// For example, 30 seconds gives now + 30000 ms.
		waitEnd = SystemClock.uptimeMillis() + seconds * 1000L;
	}

	public void clearWaitInfo()
	{
		subViews.removeAll(Arrays.asList(waitViews));
		waitViews = new fsView[0];
	}

	public boolean isWaiting()
	{
		// Expiry is checked only when onDraw or onTouch calls this method; no timer removes the
		// overlay.
		if (waitViews.length > 0 && SystemClock.uptimeMillis() > waitEnd) {
			clearWaitInfo();
		}
		return waitViews.length > 0;
	}

	// 在 surView 上压入新界面; 换界面时收起共用键盘 (它的按键只改原来的输入框)
	public void showDlg(BaseDialog dlg, boolean flag)
	{
		dlg.surView = surView;
		// The keyboard is hidden because its key presses would still go to a field on the screen
		// being covered.
		hideKeyboard();
		surView.pushDialog(dlg);
	}

	public void Close()
	{
		hideKeyboard();
		// closeDialog never removes the root screen, so Close on the root only hides the keyboard.
		surView.closeDialog(this);
	}

	static void hideKeyboard()
	{
		if (keyboard != null) {
			keyboard.showKeyboard(false);
		}
	}

	public void GUISendMessage(Handler handler, int what, String text)
	{
		// obtainMessage stores text as Message.obj.
		handler.sendMessage(handler.obtainMessage(what, text));
	}

	public boolean onMessage(int msg, String info)
	{
		// Returns false to leave the message unhandled; subclasses override this to react.
		return false;
	}

	public void onDraw(Canvas canvas)
	{
		// Called here so an expired wait overlay vanishes even without any touch.
		isWaiting();
		if (bgBmp != null) {
			canvas.drawBitmap(bgBmp, frame.left, frame.top, null);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		// List order is drawing order, so later children cover earlier ones.
		for (fsView v : subViews) {
			if (v.visible) {
				v.onDraw(canvas);
			}
		}
	}

	// 按下交给该点最上层接收的视图 (消息框打开时只有确定键), 其后的移动与抬起交给同一视图
	public boolean onTouch(int action, int x, int y)
	{
		// While the wait overlay shows, touches are swallowed.
		if (isWaiting()) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			touched = null;
			// Scanning from the end finds the topmost child first.
			for (int i = subViews.size() - 1; i >= 0; i--) {
				fsView v = subViews.get(i);
				if (v.visible && v.contains(x, y) && (msgOk == null || v == msgOk) && v.onTouch(action, x, y)) {
					touched = v;
					break;
				}
			}
		} else if (touched != null) {
			fsView v = touched;
			// The target is kept through MOVE and released on UP, CANCEL or any other action,
			// after it gets that event.
			if (action != MotionEvent.ACTION_MOVE) {
				touched = null;
			}
			v.onTouch(action, x, y);
		}
		// Every touch is reported as consumed, even one that no child accepted.
		return true;
	}

	// 文字, 图片与按钮 (有 listener 时按下显示 pushed 图, 在框内抬起时触发)
	static class Item extends fsView
	{
		/**
		 * pushed is drawn instead of normal while push is true.
		 */
		Bitmap normal, pushed;
		int color, bgColor;
		float size;
		boolean multi, push;
		View.OnClickListener listener;

		Item(CGRect rect, String text, int color, float size, int bgColor)
		{
			super(rect);
			this.text = text;
			this.color = color;
			this.size = size;
			this.bgColor = bgColor;
		}

		@Override
		public void onDraw(Canvas canvas)
		{
			// A bgColor of 0 means no fill, so fully transparent black can't be used as a fill
			// colour.
			if (bgColor != 0) {
				Paint p = new Paint();
				p.setColor(bgColor);
				canvas.drawRect(frame.left, frame.top, frame.left + frame.width, frame.top + frame.height, p);
			}
			drawBitmap(canvas, push && pushed != null ? pushed : normal, frame.left, frame.top);
			if (!multi) {
				drawText(canvas, text, frame, color, size, true);
				return;
			}
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(color);
			p.setTextSize(size);
			// The first baseline sits one font size below the top.
			float y = frame.top + size;
			// Paragraphs split at "\n" or "\r\n"; each one wraps on its own.
			for (String para : text.split("\r?\n")) {
				String line = "";
				for (int i = 0; i <= para.length(); i++) {
					// Greedy wrapping: a line is flushed when the next character would overflow
					// the width. A non-empty check ensures a single over-wide character still
					// lands on a line of its own.
					if (i == para.length() || (p.measureText(line + para.charAt(i)) > frame.width && line.length() > 0)) {
						canvas.drawText(line, frame.left, y, p);
						// Line spacing is 1.3 times the font size.
						y += size * 1.3f;
						line = "";
					}
					if (i < para.length()) {
						line += para.charAt(i);
					}
				}
			}
		}

		@Override
		public boolean onTouch(int action, int x, int y)
		{
			// Without a listener, false lets the touch fall through to lower views.
			if (listener == null) {
				return false;
			}
			if (action == MotionEvent.ACTION_DOWN) {
				push = true;
			} else if (action != MotionEvent.ACTION_MOVE) {
				push = false;
				// The click fires only when the finger lifts inside the frame; onClick receives
				// null as its View.
				if (action == MotionEvent.ACTION_UP && contains(x, y)) {
					listener.onClick(null);
				}
			}
			return true;
		}
	}
}
