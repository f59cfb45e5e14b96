/*
 * Mutable payment record with no behavior. price is a String while amount and quantity are ints,
 * and timestamp is a long, so each needs its own handling.
 */
package com.elnelor.struct;

public class SCAN_PAY_INFO
{
    public String nonce;
    public String sign;
    public String notifyUrl;
    public String price;
    public String orderNo;
    public String customerId;
    public String code;
    public String productId;
    public int status;
    public long timestamp;
    public int amount;
    public int quantity;
    public int flag;
    public String key;
    public int state;
    public int type;
    public String seller;
    public String url;
    public String payWay;
    public String payTime;
}
