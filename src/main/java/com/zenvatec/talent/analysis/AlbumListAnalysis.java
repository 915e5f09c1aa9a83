/*
 * Same shape as AlbumAnalysis without the success flag: Gson fills total and the albums list of
 * DataAnalysis entries straight from the JSON keys of those names.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAnalysis {

    private String total;
    private List<DataAnalysis> albums;

    public static AlbumListAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, AlbumListAnalysis.class);
    }

    /**
     * Parses a JSON array; the TypeToken subclass keeps the element type so Gson builds
     * AlbumListAnalysis objects rather than untyped maps.
     */
    public static List<AlbumListAnalysis> arrayAlbumListAnalysisFromData(String str) {

        Type listType = new TypeToken<ArrayList<AlbumListAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<DataAnalysis> getAlbums() {
        return albums;
    }

    public void setAlbums(List<DataAnalysis> albums) {
        this.albums = albums;
    }

}
