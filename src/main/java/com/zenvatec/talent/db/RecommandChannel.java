/*
 * Represents one channel entry that is both a LitePal row and a Gson target: JSON text is parsed
 * into one object or into a list, and the objects can then be saved or Java-serialized. Every
 * field is a String, including the id-like and flag fields, so values arrive as text.
 */
package com.zenvatec.talent.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RecommandChannel extends DataSupport implements Serializable {

    /**
     * Gson matches JSON keys to these field names exactly, so the capitalised names must equal the
     * keys in the input, for example LogoUrl.
     */
    private String LogoUrl;
    private String CategoryId;
    private String IsSubscribed;
    private String Title;
    private String UserId;
    private String ImageUrl;
    private String menu;
    public static RecommandChannel objectFromData(String str) {

        return new Gson().fromJson(str, RecommandChannel.class);
    }

    public static List<RecommandChannel> arrayMineBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic ArrayList<RecommandChannel> type at
        // run time, so Gson builds channel objects instead of generic maps.
        Type listType = new TypeToken<ArrayList<RecommandChannel>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }
    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setLogoUrl(String LogoUrl) {
        this.LogoUrl = LogoUrl;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String CategoryId) {
        this.CategoryId = CategoryId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getIsSubscribed() {
        return IsSubscribed;
    }

    public void setIsSubscribed(String isSubscribed) {
        IsSubscribed = isSubscribed;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }
}
