/*
 * Mutable question record. options starts as an empty ArrayList, so adding to it needs no null
 * check, while every String field starts null.
 */
package com.elnelor.struct;

import java.util.ArrayList;
import java.util.List;

public class EXAM_QUEST_INFO
{
    public String code;
    public int index;
    public boolean marked;
    public String answer;
    public int type;
    public int fontSize;
    public int difficulty;
    public String checked;
    public String content;
    public int score;
    public String title;
    public int number;
    public List<String> options = new ArrayList<>();
}
