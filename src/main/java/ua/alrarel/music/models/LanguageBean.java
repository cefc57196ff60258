/*
 * Stores three strings for one language entry through plain accessors. Under Gson's default
 * naming, the JSON keys lang_code, lang_id and lang_name fill these fields directly, so renaming a
 * field changes which key it reads.
 */
package ua.alrarel.music.models;

public class LanguageBean {
    private String lang_code;
    private String lang_id;
    private String lang_name;

    public String getLang_code() {
        return lang_code;
    }

    public String getLang_id() {
        return lang_id;
    }

    public String getLang_name() {
        return lang_name;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public void setLang_name(String lang_name) {
        this.lang_name = lang_name;
    }
}
