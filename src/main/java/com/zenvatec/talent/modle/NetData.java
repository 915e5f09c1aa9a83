/*
 * Groups the app's shared constants: numeric codes for menus, media, notification activities,
 * content types and search modes, a runtime permission list with its request codes, and the server
 * URL strings. URL_BASE is read once from the system property talent.server when the interface is
 * initialized, falling back to a fixed host, so setting the property later changes nothing.
 * API_PATH, API_EXT_PATH and API_H5_PATH extend it, and most endpoints extend one of those three.
 * Many endpoints are String.format templates whose %d and %s slots must be filled in order of
 * appearance, and %d throws IllegalFormatConversionException for non-integral arguments.
 */
package com.zenvatec.talent.modle;

import android.Manifest;

import java.io.File;

public interface NetData {

    /**
     * MENU_ID_MYchat is the negative of MENU_ID_CHAT, so the two stay distinct ids while sharing
     * the magnitude 4.
     */
    int MENU_ID_FORUM = 0;
    int MENU_ID_SHOW = 1;
    int MENU_ID_ACTIVITY = 2;
    int MENU_ID_VIDEO = 3;
    int MENU_ID_CHAT = 4;//聊天
    int MENU_ID_LIVE = 5;
    int MENU_ID_MYchat = -4;

    // 文章类别
    int COMMENT = 1;
    int NO_COMMENT = 0;

    /**
     * Media types run from 1 to 5 with no 0, so an int that was never assigned (default 0) matches
     * none of them.
     */
    int MediaType_Text = 1;
    int MediaType_imgText = 2;
    int MediaType_Audio = 3;
    int MediaType_Video = 4;
    int MediaType_web = 5;

    /**
     * Activity codes run contiguously from 1 to 18 with no gaps or repeats.
     */
    int ACTIVITYTYPE_LIKE = 1;//用戶贊了我的喜好
    int ACTIVITYTYPE_FOLLOW = 2;//有新用户订阅了我的频道
    int ACTIVITYTYPE_COMMENT = 3;//用戶评论了我的帖子
    int ACTIVITYTYPE_SHARE = 4;//有人转发了我的帖子
    int ACTIVITYTYPE_REPORT = 5;//你的帖子被举报成功
    int ACTIVITYTYPE_REQUESTJOIN = 6;//用户请求加入聊天组
    int ACTIVITYTYPE_RESULTOFREQUEST = 7;//您的聊天组加入请求已被接受
    int ACTIVITYTYPE_DEPCOMMENT = 8;//有一条新的评论
    int ACTIVITYTYPE_LIKECOMMENT = 9;
    int ACTIVITYTYPE_PAYSTORY = 10;
    int ACTIVITYTYPE_PAYCOMMENT = 11;
    int ACTIVITYTYPE_PAYChannel = 12;
    int ACTIVITYTYPE_PAYOWNER = 13;
    int ACTIVITYTYPE_PURCHASESTORY = 14;
    int ACTIVITYTYPE_PURCHASECHANNEL = 15;
    int ACTIVITYTYPE_PURCHASEOWNER = 16;
    int ACTIVITYTYPE_deleteStory = 17;//用戶删除了您的帖子
    int ACTIVITYTYPE_deleteComment = 18;

    int TYPE_STORY = 20;//帖子类型
    int TYPE_CHATROOM = 25;
    int TYPE_LIVE = 26;
    int TYPE_GROUPCHAT = 27;
    /**
     * TYPE_GROUPCHAT_UN is the negative of TYPE_GROUPCHAT, so Math.abs of it gives back 27.
     */
    int TYPE_GROUPCHAT_UN = -27;
    int TYPE_REPORT = 6;//举报类型
    int TYPE_ALBUM = 28;//合集类型

    //set share
    int shareAlbum = 7;
    /**
     * TYPE_SET and TYPE_ALBUM share the value 28, so a check against either matches both, and a
     * switch cannot list both as separate case labels because that would be a duplicate-label
     * compile error.
     */
    int TYPE_SET = 28;//set type

    //搜索
    int SEARCH_ALL = 0;
    /**
     * SEARCH_ALL through SEARCH_CHAT use 0 to 4, the same numbering as the mode list noted beside
     * API_STORY_Search.
     */
    int SEARCH_STORY = 1;
    int SEARCH_CHANNEL = 2;
    int SEARCH_USER = 3;
    int SEARCH_CHAT = 4;

