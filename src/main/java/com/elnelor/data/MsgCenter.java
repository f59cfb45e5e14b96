/*
 * Keeps named message queues in a list; createQueue empties and returns an existing queue of the
 * same name instead of adding a duplicate, and name lookups scan the list in order.
 */
package com.elnelor.data;

import java.util.ArrayList;
import java.util.List;

public class MsgCenter
{
	List<MsgQueue> queList = new ArrayList<MsgQueue>();
	
	public MsgQueue createQueue(String name)
	{
		MsgQueue que = this.getQueue(name);
		if (que != null)
		{
			que.clear();
			return que;
		}
		que = new MsgQueue(name);
		this.queList.add(que);
		return que;
	}
	
	MsgQueue getQueue(int index)
	{
		return this.queList.get(index);
	}
	
	MsgQueue getQueue(String name)
	{
		MsgQueue que = null;
		for(int i = 0; i < this.queList.size(); i++)
		{
			que = this.queList.get(i);
			if (que.getName().equals(name)) return que;
		}
		return null;
	}
	
	
	
}
