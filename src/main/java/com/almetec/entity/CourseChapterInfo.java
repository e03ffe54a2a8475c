package com.almetec.entity;

import java.util.ArrayList;

/**
 * A chapter with its video URLs and section titles held in separate lists.
 */
public class CourseChapterInfo
{
	public String strChapter = "";
	public ArrayList<String> strShipinUrlArray = new ArrayList<String>();
	public ArrayList<String> strSectionArray = new ArrayList<String>();
	
	public CourseChapterInfo() {  
    }  
	
	/**
	 * Stores the given lists by reference; later changes by the caller are visible here.
	 */
	public CourseChapterInfo(String s, ArrayList<String> shipinurla, ArrayList<String> section) {  
		strChapter = s;
		strShipinUrlArray = shipinurla;
		strSectionArray = section;
    }
}
