/*
 * Shows one channel and its stories: a header with a blurred cover, a logo, the owner's avatar and
 * name, and a description, above a paged list of stories. onCreate reads catId, showway and mark
 * from the intent, builds the views, and calls getCategoryDetail. When that response arrives and
 * mark is 0, it starts getStoryList, which appends pages to mStory, the list shared with
 * StoryAdapter; the scroll listener asks for later pages. Taps on row widgets come back to onClick
 * with the row index in the view tag, and fields such as mPosition, mParentId, ancestorId and
 * antinickname carry that context from opening the comment bar to sending the comment.
 */
package com.zenvatec.talent.channel;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.StoryAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.chat.GroupjoinActivity;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.framents.MsgEventChannel;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.LiveShowActivity;
import com.zenvatec.talent.modle.CircleImageView;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.modle.UILImageLoader;
import com.zenvatec.talent.personal.MoneyActivity;
import com.zenvatec.talent.personal.PersonalActivity;
import com.zenvatec.talent.personal.ProtocolActivity;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChannelDetailsActivity extends ImageBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Besides showing the button, its text holds the subscription state: onClick compares it with
     * the follow label to choose between subscribing (mode 1) and unsubscribing (mode -1).
     */
    private TextView mSubscribe;
    private ImageView mCover;
    private CircleImageView mAvatar;
    private TextView mChannelName;
    private TextView mChannelDeacription;
    private TextView mChannelID;
    private TextView mInvite;
    private ImageView mImageChannel;
    /**
     * Channel title from getCategoryDetail; used in the invite description and stored in the
     * RecommandChannel entry written by subscribeChannel.
     */
    private String mTitle;
    /**
     * Cover image URL from the detail response; loadImage downloads it only when it starts with
     * "http".
     */
    private String mImageUrl;
    /**
     * Channel logo URL; also used as the share thumbnail and as shareImage when it starts with
     * "http", otherwise the bundled image is used.
     */
    private String mLogoUrl;
    /**
     * The "login" preferences; this class reads userId, state, username, title, icon, token,
     * Balance and InviteCode from it, and writes Balance and changeChannel.
     */
    private SharedPreferences mLogin;
    private String mAvatarUrl;
    private TextView mUserName;
    private String mNickname;
    /**
     * Progress dialog shown by connectstatus while the chat connection is not ready; mHandler
     * dismisses it when a later status arrives.
     */
    ProgressDialog show;
    private DisplayImageOptions mOptions;
    /**
     * Rows backing StoryAdapter. Every index stored in mPosition, lastPosition or a view tag is an
     * index into this list, without the list header.
     */
    private List<DataAnalysis> mStory;
    private StoryAdapter mStoryAdapter;
    /**
     * Extra form fields sent with FileThread's upload; the callback puts the channel owner's id
     * under "UserId" before each upload.
     */
    private Map<String, String> mStringMap = new HashMap<>();
    /**
     * Form field name for the uploaded file, "cover" or "logo", set by onClick before the gallery
     * opens.
     */
    private String mField;
    private File mFile;
    /**
     * Gallery result handler, assigned in setListener; onClick passes it to GalleryFinal with
     * request code 89 for the cover or 28 for the logo.
     */
    private GalleryFinal.OnHanlderResultCallback mCallback;
    /**
     * Upload URL built from the channel id in the gallery callback, read later by FileThread.
     */
    private String mFormat;
    /**
     * Set when a subscribe or unsubscribe succeeds; onStop posts a "channel" event once for it and
     * clears it.
     */
    private boolean join=false;
    /**
     * One player shared by all audio rows; switching to another row releases it before a new one
     * is made.
     */
    private MediaPlayer mPlayer;
    private RequestQueue mQueue;
    /**
     * 1-based page number sent to getStories; the scroll listener raises it before each fetch and
     * onFailure lowers it again, so a failed page is asked for again.
     */
    private int page = 1;
    /**
     * Page size; a response with any other item count is taken as the last page.
     */
    private int pageSize = 10;
    private TextView mFootText;
    private ImageView mLoadRotate;
    private View mFootView;
    /**
     * Row index of the last tapped audio widget; -1 means none yet, so the bounds check skips the
     * reset.
     */
    private int lastPosition = -1;
    private UMWeb mUmWeb;
    private String shareImage = "";
    /**
     * "-1" marks a channel invite share; otherwise it holds the shared story's id, which the share
     * board listener turns into a group share or a collection request.
     */
    private String shareStoryId;
    /**
     * Owner id of the item being shared, compared with the logged-in user before adding it to a
     * collection.
     */
    private String mSharedUser;
    private TextView mTextBalance;
    /**
     * Row index that the open comment bar or tip dialog works on; commentclick and the tip flow
     * read it when they finish.
     */
    private int mPosition;
    /**
     * Tip amount currently selected in the reward dialog. Preset buttons set 8, 18, 38, 66 or 88;
     * 0 means the custom field is selected and its text is read on confirm.
     */
    private Double mRewardmoney = 8.0;
    /**
     * True after a custom tip amount has been read, so the next preset tap also clears the custom
     * field.
     */
    private boolean mIsInput;
    private int mCatId;
    private int currentPage = 1;
    /**
     * True while a page request is in flight; the scroll listener starts no new fetch until it is
     * false again.
     */
    private boolean isLoading = false;
    private ListView mContentList;
    private ViewGroup mCommentGroup;
    private EditText mCommentEdit;
    /**
     * Comment id being replied to; 0 means a top-level comment.
     */
    private int mParentId = 0;
    /**
     * Root comment of the thread being replied to; commentclick sends ParentId and AncestorId only
     * when this is not 0.
     */
    private int ancestorId = 0;
    /**
     * From the intent; 0 hides the subscribe button and picks the back-slide animation.
     */
    private int mShowway;
    /**
     * From the intent; only 0 lets the detail response start loading stories.
     */
    private int mMark;
    /**
     * 整个View的Height，大指xml整体的height
     */
    private int mMeasuredHeight;
    /**
     * 列表项在屏幕上的Y坐标与其top的差值
     */
    private int mBarHeight;
    /**
     * Name to prefix with "@" in a reply body; set to the user's own id when replying to oneself,
     * which commentclick treats as no prefix.
     */
    private String antinickname;
    private FunctionConfig mFunctionConfig;
    private ViewGroup mSharePanel;
    private MyDialog mMyDialog;
    /**
     * Channel owner id as a string, "-1" until the detail response replaces it; compared with the
     * logged-in id to allow image changes.
     */
    private String mUserId = "-1";
    final String TAG = "ChannelDetailsActivity";
    /**
     * Story type of the item being shared, 0 for channel invites; checked against
     * NetData.TYPE_ALBUM before collecting.
     */
    private int mChildType;
    /**
     * Set true by any scroll-state change, because all three standard states set it, so paging
     * waits until the user has touched the list.
     */
    private boolean scroll_state;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_deatials);
        // Done before the views are looked up, so the layout adjusts as soon as it is shown.
        AndroidBug5497Workaround.assistActivity(this, true);
        mLogin = getSharedPreferences("login", MODE_PRIVATE);

        Intent intent = getIntent();
        // The extras are read before initView, which uses mCatId and mShowway to decide whether
        // the subscribe button shows; a missing catId gives -1.
        mCatId = intent.getIntExtra("catId", -1);
        mShowway = intent.getIntExtra("showway", 0);
        mMark = intent.getIntExtra("mark", 0);
        // The guard avoids a second registration; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // initView must run first: setData attaches the adapter to the ListView that initView
        // finds, after the header and footer are added.
        initView();
        setData();

        // Failed loads show the balloon image; images are cached on disk but not in memory, and
        // decoded as RGB_565.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.balloon)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ThemeConfig theme = new ThemeConfig.Builder().setTitleBarBgColor(Color.rgb(206, 25, 30))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(241, 132, 135))
                .setFabPressedColor(Color.rgb(206, 25, 30))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(206, 25, 30))
                .setCropControlColor(Color.WHITE)
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        // Logo picking: one image, forced square crop. The cover picker in onClick builds its own
        // config with a fixed crop height instead.
        mFunctionConfig = new FunctionConfig.Builder().setMutiSelectMaxSize(1).setEnableEdit(true).setEnableCrop(true)
                .setEnableCamera(true).setCropSquare(true).setForceCrop(true).setForceCropEdit(true)
                .setEnablePreview(true).build();
        ImageLoader loader = new UILImageLoader();
        CoreConfig coreconfig = new CoreConfig.Builder(getApplicationContext(), loader, theme).setDebug(false).setFunctionConfig(mFunctionConfig).build();
        // GalleryFinal keeps this configuration globally, so later openGalleryMuti calls use this
        // theme and loader.
        GalleryFinal.init(coreconfig);
        Log.e("ChannelDetailsActivity", mCatId + "catId");
        // Volley delivers the response on the main thread after onCreate returns, so setListener
        // will already have made the scroll listener and gallery callback by then.
        getCategoryDetail(mCatId);
        setListener();


    }

    /**
     * Fetches page `page` of the channel's stories with Retrofit and merges them into mStory. A
     * logged-out user is sent as "0" with the device token, a logged-in one with the id and a null
     * token. The callbacks manage the footer: a short page shows the finished text that stops
     * later paging, a failure hides it and undoes the page increment.
     */
    private void getStoryList() {
        // Set before the request so scroll events during the call start no duplicate fetch; each
        // callback path clears it.
        isLoading = true;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests request = retrofit.create(RetrofitRequests.class);
        // A userId of 0 means nobody is logged in.
        int userId = mLogin.getInt("userId", 0);
        String chiluserId = "";
        String mDeivceToken = null;
        if (userId == 0) {
            chiluserId = "0";
            mDeivceToken = MyApplication.getDevice_token();
        } else {
            chiluserId = userId + "";
        }


        Log.e(TAG, chiluserId + mDeivceToken);

        Call<List<DataAnalysis>> call = request.getStories(mCatId, 0, 5, page, pageSize, chiluserId, mDeivceToken);

        call.enqueue(new retrofit2.Callback<List<DataAnalysis>>() {
            @Override
            public void onResponse(Call<List<DataAnalysis>> call, Response<List<DataAnalysis>> response) {
                Log.e("tag", "请求数据");
                final List<DataAnalysis> mDataAnalysises = response.body();
                // An empty body leaves the footer and page as they are and only clears the loading
                // flag.
                if (mDataAnalysises == null) {
                    isLoading = false;
                    return;
                }

                EventBus.getDefault().post(new MsgEvent("refresh"));

                // For example, 7 items against a page size of 10 shows the footer with the
                // finished text; the scroll listener then sees that text and fetches no more.
                if (mDataAnalysises.size() != pageSize) {
                    mFootText.setVisibility(View.VISIBLE);
                    mLoadRotate.setVisibility(View.GONE);
                    mLoadRotate.clearAnimation();
                    mFootView.setVisibility(View.VISIBLE);
                    mFootText.setText("加载完成");
                    // With no stories at all the footer is hidden too, leaving only the header.
                    if (mDataAnalysises.size() == 0 && mStory.size() == 0) {
                        mFootView.setVisibility(View.GONE);
                    }

                }

                // Drops incoming stories already in the list. For each existing story, at most the
                // first incoming item with the same numeric id is removed; ids are compared after
                // Integer.parseInt.
                for (int j = 0; j < mStory.size(); j++) {
                    for (int i = 0; i < mDataAnalysises.size(); i++) {
                        int storyId = Integer.parseInt(mDataAnalysises.get(i).getStoryId());
                        int ListId = Integer.parseInt(mStory.get(j).getStoryId());
                        if (storyId == ListId) {
                            mDataAnalysises.remove(mDataAnalysises.get(i));
                            break;
                        }
                    }
                }
                // While MyApplication.isHasReviewd() is false, type "26" items are filtered out;
                // i-- checks again the element that shifts into the removed slot.
                for (int i = 0; i < mDataAnalysises.size(); i++) {
                    if (!MyApplication.isHasReviewd()) {
                        if (mDataAnalysises.get(i).getType().equals("26")) {
                            mDataAnalysises.remove(i);
                            i--;
                        }
                    }
                }

                // The adapter is notified only when something new remains, so an all-duplicate
                // page causes no redraw.
                if (mDataAnalysises.size() > 0) {
                    mStory.addAll(mDataAnalysises);
                    mStoryAdapter.notifyDataSetChanged();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Call<List<DataAnalysis>> call, Throwable t) {

                mLoadRotate.clearAnimation();
                mLoadRotate.setVisibility(View.GONE);
                mFootView.setVisibility(View.GONE);
                // Undoes the increment made by the scroll listener, so the next trigger asks for
                // the same page.
                page--;
                Toast.makeText(getApplicationContext(), "网络不给力哦，请检查网络！", Toast.LENGTH_SHORT).show();
                isLoading = false;

            }
        });


    }

    /**
     * Builds the progress dialog, the story list and its adapter. The activity is passed as both
     * click listeners, so row widget clicks reach onClick and comment list item clicks reach
     * onItemClick.
     */
    private void setData() {
        this.show = new ProgressDialog(this);
        show.setCancelable(true);
        show.setCanceledOnTouchOutside(true);
        mStory = new ArrayList<>();
        WindowManager wm = getWindowManager();
        // Screen width and height are handed to the adapter.
        final int wmwidth = wm.getDefaultDisplay().getWidth();
        final int wmheight = wm.getDefaultDisplay().getHeight();
        mStoryAdapter = new StoryAdapter(this, mStory, wmwidth, wmheight,this,this);
        mContentList.setAdapter(mStoryAdapter);
        mContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count the header. With one header, position 3 is story index
                // 2. A tap on the footer gives index mStory.size(), which enterDetails rejects
                // with its range check.
                int headerViewsCount = mContentList.getHeaderViewsCount();//获取headerview的个数
                int i = position - headerViewsCount;
                Log.d(TAG, i + "-->" + headerViewsCount);
                enterDetails(i);

            }
        });


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a share target leaves the custom share panel closed.
        if (mSharePanel.getVisibility() == View.VISIBLE) {
            mSharePanel.setVisibility(View.GONE);
        }
    }

    /*
    * 收到外部通知，删除相应item
    * */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        // Only a "newCreateEssay" event with an id is handled: the first story with that id is
        // removed. The adapter is notified even if nothing matched.
        if (msgEvent.getTotalNum() != null) {
            if (msgEvent.getTotalNum().equals("newCreateEssay")) {
                if (msgEvent.getId() != null) {
                    String id = msgEvent.getId();
                    for (int i = 0; i < mStory.size(); i++) {
                        if (mStory.get(i).getStoryId().equals(id)) {
                            mStory.remove(i);
                            i--;
                            break;
                        }
                    }

                    mStoryAdapter.notifyDataSetChanged();
                    return;
                }

            }

        }

    }

    /**
     * Inflates the list header and the loading footer, finds the activity views, and wires the
     * click listeners. The header's widgets live in the inflated header, not the activity layout,
     * so they are found through head.
     */
    private void initView() {
        View head = View.inflate(ChannelDetailsActivity.this, R.layout.channelhead, null);
        mFootView = View.inflate(ChannelDetailsActivity.this, R.layout.loadfoot, null);
        mFootView.setBackgroundResource(R.color.transparent_zero_color);
        mCover = this.findViewById(R.id.cover_channel);

        mAvatar = head.findViewById(R.id.avatar_channel);
        mChannelName = head.findViewById(R.id.channel_name);
        mUserName = head.findViewById(R.id.channel_user_name);
        mChannelDeacription = head.findViewById(R.id.channel_description_show);
        mChannelID = head.findViewById(R.id.channel_id_show);
        mImageChannel = head.findViewById(R.id.image_channel);
        mSubscribe = this.findViewById(R.id.subscribe_channel);
        mInvite = head.findViewById(R.id.invite_channel);
        ViewGroup linear = head.findViewById(R.id.ll_linear_chaneluser);
        ImageView back = this.findViewById(R.id.iv_channel_backit);
        mSharePanel = findViewById(R.id.share1_panel);
        mCommentGroup = this.findViewById(R.id.ll_channel_comment);
        mCommentEdit = this.findViewById(R.id.et_channel_comment);
        TextView mCommentButton = this.findViewById(R.id.btn_channel_publish);
        mLoadRotate = mFootView.findViewById(R.id.load_foot);
        mFootText = mFootView.findViewById(R.id.load_foot_the_end);
        // The footer starts hidden; getStoryList and the scroll listener show it while loading or
        // at the end.
        mFootView.setVisibility(View.GONE);
        // 100 px of bottom padding keeps the last row clear of the bottom of the screen.
        mFootView.setPadding(0, 0, 0, 100);
        if (mCommentButton != null) {
            mCommentButton.setOnClickListener(this);
        }


        mContentList = this.findViewById(R.id.list_content);
        if (mContentList != null) {
            // The header and footer are added before setData sets the adapter.
            mContentList.addHeaderView(head);
            mContentList.addFooterView(mFootView);
        }


        mFootView.setOnClickListener(null);
        // The subscribe button is hidden for catId 0 or showway 0 and shown otherwise;
        // getCategoryDetail hides it again when the viewer owns the channel.
        if (mSubscribe != null && (mCatId == 0)) {
            mSubscribe.setVisibility(View.GONE);
        } else {
            if (mSubscribe != null && mShowway == 0) {
                mSubscribe.setVisibility(View.GONE);
            } else {
                if (mSubscribe != null) {
                    mSubscribe.setVisibility(View.VISIBLE);
                }
            }
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches finish; only the exit animation depends on showway.
                    if (mShowway == 0) {

                        finish();
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else {

                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                }
            });
        }
        if (mSubscribe != null) {
            mSubscribe.setOnClickListener(this);
        }
        if (linear != null) {
            linear.setOnClickListener(this);
        }
        if (mInvite != null) {
            mInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The invite share goes to five platforms plus two custom buttons whose
                    // keywords mShareBoardlistener handles. The story-collection button is not
                    // offered here.
                    SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                            {
                                    SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.SINA,
                                    SHARE_MEDIA.QQ,
                                    SHARE_MEDIA.QZONE

                            };
                    String inviteCode = mLogin.getString("InviteCode", "");
                    UMImage image;
                    String title = "好友邀请";
                    String description = "快来加入飞客达人 " + mTitle + " 兴趣频道和小伙伴们一起玩！";
                    Log.d(TAG, title + "-title=--=" + description);
                    // The invite link combines the channel id with the user's stored invite code,
                    // which is empty when none is stored.
                    String share_url = String.format(NetData.API_CHANNEL_INVITED, mCatId, inviteCode);

                    if (mLogoUrl != null && !mLogoUrl.equals("") && mLogoUrl.startsWith("http")) {
                        image = new UMImage(ChannelDetailsActivity.this, mLogoUrl);

                    } else {
                        image = new UMImage(ChannelDetailsActivity.this, R.mipmap.redwhale);
                    }

                    // These fields tell mShareBoardlistener it is a channel invite: the story id
                    // "-1", type 0 and the channel owner as the shared user.
                    shareImage = mLogoUrl;
                    mUmWeb = new UMWeb(share_url);
                    mUmWeb.setTitle(title);
                    mUmWeb.setDescription(description);
                    mUmWeb.setThumb(image);
                    mSharedUser = mUserId;
                    mChildType = 0;
                    shareStoryId = "-1";

                    new ShareAction(ChannelDetailsActivity.this).setDisplayList(displaylist)
                            .addButton("umeng_share_qunzu", "umeng_share_qz", "sharegroup", "sharegroup")
                            .addButton("umeng_share_more", "umeng_share_reone", "umeng_socialize_more", "umeng_socialize_more")
                            .setShareboardclickCallback(mShareBoardlistener)
                            .withMedia(mUmWeb)
                            .setListenerList(mUmShareListener).open();

                }
            });
        }
        if (mCover != null) {
            mCover.setOnClickListener(this);
        }

        if (mImageChannel != null) {
            mImageChannel.setOnClickListener(this);
        }

    }

    /**
     * Posts categoryId and userId (0 when logged out) and fills the header from the first object
     * of the returned JSON array. It also starts the first story page, before parsing, so the list
     * loads even if the header data cannot be read. On a network error the cover falls back to the
     * blurred balloon image.
     */
    public void getCategoryDetail(final int catId) {

        RequestQueue queue = getQueue();

        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_Category_getDetail,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ChannelDetailsActivity", response);
                        // Stories load only when the intent's mark was 0; otherwise the list stays
                        // empty apart from the header.
                        if (mMark == 0)
                            getStoryList();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array makes get(0) throw JSONException, which the catch
                            // below only logs, leaving the header empty.
                            JSONObject cate = (JSONObject) jsonArray.get(0);
                            String CategoryId = cate.optString("CategoryId");
                            mTitle = cate.optString("Title");
                            mImageUrl = cate.optString("ImageUrl");
                            mLogoUrl = cate.optString("LogoUrl");
                            mUserId = cate.optString("UserId");
                            mNickname = cate.optString("Nickname");
                            mAvatarUrl = cate.optString("AvatarUrl");
                            String Description = cate.optString("Description");
                            String IsSubscribed = cate.optString("IsSubscribed");
                            // The -1 default means a logged-out viewer never matches an owner id,
                            // so the button stays for them.
                            if (Integer.parseInt(mUserId) == mLogin.getInt("userId", -1)) {
                                mSubscribe.setVisibility(View.GONE);
                            } else {
                                mSubscribe.setVisibility(mSubscribe.getVisibility());
                                // "0" gives the follow label, anything else the unfollow label;
                                // onClick reads this text to pick the next action.
                                if (IsSubscribed.equals("0")) {
                                    mSubscribe.setText("关注");
                                } else {
                                    mSubscribe.setText("取消关注");
                                }
                            }
                            Log.e("ChannelDetailsActivity", CategoryId + "-->" + mTitle + "--->" + mImageUrl + "===" + mUserId + "--->" + mNickname + "---" + mAvatarUrl);


                            // Only http URLs are loaded; otherwise the cover keeps whatever the
                            // layout shows.
                            if (!mImageUrl.equals("") && mImageUrl.startsWith("http")) {
                                new loadImage().execute();
                            }
                            if (!mLogoUrl.equals("") && mLogoUrl.startsWith("http")) {
                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mLogoUrl, mImageChannel, mOptions, new SimpleImageLoadingListener());
                            }

                            if (!mAvatarUrl.equals("") && mAvatarUrl.startsWith("http")) {
                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mAvatarUrl, mAvatar, mOptions, new SimpleImageLoadingListener());
                            }

                            // Category id "0" hides the channel number and the invite button.
                            if (CategoryId.equals("0")) {
                                mChannelID.setVisibility(View.GONE);
                                mInvite.setVisibility(View.GONE);
                            } else {

                                mChannelID.setText("频道号：" + CategoryId);
                                mChannelID.setVisibility(View.VISIBLE);
                                mInvite.setVisibility(View.VISIBLE);
                            }
                            mChannelName.setText(mTitle);

                            // An empty nickname falls back to the owner's id.
                            if (!mNickname.equals("")) {
                                mUserName.setText(mNickname);
                            } else {
                                mUserName.setText(mUserId);
                            }
                            if (!Description.equals("")) {
                                // For owner id "10" a fixed text replaces the server description,
                                // but only when that description is non-empty.
                                if (mUserId.equals("10")) {
                                    mChannelDeacription.setText("飞客官方推荐频道");
                                } else {
                                    mChannelDeacription.setText(Description);
                                }
                                mChannelDeacription.setVisibility(View.VISIBLE);
                            } else {
                                mChannelDeacription.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Blurs the balloon image in the cover view back into the same view, matching the
                // look of a loaded cover.
                mCover.setImageResource(R.mipmap.balloon);
                Blurry.with(ChannelDetailsActivity.this)
                        .color(Color.argb(100, 0, 0, 0))
                        .radius(10)
                        .sampling(5)
                        .async()
                        .capture(ChannelDetailsActivity.this.findViewById(R.id.cover_channel))
                        .into(mCover);
            }
        }) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("categoryId", catId + "");
                map.put("userId", mLogin.getInt("userId", 0) + "");
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Creates one Volley queue on first use and reuses it for every request here; onDestroy stops
     * it.
     */
    private RequestQueue getQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mQueue;
    }

    /**
     * Reconnects the chat client with the stored token; the callbacks only log, and the result
     * reaches the UI through MyConnectionStatusListener.
     */
    private void connect(String token) {

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d(TAG, "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {
                Log.d(TAG, "--onSuccess" + userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "--onError" + errorCode);
            }
        });

    }

    /**
     * Subscribes (mode 1) or unsubscribes (mode -1) the user to channel catId. On success it flips
     * the button label, marks the change in preferences and in join, posts a MsgEventChannel, and
     * records the state in MyApplication's saved channel list. A failed request or a response
     * without success "true" changes nothing.
     */
    public void subscribeChannel(final String catId, final int mode) {

        RequestQueue queue = getQueue();

        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_Category_subscribe,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ChannelDetailsActivity", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("success").equals("true")) {
                                // "changeChannel" stays true in preferences until some other
                                // screen clears it.
                                mLogin.edit().putBoolean("changeChannel", true).apply();
                                join=true;
                                RecommandChannel rec = new RecommandChannel();
                                rec.setCategoryId(catId);
                                rec.setLogoUrl(mLogoUrl);
                                rec.setTitle(mTitle);
                                rec.setUserId(mUserId);
                                rec.setImageUrl(mAvatarUrl);

                                if (mode == 1) {
                                    mSubscribe.setText("取消关注");
                                    rec.setIsSubscribed("1");
                                } else {
                                    mSubscribe.setText("关注");
                                    rec.setIsSubscribed("0");
                                }
                                boolean isHave = false;
                                List<RecommandChannel> saveChannel = MyApplication.getSaveChannel();

                                // Posted before the saved list is updated.
                                EventBus.getDefault().post(new MsgEventChannel(catId, 0));

                                // Matches on the category id string. An existing entry only gets
                                // its subscription flag changed; otherwise the new entry is added
                                // and the list is stored back.
                                for (RecommandChannel rct : saveChannel) {
                                    if (rct.getCategoryId().equals(catId)) {
                                        isHave = true;
                                        rct.setIsSubscribed(rec.getIsSubscribed());
                                        break;
                                    }
                                }

                                if (!isHave) {
                                    saveChannel.add(rec);
                                }

                                MyApplication.setSaveChannel(saveChannel);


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
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The -1 default is sent when no user id is stored; onClick only gets here when
                // the login state is true.
                map.put("userId", mLogin.getInt("userId", -1) + "");
                map.put("categoryId", catId + "");
                map.put("mode", mode + "");
                Log.e("ChannelDetailsActivity", mLogin.getInt("userId", -1) + "VVVVV" + catId + "VVVVV" + mode);
                return map;
            }
        };

        queue.add(request);


    }


    /**
     * Handles every click routed to the activity by view id. Header controls act on the channel;
     * row controls read their row index from the view tag set by StoryAdapter and act on mStory at
     * that index.
     */
    @Override
    public void onClick(View v) {

        boolean tagPermission;
        int userId = mLogin.getInt("userId", 0);

        switch (v.getId()) {
            case R.id.cover_channel:
                // Only the channel owner may change the cover; others get no feedback. Request
                // code 89 is what the gallery callback uses to treat the result as a cover.
                if (mUserId.equals(userId + "")) {

                    tagPermission = isPermissionGranted(Manifest.permission.CAMERA, NetData.QUEST_CODE_CAMERA);
                    Log.e("ChannelDetailsActivity", tagPermission + "===tagPermission");
                    if (tagPermission){
                        mField = "cover";
                        // Same as the logo config except for a fixed crop height of 220 in place
                        // of the square crop.
                        FunctionConfig functionConfig = new FunctionConfig.Builder().setMutiSelectMaxSize(1).setEnableEdit(true).setEnableCrop(true)
                                .setEnableCamera(true).setCropHeight(220).setForceCrop(true).setForceCropEdit(true)
                                .setEnablePreview(true).build();
                        GalleryFinal.openGalleryMuti(89, functionConfig, mCallback);

                    }
                }
                break;
            case R.id.subscribe_channel:
                // Logged-out users go to PersonalActivity; logged-in users subscribe or
                // unsubscribe depending on the current label.
                if (mLogin.getBoolean("state", false)) {

                    String state = mSubscribe.getText().toString();
                    if (state.equals("关注")) {
                        subscribeChannel(mCatId + "", 1);

                    } else {
                        subscribeChannel(mCatId + "", -1);
                    }

                } else {
                    startActivity(new Intent(ChannelDetailsActivity.this, PersonalActivity.class));
                }
                break;
            case R.id.btn_channel_publish:
                String s = mCommentEdit.getText().toString();
                // Whitespace-only text is rejected. Otherwise the bar closes and the comment goes
                // to the story at mPosition, the row whose comment button or comment item opened
                // it.
                if (TextUtils.isEmpty(s.trim())) {
                    Toast.makeText(this, "请输入评论", Toast.LENGTH_SHORT).show();
                } else {
                    mCommentGroup.setVisibility(View.GONE);
                    DataAnalysis dataAnalysis = mStory.get(mPosition);
                    int storyId = Integer.parseInt(dataAnalysis.getStoryId());
                    commentclick(storyId);
                }
                break;
            case R.id.image_channel:
                // The permission is checked for everyone; non-owners who pass it get a prompt to
                // follow, and owners open the logo picker with request code 28.
                tagPermission = isPermissionGranted(Manifest.permission.CAMERA, NetData.QUEST_CODE_CAMERA);
                Log.e("ChannelDetailsActivity", tagPermission + "===tagPermission");

                if (tagPermission) {

                    if (!mUserId.equals(userId + "")) {
                        Toast.makeText(this, "喜欢就可以关注哦~", Toast.LENGTH_SHORT).show();
                    } else {
                        mField = "logo";
                        GalleryFinal.openGalleryMuti(28, mFunctionConfig, mCallback);
                    }
                }
                break;

            case R.id.ll_linear_chaneluser:
                // Owner id "0" shows a toast. The viewer's own channel opens MainActivity at
                // position 4, and any other owner opens their profile with a UserStory holding id,
                // avatar and name.
                if (mUserId.equals("0")) {
                    Toast.makeText(this, "游客", Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.parseInt(mUserId) == mLogin.getInt("userId", -1)) {
                        Intent intent = new Intent(ChannelDetailsActivity.this, MainActivity.class);
                        intent.putExtra("position", 4);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else {
                        Intent intent = new Intent(ChannelDetailsActivity.this, otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(mUserId);
                        userStory.setAvatarUrl(mAvatarUrl);
                        userStory.setUsername(mNickname);
                        intent.putExtra("yourStories", userStory);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
                break;
            case R.id.yourstoryitem_tip:
            case R.id.iv_story_give:
                // Tipping needs login and is refused for the viewer's own story; the dialog then
                // works on mPosition.
                mPosition = (int) v.getTag();
                DataAnalysis dataAnalysis = mStory.get(mPosition);
                String userId1 = dataAnalysis.getUser().getUserId();
                if (mLogin.getBoolean("state", false)) {
                    if (mLogin.getInt("userId", 0) != Integer.parseInt(userId1)) {
                        showRewardDialog(mPosition);
                    } else {
                        Toast.makeText(ChannelDetailsActivity.this, "不能给自己打赏哦~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChannelDetailsActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.yourstoryitem_share:
            case R.id.iv_story_share:
                if (mLogin.getBoolean("state", false)) {
                    // Builds a web share of the story link with the bundled thumbnail. The board
                    // adds a collection button, and mSharedUser and mChildType let the listener
                    // refuse collecting one's own album.
                    mPosition = (int) v.getTag();
                    dataAnalysis = mStory.get(mPosition);
                    String coverMidThumbUrl = dataAnalysis.getCoverMidThumbUrl();
                    String share = dataAnalysis.getMediaUrl();
                    String title = dataAnalysis.getTitle();
                    String description = "分享来自飞客达人APP";
                    String share_url = NetData.SHARE_URL + dataAnalysis.getStoryId();
                    Log.e(TAG, share_url);
                    int mediaType = Integer.parseInt(dataAnalysis.getMediaType());
                    shareStoryId = dataAnalysis.getStoryId();
                    SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                            {
                                    SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.SINA,
                                    SHARE_MEDIA.QQ,
                                    SHARE_MEDIA.QZONE
                            };
                    mSharedUser = dataAnalysis.getUser().getUserId();
                    mChildType = Integer.parseInt(dataAnalysis.getType());

                    // 要分享的图片属性
                    UMImage image = new UMImage(ChannelDetailsActivity.this, R.mipmap.redwhale);
                    mUmWeb = new UMWeb(share_url);
                    mUmWeb.setTitle(title);
                    mUmWeb.setDescription(description);
                    mUmWeb.setThumb(image);
                    new ShareAction(this).setDisplayList(displaylist)
                            .addButton("umeng_share_qunzu", "umeng_share_qz", "sharegroup", "sharegroup")
                            .addButton("umeng_share_toset", "umeng_share_tset", "sharealbum", "sharealbum")
                            .addButton("umeng_share_more", "umeng_share_reone", "umeng_socialize_more", "umeng_socialize_more")
                            .setShareboardclickCallback(mShareBoardlistener)
                            .withMedia(mUmWeb)
                            .setListenerList(mUmShareListener).open();
                } else {
                    startActivity(new Intent(ChannelDetailsActivity.this, PersonalActivity.class));
                }
                break;
            case R.id.yourstoryitem_comment:
            case R.id.iv_story_comment:
                if (mLogin.getBoolean("state", false)) {
                    // Opens the comment bar for a top-level comment (mParentId 0) and scrolls so
                    // the row can be measured.
                    mPosition = (Integer) v.getTag();
                    Log.e(TAG, mPosition + "--->评论");
                    mCommentGroup.setVisibility(View.VISIBLE);
                    mCommentEdit.requestFocus();
                    mCommentEdit.setHint("说点什么吧");
                    mParentId = 0;
                    showSoft();
                    int visiblePosition = mContentList.getFirstVisiblePosition();
                    // Example: row 5 while the first visible position is 2. Since 2 < 6, the list
                    // jumps to 5 plus the header count before measuring.
                    if (visiblePosition < mPosition + 1) {
                        mContentList.setSelection(mPosition + mContentList.getHeaderViewsCount());
                        visiblePosition = mContentList.getFirstVisiblePosition();
                    }
                    Log.e(TAG, visiblePosition + "--->" + mPosition);
                    // The child index is the row index minus the first visible position plus the
                    // headers; for row 5, first visible 5 and one header that is child 1.
                    if (mPosition - visiblePosition + mContentList.getHeaderViewsCount() >= 0) {
                        View childAt = mContentList.getChildAt(mPosition - visiblePosition + mContentList.getHeaderViewsCount());
                        mMeasuredHeight = childAt.getMeasuredHeight();
                        int top = childAt.getTop();
                        int[] location = new int[2];
                        childAt.getLocationOnScreen(location);
                        // Screen y minus the top in the list gives the list's offset on screen;
                        // for example, top 300 and screen y 420 give 120.
                        mBarHeight = location[1] - top;
                    }

                } else {
                    startActivity(new Intent(ChannelDetailsActivity.this, PersonalActivity.class));
                }

                break;
            case R.id.yourstoryitem_like:
            case R.id.iv_story_like:
                int position2 = (int) v.getTag();
                DataAnalysis dataAnalysis1 = mStory.get(position2);
                int id = Integer.parseInt(dataAnalysis1.getStoryId());
                // The like widget stays unclickable until zang's response or error listener makes
                // it clickable again, so fast double taps send one request.
                v.setClickable(false);
                Log.e(TAG, position2 + "-->" + id);
                zang(id, position2, v);
                break;
            case R.id.tv_story_story:
                enterDetails((int) v.getTag());
                break;
            // Plays or pauses a row's audio with the single mPlayer. A tap on a new row releases
            // the old player, marks the old row as not playing and creates a player for the new
            // URL. A tap on the same row toggles pause and start, or only creates the player when
            // none exists, so a second tap then starts it.
            case R.id.audio_story:
                Log.e("tag", System.currentTimeMillis() + "进入");
                int position4 = (int) v.getTag();
                // The play icon is looked up inside the tapped widget and kept in a field so the
                // completion listener can reset it.
                mPlay_audio = v.findViewById(R.id.play_story_audio);
                if (position4 != lastPosition) {
                    if (lastPosition >= 0 && lastPosition < mStory.size()) {
                        mStory.get(lastPosition).setPlayAudio(false);
                    }
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }

                    DataAnalysis dataAnalysis2 = mStory.get(position4);
                    String mediaUrl = dataAnalysis2.getMediaUrl();

                    if (!mediaUrl.equals("")) {
                        // MediaPlayer.create returns null when the source cannot be prepared, and
                        // the checks below then do nothing.
                        mPlayer = MediaPlayer.create(this, Uri.parse(mediaUrl));
                    }
                    if (mPlayer != null) {
                        // A player made by create is prepared but not playing, so a fresh player
                        // takes the start branch.
                        if (mPlayer.isPlaying()) {
                            Log.e("tag", System.currentTimeMillis() + "暂停3");
                            mPlayer.pause();
                            Log.e("tag", System.currentTimeMillis() + "暂停4");
                            mPlay_audio.setImageResource(R.mipmap.playaudio2x);
                            if (position4 >= 0 && position4 <= mStory.size()) {
                                mStory.get(lastPosition).setPlayAudio(false);
                            }
                        } else {
                            Log.e("tag", System.currentTimeMillis() + "开始前");
                            mPlayer.start();
                            Log.e("tag", System.currentTimeMillis() + "开始后");
                            mPlay_audio.setImageResource(R.mipmap.pause);
                            if (position4 >= 0 && position4 <= mStory.size()) {
                                mStory.get(position4).setPlayAudio(true);
                            }
                        }
                    }
                } else {
                    // When the earlier create returned null, tapping the same row tries again; on
                    // success, the next tap starts playback.
                    if (mPlayer == null) {
                        DataAnalysis dataAnalysis2 = mStory.get(position4);
                        String mediaUrl = dataAnalysis2.getMediaUrl();
                        if (!mediaUrl.equals("")) {
                            mPlayer = MediaPlayer.create(this, Uri.parse(mediaUrl));
                        }

                    } else {
                        if (mPlayer.isPlaying()) {
                            Log.e("tag", System.currentTimeMillis() + "暂停1");
                            mPlayer.pause();
                            Log.e("tag", System.currentTimeMillis() + "暂停2");
                            if (position4 >= 0 && position4 <= mStory.size()) {
                                mStory.get(position4).setPlayAudio(false);
                            }
                            mPlay_audio.setImageResource(R.mipmap.playaudio2x);
                        } else {
                            Log.e("tag", System.currentTimeMillis() + "开始前111");
                            mPlayer.start();
                            Log.e("tag", System.currentTimeMillis() + "222");
                            if (position4 >= 0 && position4 < mStory.size()) {
                                mStory.get(position4).setPlayAudio(true);
                            }

                            mPlay_audio.setImageResource(R.mipmap.pause);
                        }
                    }
                }
                // Stored even when no player could be made, so the next tap on this row counts as
                // the same row.
                lastPosition = position4;

                if (mPlayer != null) {
                    // On completion only the icon of the last tapped widget is reset; the row's
                    // play flag stays as it was.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mPlay_audio.setImageResource(R.mipmap.playaudio2x);
                        }
                    });
                }

                break;
        }
    }

    /**
     * Sends the comment text to the story's comment URL. The reply fields, set by onItemClick or
     * cleared by the comment button, decide whether it goes as a top-level comment or a reply. The
     * success handler updates the row at mPosition as it is when the response arrives, not when
     * the call was made.
     */
    public void commentclick(int storyId) {

        // The text is captured now, so edits after sending do not change the posted body.
        final String myComment = mCommentEdit.getText().toString();
        String urlcomment = String.format(NetData.UPDATE_COMMMENT_URL, storyId);
        RequestQueue queue = getQueue();
        StringRequest request = new StringRequest(Request.Method.POST, urlcomment, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "评论请求成功");

                DataAnalysis dataAnalysis = mStory.get(mPosition);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.optString("success").equals("true");
                    if (success) {
                        // The count is kept as a string, so it is parsed, raised by one and stored
                        // back; "4" becomes "5".
                        String commentCount = dataAnalysis.getCommentCount();
                        dataAnalysis.setCommentCount(String.valueOf(Integer.parseInt(commentCount) + 1));
                        JSONObject comment = jsonObject.optJSONObject("comment");
                        String storyId = comment.optString("StoryId");
                        String body = comment.optString("Body");
                        String commentId = comment.optString("CommentId");
                        mCommentEdit.setText("");
                        mCommentGroup.setVisibility(View.GONE);
                        // The new comment is built from the response ids and the local user's
                        // stored name, title and id, and put first so the row shows it at the top.
                        List<DataAnalysis.CommentsBean> comments = dataAnalysis.getComments();

                        DataAnalysis.CommentsBean commentsBean = new DataAnalysis.CommentsBean();
                        commentsBean.setStoryId(storyId);
                        commentsBean.setCommentId(commentId);
                        commentsBean.setBody(body);
                        commentsBean.setNickname(mLogin.getString("username", ""));
                        commentsBean.setAncestorId(ancestorId + "");
                        commentsBean.setUserTitles(mLogin.getString("title", ""));
                        commentsBean.setUserId(String.valueOf(mLogin.getInt("userId", 0)));
                        comments.add(0, commentsBean);
                        dataAnalysis.setComments(comments);
                        updateView(mPosition);
                        softManager();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply state is reset on both success and error, so the next comment defaults
                // to top-level unless a comment is tapped again.
                antinickname = "";
                mParentId = 0;
                ancestorId = 0;
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                antinickname = "";
                mParentId = 0;
                ancestorId = 0;
                Log.d(TAG, "请求失败");
            }
        }

        ) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("MediaType", "1");
                map.put("UserId", mLogin.getInt("userId", 0) + "");
                // ancestorId 0 sends a plain top-level body with no parent fields.
                if (ancestorId == 0) {
                    Log.e(TAG, myComment);
                    map.put("Body", myComment + "");
                } else {
                    // In a reply, a non-empty name that is not the user's own id gets an "@name:"
                    // prefix. Example: replying to comment 57 in thread 12 by "n1" sends Body
                    // "@n1:text", ParentId 57 and AncestorId 12.
                    if (antinickname.length() > 0) {
                        Log.e(TAG, antinickname + myComment);

                        Log.e(TAG, antinickname + "--->" + mLogin.getInt("userId", 0));
                        if (antinickname.equals(mLogin.getInt("userId", 0) + "")) {
                            map.put("Body", "" + myComment);
                        } else {
                            map.put("Body", "@" + antinickname + ":" + myComment + "");

                        }


                    } else {
                        map.put("Body", "" + myComment);
                    }
                    map.put("ParentId", mParentId + "");
                    map.put("AncestorId", ancestorId + "");
                }

                return map;
            }
        };
        queue.add(request);

    }

    /**
     * toggleSoftInput hides the keyboard while it is shown. The "visible" event goes to EventBus
     * subscribers, and the hint is reset for the next comment.
     */
    public void softManager() {
        InputMethodManager mSystemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mSystemService != null) {
            mSystemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        EventBus.getDefault().post(new MsgEvent("visible"));

        mCommentEdit.setHint("说点什么吧...");
    }

    /**
     * Asks the input method to show the keyboard for the comment field; it is called right after
     * requestFocus.
     */
    public void showSoft() {
        InputMethodManager inputManager = (InputMethodManager) mCommentEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mCommentEdit, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After coming back, for example from the recharge screen opened from the tip dialog, an
        // open tip dialog shows the balance stored in preferences again, in its normal colour.
        if (mMyDialog != null && mMyDialog.isShowing()) {
            String mBalance = mLogin.getString("Balance", "0");
            mTextBalance.setText("余额：" + mBalance + "钻石");
            mTextBalance.setTextColor(ContextCompat.getColor(ChannelDetailsActivity.this, R.color.comment_color));
        }
    }

    /**
     * Sets up the list's infinite scroll, the share result listener and the gallery result
     * callback. It must run before any share or gallery action, since those pass these fields.
     */
    private void setListener() {

        mContentList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scroll_state = true;
                } else {
                    scroll_state = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                Log.e("tagforum", "满足位置条件" + scroll_state + mStory.size() + isLoading);
                // Paging starts only after a scroll-state change, with at least 9 stories loaded
                // and no request in flight.
                if (scroll_state && mStory.size() >= 9 && !isLoading) {
                    Log.e("tagforum", "满足位置条件");
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    // The trigger comes near the end. With 10 stories, first visible 6 and 5
                    // visible, 11 > 6, so the next page loads. Visible positions include the
                    // header.
                    if (lastVisibleItem > mStory.size() - 4) {

                        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Without an active network no page is requested and the loading footer is
                        // hidden.
                        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
                        if (info != null) {
                            // Once the footer shows the finished text from a short page, no more
                            // pages are requested.
                            if (!(mFootText.getVisibility() == View.VISIBLE && mFootText.getText().toString().equals("加载完成"))) {
                                page++;
                                Log.e("tagforum", "满足位置条件+页数" + page);
                                mLoadRotate.setVisibility(View.VISIBLE);
                                mFootView.setVisibility(View.VISIBLE);
                                final Animation load = AnimationUtils.loadAnimation(ChannelDetailsActivity.this, R.anim.load);
                                mLoadRotate.startAnimation(load);
                                getStoryList();
                            }

                        } else {
                            mLoadRotate.clearAnimation();
                            mFootView.setVisibility(View.GONE);
                        }
                    }
                }
            }

        });


        // Every share outcome shows a toast naming the platform and closes the custom share panel.
        mUmShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(ChannelDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                mSharePanel.setVisibility(View.GONE);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(ChannelDetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                mSharePanel.setVisibility(View.GONE);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(ChannelDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                mSharePanel.setVisibility(View.GONE);
            }
        };
        mCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                // Only the first selected photo is used; the configs allow one.
                String path = resultList.get(0).getPhotoPath();
                Log.d(TAG, path + reqeustCode);
                mFile = new File(path);

                // Code 28 is the logo request from onClick: the image shows at once from the local
                // path and FileThread uploads it to the logo URL.
                if (reqeustCode == 28) {
                    Log.d(TAG, "换头像");
                    Drawable logo = Drawable.createFromPath(path);
                    mImageChannel.setImageDrawable(logo);
                    mFormat = String.format(NetData.API_Category_setLogo, mCatId);
                    mStringMap.put("UserId", mUserId);
                    Log.e("ChannelDetailsActivity", "相关数据" + mFormat + "-->" + mUserId + "-->" + mField);
                    new FileThread().start();
                } else if (reqeustCode == 89) {
                    Log.d(TAG, "换背景");
                    Log.e("ChannelDetailsActivity", path);

                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, mCover, mOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Blurry.with(ChannelDetailsActivity.this)
                                    .color(Color.argb(100, 0, 0, 0))
                                    .radius(10)
                                    .sampling(5)
                                    .async()
                                    .capture(ChannelDetailsActivity.this.findViewById(R.id.cover_channel))
                                    .into(mCover);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    mFormat = String.format(NetData.API_Category_setCover, mCatId);
                    // The channel owner's id goes with the upload; only the owner reaches these
                    // pickers.
                    mStringMap.put("UserId", mUserId);
                    Log.e("ChannelDetailsActivity", "相关数据" + mFormat + "-->" + mUserId + "-->" + mField);
                    new FileThread().start();

                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        };

    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap released above the top edge of the visible share panel closes it. The event is
        // still passed on, so the tap also reaches the view under it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float yup = ev.getY();
            if (mSharePanel.getVisibility() == View.VISIBLE) {
                float yshare = mSharePanel.getY();
                if (yshare > yup) {
                    mSharePanel.setVisibility(View.GONE);
                }
            }
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Maps each share-panel button to a platform and shares the channel invite through shareIt.
     */
    public void shareClick(View v) {
        switch (v.getId()) {
            case R.id.share1_weixin:
                shareIt(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share1_pyq:
                shareIt(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share1_qq:
                shareIt(SHARE_MEDIA.QQ);
                break;
            case R.id.share1_qzone:
                shareIt(SHARE_MEDIA.QZONE);
                break;
            case R.id.share1_weibo:
                shareIt(SHARE_MEDIA.SINA);
                break;
        }

    }

    /**
     * Refreshes one row in place without a full notify. The row index becomes a child index: item
     * 4 with first visible 2 and one header gives child 3. A row scrolled above the screen gives a
     * negative index and is skipped. Past the last child, getChildAt returns null and that null
     * goes to the adapter.
     */
    private void updateView(int itemIndex) {

        int visiblePosition = mContentList.getFirstVisiblePosition();
        Log.e(TAG, "请求成功" + itemIndex + "-->" + visiblePosition);
        if (itemIndex - visiblePosition + mContentList.getHeaderViewsCount() >= 0) {
            View view = mContentList.getChildAt(itemIndex - visiblePosition + mContentList.getHeaderViewsCount());
            mStoryAdapter.updateView(view, itemIndex);
        }
    }

    /**
     * Sends a like for the story as a JSON body to a URL that includes the user id twice. The
     * response status decides the change: "newLike" adds one and marks it liked, "like removed"
     * subtracts one and unmarks it, and a failed "Liked already" only shows a toast.
     */
    public void zang(final int storyid, final int position, final View view) {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StoryId", storyid);
            jsonObject.put("IsLike", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged-out users are sent as id 0.
        String url = String.format(NetData.ZANG_URL, mLogin.getInt("userId", 0), mLogin.getInt("userId", 0));
        RequestQueue queue = getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Made clickable again before parsing, so even an unreadable response frees the
                // widget.
                view.setClickable(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = Boolean.parseBoolean(jsonObject.optString("success"));
                    String status = jsonObject.optString("status");

                    if (success) {
                        DataAnalysis dataAnalysis = mStory.get(position);
                        // The count string is parsed and changed by one; "12" becomes "13" or "11"
                        // depending on the status.
                        int likeCount = Integer.parseInt(dataAnalysis.getLikeCount());
                        if (status.equals("newLike")) {
                            dataAnalysis.setLikeCount((likeCount + 1) + "");
                            dataAnalysis.setIsLiked("1");


                        } else if (status.equals("like removed")) {
                            dataAnalysis.setLikeCount((likeCount - 1) + "");
                            dataAnalysis.setIsLiked("0");
                            Toast.makeText(ChannelDetailsActivity.this, "取消了赞", Toast.LENGTH_SHORT).show();
                        }

                        updateView(position);
                    } else if (status.equals("Liked already")) {
                        Toast.makeText(ChannelDetailsActivity.this, "已经赞过啦", Toast.LENGTH_SHORT).show();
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
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] bytes = null;
                try {
                    bytes = jsonObject.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bytes;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Shows the tip dialog for the story at position with five preset amounts and a custom field.
     * mRewardmoney remembers the selection so each button can un-highlight the previous choice.
     * Confirming checks the amount against the stored balance and either sends the tip through
     * shang or turns the balance text into a recharge hint.
     */
    public void showRewardDialog(final int position) {
        View view = View.inflate(ChannelDetailsActivity.this, R.layout.edit_shang, null);
        mTextBalance = view.findViewById(R.id.text_balance);
        final TextView firstReward = view.findViewById(R.id.first_reward);
        final TextView secondReward = view.findViewById(R.id.second_reward);
        final TextView thirdReward = view.findViewById(R.id.third_reward);
        final TextView fourReward = view.findViewById(R.id.four_reward);
        final TextView fiveReward = view.findViewById(R.id.five_reward);
        final EditText moreReward = view.findViewById(R.id.more_reward);
        moreReward.setCursorVisible(false);
        final String balance = mLogin.getString("Balance", "0");
        Log.e(TAG, balance);
        mTextBalance.setText("当前余额：" + balance + "钻石");
        MyDialog.Builder builder = new MyDialog.Builder(ChannelDetailsActivity.this);
        builder.setTitle("打赏");
        builder.setView(view);
        builder.setImage(R.mipmap.shang_hint);
        builder.setPositiveButton("确认打赏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With the custom field selected, its text becomes the amount; empty text shows a
                // toast and mRewardmoney stays 0, so nothing is sent.
                if (mRewardmoney == 0) {
                    String amountText = moreReward.getText().toString();
                    if (!TextUtils.isEmpty(amountText)) {
                        mRewardmoney = Double.parseDouble(amountText);
                        mIsInput = true;
                    } else {
                        Toast.makeText(ChannelDetailsActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                    }
                }
                if (mRewardmoney > 0) {
                    moreReward.clearFocus();
                    // Compared with the balance stored in preferences. Example: a balance of "20"
                    // with 38 selected is refused and the balance text shows the recharge hint.
                    if (mRewardmoney <= Double.parseDouble(mLogin.getString("Balance", "0"))) {
                        Log.e(TAG, mRewardmoney + "余额" + position);
                        DataAnalysis dataAnalysis = mStory.get(position);
                        int storyId = Integer.parseInt(dataAnalysis.getStoryId());
                        shang(position, storyId, mRewardmoney);
                        mMyDialog.dismiss();
                    } else {
                        mTextBalance.setTextColor(Color.rgb(255, 127, 80));
                        mTextBalance.setText("当前余额：" + balance + "钻石\n点击可进入充值界面");
                    }
                }

            }
        });

        mMyDialog = builder.create();
        mMyDialog.show();
        // Reset to the default after showing, so each dialog opens with 8 selected, whatever the
        // last dialog used.
        mRewardmoney = 8.0;
        final int grayColor = ContextCompat.getColor(ChannelDetailsActivity.this, R.color.comment_color);
        final int mainColor = ContextCompat.getColor(ChannelDetailsActivity.this, R.color.main_color);

        firstReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreReward.setCursorVisible(false);
                // Each preset handler greys out the previously selected preset, found by its
                // amount, or the custom field when 0 or custom input was active, then selects
                // itself. The next four handlers follow the same pattern.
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
        secondReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        thirdReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        fourReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        fiveReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Selecting the custom field greys out the preset and sets the amount to 0, so confirm
        // reads the typed text.
        moreReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The balance text opens the recharge screen; onResume refreshes the shown balance on
        // return.
        mTextBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelDetailsActivity.this, MoneyActivity.class);
                startActivity(intent);

            }
        });


    }

    /**
     * Posts a tip of money for storyId. Success is the string "1": the row's tip total grows and
     * the new balance from the response is saved. Any other reply is shown raw in a toast, and
     * network errors are ignored.
     */
    public void shang(final int position, final int storyId, final double money) {
        RequestQueue queue = getQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_STORY_Tips, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.optString("success");
                    if (success.equals("1")) {
                        Toast.makeText(ChannelDetailsActivity.this, "打赏成功", Toast.LENGTH_SHORT).show();
                        DataAnalysis dataAnalysis = mStory.get(position);
                        String tipAmount = dataAnalysis.getTipAmount();
                        // A missing total starts from the tip itself; "10.0" plus 8.0 gives
                        // "18.0".
                        if (tipAmount != null) {
                            dataAnalysis.setTipAmount(Double.parseDouble(tipAmount) + money + "");
                        } else {
                            dataAnalysis.setTipAmount(money + "");
                        }
                        updateView(position);
                        String balance = jsonObject.optString("balance");
                        mLogin.edit().putString("Balance", balance).apply();
                    } else {
                        Toast.makeText(ChannelDetailsActivity.this, response, Toast.LENGTH_SHORT).show();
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
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", mLogin.getInt("userId", 0) + "");
                map.put("storyId", storyId + "");
                // Always sent as "0".
                map.put("commentId", "0");
                map.put("tips", money + "");
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Ignores indexes outside the list, including the footer tap. Type "26" goes to enterLive; all
     * other types open details.
     */
    public void enterDetails(int position) {

        if (position >= 0 &&position< mStory.size()) {
            final DataAnalysis dataAnalysis = mStory.get(position);
            String type = dataAnalysis.getType();


            if (type.equals("26")) {
                enterLive(position);
            } else {
                details(dataAnalysis);
            }


        }
    }

    /**
     * Needs login. A type-"26" story with a positive price opens the story details screen with a
     * full UserStory and the Bought flag. A free one, with price missing, empty, "0" or not
     * positive, goes through connectstatus to the live screens.
     */
    public void enterLive(int position) {


        boolean state = mLogin.getBoolean("state", false);
        if (state) {
            DataAnalysis dataAnalysis = mStory.get(position);


            DataAnalysis.CoveerBean coveer1 = dataAnalysis.getCoveer();
            String price = "";
            if (coveer1 != null) {
                price = coveer1.getPrice();

            }

            // Example: price "30" leads to the details screen and "0" to connectstatus.
            // Long.parseLong runs only after the empty and null checks.
            if (!(price == null || price.equals("0") || price.equals("") || Long.parseLong(price) <= 0)) {

                int storyId = Integer.parseInt(dataAnalysis.getStoryId());

                Intent intent = new Intent(ChannelDetailsActivity.this, StoryDetailsActivity.class);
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
                if (userTitles != null)
                    story.setUserTitles(userTitles);
                String title = dataAnalysis.getTitle();
                String description = dataAnalysis.getDescription();
                String coverUrl = dataAnalysis.getCoverUrl();
                String coverThumbUrl = dataAnalysis.getCoverThumbUrl();
                String coverMidThumbUrl = dataAnalysis.getCoverMidThumbUrl();
                String mediaUrl = dataAnalysis.getMediaUrl();
                String mediaExtUrl = dataAnalysis.getMediaExtUrl();
                if (title != null) story.setTitle(title);
                if (description != null) story.setDescription(description);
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
                if (mediaUrl != null) story.setMediaUrl(mediaUrl);
                if (mediaExtUrl != null) story.setMediaExtUrl(mediaExtUrl);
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
                DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
                if (coveer != null) {
                    if (coveer.getStartDatetime() != null)
                        story.setStartDateTime(coveer.getStartDatetime());
                    if (coveer.getEndDatetime() != null)
                        story.setEndDateTime(coveer.getEndDatetime());
                    // The same price string is stored as an int for the details screen.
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
                    Log.e("ChannelDetailsActivity", categoryId + "-->" + title1);
                }

                String createdDate = dataAnalysis.getCreatedDate();
                if (createdDate != null) story.setCreateTime(createdDate);
                String tipAmount = dataAnalysis.getTipAmount();
                story.setTipAmount(tipAmount);
                intent.putExtra("story", story);
                Log.d(TAG, story.getCoverUrl() + "-->" + story.getCoverThumbUrl() + "-->" + story.getCoverMidThumbUrl());
                intent.putExtra("Bought", dataAnalysis.getBought());
                startActivity(intent);

            } else {

                connectstatus(position);
            }

        } else {
            startActivity(new Intent(ChannelDetailsActivity.this, PersonalActivity.class));
        }
    }

    private ImageView mPlay_audio;

    /**
     * 打开一个直播会话之前，先检查融云服务器的连接状态，未连接时弹出dialog提示。
     */
    public void connectstatus(int position) {

        // Registers MyConnectionStatusListener on every call and reads the current status value.
        // Only status 0 goes on to choice; the other listed values show the progress dialog, and
        // values not listed do nothing.
        if (RongIM.getInstance() != null && RongIMClient.getInstance() != null) {
            RongIMClient.setConnectionStatusListener(new MyConnectionStatusListener());

            RongIMClient.ConnectionStatusListener.ConnectionStatus connnectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
            int currentStatus = connnectionStatus.getValue();
            if (currentStatus == -1 || currentStatus == 2 || currentStatus == 4 || currentStatus == 5) {
                show.setTitle("网络加载较慢");
                show.setMessage("请稍候");
                show.show();


            } else if (currentStatus == 1) {


                show.setTitle("连接中");
                show.setMessage("请稍候");
                show.show();

            } else if (currentStatus == 0) {


                Log.e("ChannelDetailsActivity", "currentStatus" + connnectionStatus.getValue() + connnectionStatus.getMessage());
                choice(position);


            }

        }


    }

    /**
     * Opens the live screen for the story at position. The local user is set as LiveKit's current
     * user from preferences. Live status "-1" plays the stored playback URL. Otherwise the story's
     * owner gets the stream info from the server and opens the streaming screen, and anyone else
     * gets a play URL first. An empty nickname is replaced by the owner's id.
     */
    private void choice(int position) {

        final DataAnalysis dataAnalysis = mStory.get(position);
        final int storyId = Integer.parseInt(dataAnalysis.getStoryId());

        Log.d(TAG, "chat位置" + position + "--=" + storyId);
        int mType = Integer.parseInt(dataAnalysis.getType());
        Log.d(TAG, "点击的是" + mType);

        String username = mLogin.getString("username", "");
        String icon = mLogin.getString("icon", "");
        int currentUserId = mLogin.getInt("userId", 0);
        LiveKit.setCurrentUser(new UserInfo(currentUserId + "", username, Uri.parse(icon)));

        final String liveStatus = dataAnalysis.getLiveStatus();
        DataAnalysis.UserBean user = dataAnalysis.getUser();
        String nickname = user.getNickname();
        String userId1 = user.getUserId();
        String avatarUrl = user.getAvatarUrl();
        String title = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        String coverUrl = dataAnalysis.getCoverMidThumbUrl();
        if (nickname == null || nickname.equals("")) {
            nickname = userId1;
        }
        // Status "-1" needs no request: the stored playback URL goes straight to LiveShowActivity.
        if (liveStatus.equals("-1")) {

            String streamLiveUrl = dataAnalysis.getStreamPlaybackUrl();
            Log.e(TAG, "streamLiveUrl" + streamLiveUrl);
            Intent intent = new Intent(ChannelDetailsActivity.this, LiveShowActivity.class);
            intent.putExtra("id", storyId + "");
            intent.putExtra("liveUrl", streamLiveUrl);
            intent.putExtra("nickname", nickname);
            intent.putExtra("path", avatarUrl);
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            intent.putExtra("uid", userId1);
            intent.putExtra("userCover", coverUrl);
            intent.putExtra("liveStatus", liveStatus);
            startActivity(intent);
        } else {
            int userId = mLogin.getInt("userId", 0);
            // The viewer owns this live story, so the stream info response body is passed whole as
            // pub_url to the streaming activity.
            if (Integer.parseInt(dataAnalysis.getUser().getUserId()) == userId) {
                final String path = String.format(NetData.API_LIVE_GET_StreamInfo, storyId);

                RequestParams params = new RequestParams(path);
                x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            Intent intent = new Intent(ChannelDetailsActivity.this, SWCameraStreamingActivity.class);
                            intent.putExtra("pub_url", result);
                            intent.putExtra("id", storyId + "");

                            intent.putExtra("cover", dataAnalysis.getCoverMidThumbUrl());
                            intent.putExtra("title", dataAnalysis.getTitle());
                            intent.putExtra("description", dataAnalysis.getDescription());
                            startActivity(intent);
                        } else {
                            Toast.makeText(ChannelDetailsActivity.this, "房间数据出错,请重新创建", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e(TAG, path + "error" + ex.toString() + isOnCallback);
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {

                String playPath = String.format(NetData.API_LIVE_GET_StreamPlayUrl, storyId);
                RequestParams playparams = new RequestParams(playPath);
                x.http().get(playparams, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.e("ChannelDetailsActivity", "palyPath");
                            JSONObject jsonObject = new JSONObject(result);
                            boolean success = jsonObject.optString("success").equals("true");
                            // Only a response with success "true" opens the player with its
                            // streamLiveUrl; other replies and errors do nothing.
                            if (success) {
                                DataAnalysis.UserBean user = dataAnalysis.getUser();
                                String userId1 = user.getUserId();
                                String avatarUrl = user.getAvatarUrl();
                                String nickname = user.getNickname();
                                String coverMidThumbUrl = dataAnalysis.getCoverMidThumbUrl();
                                String title1 = dataAnalysis.getTitle();
                                String description = dataAnalysis.getDescription();
                                if (nickname.equals("")) {
                                    nickname = userId1;
                                }
                                String streamLiveUrl = jsonObject.optString("streamLiveUrl");
                                Intent intent = new Intent(ChannelDetailsActivity.this, LiveShowActivity.class);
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
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }


    }

    /**
     * Opens a story. Non-empty webpageSrcUrl with openAction "1" shows the page in
     * ProtocolActivity with a small UserStory. Anything else opens StoryDetailsActivity with a
     * UserStory copied field by field, skipping null values, plus the Bought flag.
     */
    public void details(DataAnalysis dataAnalysis) {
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
        String openAction = dataAnalysis.getOpenAction();
        if (webpageSrcUrl != null && !webpageSrcUrl.equals("") && (openAction != null && openAction.equals("1"))) {
            Intent intent = new Intent(ChannelDetailsActivity.this, ProtocolActivity.class);
            intent.putExtra("webUrl", webpageSrcUrl);
            intent.putExtra("roomId", storyId);
            UserStory story = new UserStory();
            story.setIsLiked(isLiked);
            story.setUserId(userId);
            story.setType(type);
            story.setTitle(title);
            story.setDescription(description);
            story.setMediaType(mediaType);
            story.setMediaUrl(mediaUrl);
            story.setMediaExtUrl(mediaExtUrl);
            story.setCoverMidThumbUrl(coverMidThumbUrl);
            intent.putExtra("story", story);
            startActivity(intent);
        } else {
            Intent intent = new Intent(ChannelDetailsActivity.this, StoryDetailsActivity.class);
            UserStory story = new UserStory();
            story.setStoryId(storyId);
            story.setAvatarUrl(user.getAvatarUrl());
            String nickname = user.getNickname();
            if (nickname != null) {
                story.setUsername(nickname);
            }
            story.setUserId(userId);
            String coverUrl = dataAnalysis.getCoverUrl();
            String coverThumbUrl = dataAnalysis.getCoverThumbUrl();
            List<DataAnalysis.ImagesBean> images = dataAnalysis.getImages();
            String imageNum = dataAnalysis.getImageNum();
            // An empty image count is skipped; otherwise it is parsed as an int.
            if (imageNum != null && !imageNum.equals("")) {
                story.setImageNum(Integer.parseInt(imageNum));
            }
            if (images != null) {
                story.setImagesBeen(images);
            }

            if (title != null) story.setTitle(title);
            if (description != null) story.setDescription(description);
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
            if (mediaUrl != null) story.setMediaUrl(mediaUrl);
            if (mediaExtUrl != null) story.setMediaExtUrl(mediaExtUrl);
            if (dataAnalysis.getMediaExtId() != null) {
                story.setMediaExtSrc(dataAnalysis.getMediaExtSrc());
                story.setMediaExtId(dataAnalysis.getMediaExtId());
            }
            int likeCount = Integer.parseInt(dataAnalysis.getLikeCount());
            story.setLikeCount(likeCount);
            story.setIsLiked(isLiked);
            story.setType(type);
            story.setMediaType(mediaType);
            DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
            if (coveer != null) {
                // Start and end times are copied only when both exist.
                if (coveer.getStartDatetime() != null && coveer.getEndDatetime() != null) {
                    story.setStartDateTime(coveer.getStartDatetime());
                    story.setEndDateTime(coveer.getEndDatetime());
                }
            }
            DataAnalysis.CategoryBean category = dataAnalysis.getCategory();
            if (category != null) {
                String categoryId = category.getCategoryId();
                String title1 = category.getTitle();
                story.setCategoryId(categoryId);
                story.setCategoryTitle(title1);
                // The created date is copied only when the story has a category.
                String createdDate = dataAnalysis.getCreatedDate();
                if (createdDate != null) story.setCreateTime(createdDate);
                Log.e("ChannelDetailsActivity", categoryId + "-->" + title1);
            }
            String tipAmount = dataAnalysis.getTipAmount();
            story.setTipAmount(tipAmount);
            story.setWebpageSrcUrl(dataAnalysis.getWebpageSrcUrl());
            story.setLiveStatu(dataAnalysis.getLiveStatus());
            // Type "26" stories also carry the playback URL and price here.
            if(type.equals("26")){
                String streamLiveUrl = dataAnalysis.getStreamPlaybackUrl();
                story.setLiveurl(streamLiveUrl);
                DataAnalysis.CoveerBean coveer1 = dataAnalysis.getCoveer();

                if (coveer1 != null) {
                    story.setPrice(Integer.parseInt(coveer1.getPrice()));
                }
                story.setLiveStatu(dataAnalysis.getLiveStatus());
            }
            intent.putExtra("story", story);
            intent.putExtra("Bought", dataAnalysis.getBought());
            Log.d(TAG, story.getCoverUrl() + "-->" + story.getCoverThumbUrl() + "-->" + story.getCoverMidThumbUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(join){
            Log.e("ChannelDetailsActivity","isme??");
            EventBus.getDefault().post(new MsgEvent("channel"));
            join=false;
        }

        // run() is called directly, so the body executes on the calling thread before onStop
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    if (lastPosition >= 0 && lastPosition < mStory.size()) {
                        mStory.get(lastPosition).setPlayAudio(false);
                    }
                }
            }
        }).run();
    }

    /**
     * Shares the channel invite straight to one platform with the same link, text and thumbnail as
     * the header invite button. The moments platform gets the description joined onto the title,
     * and the story fields are set to their channel-invite values.
     */
    public void shareIt(SHARE_MEDIA plat) {

        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE

                };
        String inviteCode = mLogin.getString("InviteCode", "");
        UMImage image;
        String title = "好友邀请";
        String description = "快来加入飞客达人 " + mTitle + " 兴趣频道和小伙伴们一起玩！";
        Log.d(TAG, title + "-title=--=" + description);
        String share_url = String.format(NetData.API_CHANNEL_INVITED, mCatId, inviteCode);
        if (mLogoUrl != null && !mLogoUrl.equals("") && mLogoUrl.startsWith("http")) {
            image = new UMImage(ChannelDetailsActivity.this, mLogoUrl);

        } else {
            image = new UMImage(ChannelDetailsActivity.this, R.mipmap.redwhale);
        }
        if (plat == SHARE_MEDIA.WEIXIN_CIRCLE) {
            title = title + "\n" + description;
        }


        shareImage = mLogoUrl;
        mUmWeb = new UMWeb(share_url);
        mUmWeb.setTitle(title);
        mUmWeb.setDescription(description);
        mUmWeb.setThumb(image);
        mSharedUser = mUserId;
        mChildType = 0;
        shareStoryId = "-1";

        new ShareAction(this).setPlatform(plat)
                .withMedia(mUmWeb)
                .setCallback(mUmShareListener).share();


    }

    private UMShareListener mUmShareListener;

    /**
     * Called when a comment inside a story row is tapped; the comment list's tag holds the story
     * index and position is the comment index. It fills the reply fields for commentclick. Tapping
     * top-level comment 12 (ancestor "0" or null) gives parent 12 and ancestor 12 with no "@"
     * name. Tapping reply 57 in thread 12 by "n1" gives parent 57, ancestor 12 and antinickname
     * "n1".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mLogin.getBoolean("state", false)) {
            mPosition = (Integer) parent.getTag();
            Log.e("ChannelDetailsActivity", position + "---?" + mPosition);
            DataAnalysis dataAnalysis = mStory.get(mPosition);
            List<DataAnalysis.CommentsBean> comments = dataAnalysis.getComments();
            DataAnalysis.CommentsBean commentsBean = comments.get(position);
            String userId = commentsBean.getUserId();
            String commentId = commentsBean.getCommentId();
            String nickname = commentsBean.getNickname();
            mParentId = Integer.parseInt(commentId);
            String ancId = commentsBean.getAncestorId();
            if (ancId != null) {
                ancestorId = Integer.parseInt(ancId);
                if (ancestorId == 0) {
                    ancestorId = Integer.parseInt(commentId);
                }
            } else {
                ancestorId = Integer.parseInt(commentId);
            }

            Log.e("ChannelDetailsActivity", "ancestorId" + ancestorId + "--->" + mParentId);
            antinickname = "";
            // A reply to a reply gets the "@" hint. When it is the user's own comment,
            // antinickname becomes the user's id, which commentclick takes as no prefix.
            if (mParentId != ancestorId) {
                if (nickname.equals("")) {
                    nickname = userId;
                }
                antinickname = nickname;
                Log.e("ChannelDetailsActivity", userId + "比较" + mLogin.getInt("userId", 0));

                mCommentEdit.setHint("@" + antinickname);
                if (userId.equals(mLogin.getInt("userId", 0) + "")) {
                    antinickname = userId;
                }
            } else {
                if (nickname.equals("")) {
                    nickname = userId;
                }
                mCommentEdit.setHint("回复" + nickname + ":");
            }
            mCommentGroup.setVisibility(View.VISIBLE);
            mCommentEdit.requestFocus();
            showSoft();
            int visiblePosition = mContentList.getFirstVisiblePosition();
            if (visiblePosition < mPosition + 1) {
                // Scrolls so the row can be measured for the comment bar, as in the comment-button
                // case of onClick.
                mContentList.setSelection(mPosition + 1);
                visiblePosition = mContentList.getFirstVisiblePosition();
            }
            Log.e(TAG, visiblePosition + "--->" + mPosition);
            if (mPosition - visiblePosition + mContentList.getHeaderViewsCount() >= 0) {
                View childAt = mContentList.getChildAt(mPosition - visiblePosition + mContentList.getHeaderViewsCount());
                mMeasuredHeight = childAt.getMeasuredHeight();
                int top = childAt.getTop();
                int bottom = childAt.getBottom();
                int[] location = new int[2];
                childAt.getLocationOnScreen(location);
                int y = location[1];
                Log.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + mMeasuredHeight + "-->" + y);
                mBarHeight = y - top;
            }

        } else {

            startActivity(new Intent(ChannelDetailsActivity.this, PersonalActivity.class));
        }
    }


    /**
     * Handles board picks. A null platform means a custom button, told apart by keyword: group
     * sharing, the system chooser, or adding the story to a collection. A real platform is shared
     * with the current mUmWeb and a thumbnail from shareImage or the bundled image.
     */
    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("umeng_share_qz")) {

                    // The group screen takes a negative story id as a channel invite (Type "-20",
                    // channel id and invite link) and any other as a story (Type "20"); saveshare
                    // then records the share with type 6.
                    int shareType=6;
                    Intent intent = new Intent(ChannelDetailsActivity.this, GroupjoinActivity.class);
                    intent.putExtra("title", mUmWeb.getTitle());
                    intent.putExtra("description", mUmWeb.getDescription());
                    if (Integer.parseInt(shareStoryId) < 0) {
                        intent.putExtra("targetUrl", "" + mCatId);
                        intent.putExtra("Type", "-20");
                        intent.putExtra("share", mUmWeb.toUrl());
                    } else {
                        intent.putExtra("targetUrl", "" + shareStoryId);
                        intent.putExtra("Type", "20");
                    }
                    if (!shareImage.equals("")) {
                        intent.putExtra("image", shareImage);
                    }
                    startActivity(intent);
                    saveshare(String.valueOf(shareStoryId), "0", String.valueOf(mLogin.getInt("userId",0)), shareType);


                } else if (snsPlatform.mKeyword.equals("umeng_share_reone")) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "分享来自飞客达人APP" + mUmWeb.toUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "分享到"));

                } else if (snsPlatform.mKeyword.equals("umeng_share_tset")) {
                    // Refused when the shared item is the user's own album; otherwise a logged-in
                    // user's story id and type go to getMySetList.
                    if (mSharedUser.equals(mLogin.getInt("userId", 0)+"") && !mSharedUser.equals("0") && mChildType == NetData.TYPE_ALBUM) {
                        Toast.makeText(ChannelDetailsActivity.this, "不能收藏自己的专辑", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mLogin.getInt("userId", 0) != 0) {
                            getMySetList(Integer.parseInt(shareStoryId), 1, 10, mChildType, 4);
                        } else {
                            Toast.makeText(ChannelDetailsActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } else {

                // 要分享的图片属性
                UMImage image;
                if (shareImage != null && !shareImage.equals("")) {
                    image = new UMImage(ChannelDetailsActivity.this, shareImage);
                } else {

                    image = new UMImage(ChannelDetailsActivity.this, R.mipmap.redwhale);
                }
                if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    // This changes the shared mUmWeb itself, so the joined title stays for later
                    // picks until a new share rebuilds it.
                    mUmWeb.setTitle(mUmWeb.getTitle() + "\n" + mUmWeb.getDescription());
                }
                new ShareAction(ChannelDetailsActivity.this).setPlatform(share_media).withMedia(mUmWeb).setCallback(mUmShareListener).share();
            }


        }
    };

    /**
     * Turns chat connection status changes into message codes for mHandler: 101 connected, 202
     * disconnected, 303 connecting, 404 no network, 505 signed in elsewhere. mHandler has no case
     * for 303, so connecting only logs.
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {

            switch (connectionStatus) {
                case CONNECTED:
                    Log.e(TAG, "连接成功");
                    mHandler.sendEmptyMessage(101);
                    break;

                case DISCONNECTED:
                    Log.e(TAG, "断开连接");
                    mHandler.sendEmptyMessage(202);
                    break;
                case CONNECTING:
                    Log.e(TAG, "连接中");
                    if(mHandler!=null){
                        mHandler.sendEmptyMessage(303);
                    }
                    break;
                case NETWORK_UNAVAILABLE:
                    mHandler.sendEmptyMessage(404);
                    //连接状态的信息输出到控制台上
                    Log.e(TAG, "网络不可用");
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    mHandler.sendEmptyMessage(505);
                    Log.e(TAG, "用户账户在其他设备登录，本机会被踢掉线");
                    break;

            }

        }


    }
    /**
     * Created on the main thread with its Looper, so the dialog and toast work runs there. 101
     * dismisses the dialog with a toast, 202 reconnects with the stored token, and 404 and 505
     * show a toast and dismiss the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 101:
                    show.dismiss();
                    Toast.makeText(ChannelDetailsActivity.this, "连接成功", Toast.LENGTH_LONG).show();
                    break;
                case 202:

                    connect(mLogin.getString("token", ""));
                    break;
                case 404:
                    Toast.makeText(ChannelDetailsActivity.this, "当前网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
                case 505:
                    Toast.makeText(ChannelDetailsActivity.this, "当前账号已在其他设备登录,请重新登录", Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the header images, releases the share API and the player, stops the request queue
        // and leaves EventBus.
        super.onDestroy();
        mCover.setImageResource(0);
        mAvatar.setImageResource(0);
        mImageChannel.setImageResource(0);
        UMShareAPI.get(this).release();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mQueue != null) {
            mQueue.stop();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.gc();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the share library, which needs them to deliver platform callbacks to
        // mUmShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads mFile to mFormat with field mField and mStringMap off the main thread. The fields
     * are read when the thread runs, so they come from the latest gallery result. The response's
     * success value is only logged; the UI already shows the local image.
     */
    class FileThread extends Thread {
        @Override
        public void run() {

            String response = FileUpload.uploadFile(mFile, mFormat, mField, mStringMap);
            Log.e("ChannelDetailsActivity", "返回" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String success = jsonObject.optString("success");
                Log.e("ChannelDetailsActivity", success);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

  /**
   * Reads the stream in 1024-byte chunks until read returns -1, then closes both streams and
   * returns every byte read. The caller still owns the connection.
   */
  public byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int len; (len = in.read(buffer)) != -1; ) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        in.close();
        return outputStream.toByteArray();
    }


    /**
     * Downloads the cover from mImageUrl off the main thread and decodes it smaller, then blurs it
     * into the cover view. Any failure leaves a null bitmap, and the blurred balloon image is
     * used.
     */
    class loadImage extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                URL pictureUrl = new URL(mImageUrl);
                connection = (HttpURLConnection) pictureUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                if (inputStream != null) {
                    byte[] data = readStream(inputStream);
                    if (data != null) {

                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, opts);

                        opts.inJustDecodeBounds = false;
                        // A sample size of 4 divides both sides by 4; 1080x720 becomes 270x180,
                        // which in RGB_565 is 270*180*2 = 97,200 bytes.
                        opts.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                        if (bitmap != null) {
                            Log.e("tag", "bitmap11111:" + bitmap.getByteCount());
                        } else {
                            Log.e("tag", "bitmap11111:" + "null");

                        }


                    }
                    inputStream.close();
                } else {
                    throw new RuntimeException("stream is null");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Error e) {
                System.gc();
            } catch (NullPointerException e) {
                Log.e("tag", "nullchanneldetail");

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // Blurs the downloaded bitmap directly into the cover view.
                Blurry.with(ChannelDetailsActivity.this)
                        .color(Color.argb(100, 0, 0, 0))
                        .radius(5)
                        .async()
                        .from(bitmap)
                        .into(mCover);
            } else {
                // Blurs the balloon image now in the cover view back into it, as the network-error
                // path does.
                mCover.setImageResource(R.mipmap.balloon);
                Blurry.with(ChannelDetailsActivity.this)
                        .color(Color.argb(100, 0, 0, 0))
                        .radius(5)
                        .sampling(5)
                        .async()
                        .capture(ChannelDetailsActivity.this.findViewById(R.id.cover_channel))
                        .into(mCover);
            }


        }

    }
}
