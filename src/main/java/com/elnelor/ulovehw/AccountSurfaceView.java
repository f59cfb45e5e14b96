/*
 * Surface view whose onInit builds the login dialog covering the whole screen, passing the
 * inherited resources and the handler given at construction.
 */
package com.elnelor.ulovehw;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder.Callback;

import com.elnelor.account.LoginDialog;
import com.elnelor.common.CGRect;
import com.elnelor.fsui.BaseDialog;
import com.elnelor.fsui.BaseSurfaceView;

class AccountSurfaceView extends BaseSurfaceView implements Callback, Runnable
{
    Handler mHandler = null;

    int MAIN_MENU = 0;

    public AccountSurfaceView(Context context, Handler handler)
    {
        super(context);
        mHandler = handler;
    }

    @Override
    public BaseDialog onInit()
    {
        LoginDialog dlg= new LoginDialog(getContext(), res, mHandler,
                new CGRect(0,0,ScreenWidth, ScreenHeight));
        // Gives the dialog a reference back to this surface view before it is returned.
        dlg.surView= this;

        return dlg;
    }
}; // end of class AccountSurfaceView
