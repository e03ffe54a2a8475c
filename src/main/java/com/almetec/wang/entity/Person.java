/*
 * Serializable holder of a staff member's ID and Name, so it can travel between screens as an
 * Intent extra, as TaskDistributActivity reads it back.
 */
package com.almetec.wang.entity;

import java.io.Serializable;

/**
 * 公司人员（api/Task/GetUserList 的一项）
 */
public class Person implements Serializable {
    private String ID;
    private String Name;

    public Person() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
