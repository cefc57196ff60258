/*
 * Holds one entry of a parameters list: an int code plus value, mode and msg strings, with plain
 * accessors. code defaults to 0 when absent, so a real 0 cannot be told apart from a missing code.
 */
package ua.alrarel.music.models;

public class OperatorCheckBean {

    private int code;
    private String value;
    private String mode;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMode() {
        return mode;
    }

    public String getMsg() {
        return msg;
    }

    public String getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
