/*
 * Static file helpers. Each INI read builds a fresh ConfigFile and loads the whole file; each
 * write also saves it straight back. No state is kept between calls. The string readIni and
 * writeIni hold the class lock, so two writes in this process can't interleave their load and
 * save.
 */
package com.elnelor.common;

import java.io.File;
import java.net.InetAddress;

/**
 * 文件工具: 每次读写 INI 都重新载入文件, 写后即保存
 */
public class FileCls
{
	public static synchronized String readIni(String file, String section, String key, String def)
	{
		ConfigFile cf = new ConfigFile();
		// When the file is missing, load fails with empty maps, so def is returned.
		cf.load(file);
		return cf.getString(section, key, def);
	}

	public static int readIni(String file, String section, String key, int def)
	{
		return StrCls.toInt(readIni(file, section, key, ""), def);
	}

	public static synchronized void writeIni(String file, String section, String key, String value)
	{
		ConfigFile cf = new ConfigFile();
		// When the file doesn't exist yet, load still records the path, so save below creates it
		// holding just this key.
		cf.load(file);
		cf.setString(section, key, value);
		cf.save();
	}

	public static void writeIni(String file, String section, String key, int value)
	{
		writeIni(file, section, key, Integer.toString(value));
	}

	public static int readIniInt(String file, String section, String key, int def)
	{
		return readIni(file, section, key, def);
	}

	public static void writeIniInt(String file, String section, String key, int value)
	{
		writeIni(file, section, key, value);
	}

	public static boolean deleteFile(String path)
	{
		// Returns false when nothing was deleted, for example when the path doesn't exist.
		return new File(path).delete();
	}

	// 主机名解析成地址文本, 解析不了返回 ""
	public static String lookupHost(String host)
	{
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			return "";
		}
	}
}
