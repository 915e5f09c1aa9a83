/*
 * Shows a paged, pull-to-refresh story feed under a rotating banner, first filling the list from
 * stories cached in LitePal tables and then asking the server for page 1. Refresh results (state
 * 0) are deduplicated, prepended and written back to the cache on a background thread.
 * Scroll-triggered pages (state 1) are appended, and currentPage and mNowPage keep at most one
 * page in flight. EventBus events for network, category and new or deleted essays trigger reloads.
 * Row buttons land in onClick: the comment bar with saved drafts and keyboard-aware scrolling,
 * likes, tips, the share board, audio playback, and detail or live navigation.
 */
package com.zenvatec.talent.framents;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.LoopPagerAdapter;
import com.zenvatec.talent.adapters.StoryAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.DataLoop;
import com.zenvatec.talent.chat.GroupjoinActivity;
import com.zenvatec.talent.db.Commentstable;
import com.zenvatec.talent.db.DbImagesBean;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.db.Newdatabase;
import com.zenvatec.talent.db.ReadData;
import com.zenvatec.talent.db.Writedata;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.LiveShowActivity;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.personal.MoneyActivity;
import com.zenvatec.talent.personal.PersonalActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 这个为第一个论坛界面的fragment
 */

public class ForumFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Set only inside softManager, so a non-null value tells setUserVisibleHint that the keyboard
     * was handled here before; only then does leaving the page close the comment bar again.
     */
    private InputMethodManager mSystemService;
    /**
     * 当前页面
     */
    private int currentPage = 1;

    /**
     * Drives the banner: message 140 advances mPage by one item and re-posts itself every 3000 ms.
     * setData sends the first message; onDestroy removes pending messages and nulls the handler,
     * which ends the loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //当收到轮播的消息时
                case 140:
                    int currentItem = mPage.getCurrentItem();
                    currentItem++;
                    // Wraps to the first item once the next index passes the end: with four banner
                    // items, item 3 becomes 4, 4 + 1 > 4, so it goes back to 0. An empty mList
                    // also lands on 0.
                    if (currentItem + 1 > mList.size()) {
                        currentItem = 0;
                    }
                    mPage.setCurrentItem(currentItem);
                    // Re-posting from inside the handler is what keeps the rotation going; nothing
                    // else schedules later ticks.
                    mHandler.sendEmptyMessageDelayed(140, 3000);
                    break;
            }
        }
    };
    /**
     * 页面的listview
     */
    private ListView articalView;

    /**
     * Receives this fragment twice, matching the two listener interfaces it implements. onClick
     * and onItemClick below both read an Integer view or adapter tag as the story index, so
     * anything wired to them must carry that tag.
     */
    private StoryAdapter mStoryAdapter;
    /**
     * 存放所有故事的集合
     */
    private List<DataAnalysis> mStory;
    /**
     * 轮播的适配器
     */
    private LoopPagerAdapter mImagePagerAdapter;
    //轮播的viewpager
    private ViewPager mPage;
    /**
     * 刷新控件
     */
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * 每个资讯的类型
     */
    private int mCategoryId = 0;
    /**
     * 离开此fragment的时间
     */
    private long mLasttime = 0;
    /**
     * 存放故事的集合
     */
    private List<DataAnalysis> mDataAnalysises;
    /**
     * 从选择的catId中传过来的catId值
     */
    private int mCatId = 0;
    /**
     * 当前的page
     */
    private int mNowPage = 1;
    /**
     * 每页的数量
     */
    private int pagesize = 10;
    /**
     * 存放轮播内容的集合
     */
    private List<UserStory> mList;

    //是否处于滚动状态
    private boolean scroll_state = false;
    private AlertDialog mDialog;
    /**
     * 底部的总layout
     */
    private View mFootView;
    /**
     * 底部的旋转图标
     */
    private ImageView mLoadrotate;
    /**
     * 底部的提示文字
     */
    private TextView mFootText;
    //下面进行评论的layout
    private ViewGroup mCommentLinear;
    //进行评论发表的button
    private Button mPublish;
    //编辑框的高度
    private int mEditHeight;
    //编辑输入数据存储表
    private InputBoxData mInputBoxData;
    //保存的sharedpreference
    private SharedPreferences mLogin;
    //输入框中的eidittext
    private EditText mEditText;
    //这个是加载框
    ProgressDialog show;
    //第一个可见故事的位置
    private int firstone;
    //软键盘弹出后是否需要重新定位
    private boolean mNeedReposition = false;
    private final String TAG = "ForumFragmemt";
    /**
     * Icon of the audio row tapped most recently; the play and pause toggles and the completion
     * listener all change this one view.
     */
    private ImageView mPlay_audio;
    /**
     * Root comment of the thread being replied to, or 0 for a top-level comment on the story.
     * onItemClick sets it, commentclick sends it as AncestorId, and both response listeners reset
     * it to 0.
     */
    private int ancestorId = 0;
    //播放的mediaplay
    private MediaPlayer mPlayer;
    /**
     * commentId being replied to, 0 when commenting on the story itself. Together with the story
     * id it is the key of the saved draft in saveDB, showSoft and commentclick, so it must be set
     * before showSoft runs.
     */
    private int mParentId = 0;
    // The pending stories request, cancelled when the channel changes or the list refreshes.
    private Call<List<DataAnalysis>> mCancelable;
    //打赏金额
    private Double mRewardmoney = 8.0;
    //余额显示
    private TextView mTextBalance;
    //dialog
    private MyDialog mMyDialog;
    //是否是赏金的更多选项
    private boolean mIsInput;
    private String antinickname;
    //故事位置
    private int mPosition;
    /**
     * Author id of the story on the share board; the album option compares it with the logged-in
     * id to refuse adding one's own album.
     */
    private String mSharedUser;
    //sharetype 是类型
    private int shareType;
    //监听分享的回调
    private UMShareListener mUmShareListener;
    //分享弹出回调
    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        // share_media is null only for the three custom buttons added in onClick, told apart by
        // the keyword strings given there. Any other tap is a real platform, which shares mUmWeb
        // with mUmShareListener as the callback.
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                //自定义的分享按钮
                if (snsPlatform.mKeyword.equals("umeng_share_qz")) {
                    // Group share: opens GroupjoinActivity with the page title, description, the
                    // story id as "targetUrl" and type "20", then calls saveshare with share type
                    // 6, the same call the platform result path makes with 1 to 5.
                    shareType = 6;
                    Intent intent1 = new Intent(getActivity(), GroupjoinActivity.class);
                    intent1.putExtra("title", mUmWeb.getTitle());
                    intent1.putExtra("description", mUmWeb.getDescription());
                    intent1.putExtra("targetUrl", shareStoryId);
                    intent1.putExtra("Type", "20");
                    // shareImage is reset to "" each time the board opens, so the image extra is
                    // only added when something has set a real value.
                    if (!shareImage.equals("")) {
                        intent1.putExtra("image", shareImage);
                    }
                    startActivity(intent1);
                    saveshare(shareStoryId, "0", String.valueOf(mLogin.getInt("userId", 0)), shareType);
                } else if (snsPlatform.mKeyword.equals("umeng_share_tset")) {
                    // Album option: a user may not add their own album-type story (collect_hint).
                    // Any other logged-in user goes to MainActivity.getMySetList with the story
                    // id, and a guest (userId 0) gets login_hint. The cast means this fragment
                    // must be hosted by MainActivity.
                    if (mSharedUser.equals(String.valueOf(mLogin.getInt("userId", 0))) && !mSharedUser.equals("0")
                            && mChildType == NetData.TYPE_ALBUM) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.collect_hint), Toast.LENGTH_SHORT).show();
                    } else if (mLogin.getInt("userId", 0) != 0) {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.getMySetList(Integer.parseInt(shareStoryId), 1, 10, mChildType, 4);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.login_hint), Toast.LENGTH_SHORT).show();
                    }
                } else if (snsPlatform.mKeyword.equals("umeng_share_reone")) {
                    // "More" option: hands share_tip2 followed by the page URL to the system
                    // chooser as a plain-text ACTION_SEND, outside the share SDK, so no share
                    // count or saveshare call follows.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(getResources().getString(R.string.share_tip2)).append(mUmWeb.toUrl());
                    intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
                }
            } else {
                if (shareImage != null && !shareImage.equals("")) {
                    new UMImage(getActivity(), shareImage);
                } else {
                    new UMImage(getActivity(), R.mipmap.redwhale);
                }
                // mUmWeb already carries its title, description and thumbnail from onClick; the
                // outcome arrives in mUmShareListener, which counts the share.
                new ShareAction(getActivity()).setPlatform(share_media).withMedia(mUmWeb)
                        .setCallback(mUmShareListener).share();
            }
        }
    };
    //分享的对象
    private UMWeb mUmWeb;
    //分享故事的类型
    private int mChildType;
    //动画的rodate
    private AnimationDrawable mAnimationDrawable;
    //分享的图片
    private String shareImage = "";
    //分享的故事id
    private String shareStoryId;
    //是否已收到刷新的数据
    private boolean isRefresh = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers run for the
        // whole fragment lifetime, even while the page is hidden. That is why they check
        // visibility themselves.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views first, then mLogin, because loadData reads userId from it. The
        // cache row count comes next, and initData uses it to decide whether to restore cached
        // stories before the network load.
        View view = inflater.inflate(R.layout.fragment_forum, container, false);
        initView(view);
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        mCount = DataSupport.where("MenuId=?", "0").count(Newdatabase.class);
        Log.d(TAG, mCount + "luntang");
        // Draft template for the comment bar, tagged with the user id and type 2; storyId and
        // commentId are filled in each time the bar is opened.
        mInputBoxData = new InputBoxData();
        mInputBoxData.setUid(mLogin.getInt("userId", 0));
        mInputBoxData.setType(2);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // menu comes from the fragment arguments and goes straight into getStories; without
            // arguments it stays 0.
            menu = arguments.getInt("menu");
        } else {
            menu = 0;

        }

        // initData creates mList and the adapters, and setData then attaches them and starts the
        // banner timer. setListener builds mUmShareListener, which the share board in onClick
        // needs.
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        // Callback for platform shares. On success it maps the platform to a share type from 1 to
        // 5, adds one to the story's shared count and calls saveshare. A platform outside the five
        // keeps the previous shareType.
        mUmShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(getActivity(), getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();

                switch (platform) {
                    case SINA:
                        shareType = 1;
                        break;
                    case WEIXIN:
                        shareType = 2;
                        break;
                    case QQ:
                        shareType = 3;
                        break;
                    case WEIXIN_CIRCLE:
                        shareType = 4;
                        break;
                    case QZONE:
                        shareType = 5;

                        break;

                }
                // mPosition was set by the share click, so this is the shared story; a count of
                // "4" becomes "5". Only the data changes here, and notifyDataSetChanged redraws
                // the row.
                DataAnalysis dataAnalysis = mStory.get(mPosition);
                dataAnalysis.setSharedCount("" + (Integer.parseInt(dataAnalysis.getSharedCount()) + 1));
                mStoryAdapter.notifyDataSetChanged();
                saveshare(shareStoryId, "0", String.valueOf(mLogin.getInt("userId", 0)), shareType);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(getActivity(), getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(getActivity(), getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();

            }
        };

        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Handles three jobs during scrolling: closing the comment bar, auto-playing the video in
        // the first visible story, and loading the next page near the end.
        articalView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // saveDB runs before the bar is hidden because it saves only while the bar is
                // visible; hiding first would drop the draft.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int visibility = mCommentLinear.getVisibility();
                    if (visibility == View.VISIBLE) {
                        EventBus.getDefault().post(new MsgEvent("visible"));
                        saveDB();
                        mCommentLinear.setVisibility(View.GONE);
                        Log.e(TAG, "4号--->" + mOldHeight);
                        mEditText.clearFocus();
                    }
                }
                // Every scroll state is one of these three, so scroll_state turns true at the
                // first state change and stays true. Its job is to keep onScroll calls made during
                // the initial layout, before any touch, from loading pages.
                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scroll_state = true;
                } else {
                    scroll_state = false;
                }
                // firstone is the story under the first visible row. A story with media type "4"
                // plays when the first child's top is no more than 100 dp above the list top. At
                // density 2 the limit is -200 px, so a top of -150 plays and -250 does not. Any
                // other type stops playback.
                if (scrollState == SCROLL_STATE_IDLE && firstone >= 0 && mStory.size() > firstone
                        && mStory.get(firstone).getMediaType().equals(String.valueOf(4))) {
                    Log.e("tag", "--->" + absListView.getChildAt(0).getTop() + "--->");
                    if (absListView.getChildCount() > 0 && absListView.getChildAt(0).getTop() >= -dip2px(getActivity(), 100)) {
                        mStoryAdapter.playVideo(absListView, firstone);
                    }

                } else if (scrollState == SCROLL_STATE_IDLE && firstone >= 0 && mStory.size() > firstone
                        && !mStory.get(firstone).getMediaType().equals(String.valueOf(4))) {

                    if (absListView.getChildCount() > 0) {
                        mStoryAdapter.stopVideo();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The banner header is row 0, so firstVisibleItem 0 gives firstone -1, which the
                // idle check above excludes.
                firstone = firstVisibleItem - 1;
                // mNowPage -1 means a short page already arrived, so paging stops here until a
                // refresh or a category change resets it to 1.
                if (mNowPage != -1 && scroll_state) {
                    if (mStory.size() > 0) {
                        int lastVisibleItem = firstVisibleItem + visibleItemCount;
                        // totalItemCount counts the header and footer too. Once the last visible
                        // row is within two of that total, the footer spinner starts before any
                        // request is made.
                        if (lastVisibleItem >= totalItemCount - 2) {
                            if (MyApplication.isConnect()) {
                                mLoadrotate.setVisibility(View.VISIBLE);
                                mFootView.setVisibility(View.VISIBLE);
                                mFootText.setText("");
                                mFootText.setVisibility(View.GONE);
                                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.load);
                                LinearInterpolator lin = new LinearInterpolator();
                                animation.setInterpolator(lin);
                                mLoadrotate.startAnimation(animation);
                                mFootText.setText("");
                            }

                        }
                        // Example with 10 stories: a load is considered once the last visible
                        // index reaches 7. currentPage is bumped and kept only if it is exactly
                        // one past mNowPage, the last page that arrived. With page 2 still in
                        // flight (mNowPage 1, currentPage 2), the bump to 3 is undone, so
                        // scrolling cannot queue page 3 early.
                        if (lastVisibleItem > mStory.size() - 4) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            if (activeNetworkInfo != null) {
                                currentPage++;
                                if (currentPage - mNowPage == 1) {
                                    loadData(currentPage, 1, false);
                                } else {
                                    currentPage--;
                                }
                            } else {
                                mFootText.setVisibility(View.VISIBLE);
                                mLoadrotate.clearAnimation();
                                mLoadrotate.setVisibility(View.GONE);
                                mFootView.setVisibility(View.VISIBLE);
                                mFootText.setText(R.string.tip_noNet);
                            }

                        }
                    }
                }
            }
        });


    }

    /**
     * Cancels the pending stories request and restarts the paging bookkeeping. If the user had
     * scrolled past page 1, it asks for the page after currentPage in append mode; currentPage 3,
     * for example, requests page 4 with state 1. Otherwise page 1 is reloaded into an emptied
     * list.
     */
    public void refresh() {
        if (mCancelable != null) {
            if (!mCancelable.isCanceled()) {
                mCancelable.cancel();
            }
        }
        mNowPage = 1;
        needRefresh = false;
        mFootText.setVisibility(View.GONE);
        if (currentPage > 1) {
            currentPage++;
            loadData(currentPage, 1, false);
        } else {
            loadData(1, 0, true);
        }
    }

    /**
     * Network came back. It reacts only when no stories response has arrived since the last
     * loadData (isRefresh false). A visible page refreshes at once; a hidden one sets needRefresh
     * for setUserVisibleHint or onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState msg) {
        String netState = msg.getNetState();
        if (netState.equals("wifi") || netState.equals("mobile")) {
            if (MyApplication.isConnect() && !isRefresh) {
                Log.e(TAG, "visible" + getUserVisibleHint() + "hidden" + isHidden());
                if (!getUserVisibleHint() || isHidden()) {
                    needRefresh = true;
                } else {
                    refresh();
                }

            }
        }
    }

    /**
     * Pending refresh for a page that was hidden when the network returned. Cleared by refresh and
     * by loadData whenever it finds a network.
     */
    private boolean needRefresh = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventCat msgEvent) {
        // The new category is always stored, but loading happens only while the page is visible. A
        // hidden page catches up in setUserVisibleHint, which compares mCatId with mCategoryId.
        mCatId = msgEvent.getCatId();
        if (getUserVisibleHint()) {
            if (mCategoryId != mCatId) {
                mCategoryId = mCatId;
                if (mCancelable != null) {
                    if (!mCancelable.isCanceled()) {
                        mCancelable.cancel();
                    }
                }
                // Both counters go back to 1 and the list is cleared (clearStatus true), so the
                // new category starts paging from scratch.
                currentPage = 1;
                mNowPage = 1;
                mFootText.setVisibility(View.GONE);
                loadData(1, 0, true);
            }
        }
        Log.d(TAG, mCatId + "--->" + getUserVisibleHint());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        // "newCreateEssay" with an id removes that story from the list. Without an id, page 1 is
        // fetched again in prepend mode, where the dedup step replaces stale copies.
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("newCreateEssay")) {
            //带有id时从列表中删除对应的文章
            if (msgEvent.getId() != null) {
                String id = msgEvent.getId();
                for (int i = 0; i < mStory.size(); i++) {
                    Log.e("forum", id + "   ----");
                    if (mStory.get(i).getStoryId().equals(id)) {
                        // Only the first story with a matching id is removed, because of the
                        // break.
                        mStory.remove(i);
                        i--;
                        break;
                    }

                }
                mStoryAdapter.notifyDataSetChanged();

            } else {
                //重新刷新
                loadData(1, 0, false);
            }
        }

    }

    /**
     * 设置数据
     */
    private void setData() {
        // The banner starts advancing 3 s after the view is created; each tick reads mList, which
        // initData has already created.
        mHandler.sendEmptyMessageDelayed(140, 3000);
        articalView.setAdapter(mStoryAdapter);
        mPage.setAdapter(mImagePagerAdapter);
        articalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions from the ListView include the header, so one is subtracted. A footer
                // tap gives mStory.size(), which enterDetails rejects.
                int headerViewsCount = articalView.getHeaderViewsCount();
                i -= headerViewsCount;
                Log.d(TAG, i + "-->" + headerViewsCount);
                enterDetails(i);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //选中的最起始位置
                int start = mEditText.getSelectionStart();
                //选中的最后位置
                int end = mEditText.getSelectionEnd();
                // setText would call afterTextChanged again. The watcher is detached while the
                // emoji-parsed text is set so it does not recurse, and the caret selection is put
                // back afterwards.
                mEditText.removeTextChangedListener(this);
                //利用EmojiManager 解析text中的表情
                CharSequence parse = EmojiManager.parse(s.toString(), mEditText.getTextSize());
                mEditText.setText(parse, TextView.BufferType.SPANNABLE);
                mEditText.setSelection(start, end);
                mEditText.addTextChangedListener(this);
            }
        });

        // Runs after every layout of the window. The keyboard height is the root view height minus
        // the bottom of the visible frame, for example 2000 - 1200 = 800 px with the keyboard open
        // and 0 when it is closed.
        mEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //计算出可视化界面的高度
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                //获取键盘的高度(第一次为键盘跳出的高度,第二次为键盘隐藏的高度
                int heightDifference = screenHeight - r.bottom;
                // && binds tighter than ||. So this branch runs when the keyboard height is
                // positive and has changed, when showSoft asked for a reposition, or when the
                // comment bar's own height changed, for example after text wraps to a new line.
                if (heightDifference > 0 && heightDifference != mOldHeight || mNeedReposition
                        || mEditHeight != mCommentLinear.getBottom() - mCommentLinear.getTop()) {
                    mNeedReposition = false;
                    if (mCommentLinear.getVisibility() == View.VISIBLE) {
                        EventBus.getDefault().post(new MsgEvent("up"));
                    }
                    int top = mCommentLinear.getTop();
                    int bottom = mCommentLinear.getBottom();
                    mEditHeight = bottom - top;
                    Log.e(TAG, "EditText height" + mEditHeight);
                    // 获取屏幕的高度
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    int height = wm.getDefaultDisplay().getHeight();
                    // 弹出键盘后的高度到底部;
                    final int pyHeight = height - mBarHeight - mEditHeight - heightDifference;
                    // Posted so the selection is applied after the current layout pass; focus then
                    // returns to the edit text that requestFocusFromTouch took away.
                    articalView.post(new Runnable() {
                        @Override
                        public void run() {
                            articalView.requestFocusFromTouch();
                            articalView.setSelectionFromTop(mPosition + 1, pyHeight - mMeasuredHeight);// 选择到第num行定位,选定第num行到pyHeight的位置
                            mEditText.requestFocus();
                        }
                    });


                } else if (heightDifference == 0 && heightDifference != mOldHeight) {
                    saveDB();
                    mCommentLinear.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MsgEvent("visible"));
                    Log.e(TAG, "1号" + heightDifference + "--->" + mOldHeight);
                    mEditText.clearFocus();
                } else {
                    // No change worth repositioning for. If the keyboard is down and the
                    // activity's rg_bottom bar is hidden, it measures again after 200 ms. If the
                    // height is still 0, it posts "visible" and saves the draft.
                    ViewGroup mCommentGroup = getActivity().findViewById(R.id.rg_bottom);
                    if (heightDifference == 0 && mCommentGroup.getVisibility() == View.GONE) {
                        mCommentLinear.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Rect r = new Rect();
                                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                //获取屏幕的高度
                                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                                int heightDifference = screenHeight - r.bottom;
                                Log.e(TAG, "6号2好被拦截");

                                if (heightDifference == 0) {
                                    EventBus.getDefault().post(new MsgEvent("visible"));
                                    saveDB();
                                    Log.e(TAG, "2号--->" + mOldHeight);
                                }

                            }
                        }, 200);


                    }
                }
                // Stored last so the next layout pass compares against this one.
                mOldHeight = heightDifference;

            }
        });


    }

    /**
     * Rounds to the nearest pixel: 33 dp at density 1.5 is 49.5 + 0.5 = 50 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 进入直播
     *
     * @param position
     */
    public void enterLive(int position) {
        // A guest goes to PersonalActivity. A free live story (price missing, empty, "0" or not
        // above 0) goes to choice. A paid one opens StoryDetailsActivity with a UserStory copy and
        // the "Bought" value.
        if (mLogin.getBoolean("state", false)) {
            DataAnalysis dataAnalysis = mStory.get(position);
            DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
            String price = "";
            if (coveer != null) {
                price = coveer.getPrice();
            }
            // The null and empty checks come first so parseLong only sees a non-empty string; a
            // non-numeric price would still throw.
            if (price == null || price.equals("0") || price.equals("") || Long.parseLong(price) <= 0) {
                choice(position);
            } else {
                int storyId = Integer.parseInt(dataAnalysis.getStoryId());
                //收费直播进入详情
                Intent intent = new Intent(getContext(), StoryDetailsActivity.class);
                // Only non-null fields are copied, so the rest keep UserStory's defaults;
                // likeCount and isLiked are parsed without a check.
                UserStory story = new UserStory();
                story.setStoryId(storyId);
                DataAnalysis.UserBean user = dataAnalysis.getUser();
                story.setAvatarUrl(user.getAvatarUrl());
                String nickname = user.getNickname();
                String userId = user.getUserId();
                if (nickname != null) {
                    story.setUsername(nickname);
                }
                story.setUserId(userId);
                String userTitles = user.getUserTitles();
                if (userTitles != null) {
                    story.setUserTitles(userTitles);
                }

                String title = dataAnalysis.getTitle();
                String description = dataAnalysis.getDescription();
                String coverUrl = dataAnalysis.getCoverUrl();
                String coverThumbUrl = dataAnalysis.getCoverThumbUrl();
                String coverMidThumbUrl = dataAnalysis.getCoverMidThumbUrl();
                String mediaUrl = dataAnalysis.getMediaUrl();
                String mediaExtUrl = dataAnalysis.getMediaExtUrl();
                if (title != null) {
                    story.setTitle(title);
                }
                if (description != null) {
                    story.setDescription(description);
                }
                if (coverUrl != null) {
                    story.setCoverUrl(coverUrl);
                    story.setCoverHeight(dataAnalysis.getCoverHeight());
                    story.setCoverUrlWidth(dataAnalysis.getCoverWidth());

                }
                if (coverThumbUrl != null) {
                    story.setCoverThumbUrl(coverThumbUrl);
                    story.setCoverThumbHeight(dataAnalysis.getCoverThumbHeight());
                    story.setCoverThumbWidth(dataAnalysis.getCoverThumbWidth());
                }
                if (coverMidThumbUrl != null) {
                    story.setCoverMidThumbUrl(coverMidThumbUrl);
                    story.setCoverMidThumbHeight(dataAnalysis.getCoverMidThumbHeight());
                    story.setCoverMidThumbWidth(dataAnalysis.getCoverMidThumbWidth());
                }
                if (mediaUrl != null) {
                    story.setMediaUrl(mediaUrl);

                }
                if (mediaExtUrl != null) {
                    story.setMediaExtUrl(mediaExtUrl);
                }
                if (dataAnalysis.getMediaExtId() != null) {
                    story.setMediaExtSrc(dataAnalysis.getMediaExtSrc());
                    story.setMediaExtId(dataAnalysis.getMediaExtId());
                }

                int likeCount = Integer.parseInt(dataAnalysis.getLikeCount());
                story.setLikeCount(likeCount);
                int isLiked = Integer.parseInt(dataAnalysis.getIsLiked());
                story.setIsLiked(isLiked);
                String type = dataAnalysis.getType();
                String mediaType = dataAnalysis.getMediaType();
                story.setType(type);
                story.setMediaType(mediaType);
                DataAnalysis.CoveerBean coveer1 = dataAnalysis.getCoveer();
                //设置开始和结束的时间
                if (coveer1 != null) {
                    if (coveer1.getStartDatetime() != null) {
                        story.setStartDateTime(coveer1.getStartDatetime());
                    }
                    if (coveer1.getEndDatetime() != null) {
                        story.setEndDateTime(coveer1.getEndDatetime());
                    }
                    // Reaching this branch means price came from a non-null coveer, so the price
                    // is always set here for paid stories.
                    story.setPrice(Integer.parseInt(price));
                    story.setLiveStatu(dataAnalysis.getLiveStatus());
                    story.setLiveurl(dataAnalysis.getStreamPlaybackUrl());

                }
                DataAnalysis.CategoryBean category = dataAnalysis.getCategory();
                if (category != null) {
                    String categoryId = category.getCategoryId();
                    String title1 = category.getTitle();
                    story.setCategoryId(categoryId);
                    story.setCategoryTitle(title1);
                    Log.e(TAG, categoryId + "-->" + title1);
                }
                String createdDate = dataAnalysis.getCreatedDate();
                if (createdDate != null) {
                    story.setCreateTime(createdDate);
                }
                String tipAmount = dataAnalysis.getTipAmount();
                story.setTipAmount(tipAmount);
                story.setMediaLength(dataAnalysis.getMediaLength());
                intent.putExtra("story", story);
                Log.d(TAG, story.getCoverUrl() + "-->" + story.getCoverThumbUrl() + "-->" + story.getCoverMidThumbUrl());
                intent.putExtra("Bought", dataAnalysis.getBought());
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(getActivity(), PersonalActivity.class));
        }
    }

    /**
     * 点击进入详情的界面
     *
     * @param position
     */
    public void enterDetails(int position) {

        //进入stroy详情界面
        if (position >= 0 && mStory.size() > 0 && position < mStory.size()) {
            // Type "26" stories go through enterLive; all others open through details with the
            // second argument true.
            DataAnalysis dataAnalysis = mStory.get(position);
            if (dataAnalysis.getType().equals("26")) {
                enterLive(position);
            } else {
                details(dataAnalysis, true);
            }
        }

    }


    /**
     * 当离开此界面的时候将输入框中的内容保存到数据库中对应的故事中
     */
    public void saveDB() {

        // Saves the comment bar text as a draft keyed by story id and mParentId, but only while
        // the bar is visible and not empty. A missing row is inserted from mInputBoxData; an
        // existing one is updated only when its text differs.
        if (mStory != null && mPosition < mStory.size()) {
            String storyId = mStory.get(mPosition).getStoryId();
            if (storyId != null && !storyId.equals("")) {
                int mStoryId = Integer.parseInt(storyId);
                if (mCommentLinear.getVisibility() == View.VISIBLE && !mEditText.getText().toString().equals("")) {
                    if (DataSupport.where("storyId=? and commentId=?", "" + mStoryId, "" + mParentId).count(InputBoxData.class) == 0) {
                        mInputBoxData.setTitle(mEditText.getText().toString());
                        mInputBoxData.save();
                        Log.e(TAG, "save" + mInputBoxData.getTitle() + "     commentId-->" + mInputBoxData.getCommentId() + "  storyId--->" + mInputBoxData.getStoryId());
                    } else {
                        String msg = mEditText.getText().toString();
                        List<InputBoxData> inputBoxDatas = DataSupport.where("storyId=? and commentId=?", "" + mStoryId, "" + mParentId).find(InputBoxData.class);
                        if (!inputBoxDatas.get(0).getTitle().equals(msg)) {
                            ContentValues values = new ContentValues();
                            Log.e(TAG, "update" + msg);
                            values.put("title", mEditText.getText().toString());
                            DataSupport.updateAll(InputBoxData.class, values, "storyId=? and commentId=?", "" + mStoryId, "" + mParentId);
                        }

                    }
                    // Caps the draft table. At 100 or more rows, rows whose id is more than three
                    // below the current draft's id are deleted; after an insert with id 150, ids
                    // below 147 go.
                    if (DataSupport.count(InputBoxData.class) >= 100) {
                        DataSupport.deleteAll(InputBoxData.class, "id<?", "" + (mInputBoxData.getId() - 3));
                    }
                    // A fresh template follows each save, so the next draft becomes a new row
                    // instead of an update of this one. Callers set storyId and commentId again
                    // when they reopen the bar.
                    mInputBoxData = new InputBoxData();
                    mInputBoxData.setUid(mLogin.getInt("userId", 0));
                    mInputBoxData.setType(2);
                }
            }
        }
    }

    /**
     * Number of cached story rows for menu 0, counted in onCreateView and used only to decide
     * whether initData restores the cache.
     */
    private int mCount;
    /**
     * Index of the story whose audio button was tapped last; -1 until the first tap.
     */
    private int lastPosition = -1;
    /**
     * Menu value from the arguments, forwarded to getStories.
     */
    private int menu = 0;

    /**
     * 初始化数据
     */
    private void initData() {
        // The list and adapter exist before any load, so the cache restore and the network
        // callbacks can add to them; the display size goes to the adapter.
        mStory = new ArrayList<>();
        WindowManager wm = getActivity().getWindowManager();
        //宽度
        int wmwidth = wm.getDefaultDisplay().getWidth();
        //高度
        int wmheight = wm.getDefaultDisplay().getHeight();
        mStoryAdapter = new StoryAdapter(getContext(), mStory, wmwidth, wmheight, this, this);

        Log.d(TAG, "论坛数据库中的数据" + mCount);
        if (mCount > 0) {
            //查询文章数据库中的文章数据
            List<Newdatabase> newdatabases = DataSupport.where("MenuId=?", "0").find(Newdatabase.class);

            // Each cached story is rebuilt with ReadData.readit, then its comments from
            // Commentstable and its images from DbImagesBean are attached by story id.
            for (int i = 0; i < newdatabases.size(); i++) {
                //还原文章数据
                DataAnalysis readit = ReadData.readit(newdatabases.get(i));
                String storyId = readit.getStoryId();
                List<Commentstable> all = DataSupport.where("StoryId=?", storyId).find(Commentstable.class);
                List<DataAnalysis.CommentsBean> comments = new ArrayList<>();
                for (int j = 0; j < all.size(); j++) {
                    Commentstable commentstable = all.get(j);
                    DataAnalysis.CommentsBean commentsBean = new DataAnalysis.CommentsBean();
                    commentsBean.setUserId(commentstable.getUserId() + "");
                    commentsBean.setUserTitles(commentstable.getUserTitles());
                    commentsBean.setNickname(commentstable.getNickname());
                    commentsBean.setBody(commentstable.getBody());
                    commentsBean.setCommentId(commentstable.getCommentId() + "");
                    commentsBean.setStoryId(commentstable.getStoryId());
                    comments.add(commentsBean);

                }
                Log.d(TAG, "从数据库中取" + all.size());
                String imageNum = readit.getImageNum();
                List<DbImagesBean> allimage = DataSupport.where("storyId=?", storyId).find(DbImagesBean.class);
                Log.e(TAG, "数据库图片的数量" + imageNum + "iamgeNum" + allimage.size() + "storyiS" + storyId);
                // Images are attached only for stories with two or more images, and imageNum is
                // capped at 3: "5" becomes "3", while "2" stays "2". Every stored image row for
                // the story is attached; loadThread writes at most three.
                if (imageNum != null && !imageNum.equals("") && Integer.parseInt(imageNum) >= 2) {
                    List<DataAnalysis.ImagesBean> imagesBeen = new ArrayList<>();
                    int length;
                    if (Integer.parseInt(imageNum) < 3) {
                        length = Integer.parseInt(imageNum);
                    } else {
                        length = 3;
                    }
                    readit.setImageNum("" + length);

                    for (int index = 0; index < allimage.size(); index++) {

                        DbImagesBean dbImagesBean = allimage.get(index);
                        DataAnalysis.ImagesBean image = new DataAnalysis.ImagesBean();
                        //图片对象的设置
                        image.setImageIndex(dbImagesBean.getImageIndex());
                        image.setImageUrl(dbImagesBean.getImageUrl());
                        image.setHeight(dbImagesBean.getHeight());
                        image.setWidth(dbImagesBean.getWidth());
                        image.setMidThumbHeight(dbImagesBean.getMidThumbHeight());
                        image.setMidThumbWidth(dbImagesBean.getMidThumbWidth());
                        image.setMidThumbUrl(dbImagesBean.getMidThumbUrl());
                        image.setThumbWidth(dbImagesBean.getThumbWidth());
                        image.setThumbHeight(dbImagesBean.getThumbHeight());
                        image.setThumbUrl(dbImagesBean.getThumbUrl());
                        imagesBeen.add(image);

                    }
                    readit.setImages(imagesBeen);
                    Log.e(TAG, "数据库中对应storyId" + allimage.size());
                }
                readit.setComments(comments);

                mStory.add(readit);

            }
            mStoryAdapter.notifyDataSetChanged();


        }
        // The network load follows the cache restore. State 0 prepends results and removes cached
        // copies with the same ids, so fresh data replaces cached rows.
        loadData(1, 0, false);

        // mList must exist before LoopPagerAdapter and loop() use it, and before setData starts
        // the banner ticks that read its size.
        mList = new ArrayList<>();
        //轮播的适配器
        mImagePagerAdapter = new LoopPagerAdapter(mList, this);
        loop();
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Pull-to-refresh reloads page 1 without clearing the list, retries the banner
                // only while it holds three items or fewer, and posts "channel".
                loadData(1, 0, false);
                if (mList.size() <= 3)
                    loop();
                EventBus.getDefault().post(new MsgEvent("channel"));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the list content is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        // Becoming visible: reload page 1 after an absence of five minutes, then catch up on a
        // category change made while hidden, then run a pending network refresh. Leaving: note the
        // time and, once softManager has run before, close the keyboard and the comment bar.
        if (getUserVisibleHint()) {
            long entertime = System.currentTimeMillis();
            Log.d(TAG, "userVisible" + mLasttime + "-->" + entertime);
            if (mLasttime > 0) {
                // Seconds since leaving, truncated: 299.9 s gives 299 and no reload, while 300 s
                // reloads. mLasttime 0 means the page has never been left.
                if ((int) ((entertime - mLasttime) / 1000) >= 300) {
                    //离开5分钟后重新加载刷新
                    loadData(1, 0, false);

                }

            }
            if (mCatId != mCategoryId) {
                mCategoryId = mCatId;
                if (mCancelable != null) {
                    if (!mCancelable.isCanceled()) {
                        mCancelable.cancel();
                    }
                }
                currentPage = 1;
                mNowPage = 1;
                mFootText.setVisibility(View.GONE);

                loadData(1, 0, true);

            }

            if (needRefresh) {
                refresh();
            }


        } else {
            //记录离开此界面的时间
            mLasttime = System.currentTimeMillis();
            Log.d(TAG, mLasttime + "---");
            if (mSystemService != null) {
                softManager();
                mCommentLinear.setVisibility(View.GONE);
                EventBus.getDefault().post(new MsgEvent("visible"));

            }


        }

    }

    /**
     * 请求数据
     *
     * @param page
     */
    public void loadData(final int page, final int state, Boolean clearStatus) {
        // isRefresh stays false until some response arrives, which onEvent(MsgEventState) checks.
        // state 0 prepends a refresh and rewrites the cache, state 1 appends a page, and
        // clearStatus empties the list first.
        isRefresh = false;
        if (clearStatus) {
            mStory.clear();
            mStoryAdapter.notifyDataSetChanged();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            needRefresh = false;
            // A new Retrofit instance per call; the base URL ends with a separator because
            // Retrofit requires base URLs to end in "/".
            Retrofit build = new Retrofit.Builder().baseUrl(NetData.API_EXT_PATH + File.separator)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            RetrofitRequests retrofitRequests = build.create(RetrofitRequests.class);
            String userId = null;
            int userId1 = mLogin.getInt("userId", 0);
            String device_token = null;
            // A guest is sent as userId "0" with the device token; a logged-in user sends the id
            // and a null token.
            if (userId1 == 0) {
                userId = "0";
                device_token = MyApplication.getDevice_token();
            } else {
                userId = "" + userId1;
            }

            Log.e(TAG, userId);
            Call<List<DataAnalysis>> stories = retrofitRequests.getStories(mCategoryId, menu, 5, page, pagesize, userId, device_token);
            // Only the latest call is kept, so refresh and a category change can cancel it.
            mCancelable = stories;

            stories.enqueue(new retrofit2.Callback<List<DataAnalysis>>() {
                @Override
                public void onResponse(Call<List<DataAnalysis>> call, Response<List<DataAnalysis>> response) {
                    // Set on any response, even one with a null body.
                    isRefresh = true;
                    mDataAnalysises = response.body();
                    // A null body, which Retrofit gives for non-2xx responses, ends the load: a
                    // state-1 page number is rolled back and both spinners stop.
                    if (mDataAnalysises == null) {
                        if (state == 1) {
                            currentPage--;
                        }
                        mPtrFrameLayout.refreshComplete();
                        mLoadrotate.clearAnimation();
                        return;
                    }
                    Log.e(TAG, "response" + mDataAnalysises + "\n" + mDataAnalysises);
                    EventBus.getDefault().post(new MsgEvent("refresh"));
                    // Any page shorter than pagesize marks the end. mNowPage becomes -1, which
                    // stops onScroll from paging, and the footer shows its text. This applies to
                    // refreshes too.
                    if (mDataAnalysises.size() != pagesize) {
                        mNowPage = -1;
                        mFootText.setVisibility(View.VISIBLE);
                        mLoadrotate.setVisibility(View.GONE);
                        mFootView.setVisibility(View.VISIBLE);

                    }
                    //删除与现有列表重复的数据
                    for (int i = 0; i < mDataAnalysises.size(); i++) {
                        for (int j = 0; j < mStory.size(); j++) {
                            int storyId = Integer.parseInt(mDataAnalysises.get(i).getStoryId());
                            int ListId = Integer.parseInt(mStory.get(j).getStoryId());

                            if (storyId == ListId) {
                                if (state == 0) {
                                    //在插入最新数据时候删除重复的数据
                                    mStory.remove(mStory.get(j));
                                    j--;
                                } else {
                                    //这个地方涉及到数据分页的显示
                                    mDataAnalysises.remove(mDataAnalysises.get(i));
                                    i--;
                                }
                                break;
                            }

                        }
                    }

                    // Live stories (type "26") are dropped while MyApplication.isHasReviewd() is
                    // false.
                    for (int x = 0; x < mDataAnalysises.size(); x++) {
                        //需要审核才能开启直播
                        if (!MyApplication.isHasReviewd() && mDataAnalysises.get(x).getType().equals("26")) {
                            mDataAnalysises.remove(x);
                            x--;
                        }
                    }

                    //数据库中替换数据
                    if (state == 0) {
                        // The cache is rewritten only for refreshes, on a background thread.
                        // loadThread copies mDataAnalysises when it is constructed here, so only
                        // this deduplicated and filtered page is cached.
                        new loadThread().start();
                    } else {
                        // Appended pages post "dealCountUnread" instead of touching the cache.
                        EventBus.getDefault().post(new MsgEvent("dealCountUnread"));
                    }

                    if (mDataAnalysises.size() > 0) {
                        // Refreshes go to the front of the list; appended pages go to the end and
                        // record page as the last page received.
                        if (state == 0) {
                            mStory.addAll(0, mDataAnalysises);
                        } else {
                            // -1 is sticky: once the end is reached, a later page does not
                            // overwrite it.
                            if (mNowPage != -1) {
                                mNowPage = page;
                            }
                            mStory.addAll(mDataAnalysises);
                        }
                        mStoryAdapter.notifyDataSetChanged();

                    } else if (state == 1) {
                        currentPage--;
                    }
                    mPtrFrameLayout.refreshComplete();
                    mLoadrotate.clearAnimation();

                }

                @Override
                public void onFailure(Call<List<DataAnalysis>> call, Throwable t) {
                    // A request cancelled for a new category or a refresh is dropped silently.
                    if (call.isCanceled()) {
                        return;
                    }
                    // Failures that were not cancellations roll back an appended page and stop the
                    // spinners. The toast uses xUtils' application context rather than the
                    // activity.
                    if (state == 1) {
                        currentPage--;
                    }
                    mPtrFrameLayout.refreshComplete();
                    mLoadrotate.clearAnimation();
                    Log.e(TAG, t.toString());
                    Toast.makeText(x.app(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            // No network: no request is made, an appended page is rolled back, and the toast
            // appears only while the page is visible. The footer then shows tip_noNet.
            if (state == 1) {
                currentPage--;
            }
            if (!isHidden() && getUserVisibleHint()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();
            }
            mPtrFrameLayout.refreshComplete();
            mFootText.setVisibility(View.VISIBLE);
            mLoadrotate.clearAnimation();
            mLoadrotate.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
            mFootText.setText(R.string.tip_noNet);


        }


    }


    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        // Header and footer are added here, before setData attaches the adapter.
        articalView = view.findViewById(R.id.lv_forum_artical);
        mPtrFrameLayout = view.findViewById(R.id.forum_ptr_refresh);
        // The header holds the banner ViewPager, so every list position is one more than its index
        // in mStory.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.headview, null);
        mPage = headerView.findViewById(R.id.vp_loop_pager);
        articalView.setDividerHeight(1);
        //去除listview的滑动颜色
        articalView.setSelector(android.R.color.transparent);
        articalView.addHeaderView(headerView);
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.loadfoot, null);
        mLoadrotate = mFootView.findViewById(R.id.load_foot);
        mFootText = mFootView.findViewById(R.id.load_foot_the_end);
        // The footer stays hidden until onScroll or a short page shows it.
        mFootView.setVisibility(View.GONE);
        articalView.addFooterView(mFootView);
        mCommentLinear = view.findViewById(R.id.ll_forum_comment);
        mPublish = view.findViewById(R.id.btn_forum_publish);
        mEditText = view.findViewById(R.id.et_forum_comment);
        mPublish.setOnClickListener(this);

        PtrClassicDefaultHeader ptrClassicDefaultHeader = new PtrClassicDefaultHeader(getContext());
        mPtrFrameLayout.setHeaderView(ptrClassicDefaultHeader);
        mPtrFrameLayout.addPtrUIHandler(ptrClassicDefaultHeader);
        // Lets horizontal swipes on the banner pass without starting a pull-to-refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        show = new ProgressDialog(getContext());

        show.setCancelable(true);
        show.setCanceledOnTouchOutside(true);

    }


    /**
     * 开始轮播的方法
     */
    public void loop() {
        // Fetches banner items with xUtils. On success mList is replaced by the converted items;
        // on error two built-in items are appended.
        String loopPath = String.format(NetData.LoopScrollView, 0);
        RequestParams loopparams = new RequestParams(loopPath);
        x.http().get(loopparams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "tagLoop");
                // Cleared first so a repeat call replaces the items rather than adding to them.
                mList.clear();
                List<DataLoop> dataLoops = DataLoop.arrayDataLoopFromData(result);
                for (int i = 0; i < dataLoops.size(); i++) {
                    DataLoop dataLoop = dataLoops.get(i);
                    UserStory userStory = new UserStory();
                    userStory.setDescription(dataLoop.getDescription());
                    userStory.setStoryId(Integer.parseInt(dataLoop.getStoryId()));
                    userStory.setTitle(dataLoop.getTitle());
                    userStory.setCoverUrl(dataLoop.getCoverUrl());
                    userStory.setCoverMidThumbUrl(dataLoop.getCoverMidThumbUrl());
                    userStory.setCoverUrlWidth(dataLoop.getCoverWidth());
                    userStory.setCoverHeight(dataLoop.getCoverHeight());
                    userStory.setMediaType(dataLoop.getMediaType());
                    userStory.setType(dataLoop.getType());
                    DataLoop.UserBean user = dataLoop.getUser();
                    userStory.setUserId(user.getUserId());
                    userStory.setUsername(user.getNickname());

                    userStory.setAvatarUrl(user.getAvatarUrl());
                    userStory.setUserTitles(user.getUserTitles());
                    userStory.setUserTitles(user.getUserTitles());
                    DataLoop.CoveerBean coveer = dataLoop.getCoveer();
                    if (coveer != null) {
                        if (coveer.getStartDatetime() != null && coveer.getEndDatetime() != null) {
                            userStory.setStartDateTime(coveer.getStartDatetime());
                            userStory.setEndDateTime(coveer.getEndDatetime());
                        }
                    }
                    DataLoop.CategoryBean category = dataLoop.getCategory();
                    if (category != null) {
                        String categoryId = category.getCategoryId();
                        String categoryTitle = category.getTitle();
                        userStory.setCategoryId(categoryId);
                        userStory.setCategoryTitle(categoryTitle);
                    }
                    String createdDate = dataLoop.getCreatedDate();
                    if (createdDate != null) {
                        userStory.setCreateTime(createdDate);
                    }
                    mList.add(userStory);
                }
                mImagePagerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Fallback entries with local cover drawables keep the banner from being empty
                // when the request fails; pull-to-refresh retries the request while mList holds
                // three or fewer items.
                UserStory thirdone = new UserStory(109044, "", "", "", R.mipmap.default_avatar, "小助手", "总管理员",
                        "10044", "活动你组织，奖品我买单", "你要你感兴趣，只要你愿意，\r\n随时都可以在评论区留言，\r\n告诉我们你想举办的兴趣活动，\r\n申请活动奖品，\r\n成为社区活动达人！\r\n不仅好玩有趣，\r\n还能结交更多志同道合的朋友！\r\n\r\n活动交流QQ群：123456789",
                        "http://media.example/api/static/media/2016/12/16/MjAxNjEyMTYwNTUxNTQ1ODUzYjkzYTdhMDVj.jpg", "1136", "1704",
                        R.mipmap.lunbo_109044);

                UserStory fourone = new UserStory(4949, "", "", "", R.mipmap.default_avatar, "小助手", "总管理员",
                        "10044", "我们期待你的反馈和建议", "您在使用我们的产品过程中，\r\n遇到任何的问题，\r\n或者您有更好的想法，\r\n我们都欢迎您在下面评论中告诉我们！\r\n请相信，我们会非常重视您的点滴想法！\r\n我们将竭尽所能地不断改进产品和完善服务！",
                        "http://media.example/api/static/media/2016/06/28/MjAxNjA2MjgwMjE0NTI1NzcyMTVkYzc2NWNm.png", "900", "642",
                        R.mipmap.lunbo_4949);
                mList.add(thirdone);
                mList.add(fourone);
                mImagePagerAdapter.notifyDataSetChanged();
                Log.d(TAG, mList.size()+"-->"+mList.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Item中评论的点击设置
     *
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tap on a comment inside a story row. The story index comes from the AdapterView's tag,
        // and i indexes that story's comments. Guests go to PersonalActivity. Otherwise the reply
        // target and draft key are set, the bar opens, the draft is restored and the row is
        // scrolled into place.
        if (mLogin.getBoolean("state", false)) {
            mPosition = (int) adapterView.getTag();

            Log.e(TAG, i + "---?" + mPosition);
            List<DataAnalysis.CommentsBean> comments = mStory.get(mPosition).getComments();
            DataAnalysis.CommentsBean commentsBean = comments.get(i);
            String userId = commentsBean.getUserId();
            String commentId = commentsBean.getCommentId();
            String nickname = commentsBean.getNickname();
            mParentId = Integer.parseInt(commentId);
            //回复某条评论时,往数据库中保存的commentId不为0
            mInputBoxData.setStoryId(Integer.parseInt(mStory.get(mPosition).getStoryId()));
            mInputBoxData.setCommentId(mParentId);
            String ancId = commentsBean.getAncestorId();
            Log.e(TAG, "anciD" + ancId + "i" + i + "position" + mPosition + "body" + commentsBean.getBody() + "sncestorId" + commentsBean.getAncestorId() + "commentId" + commentsBean.getCommentId());
            // A comment whose ancestor is 0 is itself a root, so it becomes the ancestor. Replying
            // to root 55 gives ancestorId 55, equal to mParentId, with the hint "reply name:" and
            // no prefix. Replying to comment 60 under root 55 shows "@name" and later posts
            // "@name:text" with ParentId 60 and AncestorId 55. A null ancestor keeps the previous
            // value.
            if (ancId != null) {
                ancestorId = Integer.parseInt(ancId);
                if (ancestorId == 0) {
                    ancestorId = Integer.parseInt(commentId);
                }
            }
            Log.e(TAG, "ancestorId" + ancestorId + "--->");


            antinickname = "";
            if (mParentId == ancestorId || ancestorId == 0) {

                // An empty nickname falls back to the user id.
                String displayName = nickname.equals("") ? userId : nickname;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getResources().getString(R.string.replay_comment)).append(displayName).append(":");
                mEditText.setHint(stringBuilder);

            } else {
                nickname = nickname.equals("") ? userId : nickname;
                antinickname = nickname;
                Log.e(TAG, userId + "比较" + mLogin.getInt("userId", 0));
                mEditText.setHint("@" + antinickname);
                // Replying to one's own comment stores the own id, which commentclick turns into a
                // body without "@".
                if (userId.equals("" + mLogin.getInt("userId", 0))) {
                    antinickname = userId;
                }


            }
            mCommentLinear.setVisibility(View.VISIBLE);
            //点到评论,软件盘一定会跳起
            mEditText.requestFocus();
            //如果点击时评论的故事位置小于当前获取故事中第一个item位置时候,点击评论后将故事位置设置全可见状态.
            showSoft();
            int visiblePosition = articalView.getFirstVisiblePosition();
            // If the story row is not the first visible row, it is scrolled to the top (+1 for the
            // header) and the first visible position is read again.
            if (visiblePosition < mPosition + 1) {
                articalView.setSelection(mPosition + 1);
                visiblePosition = articalView.getFirstVisiblePosition();
            }
            /*点击评论时候这个为所要评论的故事在listview里面的位置*/
            Log.e(TAG, visiblePosition + "--->" + mPosition);
            // The child index is the story's list position (mPosition + 1) minus the first visible
            // position. mBarHeight is the row's screen y minus its top inside the list, which is
            // how far the list sits below the top of the screen; top 0 at screen y 210 gives 210.
            // The layout listener uses both values.
            if (mPosition - visiblePosition + articalView.getHeaderViewsCount() >= 0) {
                View childAt = articalView.getChildAt(mPosition - visiblePosition + articalView.getHeaderViewsCount());
                mMeasuredHeight = childAt.getMeasuredHeight();
                int top = childAt.getTop();
                int bottom = childAt.getBottom();
                int[] location = new int[2];
                childAt.getLocationOnScreen(location);
                int y = location[1];
                Log.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + mMeasuredHeight + "-->" + y);
                mBarHeight = y - top;
            }
        }else{
            startActivity(new Intent(getActivity(),PersonalActivity.class));
        }
    }

    @Override
    public void onStop() {
        // Stops audio, stops the play animation and clears the playing flag of the last tapped
        // story; the player itself is released in onDestroy.
        super.onStop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //离开此界面停止播放音频,以及播放的对象重置状态
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    if (mAnimationDrawable != null) {
                        mAnimationDrawable.stop();
                    }
                    if (lastPosition >= 0 && lastPosition < mStory.size()) {
                        mStory.get(lastPosition).setPlayAudio(false);

                    }
                }
            }
        }).run();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's registration, stops the banner ticks, releases the audio player and
        // stops the shared Volley queue.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }

    }

    /**
     * 打赏的方法
     *
     * @param position
     */
    public void shang(final int position, final int storyId, final double money) {
        // Posts a tip as form parameters. On success "1" it adds money to the story's tip total,
        // redraws the row and stores the returned balance; "10.0" plus 8 gives "18.0", and a
        // missing total gives "8.0". Otherwise the raw response is shown.
        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_STORY_Tips, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("success").equals("1")) {
                        Toast.makeText(getContext(), getResources().getString(R.string.award_success), Toast.LENGTH_SHORT).show();
                        DataAnalysis dataAnalysis = mStory.get(position);
                        String tipAmount = dataAnalysis.getTipAmount();
                        if (tipAmount != null) {
                            double previousTip = Double.parseDouble(tipAmount);
                            dataAnalysis.setTipAmount("" + (previousTip + money));
                        } else {
                            dataAnalysis.setTipAmount(money + "");
                        }
                        updateView(position);
                        String balance = jsonObject.optString("balance");
                        mLogin.edit().putString("Balance", balance).apply();
                    } else {
                        Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", "" + mLogin.getInt("userId", 0));
                map.put("storyId", "" + storyId);
                // commentId "0" sends the tip to the story itself rather than to a comment.
                map.put("commentId", "0");
                map.put("tips", "" + money);
                return map;
            }
        };
        queue.add(request);

    }

    /**
     * 点击软件盘跳起
     */
    public void showSoft() {
        // Also restores the draft for this story, comment and user into the edit text, or empties
        // it, and asks the layout listener to reposition. mPosition and mParentId must be set
        // before the call.
        InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, 0);
        //得到当前故事的id
        int mStoryId = Integer.parseInt(mStory.get(mPosition).getStoryId());
        //在数据库中判断是否曾经点击的故事,被写进数据库中
        int count = DataSupport.where("storyId=? and commentId=? and uid=?", "" + mStoryId, "" + mParentId, "" + mLogin.getInt("userId", 0)).count(InputBoxData.class);
        if (count > 0) {
            List<InputBoxData> inputBoxDatas = DataSupport.where("storyId=? and commentId=? and uid=?", "" + mStoryId, "" + mParentId, "" + mLogin.getInt("userId", 0)).find(InputBoxData.class);
            InputBoxData inputData = inputBoxDatas.get(0);
            mEditText.setText(inputData.getTitle());

        } else {
            mEditText.setText("");
        }
        mNeedReposition = true;
    }


    // 点赞
    public void zang(int storyid, final int position, final View view) {
        // One request both adds and removes a like, and the server's status says which. "newLike"
        // adds one and marks it liked, "like removed" subtracts one and unmarks it, and "Liked
        // already" on a failed call shows a toast. The caller disabled the view, and both
        // listeners enable it again.
        JSONObject param = new JSONObject();

        try {
            param.put("StoryId", storyid);
            param.put("IsLike", 1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The user id fills both placeholders of ZANG_URL.
        String url = String.format(NetData.ZANG_URL, mLogin.getInt("userId", 0), mLogin.getInt("userId", 0));

        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Re-enabled before parsing so the button recovers even when the response is not
                // JSON.
                view.setClickable(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // success arrives as a string; only "true", in any case, counts.
                    Boolean success = Boolean.parseBoolean(jsonObject.optString("success"));
                    String status = jsonObject.optString("status");

                    if (success) {
                        DataAnalysis dataAnalysis = mStory.get(position);
                        int likeCount = Integer.parseInt(dataAnalysis.getLikeCount());
                        if (status.equals("newLike")) {
                            dataAnalysis.setLikeCount((likeCount + 1) + "");
                            dataAnalysis.setIsLiked("1");


                        } else if (status.equals("like removed")) {
                            dataAnalysis.setLikeCount((likeCount - 1) + "");
                            dataAnalysis.setIsLiked("0");

                            Toast.makeText(getActivity(), getResources().getString(R.string.zang_cancel), Toast.LENGTH_SHORT).show();
                        }

                        updateView(position);
                    } else {
                        if (status.equals("Liked already")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.zang_already), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.setClickable(true);
            }
        }) {

            /**
             * Returns the raw POST or PUT body to be sent.
             *
             * @throws AuthFailureError in the event of auth failure
             */
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The JSON is sent as the raw body in UTF-8; bytes stay null only if that encoding
                // were unsupported.
                byte[] bytes = null;
                try {
                    bytes = param.toString().getBytes("UTF-8");


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bytes;
            }
        };
        queue.add(request);
    }

    private RequestQueue mRequestQueue;

    /**
     * Created once from the application context and shared by tips, likes and comments; onDestroy
     * stops it and clears the field.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Height of the story row measured when the comment bar was opened; the layout listener
     * subtracts it to place the row above the bar.
     */
    private int mMeasuredHeight;
    /**
     * Keyboard height from the previous layout pass, used to detect open and close transitions.
     */
    private int mOldHeight;
    /**
     * Distance from the screen top to the list's top, measured from the row at the comment tap.
     */
    private int mBarHeight;

    @Override
    public void onClick(View view) {
        // Row views carry their story index as an Integer tag. Any id not listed falls to the
        // default branch, which treats the view as a banner item tagged with an mList index.
        switch (view.getId()) {
            //发布评论的btn
            case R.id.btn_forum_publish:
                // Blank or whitespace-only text is refused. Otherwise the bar is hidden and the
                // text is posted for the story at mPosition.
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.input_comment), Toast.LENGTH_SHORT).show();
                } else {
                    mCommentLinear.setVisibility(View.GONE);
                    int storyId = Integer.parseInt(mStory.get(mPosition).getStoryId());
                    commentclick(storyId);
                }

                break;
            //进入文章的详情页
            case R.id.content_yourstoryitem_text:
            case R.id.content_yourstoryitem_description:
                int positionText = (int) view.getTag();
                DataAnalysis dataAnalysisText = mStory.get(positionText);
                details(dataAnalysisText, true);
                break;
            //打赏
            case R.id.yourstoryitem_tip:
            case R.id.iv_story_give:
                // mPosition is updated so later code sees the tipped story. Tipping one's own
                // story shows award_rules, and guests see login_hint.
                int position = (int) view.getTag();
                mPosition = position;
                String userId = mStory.get(position).getUser().getUserId();
                if (mLogin.getBoolean("state", false)) {
                    if (mLogin.getInt("userId", 0) == Integer.parseInt(userId)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.award_rules), Toast.LENGTH_SHORT).show();
                    } else {
                        showRewardDialog(position);
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.login_hint), Toast.LENGTH_SHORT).show();

                }
                break;
            //分享
            case R.id.yourstoryitem_share:
            case R.id.iv_story_share:
                // Collects the share state that the board callbacks read later: position, author,
                // type and story id. It also builds a page object with the title, the fixed
                // share_tip2 description, SHARE_URL plus the story id and the default thumbnail.
                // The board lists five platforms and three custom buttons whose keywords match the
                // branches in mShareBoardlistener.
                int positionsha = (int) view.getTag();
                mPosition = positionsha;
                DataAnalysis dataShare = mStory.get(positionsha);
                String title = dataShare.getTitle();
                mSharedUser = dataShare.getUser().getUserId();
                String description = getResources().getString(R.string.share_tip2);
                String share_url = NetData.SHARE_URL + dataShare.getStoryId();
                Log.e(TAG, share_url);
                Integer.parseInt(dataShare.getMediaType());
                String type = dataShare.getType();
                // An empty type keeps the previous mChildType.
                if (type != null && !type.equals("")) {
                    mChildType = Integer.parseInt(type);
                }
                shareStoryId = dataShare.getStoryId();
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

                shareImage = "";
                UMImage image = new UMImage(getActivity(), R.mipmap.redwhale);
                mUmWeb = new UMWeb(share_url);
                mUmWeb.setTitle(title);//标题
                mUmWeb.setDescription(description);//描述
                mUmWeb.setThumb(image);
                new ShareAction(getActivity()).setDisplayList(displaylist).
                        addButton("umeng_share_qunzu", "umeng_share_qz", "sharegroup", "sharegroup").
                        addButton("umeng_share_toset", "umeng_share_tset", "sharealbum", "sharealbum").
                        addButton("umeng_share_more", "umeng_share_reone", "umeng_socialize_more", "umeng_socialize_more").
                        setShareboardclickCallback(mShareBoardlistener).withMedia(mUmWeb).setListenerList(mUmShareListener)
                        .open();

                break;
            //评论
            case R.id.yourstoryitem_comment:
            case R.id.iv_story_comment:
                // Commenting on the story itself: commentId and mParentId become 0 before
                // showSoft, which looks up the draft by that key.
                if (mLogin.getBoolean("state", false)) {
                    mPosition = (int) view.getTag();
                    Log.e(TAG, mPosition + "--->评论");
                    mInputBoxData.setStoryId(Integer.parseInt(mStory.get(mPosition).getStoryId()));
                    mInputBoxData.setCommentId(0);
                    mCommentLinear.setVisibility(View.VISIBLE);
                    mEditText.requestFocus();
                    mEditText.setHint(getResources().getString(R.string.channel_detail_hint));
                    mParentId = 0;


                    showSoft();
                    /*item在listview中的第一的位置*/
                    int visiblePosition = articalView.getFirstVisiblePosition();
                    if (visiblePosition < mPosition + 1) {
                        // Same scroll step as in onItemClick; adding the header count equals
                        // mPosition + 1.
                        articalView.setSelection(mPosition + articalView.getHeaderViewsCount());
                        visiblePosition = articalView.getFirstVisiblePosition();

                    }
                /*点击评论时候这个为所要评论的故事在listview里面的位置*/
                    Log.e(TAG, visiblePosition + "--->" + mPosition);
                    if (mPosition - visiblePosition + articalView.getHeaderViewsCount() >= 0) {
                        View childAt = articalView.getChildAt(mPosition - visiblePosition + articalView.getHeaderViewsCount());
                        mMeasuredHeight = childAt.getMeasuredHeight();
                        int top = childAt.getTop();
                        int bottom = childAt.getBottom();
                        //x与y的坐标
                        int[] location = new int[2];
                        childAt.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];

                        Log.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + mMeasuredHeight + "--->" + x + "-->" + y);
                        mBarHeight = y - top;
                    }
                } else {
                    startActivity(new Intent(getActivity(),PersonalActivity.class));
                }

                break;
            //点赞
            case R.id.yourstoryitem_like:
            case R.id.iv_story_like:
                int positionLike = (int) view.getTag();
                int storyId = Integer.parseInt(mStory.get(positionLike).getStoryId());
                // Stays disabled until zang's response or error listener enables it, so repeated
                // taps do not stack like requests.
                view.setClickable(false);
                Log.e(TAG, positionLike + "-->" + storyId + "");
                zang(storyId, positionLike, view);
                break;
            //当击头像以及username时
            case R.id.iv_story_icon:
            case R.id.tv_story_nickname:
                int positionIcon = (int) view.getTag();
                DataAnalysis.UserBean userIcon = mStory.get(positionIcon).getUser();
                String iconuserId = userIcon.getUserId();
                // A user id of "0" cannot be opened, one's own id posts MsgEventBack("me"), and
                // any other id opens otherPersonActivity.
                if (!iconuserId.equals("0")) {
                    if (Integer.parseInt(iconuserId) == mLogin.getInt("userId", 0)) {
                        EventBus.getDefault().post(new MsgEventBack("me"));
                    } else {
                        // 进入其他个人界面
                        Intent intent = new Intent(getActivity(), otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(iconuserId);
                        userStory.setAvatarUrl(userIcon.getAvatarUrl());
                        userStory.setUsername(userIcon.getNickname());
                        intent.putExtra("yourStories", userStory);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                }
                break;
            //点到文章的内容的时候,打开文章的详情
            case R.id.tv_story_story:
                int positionstory = (int) view.getTag();
                enterDetails(positionstory);
                break;
            //这个位置播放对应的音频
            case R.id.audio_story:
                Log.e("tag", System.currentTimeMillis() + "进入");

                // One MediaPlayer serves every row. Tapping a new row clears the old row's flag,
                // releases the old player and creates one for the new URL. A freshly created
                // player is not playing, so it is started and the icon shows pause. Tapping the
                // same row pauses or resumes.
                int positionaudio = (int) view.getTag();
                mPlay_audio = view.findViewById(R.id.play_story_audio);
                if (positionaudio != lastPosition) {
                    if (lastPosition >= 0 && lastPosition < mStory.size()) {
                        mStory.get(lastPosition).setPlayAudio(false);
                    }
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    String mediaUrl = mStory.get(positionaudio).getMediaUrl();
                    if (!mediaUrl.equals(""))
                        mPlayer = MediaPlayer.create(getActivity(), Uri.parse(mediaUrl));
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            Log.e("tag", System.currentTimeMillis() + "暂停3");
                            mPlayer.pause();
                            Log.e("tag", System.currentTimeMillis() + "暂停4");
                            //显示播放的图标
                            mPlay_audio.setImageResource(R.mipmap.playaudio2x);
                            if (positionaudio >= 0 && positionaudio <= mStory.size()) {
                                mStory.get(lastPosition).setPlayAudio(false);

                            }
                        } else {
                            Log.e("tag", System.currentTimeMillis() + "开始前");
                            mPlayer.start();
                            Log.e("tag", System.currentTimeMillis() + "开始后");
                            mPlay_audio.setImageResource(R.mipmap.pause);
                            //设置其播放的标志
                            if (positionaudio >= 0 && positionaudio <= mStory.size()) {
                                mStory.get(positionaudio).setPlayAudio(true);
                            }

                        }
                    }
                } else {
                    // Same row but no player yet, for example after an empty URL: a player is
                    // created here.
                    if (mPlayer == null) {
                        String mediaUrl = mStory.get(positionaudio).getMediaUrl();
                        if (!mediaUrl.equals(""))
                            mPlayer = MediaPlayer.create(getActivity(), Uri.parse(mediaUrl));
                    } else {
                        if (mPlayer.isPlaying()) {
                            Log.e("tag", System.currentTimeMillis() + "暂停1");
                            mPlayer.pause();
                            Log.e("tag", System.currentTimeMillis() + "暂停2");
                            if (positionaudio >= 0 && positionaudio <= mStory.size())
                                mStory.get(positionaudio).setPlayAudio(false);
                            mPlay_audio.setImageResource(R.mipmap.playaudio2x);

                        } else {
                            Log.e("tag", System.currentTimeMillis() + "开始前111");
                            mPlayer.start();
                            Log.e("tag", System.currentTimeMillis() + "222");

                            //设置其播放的标志
                            if (positionaudio > 0 && positionaudio <= mStory.size()) {
                                mStory.get(positionaudio).setPlayAudio(true);
                            }
                            mPlay_audio.setImageResource(R.mipmap.pause);
                        }
                    }
                }
                // Remembered for the next tap and for onStop; the completion listener resets the
                // icon when the clip ends.
                lastPosition = positionaudio;
                if (mPlayer != null) {
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mPlay_audio.setImageResource(R.mipmap.playaudio2x);
                        }
                    });
                }
                break;

            //当hearview中的item被点击时的界面
            default:
                // Banner item: its tag indexes mList, and the stored UserStory is passed to
                // StoryDetailsActivity as is.
                mPosition = (int) view.getTag();
                Intent intent = new Intent(getContext(), StoryDetailsActivity.class);
                UserStory userStory = mList.get(mPosition);
                Log.e(TAG, userStory.getTitle() + "=mt==" + userStory.getMediaType() + "--t-" + userStory.getType() + "   ===" + userStory.getDescription() + "---" + userStory.getStoryId() + "---" + userStory.getCoverUrl() + "---" + userStory.getCoverHeight() + "--" + userStory.getCoverUrlWidth());
                intent.putExtra("story", userStory);
                startActivity(intent);

                break;

        }
    }

    @Override
    public void onResume() {
        // Refreshes the balance text while the tip dialog is open, for example after its balance
        // label opened MoneyActivity; the colour returns to normal.
        if (mMyDialog != null && mMyDialog.isShowing()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getResources().getString(R.string.balance)).append(mLogin.getString("Balance", "0"))
                    .append(getResources().getString(R.string.diamond));
            mTextBalance.setText(stringBuilder);
            mTextBalance.setTextColor(getResources().getColor(R.color.comment_color));
        }
        Log.e(TAG, "resume");
        // A non-empty "commentRefresh" value is a story id to reload; story_details clears it on
        // success.
        if (mLogin.contains("commentRefresh")) {
            String commentRefresh = mLogin.getString("commentRefresh", "");
            if (!commentRefresh.equals("")) {
                story_details(Integer.parseInt(commentRefresh));
            }
        }
        // Runs a refresh postponed while the page was hidden.
        if (needRefresh) {
            refresh();
        }
        super.onResume();
    }

    /**
     * 请求单个故事的数据
     *
     * @param StoryId
     */
    public void story_details(final int StoryId) {
        // Reloads one story and swaps it into the list by id, then redraws its row. If no story
        // matches, the list stays as it is, but the preference is still cleared.
        String path = String.format(NetData.API_STORY_Detail, StoryId, 5, mLogin.getInt("userId", 0));
        RequestParams params = new RequestParams(path);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "storyDetailsanc" + result);
                DataAnalysis dataOnly = DataAnalysis.objectFromData(result);
                //然后重载这个对象
                int i = 0;
                // i ends at mStory.size() when nothing matches, which the check below uses.
                for (; i < mStory.size(); i++) {
                    DataAnalysis data = mStory.get(i);
                    if (data.getStoryId().equals("" + StoryId)) {
                        break;
                    }
                }
                Log.e(TAG,i+"-->"+dataOnly.getIsLiked()+" "+dataOnly.getLikeCount());
                if (i < mStory.size()) {
                    mStory.set(i, dataOnly);
                    updateView(i);
                }
                mLogin.edit().putString("commentRefresh", "").apply();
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
        });

    }

    /**
     * 进行对该文字提交评论
     */
    public void commentclick(final int storyId) {
        // The text is captured now, so it is the body sent even if the field changes before Volley
        // sends the request.
        final String myComment = mEditText.getText().toString();
        String urlcomment = String.format(NetData.UPDATE_COMMMENT_URL, storyId);

        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, urlcomment, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "评论请求成功" + response);
                // On any response the comment count grows by one and the saved draft for this
                // story, parent and user is deleted. A success of "true" also prepends the new
                // comment locally with the user's own name and title and closes the keyboard.
                DataAnalysis dataAnalysis = mStory.get(mPosition);
                String commentCount = dataAnalysis.getCommentCount();
                dataAnalysis.setCommentCount(String.valueOf(Integer.parseInt(commentCount) + 1));
                //删除已保存的输入内容
                int mStoryId = Integer.parseInt(dataAnalysis.getStoryId());
                if (DataSupport.where("storyId=? and commentId=? and uid=?", "" + mStoryId, "" + mParentId, "" + mLogin.getInt("userId", 0)).count(InputBoxData.class) > 0) {
                    DataSupport.deleteAll(InputBoxData.class, "storyId=? and commentId=? and uid=?", "" + mStoryId, "" + mParentId, "" + mLogin.getInt("userId", 0));

                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("success").equals("true")) {
                        JSONObject comment = jsonObject.optJSONObject("comment");
                        String storyId1 = comment.optString("StoryId");
                        String body = comment.optString("Body");
                        String commentId = comment.optString("CommentId");
                        mEditText.setText("");
                        mCommentLinear.setVisibility(View.GONE);
                        List<DataAnalysis.CommentsBean> comments = dataAnalysis.getComments();
                        DataAnalysis.CommentsBean newComment = new DataAnalysis.CommentsBean();
                        newComment.setStoryId(storyId1);
                        newComment.setCommentId(commentId);
                        newComment.setBody(body);
                        newComment.setNickname(mLogin.getString("username", ""));
                        newComment.setAncestorId(ancestorId + "");
                        newComment.setUserTitles(mLogin.getString("title", ""));
                        newComment.setUserId(String.valueOf(mLogin.getInt("userId", 0)));
                        comments.add(0, newComment);
                        dataAnalysis.setComments(comments);
                        updateView(mPosition);
                        softManager();
                        mStoryAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reply state is reset after every response, success or not.
                antinickname = "";
                mParentId = 0;
                ancestorId = 0;
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error tries to keep the text as a draft and resets the reply state.
                saveDB();
                antinickname = "";
                mParentId = 0;
                ancestorId = 0;
                Log.d(TAG, "请求失败");
            }
        }) {

            /**
             * Returns a Map of parameters to be used for a POST or PUT request.  Can throw
             * {@link AuthFailureError} as authentication may be required to provide these values.
             *
             * <p>Note that you can directly override {@link #getBody()} for custom data.</p>
             *
             * @throws AuthFailureError in the event of auth failure
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, not at queue.add, so the reply
                // fields are read then; they are reset only in the listeners. A top-level comment
                // sends only the body. A reply adds ParentId, AncestorId and an "@name:" prefix,
                // unless antinickname holds the user's own id.
                Map<String, String> map = new HashMap<>();
                map.put("MediaType", "1");
                map.put("UserId", "" + mLogin.getInt("userId", 0));
                if (ancestorId == 0) {
                    Log.e(TAG, myComment);
                    map.put("Body", "" + myComment);
                } else {
                    if (antinickname.length() > 0) {
                        Log.e(TAG, antinickname + myComment);
                        Log.e(TAG, antinickname + "--->" + mLogin.getInt("userId", 0));
                        if (antinickname.equals("" + mLogin.getInt("userId", 0))) {
                            map.put("Body", "" + myComment);
                        } else {
                            map.put("Body", "@" + antinickname + ":" + myComment);
                        }
                    } else {
                        map.put("Body", "" + myComment);
                    }
                    map.put("ParentId", "" + mParentId);
                    map.put("AncestorId", "" + ancestorId);
                }
                Log.e("taganc", mParentId + "---《》" + ancestorId);
                return map;
            }
        };
        queue.add(request);


    }

    /**
     * 切换软键盘并保存输入框中的内容
     */
    public void softManager() {
        // Closes the keyboard through a toggle, tells listeners the bottom area can show again,
        // saves the draft and restores the default hint.
        mSystemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mSystemService != null) {
            mSystemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        EventBus.getDefault().post(new MsgEvent("visible"));
        saveDB();
        Log.e(TAG, "3号--->" + mOldHeight);
        mEditText.setHint(getResources().getString(R.string.channel_detail_hint));
    }

    // listview进行item更新方法封装
    private void updateView(int itemIndex) {
        //得到当前文件的相对位置
        int visiblePosition = articalView.getFirstVisiblePosition();
        // Redraws one row in place. The child index is the story index minus the first visible
        // position plus the header; story 5 with row 3 first visible gives child 3. Rows above the
        // screen give a negative index and are skipped.
        Log.e(TAG, "请求成功" + itemIndex + "-->" + visiblePosition);
        // 如果所要更新的位置在当前可视列表中
        if (itemIndex - visiblePosition + articalView.getHeaderViewsCount() >= 0) {
            View view = articalView.getChildAt(itemIndex - visiblePosition + articalView.getHeaderViewsCount());
            mStoryAdapter.updateView(view, itemIndex);
        }
    }

    /**
     * 显示打开对应的赏金数字弹框
     *
     * @param position 哪条item
     */
    public void showRewardDialog(final int position) {
        // Tip dialog with preset amounts 8, 18, 38, 66 and 88 and a custom field. mRewardmoney
        // holds the selection, with 0 meaning the custom field is active. Each option's handler
        // greys whichever option the current value points to, then highlights itself.
        View view = View.inflate(getActivity(), R.layout.edit_shang, null);
        //获取或得到当前的余额数额
        mTextBalance = view.findViewById(R.id.text_balance);
        final TextView firstReward = view.findViewById(R.id.first_reward);
        final TextView secondReward = view.findViewById(R.id.second_reward);
        final TextView thirdReward = view.findViewById(R.id.third_reward);
        final TextView fourReward = view.findViewById(R.id.four_reward);
        final TextView fiveReward = view.findViewById(R.id.five_reward);
        final EditText moreReward = view.findViewById(R.id.more_reward);
        //将光标不显示
        moreReward.setCursorVisible(false);

        // Read once when the dialog opens; the warning text shows this value, while the confirm
        // check reads the preference again.
        final String balance = mLogin.getString("Balance", "0");
        Log.e(TAG, balance);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.diamond_now)).append(balance).append(getResources().getString(R.string.diamond));

        mTextBalance.setText(stringBuilder);
        MyDialog.Builder builder = new MyDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.award));
        builder.setView(view);
        builder.setImage(R.mipmap.shang_hint);
        builder.setPositiveButton(getResources().getString(R.string.confirm_give), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Custom field: an empty field shows a toast and mRewardmoney stays 0, so nothing
                // is sent. "12.5" becomes the amount, and mIsInput records that the custom field
                // holds it.
                if (mRewardmoney == 0) {
                    String string = moreReward.getText().toString();
                    if (!TextUtils.isEmpty(string)) {
                        mRewardmoney = Double.parseDouble(string);
                        mIsInput = true;
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.input_diamond), Toast.LENGTH_SHORT).show();
                    }
                }
                if (mRewardmoney > 0) {
                    moreReward.clearFocus();
                    // The amount must not exceed the stored balance. With a balance of "20",
                    // choosing 38 turns the label coral and adds the recharge hint instead of
                    // sending.
                    if (mRewardmoney <= Double.parseDouble(mLogin.getString("Balance", "0"))) {
                        Log.e(TAG, mRewardmoney + "余额" + position);
                        DataAnalysis dataAnalysis = mStory.get(position);
                        int storyId = Integer.parseInt(dataAnalysis.getStoryId());
                        shang(position, storyId, mRewardmoney);
                        mMyDialog.dismiss();
                    } else {
                        mTextBalance.setTextColor(Color.rgb(255, 127, 80));
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(getResources().getString(R.string.diamond_now)).append(balance).append(getResources().getString(R.string.diamond)).append("\n").
                                append(getResources().getString(R.string.click_recharge));
                        mTextBalance.setText(stringBuilder);
                    }
                }

            }
        });
        // Kept in mMyDialog so the confirm handler can dismiss it and onResume can tell whether it
        // is showing.
        mMyDialog = builder.create();
        mMyDialog.show();
        //将金额设置回默认的8
        mRewardmoney = 8.0;
        final int grayColor = ContextCompat.getColor(getContext(), R.color.comment_color);
        final int mainColor = ContextCompat.getColor(getContext(), R.color.main_color);


        firstReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreReward.setCursorVisible(false);
                // Greys the option matching the current value. mIsInput covers a custom amount
                // such as 12.5, which matches no preset, so the custom field is still greyed and
                // emptied.
                if (mRewardmoney == 18) {
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 38) {
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 66) {
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 88) {
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 0 || mIsInput) {
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                mRewardmoney = 8.0;
                mIsInput = false;
                firstReward.setTextColor(mainColor);
                firstReward.setBackgroundResource(R.drawable.line_square_red);

            }
        });
        // Same pattern as the 8 option, selecting 18.
        secondReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreReward.setCursorVisible(false);
                if (mRewardmoney == 8) {
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 38) {
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 66) {
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 88) {
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 0 || mIsInput) {
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                mRewardmoney = 18.0;
                mIsInput = false;
                secondReward.setTextColor(mainColor);
                secondReward.setBackgroundResource(R.drawable.line_square_red);
            }
        });
        // Same pattern, selecting 38.
        thirdReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreReward.setCursorVisible(false);
                if (mRewardmoney == 8) {
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 18) {
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 66) {
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 88) {
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 0 || mIsInput) {
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                mRewardmoney = 38.0;
                mIsInput = false;
                thirdReward.setTextColor(mainColor);
                thirdReward.setBackgroundResource(R.drawable.line_square_red);

            }
        });
        // Same pattern, selecting 66.
        fourReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreReward.setCursorVisible(false);
                if (mRewardmoney == 8) {
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 18) {
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 38) {
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 88) {
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 0 || mIsInput) {
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                mRewardmoney = 66.0;
                mIsInput = false;
                fourReward.setTextColor(mainColor);
                fourReward.setBackgroundResource(R.drawable.line_square_red);

            }
        });
        // Same pattern, selecting 88.
        fiveReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreReward.setCursorVisible(false);
                if (mRewardmoney == 8) {
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 18) {
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 38) {
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 66) {
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 0 || mIsInput) {
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                mRewardmoney = 88.0;
                mIsInput = false;
                fiveReward.setTextColor(mainColor);
                fiveReward.setBackgroundResource(R.drawable.line_square_red);

            }
        });
        // Tapping the custom field greys the active preset, shows the cursor and sets the value to
        // 0, which the confirm button reads as "use the typed amount".
        moreReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当点击输入框时 其他选项变成灰色
                moreReward.setCursorVisible(true);
                if (mRewardmoney == 8) {
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 18) {
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 38) {
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 66) {
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                } else if (mRewardmoney == 88) {
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                }
                moreReward.setTextColor(mainColor);
                moreReward.setBackgroundResource(R.drawable.line_square_red);
                mRewardmoney = 0.0;
            }

        });
        // The balance label opens MoneyActivity; onResume refreshes the label on return.
        mTextBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoneyActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * 点击视频或者直播列表跳转
     *
     * @param i
     */
    private void choice(final int i) {
        // Opens a free live story, registering the current user with LiveKit first. A liveStatus
        // of "-1" opens LiveShowActivity with the story's own playback URL. Otherwise the story's
        // owner fetches stream info and goes to SWCameraStreamingActivity, and anyone else fetches
        // a play URL and goes to LiveShowActivity.
        final DataAnalysis dataAnalysis = mStory.get(i);
        final int storyId = Integer.parseInt(dataAnalysis.getStoryId());
        Log.d(TAG, "chat位置" + i + "--=" + storyId);
        final int mType = Integer.parseInt(dataAnalysis.getType());
        Log.d(TAG, "点击的是" + mType);
        final String username = mLogin.getString("username", "");
        String icon = mLogin.getString("icon", "");
        final int currentUserId = mLogin.getInt("userId", 0);
        LiveKit.setCurrentUser(new UserInfo(currentUserId + "", username, Uri.parse(icon)));
        final String liveStatus = dataAnalysis.getLiveStatus();
        DataAnalysis.UserBean user = dataAnalysis.getUser();
        final String nickname = user.getNickname();
        final String userId1 = user.getUserId();
        final String avatarUrl = user.getAvatarUrl();
        String title1 = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        final String userCover = dataAnalysis.getCoverMidThumbUrl();
        final String mNickname;
        // A missing or empty nickname falls back to the user id.
        if (nickname == null || nickname.equals("")) {

            mNickname = userId1;
        } else {
            mNickname = nickname;
        }
        //跳转到其他直播界面
        if (liveStatus.equals("-1")) {
            final String streamLiveUrl = dataAnalysis.getStreamPlaybackUrl();

            final String title = title1;
            Log.e(TAG, "streamLiveUrl" + streamLiveUrl);
            Intent intent = new Intent(getActivity(), LiveShowActivity.class);
            //直播id,直播url,直播昵称,直播头像,直播标题,直播描述,直播人的用户id
            intent.putExtra("id", storyId + "");
            intent.putExtra("liveUrl", streamLiveUrl);
            intent.putExtra("nickname", mNickname);
            intent.putExtra("path", avatarUrl);
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            intent.putExtra("uid", userId1);
            intent.putExtra("userCover", userCover);
            intent.putExtra("liveStatus", liveStatus);
            startActivity(intent);

        } else {
            //获取自己的userId
            int userId = mLogin.getInt("userId", 0);
            // Own story: the raw response text is passed on as "pub_url".
            if(Integer.parseInt(dataAnalysis.getUser().getUserId())==userId){
                final String path = String.format(NetData.API_LIVE_GET_StreamInfo, storyId);
                RequestParams params = new RequestParams(path);
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            Intent intent = new Intent(getActivity(), SWCameraStreamingActivity.class);
                            intent.putExtra("pub_url", result);
                            intent.putExtra("id", "" + storyId);
                            intent.putExtra("cover", dataAnalysis.getCoverMidThumbUrl());
                            intent.putExtra("title", dataAnalysis.getTitle());
                            intent.putExtra("description", dataAnalysis.getDescription());
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.re_create), Toast.LENGTH_SHORT).show();

                        }


                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e(TAG, path + "error" + ex.toString() + isOnCallback);
                        Toast.makeText(getActivity(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }else{
            // Another user's story: only a JSON reply with success "true" opens the player, using
            // streamLiveUrl from that reply.
            String playPath = String.format(NetData.API_LIVE_GET_StreamPlayUrl, storyId);
            RequestParams playparams = new RequestParams(playPath);
            x.http().get(playparams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e(TAG, "palyPath");
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("success").equals("true")) {
                            DataAnalysis.UserBean user = dataAnalysis.getUser();
                            String userId1 = user.getUserId();
                            String avatarUrl = user.getAvatarUrl();
                            String nickname = user.getNickname();
                            String coverMidThumbUrl = dataAnalysis.getCoverMidThumbUrl();
                            String title1 = dataAnalysis.getTitle();
                            String description = dataAnalysis.getDescription();
                            nickname = nickname.equals("")?userId1:nickname;
                            String streamLiveUrl = jsonObject.optString("streamLiveUrl");
                            Intent intent = new Intent(getActivity(), LiveShowActivity.class);
                            //直播id,直播url,直播昵称,直播头像,直播标题,直播描述,直播人的用户id
                            intent.putExtra("id", storyId + "");
                            intent.putExtra("liveUrl", streamLiveUrl);
                            intent.putExtra("nickname", nickname);
                            intent.putExtra("path", avatarUrl);
                            intent.putExtra("title", title1);
                            intent.putExtra("description", description);
                            intent.putExtra("uid", userId1);
                            intent.putExtra("userCover", coverMidThumbUrl);
                            intent.putExtra("liveStatus", liveStatus);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
            });

            }
        }
    }

    /**
     * Rewrites the stories cache off the main thread. It deletes every menu-0 story row and all
     * comment and image rows. It then writes each free story with up to three comments and, for
     * stories with two or more images, up to three image rows.
     */
    class loadThread extends Thread {
        /**
         * Copied in the constructor, which runs on the thread that creates the loader, so a later
         * reassignment of mDataAnalysises by another response does not change what this run
         * writes.
         */
        private final List<DataAnalysis> mCachedStories = new ArrayList<>(mDataAnalysises);

        @Override
        public void run() {
            if (DataSupport.where("MenuId=?", "0").count(Newdatabase.class) > 0) {
                DataSupport.deleteAll(Newdatabase.class, "MenuId=?", "0");
            }
            if (DataSupport.findAll(Commentstable.class).size() > 0) {
                DataSupport.deleteAll(Commentstable.class);
            }
            if (DataSupport.findAll(DbImagesBean.class).size() > 0) {
                DataSupport.deleteAll(DbImagesBean.class);
            }

            for (int k = 0; k < mCachedStories.size(); k++) {

                DataAnalysis dataAnalysis = mCachedStories.get(k);
                int price = 0;
                DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
                if (coveer != null) {
                    // Stories with a positive price are not cached: price "30" is skipped, while a
                    // missing or empty price counts as 0 and is written.
                    if (coveer.getPrice() != null && !coveer.getPrice().equals("")) {
                        price = Integer.parseInt(coveer.getPrice());
                    }
                }
                if (price == 0) {
                    Writedata.writeit(dataAnalysis, NetData.MENU_ID_FORUM);

                    List<DataAnalysis.CommentsBean> comments = dataAnalysis.getComments();
                    int size;
                    if (3 < comments.size()) {
                        size = 3;
                    } else {
                        size = comments.size();

                    }
                    for (int j = 0; j < size; j++) {
                        DataAnalysis.CommentsBean commentsBean = comments.get(j);
                        Commentstable commentstable = new Commentstable();
                        // A non-numeric id is logged and left at its default, and the row is still
                        // saved.
                        try {
                            commentstable.setCommentId(Integer.parseInt(commentsBean.getCommentId()));
                            commentstable.setUserId(Integer.parseInt(commentsBean.getUserId()));
                        } catch (NumberFormatException e) {
                            Log.e("tag", "numberFormatforum");
                        }
                        commentstable.setStoryId(commentsBean.getStoryId());
                        commentstable.setBody(commentsBean.getBody());
                        commentstable.setNickname(commentsBean.getNickname());
                        commentstable.setUserTitles(commentsBean.getUserTitles());
                        commentstable.save();
                    }

                    String imageNum = dataAnalysis.getImageNum();
                    String storyId = dataAnalysis.getStoryId();


                    if (imageNum != null && !imageNum.equals("") && Integer.parseInt(imageNum) >= 2) {
                        List<DataAnalysis.ImagesBean> images = dataAnalysis.getImages();
                        int imageCount = 0;
                        // Caps at three images, matching the cap initData applies when reading the
                        // cache back.
                        if (images.size() < 3) {
                            imageCount = images.size();
                        } else {

                            imageCount = 3;
                        }

                        for (int j = 0; j < imageCount; j++) {
                            DbImagesBean dbImagesBean = new DbImagesBean();
                            DataAnalysis.ImagesBean imagesBean = images.get(j);
                            dbImagesBean.setStoryId(Integer.parseInt(storyId));
                            dbImagesBean.setImageUrl(imagesBean.getImageUrl());
                            dbImagesBean.setWidth(imagesBean.getWidth());
                            dbImagesBean.setHeight(imagesBean.getHeight());
                            dbImagesBean.setImageIndex(imagesBean.getImageIndex());
                            dbImagesBean.setMidThumbHeight(imagesBean.getMidThumbHeight());
                            dbImagesBean.setMidThumbWidth(imagesBean.getMidThumbWidth());
                            dbImagesBean.setMidThumbUrl(imagesBean.getMidThumbUrl());
                            dbImagesBean.setThumbHeight(imagesBean.getThumbHeight());
                            dbImagesBean.setThumbWidth(imagesBean.getThumbWidth());
                            dbImagesBean.setThumbUrl(imagesBean.getThumbUrl());
                            dbImagesBean.save();

                        }
                    }
                }
            }

            // Read back only for logging.
            List<Newdatabase> neww = DataSupport.where("MenuId=?", "0").find(Newdatabase.class);
            Log.d(TAG, neww.size() + "文章的存储" + neww.toString());
            List<DbImagesBean> images = DataSupport.findAll(DbImagesBean.class);
            Log.d(TAG, images.size() + "图片的存储 " + images.toString());
            List<Commentstable> all = DataSupport.findAll(Commentstable.class);
            Log.d(TAG, all.size() + "评论的存储" + all.toString());

        }
    }

    /*
     * 默认每次加10个数据,进入论坛时,先看数据库中是否有数据,
     * 如果有数据则先从数据库中取出数据,然后每次下拉刷新都会载入新的数据
     *
     * 底部滑动时,每滑动一定距离load数据
     *
     * 加载新的数据之前,先比较是否有数据重复,有则删除
     *
     * 下拉刷新后,将文章数据、评论数据和图片数据重新存储到数据库中
     */


}
