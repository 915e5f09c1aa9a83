/*
 * Home screen that shows a tabbed pager of content pages and a drop-down panel of channel tiles,
 * and keeps the avatar and notification badge in step with the stored login. onCreateView reads
 * the "login" and "catSP" preferences and registers with EventBus. It then builds the views, pages
 * and channel adapter before wiring listeners, so views exist before any handler or event callback
 * touches them. Channel tiles come from a POST to the categories API, or from a fixed local list
 * when that fails, and both paths finish with an add-channel tile whose id is "-1". Picking a tile
 * stores it in catSP and posts MsgEventCat, which this fragment also receives to update the
 * channel label; string commands in MsgEvent hide the panel, reload tiles, open channel details or
 * refresh the badge.
 */
package com.zenvatec.talent.framents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.R;
import com.zenvatec.talent.SearchActivity;
import com.zenvatec.talent.adapters.FirstpagerAdapter;
import com.zenvatec.talent.analysis.CategoryAnalysis;
import com.zenvatec.talent.channel.ChannelDetailsActivity;
import com.zenvatec.talent.channel.ChannelManageActivity;
import com.zenvatec.talent.channel.RecommendAdapter;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.PersonalActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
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

/**
 * Besides the selector, avatar and search views, onClick also handles views with id ll_recommend,
 * which carry a Bundle tag whose "position" indexes mCategoryList.
 */
public class FirstFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener{
    private TabLayout mTabLayout;
    private ViewPager mPager;
    private List<String> mTitles;
    private FragmentPagerAdapter mFirstpagerAdapter;
    private List<android.support.v4.app.Fragment> mFragments;
    private ImageView updown;
    private TextView mCategoryName, mScore, mNoteText;
    private LinearLayout select;
    /**
     * Drop-down panel state: 1 means the channel panel is hidden with the down arrow, 2 means it
     * is shown with the up arrow; every path that hides the panel sets it back to 1.
     */
    private int mPanelState = 1;
    private RelativeLayout icon, mPush;
    private RecyclerView mPush_recycler;
    private RecyclerView.Adapter mAdapter;
    /**
     * Currently selected channel id, set by a tile click or by a MsgEventCat with a non-empty
     * name; sent with the channel-details intent and with the delayed MsgEventCat.
     */
    private int mCategoryId;
    private ImageView mIcon;
    private SharedPreferences mLogin, catSP;
    /**
     * User id last seen while logged in; the handler compares it with the stored id to notice a
     * change of account.
     */
    private int mUserId;
    /**
     * The adapter is built over this same list, so additions show after notifyDataSetChanged, and
     * onClick looks tiles up in it by position.
     */
    private ArrayList<RecommandChannel> mCategoryList;
    private final String TAG = "FirstFragment";
    /** 首次进软件 */
    int temp = 1;
    /** 获取分类监听 */
    public interface setOnCategoryList {
        /**
         * Receives mCategoryList itself rather than a copy, so the callback sees later changes to
         * it.
         */
        void onCategoryListener(ArrayList<RecommandChannel> categories);
    }


