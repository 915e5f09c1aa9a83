/*
 * Lists the users who liked the story given by the storyId extra, loading pages with xUtils GET
 * requests as the list is scrolled near its end. getData sets isLoading, appends each page to
 * mLikeUserList and records the page in NowPage. The scroll listener requests cpage only when
 * cpage is one past NowPage and no request is running, so pages load one at a time and in order.
 * The header shows the server's total, which also ends paging once the list holds that many users.
 * Tapping a row opens the own main screen or another user's profile.
 */
package com.zenvatec.talent.inner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.LikeVerticalAdapter;
import com.zenvatec.talent.analysis.UserLike;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class LikeUserActivity extends BasetwoActivity implements View.OnClickListener{

    private ListView mUserLikeView;
    private List<UserLike.UsersBean> mLikeUserList;
    /**
     * Story whose likers are listed; 0 when the extra is missing.
     */
    private int mStoryId;
    /**
     * Page to request next: advanced by the scroll listener and set back to page - 1 when a later
     * page fails.
     */
    private int cpage=1;
    /**
     * Total likers reported in the latest response; paging continues only while the list holds
     * fewer.
     */
    private int mSize;
    private ImageView mBack;
    private TextView mNum;
    private final String TAG="LikeUserActivity";
    private BaseAdapter mLikeAdapter;
    /**
     * Set when a request starts and cleared in onSuccess or onError. Scroll loads are blocked while
     * it is true.
     */
    private boolean isLoading=false;
    /**
     * Last page that loaded successfully; 0 until page 1 arrives, so the scroll listener cannot
     * fetch page 2 before page 1.
     */
    private int NowPage=0;
    private SharedPreferences mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_user);
        Intent intent = getIntent();
        mStoryId = intent.getIntExtra("storyId",0);
        mLikeUserList = new ArrayList<>();
        mUserLikeView = findViewById(R.id.rv_likeUser);
        mBack = findViewById(R.id.like_back);
        mNum = findViewById(R.id.like_num);

        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        mLikeAdapter = new LikeVerticalAdapter(mLikeUserList, this);
        setData();
        getData(mStoryId,cpage);
        setListener();
    }

    private void setListener() {
        mUserLikeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserLike.UsersBean userBean = mLikeUserList.get(position);
                String userId = userBean.getUserId();
                String nickname = userBean.getNickname();
                String avatarUrl = userBean.getAvatarUrl();
                // A null or empty nickname falls back to the user id for the profile screen.
                if (nickname==null||nickname.length()==0){
                    nickname=userId;
                }
                Log.d(TAG,"点击的用户为："+userId);
                if (userId.equals("0")){
                    Toast.makeText(LikeUserActivity.this,getResources().getString(R.string.user0),Toast.LENGTH_SHORT).show();
                }else {
                    // Ids are compared as ints here, so userId must be a decimal string.
                    int intUserId = Integer.parseInt(userId);
                    int myUserId = mLogin.getInt("userId", 0);
                    if (intUserId== myUserId){
                        Intent intent = new Intent(LikeUserActivity.this, MainActivity.class);
                        intent.putExtra("position",4);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(LikeUserActivity.this, otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(userId);
                        userStory.setAvatarUrl(avatarUrl);
                        userStory.setUsername(nickname);
                        intent.putExtra("yourStories",userStory);
                        startActivity(intent);
                    }
                }
            }
        });
        mBack.setOnClickListener(this);
        mUserLikeView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // False until the first scroll state change, so onScroll calls made while the list is
            // first laid out do not trigger a load.
            private boolean scroll_state=false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All three AbsListView scroll states set the flag, so it stays true after the
                // first change.
                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING){
                    scroll_state=true;
                }else {
                    scroll_state=false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //接近列表末尾且还有未加载的数据时，加载下一页
                int lastVisible = visibleItemCount + firstVisibleItem;
                if (!scroll_state || isLoading) {
                    return;
                }

                // Example: with 15 rows loaded, lastVisible 13 reaches 15 - 2; if mSize is 40, the
                // next page may be fetched.
                if (lastVisible >= mLikeUserList.size() - 2) {
                    if (mSize > 0 && mLikeUserList.size() < mSize) {
                        // Example: with NowPage 1 and cpage 1, cpage becomes 2, and 2 - 1 equals
                        // NowPage, so page 2 is fetched. If cpage is ahead of NowPage, the check
                        // fails and the increment is undone.
                        cpage += 1;
                        if (cpage - 1 == NowPage) {
                            Log.d(TAG,cpage+"满足加载条件"+NowPage);
                            getData(mStoryId, cpage);
                        }else {
                            cpage-=1;
                        }
                    }
                }
            }
        });
    }

    private void setData() {
        mUserLikeView.setAdapter(mLikeAdapter);
    }

    private void getData(int storyId, final int page){
        isLoading = true;
        // LIKEUSER_URL is used as a format string that takes the story id, then the page number.
        String user_path = String.format(NetData.LIKEUSER_URL, storyId, page);
        RequestParams params = new RequestParams(user_path);

        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG,"likeuser"+result);
                UserLike userLike = UserLike.objectFromData(result);
                // The total is refreshed from each response, so the header and the paging limit
                // follow the latest count.
                mSize = Integer.parseInt(userLike.getSize());
                List<UserLike.UsersBean> users = userLike.getUsers();
                mNum.setText("赞赏（"+mSize+"）");
                mLikeUserList.addAll(users);
                mLikeAdapter.notifyDataSetChanged();
                isLoading = false;
                // NowPage advances only on success, which lets the next scroll load the following
                // page.
                NowPage = page;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "likeuser load failed", ex);
                isLoading = false;
                // A failure on page 1 leaves cpage at 1. A failure on page 2 sets cpage to 1 while
                // NowPage stays 1, so the next scroll retries page 2.
                if (page > 1) {
                    cpage = page - 1;
                }
                Toast.makeText(LikeUserActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.like_back:
                finish();
                break;
            default:break;
        }
    }
}
