/*
 * Maps a coin transaction history response in JSON onto objects with Gson: a wrapper carries a
 * success flag, a total and the list of transaction records. Field names match the JSON keys
 * exactly, since Gson binds by field name, and each type has static parsers for one object and for
 * a JSON array of that type. Amounts, balances and ids are all kept as text, so any arithmetic or
 * comparison needs the caller to parse them first.
 */
package com.zenvatec.talent.modle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 优米币记录的 Bean类型实体类解析
 */

public class TransactionsAnalysis {

    /**
     * The only int field in this file: a missing success key leaves it at 0, and a value that is
     * not a number makes parsing fail with JsonSyntaxException.
     */
    private int success;
    /**
     * Text rather than a number, so a JSON total of 12 arrives as "12".
     */
    private String total;
    /**
     * Null, not empty, when the response omits the transactions key.
     */
    private List<TransactionsBean> transactions;

    /**
     * Parses one wrapper object; null or empty input gives null, and malformed JSON throws
     * JsonSyntaxException.
     */
    public static TransactionsAnalysis objectFromData(String str) {
        return new Gson().fromJson(str, TransactionsAnalysis.class);
    }

    /**
     * The TypeToken subclass preserves the ArrayList element type that erasure would lose, so Gson
     * creates TransactionsAnalysis elements rather than maps.
     */
    public static List<TransactionsAnalysis> arrayTransactionsAnalysisFromData(String str) {
        Type listType = new TypeToken<ArrayList<TransactionsAnalysis>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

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
     * One transaction between a giver and a receiver. BeforeBalance and AfterBalance are kept
     * exactly as sent, and no relation between them and Amount is computed in this class.
     */
    public static class TransactionsBean {

        private String TransactionId;//交易ID
        private String GiverUserId;//发送者用户ID
        private String GiverUserNickname;//发送者用户昵称
        private String ReceiverUserId;//接受者用户ID
        private String ReceiverUserNickname;//接受者用户昵称
        private String Amount;//金额
        private String Subject;//项目类型
        private String Body;//内容
        private String Type;//类型
        private String BeforeBalance;//交易前余额
        private String AfterBalance;//交易后余额
        private String CreatedDate;//创建的时间
        /**
         * Optional references: keys absent from a record leave these fields null, so check them
         * before use.
         */
        private String ParentId;

        private String StoryId;
        private String StoryTitle;
        private String CommentId;
        private String CommentBody;

        /**
         * Parses a single transaction record given on its own rather than inside the wrapper.
         */
        public static TransactionsBean objectFromData(String str) {
            return new Gson().fromJson(str, TransactionsBean.class);
        }

        /**
         * Parses a bare JSON array of records; each call builds its own Gson instance.
         */
        public static List<TransactionsBean> arrayTransactionsBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<TransactionsBean>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }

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

        public void setStoryId(String storyId) {
            StoryId = storyId;
        }

        public String getStoryTitle() {
            return StoryTitle;
        }

        public void setStoryTitle(String storyTitle) {
            StoryTitle = storyTitle;
        }

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String commentId) {
            CommentId = commentId;
        }

        public String getCommentBody() {
            return CommentBody;
        }

        public void setCommentBody(String commentBody) {
            CommentBody = commentBody;
        }

        /**
         * CreatedDate is text as received; no date parsing or time zone handling happens in this
         * class.
         */
        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }
    }
}
