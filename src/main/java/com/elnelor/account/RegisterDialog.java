/*
 * Builds a member-registration form on a 640-wide logical screen, with labelled edit fields, a
 * prompt text, a register button and a back-home button. Clicking register trims and validates the
 * fields in a fixed order. If every check passes, it sends them through the shared SyncClient with
 * mHandler as the reply target, then shows a wait message. The reply reaches onMessage, which
 * clears the wait message and shows either the success text or the server's failure text. The
 * client, database and other globals are read from GlobalCache when the dialog is created.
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

public class RegisterDialog extends BaseDialog
{
	public RegisterDialog(Context context, Resources res, Handler handler, CGRect frame)
	{
		super(context, res, handler, frame);
		// Logical height keeps the frame's aspect ratio at width 640; a 1080 by 1920 frame gives
		// 1920 * 640 / 1080 = 1137 after the int cast.
		this.setLogicScreen(640, (int)(this.frame.height * 640.0f / this.frame.width));
		this.setBackGroundImage("word_back.png");
		
		// The back-home button is square, 60 on a pad and 100 otherwise, and its position is half
		// its size on each axis.
		int btnBackHomeSize = anUtils.isPad() ? 60 : 100;
		this.showButton("", btnBackHomeSize / 2, btnBackHomeSize / 2,
				btnBackHomeSize, btnBackHomeSize,
				"btn_backhome.png", "btn_backhome.png", onbtnBackHomeClick);
		
		showLabel("会员注册", this.LGRectMake(this.center.x, 60, 300, 30), Color.BLACK, LageFont, 0);
		
		// Each row sits at top + rowHeight * n, so on non-pad the account row is at 200, QQ (row
		// 6) at 620, the prompt at 760, the recommend row at 830 and the register button at 200 +
		// 700 + 50 = 950; row 7 is left empty.
		int fontSize = this.iPad() ? 18 : 24;
		int rowHeight = this.iPad() ? 55 : 70;
		int editHeight = this.iPad() ? 35 : 55;
		int editWidth = this.iPad() ? 250 : 400;
		int top =  this.iPad() ? 150 : 200;
		int cX = this.iPad() ? 200 : 120;
		showLabel("帐号", this.LGRectMake(cX, top, 150, editHeight), Color.BLACK, fontSize, -1);
		// Only the account field is given BaseDialog.keyboard; every other field passes null.
		textAccount = new fsEdit(this.LGRectMake(this.center.x + 70, top, editWidth, editHeight),
	        		context, "edit.png", BaseDialog.keyboard);
		textAccount.placeholder = "必填(4-20位英文或者数字)";
	    this.addSubView(textAccount);
	    
		showLabel("密码", this.LGRectMake(cX, top + rowHeight * 1, 150, editHeight), Color.BLACK, fontSize, -1);
		textPassword = new fsEdit(this.LGRectMake(this.center.x + 70, top + rowHeight * 1, editWidth, editHeight),
				context, "edit.png", null);
		textPassword.placeholder = "必填(4-20位英文或者数字)";
		// Both password fields are marked secure.
		textPassword.secure = true;
		this.addSubView(textPassword);
		
		showLabel("确认密码", this.LGRectMake(cX, top + rowHeight * 2, 150, editHeight), Color.BLACK, fontSize, -1);
		textPassword2 = new fsEdit(this.LGRectMake(this.center.x + 70, top + rowHeight * 2, editWidth, editHeight),
				context, "edit.png", null);
		textPassword2.placeholder = "必填(4-20位英文或者数字)";
		textPassword2.secure = true;
		this.addSubView(textPassword2);
		
		showLabel("手机号码", this.LGRectMake(cX, top + rowHeight * 3, 150, editHeight), Color.BLACK, fontSize, -1);
		textPhoneNum = new fsEdit(this.LGRectMake(this.center.x + 70, top + rowHeight * 3, editWidth, editHeight),
				context, "edit.png", null);
		textPhoneNum.placeholder = "必填";
		this.addSubView(textPhoneNum);
		
		showLabel("Email", this.LGRectMake(cX, top + rowHeight * 4, 150, editHeight), Color.BLACK, fontSize, -1);
		textEmail = new fsEdit(this.LGRectMake(this.center.x + 70, top + rowHeight * 4, editWidth, editHeight),
				context, "edit.png", null);
		textEmail.placeholder = "选填";
		this.addSubView(textEmail);
		
		showLabel("昵称", this.LGRectMake(cX, top + rowHeight * 5, 150, editHeight), Color.BLACK, fontSize, -1);
		textNickName = new fsEdit(this.LGRectMake(this.center.x + 70, top + rowHeight * 5, editWidth, editHeight),
				context, "edit.png", null);
		textNickName.placeholder = "选填";
		this.addSubView(textNickName);
		
		showLabel("QQ", this.LGRectMake(cX, top + rowHeight * 6, 150, editHeight), Color.BLACK, fontSize, -1);
		textQQ = new fsEdit(this.LGRectMake(this.center.x + 70, top + rowHeight * 6, editWidth, editHeight),
				context, "edit.png", null);
		textQQ.placeholder = "选填";
		this.addSubView(textQQ);
		
		// The prompt is read from the local database under Register_Android, with the literal text
		// passed as the second argument.
		String prompt = LocalDB.getTextConfig("Register_Android", "      手机号码，Email必须填写，QQ可用于找回帐号或密码。");
		showMultText(prompt, center.x, top + rowHeight * 8, 600, 150);

		
		showLabel("推荐人", this.LGRectMake(cX, top + rowHeight * 9, 150, editHeight), Color.BLACK, fontSize, -1);
		textRecommend = new fsEdit(this.LGRectMake(this.center.x + 70, top + rowHeight * 9, editWidth, editHeight),
				context, "edit.png", null);
		textRecommend.placeholder = "选填";
		// Prefilled with GlobalCache.agentCode, which the register check then validates like typed
		// input.
		textRecommend.setText(GlobalCache.agentCode);
		this.addSubView(textRecommend);
		
		int btnWidth = this.iPad() ? 130 : 210;
		int btnHeight = this.iPad() ? 50 : 80;
		this.showButton("注册", this.center.x, top + rowHeight * 10 + 50, btnWidth, btnHeight, "button_n.png", "button_p.png",
				this.onbtnRegisterClick);
		
		// The shared keyboard is added after every field and button.
		this.addSubView(BaseDialog.keyboard);
	}
	
	
	// 退出按钮
	View.OnClickListener onbtnBackHomeClick = new View.OnClickListener()
    {
        // Any exception from Close is printed and swallowed; onMessage also passes this listener
        // to msgDlg after a successful registration.
        public void onClick(View v)
        {
        	try
        	{
        		Close();
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
    };	
    
	// 注册按钮
	View.OnClickListener onbtnRegisterClick = new View.OnClickListener()
    {
        // Every field is trimmed first, then the checks run in order; the first failing check
        // shows its message and returns, so no request is sent and only one message appears.
        public void onClick(View v)
        {
        	try
        	{
        		String accountName = textAccount.getText().trim();
        		String password = textPassword.getText().trim();
        		String password2 = textPassword2.getText().trim();
        		String nickName = textNickName.getText().trim();
        		String phoneNum = textPhoneNum.getText().trim();
        		String email = textEmail.getText().trim();
        		String qq = textQQ.getText().trim();
        		String recommendCode = textRecommend.getText().trim();
        		
        		// Length is checked before character legality, so a three-character account always
        		// gets the length message.
        		if (accountName.length() < 4)
        		{
        			msgDlg("帐号最少4个字符");
        			return;
        		}
        		if (StrCls.isLeagalAccount(accountName) == false)
        		{
        			msgDlg("帐号存在非法字符");
        			return;
        		}
        		if (password.length() < 4)
        		{
        			msgDlg("密码最少4个字符");
        			return;
        		}
        		if (StrCls.IsAscii(password) == false)
        		{
        			msgDlg("密码存在非法字符");
        			return;
        		}
        		// Compared after trimming, so "abcd " and "abcd" count as equal.
        		if (password.equals(password2) == false)
        		{
        			msgDlg("密码与确认确密码不相同");
        			return;
        		}
        		// Phone must be non-empty, numeric and at least 10 characters; "12345" passes the
        		// first two checks and fails the length check.
        		if (phoneNum.length() == 0)
        		{
        			msgDlg("请填写手机号码");
        			return;
        		}
        		if (StrCls.isNumeric(phoneNum) == false)
        		{
        			msgDlg("手机号码存在非法字符");
        			return;
        		}
        		if (phoneNum.length() < 10)
        		{
        			msgDlg("非法手机号码");
        			return;
        		}
        		// Email is optional, and its format is checked only when something was entered.
        		if (StrCls.isEmpty(email) == false)
        		{
        			if (StrCls.isLeagalEmail(email) == false)
        			{
        				msgDlg("Email格式不正确");
        				return;
        			}
        		}
        		if (StrCls.isNumeric(qq) == false)
        		{
        			msgDlg("QQ号码存在非法字符");
        			return;
        		}
        		// An empty recommend code is accepted; otherwise it must be numeric and 4 to 8
        		// characters, so "123" and "123456789" are rejected while "12345678" passes.
        		if (recommendCode.length() > 0)
        		{
        			if (StrCls.isNumeric(recommendCode) == false || recommendCode.length() < 4 || recommendCode.length() > 8)
        			{
            			msgDlg("推荐人代码错误");
        				return;
        			}
        		}
        		// The reply comes back through the handler, and onMessage clears the wait info
        		// when a ProtocolAccountRegister message arrives.
        		pSyncClient.accountRegister(accountName, password, nickName, phoneNum, email, qq, "", recommendCode, mHandler);
                // The wait message is shown after the request call returns and stays up until
                // onMessage clears it.
                showWaitInfo("正在注册...", 100, LGRectMake(center.x, center.y, 300, 80));
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
    };	
    
	/**
	 * These initializers run after the BaseDialog constructor returns and before the rest of this
	 * constructor, so LocalDB is already set when the prompt is read.
	 */
	SyncClient   pSyncClient = GlobalCache.pSyncClient;         // 同步通讯客户端
	LocalDatabase LocalDB = GlobalCache.LocalDB;                // 本地数据库
	KeyData keyData = GlobalCache.keyData;                      // 全局性数据存取队列 
	DebugCls Debug = GlobalCache.Debug;                         // 调试对象
	String accountName, password;
	/**
	 * Assigned in the constructor and read by the register listener on each click.
	 */
	fsEdit textAccount, textPassword, textPassword2, textPhoneNum, textEmail, textNickName, textQQ, textRecommend;
	

	// 消息处理
    public boolean onMessage(int msgType, String msgInfo)
    {
       	// Messages of any other type are left alone and return false.
       	if (msgType == SyncClient.ProtocolAccountRegister)
		{
			clearWaitInfo();
			// An empty reply is reported as a failure to connect to the server.
			if (StrCls.isEmpty(msgInfo))
			{
				msgDlg("连接服务器失败");
				return false;
			}
			// The reply is split on "|" into at most 20 items, with the status first and the
			// failure text second; "fail|name taken" shows "name taken", while a blank second item
			// shows the default failure message.
			String[] items = StrCls.SplitToArray(msgInfo, "|", 20);
			if (items[0].equals("success"))
			{
				// The back-home listener is passed along with the success message.
				msgDlg("帐号注册成功", onbtnBackHomeClick);
			}
			else if (items[0].equals("fail"))
			{
				if (StrCls.isEmpty(items[1])) msgDlg("帐号注册失败");
				else msgDlg(items[1]);
				return true;
			}
		}
       	return false;
    }       	
    
}
