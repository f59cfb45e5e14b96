/*
 * Holds one row of string fields, where hasData records whether setField ran since creation or the
 * last clear, letting clear skip nulling an untouched row.
 */
package com.elnelor.common;

// 用于一行的数据
class RecordLine
{
	boolean hasData = false;
	String[] FieldList;
	RecordLine()
	{
	}
	RecordLine(int fieldCount) 
	{
		FieldList = new String[fieldCount];
	}
	void clear()
	{
		if (this.hasData == false) return;
		this.hasData = false;
		for (int i = 0; i < FieldList.length; i++)
		{
			this.FieldList[i] = null;
		}
	}
	void setField(int index, String value)
	{
		this.FieldList[index] = value;
		this.hasData = true;
	}
}
