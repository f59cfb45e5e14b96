/*
 * Mutable customer record: flag, type and level are ints, and the other fields are Strings.
 */
package com.elnelor.struct;

public class CUSTOMER_INFO
{
    public String customerId;
    public String nickname;
    public int flag;
    public int type;
    public int level;
    public String name;
}
