/*
 * Reuses AccountActivity's message handling but shows the purchase-record view instead.
 */
package com.elnelor.ulovehw;

import com.elnelor.fsui.BaseSurfaceView;

/**
 * 购买记录界面: 显示 PayRecordSurfaceView, 消息处理同 AccountActivity
 */
public class PayRecordActivity extends AccountActivity
{
	@Override
	BaseSurfaceView createView()
	{
		return new PayRecordSurfaceView(this, mHandler);
	}
}
