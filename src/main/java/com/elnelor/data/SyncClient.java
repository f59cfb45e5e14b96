/*
 * Background client that drains a queue of account commands and, when the queue is empty,
 * replicates pending local database events. The public account methods only enqueue a command with
 * its argument count, reply code and Handler. run sends each command through sendWithFailover and
 * posts the reply text as Message.obj, with what set to that code. Replication polls each enabled
 * table of GlobalCache.LocalDB and removes an event when the reply begins with "success";
 * otherwise it calls updateRecord for that event.
 */
package com.elnelor.data;

import android.os.Handler;
import android.os.Message;

import com.elnelor.common.CTextDB;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;

/**
 * 同步通讯客户端: 在自己的线程里依次发送排队的命令, 把应答交给各自的 Handler;
 * 空闲时把记录了事件的表复制到服务器
 */
public class SyncClient extends BaseClient
{
	// dataDir 以分隔符结尾; DDNS1/DDNS2 取自 sysconfig.ini 的 System 节("host" 或 "host:port")
	public SyncClient(String dataDir)
	{
		super(dataDir, FileCls.readIni(dataDir + "sysconfig.ini", "System", "DDNS1", "localhost"), "ulovehw", "ulovehw", "1.0");
		// Slot 0 takes serverUrl and slot 1 takes DDNS2; both fall back to "localhost" when the
		// key is missing.
		ddnsList[0] = serverUrl;
		ddnsList[1] = FileCls.readIni(dataDir + "sysconfig.ini", "System", "DDNS2", "localhost");
	}

	public void accountLogin(String name, String pass, Handler handler)
	{
		enqueueCommand("Login", new String[] {name, pass}, 2, ProtocolAccountLogin, handler);
	}

	public void accountRegister(String account, String password, String nickName, String phone, String email,
			String qq, String ww, String recommendCode, Handler handler)
	{
		String[] args = {account, password, nickName, phone, email, qq, ww, recommendCode};
		enqueueCommand("Register", args, 8, ProtocolAccountRegister, handler);
	}

	public void accountResetPassReady(String nameOrPhone, Handler handler)
	{
		enqueueCommand("ResetPassReady", new String[] {nameOrPhone}, 1, ProtocolResetPassReady, handler);
	}

	public void accountResetPassword(String name, String infoStr, String newPassword, Handler handler)
	{
		enqueueCommand("ResetPassword", new String[] {name, infoStr, newPassword}, 3, ProtocolResetPassword, handler);
	}

	public void SetAccountName(String name)
	{
		accountName = name;
	}

	@Override
	public void run()
	{
		while (true) {
			// Queued commands come first; replication runs only on a pass that finds the queue
			// empty.
			if (!pendingRequests.isEmpty()) {
				// Requests are taken from the front, so they are sent in the order enqueued.
				PendingRequest pr = pendingRequests.remove(0);
				String reply = sendWithFailover(pr.command, pr.params);
				// Without a Handler the reply is dropped, but the request is still sent.
				if (pr.handler != null) {
					Message m = new Message();
					m.what = pr.code;
					m.obj = reply;
					pr.handler.sendMessage(m);
				}
				// Skipping the sleep lets queued commands go out back to back.
				continue;
			}
			BaseDB db = GlobalCache.LocalDB;
			if (db != null) {
				String[] names = new String[db.dbList.size()];
				int n = db.getEnabledNames(names);
				for (int i = 0; i < n; i++) {
					String text = db.fetchRecord(names[i]);
					if (text.equals(""))
						continue;
					// The record id is the third escapeChar-delimited field of the fetched text;
					// split pads to 6 items, so short text yields "" rather than throwing.
					String recId = StrCls.split(text, CTextDB.escapeChar, 6)[2];
					String reply = sendWithFailover("Replicate", names[i] + CTextDB.separator + text);
					// Only the first separator-delimited field of the reply is checked, so an
					// empty failure reply ("") takes the else branch.
					if (StrCls.split(reply, CTextDB.separator, 2)[0].equals("success"))
						db.removeEvent(names[i], recId);
					else
						db.updateRecord(names[i], recId);
				}
			}
			try {
				// Polling every 100 ms; an interrupt ends the thread.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
