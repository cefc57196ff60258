/*
 * Stores seven strings through plain getters and setters, with no checks or derived values; each
 * getter returns the last value set, or null if none was. The class has no serialization
 * annotations, so under Gson's default naming each JSON key must match a field name exactly, and
 * renaming a field such as c_tp or i_thb changes which key fills it.
 */
package ua.alrarel.music.models;

public class NotificationBean {
    private String hd;
    private String msg;
    private String c_tp;
    private String c_id;
    private String ar_id;
    private String i_thb;
    private String a_id;

    public String getA_id() {
        return a_id;
    }

    public String getAr_id() {
        return ar_id;
    }

    public String getC_id() {
        return c_id;
    }

    public String getC_tp() {
        return c_tp;
    }

    public String getHd() {
        return hd;
    }

    public String getI_thb() {
        return i_thb;
    }

    public String getMsg() {
        return msg;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public void setAr_id(String ar_id) {
        this.ar_id = ar_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public void setC_tp(String c_tp) {
        this.c_tp = c_tp;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setI_thb(String i_thb) {
        this.i_thb = i_thb;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
