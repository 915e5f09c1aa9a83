/*
 * Shows the "show" story feed as a two-column staggered grid, filled first from the local cache
 * rows with MenuId "1" or, when there are none, from the network. loadData is the single fetch
 * path. Pull-to-refresh, the EventBus events, returning after a long absence and a category change
 * all request page 1. Scrolling near the end requests the next page. The paging counters cpage and
 * mNowPage, the category pair mCategoryId/mCatId and the shared mShowList tie these paths
 * together. Tapping a card copies its item into a UserStory and opens the detail activity.
 */
package com.zenvatec.talent.framents;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ShowAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.db.Newdatabase;
import com.zenvatec.talent.db.ReadData;
import com.zenvatec.talent.db.Writedata;
import com.zenvatec.talent.inner.StoryDtailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.modle.NetData;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShowFragment extends Fragment implements View.OnClickListener {

  /**
   * Grid of story cards; its adapter is built in initData, so setData must run after initData.
   */
  private RecyclerView mShowView;
  private PtrFrameLayout mPtrFrameLayout;
  private ShowAdapter mShowAdapter;
  private List<DataAnalysis> mShowList;
  private ImageView mLikeView;
  private TextView mLikenum;
  private StaggeredGridLayoutManager mLayout;
  /**
   * Handle of the latest request, kept so a category switch can cancel a fetch that would
   * otherwise merge results from the old category.
   */
  private Callback.Cancelable mCancelable;
  /**
   * Number of cached rows for MenuId "1", read in onCreateView before initData chooses between
   * cache and network.
   */
  private int mCount;
  private LinearLayout mLoadLinear;
  private ImageView mLoadFoot;
  /**
   * Page the scroll listener is trying to load; it is raised before a request and lowered again
   * whenever that request cannot run or brings nothing new.
   */
  private int cpage = 1;
  /**
   * Category the list currently shows, as opposed to mCatId, which is the latest category received
   * by event and may not be applied yet.
   */
  private int mCategoryId = 0;
  /**
   * Time the fragment last became invisible; 0 means it has not been hidden yet, so the first time
   * it becomes visible no refresh is forced.
   */
  private long mLasttime = 0;
  private JSONObject mJsonObject;
  private int mCatId = 0;
  /**
   * Last page loaded successfully, or -1 once a response returned fewer than pageSize items, which
   * stops further paging until a category change resets it to 1.
   */
  private int mNowPage = 1;
  private int pageSize = 20;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
    // lifetime, including while its view is not visible.
    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_show, container, false);
    // initView must come first because initData sets the handler on mPtrFrameLayout and loadData
    // touches the footer views.
    initView(view);
    mCount = DataSupport.where("MenuId=?", "1").count(Newdatabase.class);
    Log.d("tag",mCount+"luntang");
    initData();
    setData();
    return view;
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      long entertime = System.currentTimeMillis();
      Log.d("resumeshow",mLasttime+"-->"+entertime);
      if (mLasttime > 0) {
        // Example: hidden at 10:00:00 and shown at 10:05:01 gives 301 seconds, which reaches the
        // 300-second limit and reloads page 1 as a refresh.
        int elapsedSeconds = (int) ((entertime - mLasttime) / 1000);
        if (elapsedSeconds >= 5 * 60) {
          loadData(1, 0, false);
        }
      }
      // Applies a category that arrived by event while the fragment was hidden; the list is
      // cleared in loadData only when the new response succeeds.
      if (mCatId != mCategoryId){
        mCategoryId = mCatId;
        mLoadLinear.setVisibility(View.GONE);
        if (mCancelable != null && !mCancelable.isCancelled()) {
          mCancelable.cancel();
        }
        mShowAdapter.notifyDataSetChanged();
        cpage = 1;
        mNowPage = 1;
        loadData(1,0,true);
      }
    } else {
      mLasttime = System.currentTimeMillis();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(MsgEvent msgEvent) {
    String msg = msgEvent.getTotalNum();
    if (msg != null && msg.equals("newCreateShow")) {
      loadData(1,0,false);
    }
  }

  /**
   * The category is always recorded, but it is applied at once only while visible; otherwise
   * setUserVisibleHint applies it on the next show.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(MsgEventCat msgEvent) {
    mCatId = msgEvent.getCatId();
    if (getUserVisibleHint()){
      if (mCategoryId != mCatId) {
        mCategoryId = mCatId;
        mLoadLinear.setVisibility(View.GONE);
        if (mCancelable != null && !mCancelable.isCancelled()) {
          mCancelable.cancel();
        }
        mShowAdapter.notifyDataSetChanged();
        cpage = 1;
        mNowPage = 1;
        loadData(1, 0, true);
        Log.d("showFragment", mCategoryId + "---->");
      }
    }
    Log.d("showFragment",mCatId+"--->"+getUserVisibleHint());
  }



  private void setData() {
    mLayout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    mShowView.setLayoutManager(mLayout);
    mShowView.setAdapter(mShowAdapter);
    mShowView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Checks only when scrolling stops, only while more pages may exist, and only after at
        // least one full page is in the list.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mNowPage != -1) {
          if (mShowList.size() >= pageSize) {
            // One last-visible position per column; the layout manager was created with two spans,
            // so indexes 0 and 1 both exist.
            int position1 = mLayout.findLastVisibleItemPositions(null)[0];
            int position2 = mLayout.findLastVisibleItemPositions(null)[1];
            int position = position1 > position2 ? position1 : position2;
            if (position >= mLayout.getItemCount() - 2) {
              mLoadLinear.setVisibility(View.VISIBLE);
              mLoadFoot.setVisibility(View.VISIBLE);
              Log.e("tagforum", "满足位置条件");
              Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.load);
              mLoadFoot.startAnimation(animation);
            }
            // Tentatively advances cpage and requests it only if it is exactly one past the last
            // loaded page. Example: mNowPage 1, cpage 1 becomes 2 and loads page 2. If another
            // stop happens before that reply, cpage becomes 3, fails the test and drops back to 2,
            // so no page is requested twice.
            if (position >= mLayout.getItemCount() - 8) {
              cpage++;
              Log.d("tag", "位置" + cpage + "cpage" + mNowPage);
              if (cpage == mNowPage + 1) {
                Log.d("tag", "满足加载条件" + cpage + "cpage" + mNowPage);
                loadData(cpage, 1, false);
              } else {
                cpage--;
              }
            }
          }
        }
      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
  }

  private void initData() {
    mShowList = new ArrayList<>();
    // The adapter holds this same list object, so later changes in loadData appear after
    // notifyDataSetChanged.
    mShowAdapter = new ShowAdapter(mShowList, getContext(), this);
    if (mCount > 0) {
      List<Newdatabase> newdatabases =
          DataSupport.where("MenuId=?", "1").find(Newdatabase.class);
      for (int i = 0; i < newdatabases.size(); i++) {
        DataAnalysis readit = ReadData.readit(newdatabases.get(i));
        mShowList.add(readit);
      }
      mShowAdapter.notifyDataSetChanged();
    } else {
      loadData(1, 0, false);
    }
    mPtrFrameLayout.setPtrHandler(new PtrHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        loadData(1, 0, false);
        // The "channel" message is for other subscribers; this fragment's own onEvent acts only on
        // "newCreateShow".
        EventBus.getDefault().post(new MsgEvent("channel"));
      }

      @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
      }
    });
  }

  /**
   * state 0 is a refresh that rewrites the cache and puts new items at the top; state 1 loads
   * another page, appends it and advances mNowPage. clearStatus empties the list before new items
   * are merged.
   */
  public void loadData(final int page, final int state, final boolean clearStatus) {
    //判断网络存在
    ConnectivityManager manager =
        (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    // With no active network nothing is requested, so a load-more rolls back cpage so the same
    // page is tried again, and the refresh spinner is stopped here.
    if (networkInfo != null) {
      Log.d("tag","shaishai有有有有有网");
      // Fills the request path with the applied category, the requested page and the page size.
      String format_path = String.format(NetData.ARTICAL_PATH, 1, mCategoryId, 0, page, pageSize);
      RequestParams params = new RequestParams(format_path);
      mCancelable = x.http().get(params, new Callback.CommonCallback<String>() {
        @Override public void onSuccess(String result) {
          Log.d("tagSHOW", result);
          if (!TextUtils.isEmpty(result)) {
            final List<DataAnalysis> dataAnalysisList = DataAnalysis.arrayDataAnalysisFromData(result);
            // A short page, including an empty one, marks the end of the feed; this applies to
            // refreshes too.
            if (dataAnalysisList.size() != pageSize){
              mNowPage = -1;
              mLoadLinear.setVisibility(View.GONE);
            }
              //刷新时重写数据库缓存
              if (state == 0) {
                //加载成功前清除数据,便于拉下刷新
                int count = DataSupport.where("MenuId=?", "1").count(Newdatabase.class);
                if (count > 0) {
                  DataSupport.deleteAll(Newdatabase.class, "MenuId=?", "1");
                }
                // The cache gets the whole fetched page, written before duplicates are removed
                // below.
                for (int k = 0; k < dataAnalysisList.size(); k++) {
                  DataAnalysis dataAnalysis = dataAnalysisList.get(k);
                  Writedata.writeit(dataAnalysis, NetData.MENU_ID_SHOW);
                }
              }
              if (clearStatus){
                mShowList.clear();
              }
              //去除重复数据
              for (int i = 0; i < dataAnalysisList.size(); i++) {
                for (int j = 0; j < mShowList.size(); j++) {
                  int storyId = Integer.parseInt(dataAnalysisList.get(i).getStoryId());
                  int ListId = Integer.parseInt(mShowList.get(j).getStoryId());
                  if (storyId == ListId) {
                    dataAnalysisList.remove(dataAnalysisList.get(i));
                    i--;
                    break;
                  }
                }
              }
              if (dataAnalysisList.size()>0){
                  Log.d("hahhaha", dataAnalysisList.size() + "awfeaow;iehja");
                  if (state == 0) {
                    mShowList.addAll(0, dataAnalysisList);
                  } else {
                    mShowList.addAll(dataAnalysisList);
                    // Once the end was reached, mNowPage stays -1 even though a page was appended.
                    if (mNowPage != -1) {
                      mNowPage = page;
                    }
                  }

                  mShowAdapter.notifyDataSetChanged();
              } else if (state == 1) {
                cpage -= 1;
              }
          }
        }

        @Override public void onError(Throwable ex, boolean isOnCallback) {
          if (state == 1) {
            cpage -=1;
          }
          Toast.makeText(x.app(), "网络不给力哦，请检查网络！",
              Toast.LENGTH_SHORT).show();
        }

        @Override public void onCancelled(Callback.CancelledException cex) {
        }

        // Runs after success, error or cancel, and always resets the spinner and the loading
        // footer.
        @Override public void onFinished() {
          mPtrFrameLayout.refreshComplete();
          mLoadFoot.clearAnimation();
          mLoadLinear.setVisibility(View.GONE);
        }
      });
    } else {
      if (state == 1) {
        cpage -= 1;
      }
      Log.d("tag","sh没有网");
      mPtrFrameLayout.refreshComplete();
    }
  }


  private void initView(View view) {
    mShowView = ((RecyclerView) view.findViewById(R.id.rv_show_recycle));
    mPtrFrameLayout = ((PtrFrameLayout) view.findViewById(R.id.sl_show_ptr));
    mLikeView = ((ImageView) view.findViewById(R.id.iv_showitem_like));
    mLikenum = ((TextView) view.findViewById(R.id.tv_showitem_likenum));
    mLoadLinear = ((LinearLayout) view.findViewById(R.id.ll_bottom_load));
    mLoadFoot = ((ImageView) view.findViewById(R.id.load_recycler_foot));
    // The classic header is both the header view and a UI handler, so it follows the pull
    // progress.
    PtrClassicDefaultHeader ptrClassicDefaultHeader = new PtrClassicDefaultHeader(getContext());
    mPtrFrameLayout.setHeaderView(ptrClassicDefaultHeader);
    mPtrFrameLayout.addPtrUIHandler(ptrClassicDefaultHeader);
    // Horizontal drags are not taken as a pull-down gesture.
    mPtrFrameLayout.disableWhenHorizontalMove(true);
  }

  @Override public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override public void onClick(View view) {
    // The tag set on the view holds the item's position in mShowList; the like count is parsed
    // before the id check, so a non-numeric value throws for any clicked view.
    int position = (int) view.getTag();
    final DataAnalysis dataAnaly = mShowList.get(position);
    int likecount = Integer.parseInt(dataAnaly.getLikeCount());
    switch (view.getId()) {
      case R.id.cv_showitem_card:
        Log.d("onClick: ", position + "");
        UserStory story = new UserStory();
        int storyId = Integer.parseInt(dataAnaly.getStoryId());
        story.setStoryId(storyId);

        //用户
        DataAnalysis.UserBean user = dataAnaly.getUser();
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

        //标题
        String title = dataAnaly.getTitle();
        String description = dataAnaly.getDescription();
        String coverUrl = dataAnaly.getCoverUrl();
        String coverThumbUrl = dataAnaly.getCoverThumbUrl();
        String coverMidThumbUrl = dataAnaly.getCoverMidThumbUrl();
        String mediaUrl = dataAnaly.getMediaUrl();
        String mediaExtUrl = dataAnaly.getMediaExtUrl();

        if (title != null) {
          story.setTitle(title);
        }
        if (description != null) {
          story.setDescription(description);
        }

        //封面图片
        if (coverUrl != null) {
          story.setCoverUrl(coverUrl);
          story.setCoverHeight(dataAnaly.getCoverHeight());
          story.setCoverUrlWidth(dataAnaly.getCoverWidth());
        }

        if (coverThumbUrl != null) {
          story.setCoverThumbUrl(coverThumbUrl);
          story.setCoverThumbHeight(dataAnaly.getCoverThumbHeight());
          story.setCoverThumbWidth(dataAnaly.getCoverThumbWidth());
        }

        if (coverMidThumbUrl != null) {
          story.setCoverMidThumbUrl(coverMidThumbUrl);
          story.setCoverMidThumbHeight(dataAnaly.getCoverMidThumbHeight());
          story.setCoverMidThumbWidth(dataAnaly.getCoverMidThumbWidth());
        }

        //视频图片URL
        if (mediaUrl != null) {
          story.setMediaUrl(mediaUrl);
        }

        if (mediaExtUrl != null) {
          story.setMediaExtUrl(mediaExtUrl);
        }

        // The external media source and id are copied only when the external media URL exists.
        if (mediaExtUrl != null) {
          String mediaExtSrc = dataAnaly.getMediaExtSrc();
          story.setMediaExtSrc(mediaExtSrc);
          String mediaExtId = dataAnaly.getMediaExtId();
          story.setMediaExtId(mediaExtId);
        }

        //点赞
        story.setLikeCount(likecount);
        int isLiked = Integer.parseInt(dataAnaly.getIsLiked());
        story.setIsLiked(isLiked);
        //类型
        String type = dataAnaly.getType();
        String mediaType = dataAnaly.getMediaType();
        story.setType(type);
        story.setMediaType(mediaType);
        Intent intent = new Intent(getContext(), StoryDtailsActivity.class);
        Log.d("onClick: ",story.toString()+"");
        // The whole story travels to the detail screen under the "story" key.
        intent.putExtra("story", story);
        startActivity(intent);
        break;
    }
  }
}
