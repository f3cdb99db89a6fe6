/*
 * Name/value pair with public fields; the no-argument constructor leaves both null for later
 * assignment.
 */
package com.yunos.tvtaobao.elem.bo.entity;

public class CommonFoodAttr {
    public String name;
    public String value;

    public CommonFoodAttr() {

    }

    public CommonFoodAttr(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
