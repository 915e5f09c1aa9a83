/*
 * Handles taps in the RongIM conversation screen and sends them to the app's screens. A portrait
 * tap opens either MainActivity or a profile screen, depending on whether the tapped user matches
 * the "userId" stored in the "login" preferences. A tap on a rich-content message reads that
 * message's extra. A value starting with "http" opens a channel screen using the id after its last
 * "$". Any other value is treated as a story id and fetched by story_details, whose response goes
 * to enterDetails, which picks either details (story or web page screens) or choice (live
 * streaming screens). The mLogin field is loaded by the click callbacks and read later by
 * story_details and choice, so those calls depend on a click having loaded it first.
 */
package com.zenvatec.talent.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.channel.ChannelDetailsActivity;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.LiveShowActivity;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.ProtocolActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Each callback returns true once it has taken over the event, and false to leave the event to
 * RongIM's default behavior.
 */
public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener{
    private final String TAG="MyConversationBehavior";
    /**
     * Handle to the "login" preferences file, reloaded on each portrait or message click;
     * story_details and choice read userId, username and icon from it.
     */
    private SharedPreferences mLogin;
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // The RongIM user id is compared as a number below, so it has to parse as an int.
        String userId = userInfo.getUserId();
        mLogin = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        int userId1 = mLogin.getInt("userId", 0);
        // A missing stored id defaults to 0, and 0 never matches, so without a stored login every
        // tap takes the profile branch; a match opens MainActivity with extra "position" set to 4.
        if (Integer.parseInt(userId)==userId1&&userId1!=0){
            Intent intent=new Intent(context, MainActivity.class);
            intent.putExtra("position",4);
            context.startActivity(intent);
        }else {
            Uri portraitUri = userInfo.getPortraitUri();
            String name = userInfo.getName();
            Intent intent = new Intent(context, otherPersonActivity.class);
            // The profile screen receives a UserStory built from the RongIM user info; avatar and
            // name are set only when present, so missing fields keep UserStory's defaults.
            UserStory userStory = new UserStory();
            userStory.setUserId(userId);
            if (portraitUri != null) {
                // Only the path part of the portrait URI is stored as the avatar URL, so scheme,
                // host and query are dropped; a URI whose path is /a/b.jpg stores just /a/b.jpg.
                String avatarUrl = portraitUri.getPath();
                if (avatarUrl != null) {
                    userStory.setAvatarUrl(avatarUrl);
                }
            }

            if (name != null) {
                userStory.setUsername(name);
            }
            intent.putExtra("yourStories", userStory);
            context.startActivity(intent);
        }
        // Both branches start their own activity, so RongIM's own portrait handling is always
        // skipped.
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Long presses on portraits are left to RongIM.
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        boolean handled=false;
        MessageContent content = message.getContent();
        // Only rich-content messages are handled. For any other type handled stays false and RongIM
        // applies its default click handling.
        if (content instanceof RichContentMessage){
            handled=true;
            RichContentMessage rMsg=(RichContentMessage)content;
            // The rich message's own extra carries either a channel link or a numeric story id;
            // the Message-level extra is only logged.
            String storyId=(rMsg.getExtra());
            String extra = message.getExtra();
            Log.e("MyConnectionBehavoir", "storyId______"+storyId+"eatra"+extra);
            // Reloaded here because story_details, called below, builds its request URL from
            // mLogin.
            mLogin = context.getSharedPreferences("login", Context.MODE_PRIVATE);
            // A null or empty extra is still reported as handled, so the tap does nothing at all.
            if (storyId!=null&&!storyId.equals("")){
                    if (storyId.startsWith("http")){
                        // The channel id is the text after the last "$"; for "http...$57" the
                        // substring is "57" and catId becomes 57.
                        int i = storyId.lastIndexOf("$");
                        String id = storyId.substring(i + 1, storyId.length());
                        Log.e("tag", "id" + id);
                        Intent intent = new Intent(context, ChannelDetailsActivity.class);
                        intent.putExtra("showway",1);
                        intent.putExtra("catId",Integer.parseInt(id));
                        context.startActivity(intent);
                    }else {
                        // A non-http extra must be a decimal story id; the detail screen opens
                        // only after the fetch in story_details answers.
                        story_details(Integer.parseInt(storyId), context);
                    }
            }
        }

        return handled;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        // Links inside messages are left to RongIM's default handling.
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // Long presses on messages are left to RongIM.
        return false;
    }
    /**
     * Builds the request from NetData.API_STORY_Detail with the story id, 0 and the logged-in
     * userId (0 if absent), then issues a GET through the xUtils HTTP client. On success the JSON
     * is parsed into DataAnalysis. A numeric type below 0 shows a short toast saying the article
     * was deleted; any other result is passed to enterDetails.
     */
    public void story_details(int StoryId, final Context context){
        RequestParams params = new RequestParams(String.format(NetData.API_STORY_Detail,StoryId,0,mLogin.getInt("userId",0)));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("behavior",s);
                DataAnalysis dataOnly = DataAnalysis.objectFromData(s);
                String type = dataOnly.getType();
                // A null type skips the check and goes on to enterDetails; for example, type "-1"
                // shows the toast and type "5" proceeds.
                if (type!=null&&Integer.parseInt(type)<0){
                    Toast.makeText(context, "文章已删除", Toast.LENGTH_SHORT).show();
                }else{
                    enterDetails(dataOnly, context);
                }

            }

            // Failed, cancelled and finished requests trigger no navigation and no message.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 普通样式详情界面
     * @param context
     * @param dataAnalysis
     * @param mark 判断是电影室，还是普通图文
     */
    public void details(DataAnalysis dataAnalysis, int mark, Context context){
        // storyId and isLiked are parsed before either branch is chosen, so both must be numeric
        // strings for any screen to open.
        int storyId = Integer.parseInt(dataAnalysis.getStoryId());
        String webpageSrcUrl = dataAnalysis.getWebpageSrcUrl();
        String title = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        String mediaUrl = dataAnalysis.getMediaUrl();
        String mediaExtUrl = dataAnalysis.getMediaExtUrl();
        int isLiked = Integer.parseInt(dataAnalysis.getIsLiked());
        String type = dataAnalysis.getType();
        String mediaType = dataAnalysis.getMediaType();
        String coverMidThumbUrl = dataAnalysis.getCoverMidThumbUrl();
        DataAnalysis.UserBean user = dataAnalysis.getUser();
        String userId = user.getUserId();
        String userTitles = user.getUserTitles();
        // openAction, the web URL and connectivity together pick the screen in the condition
        // below.
        String openAction = dataAnalysis.getOpenAction();
        //webpageSrcUrl 不为空且 openAction 等于1时跳转webview，其余进入故事详情页
        if (webpageSrcUrl!=null && !webpageSrcUrl.equals("") && openAction!=null && openAction.equals("1") && MyApplication.isConnect() ){/*存在并且  等于1  */

            // Web branch: ProtocolActivity gets the URL, the story id under "roomId" and a
            // UserStory with the like, category, price and media fields. When
            // MyApplication.isConnect() is false, the native story screen opens even if the URL is
            // set.
            Intent intent=new Intent(context,ProtocolActivity.class);
            intent.putExtra("webUrl",webpageSrcUrl);
            intent.putExtra("roomId",storyId);
            UserStory story=new UserStory();
            story.setIsLiked(isLiked);
            story.setUserId(userId);
            story.setType(type);
            story.setTitle(title);
            if (userTitles!=null) {
                story.setUserTitles(userTitles);
            }
            DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
            if (coveer!=null){
                // The cover price is read as an int here, while enterDetails reads it as a long.
                story.setPrice(Integer.parseInt(coveer.getPrice()));
            }

            DataAnalysis.CategoryBean category = dataAnalysis.getCategory();
            if (category!=null) {
                String categoryId = category.getCategoryId();
                story.setCategoryId(categoryId);

            }
            story.setDescription(description);
            story.setMediaType(mediaType);
            story.setMediaUrl(mediaUrl);
            story.setMediaExtUrl(mediaExtUrl);
            story.setCoverMidThumbUrl(coverMidThumbUrl);
            intent.putExtra("story",story);
            context.startActivity(intent);
        }else {
            // Native branch: each nullable field is copied onto the UserStory only when present,
            // so absent fields keep UserStory's defaults in StoryDetailsActivity.
            Intent intent=new Intent(context,StoryDetailsActivity.class);
            UserStory story=new UserStory();
            story.setStoryId(storyId);
            story.setAvatarUrl(user.getAvatarUrl());
            String nickname = user.getNickname();
            if (nickname!=null)
                story.setUsername(nickname);
            story.setUserId(userId);
            if (userTitles!=null)
                story.setUserTitles(userTitles);
            String coverUrl = dataAnalysis.getCoverUrl();
            String coverThumbUrl = dataAnalysis.getCoverThumbUrl();
            if (title!=null)
                story.setTitle(title);
            if (description!=null)
                story.setDescription(description);
            if (coverUrl!=null) {//封面
                story.setCoverUrl(coverUrl);
                // Cover sizes are copied only together with their URL, and the same holds for the
                // thumbnail and the mid-size thumbnail below.
                story.setCoverHeight(dataAnalysis.getCoverHeight());
                story.setCoverUrlWidth(dataAnalysis.getCoverWidth());
            }
            if (coverThumbUrl!=null) {
                story.setCoverThumbUrl(coverThumbUrl);
                story.setCoverThumbHeight(dataAnalysis.getCoverThumbHeight());
                story.setCoverThumbWidth(dataAnalysis.getCoverThumbWidth());
            }
            if (coverMidThumbUrl!=null){//封面中图
                story.setCoverMidThumbUrl(coverMidThumbUrl);
                story.setCoverMidThumbHeight(dataAnalysis.getCoverMidThumbHeight());
                story.setCoverMidThumbWidth(dataAnalysis.getCoverMidThumbWidth());
            }
            if (mediaUrl!=null)//源视屏
                story.setMediaUrl(mediaUrl);
            if (mediaExtUrl!=null) {// 扩展链接
                story.setMediaExtUrl(mediaExtUrl);
            }
            if (dataAnalysis.getMediaExtId() != null) {//扩展媒体id
                String mediaExtSrc = dataAnalysis.getMediaExtSrc();
                story.setMediaExtSrc(mediaExtSrc);
                story.setMediaExtId(dataAnalysis.getMediaExtId());
            }
            String likeCount = dataAnalysis.getLikeCount();
            // likeCount is parsed with no null or empty check, unlike imageNum below.
            story.setLikeCount(Integer.parseInt(likeCount));
            story.setIsLiked(isLiked);//是否喜欢
            story.setType(type);  //后台的故事类型
            story.setMediaType(mediaType);//媒体类型
            DataAnalysis.CategoryBean category = dataAnalysis.getCategory();
            if (category!=null) {
                String categoryId = category.getCategoryId();
                String title1 = category.getTitle();
                story.setCategoryId(categoryId);
                story.setCategoryTitle(title1);
            }
            String createdDate = dataAnalysis.getCreatedDate();//创建时间
            if (createdDate!=null) {
                story.setCreateTime(createdDate);
            }
            DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
            if (coveer!=null) {
                if (coveer.getStartDatetime() != null)
                    story.setStartDateTime(coveer.getStartDatetime());
                if (coveer.getEndDatetime() != null)
                    story.setEndDateTime(coveer.getEndDatetime());
            }
            // mark 1 comes from enterDetails for type "26" with a positive price and adds price,
            // live status, stream URL and the Bought extra. mark 0 adds the image count and the
            // image list instead.
            if(mark==1){
                if (coveer!=null) {
                    String price = coveer.getPrice();
                    story.setPrice(Integer.parseInt(price));
                    story.setLiveStatu(dataAnalysis.getLiveStatus());//直播状态
                    story.setLiveurl(dataAnalysis.getStreamPlaybackUrl());//直播流
                }
                intent.putExtra("Bought",dataAnalysis.getBought());
            }else {//否则按图片处理
                String imageNum = dataAnalysis.getImageNum();
                // An empty or missing imageNum leaves the count unset, but the image list is
                // attached in either case.
                if (imageNum!=null&&!imageNum.equals(""))
                    story.setImageNum(Integer.parseInt(imageNum));
                story.setImagesBeen(dataAnalysis.getImages());
            }
            intent.putExtra("story",story);
            context.startActivity(intent);

        }
    }


    /**
     * 选择
     * @param dataAnalysis
     */
    private void choice(DataAnalysis dataAnalysis, Context context) {
        // Sends a type "26" story without a positive price to a live screen. The logged-in user is
        // first registered with LiveKit from the stored id, username and icon. A liveStatus of
        // "-1" opens LiveShowActivity at once with the playback URL already in the story data.
        // Otherwise the story owner's id decides between fetching push info for the user's own
        // stream and fetching a play URL for someone else's.
        final int storyId = Integer.parseInt(dataAnalysis.getStoryId());
        Log.d("MyConversationBehavior", "chat位置--="+storyId);
        final int mType=Integer.parseInt(dataAnalysis.getType());
        Log.d("MyConversationBehavior", "点击的是"+mType);
        String username = mLogin.getString("username", "");
        String icon = mLogin.getString("icon", "");
        int currentUserId = mLogin.getInt("userId", 0);
        LiveKit.setCurrentUser(new UserInfo(currentUserId+"",username, Uri.parse(icon)));
        final String liveStatus = dataAnalysis.getLiveStatus();
        DataAnalysis.UserBean user = dataAnalysis.getUser();
        String nickname = user.getNickname();
        final String userId = user.getUserId();
        String avatarUrl = user.getAvatarUrl();
        final String title = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        //获取封面
        final String coverUrl = dataAnalysis.getCoverMidThumbUrl();//获取中图封面
        // Falls back to the user id as the display name when the nickname is missing or empty.
        if (nickname== null || nickname.equals("")) {
            nickname = userId;
        }
        // No extra request is made in this case, since the stream URL comes from the story data
        // itself.
        if (liveStatus.equals("-1")){
            String streamLiveUrl = dataAnalysis.getStreamPlaybackUrl();
            Log.e(TAG, "streamLiveUrl"+streamLiveUrl);
            Intent intent = new Intent(context,LiveShowActivity.class);
            intent.putExtra("id",storyId+"");
            intent.putExtra("liveUrl",streamLiveUrl);
            intent.putExtra("nickname",nickname);
            intent.putExtra("path",avatarUrl);
            intent.putExtra("title",title);
            intent.putExtra("description",description);
            intent.putExtra("uid",userId);
            intent.putExtra("userCover",coverUrl);
            intent.putExtra("liveStatus",liveStatus);


            context.startActivity(intent);
        }else {
            int userId1 = mLogin.getInt("userId", 0);
            // Own story: the raw response body of API_LIVE_GET_StreamInfo is handed unparsed to
            // SWCameraStreamingActivity as "pub_url".
            if (Integer.parseInt(dataAnalysis.getUser().getUserId())==userId1){//看自己的推流页面
                final String path=String.format(NetData.API_LIVE_GET_StreamInfo, storyId);
                final RequestParams pushStream=new RequestParams(path);
                x.http().get(pushStream, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Intent intent = new Intent(context, SWCameraStreamingActivity.class);
                        intent.putExtra("pub_url",s);
                        intent.putExtra("id",""+storyId);
                        intent.putExtra("cover",dataAnalysis.getCoverMidThumbUrl());
                        intent.putExtra("title",dataAnalysis.getTitle());
                        intent.putExtra("description",dataAnalysis.getDescription());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // Errors are only logged, together with the request path.
                        Log.e("MyConversationBehavior", path+"error"+throwable.toString()+b);
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }else {//看别人的直播页面

                // Someone else's story: API_LIVE_GET_StreamPlayUrl is fetched for the story id,
                // and its JSON reply supplies the play URL.
                String url=String.format(NetData.API_LIVE_GET_StreamPlayUrl,storyId);
                RequestParams params=new RequestParams(url);
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            Log.e("MyConversationBehavior",s);
                            JSONObject jsonObject=new JSONObject(s);
                            // optString returns "" for a missing key, so the screen opens only
                            // when success is exactly the string "true"; streamLiveUrl is read
                            // from the same reply.
                            if (jsonObject.optString("success").equals("true")){
                                DataAnalysis.UserBean user1 = dataAnalysis.getUser();
                                String userId = user1.getUserId();
                                String avatarUrl = user1.getAvatarUrl();
                                String nickname = user1.getNickname();
                                String coverUrl = dataAnalysis.getCoverMidThumbUrl();
                                String title=dataAnalysis.getTitle();
                                String description = dataAnalysis.getDescription();
                                // Same nickname fallback as above, recomputed from dataAnalysis
                                // inside the callback.
                                if (nickname == null || nickname.equals("")){
                                    nickname=userId;
                                }
                                String streamLiveUrl=jsonObject.optString("streamLiveUrl");
                                Intent intent = new Intent(context, LiveShowActivity.class);
                                intent.putExtra("id",""+storyId);
                                intent.putExtra("liveUrl",streamLiveUrl);
                                intent.putExtra("nickname",nickname);
                                intent.putExtra("path",avatarUrl);
                                intent.putExtra("title",title);
                                intent.putExtra("description",description);
                                intent.putExtra("uid",userId);
                                intent.putExtra("userCover",coverUrl);
                                intent.putExtra("liveStatus",liveStatus);
                                context.startActivity(intent);

                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is logged and no screen opens.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Called with each fetched story. Type "26" with a cover price that parses as a positive long
     * goes to details with mark 1; type "26" with any other price goes to choice; every other type
     * goes to details with mark 0. For example, type "26" with price "30" gives details(…, 1),
     * while price "0", "" or no cover gives choice.
     */
    public void enterDetails(DataAnalysis dataAnalysis, Context context) {
        if ("26".equals(dataAnalysis.getType())){
            DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
            String price = "";
            if (coveer!=null)
                price=coveer.getPrice();
            // The null, "0" and "" checks come first, so Long.parseLong only ever sees a non-empty
            // string; a negative price also ends in choice.
            if (price!=null&&!price.equals("0")
                    &&!price.equals("")
                    && Long.parseLong(price)>0){/**电影室 **/
                details(dataAnalysis, 1, context);
            }else {
                choice(dataAnalysis, context);
            }

        }else {/**图文**/
           details(dataAnalysis, 0, context);
        }
    }
}
