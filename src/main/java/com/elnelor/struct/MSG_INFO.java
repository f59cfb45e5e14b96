package com.elnelor.struct;

/**
 * Plain record of Strings, all null until assigned.
 */
public class MSG_INFO
{
    public String title;
    public String content;
    public String msgId;
    public String info;
}
