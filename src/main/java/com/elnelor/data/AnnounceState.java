/*
 * Plain data holder for one announcement's ids, counters and text.
 */
package com.elnelor.data;

/**
 * 公告状态
 */
public class AnnounceState
{
	public int msgId, checkTime, count;
	public String title, content;
}
