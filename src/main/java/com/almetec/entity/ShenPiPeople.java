/*
 * Holds a status flag plus an approver list; neither has a setter, so both are filled only by
 * reflection.
 */
package com.almetec.entity;

import java.util.List;

/**
 * 审批人列表(api/KaoQin/GetUserList 的返回)
 */
public class ShenPiPeople {
	private boolean status;
	private List<Person> result; // 审批人

	public boolean isStatus() {
		return status;
	}

	public List<Person> getResult() {
		return result;
	}
}
