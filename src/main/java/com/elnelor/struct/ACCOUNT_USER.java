/*
 * Mutable record of account and profile fields with no methods or constructor. Every String starts
 * null, and every int starts 0, until a caller assigns it.
 */
package com.elnelor.struct;

public class ACCOUNT_USER
{
    public String token;
    public String password;
    public String customerId;
    public String email;
    public int level;
    public String phone;
    public String realName;
    public String nickname;
    public String headUrl;
    public String userId;
    public int score;
    public String zipCode;
    public String birthday;
    public String country;
    public String province;
    public String city;
    public int sex;
    public String address;
    public int type;
    public String mark;
    public String name;
    public int status;
    public String accountName;
    public String nickName;
    public String phoneNum;
    public String qq;
    public String ww;
    public int integral;
    public String rightStr;
    public String deviceList;
    public String integralTime;
    /**
     * Held as a String, unlike the int score, integral and growth fields, so any arithmetic on it
     * needs parsing first.
     */
    public String balance;
    public String myRecommandCode;
    public String recommend;
    public int growth;
    public int nextGrowth;
    public int levelYear;
    public String alipay;
    public String ctrlList;
}
