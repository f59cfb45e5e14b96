/*
 * Runs SyncClient against a local AccountServer that each test starts in a temporary folder. The
 * client reads its server list from sysconfig.ini, whose first entry is a port with no listener,
 * and runs on its own thread. Replies reach a main-looper handler as "what:obj" strings, which
 * await() collects by idling the looper.
 */
package com.elnelor.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.elnelor.common.anUtils;

import stubs.AccountServer;

// 网络任务: 由测试自己启动的帐号服务器替身
@RunWith(RobolectricTestRunner.class)
public class SyncClientNetTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	AccountServer server;
	File srvDir;
	String dir;
	Thread thread;
	List<String> replies = new ArrayList<>();
	Handler handler = new Handler(Looper.getMainLooper(), m -> replies.add(m.what + ":" + m.obj));

	static int freePort() throws Exception {
		// Binding port 0 lets the system pick a free port. The socket closes on return, so the
		// number can be used again.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Before
	public void setUp() throws Exception {
		int port = freePort();
		srvDir = tmp.newFolder("server");
		server = AccountServer.start(port, srvDir.getPath());
		dir = tmp.newFolder("app").getPath() + File.separator;
		// 第一项是不通的端口, 第二项是替身
		write("sysconfig.ini", "[System]\nDDNS1=localhost:" + freePort() + "\nDDNS2=localhost:" + port + "\n");
	}

	@After
	public void tearDown() throws Exception {
		// Stops the client thread left running by start().
		if (thread != null)
			thread.interrupt();
		server.stop();
	}

	void write(String name, String text) throws Exception {
		Files.write(new File(dir + name).toPath(), text.getBytes("UTF-8"));
	}

	SyncClient start(SyncClient c) {
		thread = new Thread(c);
		thread.start();
		return c;
	}

	void await(int n) throws Exception {
		for (int i = 0; i < 100 && replies.size() < n; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Requires exactly n replies, so an extra reply also fails the test.
		assertEquals(n, replies.size());
	}

	// 等到文件含有(present)或不再含有这段文字; 到时返回 false
	boolean until(File f, String text, boolean present) throws Exception {
		// The sleep sits in the loop update, so it runs only after a failed check, giving about
		// five seconds in all.
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			if (f.exists() && new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(text) == present)
				return true;
		return false;
	}

	@Test
	public void failoverSkipsDeadFirstEntryAndSavesIt() throws Exception {
		// The saved index -1 makes the DDNS1 entry the first server tried.
		write("user.ini", "[System]\nactiveDDNS=-1\n");	// 下一项是 DDNS1
		start(new SyncClient(dir)).accountRegister("alice", "pass1", "A", "13800000001", "", "", "", "", handler);
		await(1);
		assertEquals("230:success", replies.get(0));
		// A fresh client reads back index 1, the DDNS2 entry that answered.
		assertEquals(1, new SyncClient(dir).activeDdnsIndex);
	}

	@Test
	public void queuedCommandsReachTheirHandlersInOrder() throws Exception {
		SyncClient c = new SyncClient(dir);
		c.setPendingValue(5);
		// The test expects 0 right after setPendingValue(5).
		assertEquals(0, c.pendingValue);
		c.accountRegister("alice", "pass1", "A", "13800000001", "a@b.cn", "", "", "", handler);
		c.accountRegister("alice", "x", "", "", "", "", "", "", handler);
		c.accountLogin("13800000001", "pass1", handler);
		c.accountResetPassReady("alice", handler);
		// All four commands are queued before the thread starts, so the reply order shows they run
		// in queue order.
		start(c);
		await(4);
		assertEquals("230:success", replies.get(0));
		// Registering the same account a second time fails.
		assertTrue(replies.get(1).startsWith("230:fail|"));
		assertTrue(replies.get(2).startsWith("231:success|alice|A|13800000001|a@b.cn|"));
		assertEquals("240:success|alice,帐号/phone,手机号码/email,Email", replies.get(3));
	}

	// 由 UloveApp 启动的程序自己的客户端线程复制(设置为空时指向 localhost:42430);
	// 同一进程里先前测试留下的客户端线程也读 GlobalCache.LocalDB, 也指向这里
	@Test
	public void localSuggestionIsReplicatedAndItsEventRemoved() throws Exception {
		// Uses this test's server folder, so the table file checked below belongs to it.
		AccountServer own = AccountServer.start(42430, srvDir.getPath());
		try {
			GlobalCache.LocalDB.addSuggestion("字太小");
			assertTrue(until(new File(srvDir, "table.Suggest.properties"), "字太小", true));
			assertTrue(until(new File(anUtils.AppPath + "Suggest.ini"), "Insert|Suggest", false));
		} finally {
			own.stop();
		}
	}

	@Test
	public void suggestionAndUserOperateAreSent() throws Exception {
		SyncClient c = start(new SyncClient(dir));
		c.sendSuggestion("好用", handler);
		// reportUserOperate sends no reply, so only one reply is awaited. Both messages are
		// checked in the server's files.
		c.reportUserOperate("OpenBook", "7");
		await(1);
		assertEquals("206:success", replies.get(0));
		assertTrue(until(new File(srvDir, "Suggest.properties"), "好用", true));
		assertTrue(until(new File(srvDir, "UserOperate.properties"), "OpenBook|7", true));
	}
}
