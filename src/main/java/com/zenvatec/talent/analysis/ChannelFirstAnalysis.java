/*
 * Maps a JSON object with keys ParentId and Categories onto a parent id and a list of
 * RecommandChannel entries through Gson. The capitalised field names are the JSON keys themselves,
 * so they must keep their exact case.
 */
package com.zenvatec.talent.analysis;

import com.zenvatec.talent.db.RecommandChannel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChannelFirstAnalysis {

    private String ParentId;
    private List<RecommandChannel> Categories;

    /**
     * A null or empty JSON string gives null rather than an object, so callers check the result.
     */
    public static ChannelFirstAnalysis objectFromData(String str){
        return new Gson().fromJson(str,ChannelFirstAnalysis.class);
    }

    public static List<ChannelFirstAnalysis> arrayChannelFirstAnalysisFromData(String str){
        Type listType = new TypeToken<ArrayList<ChannelFirstAnalysis>>(){}.getType();
        return new Gson().fromJson(str,listType);
    }


    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public List<RecommandChannel> getCategories() {
        return Categories;
    }

    public void setCategories(List<RecommandChannel> Categories) {
        this.Categories = Categories;
    }

}
