/*
 * Holds an employee's ID and name; with no setters or constructor, the fields can be filled only
 * by reflection.
 */
package com.almetec.entity;

/**
 * 审批人（公司员工）
 */
public class Person {
	private String ID; // 员工ID
	private String Name; // 员工姓名

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}
}
