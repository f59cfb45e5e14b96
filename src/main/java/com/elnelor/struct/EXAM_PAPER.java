/*
 * Mutable paper record; status is a String, while finished is a boolean that starts false.
 */
package com.elnelor.struct;

public class EXAM_PAPER
{
    public boolean finished;
    public String paperId;
    public String name;
    public int count;
    public String status;
}
