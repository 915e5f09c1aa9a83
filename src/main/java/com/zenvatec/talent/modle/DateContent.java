/*
 * Holder that pairs a date string with the list of stories for that date. It has getters, setters
 * and a toString for logging.
 */
package com.zenvatec.talent.modle;

import com.zenvatec.talent.analysis.MyStory;

import java.util.List;

public class DateContent {
  private String date;
  private List<MyStory.StoriesBean> stories;

  /**
   * Keeps the given list itself rather than a copy, so later changes to that list show through
   * getStories.
   */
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

  @Override
  public String toString() {
    return "DateContent{" +
        "date='" + date + '\'' +
        ", stories=" + stories +
        '}';
  }
}
