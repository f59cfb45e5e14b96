/*
 * Checks the input validation of the login, register and get-password dialogs without any network.
 * Each test drives a dialog's click listener with one bad field at a time and compares the
 * dialog's msgInfo. A SyncClient subclass replaces the network calls and only records that one was
 * made. The last test feeds empty and "fail|" replies to each dialog's onMessage.
 */
package com.elnelor.account;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.SyncClient;
import com.elnelor.fsui.BaseDialog;
import com.elnelor.fsui.fsEdit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The account dialogs' checks: the first failing one shows its message and sends nothing
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest {
	boolean sent;
	Context c = RuntimeEnvironment.getApplication();
	Handler h = new Handler(Looper.getMainLooper());
	CGRect r = new CGRect(0, 0, 360, 640);

	@Before
	public void recordSends() {
		// Installed before each test. Each overridden account call only sets sent, so reaching one
		// means every check passed.
		GlobalCache.pSyncClient = new SyncClient(anUtils.AppPath) {
			public void accountLogin(String n, String p, Handler h) { sent = true; }
			public void accountRegister(String a, String p, String n, String t, String e, String q, String w, String r, Handler h) { sent = true; }
			public void accountResetPassReady(String n, Handler h) { sent = true; }
			public void accountResetPassword(String n, String i, String p, Handler h) { sent = true; }
		};
		// GlobalCache.LocalDB must already exist at this point; the get-password checks run with
		// this fixed value.
		GlobalCache.LocalDB.GetPassReady = "demo,帐号/phone,手机号码";
	}

	// s: groups of field, bad value, good value, message; with every field good it sends
	void steps(BaseDialog d, fsEdit[] f, View.OnClickListener click, String... s) {
		// All fields are set to their good values first, so each bad value below is tried with
		// every other field valid.
		sent = false;
		for (int i = 0; i < s.length; i += 4)
			f[Integer.parseInt(s[i])].setText(s[i + 2]);
		for (int i = 0; i < s.length; i += 4) {
			fsEdit e = f[Integer.parseInt(s[i])];
			// Groups may repeat a field to try several bad values. For example, login field 1
			// expects one message for "abc" and another for "密码1234".
			e.setText(s[i + 1]);
			click.onClick(null);
			assertEquals(s[i + 3], d.msgInfo);
			assertFalse(sent);
			e.setText(s[i + 2]);
		}
		// With every field back to its good value, the same click must reach the sync client.
		click.onClick(null);
		assertTrue(sent);
	}

	@Test
	public void loginAndGetPassChecks() {
		LoginDialog d = new LoginDialog(c, c.getResources(), h, r);
		fsEdit[] f = {d.textAccount, d.textPassword};
		steps(d, f, d.onbtnLoginClick, "0", "abc", "demo", "帐号最少4个字符", "1", "abc", "pass", "密码错误",
				"1", "密码1234", "pass", "密码存在非法字符");
		steps(d, f, d.onbtnGetPassClick, "0", "", "demo", "请输入会员帐号或手机号", "0", "abc", "demo", "您输入的会员帐号或手机号有误");
	}

	@Test
	public void registerChecksInOrder() {
		RegisterDialog d = new RegisterDialog(c, c.getResources(), h, r);
		fsEdit[] f = {d.textAccount, d.textPassword, d.textPassword2, d.textPhoneNum, d.textEmail, d.textQQ, d.textRecommend};
		// An empty good value, as for email, QQ and the referrer code, means the field may be left
		// blank.
		steps(d, f, d.onbtnRegisterClick, "0", "abc", "newbie", "帐号最少4个字符", "0", "new_bie", "newbie", "帐号存在非法字符",
				"1", "abc", "abcd", "密码最少4个字符", "1", "密码密码", "abcd", "密码存在非法字符",
				"2", "abce", "abcd", "密码与确认确密码不相同", "3", "", "13700000000", "请填写手机号码",
				"3", "1370000000a", "13700000000", "手机号码存在非法字符", "3", "137000000", "13700000000", "非法手机号码",
				"4", "a@b", "", "Email格式不正确", "5", "q1", "", "QQ号码存在非法字符", "6", "123", "", "推荐人代码错误");
	}

	@Test
	public void resetPasswordChecks() {
		GetPassDialog d = new GetPassDialog(c, c.getResources(), h, r);
		fsEdit[] f = {d.textEdit[1], d.textPassword, d.textPassword2};
		steps(d, f, d.onbtnSubmitClick, "0", "", "13800000000", "请填写手机号码", "1", "abc", "abcd", "新密码最少4个字符",
				"1", "密码密码", "abcd", "新密码存在非法字符", "2", "abce", "abcd", "新密码与确认确密码不相同");
	}

	@Test
	public void emptyOrFailRepliesShowTheirMessages() {
		// There are two login dialogs because one answers code 231 and the other code 240. Each
		// index pairs a dialog, a code and an expected failure text.
		BaseDialog[] ds = {new LoginDialog(c, c.getResources(), h, r), new LoginDialog(c, c.getResources(), h, r),
				new RegisterDialog(c, c.getResources(), h, r), new GetPassDialog(c, c.getResources(), h, r)};
		int[] codes = {231, 240, 230, 241};
		String[] fails = {"帐号登录失败", "找回密码失败", "帐号注册失败", "重设密码失败"};
		for (int i = 0; i < 4; i++) {
			// An empty reply gets the same connection message from every dialog, while a "fail|"
			// reply gets that dialog's own failure text.
			ds[i].onMessage(codes[i], "");
			assertEquals("连接服务器失败", ds[i].msgInfo);
			ds[i].onMessage(codes[i], "fail|");
			assertEquals(fails[i], ds[i].msgInfo);
		}
	}
}
