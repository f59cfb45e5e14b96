/*
 * Mutable exam record in which score and both times are Strings, all defaulting to null.
 */
package com.elnelor.struct;

public class EXAM_INFO
{
    public String code;
    public String answer;
    public String examId;
    public String startTime;
    public String tip;
    public String score;
    public String endTime;
    public String name;
}
