package com.zenvatec.talent.framents;

/**
 * Posted when the home channel changes: the id of the chosen category (0 for all) and its name,
 * which may be empty. The feed fragments reload for the new category.
 */
public class MsgEventCat {

    private int catId;
    private String catName;

    public MsgEventCat(int catId, String catName) {
        this.catId = catId;
        this.catName = catName;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
