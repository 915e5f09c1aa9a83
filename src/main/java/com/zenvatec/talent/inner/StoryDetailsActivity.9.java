package com.zenvatec.talent.inner;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.UserLike;
import com.zenvatec.talent.analysis.User_comment;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.PersonalActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Story details screen. It handles taps on comment rows, liking users, images, audio and sharing,
 * and keeps the comment input's draft in the local database.
 */
public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnTouchListener{


    private UserStory mStory;
    private int mStoryId;

    private List<DataAnalysis.ImagesBean> mImagesAll;
    private List<User_comment.CommentsBean> mCommentsBeenList;
    private List<UserLike.UsersBean> mLikeUserList;

    private ListView mCommentListView;
    private ImageView mShangMark;
    private ViewGroup mGroup;
    private int mUserId;

    //评论框设置
    private EditText mInputEdit;
    private ViewGroup mBtnBottom;
    private ViewGroup mEditLinear;
    private SharedPreferences mLogin;
    private int mMposition;
    private int mSelfheight;
    private boolean mState;

    private int mChildType;
    private MediaPlayer mPlayer;
    private String mShareDescription;
    private String mShareTitle;
    private String mShare_url;
    private UMShareListener mUmShareListener;
    private String shareCommentId;
    private int ancestorId = 0;
    private int mParentId = 0;
    private String antinickname = "";
    private ShareBoardlistener mShareBoardlistener;

    private InputBoxData mInputBoxData;
    private int lastPosition=-1;

    /**
     * Comment and like-user rows store their list position as the view tag, and that position
     * indexes mCommentsBeenList or mLikeUserList.
     */
    @Override
    public void onClick(View v) {
        // A missing login yields -1 here. The reward check below reads the same key with a default
        // of 0.
        int userId = mLogin.getInt("userId", -1);
        switch (v.getId()){
            case R.id.comment_user_give:
                //点击赏
                int position= (int) v.getTag();
                mMposition=position;
                // Rewards need a logged-in user; otherwise the login screen opens.
                if (mLogin.getBoolean("state",false)){
                    // A user cannot reward their own comment; a toast shows the rule instead.
                    if (mLogin.getInt("userId",0)==
                            Integer.parseInt(mCommentsBeenList.get(position).getUser().getUserId())){
                        Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.award_rules), Toast.LENGTH_SHORT).show();
                    }else {
                        int CommentID = Integer.parseInt(mCommentsBeenList.get(mMposition).getCommentId());
                        showRewardDialog(CommentID);
                        mShangMark.setVisibility(View.VISIBLE);
                    }
                }else {
                    Intent intent = new Intent(this,PersonalActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.frame_video:
                int videoposition = (int) v.getTag();
                String mediaUrl = mCommentsBeenList.get(videoposition).getMediaUrl();
                Intent videoActivity=new Intent(StoryDetailsActivity.this,PreviewActivity.class);
                videoActivity.putExtra("path",mediaUrl);
                startActivity(videoActivity);
                break;
            case R.id.comment_use_icon:
                int userPosition= (int) v.getTag();
                User_comment.CommentsBean.UserBean UseBean = mCommentsBeenList.get(userPosition).getUser();
                String userId2 = UseBean.getUserId();
                String avatarUrl = UseBean.getAvatarUrl();
                String NickName = UseBean.getNickname();
                // An empty or null nickname falls back to the user id, so the profile header
                // always has a name.
                NickName=NickName != null&&NickName.length()!=0 ? NickName:userId2;//当nickname不为空的时候，就显示nickname

                Log.d("StoryDetailsActivity","点击的用户为："+userId2);
                // A user id of "0" only shows a toast, and no profile screen opens for it.
                if (userId2.equals("0")){
                    Toast.makeText(this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                }else {
                    // Tapping your own avatar opens MainActivity on tab position 4 instead of
                    // another person's page.
                    if (Integer.parseInt(userId2)==userId){
                        Intent userIntent = new Intent(this,MainActivity.class);
                        userIntent.putExtra("position",4);
                        startActivity(userIntent);
                    }else {
                        Intent userIntent = new Intent(this,otherPersonActivity.class);
                        UserStory  user = new UserStory();
                        user.setUserId(userId2);
                        user.setAvatarUrl(avatarUrl);
                        user.setUsername(NickName);
                        userIntent.putExtra("yourStories",user);
                        startActivity(userIntent);
                    }
                }

                break;
            case R.id.comment_user_contentimage:
                int likeViewPosition= (int) v.getTag();
                List<User_comment.CommentsBean.ImagesBean> imagesBeen = mCommentsBeenList.get(likeViewPosition).getImages();
                ArrayList<String> urlList=new ArrayList<>();
                for (int i = 0; i < imagesBeen.size(); i++) {
                    String imageUrl = imagesBeen.get(i).getImageUrl();
                    urlList.add(imageUrl);
                }
                Log.d("StoryDetailsActivity",urlList.size()+"imagesize");
                Intent intentContent = new Intent(this, ImageActivity.class);
                intentContent.putStringArrayListExtra("list",urlList);
                startActivity(intentContent);


                break;
            case R.id.comment_user_comment:
                int contentposition = (int) v.getTag();
                User_comment.CommentsBean comment = mCommentsBeenList.get(contentposition);
                // A reply to a top-level comment uses that comment as both parent and ancestor,
                // and clears any earlier reply-to nickname.
                mParentId=Integer.parseInt(comment.getCommentId());
                ancestorId=mParentId;
                antinickname="";
                mInputEdit.setFocusable(true);
                mInputEdit.setEnabled(true);
                mInputEdit.requestFocus();


                User_comment.CommentsBean.UserBean copyUser = comment.getUser();
                // An empty nickname falls back to the user id in the reply hint.
                String username=copyUser.getNickname().equals("")?copyUser.getUserId():copyUser.getNickname();
                StringBuilder str=new StringBuilder();
                str.append(getResources().getString(R.string.replay)).append(username);
                mInputEdit.setHint(str);
                mMposition=contentposition;
                //得到第一个可显示控件的位置，
                int first = mCommentListView.getFirstVisiblePosition();
                Log.d("StoryDetailsActivity",first+"--->"+mMposition);
                //将该item显示在ListView的顶部
                mCommentListView.setSelection(mMposition + mCommentListView.getHeaderViewsCount());
                mInputBoxData.setCommentId(Integer.parseInt(comment.getCommentId()));
                // softManager stores the previous draft and resets the input bar; showSoft then
                // reopens it for this reply.
                softManager();
                // getChildAt takes an index among the visible children, not a data position, so
                // the first visible position is subtracted. For example, data index 5 with 1
                // header and first visible 2 gives child 4.
                if ((mMposition - first + mCommentListView.getHeaderViewsCount()) >= 0){
                    View childAt = mCommentListView.getChildAt(mMposition - first +mCommentListView.getHeaderViewsCount());
                    mSelfheight=childAt.getMeasuredHeight();
                    int top = childAt.getTop();
                    int bottom = childAt.getBottom();
                    Log.e("StoryDetailsActivity","top和bottom-->"+top+"-->"+bottom+mSelfheight);
                }
                showSoft();


                break;
            case R.id.click_more:
                Intent intent1 = new Intent(this, LikeUserActivity.class);
                intent1.putExtra("storyId",mStoryId);
                startActivity(intent1);
                break;
            case R.id.likeuser_icon:
                int likeViewPosition2= (int) v.getTag();
                UserLike.UsersBean usersBean = mLikeUserList.get(likeViewPosition2);
                String userId3 = usersBean.getUserId();
                String NickNameLike = usersBean.getNickname();
                String avatarUrl2 = usersBean.getAvatarUrl();
                NickNameLike=NickNameLike != null&&NickNameLike.length()!=0 ? NickNameLike:userId3;//当nickname不为空的时候，就显示nickname

                Log.d("StoryDetailsActivity","点击的用户为："+userId3);
                if (userId3.equals("0")){
                    Toast.makeText(this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                }else {
                    if (Integer.parseInt(userId3)==userId){
                        Intent userIntent = new Intent(this,MainActivity.class);
                        userIntent.putExtra("position",4);
                        startActivity(userIntent);
                    }else {
                        Intent userIntent = new Intent(this,otherPersonActivity.class);
                        UserStory  user = new UserStory();
                        user.setUserId(userId3);
                        user.setAvatarUrl(avatarUrl2);
                        user.setUsername(NickNameLike);
                        userIntent.putExtra("yourStories",user);
                        startActivity(userIntent);
                    }
                }
                break;
            case R.id.audio_storycomment:
                int audioposition=(int)v.getTag();
                // Tapping a different audio row releases the old player and prepares a new one
                // without starting it. Tapping the same row again toggles pause and play.
                if (audioposition!=lastPosition) {
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    String index = mCommentsBeenList.get(audioposition).getMediaUrl();
                    // An empty media URL leaves mPlayer null, so later taps on this row do
                    // nothing.
                    if (!index.equals("")) {
                        mPlayer = MediaPlayer.create(this, Uri.parse(index));

                    }


                } else {
                    //当媒体文件不为空的时候才能点击事件
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                        } else {
                            mPlayer.start();

                        }
                    }

                }
                // The position is remembered even when no player was created.
                lastPosition=audioposition;
                break;
            case R.id.cover_view:
                //进入直播间
                enterLive();
                break;
            case R.id.comment_user_share:
                mState = mLogin.getBoolean("state", false);
                // Sharing requires a logged-in user; otherwise the login screen opens.
                if (mState) {
                    int sharePosition = (int) v.getTag();
                    User_comment.CommentsBean commentsBean = mCommentsBeenList.get(sharePosition);
                    commentsBean.getImages();
                    commentsBean.getMediaUrl();
                    String title = commentsBean.getBody();
                    // A comment with no body is shared under the default comment title.
                    title = ((title == null || title.equals("")) ? getResources().getString(R.string.comment_details) : title);
                    String description = getResources().getString(R.string.share_tip2);
                    // The share link is filled with the story id, the comment id and the current
                    // user id, which is 0 when absent.
                    String share_url = String.format(NetData.share_comment_url, mStoryId + "", commentsBean.getCommentId(), mLogin.getInt("userId", 0));
                    Log.e("StoryDetailsActivity", title + "  " + share_url);
                    shareCommentId = commentsBean.getCommentId();

                    //平台设置
                    SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.SINA,
                            SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE
                    };
                    // The share values are kept in fields as well as passed to the share action.
                    mShareTitle = title;
                    mShareDescription = description;
                    mShare_url = share_url;
                    mChildType = 26;

                    UMImage image = new UMImage(this, R.mipmap.redwhale);
                    UMWeb web = new UMWeb(share_url);
                    web.setTitle(title);//标题
                    web.setDescription(description);//描述
                    web.setThumb(image);//缩略图
                    new ShareAction(this)
                            .setDisplayList(displaylist)
                            .addButton("umeng_share_qunzu", "umeng_share_qz", "sharegroup", "sharegroup")
                            .addButton("umeng_share_toset", "umeng_share_tset", "sharealbum", "sharealbum")
                            .addButton("umeng_share_more", "umeng_share_reone", "umeng_socialize_more", "umeng_socialize_more")
                            .setShareboardclickCallback(mShareBoardlistener)
                            .withMedia(web)
                            .setCallback(mUmShareListener)
                            .open();
                } else {
                    Intent intent = new Intent(this, PersonalActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.comment_like:
                int likePosition = (int) v.getTag();
                // Further taps are blocked until the request returns or fails, which prevents
                // duplicate like requests. Both callbacks restore clickability.
                v.setClickable(false);
                final User_comment.CommentsBean commentsBean1 = mCommentsBeenList.get(likePosition);
                final int commentId = Integer.parseInt(commentsBean1.getCommentId());
                // A final copy is needed because the response listeners capture the view.
                final View view=v;
                //请求是否喜欢
                String format = String.format(NetData.USER_LIKE_URL, mUserId);
                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                StringRequest request = new StringRequest(Request.Method.POST, format, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("StoryDetailsActivity", response);
                        view.setClickable(true);
                        try {
                            TextView likenum= (TextView) view.findViewById(R.id.comment_user_likenum);
                            ImageView likeClick= (ImageView) view.findViewById(R.id.comment_user_like);
                            int number = Integer.parseInt(commentsBean1.getLikeCount());
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            // "newLike" adds one and "like removed" subtracts one. Any other
                            // status leaves the count and icon unchanged. The new count is written
                            // back to the bean so the row shows the same value when it is rebound.
                            if (status.equals("newLike")) {
                                number=number+1;
                                likenum.setText(""+number);
                                commentsBean1.setLikeCount(""+number);
                                commentsBean1.setIsLiked("1");
                                likenum.setVisibility(View.VISIBLE);
                                likeClick.setImageResource(R.mipmap.like_redfill_union);
                            } else if (status.equals("like removed")) {
                                number=number-1;
                                likenum.setText(""+number);
                                commentsBean1.setLikeCount(""+number);
                                commentsBean1.setIsLiked("0");
                                likeClick.setImageResource(R.mipmap.like_grayx2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        view.setClickable(true);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> form = new HashMap<>();
                        form.put("CommentId", commentId + "");
                        // IsLike is always "1"; whether the like was added or removed is read from
                        // the response status.
                        form.put("IsLike", "1");
                        return form;
                    }
                };
                queue.add(request);

                break;
            case R.id.image_one:
                List<DataAnalysis.ImagesBean> images = mImagesAll;

                ArrayList<String> urlList1=new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    String imageUrl = images.get(i).getImageUrl();
                    urlList1.add(imageUrl);
                }
                Log.d("StoryDetailsActivity",urlList1.size()+"imagesize");
                Intent intentContent3 = new Intent(this, ImageActivity.class);
                intentContent3.putStringArrayListExtra("list",urlList1);
                startActivity(intentContent3);
                break;
            case R.id.push_image1:
                int imagePosition= (int) v.getTag();
                // A negative tag wraps once around the image count. For example, -1 with 5 images
                // gives 4.
                if (imagePosition<0){
                    imagePosition=imagePosition+mImagesAll.size();
                }
                List<DataAnalysis.ImagesBean> images1 = mImagesAll;

                ArrayList<String> urlList2=new ArrayList<>();
                for (int i = 0; i < images1.size(); i++) {
                    String imageUrl = images1.get(i).getImageUrl();
                    urlList2.add(imageUrl);
                }
                Log.d("StoryDetailsActivity",urlList2.size()+"imagesize");
                Intent intentContent1 = new Intent(this, ImageActivity.class);
                intentContent1.putStringArrayListExtra("list",urlList2);
                intentContent1.putExtra("position",imagePosition);
                startActivity(intentContent1);

                break;

        }

    }

    /**
     * Stores the unsent comment text as a draft, but only when a story is loaded, the edit bar is
     * showing and the text is not empty. There is one row per storyId and commentId (mParentId). A
     * new row is inserted when none exists; otherwise the row is updated only if the text changed.
     */
    public void saveDB(){
        if (mStory!=null&&mEditLinear.getVisibility()==View.VISIBLE&&!mInputEdit.getText().toString().equals("")) {

            int count = DataSupport.where("storyId=? and commentId=?", mStoryId + "", mParentId + "").count(InputBoxData.class);
            if (count == 0) {
                mInputBoxData.setTitle(mInputEdit.getText().toString());
                mInputBoxData.save();
                Log.e("StoryDetailsActivity", "save" + mInputBoxData.getTitle() + " commentId-->" + mInputBoxData.getCommentId() + "  storyId--->" + mInputBoxData.getStoryId());
            } else {
                String inputcontext = mInputEdit.getText().toString();
                List<InputBoxData> datas = DataSupport.where("storyId=? and commentId=?", mStoryId + "", mParentId + "").find(InputBoxData.class);
                if (!datas.get(0).getTitle().equals(inputcontext)) {
                    ContentValues contentValues = new ContentValues();
                    Log.e("StoryDetailsActivity", mInputEdit.getText().toString());
                    contentValues.put("title", inputcontext);
                    DataSupport.updateAll(InputBoxData.class, contentValues, "storyId=? and commentId=?", mStoryId + "", mParentId + "");
                }
            }
            // This caps the draft table. Once it holds 100 or more rows, rows older than the
            // current id minus 3 are removed. For example, with an id of 150, ids below 147 are
            // deleted.
            if (DataSupport.count(InputBoxData.class) >= 100) {
                int id = mInputBoxData.getId();
                DataSupport.deleteAll(InputBoxData.class, "id<?", (id - 3) + "");
            }
            Log.e("StoryDetailsActivity", "update" + mInputBoxData.getTitle() + "  commentId-->" + mInputBoxData.getCommentId() + "   storyId--->" + mInputBoxData.getStoryId());
            // A fresh draft object is prepared for the next input, carrying the user id (0 if
            // absent), type 2 and the current story.
            mInputBoxData = new InputBoxData();
            mInputBoxData.setUid(mLogin.getInt("userId", 0));
            mInputBoxData.setType(2);
            mInputBoxData.setStoryId(mStoryId);
        }
    }

    public void hideSoft(){
        // peekDecorView returns null before the window's view exists; in that case the keyboard is
        // left as it is.
        View coverView = getWindow().peekDecorView();
        if (coverView != null) {     //强制隐藏软键盘
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(coverView.getWindowToken(), 0);
        }
    }

    /**
     * Closes the comment input. It hides the keyboard, stores any pending draft, then swaps the
     * edit bar back to the bottom buttons and restores the default hint. If the window has no
     * decor view yet, none of this happens.
     */
    public void softManager() {
        View coverView = getWindow().peekDecorView();
        if (coverView != null) {     //强制隐藏软键盘
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(coverView.getWindowToken(), 0);
            // This must run while the edit bar is still visible, because saveDB only stores a
            // draft when mEditLinear is VISIBLE; hiding the bar first would drop the unsent text.
            saveDB();
            mInputEdit.clearFocus();
            mEditLinear.setVisibility(View.GONE);
            mBtnBottom.setVisibility(View.VISIBLE);
            if (mGroup.getVisibility()==View.GONE){
                mGroup.setVisibility(View.VISIBLE);
            }
            mInputEdit.setHint(getResources().getString(R.string.channel_detail_hint));
        }
    }

}
