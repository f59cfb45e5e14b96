/*
 * Same int fields as REPEAT_MARK, with an int count in place of name.
 */
package com.elnelor.struct;

public class REPEAT_SET
{
    public int startIndex;
    public int id;
    public int endIndex;
    public int count;
    public int times;
}
