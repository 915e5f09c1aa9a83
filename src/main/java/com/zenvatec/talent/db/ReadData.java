/*
 * Turns a stored Newdatabase row into a DataAnalysis object by copying the story, cover, media,
 * counter, date, author and payment values across. Numeric columns become Strings by appending an
 * empty string, and the author fields and the price are moved into nested beans.
 */
package com.zenvatec.talent.db;

import com.zenvatec.talent.analysis.DataAnalysis;

public class ReadData {

    /**
     * Never returns null; a null row yields a freshly constructed DataAnalysis on which no setter
     * has been called.
     */
    public static DataAnalysis readit(Newdatabase news){
            DataAnalysis data = new DataAnalysis();
            // Each int getter is joined with an empty string to form decimal text, so a StoryId of
            // 305 becomes "305" and an unset int becomes "0", never null.
            if (news != null) {
                //-------------------StoryBean------------



                data.setStoryId(news.getStoryId() + "");
                // String columns such as Title pass through unchanged, so a null in the row stays
                // null in DataAnalysis.
                data.setTitle(news.getTitle());
                data.setDescription(news.getDescription());
                data.setType(news.getType() + "");
                data.setMediaType(news.getMediaType() + "");
                data.setSize(news.getSize() + "");
                data.setCoverUrl(news.getCoverUrl());
                data.setCoverWidth(news.getCoverWidth() + "");
                data.setCoverHeight(news.getCoverHeight() + "");
                data.setCoverMidThumbUrl(news.getCoverMidThumbUrl());
                data.setCoverMidThumbWidth(news.getCoverMidThumbWidth() + "");
                data.setCoverMidThumbHeight(news.getCoverMidThumbHeight() + "");
                data.setCoverThumbUrl(news.getCoverThumbUrl());
                data.setCoverThumbWidth(news.getCoverThumbWidth()+ "");
                data.setCoverThumbHeight(news.getCoverThumbHeight()+ "");


                //是否付费
                data.setIsMember(news.getIsMember());
                data.setMediaUrl(news.getMediaUrl());
                data.setMediaLength(news.getMediaLength() + "");
                data.setMediaExtSrc(news.getMediaExtSrc());
                data.setMediaExtId(news.getMediaExtId());
                data.setMediaExtUrl(news.getMediaExtUrl());


                data.setViewCount(news.getViewCount() + "");
                data.setPlayCount(news.getPlayCount() + "");
                data.setDownloadCount(news.getDownloadCount() + "");
                data.setSharedCount(news.getSharedCount() + "");
                data.setCommentCount(news.getCommentCount() + "");
                data.setLikeCount(news.getLikeCount() + "");
                data.setIsLiked(news.getIsLiked() + "");

                data.setIsRecommended(news.getIsRecommended() + "");
                data.setCreatedDate(news.getCreatedDate());

                data.setLastModifiedDate(news.getLastModifiedDate());
                data.setPublishDate(news.getPublishDate());
                //添加图片数量
                data.setImageNum(news.getImageNum() + "");
                //显示json打赏金额
                data.setTipAmount(news.getGiveMoney());
                data.setLiveStatus(news.getLiveStatus() + "");

                data.setWebpageSrcUrl(news.getWebpageSrcUrl());

                // The category object exists only when a title was stored: with a null title
                // nothing is set even if categoryId is non-zero, and with a title but no id, the
                // id becomes "0".
                int categoryId=news.getCategoryId();
                String categoryTitle=news.getCategoryTitle();
                if(categoryTitle!=null){
                    //Category管理
                    DataAnalysis.CategoryBean categoryBean=new DataAnalysis.CategoryBean();
                    categoryBean.setCategoryId(categoryId+"");
                    categoryBean.setTitle(categoryTitle);
                    data.setCategory(categoryBean);
                }


                //--------------------AuthorBean---------------

                DataAnalysis.UserBean user = new DataAnalysis.UserBean();

                // The flat author columns are regrouped into a UserBean, which is attached for
                // every non-null row even when every author field is null.
                user.setUserId(news.getUserId() + "");
                user.setUsername(news.getUsername());
                user.setUserTitles(news.getUserTitles());
                user.setNickname(news.getNickname());
                user.setAvatarUrl(news.getAvatarUrl());
                data.setUser(user);

                //订阅时判断是否付过钱
                String bought=news.getBought();
                //取得需要付得的钱价格
                String price=news.getPrice();
                // A CoveerBean is created and attached for every non-null row, so the result
                // carries one even when price is null.
                DataAnalysis.CoveerBean coveer=new DataAnalysis.CoveerBean();
                coveer.setPrice(price);
               data.setCoveer(coveer);
                data.setBought(bought);



            }


        return  data;
    }




}
