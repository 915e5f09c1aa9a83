/*
 * Declares the Retrofit service calls for stories, comments, likes, categories and sets. Paths are
 * relative, so each is resolved against the base URL of the Retrofit instance that creates the
 * service, and they match suffixes of both API_PATH and API_EXT_PATH in NetData. Form methods
 * split arguments between the query string (@Query) and the body (@Field), while multipart methods
 * take a map of named RequestBody parts.
 */
package com.zenvatec.talent.modle;

import com.zenvatec.talent.analysis.CategoryManageAnalysis;
import com.zenvatec.talent.analysis.ChannelFirstAnalysis;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.MyStory;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RetrofitRequests {

    @FormUrlEncoded
    @POST("article/getStories.php")
    Call<List<DataAnalysis>> getStories(@Query("cat") int category, @Query("menu") int menu, @Query("comment") int comment,
                                        @Query("page") int page, @Query("pagesize") int pagesize, @Field("userId") String userId, @Field("token") String token);


    /**
     * With encoded = false, Retrofit URL-encodes each field value, and the int arguments are sent
     * as their decimal text.
     */
    @FormUrlEncoded
    @POST("users/{userId}/liked")
    Call<ResponseBody> zang(@Path("userId") int userId, @Query("currentUser") int currentUser,
                            @Field(value = "StoryId", encoded = false) int StoryId, @Field(value = "IsLike", encoded = false) int IsLike);

    /**
     * Each map key becomes a part name with its RequestBody as content, while storyId fills the
     * {storyId} segment of the path.
     */
    @Multipart
    @POST("stories/{storyId}/comments")
    Call<ResponseBody> uploadFile(
            @Path("storyId") int storyId,
            @PartMap Map<String, RequestBody> params
    );

    /**
     * The same part map pattern as uploadFile, but posted to stories with no id in the path.
     */
    @Multipart
    @POST("stories")
    Call<ResponseBody> uploadStory(
            @PartMap Map<String, RequestBody> params
    );

    /**
     * {users} is filled from the users argument, and currentUser and page become query parameters.
     */
    @GET("users/{users}/stories")
    Call<MyStory> contributors(@Path("users") int users, @Query("currentUser") int currentUser, @Query("page") int page);

    //新闻(帖子)删除
    @GET("stories/{story}/remove")
    Call<ResponseBody> deleteStory(@Path("story") int story, @Query("currentUser") int currentUser);

    @Multipart
    @POST("stories")
    Call<ResponseBody> deleteStory(
            @QueryMap Map<String, String> params
    );

    //获取升级Url
    @Multipart
    @POST("article/version.php")
    Call<ResponseBody> getDownLoadUrl(
            @PartMap Map<String, RequestBody> params
    );

    //星耀版get king token
    @Multipart
    @POST("article/version.php")
    Call<ResponseBody> getKingToken(
            @PartMap Map<String, RequestBody> params
    );

    /**
     * Sends only userId and mode; getChannelMode2 posts to the same path and adds page, pagesize
     * and parentId.
     */
    @FormUrlEncoded
    @POST("article/categories.php")
    Call<CategoryManageAnalysis> getChannel(@Field("userId") String userId, @Field("mode") String mode);


    //home page channel
    @FormUrlEncoded
    @POST("article/categories.php")
    Call<ChannelFirstAnalysis> getChannelMode2(@Query("page") int page, @Query("pagesize") int pageSize, @Field("userId") String userId,
                                               @Field("mode") String mode, @Field("parentId") String parentId);

    //合集用的
    @Multipart
    @POST("article/saveShareInfo.php")
    Call<ResponseBody> saveShare(
            @PartMap Map<String, RequestBody> params
    );

    //获取合集中的帖子
    @Multipart
    @POST("article/albumGetStories.php")
    Call<ResponseBody> saveSet(
            @PartMap Map<String, RequestBody> params
    );

    //set 修改合集标题和隐私
    @Multipart
    @POST("article/albumSetPrivacy.php")
    Call<ResponseBody> setPrivacy(
            @PartMap Map<String, RequestBody> params
    );

    //set 获取我的合集
    @Multipart
    @POST("user/getAlbums.php")
    Call<ResponseBody> getMySet(
            @PartMap Map<String, RequestBody> params
    );

    //set 从合集中删除某个帖子
    @Multipart
    @POST("article/albumDelStory.php")
    Call<ResponseBody> removeStory(
            @PartMap Map<String, RequestBody> params
    );

    //set 把帖子加入合集
    @Multipart
    @POST("article/albumAddStory.php")
    Call<ResponseBody> storyToSet(
            @PartMap Map<String, RequestBody> params
    );

    //set 拖动合集中的帖子
    @Multipart
    @POST("article/albumMoveStory.php")
    Call<ResponseBody> dragSort(
            @PartMap Map<String, RequestBody> params
    );


}
