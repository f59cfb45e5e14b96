/*
 * Static slots shared across the app for the sync client, local database and key data. They also
 * hold the debug object and the agent, device and recommendation values.
 */
package com.elnelor.data;

import com.elnelor.common.DebugCls;

/**
 * 全局对象, 由程序启动时填写一次
 */
public class GlobalCache
{
	public static SyncClient pSyncClient;
	public static LocalDatabase LocalDB;
	public static KeyData keyData;
	public static DebugCls Debug;
	public static boolean recommend;
	public static String agentCode = "";
	/**
	 * LocalDatabase.init reads this, so it must be set before that call.
	 */
	public static String deviceId = "";
}
