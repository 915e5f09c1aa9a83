/*
 * Turns a stored Newdatabase row back into the DataAnalysis bean that the list adapter consumes,
 * with the numeric columns turned back into text. Numbers become strings by concatenation with an
 * empty string, and the flat user columns are rebuilt into a nested UserBean.
 */
package com.zenvatec.talent.modle;

import com.zenvatec.talent.db.Newdatabase;

/**
 *
 * 读取数据库的数据，并传给adapter的bean
 * */

public class ReadData {
    /**
     * Always returns a new object: a null row gives a DataAnalysis with every field left at its
     * default and no user set, so callers must not assume the user is non-null.
     */
    public static DataAnalysis readit(Newdatabase news){
        DataAnalysis dataAnalysis=new DataAnalysis();
        if (news!=null){
            // Appending an empty string converts the number to its decimal text, so a story id of
            // 42 becomes "42".
            dataAnalysis.setStoryId(news.getStoryId()+"");
            dataAnalysis.setTitle(news.getTitle());
            dataAnalysis.setDescription(news.getDescription());
            dataAnalysis.setType(news.getType()+"");
            dataAnalysis.setMediaType(news.getMediaType()+"");
            dataAnalysis.setSize(news.getSize()+"");
            dataAnalysis.setCoverUrl(news.getCoverUrl());
            dataAnalysis.setCoverWidth(news.getCoverWidth()+"");
            dataAnalysis.setCoverHeight(news.getCoverHeight()+"");
            dataAnalysis.setCoverMidThumbUrl(news.getCoverMidThumbUrl());
            dataAnalysis.setCoverMidThumbWidth(news.getCoverMidThumbWidth()+"");
            dataAnalysis.setCoverMidThumbHeight(news.getCoverMidThumbHeight()+"");
            dataAnalysis.setCoverThumbUrl(news.getCoverThumbUrl());
            dataAnalysis.setCoverThumbWidth(news.getCoverThumbWidth()+"");
            dataAnalysis.setCoverThumbHeight(news.getCoverThumbHeight()+"");
            dataAnalysis.setMediaUrl(news.getMediaUrl());
            dataAnalysis.setMediaLength(news.getMediaLength()+"");
            dataAnalysis.setMediaExtSrc(news.getMediaExtSrc());
            dataAnalysis.setMediaExtId(news.getMediaExtId());
            dataAnalysis.setMediaExtUrl(news.getMediaExtUrl());
            dataAnalysis.setViewCount(news.getViewCount()+"");
            dataAnalysis.setPlayCount(news.getPlayCount()+"");
            dataAnalysis.setDownloadCount(news.getDownloadCount()+"");
            dataAnalysis.setSharedCount(news.getSharedCount()+"");
            dataAnalysis.setCommentCount(news.getCommentCount()+"");
            dataAnalysis.setLikeCount(news.getLikeCount()+"");
            dataAnalysis.setIsLiked(news.getIsLiked()+"");
            dataAnalysis.setIsRecommended(news.getIsRecommended()+"");
            dataAnalysis.setCreatedDate(news.getCreatedDate());
            dataAnalysis.setLastModifiedDate(news.getLastModifiedDate());
            dataAnalysis.setPublishDate(news.getPublishDate());

            // A fresh UserBean is built from the row's user columns and attached, since the row
            // stores them flat rather than as a nested object.
            DataAnalysis.UserBean user=new DataAnalysis.UserBean();
            user.setUserId(news.getUserId()+"");
            user.setUsername(news.getUsername());
            user.setUserTitles(news.getUserTitles());
            user.setNickname(news.getNickname());
            user.setAvatarUrl(news.getAvatarUrl());
            dataAnalysis.setUser(user);


        }
  return dataAnalysis;
    }
}
