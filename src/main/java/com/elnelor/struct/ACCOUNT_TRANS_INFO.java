/*
 * Mutable transaction record; amount is an int while every other field is a String.
 */
package com.elnelor.struct;

public class ACCOUNT_TRANS_INFO
{
    public String transId;
    public String time;
    public String code;
    public String remark;
    public String userId;
    public int amount;
    public String name;
}
