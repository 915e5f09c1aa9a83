/*
 * Pairs a date string with the stories that belong to it, built either through the two-argument
 * constructor or empty and then filled by setters; the list is stored as given and not copied.
 */
package com.zenvatec.talent.analysis;

import java.util.List;

public class DateContent {
    private  String date;
    private List<MyStory.StoriesBean> stories;

    public DateContent(String date, List<MyStory.StoriesBean> stories) {
        this.date = date;
        this.stories = stories;
    }

    public DateContent() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<MyStory.StoriesBean> getStories() {
        return stories;
    }

    public void setStories(List<MyStory.StoriesBean> stories) {
        this.stories = stories;
    }

    /**
     * Prints the list through the list's own toString.
     */
    @Override
    public String toString() {
        return "DateContent{" +
                "date='" + date + '\'' +
                ", stories=" + stories +
                '}';
    }
}
