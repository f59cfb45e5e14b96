/*
 * Mutable word entry; marked is an int rather than a boolean, and every String field starts null.
 */
package com.elnelor.struct;

public class WORD_INFO
{
    public String word;
    public int marked;
    public int index;
    public int difficulty;
    public String content;
    public String meaning;
    public String example;
    public String root;
    public String pos;
    public String phonetic;
    public int number;
    public int type;
}
