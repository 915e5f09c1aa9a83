package com.zenvatec.talent.analysis;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson binding for the interest choices offered to a user (user/getInterestChoices.php). Unlike
 * most beans here, total and IsSubscribed are ints: the interests screen flips IsSubscribed
 * between 0 and 1 as the user taps.
 */
public class InterestAnalysis {

    private int total;
    private List<CategoriesBean> categories;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static InterestAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, InterestAnalysis.class);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    /**
     * One category the user may pick. IsSubscribed is 1 when it is already among the user's
     * interests, else 0.
     */
    public static class CategoriesBean {

        private String CategoryId;
        private String Title;
        private String LogoUrl;
        private int IsSubscribed;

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

        public String getLogoUrl() {
            return LogoUrl;
        }

        public void setLogoUrl(String LogoUrl) {
            this.LogoUrl = LogoUrl;
        }

        public int getIsSubscribed() {
            return IsSubscribed;
        }

        public void setIsSubscribed(int IsSubscribed) {
            this.IsSubscribed = IsSubscribed;
        }
    }
}
