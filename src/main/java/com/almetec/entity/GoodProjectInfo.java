/*
 * Public-field holder for one project entry: its id, the owning user's id, two name strings, an
 * address, a small image string and a presentation text.
 */
package com.almetec.entity;

public class GoodProjectInfo
{
	public int id = 0;
	public int userId = 0;
	public String strLengName = "";
	public String strSeoName = "";
	public String strAddress = "";
	public String strSmallImage = "";
	public String strPresentation = "";
	
	public GoodProjectInfo() {  
    }  
	
	/**
	 * Assigns the seven arguments in the order given; ids default to 0 and strings to empty when
	 * the no-argument constructor is used.
	 */
	public GoodProjectInfo(int i, int iUserId, String LengName, String SeoName, String add, String img, String prese) {  
		id = i;
		userId = iUserId;
		strLengName = LengName;
		strSeoName = SeoName;
		strAddress = add;
		strSmallImage = img;	
		strPresentation = prese;
    }
}
