/*
 * Mutable lesson record whose parts list starts empty rather than null; its String fields start
 * null.
 */
package com.elnelor.struct;

import java.util.ArrayList;
import java.util.List;

public class LESSON_INFO
{
    public String title;
    public int lessonId;
    public boolean finished;
    public boolean checked;
    public String endTime;
    public int pageCount;
    public String name;
    public List<PART_INFO> parts = new ArrayList<>();
}
