/*
 * Mutable book entry with int index and position fields, plus done and selected flags that both
 * start false.
 */
package com.elnelor.struct;

public class BOOK_ITEM
{
    public String title;
    public String bookId;
    public String path;
    public int index;
    public int count;
    public int kind;
    public String subject;
    public int tag;
    public int position;
    public boolean done;
    public boolean selected;
}
