/*
 * Stores the log file name given to its constructor in a package-visible field.
 */
package com.elnelor.common;

/**
 * 调试对象: 记下日志文件名, 其他成员没有调用者
 */
public class DebugCls
{
	String logFile;

	public DebugCls(String logFile)
	{
		this.logFile = logFile;
	}
}
