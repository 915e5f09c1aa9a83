/*
 * Holds a Gson-parsed response made of a total, a success flag and a list of DataAnalysis entries
 * under the JSON key stories. Gson matches keys to field names as written, so renaming a field
 * stops it from being filled.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlbumAnalysis {

    /**
     * Kept as text; Gson stores a JSON number here as its digits, so callers parse it themselves.
     */
    private String total;
    private boolean success;
    private List<DataAnalysis> stories;

    public static AlbumAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, AlbumAnalysis.class);
    }

    public static List<AlbumAnalysis> arrayAlbumAnalysisFromData(String str) {

        Type listType = new TypeToken<ArrayList<AlbumAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataAnalysis> getStories() {
        return stories;
    }

    public void setStories(List<DataAnalysis> stories) {
        this.stories = stories;
    }

}
