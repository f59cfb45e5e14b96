package com.elnelor.struct;

/**
 * Plain record of two Strings, both null until assigned.
 */
public class MSG_INFO
{
    public String title;
    public String content;
}
