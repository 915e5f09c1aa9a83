/*
 * Converts one parsed network record into a Newdatabase row and stores it, tagging the row with
 * the menu it was fetched for. Each numeric text field is turned into an int with Integer.parseInt
 * before being set, and the nested user object is flattened into the same row. The result of
 * save() is only logged, so callers get no signal whether the write succeeded.
 */
package com.zenvatec.talent.db;

import android.util.Log;

import com.zenvatec.talent.analysis.DataAnalysis;

/**
 * 将网络请求到的数据，写入到数据库里面
 */

public class Writedata {

    /**
     * menuId is not part of the parsed record; it is stored alongside it so that rows can later be
     * told apart by the menu they came from. Any numeric field that is null, empty or not a plain
     * integer, such as "12.5", makes Integer.parseInt throw NumberFormatException before save() is
     * reached, so nothing is written for that record.
     */
    public static void writeit(DataAnalysis dataAnalysis,int menuId){

        Newdatabase   news = new Newdatabase();
        news.setStoryId(Integer.parseInt(dataAnalysis.getStoryId()));
        news.setTitle(dataAnalysis.getTitle());
        news.setDescription(dataAnalysis.getDescription());
        news.setType(Integer.parseInt(dataAnalysis.getType()));
        news.setMediaType(Integer.parseInt(dataAnalysis.getMediaType()));
        news.setSize(Integer.parseInt(dataAnalysis.getSize()));
        news.setCoverUrl(dataAnalysis.getCoverUrl());
        news.setCoverWidth(Integer.parseInt(dataAnalysis.getCoverWidth()));
        news.setCoverHeight(Integer.parseInt(dataAnalysis.getCoverHeight()));
        news.setCoverMidThumbUrl(dataAnalysis.getCoverMidThumbUrl());
        news.setCoverMidThumbWidth(Integer.parseInt(dataAnalysis.getCoverMidThumbWidth()));
        news.setCoverMidThumbHeight(Integer.parseInt(dataAnalysis.getCoverMidThumbHeight()));
        news.setCoverThumbUrl(dataAnalysis.getCoverThumbUrl());
        news.setCoverThumbWidth(Integer.parseInt(dataAnalysis.getCoverThumbWidth()));
        news.setCoverThumbHeight(Integer.parseInt(dataAnalysis.getCoverThumbHeight()));
        news.setMediaUrl(dataAnalysis.getMediaUrl());
        news.setMediaLength(Integer.parseInt(dataAnalysis.getMediaLength()));
        news.setMediaExtSrc(dataAnalysis.getMediaExtSrc());
        news.setMediaExtId(dataAnalysis.getMediaExtId());
        news.setMediaExtUrl(dataAnalysis.getMediaExtUrl());
        news.setViewCount(Integer.parseInt(dataAnalysis.getViewCount()));
        news.setPlayCount(Integer.parseInt(dataAnalysis.getPlayCount()));
        news.setDownloadCount(Integer.parseInt(dataAnalysis.getDownloadCount()));
        news.setSharedCount(Integer.parseInt(dataAnalysis.getSharedCount()));
        news.setCommentCount(Integer.parseInt(dataAnalysis.getCommentCount()));
        news.setLikeCount(Integer.parseInt(dataAnalysis.getLikeCount()));
        news.setIsLiked(Integer.parseInt(dataAnalysis.getIsLiked()));
        news.setIsRecommended(Integer.parseInt(dataAnalysis.getIsRecommended()));
        news.setCreatedDate(dataAnalysis.getCreatedDate());
        news.setLastModifiedDate(dataAnalysis.getLastModifiedDate());
        news.setPublishDate(dataAnalysis.getPublishDate());
        news.setImageNum(Integer.parseInt(dataAnalysis.getImageNum()));
        // The nested user is copied into the same row; a null user makes the next line throw
        // NullPointerException.
        DataAnalysis.UserBean user=dataAnalysis.getUser();
        news.setUserId(Integer.parseInt(user.getUserId()));
        news.setUsername(user.getUsername());
        news.setUserTitles(user.getUserTitles());
        news.setNickname(user.getNickname());
        news.setAvatarUrl(user.getAvatarUrl());
        news.setMenuId(menuId);
        dataAnalysis.getComments();

        // Success or failure is only written to the debug log under the tag save.
        if (news.save()){
            Log.d("save","存储成功");
        }else{
            Log.d("save","存储失败");
        }

    }
}