    /**
     * Bound to the looper of the thread that constructs the fragment; message 101, sent from
     * onResume, reloads the login-dependent UI: badge, avatar and cached user id.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean state;
            switch (msg.what) {
                case 101:
                    state = mLogin.getBoolean("state", false);
                    if (state) {
                        getNotification();
                        Log.e(TAG, "已登录状态");
                        int uid = mLogin.getInt("userId", 0);
                        // Example: mUserId is 0 after a logged-out start and the stored id is now
                        // 7, so the avatar is reloaded and mUserId becomes 7; on the next resume
                        // the ids match and this block is skipped.
                        if (uid != mUserId) {
                            Log.d(TAG, "因为重新登录，所以userid的值改变了");
                            String icon = mLogin.getString("icon", "");
                            if (icon.startsWith("http")) {
                                Picasso.with(getContext()).load(icon).into(mIcon);
                            } else {
                                Picasso.with(getContext()).load(R.mipmap.redwhale).into(mIcon);
                            }
                            mUserId = mLogin.getInt("userId", 0);
                        }
                        // Whatever the id check found, the avatar is set again here: an http url
                        // is loaded by Picasso, while any other value, including an empty string,
                        // shows ic_launcher.
                        String icon = mLogin.getString("icon", "");
                        if (!TextUtils.isEmpty(icon) && icon.startsWith("http")) {
                            Picasso.with(getContext()).load(icon).into(mIcon);
                        } else {
                            mIcon.setImageResource(R.mipmap.ic_launcher);
                        }
                    } else {
                        // Logged out, the badge is hidden and the avatar is left untouched.
                        mNoteText.setVisibility(View.GONE);
                    }

                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_first, container, false);
        // 初始化登录状态
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Seeds a false "state" the first time the login preferences lack one.
        if (!mLogin.contains("state")) {
            mLogin.edit().putBoolean("state", false).apply();
        }
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for this instance while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        catSP = getActivity().getSharedPreferences("catSP", Context.MODE_PRIVATE);
        // Order matters: initView finds the views, initData builds the pages and the channel
        // adapter and starts the category request, setData attaches the adapters, and setListener
        // wires callbacks last.
        initView(v);
        initData();
        setData();
        setListener();
        return v;
    }

    private void initView(View v) {
        mTabLayout = v.findViewById(R.id.tl_main_tab);
        mPager = v.findViewById(R.id.vp_main_pager);
        ImageView managerChannel = v.findViewById(R.id.tv_main_manager_channel);
        select = v.findViewById(R.id.ll_main_select);
        icon = v.findViewById(R.id.rl_main_icon);
        mNoteText = v.findViewById(R.id.notinum);
        updown = v.findViewById(R.id.iv_main_updown);
        mPush = v.findViewById(R.id.push_view);
        mPush_recycler = v.findViewById(R.id.recycler_push_view);
        mIcon = v.findViewById(R.id.iv_main_icon);
        ImageView search_it = v.findViewById(R.id.search_it);
        mCategoryName = v.findViewById(R.id.tv_main_select);

        select.setOnClickListener(this);
        icon.setOnClickListener(this);
        search_it.setOnClickListener(this);
        managerChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition has to follow startActivity to apply its slide
                // animation to that launch.
                startActivity(new Intent(getActivity(),ChannelManageActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results delivered to this fragment are only logged.
        Log.e(TAG, "firstgetu");
    }

    /**
     * 准备加载 3个不同的fragment
     */
    private void initData() {

        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();

        // Pages at indexes 0 to 2 are forum, chat and video, and the titles below are added in the
        // same order.
        ForumFragment forumFragment = new ForumFragment();

        ActivitiesFragment activitiesfragment = new ActivitiesFragment();
        ChatFragment chatfragment = new ChatFragment();

        mFragments.add(forumFragment);
        mFragments.add(chatfragment);

        VideoFragment videofragment = new VideoFragment();
        Bundle bd = new Bundle();
        bd.putInt("menu", 6);
        videofragment.setArguments(bd);
        mFragments.add(videofragment);

        mTitles.add(getResources().getString(R.string.forum_item));
        mTitles.add(getResources().getString(R.string.chat_item));
        mTitles.add(getResources().getString(R.string.hot_item));


        mFirstpagerAdapter = new FirstpagerAdapter(getChildFragmentManager(), mFragments, mTitles);


        //监听登录状态
        if (mLogin.getBoolean("state", false)) {
            mUserId = mLogin.getInt("userId", 0);//获取用户ID
            getNotification();
        }
        // The list is created before the adapter so that the adapter and the response callbacks
        // share this one instance.
        mCategoryList = new ArrayList<>();

        mAdapter = new RecommendAdapter(getContext(), mCategoryList, this, "");
        refreshCatrgory();
    }

    /**
     * 推荐频道和订阅频道
     */
    public void recharge(String cat, String title, String img, String uid, String LogoUrl) {
        RecommandChannel recommendBean = new RecommandChannel();
        recommendBean.setCategoryId(cat);
        recommendBean.setImageUrl(img);
        recommendBean.setUserId(uid);
        recommendBean.setTitle(title);
        recommendBean.setLogoUrl(LogoUrl);
        mCategoryList.add(recommendBean);
    }

