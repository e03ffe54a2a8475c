package com.almetec.entity;

/**
 * Course summary; id defaults to 0 and the strings default to empty.
 */
public class CourseInfo
{
	public String strTitleImage = "";
	public String strTitle = "";
	public int id = 0;
	
	public CourseInfo() {  
    }
	
	public CourseInfo(int i, String s, String img) {  
		id = i;
		strTitleImage = img;
		strTitle = s;
    }
}
