package com.almetec.entity;

import java.util.ArrayList;

/**
 * Course detail: its chapters, whether it is collected, and a lable value.
 */
public class CourseDetailInfo
{
	public ArrayList<CourseChapterInfo> courseChapters = new ArrayList<CourseChapterInfo>();
	public boolean hasCollect = false;
	public int classLable;
	
	public CourseDetailInfo() {  
    }  
	
	public CourseDetailInfo(ArrayList<CourseChapterInfo> cci, boolean b, int i) {  
		courseChapters = cci;
		hasCollect = b;
		classLable = i;
    }
}