    /**
     * 刷新的url
     */
    public void refreshCatrgory() {
        // Read once when the request is built and later sent by getParams; a missing id is sent as
        // 0.
        int userId = mLogin.getInt("userId", 0);
        RequestQueue mQueue = MyApplication.getQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_CATEGORIES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        // A fragment that has left its screen has no resources to read.
                        if (!isAdded()) {
                            return;
                        }
                        // Mine, recommended and subscribed channels are appended in that order,
                        // each skipped when null, and the add-channel tile goes last.
                        CategoryAnalysis categoryAnalysis = CategoryAnalysis.objectFromData(response);
                        List<RecommandChannel> mine = categoryAnalysis.getMine();
                        List<RecommandChannel> recommend = categoryAnalysis.getRecommend();
                        List<RecommandChannel> subscribe = categoryAnalysis.getSubscribe();
                        if (mine != null) {
                            mCategoryList.addAll(mine);
                            // The user's own channels are also stored app-wide; a
                            // NoSuchMethodError from that call is only logged and the list still
                            // loads.
                            try {
                                MyApplication.setMyChanel(mine);
                            } catch (NoSuchMethodError e) {
                                e.printStackTrace();
                            }
                        }
                        if (recommend != null) {
                            mCategoryList.addAll(recommend);
                        }
                        if (subscribe != null) {
                            mCategoryList.addAll(subscribe);
                        }
                        recharge("-1", getResources().getString(R.string.channel_add), "", "0", "");
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                if (!isAdded()) {
                    return;
                }
                int userId = mLogin.getInt("userId", 0);
                // On failure, fixed channels with ids 0 to 5 are appended under the current user
                // id, and the add-channel tile after them.
                recharge("0", getResources().getString(R.string.channel_recommend), "", userId + "", "");
                recharge("1", getResources().getString(R.string.channel_anime), "", userId + "", "");
                recharge("2", getResources().getString(R.string.channel_found), "", userId + "", "");

                recharge("3", getResources().getString(R.string.channel_photo), "", userId + "", "");
                recharge("4", getResources().getString(R.string.channel_pic), "", userId + "", "");
                recharge("5", getResources().getString(R.string.channel_video), "", userId + "", "");
                // Example: after a failure with stored user id 7, the list gains six tiles with
                // ids "0" to "5" and userId "7", then the "-1" tile with userId "0".
                recharge("-1", getResources().getString(R.string.channel_add), "", "0", "");
                mAdapter.notifyDataSetChanged();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", userId + "");
                map.put("mode", "0");
                Log.e(TAG, userId + "-->");
                return map;
            }
        };
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, and each checks isAdded before reading resources.
        mQueue.add(request);

    }

    /**
     * 提供数据
     */
    private void setData() {
        WindowManager wm = getActivity().getWindowManager();
        // Columns are the screen width divided by 70dp; for example, 1080 px at density 3 gives
        // 210 px per column, and 1080 / 210 rounds down to 5 columns.
        int wmwidth = wm.getDefaultDisplay().getWidth();
        int columnWidth = Dp2Px(getActivity(), 70);
        int size = wmwidth / columnWidth;
        mPush_recycler.setLayoutManager(new StaggeredGridLayoutManager(size, StaggeredGridLayoutManager.VERTICAL));
        mPush_recycler.setAdapter(mAdapter);

        // A limit of 3 keeps up to three pages on each side alive, so with three or four pages
        // none is destroyed while swiping.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mFirstpagerAdapter);
        // Tabs are built from the adapter's page titles and then follow page changes.
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
    /**
     * Scales dp by the display density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 70dp at density 2.75 gives 192.5 + 0.5, so 193.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * peekDecorView returns null before the window has a decor view, and in that case nothing is
     * hidden.
     */
    public void hideSoft() {
        View mv = getActivity().getWindow().peekDecorView();
        if (mv != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
        }
    }
    /**
     * Keeps the live page in step with MyApplication.isHasReviewd. When that is true and the live
     * title is absent, the title and a new LiveFragment go in at index 2, ahead of the video page;
     * when false and present, both are removed at the title's index. Titles and fragments change
     * together so their indexes stay paired.
     */
    public void ifremoveLive() {
        if (MyApplication.isHasReviewd()) {

            int i = mTitles.indexOf(getResources().getString(R.string.live_item));
            if (i == -1) {
                mTitles.add(2, getResources().getString(R.string.live_item));
                LiveFragment liveFragment = new LiveFragment();
                mFragments.add(2,liveFragment);
                mFirstpagerAdapter.notifyDataSetChanged();
            }
        } else {
            int i = mTitles.indexOf(getResources().getString(R.string.live_item));
            if (i != -1 && i>=0 && i<mTitles.size()) {
                mTitles.remove(i);
                mFragments.remove(i);
                mFirstpagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setListener() {

        // Only logs the down and up coordinates; returning false leaves the event to the pager, so
        // swiping still works.
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float xpos = event.getX();
                    float ypos = event.getY();
                    Log.e(TAG,xpos+"-->"+ypos);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float xup = event.getX();
                    float yup = event.getY();
                    Log.e(TAG,xup+"-->"+yup);
                }
                return false;
            }
        });


        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly while a page moves, so the keyboard closes as soon as a swipe
                // starts.
                hideSoft();
            }

            @Override
            public void onPageSelected(int position) {
                /** 进来加载刷新 */
                    if (temp==1){
                    // Only on the first page selection: a delayThread posts the current channel id
                    // after 2.5 s, and temp then becomes 2 so later selections do not start
                    // another.
                    new delayThread().start();//延迟发送的分类号  ,  首次
                    temp=2;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab taps move the pager through onTabSelected.
        mTabLayout.setOnTabSelectedListener(this);
    }

    /**
     * 活动消息
     */
    public void getNotification() {
        // The URL is filled with the stored user id, or -1 when none is stored, and the fixed
        // arguments 1, 1 and 0; a "total" above zero is shown on the badge, and otherwise the
        // badge is hidden.
        String notice_path = String.format(NetData.NOTIFICATIONS, mLogin.getInt("userId", -1), 1, 1, 0);
        RequestParams paramsnotice = new RequestParams(notice_path);
        x.http().get(paramsnotice, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "个人主页的通知：" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int total = Integer.parseInt(json.optString("total"));
                    if (total > 0) {
                        mNoteText.setVisibility(View.VISIBLE);
                        mNoteText.setText(total + "");
                        Log.e(TAG, "通知数" + total);

                    } else {
                        mNoteText.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures, cancellation and completion leave the badge as it was.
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
    /*
    * 点击头像，则跳转到"个人信息Activity";点击左边的下拉，则显示分类 相应对的内容;
    * 点击进入搜索Activity
    */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /* 下拉控件，现象：弹出分类*/
            case R.id.ll_main_select:
                if (mPanelState == 1) {
                    mPanelState = 2;
                    updown.setImageResource(R.mipmap.up_red);
                    mPush.setVisibility(View.VISIBLE);
                } else if (mPanelState == 2) {
                    mPanelState = 1;
                    updown.setImageResource(R.mipmap.down_red);
                    mPush.setVisibility(View.GONE);
                }
                break;
            /* 图像控件，现象：点击头像，查看个人信息*/
            case R.id.rl_main_icon:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            /* 搜索控件*/
            case R.id.search_it:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ll_recommend:
                // The tile's Bundle tag gives its position in mCategoryList, and the tile's
                // categoryId string is parsed to an int.
                Bundle bundle = (Bundle) v.getTag();
                int position = (Integer) bundle.get("position");
                RecommandChannel recommandChannel = mCategoryList.get(position);
                int catId = Integer.parseInt(recommandChannel.getCategoryId());
                if (catId == -1) {  //-1跳转管理频道Activity
                    // The add tile only posts MsgEventBack("channel") and returns, leaving the
                    // panel as it was.
                    EventBus.getDefault().post(new MsgEventBack("channel"));
                    return;
                } else {
                    mCategoryId = catId;
                    String catName = recommandChannel.getTitle();
                    // Persists the tile's userId under "catId" together with its categoryId and
                    // title, so the two stored ids come from different fields.
                    catSP.edit().putString("catId",recommandChannel.getUserId())
                            .putString("categoryId",recommandChannel.getCategoryId())
                            .putString("categoryTitle",catName).apply();//记录当前所在分类

                    Log.d(TAG, mCategoryId + "-->" + "categoryId");
                    // This fragment's own MsgEventCat subscriber also receives this post and sets
                    // the channel label from it.
                    EventBus.getDefault().post(new MsgEventCat(mCategoryId,catName));
                    mPanelState = 1;
                    updown.setImageResource(R.mipmap.down_red);
                    mPush.setVisibility(View.GONE);

                    return;
                }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Closes the keyboard before the fragment leaves the foreground.
        hideSoft();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Resets the panel to hidden so it is closed when the screen comes back.
        mPanelState = 1;
        updown.setImageResource(R.mipmap.down_red);
        mPush.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public void onResume() {
        // run() is called directly rather than start(), so the message is queued on the calling
        // thread straight away, and the handler processes it on a later pass of its looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(101);
            }
        }).run();
        super.onResume();
    }

    /**
     * On the main thread, a true state closes the panel. The strings act as follows: "hidetui"
     * closes the panel if it is open, "channel" clears and reloads the tiles, "channelDetails"
     * opens channel details for mCategoryId while page 0 is shown, "newCreateLive" moves to page
     * 2, and "refresh" reloads the badge when the user is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        boolean state = msgEvent.isState();
        if (state) {
            mPanelState = 1;
            updown.setImageResource(R.mipmap.down_red);
            mPush.setVisibility(View.GONE);
        }

        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("hidetui")) {
            if (mPush.getVisibility() == View.VISIBLE) {
                mPanelState = 1;
                mPush.setVisibility(View.GONE);
                updown.setImageResource(R.mipmap.down_red);
            }

        }
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("channel")) {
            mCategoryList.clear();
            refreshCatrgory();
        }
        if (msgEvent.getTotalNum()!= null && msgEvent.getTotalNum().equals("channelDetails") && msgEvent.getTotalNum().endsWith("Details")) {
            if (mPager.getCurrentItem() ==0){
                Log.e(TAG,"收到channelDetails"+mCategoryId + msgEvent.getTotalNum());
                Intent intent = new Intent(getActivity(),ChannelDetailsActivity.class);
                intent.putExtra("catId",mCategoryId);
                intent.putExtra("mark",1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                Log.e(TAG,mCategoryId+"---->传");
            }
        } else if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("newCreateLive")) {
            mPager.setCurrentItem(2);
        }
        if (mLogin.getBoolean("state", false)) {
            if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("refresh")) {
                getNotification();
                // Blanking the string on this event object means any subscriber that reads it
                // afterwards sees an empty command.
                msgEvent.setTotalNum("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventCat msgEvent) {
        int catId = msgEvent.getCatId();
        String catName = msgEvent.getCatName();
        // An empty name, as delayThread posts, leaves the label and mCategoryId unchanged.
        if (!catName.equals("")) {
            mCategoryName.setText(catName);
            mCategoryId = catId;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Unregisters from EventBus and drops any queued 101 message so the handler cannot run against
     * a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Hands the callback the live list, so its size at this moment may still grow when a category
     * request completes.
     */
    public void onCategoryListener(setOnCategoryList callback) {
        Log.d(TAG, mCategoryList.size() + "----999");
        callback.onCategoryListener(mCategoryList);

    }



    /**
     * Sleeps 2.5 s off the main thread, then posts MsgEventCat with the current mCategoryId and an
     * empty name; an interrupt ends the wait early and the post still happens.
     */
    class delayThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new MsgEventCat(mCategoryId, ""));
        }
    }
}
