/*
 * Shows one story received as the "story" intent extra, together with its liked-user strip, its
 * comment thread and the actions on them: liking, sharing, tipping, reporting, replying and
 * deleting. onCreate reads login state from the "login" preferences and then runs initView,
 * intData, setData and setListener, in that order, because each step uses what the earlier ones
 * set up. Comments arrive from the server and are split into root comments (mComments and
 * mCommentsBeenList) and nested replies (mDepComments). The reply fields mParentId, ancestorId and
 * antinickname are set by the click handlers and read by commentclick when it posts. Unsent text
 * is kept as LitePal InputBoxData rows keyed by story, comment and user, and a Handler drives the
 * video seek bar and pauses playback.
 */
package com.zenvatec.talent.inner;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ComentUserAdapter;
import com.zenvatec.talent.adapters.LikeUserAdapter;
import com.zenvatec.talent.analysis.UserLike;
import com.zenvatec.talent.analysis.User_comment;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.modle.LruBitmapCacheHelper;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.MoneyActivity;
import com.zenvatec.talent.personal.PersonalActivity;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StoryDtailsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView mCommentListView;
    private ImageView mAdd;
    private EditText mInputEdit;
    private SharedPreferences mLogin;
    /**
     * Cached id of the logged-in user, 0 when the preference is missing. Most handlers read it
     * again from mLogin before use, so a login made in another screen is picked up.
     */
    private int mUserId;
    private List<UserLike.UsersBean> mLikeUserList; //点赞的用户集合
    private List<User_comment.CommentsBean> mCommentsBeenList; //列表中显示的评论
    private List<User_comment.CommentsBean> mDepComments;//带根的子评论
    private List<User_comment.CommentsBean> mComments;//去掉带根的子评论
    private RecyclerView.Adapter mLikeAdapter;//喜欢的用户集合
    private BaseAdapter mCommmentUserAdapter;
    private RecyclerView mUserLikeView; // 展示喜欢的用户头像
    private TextView mLike_num; // 点赞数
    private TextView mTag;
    private TextView mHot,mNew;
    private TextView mHotText,mNewText;
    /**
     * Cached "state" login flag. The click handlers refresh it from mLogin instead of trusting the
     * value read in onCreate.
     */
    private boolean mState;
    private ImageView mIconView;
    private TextView mUserName;
    private NetworkImageView mContentImage;
    private ImageView mLike;
    private ImageView mMMe;
    private TextView mContentTitle;
    private VideoView mVideoView;
    private ImageView mVideoPlay;
    private ViewGroup mGroup;
    private ViewGroup mEditLinear;
    private ViewGroup mBtnBottom;
    private RelativeLayout mContentRv;
    private RelativeLayout mSeeberRv;
    private ImageView mRotate;
    private ImageView mPlay_audio;
    private ImageView mPlayStateView;
    private TextView mPlaytime;
    private TextView mFulltime;
    /**
     * Index in mCommentsBeenList of the comment being replied to, without the list header offset.
     * The keyboard layout listener adds getHeaderViewsCount() back when it scrolls that row above
     * the input bar.
     */
    private int mMposition;
    private UserStory mStory;
    private int mStoryId;
    /**
     * Target of the reply being typed: the comment id sent as ParentId and used as the draft key.
     * 0 means a comment on the story itself.
     */
    private int mParentId=0;
    /**
     * Passed only to CommentWithImgActivity. Nothing in this class assigns it after this
     * initializer.
     */
    private int parentId=0;
    private TextView mPushit;
    private int mPlayState=0;
    private String mMediaUrl;
    private StringRequest mStringRequest;
    private StringRequest mCommentRequest;
    private RequestQueue mRequestQueue;
    private TextView mContentDescription;
    private TextView mContentTime;
    private String mCover;
    private ImageView mMore;
    private AlertDialog mDialog;
    private TextView mBalance;
    private UMShareListener mUmShareListener;
    private TextView mFoot;
    private MediaPlayer mAudio;
    /**
     * Audio player stage: 0 when the story has no audio, 1 once setData has given mAudio a data
     * source, 2 once the play button has prepared it. Prepare runs only on the 1 to 2 step.
     */
    private int mPrepare;
    /**
     * Video position in ms saved by message 33 when the activity pauses. onResume seeks back to
     * it, and the start paths use it as the first progress value when it is above 0.
     */
    private int currentPosition=0;
    private LinearLayout mAudio_linear;
    /**
     * Full comment list from the last load, replies included. The nested-list handlers filter it
     * by ancestor id to rebuild the reply list of one root comment.
     */
    List<User_comment.CommentsBean> all=new ArrayList<>();
    private WebView mWebplay;
    ImageLoader mImageLoader;
    private FrameLayout mFrame;
    /**
     * Main-thread handler with three message codes: 222 hides the seek overlay, 111 refreshes the
     * time labels and seek bar, and 33 stops playback when the activity pauses.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Posted with a delay by the touch and play handlers to hide the controls again.
                case 222:
                    mSeeberRv.setVisibility(View.INVISIBLE);
                    break;
                // arg1 is the video duration and arg2 the current position, both in ms, as read
                // from the VideoView when the message was built.
                case 111:
                    int allTime=msg.arg1;
                    int currentTime=msg.arg2;
                    SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
                    SimpleDateFormat format=new SimpleDateFormat("mm:ss");
                    // The formatters run in UTC so that a Date built from a millisecond count
                    // prints as a plain duration, with no local time-zone offset added.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String all;
                    String current;
                    // The hours part is shown only for videos an hour or longer. For example,
                    // 3,723,000 ms gives 3723 s, 62 min and 1 h, so it prints "01:02:03". 125,000
                    // ms gives 0 hours, so it prints "02:05".
                    if(((allTime/1000)/60/60)>0){
                         all=sdf.format(new Date(allTime));
                         current=sdf.format(new Date(currentTime));
                    }else {
                         all=format.format(new Date(allTime));
                         current=format.format(new Date(currentTime));
                    }
                    mPlaytime.setText(current);
                    mFulltime.setText("/"+all);
                    mSeekBar.setMax(allTime);
                    // Setting the progress also calls the seek bar listener with fromUser false.
                    // That listener reposts a 111 message on its own.
                    mSeekBar.setProgress(currentTime);
                    Message message=Message.obtain();
                    message.what=111;
                    message.arg1=mVideoView.getDuration();
                    message.arg2=mVideoView.getCurrentPosition();
                    // A new tick is queued only while the video plays. After a pause or completion
                    // the refresh stops until a start path posts 111 again.
                    if(mVideoView.isPlaying()){
                        handler.sendMessageDelayed(message,1000);
                    }
                    break;
                // Sent from onPause after the draft is saved. The embedded web player is reloaded
                // so its page stops playing, and the VideoView records its position before pausing
                // so onResume can restore it.
                case 33:
                    if(mWebplay.getVisibility()==View.VISIBLE){
                        Log.d("onPause","webview");
                        mWebplay.reload();
                    }
                    if(mVideoView.canPause()){
                        currentPosition=mVideoView.getCurrentPosition();
                        mVideoView.seekTo(currentPosition);
                        mVideoPlay.setVisibility(View.VISIBLE);
                        mVideoPlay.setImageResource(R.mipmap.player_play3x);
                        mVideoView.pause();
                    }
                    break;
            }
        }
    };
    private SeekBar mSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_dtails);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        // The activity needs this extra. The log call right after it dereferences mStory, and
        // every later step reads fields from it.
        mStory = (UserStory) getIntent().getSerializableExtra("story");
        Log.d("tagf",mStory.toString());

        // The "login" preferences hold "state", "userId", "icon", "Balance" and "commentRefresh",
        // all read or written in this class.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        mState = mLogin.getBoolean("state", false);
        mUserId = mLogin.getInt("userId", 0);

        mStoryId = mStory.getStoryId();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WindowManager wm = this.getWindowManager();
         // Screen width and height drive the cover scaling in setData and the swipe thresholds in
         // dispatchTouchEvent.
         mWmwidth=wm.getDefaultDisplay().getWidth();
         mWmheight=wm.getDefaultDisplay().getHeight();

        // initView needs mLogin and mStoryId for the draft template. intData and setData need the
        // views and adapters that the earlier calls create.
        initView();
        intData();
        setData();
        setListener();
    }

    /**
     * Registers the share result toasts, the keyboard layout watcher, the click and long-click
     * handlers of the comment list, and the video, seek bar and touch listeners.
     */
    private void setListener() {
        // Setting even a null listener marks the footer clickable, so taps on the empty-thread
        // footer are handled by the footer view itself.
        mFoot.setOnClickListener(null);
        mUmShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(StoryDtailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(StoryDtailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(StoryDtailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
        // Runs on every layout pass. It measures how much of the root view the keyboard covers,
        // then scrolls the comment being replied to so that it ends just above the input bar.
        mInputEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int statusBarHeight = r.top;
                Log.e("tag", statusBarHeight + "--->");
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // Root height minus the bottom of the visible frame is the covered height. For
                // example, a root of 1920 with a visible bottom of 1200 gives 720 while the
                // keyboard is open, and 0 when the visible bottom is 1920.
                int heightDifference = screenHeight - (r.bottom);

                Log.d("Keyboard Size", "Size: " + heightDifference + "-->" + r.top + "-->" + r.bottom);

                // The code scrolls in three cases: the covered height changed to a non-zero value,
                // showSoft raised "another" while the keyboard is up, or the input bar height
                // changed from its last non-zero measure, such as when the text wraps.
                if (heightDifference > 0 && (heightDifference != mOldHeight) ||
                        another && heightDifference > 0 ||
                        mEditHeight != (mEditLinear.getBottom() - mEditLinear.getTop()) && (mEditHeight > 0)) {
                    another = false;
                    int top = mEditLinear.getTop();
                    int bottom = mEditLinear.getBottom();
                     mEditHeight = bottom - top;
                    Log.d("tag", "-->" + top + "-->" + bottom + "--->" + mEditHeight);

                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getHeight();
                    // The y position of the input bar top. For example, a 1920 root, a 120 input
                    // bar and a 720 keyboard give 1080. Subtracting mSelfheight, say 200, puts the
                    // row top at 880, so its bottom meets the bar.
                    final int pxheight = screenHeight - mEditHeight-heightDifference;
                    Log.d("tag",mMposition+"height"+heightDifference+"mSelfheight"+mSelfheight+"--->"+pxheight+"-->");
                    // Posted so that the selection applies after the current layout finishes. The
                    // edit box then takes focus back from the list.
                    mCommentListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mCommentListView.requestFocusFromTouch();
                            mCommentListView.setSelectionFromTop(mMposition+mCommentListView.getHeaderViewsCount(),pxheight-mSelfheight);
                            mInputEdit.requestFocus();
                        }
                    });

                } else if (heightDifference == 0 && heightDifference != mOldHeight) {
                    mGroup.setVisibility(View.VISIBLE);
                }
                // Kept so the next pass can tell whether the keyboard height changed.
                mOldHeight = heightDifference;
            }
        });

        // Tapping a root comment row starts a reply to it. The header offset is removed first so
        // the index matches mCommentsBeenList.
        mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mMposition = i-mCommentListView.getHeaderViewsCount();
                mState = mLogin.getBoolean("state", false);
                if (mState) {
                    mUserId = mLogin.getInt("userId", 0);
                    User_comment.CommentsBean commentsBean = mCommentsBeenList.get(mMposition);
                    // For a root comment the parent and the ancestor are the same id. antinickname
                    // is cleared, so the posted body carries no "@name:" prefix.
                    mParentId = Integer.parseInt(commentsBean.getCommentId());
                    ancestorId = mParentId;
                    antinickname = "";
                    mInputEdit.setFocusable(true);
                    // The hint names the user by nickname, or by user id when the nickname is
                    // empty.
                    String s=commentsBean.getUser()
                            .getNickname().equals("")
                            ?commentsBean.getUser()
                            .getUserId()
                            :commentsBean.getUser()
                            .getNickname();
                    mInputEdit.setHint("回复:"+s);
                    mInputEdit.setEnabled(true);
                    mInputEdit.requestFocus();
                    // The draft key now points at this comment, so showSoft restores any text
                    // saved earlier for this reply.
                    mInputBoxData.setCommentId(mParentId);
                    showSoft();
                    mCommentListView.setSelection(mMposition + mCommentListView.getHeaderViewsCount());
                    mLocy = view.getTop();
                    Log.d("tag", "locy" + mLocy);
                    final int lheight = view.getLayoutParams().height;
                    final int bottom = view.getBottom();
                    // The row height is stored for the layout listener, which subtracts it so that
                    // the whole row stays visible above the keyboard.
                    mSelfheight = view.getMeasuredHeight();
                    Log.e("tag",mLocy+"--->"+bottom+"--->"+mSelfheight+"layout"+lheight);
                } else {
                    Toast.makeText(StoryDtailsActivity.this, "评论请先登录哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A long press deletes a root comment after confirmation. It is allowed for the author of
        // the comment and for the owner of the story.
        mCommentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final int currentPos = i-mCommentListView.getHeaderViewsCount();
                mState = mLogin.getBoolean("state", false);
                if (mState) {
                    mUserId = mLogin.getInt("userId", 0);
                    final User_comment.CommentsBean commentsBean = mCommentsBeenList.get(currentPos);
                    int userId = Integer.parseInt(commentsBean.getUser().getUserId());
                    int storyuser = Integer.parseInt(mStory.getUserId());
                    // User ids arrive as strings and are parsed, so the comparison is numeric.
                    if (mUserId == userId||storyuser==mUserId) {
                        new AlertDialog.Builder(StoryDtailsActivity.this).setMessage("是否删除该评论").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                final int commentId = Integer.parseInt(commentsBean.getCommentId());
                                RequestParams params = new RequestParams(String.format(NetData.DELETE_COMMENT, commentId));
                                params.addParameter("currentUser", mUserId + "");
                               // The story id is written as "commentRefresh" before the request
                               // goes out, so the mark is set whether or not the delete succeeds.
                               mLogin.edit().putString("commentRefresh",""+mStory.getStoryId()).apply();
                                x.http().post(params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Log.d("tag", result);
                                        // The bean is removed from mComments on any result. The
                                        // visible row is removed by the index captured at press
                                        // time, and only when a result string came back.
                                        mComments.remove(commentsBean);
                                        if(result!=null) {
                                            mCommentsBeenList.remove(currentPos);
                                            mCommmentUserAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {

                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }

                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create().show();
                    }else{
                        Toast.makeText(StoryDtailsActivity.this, "您只能删除自己发布的评论",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StoryDtailsActivity.this, "请先登录~",Toast.LENGTH_SHORT).show();
                }
            // Returning true consumes the long press, so the item click listener does not also
            // start a reply.
            return true;
            }
        });
        // Play and pause toggle inside the seek overlay. The overlay icon and the large centre
        // play icon are kept in step.
        mPlayStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mVideoView.isPlaying()){
                    mVideoView.pause();
                    mPlayStateView.setImageResource(R.mipmap.playvideo);
                    mVideoPlay.setImageResource(R.mipmap.player_play3x);
                    mVideoPlay.setVisibility(View.VISIBLE);

                }else {
                    // Pending ticks are cleared before the new one is posted, so only one 111
                    // chain runs while playing.
                    handler.removeMessages(111);
                    mVideoView.start();
                    Message msg=Message.obtain();
                    msg.what=111;
                    msg.arg1=mVideoView.getDuration();
                    // After a resume the saved position gives the first label its value, because
                    // getCurrentPosition may still be behind right after start.
                    if(currentPosition>0){
                        msg.arg2=currentPosition;
                    }else
                    msg.arg2=mVideoView.getCurrentPosition();
                    handler.sendMessageDelayed(msg,1000);
                    mPlayStateView.setImageResource(R.mipmap.pause);
                    mVideoPlay.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Once the video is loaded, seeking to 900 ms shows a preview frame and the loading
        // spinner is hidden. A 111 message fills in the duration label even before playback
        // starts.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mVideoPlay.setVisibility(View.VISIBLE);
                mVideoView.seekTo(900);
                mRotate.setVisibility(View.GONE);
                Message msg=Message.obtain();
                msg.what=111;
                msg.arg1=mVideoView.getDuration();
                msg.arg2=mVideoView.getCurrentPosition();
                handler.sendMessageDelayed(msg,1000);
            }
        });
        // On completion the controls are reset and the video seeks to 500 ms, so a frame stays
        // visible for the next play.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayStateView.setImageResource(R.mipmap.playvideo);
                mVideoPlay.setVisibility(View.VISIBLE);
                mVideoPlay.setImageResource(R.mipmap.player_play3x);
                mSeekBar.setProgress(0);
                mVideoView.seekTo(500);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Toast.makeText(StoryDtailsActivity.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
                // Returning false lets VideoView go on with its default error handling after the
                // toast.
                return false;
            }
        });
        // fromUser separates drags, which seek the video, from the programmatic setProgress calls
        // made by message 111. Both kinds restart the one-second refresh timer.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                handler.removeMessages(111);
                if(b){
                    mVideoView.seekTo(i);
                }
                Message msg=Message.obtain();
                msg.what=111;
                msg.arg1=mVideoView.getDuration();
                msg.arg2=mVideoView.getCurrentPosition();
                handler.sendMessageDelayed(msg,1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // A touch on the video shows the overlay and queues its hide 3 s later. Returning false
        // leaves the event to the view's other handlers.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    mSeeberRv.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(222,3000);
                }
                return false;
            }
        });

    }

    /**
     * Creates the image loader on the shared Volley queue, the report reasons, the lists and their
     * adapters, and then starts the comment and liked-user requests.
     */
    private void intData() {
        RequestQueue queue = requestQueue();
        mImageLoader = new ImageLoader(queue,new LruBitmapCacheHelper());

        // The report dialog shows these reasons, and reportComplaints receives the chosen index
        // plus one as its reason code.
        mReason = new String[]{"色情内容","垃圾信息","广告内容","敏感信息","侵权内容"};
        mStatus = new boolean[]{false,false,false,false};
        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mLikeUserList = new ArrayList<>();
        mCommentsBeenList = new ArrayList<>();
        mDepComments = new ArrayList<>();
        // The adapters keep these list objects, so later loads must change them in place with
        // clear and addAll. Assigning new lists would leave the adapters showing the old ones.
        mLikeAdapter = new LikeUserAdapter(this, mLikeUserList,this);
        // The comment adapter receives the activity as a listener and mDepComments for the nested
        // reply lists. Taps inside rows come back through onClick, onItemClick and
        // onItemLongClick.
        mCommmentUserAdapter = new ComentUserAdapter(this, mCommentsBeenList,this,this,this,mDepComments);
        String user_path = String.format(NetData.LIKEUSER_URL, mStoryId);
        RequestParams params = new RequestParams(user_path);

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("likeuser", result);
                // The response gives the like count as a string, shown as is, and the list of
                // users who liked the story.
                UserLike userLike = UserLike.objectFromData(result);
                String size = userLike.getSize();
                List<UserLike.UsersBean> users = userLike.getUsers();
                mLike_num.setText(size);
                mLikeUserList.addAll(users);
                int liked=0;
                int userId;
                // Scans for the logged-in user. The -1 default means a logged-out user never
                // matches. The result sets the heart icon and mStory.isLiked, which the like
                // button toggles from.
                for(int i=0;i<mLikeUserList.size();i++){
                    userId = Integer.parseInt(mLikeUserList.get(i).getUserId());
                    int myUserId = mLogin.getInt("userId", -1);
                    if(userId==myUserId){
                        liked=1;
                        break;
                    }
                }
                if(liked==0){
                    mLike.setImageResource(R.mipmap.like_white);
                    mStory.setIsLiked(0);
                }else {
                    mLike.setImageResource(R.mipmap.like_red);
                    mStory.setIsLiked(1);
                }
                mLikeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
                // Both requests run at the same time. Their Cancelable handles are kept so that
                // onDestroy can cancel them.
                commentload();
          mCancelable=  x.http().get(params, callback);

    }
    /**
     * Fetches the comments of the story, formatting the story id and its owner id into the URL. It
     * runs on start, after a comment is posted, and when CommentWithImgActivity returns.
     */
    public void commentload(){
        int userId = Integer.parseInt(mStory.getUserId());
        String comment_path = String.format(NetData.COMMENT_URL, mStoryId, userId);
        Log.d("comments", comment_path);
        RequestParams paramscomment = new RequestParams(comment_path);
        Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("comment", result);
                List<User_comment.CommentsBean> comments = User_comment.objectFromData(result).getComments();
                // mComments is replaced by each response, and all keeps a full copy before the
                // nested replies are filtered out of it.
                mComments=comments;
                all.clear();
                all.addAll(mComments);
                // With no comments the footer prompt shows and the list divider is removed. The
                // display list is left as it was.
                if(mComments.size()==0){
                    mFoot.setVisibility(View.VISIBLE);
                    mCommentListView.setDivider(null);
                }else {
                    mFoot.setVisibility(View.GONE);
                    mDepComments.clear();
                    // A non-zero ancestor id marks a nested reply. For example, comment 12 with
                    // ancestor 0 stays a root, while comment 15 with ancestor 12 moves to
                    // mDepComments and the adapter draws it under 12.
                    for (int i = 0; i < mComments.size(); i++) {
                        User_comment.CommentsBean commentsBean = mComments.get(i);
                        int anId = Integer.parseInt(commentsBean.getAncestorId());
                        if (anId != 0) {
                            mDepComments.add(commentsBean);
                        }
                    }
                    // removeAll drops the same objects just collected, so mComments holds only
                    // roots and keeps the server order, which the "new" tab restores.
                    mComments.removeAll(mDepComments);
                    mCommentsBeenList.clear();
                    mCommentsBeenList.addAll(mComments);
                    mCommmentUserAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
        mCancelable1=x.http().get(paramscomment, commonCallback);

    }
    /**
     * Looks up the views and builds the list header and footer. The header holds most of the story
     * media, so every list position is shifted by its count.
     */
    private void initView() {
        mCommentListView = findViewById(R.id.lv_details_comments);
        mAdd = findViewById(R.id.details_comments_add);
        mInputEdit = findViewById(R.id.details_comments_input);
        mGroup = findViewById(R.id.ll_details_bar);
        mEditLinear = findViewById(R.id.ll_bottom);
        View head = LayoutInflater.from(this).inflate(R.layout.detailshead, null);
        mFoot=new TextView(this);
        mFoot.setText("快来抢占沙发啦~~~");
        mFoot.setGravity(Gravity.CENTER);
        mFoot.setPadding(0,40,0,40);
        mFoot.setVisibility(View.GONE);
        // The header and footer are added here, before setData calls setAdapter.
        mCommentListView.addHeaderView(head);
        mCommentListView.addFooterView(mFoot);
        mAudio_linear = head.findViewById(R.id.audio_storydetails);
        mPlay_audio = head.findViewById(R.id.play_audiodetails);
          mUserLikeView = head.findViewById(R.id.rv_details_icon);
          mLike_num = head.findViewById(R.id.iv_details_likenum);
          mUserName = head.findViewById(R.id.tv_details_name);
          mTag= head.findViewById(R.id.tv_details_tag);
        mIconView = head.findViewById(R.id.iv_detials_icon);
        mContentImage = head.findViewById(R.id.iv_content_image);
        mHot= head.findViewById(R.id.hot_right);
        mNew= head.findViewById(R.id.new_left);
        mHotText= head.findViewById(R.id.tv_details_hot);
        mNewText= head.findViewById(R.id.tv_details_new);
        mContentTitle = head.findViewById(R.id.tv_details_title);
        mContentDescription = head.findViewById(R.id.tv_details_description);

        mContentTime = head.findViewById(R.id.tv_details_time);
        mVideoView = head.findViewById(R.id.surface_details_play);
        mVideoPlay = head.findViewById(R.id.iv_details_play);
        // The like, push, report and bottom bar views are in the activity layout, not in the
        // header.
        mLike= findViewById(R.id.iv_details_like);
        mMMe= head.findViewById(R.id.details_me);
        mContentRv= head.findViewById(R.id.linear_content);
        mWebplay= head.findViewById(R.id.details_web_play);
        mPlayStateView= head.findViewById(R.id.iv_seekbar_play);
        mSeekBar= head.findViewById(R.id.sb_seekbar);
        mRotate= head.findViewById(R.id.video_unprepare);
        mPlaytime= head.findViewById(R.id.tv_seekbar_time);
        mFulltime= head.findViewById(R.id.tv_seekbar_fulltime);
        mSeeberRv= head.findViewById(R.id.rv_seekbar);
        mFrame= findViewById(R.id.video_frame);

          mPushit = findViewById(R.id.btn_details_push);
          mMore= findViewById(R.id.report);
        mBtnBottom= findViewById(R.id.btn_bottom);
        ImageView giveView= findViewById(R.id.give_details);
        giveView.setOnClickListener(this);

        // Template for the draft row: type 2, this story and the current user. The comment id is
        // set once a reply target is chosen.
        mInputBoxData = new InputBoxData();
        mInputBoxData.setUid(mLogin.getInt("userId", 0));
        mInputBoxData.setType(2);
        mInputBoxData.setStoryId(mStoryId);
    }

    /**
     * Opens the input bar for the current mParentId. It loads any draft saved for that story,
     * comment and user, swaps the bottom bars and forces the keyboard open.
     */
    public void showSoft(){
        // The LitePal query binds its "?" slots in order. For example, story 57, comment 301 and
        // user 9 count the rows with storyId=57, commentId=301 and uid=9. When several rows match,
        // the first found is used.
        int dbCount= DataSupport.where("storyId=? and commentId=? and uid=?", mStoryId+"" ,mParentId+"",mLogin.getInt("userId", 0)+"")
                .count(InputBoxData.class);
        Log.e("tag:","  storyId"+mStoryId +"     commentId"+mParentId +"     uid:"+mLogin.getInt("userId", 0));
        Log.e("tag:","dbCount"+dbCount);
        if (dbCount > 0) {
            List<InputBoxData> inputBoxDatas = DataSupport.where("storyId=? and commentId=? and uid=?", mStoryId+"", mParentId+"", mLogin.getInt("userId", 0)+"")
                    .find(InputBoxData.class);
            InputBoxData inputData = inputBoxDatas.get(0);
            mInputEdit.setText(inputData.getTitle());

        } else {
            mInputEdit.setText("");
        }
        mBtnBottom.setVisibility(View.GONE);
        mInputEdit.requestFocus();
        mEditLinear.setVisibility(View.VISIBLE);
        mGroup.setVisibility(View.GONE);
        InputMethodManager imm=( InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputEdit, InputMethodManager.SHOW_FORCED);
        // Tells the layout listener to scroll once even if the keyboard height has not changed,
        // such as when switching reply targets with the keyboard open.
        another=true;
    }
    /**
     * Binds the story to the header: avatar, badge, title and description, media player, cover
     * image and author name.
     */
    private void setData() {
          mUserLikeView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
          mUserLikeView.setAdapter(mLikeAdapter);
          mCommentListView.setAdapter(mCommmentUserAdapter);

        if(!TextUtils.isEmpty(mStory.getAvatarUrl())){
            Picasso.with(this).load(mStory.getAvatarUrl()).into(mIconView);
        }else {
            mIconView.setImageResource(R.mipmap.redwhale);
        }
        // A non-zero local drawable id on the story replaces the downloaded avatar.
        if(mStory.getAvater()!=0){
            mIconView.setImageResource(mStory.getAvater());
        }
        String userTitles = mStory.getUserTitles();
        if(!TextUtils.isEmpty(userTitles)){
            mTag.setVisibility(View.VISIBLE);
            mTag.setText(userTitles);
        }
        // A missing type defaults to 8, so the story takes the event branch below. A missing media
        // type becomes -1.
        int type=8;
        int mediaType=-1;
        if(!TextUtils.isEmpty(mStory.getType())){
                 type =Integer.parseInt(mStory.getType());
            }
        if(!TextUtils.isEmpty(mStory.getMediaType())){
            mediaType=Integer.parseInt(mStory.getMediaType());
        }

        String coverUrl=mStory.getCoverUrl();
        int height=0,width=0;
        if(!TextUtils.isEmpty(mStory.getCoverHeight()))
          height = Integer.parseInt(mStory.getCoverHeight());
        if(!TextUtils.isEmpty(mStory.getCoverUrlWidth())){
             width = Integer.parseInt(mStory.getCoverUrlWidth());}

        // Cover fallback order: full cover, then the mid-size thumbnail with its own size, then
        // the small thumbnail, which keeps the size read earlier.
        if(TextUtils.isEmpty(coverUrl)){
            if(!TextUtils.isEmpty(mStory.getCoverMidThumbUrl())){
                coverUrl=mStory.getCoverMidThumbUrl();
                if(!TextUtils.isEmpty(mStory.getCoverMidThumbHeight()))
                height = Integer.parseInt(mStory.getCoverMidThumbHeight());
                if(!TextUtils.isEmpty(mStory.getCoverMidThumbWidth()))
                width = Integer.parseInt(mStory.getCoverMidThumbWidth());
            }else {
                coverUrl=mStory.getCoverThumbUrl();
            }
        }
        // width / mWmwidth is an integer division. A 2160 wide cover on a 1080 screen gives d =
        // 2.0, and a height of 1600 becomes 800. A 1600 wide cover gives d = 1.0, so the height
        // stays the same while the width drops to 1080.
        if (width > mWmwidth) {
            double d = width / mWmwidth;
            height =(int) (height / d);
            width = mWmwidth;
        }
        Log.d("tag","height"+mWmheight+"width"+mWmwidth+"-->"+height+":"+width);
        mMediaUrl = mStory.getMediaUrl();

        mMediaExtUrl = mStory.getMediaExtUrl();
        mMediaExtId = mStory.getMediaExtId();
        String title = mStory.getTitle();
        String description = mStory.getDescription();
        Log.d("tag","标题为："+title+"简介："+description+"type:"+type+"mediaType"+mediaType);
        // Types 8 to 11 show the title and description in separate views, plus a time line. When
        // both dates are empty, a long-term text is shown instead.
        if(type>=8&&type<=11){
            if(!TextUtils.isEmpty(title)){
                mContentTitle.setText(title);
            }else {
                mContentTitle.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(description)){
                mContentDescription.setText(description);
            }else {
                mContentDescription.setVisibility(View.GONE);
            }
            String startDateTime = mStory.getStartDateTime();
            String endDateTime = mStory.getEndDateTime();
            mContentTime.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(startDateTime)&&TextUtils.isEmpty(endDateTime)){
                mContentTime.setText("活动时间:长期(具体见详情)");

            }else {
                mContentTime.setText("活动时间:"+startDateTime+"-"+endDateTime);
            }
        }else {
            Log.e("tag",title+description);
            if(!TextUtils.isEmpty(title)){
                if(!TextUtils.isEmpty(description)){
                    mContentTitle.setText(title+description);
                }else {
                    mContentTitle.setText(title);
                    mContentDescription.setVisibility(View.GONE);
                }
            }else {
                mContentTitle.setVisibility(View.GONE);
            }
        }

        // Audio stories get a MediaPlayer with only a data source. It is prepared the first time
        // play is tapped. If setDataSource throws, the error is logged and mPrepare stays 1.
        if (mediaType==NetData.MediaType_Audio){
            mAudio_linear.setVisibility(View.VISIBLE);
            mAudio = new MediaPlayer();
            mPrepare=1;
            try {
                mAudio.setDataSource(mMediaUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            }else {
            mAudio_linear.setVisibility(View.GONE);
        }
    // Video stories play a direct URL in the VideoView. Without one, an external embed page is
    // built from mMediaExtId and opened in the WebView with JavaScript enabled, with the page
    // chosen by getMediaExtSrc.
    if (mediaType==NetData.MediaType_Video){
        Log.d("tag",mediaType+mMediaUrl);
        if(!TextUtils.isEmpty(mMediaUrl)){
            mContentRv.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(mMediaUrl);
            mRotate.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(mMediaExtUrl)){
            Log.d("play","mMediaExtUrl"+mMediaExtUrl);
            mWebplay.getSettings().setJavaScriptEnabled(true);
            String playerUrl;
            if(mStory.getMediaExtSrc().equals("youku")){
                 playerUrl = String.format("http://player.youku.com/embed/%s==", mMediaExtId);
                Log.e("tag","youku"+playerUrl);
            }else{
                 playerUrl = String.format("http://yuntv.letv.com/bcloud.html?uu=YOUR_LETV_UU&vu=%s&auto_play=1", mMediaExtId);
                Log.e("tag","letv"+playerUrl);
            }
            mWebplay.loadUrl(playerUrl);
            // Loading each requested URL inside the same WebView keeps the embedded player's
            // navigation in the header instead of opening another app.
            mWebplay.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            mWebplay.setWebChromeClient(new WebChorme());
            mWebplay.setVisibility(View.VISIBLE);
        }
    }
        // The cover is shown for image-and-text stories and for types 8 to 11. mCover keeps the
        // URL for sharing and for the full-screen viewer.
        if(mediaType==NetData.MediaType_imgText||type>=8&&type<=11){
            if(!TextUtils.isEmpty(coverUrl)){
                mContentImage.setMaxWidth(mWmwidth);
                mContentImage.setVisibility(View.VISIBLE);
                mCover =  coverUrl;
                mContentImage.setImageUrl(coverUrl,mImageLoader);
            }else {
                mContentImage.setVisibility(View.GONE);
            }
        // A non-zero local drawable id replaces the network cover.
        if(mStory.getMidcover()!=0){
            mContentImage.setImageResource(mStory.getMidcover());
        }
        }
        String username = mStory.getUsername();
        if (!TextUtils.isEmpty(username)) {
            mUserName.setText(username);
        } else {
            mUserName.setText(mStory.getUserId());
        }
    }
    private String antinickname ="";
    private String mMediaExtUrl;
    private String mMediaExtId;
    private int mSelfheight;
    /**
     * Blocks repeated taps on the send button. It is cleared on tap and set again when the request
     * finishes or is refused.
     */
    private Boolean mClickState=true;
    private boolean[] mStatus;
    private String[] mReason;
    private InputMethodManager mIm;
    private int mLocy;
    private InputBoxData mInputBoxData;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tag = (int) parent.getTag();
        Log.e("tag",tag+"-->"+position);
        int commentId = Integer.parseInt(mCommentsBeenList.get(tag).getCommentId());
        // The reply list is rebuilt from all in server order, keeping the replies whose ancestor
        // is the tapped root. position is only correct if the nested adapter shows the same order.
        final List<User_comment.CommentsBean> second = new ArrayList<>();
        second.clear();
        for (int i=0;i<all.size();i++){
            User_comment.CommentsBean commentsBean=all.get(i);
            int anId = Integer.parseInt(commentsBean.getAncestorId());
            if(anId!=0){
                if(anId==commentId){
                    second.add(commentsBean);
                    Log.e("tag",""+second.size());
                }
            }
        }
        User_comment.CommentsBean commentsBean = second.get(position);
        String body = commentsBean.getBody();
         // The hint shows "@" with the nickname, or with the user id when the nickname is empty.
         antinickname = commentsBean.getUser().getNickname();
        String userId = commentsBean.getUser().getUserId();
        if(antinickname.length()==0){
            antinickname =userId+"";
        }
        mInputEdit.setHint("@"+ antinickname);
        // When the reply belongs to the current user, antinickname becomes their own id.
        // commentclick then posts the body without the "@" prefix.
        if (userId.equals(mLogin.getInt("userId", 0)+"")){
            antinickname =userId+"";
        }
         // The clicked reply becomes the parent and the root row the ancestor, so the new comment
         // joins the same thread.
         mParentId = Integer.parseInt(commentsBean.getCommentId());
         ancestorId = commentId;
        mInputBoxData.setCommentId(mParentId);
        Log.e("tag","二级评论的数量"+second.size()+"body"+body
                +"我的commentId"+commentsBean.getCommentId()+"此时点击的comment id parentId" +
                ""+commentsBean.getParentId()+"一级评论的id ancestorId"+ ancestorId);

        mInputEdit.setFocusable(true);
        mInputEdit.setEnabled(true);
        mInputEdit.requestFocus();
        showSoft();
        mMposition = tag;
        int visiblePosition = mCommentListView.getFirstVisiblePosition();
        mCommentListView.setSelection(mCommentListView.getHeaderViewsCount()+tag);
        int measuredHeight = 0;
        int bottom = 0, top = 0;
        int bottom2=0;
           ListView lv= (ListView) parent;
        // getChildAt counts from the first visible row. For example, a root at index 3, one header
        // and a first visible position of 2 give child 2.
        if (mMposition- visiblePosition+mCommentListView.getHeaderViewsCount() >= 0) {
            View childAt = mCommentListView.getChildAt( mMposition- visiblePosition+mCommentListView.getHeaderViewsCount());
            measuredHeight = childAt.getMeasuredHeight();
             bottom=childAt.getBottom();
             top=childAt.getTop();
            int []loc=new int[2];
            childAt.getLocationInWindow(loc);
          // Window y of the bottom of the root row.
          bottom2 = loc[1]+measuredHeight;
            Log.d("tag",loc[1]+"--->"+"top"+top+"bottom"+bottom);
        }
        int visiblesecond = lv.getFirstVisiblePosition();
        int secondbottom=0;
        // The same is done for the tapped reply inside the nested list, giving the window y of its
        // bottom.
        if(position-visiblesecond>=0){
            View childAt = lv.getChildAt(position - visiblesecond);
            int secondheight = childAt.getMeasuredHeight();
            int []loc=new int[2];
            childAt.getLocationInWindow(loc);
           secondbottom = loc[1]+secondheight;
            Log.d("tag","点击的点"+position+"-->"+secondheight+"--->"+loc[1]+"--->"+secondbottom);
        }
        // Distance from the top of the root row to the bottom of the tapped reply. For example, a
        // row height of 600, a row bottom at 1500 and a reply bottom at 1300 give 400, so the
        // layout listener stops the scroll at that reply.
        mSelfheight=measuredHeight-bottom2+secondbottom;
        Log.d("tag","top和bottom-->"+mSelfheight+"bottom"+bottom+"secon"+secondbottom+"top"+top);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
        mState = mLogin.getBoolean("state", false);
        if(mState){
        mUserId = mLogin.getInt("userId", 0);
        int tag = (int) parent.getTag();
        int commentId = Integer.parseInt(mCommentsBeenList.get(tag).getCommentId());
            final List<User_comment.CommentsBean> second = new ArrayList<>();
        for (int i=0;i<all.size();i++){
            User_comment.CommentsBean commentsBean=all.get(i);
            int anId = Integer.parseInt(commentsBean.getAncestorId());
            if(anId!=0){
                if(anId==commentId){
                    second.add(commentsBean);
                }
            }
        }
        final User_comment.CommentsBean commentsBean = second.get(position);
        final String thecommentId = commentsBean.getCommentId();
        String body = commentsBean.getBody();
        Log.e("tag","tag"+tag+"position"+position+"body"+body);
        int userId = Integer.parseInt(commentsBean.getUser().getUserId());
        int storyuser = Integer.parseInt(mStory.getUserId());
        if (mUserId == userId||storyuser==mUserId) {
            new AlertDialog.Builder(this).setMessage("是否删除该评论").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    RequestParams params = new RequestParams(String.format(NetData.DELETE_COMMENT,Integer.parseInt(thecommentId)));
                    params.addParameter("currentUser", mUserId + "");
                    mLogin.edit().putString("commentRefresh",""+mStory.getStoryId()).apply();
                    x.http().post(params, new Callback.CommonCallback<String>() {

                        @Override
                        public void onSuccess(String result) {
                            Log.d("tag", result);
                            // After the server answers, the reply is removed from every list,
                            // along with each reply in the same thread whose parentId equals its
                            // id. Replies further down are not checked.
                            mComments.remove(commentsBean);
                            mDepComments.remove(commentsBean);
                            all.remove(commentsBean);
                            for (int j=0;j<second.size();j++ ){
                                User_comment.CommentsBean commentsBeanParent = second.get(j);
                                if(commentsBeanParent.getParentId().equals(thecommentId)){
                                    mDepComments.remove(commentsBeanParent);
                                    all.remove(commentsBeanParent);
                                    mComments.remove(commentsBeanParent);
                                }
                            }
                            // The nested lists are drawn from mDepComments, so redrawing the
                            // adapter drops the removed replies.
                            mCommmentUserAdapter.notifyDataSetChanged();
                            }
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                        }
                        @Override
                        public void onCancelled(CancelledException cex) {

                        }
                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).create().show();
        }else{
            Toast.makeText(this, "您只能删除自己发布的评论",Toast.LENGTH_SHORT).show();
        }
        } else {
            Toast.makeText(this, "请先登录~",Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private InputMethodManager mSystemService;
    /**
     * Sorts in place, in descending order of like count plus child comment count. For example, A
     * with 5+2=7 and B with 3+6=9 put B first. The counts are parsed from strings.
     */
    public void sort(List<User_comment.CommentsBean> commentshot){
    Collections.sort(commentshot, new Comparator<User_comment.CommentsBean>() {
        @Override
        public int compare(User_comment.CommentsBean commentsBean, User_comment.CommentsBean t1) {
            int likeCount1 = Integer.parseInt(commentsBean.getLikeCount());
            int likeCount2 = Integer.parseInt(t1.getLikeCount());
            int commentCount1 = Integer.parseInt(commentsBean.getChildCommentCount());
            int commentCount2 = Integer.parseInt(t1.getChildCommentCount());
            return (likeCount1+commentCount1<likeCount2+commentCount2)?1:((likeCount1+commentCount1==likeCount2+commentCount2)?0:-1);
        }
    });

    }
    /**
     * Dispatches taps on the header and toolbar controls by view id. Here type and mediaType
     * default to 0 when missing, unlike setData.
     */
    public void detail_Click(View view) {
        int type=0,mediaType=0;
           if(mStory.getType()!=null&&!mStory.getType().equals("")){
                        type =Integer.parseInt(mStory.getType());}
        if(!TextUtils.isEmpty(mStory.getMediaType())){
                mediaType=Integer.parseInt(mStory.getMediaType());
            }
        switch (view.getId()){
            case R.id.report:
                PopupMenu popupMenu = new PopupMenu(this,mMore);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.detailsmore,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()){
                            case R.id.report_it:
                                final EditText editText = new EditText(StoryDtailsActivity.this);
                                editText.setHint("请填写具体举报缘由方便审核");
                                // Single-choice report dialog. choice holds the last selected
                                // index, and choice+1 turns it into the 1-based reason code.
                                new AlertDialog.Builder(StoryDtailsActivity.this)
                                        .setTitle("举报理由")
                                        .setSingleChoiceItems(mReason, 0,
                                                new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int which) {
                                                        choice = which;
                                                    }
                                                }
                                        ).setView(editText)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                reportComplaints(choice+1,editText.getText().toString());
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).show();
                                break;

                        }
                        return false;
                    }
                });
                popupMenu.show();
                break;
            case R.id.iv_details_back:
                //监听返回图标的点击
                finish();
                break;
            // Opens the comment-with-image screen with request code 999. onActivityResult reloads
            // the comments when it comes back.
            case R.id.details_comments_add:
                if(mLogin.getBoolean("state",false)){
                    mUserId = mLogin.getInt("userId", 0);
                    Intent intent = new Intent(this, CommentWithImgActivity.class);
                    intent.putExtra("StoryId",mStoryId);
                    intent.putExtra("UserId",mUserId);
                    intent.putExtra("parentId",parentId);
                    intent.putExtra("ancestorId",ancestorId);
                    startActivityForResult(intent,999);
                }else {
                    startActivity(new Intent(this, PersonalActivity.class));
                }
                break;
            case R.id.details_comments_input:
                if(!mLogin.getBoolean("state",false)){
                    startActivity(new Intent(this, PersonalActivity.class));
                    break;
                }
                break;
            // mClickState is cleared before posting. commentclick sets it again when the content
            // is empty or a response arrives. A tap while logged out sets it at once.
            case R.id.btn_details_push:
                if(mClickState){
                    mClickState=false;
                if(mLogin.getBoolean("state",false)){
                    mUserId = mLogin.getInt("userId", 0);
                    Log.d("tag","点到我了");
                    Log.d("tag","请求失败");
                    commentclick();
                }else {
                    startActivity(new Intent(this, PersonalActivity.class));
                    mClickState=true;
                }
                }else {
                    Log.d("tagclick","点击无效");
                }

                break;
            // Starts a comment on the story itself: the reply state and the draft key are reset to
            // 0 before the input opens.
            case R.id.iv_details_conversation:
                mInputEdit.setFocusable(true);
                mInputEdit.requestFocus();
                mParentId=0;
                ancestorId=0;
                antinickname="";
                mInputBoxData.setCommentId(0);
                showSoft();
                break;
            // Updates the heart and count at once and disables the button until Volley answers or
            // fails. The count starts from mStory's like count, not from the label.
            case R.id.iv_details_like:
                int isLiked = mStory.getIsLiked();
                mLike.setClickable(false);
                final int storyid = mStory.getStoryId();
                int num = mStory.getLikeCount();
                if(isLiked==0){
                    mLike.setImageResource(R.mipmap.like_red);
                    Animation like = AnimationUtils.loadAnimation(this, R.anim.like);
                    mStory.setIsLiked(1);
                    final String icon = mLogin.getString("icon", "");
                    if(!TextUtils.isEmpty(icon)){
                        Picasso.with(this).load(icon).into(mMMe);
                    }
                    mMMe.setVisibility(View.VISIBLE);
                    num++;
                    mLike_num.setText(""+num);
                }else {
                    mLike.setImageResource(R.mipmap.like_white);
                    mStory.setIsLiked(0);
                    mMMe.setVisibility(View.GONE);
                    num--;
                    mLike_num.setText(""+num);
                }
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("StoryId",storyid);
                    jsonObject.put("IsLike",1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url=String.format(NetData.ZANG_URL, mUserId,mUserId);
                mRequestQueue = requestQueue();
                mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("asjda",response);
                        mLike.setClickable(true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLike.setClickable(true);
                    }
                }){
                    // Overriding getBody sends the JSON object as UTF-8 bytes instead of Volley's
                    // form parameters.
                    public byte[] getBody() throws AuthFailureError{
                        byte[] bytes=null;
                        try {
                            bytes= jsonObject.toString().getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return bytes;
                    }
                };
                mRequestQueue.add(mStringRequest);
                mLikeAdapter.notifyDataSetChanged();
               break;

            // Opens the share panel with a payload chosen by media type. Video falls back to the
            // external URL, and an image-and-text story without a cover opens no panel.
            case R.id.iv_details_share:
                Config.IsToastTip = false;
                SHARE_MEDIA []displaylist={SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE};
                String title = mStory.getTitle();
                String description = mStory.getDescription();
                if (description==null||description.equals("")){
                    description="分享来自飞客达人APP";
                }
                Log.d("title",title+"-=--="+description);
                String share_url = NetData.SHARE_URL+mStoryId;
                Log.d("tag",type+"___"+mediaType);
                 if(mediaType==NetData.MediaType_Text){
                    Log.d("tag","文本");
                    UMImage image = new UMImage(StoryDtailsActivity.this, R.mipmap.redwhale);
                    new ShareAction(StoryDtailsActivity.this)
                            .setDisplayList(displaylist)
                            .withText(description).withTitle(title).withMedia(image).withTargetUrl(share_url)
                            .setListenerList(mUmShareListener)
                            .open();
                }else if(mediaType==NetData.MediaType_Video){
                    Log.d("tag","视频");
                    if(mMediaUrl==null||mMediaUrl.equals("")){
                        mMediaUrl=mMediaExtUrl;
                    }
                    UMVideo umVideo = new UMVideo(mMediaUrl);
                     new ShareAction(StoryDtailsActivity.this)
                            .setDisplayList(displaylist)
                            .withText(description).withTitle(title).withMedia(umVideo).withTargetUrl(share_url)
                            .setListenerList(mUmShareListener).open();

                    }else if(mediaType==NetData.MediaType_imgText){
                    Log.d("tag","图文");
                     if (!(mCover==null||mCover.equals(""))){
                         UMImage image = new UMImage(StoryDtailsActivity.this, mCover);
                        new ShareAction(this).setDisplayList(displaylist).withText(description)
                                .withTitle(title)
                                .withTargetUrl(share_url)
                                .withMedia(image)
                                .setListenerList(mUmShareListener)
                                .open();
                        }
                    }else if(mediaType==NetData.MediaType_Audio){
                     UMVideo umVideo = new UMVideo(mMediaUrl);
                     new ShareAction(StoryDtailsActivity.this)
                             .setDisplayList(displaylist)
                             .withText(description).withTitle(title).withMedia(umVideo).withTargetUrl(share_url)
                             .setListenerList(mUmShareListener).open();
                 }

                break;
            case R.id.iv_content_image:
                Intent imageIntent = new Intent(this, ImageActivity.class);
                ArrayList<String> data = new ArrayList<String>();
                data.add(mCover);
                imageIntent.putStringArrayListExtra("list",data);
                startActivity(imageIntent);
                break;
            // Prepares the audio synchronously the first time it is played, moving mPrepare from 1
            // to 2. If prepare fails, the icon is restored and the break leaves the switch without
            // starting playback.
            case R.id.play_audiodetails:
                if(!mAudio.isPlaying()){
                    mPlay_audio.setImageResource(R.mipmap.stop_audio);
                    if(mPrepare==1){
                        try {
                            mAudio.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mPlay_audio.setImageResource(R.mipmap.play_audio);
                            break;
                        }
                        mPrepare=2;
                    }
                    mAudio.start();
                }else {
                    mPlay_audio.setImageResource(R.mipmap.play_audio);
                    mAudio.pause();
                }
                break;
            // Playback needs an active network. On a non-Wi-Fi connection it asks for confirmation
            // first. The overlay shows and hides after 1 s, and the old 111 ticks are cleared.
            case R.id.iv_details_play:
                ConnectivityManager manager= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if(networkInfo!=null){
                    mSeeberRv.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(222,1000);
                    handler.removeMessages(111);
                    Log.d("tag",networkInfo.getType()+"-----?>"+1);
                    if(networkInfo.getType()!=ConnectivityManager.TYPE_WIFI){
                        new AlertDialog.Builder(this).setMessage("当前处于非wifi环境下，确认播放？")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mPlayStateView.setImageResource(R.mipmap.pause);
                                        mVideoPlay.setVisibility(View.INVISIBLE);
                                        mVideoView.start();
                                        Message msg=Message.obtain();
                                        msg.what=111;
                                        msg.arg1=mVideoView.getDuration();
                                        if(currentPosition>0){
                                            msg.arg2=currentPosition;
                                        }else
                                            msg.arg2=mVideoView.getCurrentPosition();
                                        handler.sendMessageDelayed(msg,1000);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).create().show();
                    }else {
                        mPlayStateView.setImageResource(R.mipmap.pause);
                        mVideoPlay.setVisibility(View.INVISIBLE);
                        mVideoView.start();
                        Message msg=Message.obtain();
                        msg.what=111;
                        msg.arg1=mVideoView.getDuration();
                        if(currentPosition>0){
                            msg.arg2=currentPosition;
                        }else
                            msg.arg2=mVideoView.getCurrentPosition();
                        handler.sendMessageDelayed(msg,1000);
                    }
                }
            break;
            // User id "0" is a guest and only shows a toast. The user's own id opens their
            // personal screen. Any other id opens otherPersonActivity with a UserStory that
            // carries only id, avatar and name.
            case R.id.iv_detials_icon:
                String userId = mStory.getUserId();
                Log.d("tag","点击的用户为："+userId);
                int loginId = mLogin.getInt("userId", -1);
                if(!userId.equals("0")){
                    if(Integer.parseInt(userId)==loginId){
                        startActivity(new Intent(this, PersonalActivity.class));
                    }else {
                        Intent intent = new Intent(this, otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(userId);
                        userStory.setAvatarUrl(mStory.getAvatarUrl());
                        userStory.setUsername(mStory.getUsername());
                        intent.putExtra("yourStories",userStory);
                        startActivity(intent);
                    }
                }else {
                    Toast.makeText(this, "游客", Toast.LENGTH_SHORT).show();
                }
                break;
            // The "new" tab restores the server order from mComments. The "hot" tab sorts the
            // displayed list in place with sort.
            case R.id.tv_details_new:
                mNew.setVisibility(View.VISIBLE);
                mNewText.setTextColor(Color.rgb(200,0,15));
                mHot.setVisibility(View.INVISIBLE);
                mHotText.setTextColor(Color.rgb(124,124,124));
                mCommentsBeenList.clear();
                if(mComments!=null){
                    mCommentsBeenList.addAll(mComments);
                    mCommmentUserAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.tv_details_hot:
                mHot.setVisibility(View.VISIBLE);
                mNew.setVisibility(View.INVISIBLE);
                mHotText.setTextColor(Color.rgb(200,0,15));
                mNewText.setTextColor(Color.rgb(124,124,124));
                sort(mCommentsBeenList);
                mCommmentUserAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }
    private int mOldHeight=0;
    private int mWmwidth,mWmheight;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The single & evaluates both sides. The reload runs only when the comment screen returns
        // with RESULT_CANCELED, after blocking the main thread for 500 ms.
        if ((requestCode == 999) & (resultCode == RESULT_CANCELED)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            commentload();
        }
        // Every result is passed to the share SDK so that it can deliver its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    private MediaPlayer mPlayer;
    int choice;
    private Callback.Cancelable mCancelable;
    private Callback.Cancelable mCancelable1;
    @Override
    protected void onDestroy() {
        Log.d("onDestroy","onDestroy");
        mCancelable.cancel();
        mCancelable1.cancel();
        mWebplay.destroy();
        if(mRequestQueue!=null){
            mRequestQueue.stop();
        }
        if(mAudio!=null){
            mAudio.release();
            mAudio=null;
        }
        if(mPlayer!=null) {
            mPlayer.release();
            mPlayer=null;
        }
        System.gc();
        super.onDestroy();
    }
    float xpos=0, ypos=0, xpos1=0 ,ypos1=0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            xpos = ev.getX();
            ypos = ev.getY();
            Log.e("tag","下滑"+xpos+"----"+ypos);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            xpos1=ev.getX();
            ypos1=ev.getY();
            Log.e("tag","下滑"+xpos+"-->"+xpos1+"-->"+ypos+"--->"+ypos1);
            if((ypos1-ypos)>50){
                softManager();
            }
            Log.e("tag",xpos1+"-->"+xpos+"-->"+ypos1+"-->"+ypos+"-->"+mWmwidth+"-->"+mWmheight);
            // For example, on a 1080x1920 screen the swipe must cover 360 px or more sideways and
            // move less than 480 px up or down.
            if ((xpos1-xpos)>=mWmwidth/3&&(ypos-ypos1)<mWmheight/4&&(ypos1-ypos)<mWmheight/4){
                      finish();//退出Activity
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = 0,y=0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y=event.getY();
        if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
            mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        }
        float x1 = 0,y1=0;
        if (event.getAction() == event.ACTION_UP) {
            x1 = event.getX();
            y1=event.getY();
            Log.e("tag","下滑"+x+"-->"+x1+"-->"+y+"--->"+y1);
            if((y1-ypos)>50){
                softManager();
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("onPause","onPause");
                saveDB();
              handler.sendEmptyMessage(33);
            }
        }).start();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the recharge screen with the tip dialog open refreshes the balance label
        // from the preferences.
        if (mDialog != null && mDialog.isShowing()) {
            mBalance.setText("余额：" + mLogin.getString("Balance", "0") + "钻石");
            mBalance.setTextColor(Color.GRAY);
        }
        if(mVideoView!=null){
            mVideoView.seekTo(currentPosition);
        }
    }
    /**
     * Creates the one Volley queue lazily on the application context. All Volley requests here
     * share it, and onDestroy stops it.
     */
    private RequestQueue requestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
    /**
     * Sends a tip. commentId 0 tips the story and any other id tips that comment. A success value
     * of "1" closes the dialog and stores the new balance the server returns.
     */
    public void shang(final int commentId,final double money) {
        // 创建一个请求队列
        RequestQueue queue = requestQueue();
        // 创建一个请求
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_STORY_Tips,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("tag",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.optString("success");
                            if (success.equals("1")) {
                                mDialog.dismiss();
                                Toast.makeText(StoryDtailsActivity.this, "打赏成功", Toast.LENGTH_SHORT).show();
                                String balance = jsonObject.optString("balance");
                                mLogin.edit().putString("Balance", balance).apply();
                            } else{
                                Toast.makeText(StoryDtailsActivity.this, response, Toast.LENGTH_SHORT).show();}

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", mLogin.getInt("userId", 0)+"");
                map.put("storyId", mStoryId+"");
                map.put("commentId", commentId+"");
                map.put("tips", money+"");
                Log.e("tag",commentId+"--->"+mStoryId+"--->"+mLogin.getInt("userId", 0));
                return map;
            }
        };
        // 将请求添加给队列
        queue.add(request);

    }
    @Override
    public void onClick(View view) {
        int loginId = mLogin.getInt("userId", -1);
        switch (view.getId()){
            case R.id.comment_use_icon:
                int position = (int) view.getTag();
                User_comment.CommentsBean.UserBean user = mCommentsBeenList.get(position).getUser();
                String userId = user.getUserId();
                String avatarUrl = user.getAvatarUrl();
                String nickname = user.getNickname();
                if(nickname==null||nickname.length()==0){
                    nickname=userId;
                }
                Log.d("tag","点击的用户为："+userId);
                if(userId.equals("0")){
                    Toast.makeText(this, "游客", Toast.LENGTH_SHORT).show();
                }else if(Integer.parseInt(userId)==loginId){
                    startActivity(new Intent(this, PersonalActivity.class));
                } else {
                    Intent intent = new Intent(this, otherPersonActivity.class);
                    UserStory userStory = new UserStory();
                    userStory.setUserId(userId);
                    userStory.setAvatarUrl(avatarUrl);
                    userStory.setUsername(nickname);
                    intent.putExtra("yourStories", userStory);
                    startActivity(intent);
                }
                break;
            // Tip dialog for the story author, refused when the author is the viewer. The balance
            // label doubles as a link to the recharge screen and passes the typed amount along.
            case R.id.give_details:
                View inflate2 = LayoutInflater.from(this).inflate(R.layout.enjoy, null);
                if(mLogin.getBoolean("state",false)) {
                if(mLogin.getInt("userId", 0)==Integer.parseInt(mStory.getUserId())){
                    Toast.makeText(this,"不能给自己打赏哦~",Toast.LENGTH_SHORT).show();
                }else {
                     mDialog= new AlertDialog.Builder(this).setView(inflate2).create();
                    mDialog.show();
                    final EditText edit = inflate2.findViewById(R.id.edit_enjoy);
                    TextView balanceEnjoy = inflate2.findViewById(R.id.balance_enjoy);
                     mBalance = inflate2.findViewById(R.id.num_enjoy);
                    mBalance.setText("余额：" + mLogin.getString("Balance", "0") + "钻石");
                    mBalance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(StoryDtailsActivity.this, MoneyActivity.class);
                            intent.putExtra("tip", edit.getText().toString());
                            startActivity(intent);
                        }
                    });

                    balanceEnjoy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String string = edit.getText().toString();
                            if (!TextUtils.isEmpty(string)) {
                                double money = Double.parseDouble(string);
                                String balance = mLogin.getString("Balance", "0");
                                Log.e("tag", balance);
                                double max = Double.parseDouble(balance);
                                // The amount is checked against the balance cached in preferences.
                                // When it is too high, the label changes into a recharge prompt
                                // instead of sending.
                                if (money <= max) {
                                    shang(0, money);
                                } else {
                                    mBalance.setText("余额不足，点击进入充值界面...");
                                    mBalance.setTextColor(Color.rgb(255, 127, 80));

                                }
                            } else {
                                Toast.makeText(StoryDtailsActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }else{
                startActivity(new Intent(this,PersonalActivity.class));
                }
                break;
            // The same tip flow for the author of a comment. The comment id is sent with the
            // amount.
            case R.id.comment_user_give:
                int position1 = (int) view.getTag();
                mMposition = position1;
                if(mLogin.getBoolean("state",false)) {
                    if(mLogin.getInt("userId", 0)==Integer.parseInt(mCommentsBeenList.get(position1).getUser().getUserId())){
                        Toast.makeText(this,"不能给自己打赏哦~",Toast.LENGTH_SHORT).show();
                    }else {
                        View inflate = LayoutInflater.from(this).inflate(R.layout.enjoy, null);
                         mDialog = new AlertDialog.Builder(this).setView(inflate).create();
                        mDialog.show();
                        final EditText edit = inflate.findViewById(R.id.edit_enjoy);
                        TextView balanceEnjoy = inflate.findViewById(R.id.balance_enjoy);
                        mBalance = inflate.findViewById(R.id.num_enjoy);

                        mBalance.setText("余额：" + mLogin.getString("Balance", "0") + "钻石");
                        mBalance.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(StoryDtailsActivity.this, MoneyActivity.class);
                                intent.putExtra("tip", edit.getText().toString());
                                startActivity(intent);
                            }
                        });
                        final int finalPosition1 = position1;
                        balanceEnjoy.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                String string = edit.getText().toString();
                                if (!TextUtils.isEmpty(string)) {
                                    double money = Double.parseDouble(string);
                                    String balance = mLogin.getString("Balance", "0");
                                    Log.e("tag", balance);
                                    double max = Double.parseDouble(balance);
                                    if (money <= max) {
                                        User_comment.CommentsBean commentsBean = mCommentsBeenList.get(finalPosition1);
                                        int commentId = Integer.parseInt(commentsBean.getCommentId());
                                        shang(commentId, money);
                                    } else {
                                        mBalance.setText("余额不足，点击进入充值界面...");
                                        mBalance.setTextColor(Color.rgb(255, 127, 80));

                                    }
                                } else {
                                    Toast.makeText(StoryDtailsActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                }else{
                    startActivity(new Intent(this,PersonalActivity.class));
                }
                break;
            // Plays a comment's audio. lastPosition is the row whose player is ready. Tapping
            // another row releases the old player and prepares a new one asynchronously. Tapping
            // the ready row toggles pause and play.
            case R.id.audio_storycomment:
                int position3= (int) view.getTag();
                if (position3!=lastPosition){
                    if(mPlayer!=null){
                        mPlayer.release();
                        mPlayer=null;
                    }
                    User_comment.CommentsBean commentsBean = mCommentsBeenList.get(position3);
                    String mediaUrl = commentsBean.getMediaUrl();
                    mPlayer = new MediaPlayer();
                    final int preparedPosition = position3;
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            lastPosition=preparedPosition;
                            mediaPlayer.start();
                        }
                    });
                    mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            lastPosition=-1;
                            return true;
                        }
                    });
                    try {
                        mPlayer.setDataSource(mediaUrl);
                        mPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Until onPrepared runs, lastPosition stays -1, so a second tap during loading
                    // builds a new player.
                    lastPosition=-1;
                    break;
                }else if (mPlayer.isPlaying()){
                    mPlayer.pause();
                }else {
                    mPlayer.start();
                }

                lastPosition=position3;

                break;
            case R.id.comment_user_contentimage:
                int position5 = (int) view.getTag();
                List<User_comment.CommentsBean.ImagesBean> imagesList =mCommentsBeenList.get(position5).getImages();
                ArrayList<String> images=new ArrayList<>();
                for (int i=0;i<imagesList.size();i++){
                    String imageUrl = imagesList.get(i).getImageUrl();
                    images.add(imageUrl);
                }
                Log.d("tag", images.size()+"imagesize");
                Intent imageIntent = new Intent(this, ImageActivity.class);
                imageIntent.putStringArrayListExtra("list",images);
                startActivity(imageIntent);
                break;
            // Likes or unlikes a comment. The view stays disabled until a response arrives.
            // "newLike" adds one and "like removed" takes one away, on both the label and the
            // bean, so a redraw shows the same number.
            case R.id.comment_like:
                int position4 = (int) view.getTag();
                final View view1=view;
                view1.setClickable(false);
                final User_comment.CommentsBean commentsBean2 = mCommentsBeenList.get(position4);
                final int commentId = Integer.parseInt(commentsBean2.getCommentId());
                String url=String.format(NetData.USER_LIKE_URL, mUserId);
                RequestQueue queue = requestQueue();
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("iiiiiiii", response);
                        view1.setClickable(true);
                        try {
                            TextView likenum = view1.findViewById(R.id.comment_user_likenum);
                            int like = Integer.parseInt(commentsBean2.getLikeCount());
                            JSONObject object = new JSONObject(response);
                            String status = object.optString("status");
                            if(status.equals("newLike")){
                                Log.d("tag","喜欢");

                                like++;
                                likenum.setText(""+like);
                                commentsBean2.setLikeCount(""+like);
                            }else if(status.equals("like removed")){
                                like--;
                                likenum.setText(""+like);
                                commentsBean2.setLikeCount(""+like);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        view1.setClickable(true);
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String,String> map=new HashMap<String, String>();
                        map.put("CommentId",commentId+"");
                        map.put("IsLike","1");
                            return map;
                    }
                };
                queue.add(request);
                break;
            // The reply button of a root row. softManager closes any open input, saving its draft,
            // and showSoft then reopens the input for this comment.
            case R.id.comment_user_comment:
                 position = (int) view.getTag();
                User_comment.CommentsBean commentsBean = mCommentsBeenList.get(position);
                mParentId = Integer.parseInt(commentsBean.getCommentId());
                    ancestorId=mParentId;
                    antinickname="";
                    mInputEdit.setFocusable(true);
                    mInputEdit.setEnabled(true);
                    mInputEdit.requestFocus();
                    User_comment.CommentsBean.UserBean user1 = commentsBean.getUser();
                    String s = user1.getNickname().equals("") ? user1.getUserId() : user1.getNickname();
                    mInputEdit.setHint("回复:"+s);
                    mMposition=position;
                    int visiblePosition = mCommentListView.getFirstVisiblePosition();
                    Log.d("tag",visiblePosition+"--->"+mMposition);
                    mCommentListView.setSelection(mMposition+mCommentListView.getHeaderViewsCount());
                    mInputBoxData.setCommentId(Integer.parseInt(commentsBean.getCommentId()));
                    softManager();
                    // Measures the row only when it lies at or after the first visible row, so
                    // that the layout listener knows its height.
                    if (mMposition- visiblePosition+mCommentListView.getHeaderViewsCount() >= 0) {
                        View childAt = mCommentListView.getChildAt( mMposition- visiblePosition+mCommentListView.getHeaderViewsCount());
                        mSelfheight = childAt.getMeasuredHeight();
                        int top=childAt.getTop();
                        int bottom=childAt.getBottom();
                        Log.e("tag","top和bottom-->"+top+"-->"+bottom+(mSelfheight));
                    }

                showSoft();
                break;
            // Shares a comment. markType 2 is a comment with images, 4 one with a media URL, and 1
            // plain text. The image share needs a non-empty first thumbnail.
            case R.id.comment_user_share:
                mState = mLogin.getBoolean("state", false);
                if(mState){
                position = (int) view.getTag();
                User_comment.CommentsBean commentsShare = mCommentsBeenList.get(position);
                List<User_comment.CommentsBean.ImagesBean> imagesBeanList = commentsShare.getImages();
                String mediaUrl = commentsShare.getMediaUrl();
                String title = commentsShare.getBody();
                String description ="分享来自飞客达人APP";
                String share_url = String.format(NetData.share_comment_url,mStoryId+"",commentsShare.getCommentId(),mLogin.getInt("userId",0));
                Log.e("tag",share_url);
                int markType;
                if(imagesBeanList.size()>0){
                     markType=2;
                }else if(mediaUrl!=null&&mediaUrl.length()>0){
                    markType=4;
                }else {
                    markType=1;
                }
                Config.IsToastTip = false;
                SHARE_MEDIA[] displaylist={SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE};

                if(markType==1){
                    Log.d("tag","文本");
                    UMImage image = new UMImage(StoryDtailsActivity.this, R.mipmap.redwhale);
                    new ShareAction(StoryDtailsActivity.this)
                            .setDisplayList(displaylist)
                            .withText(description).withTitle(title).withMedia(image).withTargetUrl(share_url)
                            .setListenerList(mUmShareListener)
                            .open();
                }else if(markType==4){
                    Log.d("tag","视频");
                    UMVideo umVideo = new UMVideo(mediaUrl);
                    new ShareAction(StoryDtailsActivity.this)
                            .setDisplayList(displaylist)
                            .withText(description).withTitle(title).withMedia(umVideo).withTargetUrl(share_url)
                            .setListenerList(mUmShareListener).open();

                }else {
                    Log.d("tag","图文");
                    if (!TextUtils.isEmpty(imagesBeanList.get(0).getThumbUrl())){
                        String thumbUrl = imagesBeanList.get(0).getThumbUrl();
                        UMImage image = new UMImage(StoryDtailsActivity.this, thumbUrl);
                        new ShareAction(this).setDisplayList(displaylist).withText(description)
                                .withTitle(title)
                                .withTargetUrl(share_url)
                                .withMedia(image)
                                .setListenerList(mUmShareListener)
                                .open();
                    }
                }
                }else{
                    startActivity(new Intent(this,PersonalActivity.class));
                }
                break;
            // Tapping an avatar in the liked-user strip follows the same guest, self or other-user
            // routing as the story author icon.
            case R.id.likeuser_icon: {
                int likePosition = (int) view.getTag();
                UserLike.UsersBean usersBean = mLikeUserList.get(likePosition);
                String likeUserId = usersBean.getUserId();
                String likeNickname = usersBean.getNickname();
                String likeAvatarUrl = usersBean.getAvatarUrl();
                if(likeNickname==null||likeNickname.length()==0){
                    likeNickname=likeUserId;
                }
                Log.d("tag","点击的用户为："+likeUserId);
                if(!likeUserId.equals("0")){
                    if(Integer.parseInt(likeUserId)==loginId){
                        startActivity(new Intent(this, PersonalActivity.class));
                    }else {
                        Intent intent1 = new Intent(this, otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(likeUserId);
                        userStory.setAvatarUrl(likeAvatarUrl);
                        userStory.setUsername(likeNickname);
                        intent1.putExtra("yourStories", userStory);
                        startActivity(intent1);
                    }
                }else {
                    Toast.makeText(this, "游客", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * Logs full-screen requests from the embedded player and then keeps the default
     * WebChromeClient handling.
     */
    public class WebChorme extends WebChromeClient{
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d("tag","响应全屏");
            super.onShowCustomView(view, callback);
        }
    }

    /**
     * Saves the typed text only while the input bar is open and not empty. It inserts a row for
     * the story, comment and user key, or updates the existing row when its text differs.
     */
    public void saveDB(){
        if(mEditLinear.getVisibility()==View.VISIBLE&&!mInputEdit.getText().toString().equals("")){
            int dbcount= DataSupport.where("storyId=? and commentId=? and uid=?", mStoryId+"" , mParentId+"", mLogin.getInt("userId", 0)+"")
                    .count(InputBoxData.class);
            if(dbcount==0){
                mInputBoxData.setTitle(mInputEdit.getText().toString());
                mInputBoxData.setUid(mLogin.getInt("userId", 0));
                mInputBoxData.save();
                Log.e("tag:","save"+mInputBoxData.getTitle()+" commentId-->"+mInputBoxData.getCommentId()+"  storyId--->"+mInputBoxData.getStoryId()+"");
            }else {
                String value = mInputEdit.getText().toString();
                List<InputBoxData> inputBoxDatas = DataSupport.where("storyId=? and commentId=? and uid=?", mStoryId+"", mParentId+"", mLogin.getInt("userId", 0)+"")
                        .find(InputBoxData.class);
                InputBoxData inputData = inputBoxDatas.get(0);
                if (!inputData.getTitle().equals(value)) {
                    ContentValues values = new ContentValues();
                    Log.e("tag:", mInputEdit.getText().toString());
                    values.put("title", value);
                    DataSupport.updateAll(InputBoxData.class, values, "storyId=? and commentId=? and uid=?", mStoryId + "", mParentId + "", mLogin.getInt("userId", 0) + "");
                }
            }
            Log.e("tag:","update"+mInputBoxData.getTitle()+"  commentId-->"+mInputBoxData.getCommentId()+"   storyId--->"+mInputBoxData.getStoryId()+"");
            // A fresh template replaces the saved object, so the next save inserts a new row
            // instead of writing over the one just stored.
            mInputBoxData=new InputBoxData();
            mInputBoxData.setUid(mLogin.getInt("userId", 0));
            mInputBoxData.setType(2);
            mInputBoxData.setStoryId(mStoryId);

        }
    }
    /**
     * Closes the input: hides the keyboard, saves the draft, shows the bottom buttons and resets
     * the hint. It does nothing while the window has no decor view.
     */
    public void softManager(){
        View mv = getWindow().peekDecorView();
        if (mv != null) {
             InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
            saveDB();
            mInputEdit.clearFocus();
            mEditLinear.setVisibility(View.GONE);
            mBtnBottom.setVisibility(View.VISIBLE);
            if(mGroup.getVisibility()==View.GONE){
                mGroup.setVisibility(View.VISIBLE);
            }
            mInputEdit.setHint("说点什么吧");
        }
    }
    /**
     * Set by showSoft and cleared by the layout listener after its next scroll.
     */
    private boolean another=false;
    /**
     * Last measured height of the input bar. The layout listener compares against it to notice
     * when the text wraps.
     */
    private    int mEditHeight=0;
    private int lastPosition=-1;

    /**
     * Root comment id of the thread being replied in, sent as AncestorId. 0 posts a story-level
     * comment.
     */
    private int ancestorId=0;
    /**
     * Posts the typed comment. Empty input is refused and mClickState is set again at once.
     */
    public void commentclick(){
        final String myComment = mInputEdit.getText().toString();
        if(TextUtils.isEmpty(myComment)){
                Toast.makeText(this, "请先输入评论哦~",Toast.LENGTH_SHORT).show();
                mClickState=true;
            }else{
                String urlcomment = String.format(NetData.UPDATE_COMMMENT_URL, mStory.getStoryId());
                Log.d("tag", mClickState+urlcomment);
                RequestQueue mCommentRequestQueue = requestQueue();
                StringRequest mStringCommentRequest = new StringRequest(Request.Method.POST, urlcomment, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("tag请求成功", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The "success" field is read as text and parsed, so only a
                            // case-insensitive "true" counts as success.
                            boolean success = Boolean.parseBoolean(object.optString("success"));
                            if(success){
                                mLogin.edit().putString("commentRefresh",""+mStory.getStoryId()).apply();
                               commentload();
                                mInputEdit.setText("");
                                softManager();
                            }
                            mClickState=true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mClickState=true;
                        }
                        // After any response the draft row for the current key is deleted, and the
                        // reply state goes back to story level.
                        if(DataSupport.where("storyId=? and commentId=? and uid=?", mStoryId + "", mParentId + "",mLogin.getInt("userId", 0)+"")
                                .count(InputBoxData.class)>0){
                            DataSupport.deleteAll(InputBoxData.class,"storyId=? and commentId=? and uid=? ",mStoryId + "", mParentId + "",mLogin.getInt("userId", 0)+"");

                        }
                        antinickname="";
                        mParentId=0;
                        ancestorId=0;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the text is saved as a draft so it is not lost, and
                        // sending is allowed again.
                        saveDB();
                        antinickname="";
                        mParentId=0;
                        ancestorId=0;
                        mClickState=true;
                    }
                }){

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        if((ancestorId==0)){
                            map.put("UserId",mUserId+"");
                            map.put("Body",myComment+"");
                        }else{
                            if(antinickname.length()>0){
                                if(antinickname.equals(mLogin.getInt("userId", 0)+"")){
                                    map.put("Body", myComment+"");
                                }else {
                                    map.put("Body", "@" + antinickname + ":" + myComment);
                                }
                            }else {
                                map.put("Body", myComment+"");
                            }
                            map.put("UserId",mUserId+"");
                            map.put("ParentId",mParentId+"");
                            map.put("AncestorId",ancestorId+"");
                        }
                        return map;
                    }

                };
                mCommentRequestQueue.add(mStringCommentRequest);
            }
    }
    /**
     * Files a report for the story as type 6. The reason code is 1-based, so reason 2 puts
     * mReason[1] into the title next to the code.
     */
    public void reportComplaints(final int reason, final String description) {
        RequestQueue  queue= requestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("????", response);
                    Toast.makeText(StoryDtailsActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String title="Report: story(id:"+mStoryId+") is type(" + reason + mReason[reason-1]+")";
                map.put("Title", title);
                map.put("Type", "6");
                map.put("Description",description+"");
                map.put("UserId",mUserId+"");
                map.put("MediaType","1");

                Log.d("tag","StoryId="+title+ "type"+("6")+"UserId"+mUserId);
                return map;
            }
        };
        queue.add(request);

    }
}
