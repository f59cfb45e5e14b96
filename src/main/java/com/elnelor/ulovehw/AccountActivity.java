package com.elnelor.ulovehw;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnelor.common.anUtils;

/**
 * 会员界面: 显示 AccountSurfaceView; SYSTEM_EXIT 结束, 其他消息交给该视图
 */
public class AccountActivity extends Activity
{
	AccountSurfaceView view;

	Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == anUtils.SYSTEM_EXIT) {
				finish();
			} else {
				view.onMessage(msg.what, msg.obj == null ? "" : msg.obj.toString());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		view = new AccountSurfaceView(this, mHandler);
		setContentView(view);
	}
}
