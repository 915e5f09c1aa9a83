package com.zenvatec.talent.analysis;

import com.zenvatec.talent.db.RecommandChannel;
import com.google.gson.Gson;

import java.util.List;

/**
 * Gson binding for article/categories.php in mode 1, used by the channel tab and channel
 * management: recommended, subscribed and own channels plus the top-level categories a new channel
 * can be filed under. Retrofit's Gson converter fills it the same way as objectFromData.
 */
public class CategoryManageAnalysis {

    private List<RecommandChannel> recommend;
    private List<RecommandChannel> subscribe;
    private List<RecommandChannel> mine;
    private List<RecommandChannel> categories;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static CategoryManageAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, CategoryManageAnalysis.class);
    }

    public List<RecommandChannel> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<RecommandChannel> recommend) {
        this.recommend = recommend;
    }

    public List<RecommandChannel> getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(List<RecommandChannel> subscribe) {
        this.subscribe = subscribe;
    }

    public List<RecommandChannel> getMine() {
        return mine;
    }

    public void setMine(List<RecommandChannel> mine) {
        this.mine = mine;
    }

    public List<RecommandChannel> getCategories() {
        return categories;
    }

    public void setCategories(List<RecommandChannel> categories) {
        this.categories = categories;
    }
}
