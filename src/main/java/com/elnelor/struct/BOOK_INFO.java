/*
 * Mutable book record: pages and tag are ints, and the rest are Strings that start null.
 */
package com.elnelor.struct;

public class BOOK_INFO
{
    public String title;
    public String bookId;
    public int pages;
    public String cover;
    public String author;
    public int tag;
    public String name;
}
