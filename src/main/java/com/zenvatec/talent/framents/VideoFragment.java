/*
 * Shows a pull-to-refresh list of stories for one menu id, filtered by a category id that arrives
 * over EventBus. On creation it fills the list from rows cached in the local LitePal table for
 * that menu, then requests page 1 from the server through Retrofit. Pulling down refreshes the
 * first page and rewrites the cache, and scrolling near the bottom appends the next page. The
 * scroll listener, the visibility hook, both event handlers and the network callback all share
 * cpage, mNowPage and mVideoList, so paging state must stay consistent across them. EventBus
 * registration in onCreate is paired with unregistering in onDestroy.
 */
package com.zenvatec.talent.framents;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.VideoAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.db.Newdatabase;
import com.zenvatec.talent.db.ReadData;
import com.zenvatec.talent.db.Writedata;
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
import org.xutils.common.Callback;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 微视频界面
 */

public class VideoFragment extends BaseFragment {

    private ListView mVideoListView;
    private List<DataAnalysis> mVideoList;
    private BaseAdapter mVideoAdapter;
    /**
     * Page the scroll listener is about to request; it is raised before a load-more and lowered
     * again when that load fails or returns nothing.
     */
    private int cpage = 1;
    /**
     * Category currently shown; compared with mCatId to decide whether the list must be cleared
     * and reloaded.
     */
    private int mCategoryId = 0;
    private Callback.Cancelable mCancelable;
    /**
     * Most recent Retrofit call, kept so a category change or onDestroy can cancel it; only the
     * newest call is tracked.
     */
    private Call<List<DataAnalysis>> mCall;
    private SharedPreferences mLogin;
    private ImageView mLoadrotate;
    /**
     * Count of cached rows for this menu, read before initData so it can decide whether to show
     * the cache first.
     */
    private int mCount;
    /**
     * Milliseconds when the fragment was last hidden; 0 means it has not been hidden yet, so no
     * time-based refresh happens.
     */
    private long mLasttime = 0;
    /**
     * Category last received from MsgEventCat, which can differ from mCategoryId while the
     * fragment is hidden.
     */
    private int mCatId = 0;
    /**
     * Last page appended, or -1 once a response shorter than pageSize marked the end, which stops
     * further load-more requests.
     */
    private int mNowPage = 1;
    /**
     * Items requested per page; a response of any other size is treated as the last page.
     */
    private int pageSize = 15;
    private View mFootView;
    private TextView mFootText;
    private Boolean scroll_state = false;
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * Used both as the server query parameter and as the MenuId key of cached rows.
     */
    private int menuId = 3;

    private final String TAG = "VideoFragment";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both onEvent handlers receive events from here until onDestroy, including while the view
        // is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"creat");

        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        Bundle bundle = getArguments();

        // Without arguments the menu falls back to 3; with arguments that lack a "menu" key,
        // getInt yields 0.
        if (bundle!=null){
            menuId = bundle.getInt("menu");

        }else {
            menuId = 3;
        }


        mCount = DataSupport.where("MenuId=?",""+menuId).count(Newdatabase.class);

