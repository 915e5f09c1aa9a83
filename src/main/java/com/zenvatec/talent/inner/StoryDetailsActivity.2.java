package com.zenvatec.talent.inner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ComentUserAdapter;
import com.zenvatec.talent.adapters.LikeUserAdapter;
import com.zenvatec.talent.analysis.UserLike;
import com.zenvatec.talent.analysis.User_comment;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.dslv.DragSortController;
import com.zenvatec.talent.dslv.DragSortListView;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.ProtocolActivity;
import com.zenvatec.talent.toolUtils.TimeUtils;
import java.util.ArrayList;
import java.util.List;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Story detail screen. The comment ListView carries one inflated header that holds the media,
 * like-user, purchase, set-list and web-content views. This activity is also the click,
 * item-click, long-click and touch listener for several of those views and for the adapters.
 */
public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private InputBoxData mInputBoxData;
    private ViewGroup mGroup;
    private TextView mStatuText;
    private int mStoryId;
    private TextView mTimeText;
    private ViewGroup mLikeLinear;
    private RecyclerView.Adapter mLikeAdapter;
    private ViewGroup mEditLinear;
    private ImageView mRotate;
    private TextView mFoot2;

    private interface JsCallJavaObj {
        void showBigImg(String url);
    }

    private int page = 1;
    private ArrayList<String> font_sections;
    private ImageView mVideoPlay;
    private TextView mTime;
    private UserStory mStory;
    private TextView mTag;
    private TextView mUserName;
    private InputMethodManager mIm;
    private WebView mWebplay;
    private TextView mFoot;
    private ImageView mLikeNumMark;
    private GestureDetector mGestureDetector;
    private TextView mHot;
    private TextView mNew;
    private ImageView mLike;
    private ImageView mShangMark;
    private TextView mShangMarkText;
    private ImageView mLiveMark;
    private ImageView mTipMark;
    private TextView mReadRoot;
    private SeekBar mSeekBar;
    private ImageView mMMe;
    private ImageView mPlayStateView;
    private TextView mPlaytime;
    private TextView mFulltime;
    private ImageView mPlayfullscreen;
    private TextView mMTipUnit;
    private ImageView mImageone;
    private RecyclerView mImageRight;
    private RecyclerView mImageBottom;
    private RecyclerView mUserLikeView;
    private ListView mCommentListView;
    private Callback.Cancelable mCancelable1;
    private List<UserLike.UsersBean> mLikeUserList;
    private ImageView mPlay_audio;
    private TextView mAudioTime;
    private LinearLayout mAudio_linear;
    private TextView mTimeLong;
    private TextView mPurchase;
    private TextView mPurchasePrice;
    private TextView mCoverView;
    private ViewGroup mContentImage1;
    private TextView mTip;
    private TextView mChannelText;
    private TextView mChannelTips;
    private List<User_comment.CommentsBean> mComments;
    List<User_comment.CommentsBean> all;
    private ViewGroup mBtnBottom;
    private ComentUserAdapter mCommentUserAdapter;
    private EditText mInputEdit;
    private SharedPreferences mLogin;
    private ImageView mMore;
    private TextView mWebTitle;
    private MyWebView mWebView;

    /**
     * Suppresses the lint check raised by addJavascriptInterface below.
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        // Every callback returns false or does nothing, so this detector never reports a gesture
        // as handled.
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        mCommentListView = (ListView) findViewById(R.id.lv_details_comments);
        mInputEdit = (EditText) findViewById(R.id.details_comments_input);
        mTip = (TextView) findViewById(R.id.iv_details_tip);
        mGroup = (ViewGroup) findViewById(R.id.ll_details_bar);
        // The bar may be absent from the layout, so it is only wired when found. Being clickable
        // and long-clickable lets it keep receiving touch events after ACTION_DOWN.
        if (mGroup != null) {
            mGroup.setOnTouchListener(this);
            mGroup.setFocusable(true);
            mGroup.setClickable(true);
            mGroup.setLongClickable(true);
        }
        mEditLinear = (ViewGroup) findViewById(R.id.ll_bottom);
        // Only a missing resource is caught here. Any other exception thrown while building the
        // header propagates out of initView.
        try {
            View head = LayoutInflater.from(this)
                    .inflate(R.layout.detailshead, null);
            mFoot = new TextView(this);
            mFoot.setText(getResources().getString(R.string.first_comment));
            mFoot.setGravity(Gravity.CENTER);
            // setPadding takes raw pixels, not dp, so this spacing differs across screen
            // densities.
            mFoot.setPadding(40, 50, 40, 150);
            mFoot.setVisibility(View.GONE);
            // On API levels below 19, ListView accepts header and footer views only before
            // setAdapter, so these calls must come before the adapter is attached.
            mCommentListView.addHeaderView(head);
            mCommentListView.addFooterView(mFoot);
            // Passing null still marks the header clickable. Taps on it are consumed by the header
            // instead of reaching the ListView item click.
            head.setOnClickListener(null);
            mAudio_linear = (LinearLayout) head.findViewById(R.id.audio_storydetails);
            mAudioTime = (TextView) head.findViewById(R.id.audio_detail_time);
            mPlay_audio = (ImageView) head.findViewById(R.id.play_audiodetails);
            mPurchase = (TextView)head.findViewById(R.id.purchase_live);
            mPurchasePrice = (TextView) head.findViewById(R.id.purchase_price);
            mUserLikeView = (RecyclerView) head
                    .findViewById(R.id.rv_details_icon);
            mLike_num = (TextView) head.findViewById(R.id.iv_details_likenum);
            mLikeNumMark = (ImageView) head.findViewById(R.id.like_num);
            mUserName = (TextView) head.findViewById(R.id.tv_details_name);
            mTag = (TextView) head.findViewById(R.id.tv_details_tag);
            mIconView = (ImageView) head.findViewById(R.id.iv_detials_icon);
            mContentImage = (ImageView) head.findViewById(R.id.iv_content_image);
            mTime = (TextView) head.findViewById(R.id.time_publish);
            mSetListView = (DragSortListView) head.findViewById(R.id.setList);
            // The drag, sort and remove flags are read once, here. Changing the public fields
            // after initView does not reconfigure the controller or the list.
            mController = buildController(mSetListView, R.id.drag_sort,
                    removeEnabled, sortEnabled, dragStartMode, removeMode);
            mSetListView.setFloatViewManager(mController);
            mSetListView.setOnTouchListener(mController);
            mSetListView.setDragEnabled(dragEnabled);
            // The current values of onDrop and onRemove are passed. Assigning those fields after
            // initView does not update the listeners on the list.
            mSetListView.setDropListener(onDrop);
            mSetListView.setRemoveListener(onRemove);
            mFoot2 = new TextView(this);
            mFoot2.setText(getResources().getString(R.string.loadmore));
            // With no unit given, setTextSize uses sp.
            mFoot2.setTextSize(12);
            mFoot2.setPadding(20, 20, 20, 20);
            mFoot2.setTextColor(ContextCompat.getColor(this, R.color.main_color));
            mFoot2.setGravity(Gravity.CENTER);
            mFoot2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page number is advanced before the fetch, so each tap on the footer
                    // requests the next page.
                    page++;
                    getSetList();
                }
            });
            // The load-more footer starts hidden.
            mFoot2.setVisibility(View.GONE);
            mSetListView.addFooterView(mFoot2);
            mHot = (TextView) head.findViewById(R.id.hot_right);
            mNew = (TextView) head.findViewById(R.id.new_left);
            mHotText = (TextView) head.findViewById(R.id.tv_details_hot);
            mNewText = (TextView) head.findViewById(R.id.tv_details_new);
            mContentTitle = (TextView) head.findViewById(R.id.tv_details_title);
            mContentImage1 = (ViewGroup) head.findViewById(R.id.fl_content_image);
            mContentDescription = (TextView) head.findViewById(R.id.tv_details_description);
            mContentTime = (TextView) head.findViewById(R.id.tv_details_time);
            mVideoView = (VideoView) head.findViewById(R.id.surface_details_play);
            mVideoPlay = (ImageView) head.findViewById(R.id.iv_details_play);
            // This view and the others looked up with findViewById rather than head.findViewById
            // come from the activity layout, not the header.
            mLike = (ImageView) findViewById(R.id.iv_details_like);
            mMMe = (ImageView) head.findViewById(R.id.details_me);
            mLiveLinaer = (ViewGroup) head.findViewById(R.id.linear_live);
            mContentRv = (RelativeLayout) head.findViewById(R.id.linear_content);
            mContentRv.setOnTouchListener(this);
            mContentRv.setFocusable(true);
            mContentRv.setClickable(true);
            mWebplay = (WebView) head.findViewById(R.id.details_web_play);
            mTimeText = (TextView) head.findViewById(R.id.tv_details_times);
            mPlayStateView = (ImageView) head.findViewById(R.id.iv_seekbar_play);
            mSeekBar = (SeekBar) head.findViewById(R.id.sb_seekbar);
            mPlayfullscreen = (ImageView) head.findViewById(R.id.iv_seekbar_fullscreen);
            mRotate = (ImageView) head.findViewById(R.id.video_unprepare);
            mPlaytime = (TextView) head.findViewById(R.id.tv_seekbar_time);
            mFulltime = (TextView) head.findViewById(R.id.tv_seekbar_fulltime);
            mChannelText = (TextView) findViewById(R.id.text_channel);
            mSeeberRv = (RelativeLayout) head.findViewById(R.id.rv_seekbar);
            mShangMark = (ImageView) head.findViewById(R.id.shang_mark);
            mShangMarkText = (TextView) head.findViewById(R.id.shang_mark_text);
            mMTipUnit = (TextView) head.findViewById(R.id.unit_tip);
            ImageView mClickMore = (ImageView) head.findViewById(R.id.click_more);
            mStatuText = (TextView) head.findViewById(R.id.live_status_detail);
            mTimeLong = (TextView) head.findViewById(R.id.tv_details_timeLong);
            mCoverView = (TextView) head.findViewById(R.id.cover_view);
            mLiveMark = (ImageView)head.findViewById(R.id.live_mark);
            mTipMark = (ImageView)head.findViewById(R.id.TipMark);
            mLikeLinear = (ViewGroup) head.findViewById(R.id.ll_details_likeuser);
            mReadRoot = (TextView) head.findViewById(R.id.read_root);
            mWebView = (MyWebView) head.findViewById(R.id.webView);
            mWebTitle  = (TextView)head.findViewById(R.id.web_title);
            mMore = (ImageView) findViewById(R.id.report);
            mBtnBottom = (ViewGroup) findViewById(R.id.btn_bottom);
            ImageView mGive = (ImageView) findViewById(R.id.give_details);
            mChannelTips = (TextView) findViewById(R.id.channel_tips);
            mCoverView.setOnClickListener(this);
            String publish_time = mStory.getCreateTime();
            if (publish_time != null && !publish_time.equals("")) {
                TimeUtils.getTime(publish_time);
            }
            mInputBoxData = new InputBoxData();
            // Falls back to uid 0 when no userId is stored.
            mInputBoxData.setUid(mLogin.getInt("userId", 0));
            mInputBoxData.setType(2);
            mInputBoxData.setStoryId(mStoryId);
            mImageone = (ImageView) head.findViewById(R.id.image_one);
            mImageRight = (RecyclerView) head.findViewById(R.id.ll_right);
            mImageBottom = (RecyclerView) head.findViewById(R.id.ll_bottom);
            mImageone.setOnClickListener(this);
            mClickMore.setOnClickListener(this);
            if (mGive != null) {
                mGive.setOnClickListener(this);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript must be enabled for page scripts to reach the jsCallJavaObj bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.requestFocus();
        // Page scripts call this as jsCallJavaObj.showBigImg(url). On API 17 and above, only
        // methods annotated with @JavascriptInterface are exposed. The call arrives on a WebView
        // background thread, not the UI thread, so it must not touch views directly.
        mWebView.addJavascriptInterface(new JsCallJavaObj() {
            @JavascriptInterface
            @Override
            public void showBigImg(String url) {
                Intent imageIntent = new Intent(StoryDetailsActivity.this, ImageActivity.class);
                ArrayList<String> list = new ArrayList<>();
                list.add(url);
                imageIntent.putStringArrayListExtra("list", list);
                startActivity(imageIntent);
            }
        }, "jsCallJavaObj");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("test", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                // Returning true marks the message as handled, so WebView does not also log it
                // itself.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(StoryDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                // release the page's alert() call since no dialog is shown
                result.confirm();
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("havingit", "aaaaaa");
                // Runs only after the page has finished loading, when its content is available to
                // attach image handlers to.
                addImageClickListner();

            }

            // Every navigation from the page is opened in ProtocolActivity. Returning true cancels
            // loading it in this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(StoryDetailsActivity.this, ProtocolActivity.class);
                intent.putExtra("webUrl", url);
                startActivity(intent);
                return true;
            }
        });
    }

    private void intData() {
        // Order matters: index 0 is small, 1 middle, 2 large.
        font_sections.add(this.getResources().getString(R.string.small));
        font_sections.add(this.getResources().getString(R.string.middle));
        font_sections.add(this.getResources().getString(R.string.large));
        // Five report reasons, indices 0 to 4.
        mReason = new String[]{getResources().getString(R.string.report_1),
        getResources().getString(R.string.report_2),
        getResources().getString(R.string.report_3),
        getResources().getString(R.string.report_4),
        getResources().getString(R.string.report_5),
        };
        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mLikeUserList = new ArrayList<>();
        mCommentsBeenList = new ArrayList<>();
        mDepComments = new ArrayList<>();
        mLikeAdapter = new LikeUserAdapter(this, mLikeUserList, this);
        mCommentUserAdapter = new ComentUserAdapter(this, mCommentsBeenList, this, this, this, mDepComments);
        // Both requests are started together, and their responses may arrive in either order.
        getLikeUser();//点赞用户
        commentload();//评论
    }

    private Callback.Cancelable mCancelable;

    /**
     * Fetches the users who liked this story, always page 1. It shows the like count only when it
     * is above zero and appends the returned users to the like adapter's list.
     */
    public void getLikeUser() {
        //UserLIke
        String user_path = String.format(NetData.LIKEUSER_URL, mStoryId, 1);
        RequestParams params = new RequestParams(user_path);
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("StoryDetailsActivity", "likeuser" + result);
                UserLike userLike = UserLike.objectFromData(result);
                String likeCount = userLike.getLikeCount();
                String size = userLike.getSize();
                // Integer.parseInt throws NumberFormatException on a null or non-numeric size. The
                // same applies to likeCount below.
                if (Integer.parseInt(size) > 0) {
                    List<UserLike.UsersBean> users = userLike.getUsers();
                    mLike_num.setText(likeCount);
                    if (Integer.parseInt(likeCount) > 0) {
                        mLikeNumMark.setVisibility(View.VISIBLE);
                        mLike_num.setVisibility(View.VISIBLE);
                    } else {
                        mLikeNumMark.setVisibility(View.GONE);
                        mLike_num.setVisibility(View.GONE);
                    }
                    // Appends to the adapter's backing list. Nothing in this method clears it
                    // first.
                    mLikeUserList.addAll(users);
                    mLikeLinear.setVisibility(View.VISIBLE);
                } else {
                    mLikeNumMark.setVisibility(View.GONE);
                    mLike_num.setVisibility(View.GONE);
                }
                mLikeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
        mCancelable = x.http().get(params, callback);
    }

    private List<User_comment.CommentsBean> mCommentsBeenList;
    private List<User_comment.CommentsBean> mDepComments;

    /**
     * Loads this story's comments for the stored userId, defaulting to 0. It splits them into
     * top-level comments for the list adapter and replies, which have a nonzero ancestorId, for
     * the reply list.
     */
    public void commentload() {
        //Comments
        String comment_path = String.format(NetData.COMMENT_URL, mStoryId, mLogin.getInt("userId", 0));
        Log.d("StoryDetailsActivity", "comments" + comment_path);
        RequestParams paramscomment = new RequestParams(comment_path);
        Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("StoryDetailsActivity", "comment" + result);
                User_comment user_comment = User_comment.objectFromData(result);
                mComments = user_comment.getComments();
                // all is cleared before refilling, so it always holds the latest full response,
                // replies included, without duplicates across reloads.
                all.clear();
                all.addAll(mComments);
                // An empty response shows the first-comment footer and drops the list divider. In
                // this branch the adapter lists are left unchanged.
                if (mComments.size() == 0) {
                    mFoot.setVisibility(View.VISIBLE);
                    mCommentListView.setDivider(null);
                } else {
                    mFoot.setVisibility(View.GONE);
                    // Replies are rebuilt from scratch on each load.
                    mDepComments.clear();
                    for (int i = 0; i < mComments.size(); i++) {
                        User_comment.CommentsBean commentsBean = mComments.get(i);
                        // An ancestorId of 0 marks a top-level comment. parseInt throws on a null
                        // or non-numeric id.
                        int anId = Integer.parseInt(commentsBean.getAncestorId());
                        if (anId != 0) {
                            mDepComments.add(commentsBean);
                        }
                    }
                    // removeAll drops every element equal to a collected reply, so mComments keeps
                    // only top-level comments. Elements are matched with equals().
                    mComments.removeAll(mDepComments);
                    // Cleared and refilled in place because the adapter holds this same list
                    // instance.
                    mCommentsBeenList.clear();
                    mCommentsBeenList.addAll(mComments);
                    mCommentUserAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
        // xUtils returns a handle here. Calling cancel() on it stops the comment request.
        mCancelable1 = x.http().get(paramscomment, commonCallback);
    }

    public boolean sortEnabled;
    public boolean dragEnabled;
    public int dragStartMode;
    public int removeMode;
    public boolean removeEnabled;
    private ImageView mContentImage;
    private ViewGroup mLiveLinaer;
    private RelativeLayout mContentRv;
    private TextView mContentDescription;
    private TextView mContentTime;
    private TextView mContentTitle;
    private TextView mNewText;
    private TextView mHotText;
    private VideoView mVideoView;
    private DragSortListView mSetListView;
    private DragSortController mController;
    private ImageView mIconView;
    private RelativeLayout mSeeberRv;
    private TextView mLike_num;

    private DragSortListView.DropListener onDrop;

    private DragSortListView.RemoveListener onRemove;
    private String[] mReason;
}
