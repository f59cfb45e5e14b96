/*
 * Mutable record of an int id plus name, desc and text Strings.
 */
package com.elnelor.struct;

public class SETUI_INFO
{
    public int id;
    public String name;
    public String desc;
    public String text;
}