        // Order matters: initView creates the list and refresh layout used later, initData creates
        // the adapter that setData attaches, and setListener needs the footer views.
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener(){

        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mVideoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {



                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    scroll_state = true;
                }else {
                    scroll_state = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // -1 means the last page was already reached, so nothing more is requested.
                if (mNowPage != -1){

                    if (scroll_state){
                        // 当加载数据小于pageSize，不加载
                        if (mVideoList.size() >= pageSize ){
                            // With firstVisibleItem 10, visibleItemCount 6 and totalItemCount 18,
                            // lastVisible is 16, which is within two of the end, so the footer
                            // spinner starts.
                            int lastVisible = firstVisibleItem + visibleItemCount;
                            if (lastVisible >= totalItemCount - 2){
                                mLoadrotate.setVisibility(View.VISIBLE);
                                mFootView.setVisibility(View.VISIBLE);
                                Log.e(TAG, "满足位置条件");
                                Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.load);
                                mLoadrotate.startAnimation(operatingAnim);
                            }
                            // A request is made only when exactly four rows remain below the
                            // visible ones, for example lastVisible 14 with totalItemCount 18,
                            // because onScroll fires many times per gesture.
                            if (lastVisible == totalItemCount-4){
                                cpage++;
                                // cpage must be exactly one past the last appended page. With
                                // mNowPage 2 and cpage 2, cpage becomes 3 and page 3 is requested.
                                // If page 3 is still pending, cpage becomes 4, 4 - 1 is not 2, and
                                // it drops back to 3.
                                if (cpage - 1 == mNowPage){
                                    getMyData(cpage,1,false);
                                }else {

                                    cpage--;
                                }
                            }
                        }

                    }
                }      }
        });
    }

    //当fragment覆盖时会调用该方法
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            long entertime = System.currentTimeMillis();
            Log.d(TAG,mLasttime + "-->resumevideo"+entertime);
            // The elapsed-time check applies only after the fragment has been hidden at least
            // once.
            if (mLasttime > 0){
                int elapsedSeconds = (int) ((entertime - mLasttime) / 1000);
                // Coming back after 300 seconds or more triggers a refresh. For example, hidden at
                // 0 ms and shown again at 301000 ms gives elapsedSeconds = 301.
                if (elapsedSeconds >= 5*60){
                    // A state 0 reload keeps the current list and merges the newest page on top.
                    getMyData(1,0,false);
                }
            }

            // MsgEventCat only stores mCatId while this fragment is hidden, so the reload for a
            // category change made elsewhere happens here when it is shown again.
            if (mCatId != mCategoryId){
                //当分类改变会主动请求
                mCategoryId = mCatId;

                // 取消请求数据
                if (mCancelable!=null && !mCancelable.isCancelled()){
                    mCancelable.cancel();
                }
                if (mCall!=null){
                    mCall.cancel();
                }
                mVideoAdapter.notifyDataSetChanged();
                // Paging restarts at page 1, and the end marker is cleared so load-more works
                // again in the new category.
                cpage = 1;
                mNowPage = 1;
                mFootText.setVisibility(View.GONE);


                // clearStatus true empties the list before the request, so items from the old
                // category are not left on screen.
                getMyData(1,0,true);

            }

        }else {
            // Recorded on every hide so the next show can measure how long the fragment was away.
            mLasttime = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent){
        if (msgEvent.getTotalNum() != null  && msgEvent.getTotalNum().equals("newCreateCourse")){
            getMyData(1,0,false);
        }
        else if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("likeRefresh")){

            // Only the visible fragment applies the like change.
            if (getUserVisibleHint()){
                String id = msgEvent.getId();
                boolean state = msgEvent.isState();
                for (int i = 0;i<mVideoList.size();i++){
                    DataAnalysis dataAnalysis = mVideoList.get(i);
                    String storyId = dataAnalysis.getStoryId();
                    if (storyId.equals(id)){
                        String likeCount = dataAnalysis.getLikeCount();
                        if (state){
                            // The count is kept as a string, so it is parsed, shifted by one and
                            // written back. For example, "12" becomes "13" on a like and "11" on
                            // an unlike, and isLiked becomes "1" or "0".
                            dataAnalysis.setLikeCount(String.valueOf(Integer.parseInt(likeCount) + 1));
                            dataAnalysis.setIsLiked("1");
                        }else {
                            dataAnalysis.setLikeCount(String.valueOf(Integer.parseInt(likeCount) - 1));
                            dataAnalysis.setIsLiked("0");
                        }
                        mVideoAdapter.notifyDataSetChanged();
                        // Only the first story with that id is updated.
                        break;
                    }

                }
            }

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventCat msgEvent){
        mCatId = msgEvent.getCatId();

        if (getUserVisibleHint() && mCategoryId != mCatId){
            //当分类改变会主动请求
            mCategoryId = mCatId;

            // 取消请求数据
            if (mCancelable!=null && !mCancelable.isCancelled()){
                mCancelable.cancel();
            }
            mVideoAdapter.notifyDataSetChanged();
            if (mCall!=null){
                mCall.cancel();
            }
            cpage = 1;
            mNowPage = 1;
            Log.d(TAG,mCategoryId+"mCategoryId");
            mFootText.setVisibility(View.GONE);

            getMyData(1,0,true);
        }
        Log.d(TAG,mCatId+"--->"+getUserVisibleHint());

    }



    private void setData(){

        mVideoListView.setAdapter(mVideoAdapter);
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataAnalysis dataAnalysis = mVideoList.get(position);
                details(dataAnalysis,true);
            }
        });
    }


    private void initData(){

        mVideoList = new ArrayList<>();
        // The adapter wraps this same list instance, so later changes to mVideoList appear after
        // notifyDataSetChanged.
        mVideoAdapter = new VideoAdapter(getContext(),mVideoList,1);
        Log.d(TAG,mCount+"count");

        // When cached rows exist they are converted and shown immediately. Both branches then
        // fetch page 1 with state 0, so the server result replaces the cache either way.
        if (mCount>0){


            List<Newdatabase> newdatabases = DataSupport.where("MenuId=?",""+menuId).find(Newdatabase.class);
            for (int i=0;i<newdatabases.size();i++){
                DataAnalysis readit = ReadData.readit(newdatabases.get(i));
                mVideoList.add(readit);
            }

            mVideoAdapter.notifyDataSetChanged();
            getMyData(1,0,false);
        }else {
            getMyData(1,0,false);
        }

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // State 0 merges new items on top of the existing list and rewrites the cache.
                getMyData(1,0,false);

                //发送消息请刷新
                EventBus.getDefault().post(new MsgEvent("channel"));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }

    /**
     * State 0 is a refresh: items repeated from the list are removed from the list, new items go
     * to the front, and the menu's cache is replaced. State 1 is load-more: repeated items are
     * dropped from the response and the rest appended. Failure paths other than cancellation lower
     * cpage when state is 1, so the same page can be tried again.
     */
    public void getMyData(int page, final int state,boolean clearStatus){

        // state :0,下拉刷新，1，正常加载更多
        if (clearStatus){
            // Used only on a category change, so old items vanish before new ones arrive.
            mVideoList.clear();
            mVideoAdapter.notifyDataSetChanged();
        }


        final ConnectivityManager manager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the else branch shows the offline text in the footer instead.
        if (info != null) {
            // A new Retrofit instance is built on each request, with Gson converting the body into
            // a list of DataAnalysis.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetData.API_EXT_PATH + File.separator)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RetrofitRequests requests = retrofit.create(RetrofitRequests.class);
            String device_token = null;
            String userIdStr;
            int userId = mLogin.getInt("userId",0);
            // Signed-out users (userId 0 or missing) send "0" plus the device token; signed-in
            // users send their id and a null token.
            if (userId==0){
                userIdStr = "0";
                device_token = MyApplication.getDevice_token();

            }else {
                userIdStr = userId+"";
            }

            Log.e(TAG,userIdStr+device_token);

            Call<List<DataAnalysis>> call = requests.getStories(mCategoryId,menuId,0,page,pageSize,userIdStr,device_token);
            mCall = call;
            call.enqueue(new retrofit2.Callback<List<DataAnalysis>>() {
                @Override
                public void onResponse(Call<List<DataAnalysis>> call, Response<List<DataAnalysis>> response) {
                    List<DataAnalysis> mDataAnalysises = response.body();
                    // Retrofit gives a null body for unsuccessful responses. The list is left as
                    // it is, the animations stop, and a load-more attempt rolls cpage back.
                    if (mDataAnalysises == null){
                        if (state==1){
                            cpage--;
                        }
                        mPtrFrameLayout.refreshComplete();
                        mLoadrotate.clearAnimation();
                        return;
                    }
                    //订阅频道刷新后数据的界面刷新
                    EventBus.getDefault().post(new MsgEvent("refresh"));


                    // Any page not exactly pageSize long, including an empty one, marks the end.
                    // For example, 9 items with pageSize 15 sets mNowPage to -1, shows the end
                    // text and hides the spinner.
                    if (mDataAnalysises.size() != pageSize){
                        // 用于标记加载到底
                        mNowPage = -1;
                        // 加载到底
                        mFootText.setVisibility(View.VISIBLE);

                        mLoadrotate.setVisibility(View.GONE);
                        mFootView.setVisibility(View.VISIBLE);


                    }


                    // Items of type "26" are dropped unless isHasReviewd is true. Each remaining
                    // item is compared by numeric story id with the current list. On a refresh the
                    // old copy leaves mVideoList so the fresh one can go on top; on load-more the
                    // duplicate leaves the response instead. Decrementing i after a removal keeps
                    // the next element from being skipped.
                    for (int i = 0; i < mDataAnalysises.size(); i++) {
                        if (!MyApplication.isHasReviewd() && mDataAnalysises.get(i).getType().equals("26")) {
                            mDataAnalysises.remove(i);
                            i--;
                            continue;
                        }
                        for (int j = 0; j < mVideoList.size(); j++) {

                            boolean isHasReviewd = MyApplication.isHasReviewd();
                            if (!isHasReviewd && mDataAnalysises.get(i).getType().equals("26")) {
                                mDataAnalysises.remove(i);
                                i--;
                                break;
                            } else {
                                int storyId = Integer.parseInt(mDataAnalysises.get(i).getStoryId());
                                int ListId = Integer.parseInt(mVideoList.get(j).getStoryId());
                                if (storyId == ListId) {
                                    if (state == 0) {
                                        mVideoList.remove(mVideoList.get(j));
                                        j = j - 1;
                                        break;
                                    } else {
                                        mDataAnalysises.remove(mDataAnalysises.get(i));
                                        i--;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (state==0){
                        // A refresh replaces every cached row for this menu with the filtered
                        // response, so the next start shows this newest page.
                        int count = DataSupport.where("MenuId=?",""+menuId).count(Newdatabase.class);
                        if (count>0){
                            DataSupport.deleteAll(Newdatabase.class,"MenuId=?",""+menuId);
                        }
                        for (int k=0;k<mDataAnalysises.size();k++){
                            DataAnalysis dataAnalysis = mDataAnalysises.get(k);
                            Writedata.writeit(dataAnalysis,menuId);
                        }


                    }

                    if (mDataAnalysises.size()>0){


                        // A refresh puts new items at the front; load-more appends them.
                        if (state==0){

                            mVideoList.addAll(0,mDataAnalysises);
                        }else {
                            // mNowPage advances to the loaded page unless the end marker -1 was
                            // just set, which keeps the scroll listener stopped.
                            if (mNowPage != -1){


                                mNowPage = page;
                            }

                            mVideoList.addAll(mDataAnalysises);
                        }
                        mVideoAdapter.notifyDataSetChanged();
                    }else if (state==1){
                        cpage--;
                    }


                    // Both the pull-down header and the footer spinner are stopped at the end of
                    // every handled response.
                    mPtrFrameLayout.refreshComplete();

                    mLoadrotate.clearAnimation();
                }

                @Override
                public void onFailure(Call<List<DataAnalysis>> call, Throwable t) {
                    // A cancelled call, from a category change or onDestroy, returns without a
                    // toast or a cpage rollback, leaving the paging state as the caller reset it.
                    if (call.isCanceled()){
                        return;
                    }
                    if (state==1){
                        cpage--;
                    }
                    mPtrFrameLayout.refreshComplete();
                    mLoadrotate.clearAnimation();
                    Log.e(TAG,t.toString());
                    Toast.makeText(getActivity().getApplicationContext(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            if (state==1){
                cpage--;
            }

            // The toast appears only when this fragment is on screen; the footer shows the offline
            // text either way.
            if (!this.isHidden() && getUserVisibleHint()){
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


    private void initView(View view) {
        mVideoListView = view.findViewById(R.id.lv_video_data);
        // The footer is inflated on its own, starts hidden, and is added to the list before
        // setData attaches the adapter.
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.loadfoot, null);
        mLoadrotate = mFootView.findViewById(R.id.load_foot);
        mFootText = mFootView.findViewById(R.id.load_foot_the_end);
        mFootView.setVisibility(View.GONE);
        mVideoListView.addFooterView(mFootView);


        mPtrFrameLayout = view.findViewById(R.id.video_ptr_refresh);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        // The classic header serves as both the header view and a UI handler, so it animates while
        // being pulled.
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Horizontal drags do not start a refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
    }



    @Override
    public void onDestroy() {
        // Pending requests are cancelled before unregistering; a cancelled Retrofit call ends in
        // onFailure, which returns at once.
        if (mCancelable != null && !mCancelable.isCancelled()){
            mCancelable.cancel();
        }
        if (mCall != null){
            mCall.cancel();
        }
        EventBus.getDefault().unregister(this);

        super.onDestroy();

    }
}
