/*
 * Shows a pull-to-refresh, scroll-to-load list of stories for one category. The list is first
 * filled from rows cached in the LitePal store, then fetched through Retrofit. Every load goes
 * through loadData. A state 0 (first-page) load replaces the cached rows and puts the fresh items
 * at the top; a state 1 (page) load appends only items not already shown. The fields cpage,
 * mNowPage and mCancelable are shared by the scroll listener, the EventBus handlers and the
 * callbacks to track which page was requested, which was accepted and which call is pending.
 * EventBus events and visibility changes trigger reloads, and some are deferred until the fragment
 * is shown again.
 */
package com.zenvatec.talent.framents;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ActivitiesAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.db.Newdatabase;
import com.zenvatec.talent.db.ReadData;
import com.zenvatec.talent.db.Writedata;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivitiesFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mActivitiesView;
    private List<DataAnalysis> mActivitiesList;
    private ActivitiesAdapter mActivitiesAdapter;
    /**
     * The call most recently enqueued by loadData. It is cancelled on a category change, a refresh
     * and in onDestroy, and its callback then returns early because isCanceled is true.
     */
    private Call<List<DataAnalysis>> mCancelable;
    /**
     * Page most recently requested by scrolling. It is raised before a page load and lowered again
     * when that load fails or there is no network.
     */
    private int cpage = 1;
    /**
     * Category actually passed to getStories; mCatId holds the latest one received from
     * MsgEventCat.
     */
    private int mCategory = 0;
    private LinearLayoutManager mLayout;
    private SharedPreferences mLogin;
    private long mLasttime = 0;//最后一次离开的时间
    private List<Newdatabase> mDbList;
    /**
     * Number of cached rows with MenuId "2". initData reads it to decide whether to fill the list
     * from the cache.
     */
    private int mCount;
    private int mCatId = 0;
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * Last page accepted into the list. A value of -1 means no further pages (a short page or no
     * network) and stops the scroll listener from loading until refresh sets it back to 1.
     */
    private int mNowPage = 1;
    /**
     * Used both as the request size and as a threshold: a response of any other size marks the
     * end, and scroll loading only starts once the list holds at least this many items.
     */
    private int pageSize = 15;
    private LinearLayout mLoadLinear;
    private ImageView mLoadFoot;
    private final String TAG = "ActivityFragment";
    /**
     * Reset at the start of every loadData and set true only after a response with a body. Network
     * events refresh only while it is false, so a successful last load is not repeated.
     */
    private boolean isRefresh = false;
    /**
     * Set when a network event arrives while the fragment is not shown; setUserVisibleHint then
     * runs refresh.
     */
    private boolean needRefresh = false;

    public ActivitiesFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "create");
        // Paired with unregister in onDestroy; the three onEvent methods receive events on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities, container, false);
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        initView(view);
        // Must run before initData, which uses mCount to decide whether to read the cache.
        mCount = DataSupport.where("MenuId=?", "2").count(Newdatabase.class);
        initData();
        // Runs after initData because it attaches the adapter that initData creates.
        setData();
        return view;
    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            long entertime = System.currentTimeMillis();  //进入的时间
            Log.d(TAG, mLasttime + "resume" + entertime);
            // mLasttime stays 0 until the fragment is first hidden, so the first showing never
            // triggers this reload.
            if (mLasttime > 0) {
                int seconds = (int) ((entertime - mLasttime) / 1000);
                // Example: hidden at t and shown at t+300000 ms gives 300 seconds and reloads page
                // 1 in state 0 without clearing; at t+299000 ms nothing is reloaded.
                if (seconds >= 300) {
                    loadData(1, 0, false);
                }
            }
            // mCatId holds the category last received from MsgEventCat, and mCategory the one
            // loaded. A change made while hidden is applied here, clearing the list and cancelling
            // any pending request.
            if (mCatId != mCategory) {
                mCategory = mCatId;
                mLoadLinear.setVisibility(View.GONE);
                if (mCancelable != null) {
                    if (!mCancelable.isCanceled())
                        mCancelable.cancel();
                }
                cpage = 1;
                mNowPage = 1;
                int size = mActivitiesList.size();
                Log.d(TAG, size + "tagsetUserVisibleHint-->");
                loadData(1, 0, true);
            }
            if (needRefresh) {
                refresh();
            }

        } else {
            /**
             * 记录离开的时间
             */
            mLasttime = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("newCreateActivity")) {
            loadData(1, 0, false);
        }
    }

    /**
     * Cancels the pending call and sets mNowPage to 1 so page loads can resume. If pages beyond
     * the first were loaded, the next page is fetched (cpage 3 requests page 4); otherwise page 1
     * is reloaded with the list cleared.
     */
    public void refresh() {
        mLoadLinear.setVisibility(View.GONE);
        if (mCancelable != null) {
            if (!mCancelable.isCanceled())
                mCancelable.cancel();
        }
        mNowPage = 1;
        needRefresh = false;
        if (cpage > 1) {
            cpage++;
            loadData(cpage, 1, false);
        } else {
            loadData(1, 0, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState msg) {
        // getNetState must not return null here, since equals is called on it directly.
        String netState = msg.getNetState();

        if (netState.equals("wifi") || netState.equals("mobile")) {
            if (MyApplication.isConnect() && !isRefresh) {
                // While the fragment is hidden or not visible, the refresh is deferred
                // through needRefresh. setUserVisibleHint runs it when the fragment is shown
                // again.
                if (!getUserVisibleHint() || isHidden()) {
                    needRefresh = true;
                } else {
                    refresh();
                }
            }
        }
    }

    /**
     * mCatId is always updated. The new category is applied at once only while the fragment is
     * visible; otherwise setUserVisibleHint applies it when the fragment is next shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventCat msgEvent) {
        int catId = msgEvent.getCatId();
        Log.d(TAG, catId + "--->" + getUserVisibleHint());
        mCatId = catId;
        if (getUserVisibleHint()) {
            if (mCategory != mCatId) {
                mCategory = mCatId;
                mLoadLinear.setVisibility(View.GONE);
                if (mCancelable != null) {
                    if (!mCancelable.isCanceled())
                        mCancelable.cancel();
                }
                cpage = 1;
                mNowPage = 1;
                int size = mActivitiesList.size();
                Log.d(TAG, size + "-->tagsetUserVisibleHint");
                loadData(1, 0, true);
                Log.d(TAG, mCatId + "ahahhahaha");
            }
        }
    }

    /**
     * Attaches the layout manager and adapter, then a scroll listener that requests further pages.
     */
    private void setData() {
        int size = mActivitiesList.size();
        Log.d(TAG, size + "--->");
        mLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mActivitiesView.setLayoutManager(mLayout);
        mActivitiesView.setAdapter(mActivitiesAdapter);

        mActivitiesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mNowPage != -1) {   //如果满足加载更多条件
                    // 第一大于-1,因为在没有网的情况下一点击就会加加减减
                    if (mActivitiesList.size() >= pageSize) {  //每一页都存多条,如果小于一页说明就是全部
                        int lastVisibleItemPosition = mLayout.findLastVisibleItemPosition(); //当前显示的最后位置
                        Log.d(TAG, lastVisibleItemPosition + "onScrollStateChanged: ");
                        if (MyApplication.isConnect()) {  //判断有没有网
                            // Example with 15 items: the footer spinner shows once position 13 is
                            // visible, but the request below already fires at position 11 (15 -
                            // 4).
                            if (lastVisibleItemPosition >= (mLayout.getItemCount() - 2)) {  //即显示到最后条数
                                mLoadLinear.setVisibility(View.VISIBLE);
                                mLoadFoot.setVisibility(View.VISIBLE);
                                Log.e(TAG, "满足位置条件");
                                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.load);
                                mLoadFoot.startAnimation(animation); //添加加载动画
                            }
                            if (lastVisibleItemPosition >= (mLayout.getItemCount() - 4)) {   //加载到距离最后一个条数时执行
                                // cpage is raised first and kept only if the previous page was
                                // accepted. Example: mNowPage 1 and cpage 1 give cpage 2, so page
                                // 2 is loaded. Another idle scroll while page 2 is pending makes
                                // cpage 3; 3 - 1 is not 1, so it drops back to 2 and no duplicate
                                // request is sent.
                                cpage++;
                                Log.d(TAG, "位置可以" + cpage + "->" + mNowPage);
                                if (cpage - 1 == mNowPage) {                 //如果当前最新加载的页面是合法
                                    Log.d("ActivityFragment", cpage + "满足加载条件" + mNowPage);
                                    loadData(cpage, 1, false);
                                } else {
                                    cpage--;
                                }
                            }
                        } else {
                            mLoadFoot.clearAnimation();
                            mLoadFoot.setVisibility(View.GONE);
                            mLoadLinear.setVisibility(View.GONE);
                            if (!isHidden() && getUserVisibleHint()) {
                                Toast.makeText(getActivity().getApplicationContext(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                            }
                            // Blocks further scroll loads until refresh resets mNowPage.
                            mNowPage = -1;
                            isRefresh = false;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Creates the list and adapter, copies cached rows into the list, starts a state 0 load of
     * page 1 and wires the pull gesture to the same load.
     */
    private void initData() {
        mActivitiesList = new ArrayList<>();  //先初始化
        mActivitiesAdapter = new ActivitiesAdapter(mActivitiesList, getContext(), this);
        Log.d(TAG, mCount + "huodong");
        if (mCount > 0) {         //为0不读
            List<Newdatabase> newdatabases = DataSupport.where("MenuId=?", "2").find(Newdatabase.class);
            for (int i = 0; i < newdatabases.size(); i++) {
                mActivitiesList.add(ReadData.readit(newdatabases.get(i)));
            }
            mActivitiesAdapter.notifyDataSetChanged();
        }
        loadData(1, 0, false);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(1, 0, false);
                // This fragment's own MsgEvent handler ignores "channel", because it reacts only
                // to "newCreateActivity".
                EventBus.getDefault().post(new MsgEvent("channel"));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * page is 1-based. state 0 is a first-page load that rewrites the cache and puts items at the
     * top; state 1 appends a further page and rolls back cpage on failure. clearStatus empties the
     * list before the request.
     */
    public void loadData(int page, final int state, boolean clearStatus) {
        isRefresh = false;
        if (clearStatus) {
            mActivitiesList.clear();
            mActivitiesAdapter.notifyDataSetChanged();
        }
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network and takes the else branch.
        if (networkInfo != null) {
            needRefresh = false;
            // A new Retrofit instance is built on each call. The base URL gets a trailing
            // separator because Retrofit requires base URLs to end in a slash.
            Retrofit retrofit=new Retrofit.Builder()
                    .baseUrl(NetData.API_EXT_PATH+ File.separator)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            /*语法格式,创建出 retrofit对象，使用 Retrofit的内部类 Builder()设置baseUrl，设置 converter工厂，JSON解析使用Gson.create()
            * 设置完毕，build
            * */
            RetrofitRequests request=retrofit.create(RetrofitRequests.class);
            String id = null;
            String getui = null;
            int userId = mLogin.getInt("userId", 0);
            if (userId == 0){
                id="0";
                getui = MyApplication.getDevice_token();
            }else {
                id= userId+"";
                getui= null;
            }
            Log.e(TAG, id+getui);
            // Passes the current category, the activity menu id, page and pageSize, and the stored
            // user id as a string ("0" when none is stored).
            Call<List<DataAnalysis>> call=request.getStories(mCategory,NetData.MENU_ID_ACTIVITY,0,page,pageSize,mLogin.getInt("userId", 0)+"",null);
            // Kept so that a category change, a refresh or onDestroy can cancel it.
            mCancelable = call;
            call.enqueue(new retrofit2.Callback<List<DataAnalysis>>() {
                @Override
                public void onResponse(Call<List<DataAnalysis>> call, Response<List<DataAnalysis>> response) {

                    List<DataAnalysis> dataAnalysises = response.body();
                    Log.e(TAG, "response"+response.errorBody()+dataAnalysises);
                    // An error answer has no body and counts as a failed load.
                    if (dataAnalysises == null) {
                        // Treated as a failure: the call is not cancelled, so onFailure hides the
                        // footer, shows the no-network toast when added and rolls back cpage for
                        // page loads.
                        onFailure(call, null);
                        return;
                    }
                    isRefresh = true;
                    // Example: a response of 7 items sets mNowPage to -1 and hides the footer. A
                    // full response of 15 leaves mNowPage unchanged.
                    if (dataAnalysises.size() != pageSize) {
                        mNowPage = -1;     //说明加载完毕就停止加载了
                        mLoadLinear.setVisibility(View.GONE);
                    }
                    Log.d(TAG, dataAnalysises.size() + "data  Size");
                    // 下面处理数据的
                    if (state == 0) {
                        // In state 0 the cached rows with MenuId "2" are replaced by this
                        // response, so the cache holds exactly the latest first page.
                        int counts = DataSupport.where("MenuId=?", "2").count(Newdatabase.class); //这个必须在写数据库前面
                        if (counts > 0) {   //不为0才删
                            DataSupport.deleteAll(Newdatabase.class, "MenuId=?", "2");
                        }
                        for (int k = 0; k < dataAnalysises.size(); k++) {   //先把最新数据库全部换成接口里的数据
                            Writedata.writeit(dataAnalysises.get(k), NetData.MENU_ID_ACTIVITY);
                        }
                    }
                    // Duplicates are matched by story id parsed as int, so a non-numeric id throws
                    // NumberFormatException. In state 0 the old copy leaves the list, so the fresh
                    // one takes its place at the top; in state 1 the newly received copy is
                    // dropped, and i-- re-checks the item shifted into slot i. Example: list ids
                    // [5,4] and a state 0 response [6,5] give [4], then [6,5,4].
                    for (int i = 0; i < dataAnalysises.size(); i++) {             //如果最新里的元素在原里有相同的,将原里的删除
                        for (int j = 0; j < mActivitiesList.size(); j++) {
                            int storyId = Integer.parseInt(dataAnalysises.get(i).getStoryId());
                            int ListId = Integer.parseInt(mActivitiesList.get(j).getStoryId());
                            if (storyId == ListId) {
                                if (state == 0) {   //只在下拉才会删
                                    mActivitiesList.remove(mActivitiesList.get(j));
                                    j--;
                                } else {
                                    dataAnalysises.remove(dataAnalysises.get(i));
                                    i--;
                                }
                                break;

                            }
                        }
                    }
                    if (dataAnalysises.size() > 0) {    //最新数据可能删完了就为空了
                        if (state == 0) {
                            mActivitiesList.addAll(0, dataAnalysises);
                        } else {
                            mActivitiesList.addAll(dataAnalysises);
                            // A short last page keeps mNowPage at -1 instead of storing its page
                            // number.
                            if (mNowPage != -1){
                                mNowPage = page;//当前加载到第几页
                            }
                        }
                        DataAnalysis.CoveerBean coveer = mActivitiesList.get(0).getCoveer();
                        Log.e(TAG, coveer.getStartDatetime() + "--->" + coveer.getEndDatetime());
                        mActivitiesAdapter.notifyDataSetChanged();
                    }
                    // Ends the pull header and footer spinner whether or not any items were added.
                    mPtrFrameLayout.refreshComplete();
                    mLoadFoot.clearAnimation();
                    mLoadLinear.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<List<DataAnalysis>> call, Throwable t) {
                    // A request cancelled for a new category or a refresh is dropped silently.
                    if (call.isCanceled()) {
                        return;
                    }
                    mLoadLinear.setVisibility(View.GONE);
                    // Guards getActivity and getResources when the answer arrives after the
                    // fragment is detached.
                    if (isAdded()) {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.tip_noNet), Toast.LENGTH_SHORT).show();
                    }
                    // Undoes the cpage increment from the scroll listener, so the same page can be
                    // requested again. Only page loads had incremented it.
                    if (state == 1) {
                        cpage--;
                    }
                    mLoadFoot.clearAnimation();
                    mPtrFrameLayout.refreshComplete();
                }
            });

        } else {
            // Without a network the same cleanup as a failed request runs here, without sending a
            // request.
            mLoadLinear.setVisibility(View.GONE);
            Log.d(TAG, "activity没有网");
            if (state == 1) {
                cpage--;
            }
            // The toast appears only while the fragment is actually on screen.
            if (!isHidden() && getUserVisibleHint()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();
            }
            mLoadFoot.clearAnimation();
            mLoadFoot.setVisibility(View.GONE);
            mLoadLinear.setVisibility(View.GONE);
            mPtrFrameLayout.refreshComplete();
        }

    }



    private void initView(View view) {
        mActivitiesView = view.findViewById(R.id.rv_activities_activity);
        mPtrFrameLayout = view.findViewById(R.id.sl_activity_ptr);
        mLoadLinear = view.findViewById(R.id.activity_bottom_load);
        mLoadFoot = view.findViewById(R.id.load_activity_foot);
        // Passing null still marks the footer as clickable, so taps on it are consumed instead of
        // reaching the list below.
        mLoadLinear.setOnClickListener(null);
        PtrClassicDefaultHeader ptrClassicDefaultHeader = new PtrClassicDefaultHeader(getContext());
        mPtrFrameLayout.setHeaderView(ptrClassicDefaultHeader);
        mPtrFrameLayout.addPtrUIHandler(ptrClassicDefaultHeader);
        // Horizontal drags do not start the pull-to-refresh gesture.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
    }


    @Override
    public void onDestroy() {
        // Cancelling makes a late callback return early in onFailure, so it does not touch this
        // destroyed fragment.
        if (mCancelable != null) {
            if (!mCancelable.isCanceled())
                mCancelable.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The fragment is passed to the adapter as its click listener. Each clicked view's tag
        // must hold its list position as an Integer, or the cast fails.
        int position = (Integer) view.getTag();
        switch (view.getId()) {
            case R.id.cv_activities_click:
                DataAnalysis dataAnalysis = mActivitiesList.get(position);
                details(dataAnalysis, false);
                break;
            case R.id.iv_activitysitem_icon:
            case R.id.tv_activitysitem_nickname:
                DataAnalysis dataAnalysisIcon = mActivitiesList.get(position);
                DataAnalysis.UserBean userIcon = dataAnalysisIcon.getUser();
                String iconuserId = userIcon.getUserId();

                // A user id of "0" opens no profile and only shows the user0 message.
                if (!iconuserId.equals("0")) {
                    // The logged-in user's own avatar or name opens MainActivity with position 4.
                    // Any other user opens otherPersonActivity with a UserStory under
                    // "yourStories".
                    if (Integer.parseInt(iconuserId) == mLogin.getInt("userId", 0)) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("position", 4);
                        startActivity(intent);
                    } else {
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
        }
    }
}
