/*
 * Builds a password-reset form from the verification spec in LocalDB.GetPassReady and sends the
 * answers, with a new password, to the server. The constructor splits the spec into
 * slash-separated "name,label" rows. It shows the first row's name as a locked account field and
 * adds one empty input for each remaining row, then two masked password inputs. The submit
 * listener re-reads the same spec, pairs each row name with its typed answer, checks the password
 * and calls accountResetPassword. onMessage then reports the ProtocolResetPassword reply.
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
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.fsui.BaseDialog;
import com.elnelor.fsui.fsEdit;

public class GetPassDialog extends BaseDialog{
	
	fsEdit			textPassword;	// 修改后的密码
	fsEdit			textPassword2;	// 再次确认修改后的密码
	/**
	 * Holds one input per spec row, indexed like the rows, so the spec may have at most ten rows.
	 */
	fsEdit[]		textEdit = new fsEdit[10];
	
	String			accountName;
	String			password;

	
	/**
	 * These are read from GlobalCache once, when each dialog instance is created.
	 */
	SyncClient		pSyncClient = GlobalCache.pSyncClient;
	LocalDatabase	LocalDB  	= GlobalCache.LocalDB;
	KeyData	 		keyData  	= GlobalCache.keyData;
	DebugCls		Debug		= GlobalCache.Debug;			
		
	
	public GetPassDialog(Context context, Resources res, Handler mHandler,CGRect frame) {
		super(context, res, mHandler,frame);

		// Logical width is fixed at 640 and height follows the frame's aspect; a 1080x1920 frame
		// gives 640*1920/1080 = 1137.7, truncated to 1137.
		setLogicScreen(640,(int)(640.0F*this.frame.height/this.frame.width));
		setBackGroundImage("word_back.png");
		showTitle("重设密码");
		showBackButton();
		//user acount info
		String[] Paramss = StrCls.SplitToArray(LocalDB.GetPassReady, "/");
		int rows = Paramss.length;
		int diff = 100;
		if(iPad()){
			diff = 60;
		}
		int H = 60;
		if(iPad()){
			H = 35;
		}
		int W= 400;
		if(iPad()){
			W = 250;
		}
		int y= 250;
		if(iPad()){
			y= 150;
		}
		int fow = 24;
		if(iPad()){
			fow = 18;
		}
		// Row i sits at y+i*diff; on a phone (y=250, diff=100) a three-row spec puts inputs at
		// 250, 350 and 450, the hint at 550, the new password at 650, the confirmation at 750 and
		// submit at 850.
		for(int i=0;i<rows;i++){
			String[] pr = StrCls.SplitToArray(Paramss[i], ",", 2);
			String Nm = pr[0];
			String lb = pr[1];
			showLabel(lb, LGRectMake(100,y+i*diff,150,H), Color.BLACK, fow, Color.WHITE);
			textEdit[i] = new fsEdit(LGRectMake(center.x+50, y+i*diff, W, H), context, "edit.png", keyboard);			
			addSubView(textEdit[i]);
			// Row 0 carries the account identity, so its name is shown read-only instead of being
			// asked for.
			if(i==0){
				textEdit[i].setText(Nm);
				textEdit[i].editable = false;
			}
		}		
		showImage("line_70.png", center.x, y+rows*diff, 600, 50);
		showLabel("正确填写以上验证信息才能重设密码", LGRectMake(center.x,y+rows*diff-10,600,50), Color.BLACK, fow, 0);						
		showLabel("新密码", LGRectMake(100,y+(rows+1)*diff,150,H), Color.BLACK, fow, Color.WHITE);
		textPassword = new fsEdit(LGRectMake(center.x+50, y+(rows+1)*diff, W, H), context, "edit.png", null);
		textPassword.placeholder = "必填(4-20位英文或者数字)";
		textPassword.secure = true;
		addSubView(textPassword);
		showLabel("确认密码", LGRectMake(100,y+(rows+2)*diff,150,H), Color.BLACK, fow, Color.WHITE);
		textPassword2 = new fsEdit(LGRectMake(center.x+50, y+(rows+2)*diff, W, H), context, "edit.png", null);
		textPassword2.placeholder = "必填(4-20位英文或者数字)";
		textPassword2.secure = true;
		addSubView(textPassword2);
		int wv = 210;
		int hv = 80;
		if(iPad()){
			wv = 130;
			hv = 50;
		}
		showButton("提交", center.x,y+(rows+3)*diff, wv, hv, "button_n.png", "button_p.png", onbtnSubmitClick);	
		addSubView(keyboard);
	}
	
	//重设密码
	View.OnClickListener onbtnSubmitClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				String[] Paramss = StrCls.SplitToArray(LocalDB.GetPassReady, "/");
				int rows = Paramss.length;
				int i;
				//验证帐号信息
				String[] pr = StrCls.SplitToArray(Paramss[0], ",", 2);
				String Nm = pr[0];
				// Each answer is written one slot lower: for spec "alice,帐号/phone,手机号/q,问题",
				// Paramss[0] becomes "phone,<typed>" and Paramss[1] becomes "q,<typed>", filling
				// the rows-1 slots combined below.
				for(i=0;i<rows-1;i++){
					pr = StrCls.SplitToArray(Paramss[i+1], ",", 2);
					String val = textEdit[i+1].getText();
					Paramss[i] = String.format("%s,%s", pr[0],val);
					// An empty answer stops before any password check and names that row's label.
					if(val.length()==0){
						msgDlg("请填写"+pr[1]);
						return;
					}
				}
				// Both entries are trimmed, so surrounding spaces don't count toward the
				// four-character minimum or the match.
				String PassWord = textPassword.getText().trim();
				String PassWord2 = textPassword2.getText().trim();
				if(PassWord.length()<4){
					msgDlg("新密码最少4个字符");
					return;
				}
				if(StrCls.IsAscii(PassWord)==false){
					msgDlg("新密码存在非法字符");
					return;					
				}
				if(PassWord.equals(PassWord2)==false){
					msgDlg("新密码与确认确密码不相同");
					return;
				}
				String infoStr = StrCls.CombineArray(Paramss, "/", rows-1);
				pSyncClient.accountResetPassword(Nm, infoStr, PassWord, mHandler);
				// The indicator stays up until onMessage receives the ProtocolResetPassword reply.
				showWaitInfo("...", 20, LGRectMake(center.x, center.y, 300, 80));
			} catch (Exception e) {e.printStackTrace();}
		}
	};
	
	public boolean onMessage(int msg, String datah) {
		//重设密码返回的结果
		if(msg==SyncClient.ProtocolResetPassword){
			clearWaitInfo();
			if(StrCls.isEmpty(datah)){
				msgDlg("连接服务器失败");
				return false;
			}
			//解码
			String[] items = StrCls.SplitToArray(datah, "|", 20);
			if(items[0].equals("success")){
				// Acknowledging success runs the back-button listener.
				msgDlg("重设密码成功",onbtnBackClick);
			}else if(items[0].equals("fail")){
				//错误原因
				if(StrCls.isEmpty(items[1])){
					msgDlg("重设密码失败");
				}else{
					msgDlg(items[1]);
				}
				return true;
			}
		}
		return false;
	}
}
