/*
 * Holds only a bookId String, which stays null until a caller sets it.
 */
package com.elnelor.struct;

public class EXAM_BOOK
{
    public String bookId;
}
