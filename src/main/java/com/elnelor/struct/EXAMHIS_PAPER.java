/*
 * Mutable record of five String fields, each null until a caller sets it.
 */
package com.elnelor.struct;

public class EXAMHIS_PAPER
{
    public String bookId;
    public String date;
    public String paperId;
    public String subject;
    public String name;
}
