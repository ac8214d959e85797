package com.mitera.bradelia.module.company.entity;

import java.io.Serializable;

/**
 * One choice of a filter (city, experience, salary, position) with its group and index letter.
 */
public class CodeNamePair implements Serializable {
    private static final long serialVersionUID = 1L;

    public long code;
    public String name;
    public String firstChar;
    public String groupName;

    public CodeNamePair(long code, String name, String firstChar) {
        this.code = code;
        this.name = name;
        this.firstChar = firstChar;
    }
}
