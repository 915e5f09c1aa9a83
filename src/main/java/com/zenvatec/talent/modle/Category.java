package com.zenvatec.talent.modle;

/**
 * A category offered when publishing: its title and the URL of its icon. Used by
 * adapters/PushRecyclerAdapter, which draws bundled icons for the first entries and loads
 * ImageUrl for the rest. The field names follow the server's category keys (Title, ImageUrl), so
 * Gson can fill it from a category object.
 */
public class Category {

    private String Title;
    private String ImageUrl;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }
}
