package ua.alrarel.music.models;

import c.c.b.v.a_2;
import c.c.b.v.c_2;

import java.util.ArrayList;

/**
 * POJO class to hold the response of {search suggestion api}
 */
public class SearchBean extends BaseBean {

    @a_2
    @c_2("search_text")
    private String searchText;

    /**
     * Null until set. The getter returns this list itself, so edits made by callers change the
     * bean.
     */
    @a_2
    @c_2("suggestions")
    private ArrayList<String> suggestionList;

    public String getSearchText() {
        return searchText;
    }

    public ArrayList<String> getSuggestionList() {
        return suggestionList;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSuggestionList(ArrayList<String> suggestionList) {
        this.suggestionList = suggestionList;
    }
}
