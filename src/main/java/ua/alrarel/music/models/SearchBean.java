/*
 * Holds a search text and its list of suggestion strings on top of BaseBean. Gson reads them from
 * the JSON keys search_text and suggestions.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * POJO class to hold the response of {search suggestion api}
 */
public class SearchBean extends BaseBean {

    @Expose
    @SerializedName("search_text")
    private String searchText;

    /**
     * Null until filled. getSuggestionList returns this same list, so a caller's changes to it
     * show up here.
     */
    @Expose
    @SerializedName("suggestions")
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
