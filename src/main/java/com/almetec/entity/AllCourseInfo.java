/*
 * Holds one titled group of courses as three parallel public lists of ids, names and image
 * strings, which are read by index together.
 */
package com.almetec.entity;

import java.util.ArrayList;

public class AllCourseInfo
{
	public String strTitle = "";
	public ArrayList<Integer> strCourseIdArray = new ArrayList<Integer>();
	public ArrayList<String> strCourseNameArray = new ArrayList<String>();
	public ArrayList<String> strCourseImageArray = new ArrayList<String>();
	
	public AllCourseInfo() {  
    }  
	
	/**
	 * Keeps the caller's list references, not copies, so later edits to those lists show through
	 * this object.
	 */
	public AllCourseInfo(String at, ArrayList<Integer> scida, ArrayList<String> scnamea, ArrayList<String> scimgea) {  
		strTitle = at;
		strCourseIdArray = scida;
		strCourseNameArray = scnamea;
		strCourseImageArray = scimgea;		
    }
}