    /**
     * 权限申请
     */
    String[] permArray = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
    };

    /**
     * start permission code
     */
    int QUEST_CODE_ALL = 415;//all permission
    /**
     * Each request code is distinct, so a permission result callback can tell from the code alone
     * which request it answers; permArray holds entries only for location, SMS, camera and phone.
     */
    int QUEST_CODE_LOCTION = 115;//location
    int QUEST_CODE_SEND_SMS = 215;//send sms
    int QUEST_CODE_CAMERA = 315;//camera
    int QUEST_CODE_CALL_PHONE = 515;//call phone
    int QUEST_CODE_RECORD_SOUND = 615;//record sound
    int QUEST_CODE_WRITE_EXTERNAL_STORAGE = 715;//write external storage

    //BASE
    public static final String URL_BASE = System.getProperty("talent.server", "http://v167.server.example");
    //auth
    public static final String API_PATH = URL_BASE + File.separator + "api";

    /**
     * API_PATH, API_EXT_PATH and API_H5_PATH differ only in the last segment, joined with
     * File.separator, which is "/" on Android, e.g. the fallback base plus "/apiext".
     */
    public static final String API_EXT_PATH = URL_BASE + File.separator + "apiext";
    //h5
    public static final String API_H5_PATH = URL_BASE + File.separator + "h5";

    //video
    String LETV_VIDEO = "http://yuntv.letv.com/bcloud.html?uu=YOUR_LETV_UU&vu=%s&auto_play=1";
    /**
     * The %s slot sits directly before a literal "==", so the video id is inserted just ahead of
     * those two characters.
     */
    String YOUKU_VIDEO = "http://player.youku.com/embed/%s==";
    /**
     * Ends with an empty sign= parameter and has no placeholder, so a value has to be appended by
     * concatenation rather than formatted in.
     */
    String sendToPrivate = "http://msg.umeng.com/api/send?sign=";

    // 文章入口
    public static final String ARTICAL_PATH = API_EXT_PATH + File.separator + "article/getStories.php?menu=%d&cat=%d&comment=%d&page=%d&pagesize=%d&userId=%d";

    // 用户注册与登录

    public static final String USER_REGIST_PATH = API_PATH + File.separator + "users"
            + File.separator + "signupphone";
    /**
     * The register and sign-in paths have no placeholders and are used as built.
     */
    public static final String SIGNIN_PATH = API_PATH + File.separator + "users"
            + File.separator + "signinphone";
    //取得赞过的人
    public static final String LIKEUSER_URL = API_EXT_PATH + File.separator + "article/storyLikeUsers.php?storyId=%d&page=%d&pagesize=20";

    /**
     * Worked example: String.format(COMMENT_URL, 15, 42) gives API_PATH +
     * "/stories/15/comments?currentUser=42&page=1&pageSize=20"; page and page size are fixed in
     * the string.
     */
    public static final String COMMENT_URL = API_PATH + File.separator + "stories"
            + File.separator + "%d/comments?currentUser=%d&page=1&pageSize=20";
    /**
     * The first %d fills the user in the path and the second the currentUser query, the same shape
     * as the zang call in RetrofitRequests.
     */
    public static final String ZANG_URL = API_PATH + File.separator + "users"
            + File.separator + "%d/liked?currentUser=%d";
    /**
     * Resolves to the same stories/{id}/comments path as PUSH_COMMENT_IMAGE.
     */
    public static final String UPDATE_COMMMENT_URL = API_PATH + File.separator + "stories"
            + File.separator + "%d/comments";

    /**
     * Three %d in order: user id in the path, currentUser, then page, matching the contributors
     * call in RetrofitRequests.
     */
    public static final String USER_STORY_URL = API_PATH + File.separator + "users"
            + File.separator + "%d/stories?currentUser=%d&page=%d";

    public static final String USER_LIKE_URL = API_PATH + File.separator + "comments"
            + File.separator + "%d/liked";

    public static final String PUSH_COMMENT_IMAGE = API_PATH + File.separator + "stories"
            + File.separator + "%d/comments";

    /**
     * Cover and avatar uploads differ only in the last segment after the user id.
     */
    public static final String PUBLISH_PERSONAL_COVER = API_PATH + File.separator + "users"
            + File.separator + "%d/cover";

    public static final String PUBLISH_PERSONAL_ICON = API_PATH + File.separator + "users"
            + File.separator + "%d/avatar";

    public static final String USER_INFO_URL = API_PATH + File.separator + "users"
            + File.separator + "%d";

    /**
     * No placeholder; the same stories path that RetrofitRequests.uploadStory posts to.
     */
    public static final String PUBLISH_URL = API_PATH + File.separator + "stories";

    /**
     * Two %d in order: userId, then myUserId.
     */
    public static final String NIKENAME_PATH = API_EXT_PATH + File.separator + "user/setNickname.php?userId=%d&myUserId=%d";


    /**
     * Same path and currentUser query as the GET deleteStory in RetrofitRequests.
     */
    public static final String DELETE_STORY = API_PATH + File.separator + "stories"
            + File.separator + "%d/remove?currentUser=%d";

    public static final String DELETE_COMMENT = API_PATH + File.separator + "comments"
            + File.separator + "%d/remove";


    /**
     * Joined with a literal slash instead of File.separator; four %d in order: userId, mode, page,
     * pagesize.
     */
    public static final String NOTIFICATIONS = API_EXT_PATH + "/user/getNotifications.php?userId=%d&mode=%d&page=%d&pagesize=%d";

    public static final String UPDATE_NOTIFICATIONS = API_PATH + File.separator + "users"
            + File.separator + "%d/activitiesUpdate";
    //轮播走马灯
    public static final String LoopScrollView = API_EXT_PATH + File.separator + "article/getFeatureStory.php?cat=%d";

    //获取登录状态的分类
    public static final String API_CATEGORIES = API_EXT_PATH + File.separator + "article/categories.php";

    //获取登录状态的分类-有分页的
    public static final String API_CATEGORIES2 = API_EXT_PATH + File.separator + "article/categories.php?page=%d&pagesize=%d";

    public static final String API_SCORE = API_H5_PATH + File.separator + "mall/index.php";

    public static final String API_SOCIAL_LOGIN = API_PATH + "/socials/login";


    //share
    String SHARE_URL = API_H5_PATH + "/client/story.php?id=";
    /**
     * Two %s then one %d: %s accepts any object, so storyId and commentId may be numbers or
     * strings, while userId must be integral.
     */
    String share_comment_url = API_H5_PATH + "/client/comment.php?storyId=%s&commentId=%s&userId=%d";
    /**
     * chat
     */
    String API_GET_IM_TOKEN = API_EXT_PATH + "/im/userGetToken.php";
    /**
     * These chat group endpoints carry no placeholders, so any parameters must travel outside the
     * URL string.
     */
    String API_ChatGroup_Create = API_EXT_PATH + "/im/groupCreate.php";
    String API_ChatGroup_RequestJoin = API_EXT_PATH + "/im/groupRequestJoin.php";
    String API_ChatGroup_ProcessJoinRequest = API_EXT_PATH + "/im/groupProcessJoinRequest.php";
    String API_ChatGroup_Quit = API_EXT_PATH + "/im/groupQuit.php";

    String API_USERS_FOLLOW = API_PATH + "/users/%d/follows";
    String API_USERS_UNFOLLOW = API_PATH + "/users/%d/unfollows";

    /**
     * The query key is StoryId with a capital S in both live stream templates.
     */
    String API_LIVE_GET_StreamInfo = API_EXT_PATH + "/live/getStream.php?StoryId=%d";
    String API_LIVE_GET_StreamPlayUrl = API_EXT_PATH + "/live/getStreamPlayUrl.php?StoryId=%d";


    String API_Version = API_EXT_PATH + "/article/version.php";
    String API_STORY_Search = API_EXT_PATH + "/article/search.php";//mode (默认 0; ALL = 0; 文章 = 1; 频道 = 2; 用户 = 3; 群聊 = 4)
    String API_Chat_Log = API_EXT_PATH + "/im/logSentChatMessage.php";

    /**
     * The second %d fills currentUser.
     */
    String API_USERS_FRIENDMUTUAL = API_PATH + "/users/%d/friendsmutual?currentUser=%d";       //取得好友列表
    /**
     * Same endpoint as API_USERS_FRIENDMUTUAL but with page 1 and pageSize 1, so at most one
     * record is requested.
     */
    String API_USERS_FRIENDRequestDeal = API_PATH + "/users/%d/friendsmutual?currentUser=%d&page=1&pageSize=1";       //取得好友列表


    String API_USER_getInterestChoices = API_EXT_PATH + "/user/getInterestChoices.php";
    String API_ChatGroup_Members = API_EXT_PATH + "/im/groupMembers.php";
    String API_Chatroom_LogJoin = API_EXT_PATH + "/im/chatroomLogEnter.php";
    String API_Chatroom_LogExit = API_EXT_PATH + "/im/chatroomLogExit.php";
    String API_ChatGroup_LogEnter = API_EXT_PATH + "/im/groupLogEnter.php";
    String API_ChatGroup_LogExit = API_EXT_PATH + "/im/groupLogExit.php";
    /**
     *  邀请好友
     */
    String API_USER_SetInviteCode = API_EXT_PATH + "/user/setInviteCode.php";
    String API_USER_SaveInviterInfo = API_EXT_PATH + "/user/saveInviterInfo.php";
    String API_USER_GetInviteeUsers = API_EXT_PATH + "/user/getInvitees.php";
    /**
     * The invite code is inserted through %s, so it may contain letters.
     */
    String URL_BASE_Invite_User = API_H5_PATH + "/invite/index.php?inviteCode=%s";

    //升级友盟推送的token
    String API_UPLOAD_DEVICETOKEN = API_EXT_PATH + "/user/saveDeviceToken.php";

    String API_USER_GetDeviceToken = API_EXT_PATH + "/user/getDeviceToken.php";


    //逗币
    public static final String API_USER_GETCHARGE = API_EXT_PATH + "/money/pay.php";
    //打赏
    String API_STORY_Tips = API_EXT_PATH + "/article/giveTips.php";
    //分类新增
    String API_Category_add = API_EXT_PATH + "/article/addCategory.php";
    //用户设置兴趣分类
    String API_USER_SET_INTERESTS = API_EXT_PATH + "/user/setInterests.php?userId=%d";
    //获取交易记录
    String API_User_GetTransactions = API_EXT_PATH + "/user/getTransactions.php";
    //获取帖子详情
    String API_STORY_Detail = API_EXT_PATH + "/article/getStoryDetail.php?storyId=%d&commentNum=%d&userId=%d";
    //获取当前登录页背景图片
    String API_LOGIN_BACKGROUND_IMG = API_EXT_PATH + "/user/getLoginBGImage.php?v=%s";
    /**
     * Four %d in order: user id, currentUser, page, pageSize.
     */
    String API_USERS_FOLLOWER = API_PATH + "/users/%d/followers?currentUser=%d&page=%d&pageSize=%d";//取得粉丝

    //礼物
    String API_Gift_getGifts = API_EXT_PATH + "/article/getGifts.php?page=%d&pagesize=%d";
    String API_WEB_PROTOCOL = API_H5_PATH + "/eula/index.html";

    //修改密码
    String API_USERS_CHANGE_PASSWORD = API_PATH + "/users/%s/pass";

    //发送短信
    String API_SendSMS = API_H5_PATH + "/server/SendTemplateSMS.php";
    //订阅分类
    String API_Category_subscribe = API_EXT_PATH + "/article/subscribeCategory.php";



    //获取分类的详情
    String API_Category_getDetail = API_EXT_PATH + "/article/getCategoryDetail.php";

    /**
     * Category cover and logo endpoints take the category id through %d and differ only in the
     * final segment.
     */
    String API_Category_setCover = API_PATH + "/categories/%d/cover";

    String API_Category_setLogo = API_PATH + "/categories/%d/logo";
    String API_STORY_Buy = API_EXT_PATH + "/article/buyStory.php";
    /**
     * A %d for the category id followed by a %s for the invite code.
     */
    String API_CHANNEL_INVITED = API_H5_PATH + "/invite/category.php?id=%d&inviteCode=%s";

    /**
    *     订阅用户
    */
    String API_User_subscribe = API_EXT_PATH + "/user/subscribeUser.php";

    /**
        * 购买列表
        */
    String API_USER_getPurchases = API_EXT_PATH + "/user/getPurchases.php";

    String API_USER_getChatGroups = API_EXT_PATH + "/user/getChatGroups.php";

    //填写个人信息
    String API_USER_setUserInfo = API_EXT_PATH+ "/user/setUserInfo.php";

    /**
     * Same relative path that RetrofitRequests.saveSet posts to.
     */
    String API_Album_GetStories=API_EXT_PATH+ "/article/albumGetStories.php";

    /**
     * Same relative path that RetrofitRequests.storyToSet posts to.
     */
    String API_Album_AddStory = API_EXT_PATH+"/article/albumAddStory.php";
}
