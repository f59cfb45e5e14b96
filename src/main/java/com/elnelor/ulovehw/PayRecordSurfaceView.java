/*
 * Surface view whose onInit builds a full-screen commission order dialog from the inherited
 * resources and the handler given at construction, links it back to this view and returns it.
 */
package com.elnelor.ulovehw;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder.Callback;

import com.elnelor.account.CommissionOrderDialog;
import com.elnelor.common.CGRect;
import com.elnelor.fsui.BaseDialog;
import com.elnelor.fsui.BaseSurfaceView;

class PayRecordSurfaceView extends BaseSurfaceView implements Callback, Runnable
{
    Handler mHandler = null;

    int MAIN_MENU = 0;

    public PayRecordSurfaceView(Context context, Handler handler)
    {
        super(context);
        mHandler = handler;
    }

    @Override
    public BaseDialog onInit()
    {
        // The dialog spans the inherited screen size from the origin.
        CommissionOrderDialog dlg = new CommissionOrderDialog(getContext(), res, mHandler,
                new CGRect(0, 0, ScreenWidth, ScreenHeight));
        dlg.surView = this;
        // 设置主界面标志
        dlg.main = true;

        return dlg;
    }
}; // end of class PayRecordSurfaceView
