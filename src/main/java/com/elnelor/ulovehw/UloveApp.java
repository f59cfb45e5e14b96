/*
 * Sets up process-wide state once at start. anUtils goes first, because its AppPath names every
 * file used afterwards. Then the GlobalCache fields are filled, and the sync client's background
 * thread is started last.
 */
package com.elnelor.ulovehw;

import android.app.Application;
import android.provider.Settings;

import com.elnelor.common.DebugCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;

/**
 * 程序启动: 设定 anUtils, 填写 GlobalCache (本地数据库, 同步客户端及其线程, 设备号, 推荐设置)
 */
public class UloveApp extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		anUtils.init(this);
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is stored as an empty string.
		GlobalCache.deviceId = id == null ? "" : id;
		GlobalCache.Debug = new DebugCls(anUtils.AppPath + "debug.log");
		GlobalCache.keyData = new KeyData();
		GlobalCache.pSyncClient = new SyncClient(anUtils.AppPath);
		GlobalCache.LocalDB = new LocalDatabase();
		// The sync client must exist before the database, which receives it here. Settings are
		// read only after init.
		GlobalCache.LocalDB.init(anUtils.AppPath, GlobalCache.pSyncClient);
		GlobalCache.recommend = GlobalCache.LocalDB.getSystemSetting("recommend", 0) != 0;
		GlobalCache.agentCode = GlobalCache.LocalDB.getSystemSetting("agentCode", "");
		Thread thread = new Thread(GlobalCache.pSyncClient);
		// The thread is a daemon, so it does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}
}
