/*
 * Holds MSG_INFO entries first in, first out: sendMessage appends a new entry with its id and
 * info, and getMessage removes and returns the oldest, or null when empty.
 */
package com.elnelor.data;

import com.elnelor.struct.MSG_INFO;

import java.util.ArrayList;
import java.util.List;

public class MsgQueue
{
	List<MSG_INFO> q = new ArrayList<MSG_INFO>();
	String name = "";
	
	MsgQueue(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void clear()
	{
		q.clear();
	}
	
	public void sendMessage(String msgId, String info)
	{
		MSG_INFO msg = new MSG_INFO();
		msg.msgId = msgId;
		msg.info = info;
		q.add(msg);
	}
	
	public MSG_INFO getMessage()
	{
		if (q.size() == 0) return null;
		MSG_INFO msg = q.get(0);
		q.remove(0);
		return msg;
	}
	
	
	
}
