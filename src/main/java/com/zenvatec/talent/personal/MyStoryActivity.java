/*
 * Shows the signed-in user's profile header and a paged list of their stories, grouped by day, and
 * lets them change the cover image, delete stories and open story details or live streams.
 * onCreate reads the user id and profile strings from the "login" preferences, builds the views
 * and the GalleryFinal picker config, and starts the first Retrofit page request. Each page
 * response appends DateContent groups to mListContent, which backs StoryDataAdapter, and sets the
 * footer text. That text, together with isLoading and historypage, decides whether scrolling or
 * tapping the footer fetches another page. Like changes arrive through EventBus, deletions are
 * sent to the server with xUtils, and a picked cover is uploaded on a background thread that
 * writes the returned URL back into the preferences.
 */
package com.zenvatec.talent.personal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.StoryDataAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.DateContent;
import com.zenvatec.talent.analysis.MyStory;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.LiveShowActivity;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.modle.UILImageLoader;
import com.squareup.picasso.Picasso;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 个人中心
 */

public class MyStoryActivity extends ImageBaseActivity implements AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener {
    private ListView mDateDivide;
    /**
     * The "login" preferences supply the user id, cover, icon, username and title, and receive the
     * newly uploaded cover URL.
     */
    private SharedPreferences mLogin;
    /**
     * Read once in onCreate, with 0 as the default when no id is stored; it goes into every
     * request URL and is shown as the name when username is empty.
     */
    private int mUserId;
    private ImageView mCover, mIcon;
    private TextView mName, mTitle;
    /**
     * Backing list of StoryDataAdapter, holding one DateContent per day group of each page; page
     * responses append to it and deletions shrink it.
     */
    private List<DateContent> mListContent;
    private StoryDataAdapter mStoryDataAdapter;
    /**
     * Built in setListener; it acts only on request code 89, the code lickIt passes when it opens
     * the gallery.
     */
    private GalleryFinal.OnHanlderResultCallback mCallback;
    private FunctionConfig mFunctionConfig;
    /**
     * mFile, mUploadUrl and mField are set on the main thread just before FileThread starts, and
     * that thread then reads them.
     */
    private File mFile;
    private String mUploadUrl, mField;
    private Map<String, List<MyStory.StoriesBean>> mMap;
    private int mSize = 0;//所有显示的文章累计的条数
    /**
     * Incremented before each further request and decremented in onFailure, so a failed page is
     * requested again instead of skipped.
     */
    private int historypage = 1;//记录当前是第几页
    private final String TAG = MyStoryActivity.class.getSimpleName();
    /**
     * Acts both as a status line and as the load-more button; its current text is compared with
     * string resources to decide whether another page may be requested.
     */
    private TextView mFootView;
    /**
     * Starts true so that onScroll cannot page before the first response arrives; every response
     * or failure sets it to false.
     */
    private boolean isLoading = true;//正在加载数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_story);
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        mUserId = mLogin.getInt("userId", 0);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: the first page request made in initData has a callback that writes to
        // mFootView, so initView runs first, and initData must create mStoryDataAdapter before
        // setData attaches it.
        initView();//初始化控件
        initData();//初始化数据
        setData();//给控件设置内容
        setListener();//给控件设置监听
    }

    /***
     * 初始化控件
     */
    public void initView() {
        //按日期分组的列表
        mDateDivide = findViewById(R.id.lv_accord_date);
        // Header holding the cover, avatar, name and title. It and the footer are added before
        // setAdapter runs in setData, which older ListView versions require.
        View head = View.inflate(this, R.layout.personalhead, null);
        //给listview添加header
        //添加一个footview到listview
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        mDateDivide.addHeaderView(head);
        mDateDivide.addFooterView(mFootView);
        //背景
        mCover = head.findViewById(R.id.personal_back_default);
        //头像
        mIcon = head.findViewById(R.id.iv_personal_icon);
        //名字
        mName = head.findViewById(R.id.tv_personal_name);
        //用户头衔
        mTitle = head.findViewById(R.id.tv_personal_userTitle);
    }

    /***
     * 1.初始化数据
     * 1.1listview的布局文件
     * 1.2选取照片/拍照的操作
     */
    public void initData() {
        //1.1初始化listview布局数据
        mListContent = new ArrayList<>();
        //参数：列表的数据，上下文，点击条目和长按条目时的监听
        mStoryDataAdapter = new StoryDataAdapter(mListContent, this, this, this);
        //1.2选取照片/拍照的操作
        //GalleryFinal
        //配置主题,即标题栏等样式
        ThemeConfig mThemeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0xCE, 0x19, 0x1E))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(0xf1, 0x84, 0x87))
                .setFabPressedColor(Color.rgb(0xCE, 0x19, 0x1E))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(0xCE, 0x19, 0x1E))
                .setCropControlColor(Color.WHITE)
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        //配置功能
        mFunctionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableCamera(true)
                .setCropSquare(true)//设置裁剪区默认为正方形。
                .setForceCrop(true)//强制裁剪
                .setForceCropEdit(true)//强制裁剪时可编辑
                .setEnablePreview(true)
                .build();
        //配置imageloader
        ImageLoader mImageLoader = new UILImageLoader();
        // GalleryFinal is initialised once here with the square, forced-crop mFunctionConfig;
        // lickIt passes its own config when it opens the gallery.
        CoreConfig mCoreConfig = new CoreConfig.Builder(getApplicationContext(), mImageLoader, mThemeConfig)
                .setDebug(false)
                .setFunctionConfig(mFunctionConfig)
                .build();
        GalleryFinal.init(mCoreConfig);
        //1.3加载数据
        loadUserStory(1);
    }

    /***
     * 2.设置内容
     */
    private void setData() {
        String cover = mLogin.getString("cover", "");
        String icon = mLogin.getString("icon", "");
        String username = mLogin.getString("username", "");
        // Images load only when the stored string starts with "http". Otherwise the layout's
        // default image stays, because the placeholder applies only to a Picasso load.
        if (!cover.equals("") && cover.startsWith("http")) {
            //封面
            Picasso.with(this)
                    .load(cover)

                    .placeholder(R.mipmap.personal_cover)
                    .into(mCover);
        }
        if (!icon.equals("") && icon.startsWith("http")) {
            //头像
            Picasso.with(this)
                    .load(icon)

                    .placeholder(R.mipmap.ic_launcher)
                    .into(mIcon);
        }
        if (!username.equals("")) {
            mName.setText(username);
        } else {
            // With an empty username the numeric id is shown as the name, for example "0" when no
            // id was stored.
            mName.setText(mUserId + "");
        }
        String title = mLogin.getString("title", "");
        if (!title.equals("")) {
            //用户头衔
            mTitle.setText(title);
            // catId defaults to "10" when none is stored, so a user whose id is 10 then gets the
            // special title style.
            String catId = this.getSharedPreferences("catSP", MODE_PRIVATE)
                    .getString("catId", "10");
            if (catId.equals("" + mUserId)) {
                //catId与自己的id相同时使用特殊的头衔样式
                mTitle.setBackgroundResource(R.drawable.back_thetext);
                mTitle.setTextColor(ContextCompat.getColor(this, R.color.usertitle_color));
            } else {
                mTitle.setBackgroundResource(R.drawable.usrtitle);
                mTitle.setTextColor(ContextCompat.getColor(this, R.color.main_color));
            }
            mTitle.setVisibility(View.VISIBLE);
        } else {
            //用户头衔
            mTitle.setVisibility(View.GONE);
        }
        //2.1填充listview的内容
        mDateDivide.setAdapter(mStoryDataAdapter);
    }

    /***
     * 3.1注册订阅方法
     *
     * @param msgEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        // Only "likeRefresh" events are handled. The matching story's count moves by one and
        // isLiked becomes "1" or "0"; for example, a count of "4" with state true becomes "5". The
        // break leaves only the inner loop, so later groups are still scanned.
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("likeRefresh")) {
            String id = msgEvent.getId();
            boolean state = msgEvent.isState();
            for (int i = 0; i < mListContent.size(); i++) {
                DateContent data = mListContent.get(i);
                List<MyStory.StoriesBean> stories = data.getStories();
                for (int j = 0; j < stories.size(); j++) {
                    MyStory.StoriesBean storiesBean = stories.get(j);
                    String storyId = storiesBean.getStoryId();
                    if (storyId.equals(id)) {
                        String likeCount = storiesBean.getLikeCount();
                        if (state) {
                            // Integer.parseInt throws NumberFormatException if the stored like
                            // count is not a plain integer string.
                            storiesBean.setLikeCount(String.valueOf(Integer.parseInt(likeCount) + 1));
                            storiesBean.setIsLiked("1");
                        } else {
                            storiesBean.setLikeCount(String.valueOf(Integer.parseInt(likeCount) - 1));
                            storiesBean.setIsLiked("0");
                        }
                        mStoryDataAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /***
     * 3.2销毁订阅方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消订阅
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering stops the bus from holding and calling this activity after it is
            // destroyed.
            EventBus.getDefault().unregister(this);
        }
    }

    /***
     * 4.设置监听
     */
    public void setListener() {
        //1.1选取图片/拍照成功的回调监听
        mCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                //得到图片
                String path = resultList.get(0).getPhotoPath();
                Log.d(TAG, path + reqeustCode);
                // Only the first result is used, which fits the single-pick configs passed to the
                // gallery.
                mFile = new File(path);
                // 89 is the request code lickIt passes to openGalleryMuti; results for any other
                // code are ignored.
                if (reqeustCode == 89) {
                    Log.d(TAG, "换背景");
                    // The cover is previewed straight from the local file before the upload
                    // finishes, and the upload result does not change what is displayed.
                    Drawable d = Drawable.createFromPath(path);
                    mUploadUrl = String.format(NetData.PUBLISH_PERSONAL_COVER, mUserId);
                    mCover.setImageDrawable(d);
                    mField = "cover";
                    //开线程上传图片
                    new FileThread().start();
                }
            }

            @Override
            public void onHanlderFailure(int i, String s) {

            }

        };
        //2.1底部的footView设置点击监听事件
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = mFootView.getText().toString();
                // The footer pages only when its text is exactly the load-more string, so taps
                // while it reads "loading", "no more" or "no story" do nothing.
                if (s.equals(getResources().getString(R.string.loadmore))) {
                    historypage++;
                    loadUserStory(historypage);
                }
            }
        });
        //2.2给listview设置滚动监听
        mDateDivide.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当滚动到最底部的时候加载更多
                int count = mDateDivide.getCount();//得到总的条目数
                int headerCount = mDateDivide.getHeaderViewsCount();
                int foot = mDateDivide.getFooterViewsCount();
                // Header and footer are removed from the count. For example, with one header,
                // three day groups and one footer, getCount is 5 and count is 3; rows 1 to 3 are
                // groups, so paging starts when the last visible position is 3.
                count = count - headerCount - foot;
                // onScroll fires many times during a scroll, so isLoading keeps a second request
                // from starting while one is outstanding.
                if (count > 0 && mDateDivide.getLastVisiblePosition() == (count) && isLoading == false) {
                    String text = mFootView.getText().toString();
                    if (!text.equals(getResources().getString(R.string.load_nomore))) {
                        Log.e("Tag", "" + count + mDateDivide.getLastVisiblePosition() + "   " + (mDateDivide.getCount() - 1));
                        historypage++;
                        loadUserStory(historypage);
                        // The "loading" text also blocks footer taps until the response sets
                        // either load-more or no-more.
                        mFootView.setText(getResources().getString(R.string.loading));
                    }
                }
            }
        });
    }

    /***
     * 附加地：获取用户文章内容
     *
     * @param page
     */
    public void loadUserStory(int page) {
        // Raised before the request so onScroll cannot start another page; it is cleared in
        // onResponse and onFailure.
        isLoading = true;
        // This formatted path is only logged; the actual request comes from
        // RetrofitRequests.contributors with the same user id twice and the page.
        String path = String.format(NetData.USER_STORY_URL, mUserId, mUserId, page);
        Log.d(TAG, "获取用户历史文章记录：" + path);
        // A new Retrofit instance is built on every call, using API_PATH plus a path separator as
        // the base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests retrofitRequests = retrofit.create(RetrofitRequests.class);
        Call<MyStory> call = retrofitRequests.contributors(mUserId, mUserId, page);
        call.enqueue(new retrofit2.Callback<MyStory>() {
            @Override
            public void onResponse(Call<MyStory> call, Response<MyStory> response) {
                MyStory myStory = response.body();
                // Retrofit gives a null body for unsuccessful HTTP statuses; routing that to
                // onFailure rolls back historypage and shows load-more again.
                if (myStory == null) {
                    onFailure(call, null);
                    return;
                }
                Log.e(TAG, myStory.getTotal() + "-->" + myStory.toString());
                // mSize adds up every story received across pages, and the footer switches to "no
                // more" once that sum reaches the server total or a page comes back empty. For
                // example, a total of 25 in pages of 10 gives sums of 10, 20 and 25, and the third
                // page ends paging.
                int totalsize = Integer.parseInt(myStory.getTotal());//记录总的数据的条目数
                if (totalsize > 0) {//存在文章列表的时候
                    List<MyStory.StoriesBean> stories = myStory.getStories();
                    // mSize counts the page's stories before the type filter below removes any of
                    // them.
                    mSize = mSize + stories.size();
                    if (mSize >= totalsize || stories.isEmpty()) {
                        mFootView.setText(getResources().getString(R.string.load_nomore));//没有更多的文章了
                        mFootView.setTextColor(Color.GRAY);
                    } else {
                        mFootView.setText(getResources().getString(R.string.loadmore));//加载更多
                        mFootView.setTextColor(Color.rgb(0, 154, 215));
                    }
                    Log.d(TAG, "现在返回的文章的数量：" + stories.size() + "总共发布的文章的数量：" + totalsize + "现在已经显示的数量：" + mSize + "当前是第几页：" + historypage);
                    //按文章发布的日期分组
                    List<String> listDate = new ArrayList<>();
                    for (int i = 0; i < stories.size(); i++) {
                        MyStory.StoriesBean storiesBean = stories.get(i);
                        // The first ten characters of createdDate become the group key and are
                        // written back into the bean; a shorter string makes substring throw
                        // StringIndexOutOfBoundsException.
                        String date = storiesBean.getCreatedDate().substring(0, 10);
                        storiesBean.setCreatedDate(date);
                        if (!MyApplication.isHasReviewd() && storiesBean.getType().equals("26")) {
                            //未通过审核时不显示直播
                            stories.remove(storiesBean);
                            i--;
                        } else {
                            // On the first sighting of a date, the whole page is scanned for
                            // stories with that date, repeating the type-26 check because later
                            // entries have not been filtered yet. listDate is local to one
                            // response, so a day spread over two pages becomes two groups.
                            if (!listDate.contains(date)) {
                                listDate.add(date);
                                List<MyStory.StoriesBean> storiesBeenList = new ArrayList<>();
                                for (MyStory.StoriesBean item : stories) {
                                    if (item.getCreatedDate().substring(0, 10).equals(date)
                                            && (MyApplication.isHasReviewd() || !item.getType().equals("26"))) {
                                        storiesBeenList.add(item);
                                    }
                                }
                                Log.d(TAG, date + "该天发布的文章数量：" + storiesBeenList.size());
                                DateContent dateContent = new DateContent(date, storiesBeenList);
                                mListContent.add(dateContent);
                            }
                        }
                    }
                } else {
                    // With a total of 0 there are no rows, so onScroll's count > 0 check never
                    // fires, and the footer text is not load-more, so taps do nothing.
                    mFootView.setText(getResources().getString(R.string.no_story));
                }
                mStoryDataAdapter.notifyDataSetChanged();
                isLoading = false;
            }

            @Override
            public void onFailure(Call<MyStory> call, Throwable t) {
                // For example, if page 2 fails, historypage returns to 1 and the footer shows
                // load-more, so a tap requests page 2 again. A failure on page 1 leaves
                // historypage at 0, and the next tap asks for page 1.
                isLoading = false;
                historypage--;
                mFootView.setText(getResources().getString(R.string.loadmore));
                mFootView.setTextColor(Color.rgb(0, 154, 215));
            }
        });
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The parent's tag is taken as the group index in mListContent, and position as the index
        // within that group's stories.
        final int mapposition = (int) parent.getTag();
        Log.d(TAG, "" + position + mapposition);
        DateContent dateContent = mListContent.get(mapposition);
        final List<MyStory.StoriesBean> storiesBeen = dateContent.getStories();
        MyStory.StoriesBean stBean = storiesBeen.get(position);
        // A null buy count shows no dialog, but the long press is still consumed.
        if (stBean.getBuyCount() != null) {
            if (Integer.parseInt(stBean.getBuyCount()) > 0) {//有人付款了，被买了就不能删除
                new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.have_pay))
                        .setNeutralButton(getResources().getString(R.string.sure), null)
                        .create().show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.delete_story))
                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //先将该条目从后台删除，再从前台删除条目
                                DateContent dateContent = mListContent.get(mapposition);
                                List<MyStory.StoriesBean> storiesBeen = dateContent.getStories();
                                MyStory.StoriesBean stBean = storiesBeen.get(position);
                                final int storyId = Integer.parseInt(stBean.getStoryId());
                                RequestParams params = new RequestParams(String.format(NetData.DELETE_STORY, storyId, mUserId));
                                // The delete is a GET. The local removal below runs at once
                                // without waiting for the reply, and errors and cancellation are
                                // ignored.
                                x.http().get(params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Log.d(TAG, result);
                                        // On success, both a "newCreateEssay" and a
                                        // "newCreateLive" event are posted, each carrying the
                                        // deleted story id.
                                        MsgEvent newCreateEssay = new MsgEvent("newCreateEssay");
                                        MsgEvent newCreateLive = new MsgEvent("newCreateLive");
                                        newCreateEssay.setId(storyId + "");
                                        newCreateLive.setId(storyId + "");
                                        EventBus.getDefault().post(newCreateEssay);
                                        EventBus.getDefault().post(newCreateLive);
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
                                storiesBeen.remove(position);
                                // A group left with no stories is dropped so no empty day section
                                // remains.
                                if (storiesBeen.size() == 0) {
                                    mListContent.remove(dateContent);
                                }
                                mStoryDataAdapter.notifyDataSetChanged();

                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }
        }


        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    public void clickToLive(MyStory.StoriesBean storiesBean) {
        final String storyId = storiesBean.getStoryId();
        // A liveStatus of "-1" opens the player; any other value fetches this story's push stream
        // info and opens the camera streaming screen.
        if (storiesBean.getLiveStatus().equals("-1")) {
            //观看直播
            DataAnalysis.UserBean user = storiesBean.getUser();
            final String nickname = user.getNickname();
            final String userId = user.getUserId();
            final String avatarUrl = user.getAvatarUrl();
            String title = storiesBean.getTitle();
            String description = storiesBean.getDescription();
            String coverUrl = storiesBean.getCoverMidThumbUrl();
            String userNickName = nickname;
            // A null or empty nickname is replaced by the user id for the name passed to the
            // player.
            if (nickname == null || nickname.equals("")) {
                userNickName = userId;
            }
            String streamLiveUrl = storiesBean.getStreamPlaybackUrl();
            Log.e(TAG, "streamLiveUrl" + streamLiveUrl);
            Intent intent = new Intent(this, LiveShowActivity.class);
            intent.putExtra("id", storyId + "");
            intent.putExtra("liveUrl", streamLiveUrl);
            intent.putExtra("nickname", userNickName);
            intent.putExtra("path", avatarUrl);
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            intent.putExtra("uid", userId);
            intent.putExtra("userCover", coverUrl);
            intent.putExtra("liveStatus", "-1");
            startActivity(intent);
        } else {
            //获取自己的推流;
            String path = String.format(NetData.API_LIVE_GET_StreamInfo, Integer.parseInt(storyId));
            RequestParams params = new RequestParams(path);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //跳转到直播页面
                    Intent intent = new Intent(MyStoryActivity.this, SWCameraStreamingActivity.class);
                    // The raw response body is passed unparsed as the publish URL.
                    intent.putExtra("pub_url", result);
                    intent.putExtra("id", storyId + "");
                    startActivity(intent);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Failures are only logged, so the user sees no change.
                    Log.e(TAG, "error" + ex.toString() + isOnCallback + "aha");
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

    /***
     * 5.点击进入详情
     *
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Uses the same tag scheme as onItemLongClick: the tag selects the day group and i selects
        // the story within it.
        int mapposition = (int) adapterView.getTag();
        if (mListContent != null) {
            DateContent dateContent = mListContent.get(mapposition);
            List<MyStory.StoriesBean> stories = dateContent.getStories();
            MyStory.StoriesBean storiesBean = stories.get(i);
            int type = Integer.parseInt(storiesBean.getType());
            // Group-chat items do nothing when tapped.
            if (type != NetData.TYPE_GROUPCHAT) {
                if (type == NetData.TYPE_LIVE) {
                    //是直播
                    //是否是收费直播
                    String price = storiesBean.getCoveer().getPrice();
                    // A positive price sends the story to the details screen; a null, empty or
                    // zero price goes straight to the live stream.
                    if (price != null && !price.equals("") && Integer.parseInt(price) > 0) {
                        //跳转到详情
                        enterDetails(storiesBean, false);
                    } else {
                        String username = mLogin.getString("username", "");
                        String icon = mLogin.getString("icon", "");
                        // A fixed default logo URL stands in when no avatar is stored.
                        if (icon.equals("")) {
                            icon = "http://app.example/h5/client/img/logo.png";
                        }
                        // LiveKit gets the current user, with id, username and avatar, before
                        // clickToLive opens either screen.
                        LiveKit.setCurrentUser(new UserInfo("" + mLogin.getInt("userId", 0), username, Uri.parse(icon)));
                        clickToLive(storiesBean);
                    }
                } else {
                    enterDetails(storiesBean, false);
                }
            }
        }
    }

    public void lickIt(View view) {
        // Dispatches on the clicked view's id: the back icon closes the activity, and the cover
        // image starts the cover change.
        switch (view.getId()) {
            case R.id.iv_personal_backit:
                //返回与上个activity
                finish();
                break;
            case R.id.personal_back_default:
                //换背景,判断权限
                boolean tagPermission = isPermissionGranted(Manifest.permission.CAMERA, NetData.QUEST_CODE_CAMERA);
                Log.e(TAG, tagPermission + "===tagPermission");
                if (tagPermission) {
                    // This config, rather than mFunctionConfig, applies to this gallery call: a
                    // single pick with a crop height of 220.
                    FunctionConfig functionConfig = new FunctionConfig.Builder()
                            .setMutiSelectMaxSize(1)//最多选择多少张
                            .setEnableEdit(true)
                            .setEnableCamera(true)
                            .setCropHeight(220)//裁剪高度
                            .setEnablePreview(true)
                            .build();
                    // Request code 89 is what mCallback checks before it uploads the picked image
                    // as the new cover.
                    GalleryFinal.openGalleryMuti(89, functionConfig, mCallback);
                }
                break;
        }
    }

    /***
     * 6.上传背景
     */
    class FileThread extends Thread {
        /**
         * Runs FileUpload.uploadFile off the main thread and reads mFile, mUploadUrl and mField as
         * they were when the thread started.
         */
        @Override
        public void run() {
            //上传文件
            String response = FileUpload.uploadFile(mFile, mUploadUrl, mField, null);
            Log.e(TAG, "换背景的返回" + response);
            String url;
            String success;
            try {
                // Only a "success" value equal to the string "true" saves "url" into the "cover"
                // preference. setData reads that value the next time the activity is created,
                // since the new image is already displayed.
                JSONObject jsonObject = new JSONObject(response);
                success = jsonObject.optString("success");
                if (success != null && success.equals("true")) {
                    url = jsonObject.optString("url");
                    if (mField.equals("cover")) {
                        mLogin.edit()
                                .putString("cover", url)
                                .apply();
                    }
                }
            } catch (JSONException e) {
                // A response that is not valid JSON is only printed, and the stored cover stays
                // unchanged.
                e.printStackTrace();
            }
        }
    }
}
