package com.zenvatec.talent.analysis;

import com.zenvatec.talent.db.RecommandChannel;
import com.google.gson.Gson;

import java.util.List;

/**
 * Gson binding for article/categories.php in mode 1, used by the channel tab and channel
 * management: the mode-0 lists plus the top-level categories a new channel can be filed under.
 * Retrofit's Gson converter fills it the same way as objectFromData.
 */
public class CategoryManageAnalysis extends CategoryAnalysis {

    private List<RecommandChannel> categories;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static CategoryManageAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, CategoryManageAnalysis.class);
    }

    public List<RecommandChannel> getCategories() {
        return categories;
    }
}
