/*
 * Mutable record with start and end indexes, a times count, an id and a name.
 */
package com.elnelor.struct;

public class REPEAT_MARK
{
    public int startIndex;
    public int id;
    public int endIndex;
    public int times;
    public String name;
}
