/*
 * Shows the member login screen and drives two server exchanges through the shared Handler. Login
 * checks the account and password locally and calls accountLogin. On a successful
 * ProtocolAccountLogin reply, onMessage builds an ACCOUNT_USER from the reply fields plus the
 * locally kept password, saves it, then sends SYSTEM_EXIT. The recover-password button calls
 * accountResetPassReady; its reply is stored in LocalDB.GetPassReady before GetPassDialog opens,
 * since that dialog builds its form from it. Register opens RegisterDialog directly.
 */
package com.elnelor.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.elnelor.common.CGRect;
import com.elnelor.common.DebugCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.fsui.BaseDialog;
import com.elnelor.fsui.fsEdit;
import com.elnelor.struct.ACCOUNT_USER;

public class LoginDialog extends BaseDialog{
		
	fsEdit		textAccount;	//	帐号|手机号
	fsEdit		textPassword;
	
	/**
	 * Set by the login and recover clicks; password must survive until the login reply, since the
	 * saved account record takes it from here rather than from the server.
	 */
	String		accountName;
	String		password;
	
	SyncClient		pSyncClient = GlobalCache.pSyncClient;
	LocalDatabase	LocalDB  	= GlobalCache.LocalDB;
	KeyData	 		keyData  	= GlobalCache.keyData;
	DebugCls		Debug		= GlobalCache.Debug;			
	
	public LoginDialog(Context context, Resources res, Handler mHandler,CGRect frame) {
		super(context, res, mHandler,frame);

		setLogicScreen(640,(int)(640.0F*this.frame.height/this.frame.width));
		// The keyboard must exist before the account field is built with it; it is added as a
		// subview last.
		createKeyBoard();
		setBackGroundImage("word_back.png");
		//返回家按钮
		int scale = 100;
		if(anUtils.isPad()){
			scale = 60;
		}
		// Half the button size, 50 for the 100-unit phone button, is used as both coordinates of
		// the back-home button.
		int offs = scale/2;
		showButton("", offs, offs, scale, scale, "btn_backhome.png", "btn_backhome.png", onbtnBackHomeClick);		
		showLabel("会员登录", LGRectMake(center.x,80,300,30), Color.BLACK, LageFont, 0);
		//用户名,密码,注册按钮
		int wv = 210;
		int hv = 80;
		if(iPad()){
			wv = 130;
			hv = 50;
		}
		int H = 60;
		int diff = 100;
		if(iPad()){
			H = 35;
			diff = 60;
		}
		int y= 250;
		if(iPad()){
			y= 150;
		}
		int fow = 24;
		if(iPad()){
			fow = 18;
		}
		showLabel("帐号/手机号", LGRectMake(150,y,200,H), Color.BLACK, fow, Color.WHITE);
		textAccount = new fsEdit(LGRectMake(center.x+70, y, 300, H), context, "edit.png", keyboard);
		addSubView(textAccount);
		showLabel("            密码", LGRectMake(150,y+diff,200,H), Color.BLACK, fow, Color.WHITE);
		textPassword = new fsEdit(LGRectMake(center.x+70, y+diff, 300, H), context, "edit.png", null);
		textPassword.secure = true;
		addSubView(textPassword);
		showButton("登录", center.x, y+2*diff, wv, hv, "button_n.png", "button_p.png", onbtnLoginClick);
		showButton("注册会员", center.x, y+3*diff, wv, hv, "button_n.png", "button_p.png", onbtnRegisterClick);
		showButton("找回密码", center.x, y+4*diff, wv, hv, "button_n.png", "button_p.png", onbtnGetPassClick);
		// The promotional text sits at y+6*diff, which is 850 on a phone and 510 on a pad; the
		// built-in string is passed with the "Login" key to getTextConfig.
		if(GlobalCache.recommend){
			int H2 = 250;
			if(iPad()){
				H2 = 100;
			}
			String MsgStr = LocalDB.getTextConfig("Login", "会员可以免费注册，登录会员后可以通过扫码购买享受随机立减优惠，一次性购买多册课本还可享受更多优惠。\r\n黄金会员以上等级，扫码购买时比普通会员在优惠价基础上享受更多折扣，黄金会员9折，铂金会员8折，钻石会员7折。");
			showMultText(MsgStr,center.x,y+6*diff,560,H2);
		}
		addSubView(keyboard);
	}
	
