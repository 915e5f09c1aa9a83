/*
 * Shows a user's notifications in a paged list and acts on taps. onCreate reads the user id and a
 * page size from the launching intent, then builds the views, loads the first page, binds the
 * adapter and sets the listeners. The adapter is bound to the same list that loadNotification
 * appends to, so each page appears through notifyDataSetChanged. Tapping a row either asks whether
 * to approve a group join request and posts the answer, or opens the story details screen; tapping
 * an avatar opens the sender's profile. Leaving by the back button or the back key first posts a
 * request that marks the notifications read.
 */
package com.zenvatec.talent.inner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.NoticeAdapter;
import com.zenvatec.talent.analysis.NoticeAnalysis;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBack;
    private ListView mNoticesView;
    private TextView mFootView;
    /**
     * Id of the user whose notifications are listed; it is -1 when the intent lacks "userId".
     */
    private int mUserId;
    /**
     * Item count for the first load only; it is -1 when the intent lacks "size". Load-more pages
     * always ask for 20.
     */
    private int mSize;
    /**
     * Last load-more page requested. It starts at 0, so the first footer tap asks for page 1 with
     * state -1.
     */
    private int mNoticePage=0;
    private List<NoticeAnalysis.NotificationsBean> mNotificationsBeen;
    private NoticeAdapter mNoticeAdapter;
    /**
     * Running count of items received from load-more responses; the first load is not included.
     */
    private int mNum = 0;
    /**
     * Story id of the last tapped row. The dialog buttons read this field when they are pressed,
     * not when the row was tapped.
     */
    private int mStoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_notification);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        //获取传递过来的用户id和通知数量
        Intent intent = getIntent();
        mUserId = intent.getIntExtra("userId",-1);
        mSize = intent.getIntExtra("size",-1);
        //初始化视图
        initView();
        //初始化数据
        initData();
        //为视图填充数据
        setData();
        //设置控件的监听
        setListener();
    }

    private void setData() {
        mNoticesView.setAdapter(mNoticeAdapter);
    }

    private void setListener() {
        mBack.setOnClickListener(this);

        mNoticesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Positions index straight into mNotificationsBeen, which the adapter also shows.
               final NoticeAnalysis.NotificationsBean notificationsBean = NotificationActivity.this.mNotificationsBeen.get(position);
               NoticeAnalysis.NotificationsBean.UserBean user = notificationsBean.getUser();
               // Integer.parseInt throws NumberFormatException if the activity type is null or not
               // numeric.
               int activityType = Integer.parseInt(notificationsBean.getActivityType());
               Integer.parseInt(notificationsBean.getActivityStatus());
               SharedPreferences sf = getSharedPreferences("login",MODE_PRIVATE);
               final int userId = sf.getInt("userId",-1);
               // Reset for every tap, so a row without a story id yields 0 rather than the
               // previous row's id.
               mStoryId = 0;
               String sId = notificationsBean.getStoryId();
               if(sId!=null){
                   mStoryId = Integer.parseInt(sId);
               }
               final String title = notificationsBean.getTitle();
               // Type 6 is handled as a group join request: "同意" sends approveOrNot 1 and "拒绝"
               // sends 2, with the story id used as the group id and the title as the group name.
               if(activityType == 6){
                   final int uId = Integer.parseInt(user.getUserId());
                   new AlertDialog.Builder(NotificationActivity.this)
                                   .setMessage("是否同意该加群请求？")
                                   .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                            chatGroupProcessJoinRequest(userId,uId,mStoryId,title,1);
                                       }
                                   })
                                   .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           chatGroupProcessJoinRequest(userId,uId,mStoryId,title,2);
                                       }
                                   }).create().show();

               }else if(activityType == 2 ||activityType == 7){
                    Log.e("tag","haha");
               }
               else{
                   // Any other type opens story details with a UserStory built from the
                   // notification and its user, passed as the "story" extra.
                   UserStory userStory = new UserStory();
                   userStory.setCoverUrl( notificationsBean.getCoverUrl());
                   userStory.setStoryId(mStoryId);
                   userStory.setType(notificationsBean.getType());
                   userStory.setMediaType(notificationsBean.getMediaType());
                   userStory.setMediaUrl(notificationsBean.getMediaUrl());
                   userStory.setMediaExtUrl(notificationsBean.getMediaExtUrl());
                   userStory.setTitle(notificationsBean.getTitle());
                   userStory.setUserId(user.getUserId());
                   userStory.setMediaExtId(notificationsBean.getMediaExtId());
                   userStory.setAvatarUrl(user.getAvatarUrl());
                   userStory.setUsername(user.getNickname());
                   if(notificationsBean.getMediaExtId() != null){
                       userStory.setMediaExtId(notificationsBean.getMediaExtId());
                   }
                   Intent intent = new Intent(NotificationActivity.this,StoryDtailsActivity.class);
                   intent.putExtra("story",userStory);
                   startActivity(intent);
               }
           }
       });

        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer text also serves as its state. Only while it reads "加载更多" does a tap
                // load another page; after it changes to "加载完成", taps do nothing.
                if(NotificationActivity.this.mFootView.getText().toString().equals("加载更多")){
                    // The page number is raised before the request, and onError in
                    // loadNotification lowers it again so that the next tap retries the same page.
                    NotificationActivity.this.mNoticePage += 1;
                    loadNotification(-1,NotificationActivity.this.mNoticePage,20);
                }
            }
        });
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.notification_back);
        mNoticesView = (ListView) findViewById(R.id.lv_notices);
        // The footer is built in code and added in initView, which runs before setData sets the
        // adapter. Older ListView versions require footers to be added before the adapter is set.
        this.mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10,20,10,20);
        mFootView.setText("加载更多");
        mFootView.setTextColor(Color.rgb(0,154,215));
        //把TextView添加到listView的底部
        mNoticesView.addFooterView(mFootView);
    }


    private void initData() {
        mNotificationsBeen = new ArrayList<>();
        // The activity is also passed to the adapter. onClick expects views with id
        // notice_image_icon to carry their row position as an Integer tag.
        mNoticeAdapter = new NoticeAdapter(this,mNotificationsBeen,this);
        // The first load uses state 1, page 1 and the size from the intent; its results are not
        // counted in mNum and do not change the footer.
        loadNotification(1,1,mSize);
    }

    /**
     * Posts the answer to a join request as form fields. result is 1 to approve or 2 to reject,
     * and groupId is the story id of the tapped notification.
     */
    public void  chatGroupProcessJoinRequest(final int userId, final int receiverId, final int groupId, final String groupName, final int result){
        // A new queue is made for each call and stopped in both callbacks once the single request
        // ends, so its threads do not stay alive.
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_ChatGroup_ProcessJoinRequest, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                queue.stop();
                Log.d("tag","处理成功"+s);
                Toast.makeText(NotificationActivity.this, "处理成功！", Toast.LENGTH_SHORT).show();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Toast.makeText(NotificationActivity.this,"请检查网络状态", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> map = new HashMap<>();
                map.put("userId",userId+"");
                map.put("receiverId",receiverId+"");
                map.put("groupId",groupId+"");
                map.put("groupName",groupName);
                map.put("approveOrNot",result+"");
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * 加载通知的函数
     */
    public void loadNotification(final int state,int page,int size){
        // NetData.NOTIFICATIONS is filled with the user id, state, page and size, in that order.
        // state is 1 for the first load and -1 for load-more, and only -1 affects mNum, the footer
        // and the page rollback.
        String notice_path = String.format(NetData.NOTIFICATIONS, mUserId, state, page, size);
        Log.d("tag",mUserId+"-->"+mSize+"-->"+notice_path);
        RequestParams paramsnotice = new RequestParams(notice_path);
        x.http().get(paramsnotice,new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                Log.d("tagnotice",result);
                NoticeAnalysis na = NoticeAnalysis.objectFromData(result);
                // Integer.parseInt throws if the total is missing or not numeric. A total of zero
                // or less adds nothing to the list.
                int total = Integer.parseInt(na.getTotal());
                if(total > 0){
                    List<NoticeAnalysis.NotificationsBean> tempNotificationsBeen = na.getNotifications();
                    //加载更多时统计已加载数量，全部加载后更新底部提示
                    if(state == -1){
                        // Only load-more results are counted. For a total of 45, load-more pages
                        // of 20, 20 and 5 bring mNum to 45, and the footer then shows the done
                        // state, as does a short page.
                        mNum += tempNotificationsBeen.size();
                        // A short page also ends loading. With a total of 30, load-more pages of
                        // 20 and then 10 bring mNum to 30; the second page is also shorter than
                        // 20.
                        if(mNum >= total || tempNotificationsBeen.size() < size){
                            NotificationActivity.this.mFootView.setText("加载完成");
                            NotificationActivity.this.mFootView.setTextColor(Color.GRAY);
                        }
                    }
                    // Appending to the list the adapter holds, then notifying it, is what shows
                    // the new rows.
                    mNotificationsBeen.addAll(tempNotificationsBeen);
                    mNoticeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("tag","获取通知失败"+ex);
                //page回退
                if(state == -1){
                    // Undoes the increment made by the footer tap, so mNoticePage stays the last
                    // page that loaded.
                    NotificationActivity.this.mNoticePage -= 1;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Marks the notifications read before closing, the same as the back button in onClick.
        update();
        finish();
    }

    /**
     * 把通知设置为已读
     */
    public void update() {
        // Uses the application context because the activity finishes right after the request is
        // queued. The queue is stopped in either callback once the one request ends.
        final RequestQueue updateQueue = Volley.newRequestQueue(getApplicationContext());
        // NetData.UPDATE_NOTIFICATIONS is filled with mUserId only; the POST has no body
        // parameters.
        String url = String.format(NetData.UPDATE_NOTIFICATIONS,mUserId);
        StringRequest updateRequest = new StringRequest(Request.Method.POST,url ,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        updateQueue.stop();
                        Log.d("eeeeeeeeeeee",response);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                updateQueue.stop();
            }
        });
        updateQueue.add(updateRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notification_back:
                update();
                finish();
                break;
            case R.id.notice_image_icon:
                  // The tag must be an Integer holding the row position, or the cast fails.
                  int position = (int) v.getTag();
                  NoticeAnalysis.NotificationsBean nb = mNotificationsBeen.get(position);
                  String userId = nb.getSenderUserId();
                  Log.d("tag","点击的用户为："+userId);
                  // A sender id of "0" is treated as a guest: a toast "游客" is shown instead of
                  // opening a profile.
                  if(userId.equals("0")){
                      Toast.makeText(this, "游客", Toast.LENGTH_SHORT).show();
                  }else{
                      // The profile screen receives a UserStory holding only the sender's id,
                      // avatar and nickname, under the "yourStories" extra.
                      Intent intent = new Intent(this, otherPersonActivity.class);
                      UserStory userStory = new UserStory();
                      userStory.setUserId(userId);
                      userStory.setAvatarUrl(nb.getSenderAvatarUrl());
                      userStory.setUsername(nb.getSenderNickname());
                      intent.putExtra("yourStories",userStory);
                      startActivity(intent);
                  }
                break;
        }
    }

}
