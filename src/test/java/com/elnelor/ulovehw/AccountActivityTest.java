/*
 * Drives the account screens end to end by sending touches to AccountActivity's surface view, with
 * one AccountServer shared by the whole class. Text is entered either through the drawn FSKeyboard
 * or through the Android input dialog that a field opens. Replies are awaited by sleeping and
 * idling the main looper until the top dialog shows msgInfo.
 */
package com.elnelor.ulovehw;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elnelor.account.GetPassDialog;
import com.elnelor.account.LoginDialog;
import com.elnelor.account.RegisterDialog;
import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;
import com.elnelor.fsui.BaseDialog;
import com.elnelor.fsui.fsEdit;
import com.elnelor.fsui.fsView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.AccountServer;

// The account jobs through AccountActivity, by touches on the drawn controls, against the stand-in server
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountActivityTest {
	static File dir;
	static AccountServer server;
	AccountActivity a;

	@BeforeClass
	public static void startServer() throws Exception {
		dir = Files.createTempDirectory("accounts").toFile();
		// Each account line is padded with 19 more '|', leaving the remaining fields empty.
		String pad = "|".repeat(19);
		Files.writeString(new File(dir, "accounts.properties").toPath(),
				"demo=demo|pass1||13800000000" + pad + "\nreset=reset|oldpw||13900000000" + pad + "\n");
		server = AccountServer.start(42430, dir.getPath());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Before
	public void open() {
		a = Robolectric.setupActivity(AccountActivity.class);
	}

	BaseDialog top() {
		return a.view.topDialog();
	}

	void touch(int x, int y) {
		// Sends a DOWN followed by an UP at the same point, which is the pair the drawn controls
		// act on.
		for (int act : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			a.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, x, y, 0));
	}

	void tap(CGRect r) {
		touch(r.left + r.width / 2, r.top + r.height / 2);
	}

	void tap(String text) {
		for (fsView v : top().subViews)
			if (text.equals(v.text) && !(v instanceof fsEdit)) {
				tap(v.frame);
				return;
			}
		fail(text);
	}

	fsEdit edit(int i) {
		// Counts only the fsEdit subviews, in their order in the dialog.
		return (fsEdit) top().subViews.stream().filter(v -> v instanceof fsEdit).toArray()[i];
	}

	// types on the drawn keyboard, then its 完成 key
	void keys(int field, String s) {
		tap(edit(field).frame);
		CGRect k = BaseDialog.keyboard.frame;
		int w = k.width / 10, h = k.height / 5;
		for (char c : s.toCharArray()) {
			// Uses the same layout as FSKeyboard: index i lies in row i / 10 and column i % 10, so
			// 'd' at index 22 is row 2, column 2. Only characters in this string can be typed.
			int i = "1234567890qwertyuiopasdfghjkl@zxcvbnm._-".indexOf(c);
			touch(k.left + i % 10 * w + w / 2, k.top + i / 10 * h + h / 2);
		}
		// Column 8 of the fifth row lies inside the hide key, which spans columns 6 to 9.
		touch(k.left + 8 * w, k.top + 4 * h + h / 2);
	}

	// types in Android's own input, opened by the field
	void input(int field, String s) {
		tap(edit(field).frame);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(s);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the button posted to the main looper.
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void await(BooleanSupplier done) throws Exception {
		// Gives up after about five seconds without failing; the caller's assertion then reports
		// the problem.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	String reply() throws Exception {
		await(() -> top().msgInfo != null);
		return top().msgInfo;
	}

	@Test
	public void logsInWithWrongThenRightPassword() throws Exception {
		keys(0, "demo");
		input(1, "wrong1");
		tap("登录");
		// The spinner stays on while the request is out.
		assertTrue(top().isWaiting());
		assertEquals("密码错误", reply());
		tap("确定");
		input(1, "pass1");
		tap("登录");
		assertEquals("帐号登录成功", reply());
		// The successful login stored the account in the local account file.
		assertTrue(Files.readString(new File(anUtils.AppPath, "account_config.ini").toPath(), UTF_8).contains("accountName=demo"));
		tap("确定");
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void registersAMember() throws Exception {
		tap("注册会员");
		assertTrue(top() instanceof RegisterDialog);
		keys(0, "newbie");
		input(1, "abcd");
		input(2, "abcd");
		input(3, "13700000000");
		tap("注册");
		assertEquals("帐号注册成功", reply());
		tap("确定");
		assertTrue(top() instanceof LoginDialog);
	}

	@Test
	public void resetsAPasswordInTwoSteps() throws Exception {
		keys(0, "reset");
		tap("找回密码");
		// The get-password dialog opens only after the server answers, so the test waits for it.
		await(() -> top() instanceof GetPassDialog);
		tap(edit(0).frame);
		// Tapping this field does not bring up the keyboard.
		assertFalse(BaseDialog.keyboard.visible);
		keys(1, "13900000000");
		input(2, "newpw");
		input(3, "newpw");
		tap("提交");
		assertEquals("重设密码成功", reply());
		tap("确定");
		assertTrue(top() instanceof LoginDialog);
		// The server's account file now holds the new password.
		assertTrue(Files.readString(new File(dir, "accounts.properties").toPath(), UTF_8).contains("reset=reset|newpw|"));
	}

	@Test
	public void backClosesAChildAndBackHomeExits() {
		tap("注册会员");
		// Touches at (10,10) act as back: the first closes the register dialog and the second
		// leaves the login screen.
		touch(10, 10);
		assertTrue(top() instanceof LoginDialog);
		touch(10, 10);
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void waitSpinnerBlocksTouchesUntilItTimesOut() {
		keys(0, "demo");
		input(1, "pass1");
		tap("登录");
		assertTrue(top().isWaiting());
		tap("注册会员");
		// The tap had no effect while the spinner was shown.
		assertTrue(top() instanceof LoginDialog);
		// Moving the clock past the timeout clears the spinner even though no reply came.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(101));
		assertFalse(top().isWaiting());
	}
}
