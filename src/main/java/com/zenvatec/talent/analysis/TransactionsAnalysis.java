/*
 * Binds a transaction list response from JSON into plain Java objects with Gson's default
 * field-by-field reflection. The outer object carries a numeric status, a total and a list of
 * transaction entries. Each entry records who gave and who received an amount, the balance before
 * and after, and optional links to a story or comment. Both classes expose a static single-object
 * factory and a static array factory, each building a fresh default Gson per call, and the getters
 * and setters only copy references without checking values.
 */
package com.zenvatec.talent.analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TransactionsAnalysis {
    public static TransactionsAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, TransactionsAnalysis.class);
    }

    public static List<TransactionsAnalysis> arrayTransactionsAnalysisFromData(String str) {

        Type listType = new TypeToken<ArrayList<TransactionsAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * This is the only primitive field. A missing "success" key leaves it at 0, a quoted number
     * such as "1" is still read as 1, and a non-numeric value makes parsing throw
     * JsonSyntaxException.
     */
    private int success;
    /**
     * Kept as a String even though it names a count, so a JSON 25 arrives as "25" and a missing
     * key as null; callers parse it themselves.
     */
    private String total;

    private List<TransactionsBean> transactions;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<TransactionsBean> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionsBean> transactions) {
        this.transactions = transactions;
    }

    /**
     * Bean for one transaction entry. Every field is a String bound from the JSON key with the
     * same capitalised spelling, such as "GiverUserId"; keys in other casing are ignored and leave
     * the field null.
     */
    public static class TransactionsBean {
        public static TransactionsBean objectFromData(String str) {

            return new Gson().fromJson(str, TransactionsBean.class);
        }

        /**
         * Parses a bare JSON array of transaction objects. The anonymous TypeToken keeps
         * TransactionsBean as the element type, so each list element is a bean rather than a
         * generic map.
         */
        public static List<TransactionsBean> arrayTransactionsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<TransactionsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }
        private String TransactionId;
        private String GiverUserId;
        private String GiverUserNickname;
        private String ReceiverUserId;
        private String ReceiverUserNickname;
        /**
         * Amount and both balances stay as text exactly as Gson reads them, so 12.5 in JSON
         * becomes "12.5". Nothing here checks that AfterBalance equals BeforeBalance plus or minus
         * Amount, and any such arithmetic must parse the strings first.
         */
        private String Amount;
        private String Subject;
        private String Body;
        private String Type;
        private String BeforeBalance;
        private String AfterBalance;
        /**
         * ParentId, the story fields and the comment fields are plain strings with no link to
         * other beans; when the response omits them, they are simply null.
         */
        private String ParentId;
        private String StoryId;
        private String StoryTitle;
        private String CommentId;
        private String CommentBody;
        private String CreatedDate;

        public String getTransactionId() {
            return TransactionId;
        }

        public void setTransactionId(String TransactionId) {
            this.TransactionId = TransactionId;
        }

        public String getGiverUserId() {
            return GiverUserId;
        }

        public void setGiverUserId(String GiverUserId) {
            this.GiverUserId = GiverUserId;
        }

        public String getGiverUserNickname() {
            return GiverUserNickname;
        }

        public void setGiverUserNickname(String GiverUserNickname) {
            this.GiverUserNickname = GiverUserNickname;
        }

        public String getReceiverUserId() {
            return ReceiverUserId;
        }

        public void setReceiverUserId(String ReceiverUserId) {
            this.ReceiverUserId = ReceiverUserId;
        }

        public String getReceiverUserNickname() {
            return ReceiverUserNickname;
        }

        public void setReceiverUserNickname(String ReceiverUserNickname) {
            this.ReceiverUserNickname = ReceiverUserNickname;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public String getSubject() {
            return Subject;
        }

        public void setSubject(String Subject) {
            this.Subject = Subject;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getBeforeBalance() {
            return BeforeBalance;
        }

        public void setBeforeBalance(String BeforeBalance) {
            this.BeforeBalance = BeforeBalance;
        }

        public String getAfterBalance() {
            return AfterBalance;
        }

        public void setAfterBalance(String AfterBalance) {
            this.AfterBalance = AfterBalance;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String ParentId) {
            this.ParentId = ParentId;
        }

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }

        public String getStoryTitle() {
            return StoryTitle;
        }

        public void setStoryTitle(String StoryTitle) {
            this.StoryTitle = StoryTitle;
        }

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String CommentId) {
            this.CommentId = CommentId;
        }

        public String getCommentBody() {
            return CommentBody;
        }

        public void setCommentBody(String CommentBody) {
            this.CommentBody = CommentBody;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }
    }
}
