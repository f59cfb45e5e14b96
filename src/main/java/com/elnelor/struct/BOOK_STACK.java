/*
 * Mutable record of an int depth and kind, with bookId, path, key and subject Strings.
 */
package com.elnelor.struct;

public class BOOK_STACK
{
    public int depth;
    public String bookId;
    public String path;
    public int kind;
    public String key;
    public String subject;
}
