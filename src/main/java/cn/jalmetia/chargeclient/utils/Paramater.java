/*
 * Holds one request parameter as a name/value pair. Both fields are set once in the constructor
 * and are only read back through the getters.
 */
package cn.jalmetia.chargeclient.utils;

/**
 * 请求报文参数：一个名称/值对，由 JalmetiaUtils.buildXML 拼成 &lt;name&gt;value&lt;/name&gt;
 */
public class Paramater {
    private String name;
    private String value;

    public Paramater(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
