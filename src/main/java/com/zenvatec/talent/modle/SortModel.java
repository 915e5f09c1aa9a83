package com.zenvatec.talent.modle;

/**
 * An entry of a list sorted by PinyinComparator: the initial it sorts under, "#" for entries that
 * do not start with a letter (sorted last).
 */
public class SortModel {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
