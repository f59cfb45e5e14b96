/*
 * SurfaceView holding a stack of BaseDialog screens; only the last pushed screen is drawn and
 * receives touches and messages. A drawing thread, started in surfaceCreated, redraws the top
 * screen about every 50 ms until surfaceDestroyed stops it and joins it. Subclasses supply the
 * root screen through onInit, which topDialog calls when the stack is empty.
 */
package com.elnelor.fsui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elnelor.common.anUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 承载一叠 BaseDialog 的 SurfaceView: 画最上层的界面, 触摸与消息交给它
 */
public abstract class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	public Resources res;
	public int ScreenWidth, ScreenHeight;
	/**
	 * Copy-on-write, because the draw thread reads the stack while the UI thread pushes and closes
	 * screens.
	 */
	List<BaseDialog> dialogs = new CopyOnWriteArrayList<BaseDialog>();
	/**
	 * volatile so the draw loop sees the stop request from surfaceDestroyed.
	 */
	volatile boolean running = false;
	Thread thread;

	public BaseSurfaceView(Context context)
	{
		super(context);
		res = context.getResources();
		// Copied from anUtils, so anUtils.init must run before this view is built.
		ScreenWidth = anUtils.ScreenWidth;
		ScreenHeight = anUtils.ScreenHeight;
		getHolder().addCallback(this);
	}

	public abstract BaseDialog onInit();

	// 最上层的界面; 第一次用到时由 onInit 建立根界面 (不等 surfaceCreated)
	public BaseDialog topDialog()
	{
		if (dialogs.isEmpty()) {
			dialogs.add(onInit());
		}
		return dialogs.get(dialogs.size() - 1);
	}

	void pushDialog(BaseDialog dlg)
	{
		dialogs.add(dlg);
	}

	// 根界面不关闭
	void closeDialog(BaseDialog dlg)
	{
		// Removing a dialog that isn't in the list changes nothing.
		if (dialogs.size() > 1) {
			dialogs.remove(dlg);
		}
	}

	public void doDraw(Canvas canvas)
	{
		topDialog().onDraw(canvas);
	}

	// 画图循环, 画布为 null 时跳过
	public void run()
	{
		while (running) {
			// lockCanvas can return null while the surface isn't ready; that frame is skipped.
			Canvas canvas = getHolder().lockCanvas();
			if (canvas != null) {
				try {
					doDraw(canvas);
				} finally {
					// The finally block ensures the canvas is posted even when drawing throws.
					getHolder().unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touch coordinates are truncated to whole pixels before going to the top screen.
		return topDialog().onTouch(event.getAction(), (int) event.getX(), (int) event.getY());
	}

	// activity 的 Handler 转来的消息
	public boolean onMessage(int what, String text)
	{
		return topDialog().onMessage(what, text);
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		// Builds the root screen before the draw thread starts.
		topDialog();
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		running = false;
		try {
			// Waits for the frame in progress to finish; an interrupt during the wait is ignored.
			thread.join();
		} catch (InterruptedException e) {
		}
	}
}