	//返回系统首页
	View.OnClickListener onbtnBackHomeClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Also reused as the callback once a successful login is acknowledged.
				GUISendMessage(mHandler, anUtils.SYSTEM_EXIT, "");
			} catch (Exception e) {e.printStackTrace();}
		}
	};
		
	//会员登录
	View.OnClickListener onbtnLoginClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				keyboard.visible = false;
				accountName = textAccount.getText().trim();
				password = textPassword.getText().trim();
				// Both values are trimmed; the account needs four characters and the password four
				// ASCII characters before any request is sent.
				if(accountName.length()<4){
					msgDlg("帐号最少4个字符");
					return;
				}
				if(password.length()<4){
					msgDlg("密码错误");
					return;
				}
				if(StrCls.IsAscii(password)==false){
					msgDlg("密码存在非法字符");
					return;					
				}
				pSyncClient.accountLogin(accountName,password,mHandler);
				// The indicator is cleared in onMessage when the ProtocolAccountLogin reply
				// arrives.
				showWaitInfo("正在登录...", 100, LGRectMake(center.x, center.y, 300, 80));
				
			} catch (Exception e) {e.printStackTrace();}
		}
	};	
	
	//会员注册
	View.OnClickListener onbtnRegisterClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				showWaitInfo("请等待...");
				RegisterDialog dlgs = new RegisterDialog(context,res,mHandler,viewFrame);
				showDlg(dlgs, true);
			} catch (Exception e) {e.printStackTrace();}
			// Runs outside the try, so the wait indicator is cleared even if building the dialog
			// throws.
			clearWaitInfo();
		}
	};
	
	//会员找回密码
	View.OnClickListener onbtnGetPassClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Unlike login, the account text is not trimmed here; empty and too-short input
				// get separate messages.
				accountName = textAccount.getText();
				if(accountName.length()==0){
					msgDlg("请输入会员帐号或手机号");
					return;
				}
				if(accountName.length()<4){
					msgDlg("您输入的会员帐号或手机号有误");
					return;
				}
				// The reply, routed through mHandler to onMessage, supplies the verification rows
				// GetPassDialog will ask for.
				pSyncClient.accountResetPassReady(accountName,mHandler);
				showWaitInfo("请等待...", 20, LGRectMake(center.x, center.y, 300, 80));			
			} catch (Exception e) {e.printStackTrace();}
		}
	};

	public boolean onMessage(int msg, String datah) {
		//会员登录返回信息
		if(msg==SyncClient.ProtocolAccountLogin){
			clearWaitInfo();
			if(StrCls.isEmpty(datah)){
				msgDlg("连接服务器失败");
				return false;
			}
			//解码
			String[] items = StrCls.SplitToArray(datah, "|", 30);
			if(items[0].equals("success")){
				//写入本地在数据库
				ACCOUNT_USER acctuser = new ACCOUNT_USER();
				acctuser.accountName = items[1];
				acctuser.password   = password;
				acctuser.nickName    = items[2];
				acctuser.phoneNum   = items[3];
				acctuser.email       = items[4];
				acctuser.qq          = items[5];
				acctuser.ww          = items[6];
				acctuser.level       = StrCls.StrToInt(items[7]);
				acctuser.integral    = StrCls.StrToInt(items[8]);
				acctuser.rightStr    = items[9];
				acctuser.deviceList  = items[10];
				StrCls.StrToBool(items[11]);
				acctuser.integralTime = items[12];
				acctuser.balance      = items[13];
				acctuser.myRecommandCode = items[14];
				acctuser.recommend       = items[15];
				acctuser.growth          = StrCls.StrToInt(items[16]);
				acctuser.nextGrowth      = StrCls.StrToInt(items[17]);
				acctuser.levelYear       = StrCls.StrToInt(items[18]);
				acctuser.alipay          = items[19];
				acctuser.realName        = items[20];
				acctuser.token           = items[21];
				acctuser.ctrlList        = items[22];
				// The client gets the account name before the record is saved, and acknowledging
				// the prompt sends SYSTEM_EXIT.
				pSyncClient.SetAccountName(acctuser.accountName);
				LocalDB.saveAccountInfo(acctuser);
				msgDlg("帐号登录成功",onbtnBackHomeClick);				
			}else if(items[0].equals("fail")){
				//错误原因
				if(StrCls.isEmpty(items[1])){
					msgDlg("帐号登录失败");
				}else{
					msgDlg(items[1]);
				}
				return true;
			}
		}
		
		//获取重设验证的返回信息
		if(msg==SyncClient.ProtocolResetPassReady){
			clearWaitInfo();
			if(StrCls.isEmpty(datah)){
				msgDlg("连接服务器失败");
				return false;
			}
			//解码
			String[] items = StrCls.SplitToArray(datah, "|", 20);
			if(items[0].equals("success")){
				// This value must be stored before GetPassDialog is built, because its constructor
				// reads it to lay out its rows.
				LocalDB.GetPassReady = items[1];
				GetPassDialog dlgs = new GetPassDialog(context,res,mHandler,viewFrame);
				showDlg(dlgs, true);	
			}else if(items[0].equals("fail")){
				//错误原因
				if(StrCls.isEmpty(items[1])){
					msgDlg("找回密码失败");
				}else{
					msgDlg(items[1]);
				}
				return true;
			}
		}
		// Unmatched messages, empty replies and success replies all return false; only a fail
		// reply returns true.
		return false;
	}

}
