/*
 * Question record like EXAM_QUEST_INFO but without title and fontSize. options starts empty and
 * can be added to, while the other references start null.
 */
package com.elnelor.struct;

import java.util.ArrayList;
import java.util.List;

public class QUEST_INFO
{
    public String code;
    public int index;
    public boolean marked;//是否标记
    public String answer;//正确答案
    public int type;
    public int difficulty;
    public String checked;//选中答案
    public String content;//文本内容
    public int score;
    public int number;//编号
    public List<String> options = new ArrayList<>();//备选项
}
