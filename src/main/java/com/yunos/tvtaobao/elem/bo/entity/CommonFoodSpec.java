/*
 * Name/value pair with public fields; the empty constructor leaves both null until they are
 * assigned.
 */
package com.yunos.tvtaobao.elem.bo.entity;

public class CommonFoodSpec {
    public String name;
    public String value;
    public CommonFoodSpec() {

    }

    public CommonFoodSpec(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
