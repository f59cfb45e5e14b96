/*
 * Mutable product record; price is kept as a String, and free starts false until assigned.
 */
package com.elnelor.struct;

public class PRODUCT_INFO
{
    public String title;
    public String price;
    public boolean free;
    public String desc;
    public String image;
    public int count;
    public String name;
    public String url;
    public String productId;
    public int serviceRight;
}
