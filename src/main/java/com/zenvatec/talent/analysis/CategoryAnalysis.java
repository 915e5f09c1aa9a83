package com.zenvatec.talent.analysis;

import com.zenvatec.talent.db.RecommandChannel;
import com.google.gson.Gson;

import java.util.List;

/**
 * Gson binding for article/categories.php in mode 0: the channels the user made (mine), the
 * recommended ones and the ones the user subscribed to. Each list is null when its key is absent.
 */
public class CategoryAnalysis {

    private List<RecommandChannel> mine;
    private List<RecommandChannel> recommend;
    private List<RecommandChannel> subscribe;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static CategoryAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, CategoryAnalysis.class);
    }

    public List<RecommandChannel> getMine() {
        return mine;
    }

    public List<RecommandChannel> getRecommend() {
        return recommend;
    }

    public List<RecommandChannel> getSubscribe() {
        return subscribe;
    }
}
