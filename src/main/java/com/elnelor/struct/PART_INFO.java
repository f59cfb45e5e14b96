/*
 * Mutable part record with an int partId and three Strings that start null.
 */
package com.elnelor.struct;

public class PART_INFO
{
    public String title;
    public int partId;
    public String name;
    public String desc;
}
