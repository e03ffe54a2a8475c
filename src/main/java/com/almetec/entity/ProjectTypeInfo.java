/*
 * Pairs an int project type with a name, which defaults to an empty string rather than null.
 */
package com.almetec.entity;

/**
 * 项目类型
 */
public class ProjectTypeInfo {

    public int projectType;
    public String projectName = "";

    public ProjectTypeInfo() {
    }

    public ProjectTypeInfo(int projectType, String projectName) {
        this.projectType = projectType;
        this.projectName = projectName;
    }

}
