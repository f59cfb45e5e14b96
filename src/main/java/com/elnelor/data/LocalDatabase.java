/*
 * Local database built on BaseDB. init binds it to a data directory and sync client and restores
 * the saved account name. saveAccountInfo copies an ACCOUNT_USER's listed fields into the Account
 * section by name.
 */
package com.elnelor.data;

import com.elnelor.struct.ACCOUNT_USER;

/**
 * 本地数据库: BaseDB 建在程序的文件目录上, 以 SyncClient 为同步客户端
 */
public class LocalDatabase extends BaseDB
{
	public String GetPassReady = "";

	public void init(String dataDir, SyncClient client)
	{
		// GlobalCache.deviceId is read at this point, so it must already hold the device id.
		init(dataDir, "ulovehw", "", "1.0", "", GlobalCache.deviceId, "", 1, client);
		userName = getAccountSetting("Account", "accountName", "");
	}

	// sysconfig.ini 中 System 节的文本, 没有时用 def
	public String getTextConfig(String key, String def)
	{
		return getSystemSetting(key, def);
	}

	// LoginDialog 填写的各项写入 account_config.ini 的 Account 节
	public void saveAccountInfo(ACCOUNT_USER user)
	{
		String[] names = {"accountName", "password", "nickName", "phoneNum", "email", "qq", "ww", "level", "integral",
				"rightStr", "deviceList", "integralTime", "balance", "myRecommandCode", "recommend", "growth",
				"nextGrowth", "levelYear", "alipay", "realName", "token", "ctrlList"};
		for (String name : names) {
			try {
				// Each name must match a public field of ACCOUNT_USER. A missing one prints a
				// stack trace and the loop goes on; a null value is stored as "".
				Object v = ACCOUNT_USER.class.getField(name).get(user);
				putAccountSetting("Account", name, v == null ? "" : v.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		userName = user.accountName;
	}
}
