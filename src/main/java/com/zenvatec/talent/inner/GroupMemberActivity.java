/*
 * Shows a paged list of users fetched from one of two POST endpoints. When the launching intent's
 * flag is "chat" it lists the members of a chat group, and when it is "invite" it lists the users
 * invited by the logged-in user. onCreate stores the mode in mMark, builds the list and its footer
 * in initData, then requests page 1. Later pages are requested by tapping the footer, which
 * doubles as a status line. Each response is appended to mMemberList and its size added to mSize,
 * and the footer switches from a load-more prompt to a final total once mSize reaches the server's
 * count.
 */
package com.zenvatec.talent.inner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.GroupMemberAdapter;
import com.zenvatec.talent.analysis.MemeberAnalysis;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述： 群组成员
 */
public class GroupMemberActivity extends BasetwoActivity {
    /**
     * Backing list shared with mAdapter: responses append to it, and row clicks index into it by
     * position.
     */
    private List<MemeberAnalysis.UsersBean> mMemberList;
    private GroupMemberAdapter mAdapter;

    /**
     * Footer below the list. It shows the tappable load-more prompt, an empty string while a
     * request runs, or the final total.
     */
    private TextView mFootView;
    /**
     * Sent as pagesize with every request in either mode.
     */
    final int pageSize = 15;
    private SharedPreferences mLogin;
    /**
     * Running total of users received across all pages, compared with the server count to decide
     * whether more pages remain.
     */
    private int mSize=0;
    /**
     * Set only in chat mode; chatGroupMembers sends it as groupId.
     */
    private String mGroupId;
    /**
     * When 1, the final footer total uses the audience label instead of the chat members label.
     */
    private int mLive;
    /**
     * Last page requested; a footer tap increments it and a failed request rolls it back.
     */
    private int historyPage=1;
    //标识 当前是什么页面，不同页面，请求的接口不同
    private int mMark=0;

    private final String TAG="GroupMemberActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        ActionBar actionBar = getSupportActionBar();
        if (null!=actionBar)
        actionBar.hide();

        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");
        mLive = intent.getIntExtra("live", 0);
        // Only these two flag values are handled; any other leaves mMark at its default of 0, the
        // chat mode.
        if (flag.equals("chat")){
            mGroupId = intent.getStringExtra("groupId");
            mMark=0;
        }else if (flag.equals("invite")){
            mMark=1;
        }

        // Login preferences hold the current userId as an int, read with default 0 for request
        // parameters and for the own-profile check.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        initData();
        if (mMark==0)
        chatGroupMembers(1);
        else if (mMark==1)
            invitedMember(1);

    }

    private void initData() {
        ListView lvGroupMember = findViewById(R.id.chatgroup_member);
        // The footer is created here and added before setAdapter, so the ListView shows it under
        // the rows from the start.
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10,20,10,20);
        if (lvGroupMember!=null){
            lvGroupMember.addFooterView(mFootView);
            mMemberList = new ArrayList<>();
            mAdapter = new GroupMemberAdapter(mMemberList, GroupMemberActivity.this);
            lvGroupMember.setAdapter(mAdapter);
            lvGroupMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MemeberAnalysis.UsersBean memeberInfo = mMemberList.get(position);
                    String userId = memeberInfo.getUserId();
                    // Users with id "0" get a toast instead of a profile screen.
                    if (userId.equals("0")){
                        Toast.makeText(GroupMemberActivity.this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                    } else {
                        // The stored int id is turned into a string to compare with the response's
                        // string id; a match opens MainActivity at position 4 rather than a
                        // profile.
                        if (userId.equals(mLogin.getInt("userId",0)+"")){
                            Intent intent = new Intent(GroupMemberActivity.this, MainActivity.class);
                            intent.putExtra("position",4);
                            startActivity(intent);
                        }else {
                            // Any other user opens otherPersonActivity with a UserStory carrying
                            // id, avatar and nickname under the yourStories extra.
                            Intent intent = new Intent(GroupMemberActivity.this, otherPersonActivity.class);
                            UserStory userStory = new UserStory();
                            userStory.setUserId(userId);
                            userStory.setAvatarUrl(memeberInfo.getAvatarUrl());
                            userStory.setUsername(memeberInfo.getNickname());
                            intent.putExtra("yourStories",userStory);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps act only while the footer shows the load-more text. Clearing it at once
                // makes further taps do nothing until the response or error sets the text again,
                // so only one page request runs at a time.
                String text = mFootView.getText().toString();
                if (text.equals(getResources().getString(R.string.loadmore))){
                    mFootView.setText("");
                    // For example, after page 1 a tap requests page 2.
                    historyPage+=1;
                    if (mMark==0)
                    chatGroupMembers(historyPage);
                    else if (mMark==1)
                        invitedMember(historyPage);
                }
            }
        });
    }

    /**
     * Requests one 1-based page of users invited by the logged-in user and appends them; page is
     * captured for the parameters and for the rollback on failure.
     */
    public void invitedMember(final int page){
        // A new queue is made per call and stopped in whichever callback runs.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_USER_GetInviteeUsers, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,response);
                requestQueue.stop();

                MemeberAnalysis memeberAnalysis = MemeberAnalysis.objectFromData(response);
                // count is the server's total across all pages, not this page's size; parseInt
                // throws if it is not a decimal string.
                int count = Integer.parseInt(memeberAnalysis.getCount());
                List<MemeberAnalysis.UsersBean> users = memeberAnalysis.getUsers();
                mSize += users.size();
                Log.e(TAG,mSize+"---"+count);
                //当请求回来的数据的总数和这次已经获取到的数据条数一样时，设置标签，表示数据已经全部获得了。
                if (mSize >= count){
                    StringBuilder sb = new StringBuilder();
                    sb.append(count).append(getResources().getString(R.string.members));
                    mFootView.setText(sb);
                    mFootView.setTextColor(Color.GRAY);
                } else {
                    mFootView.setText(getResources().getString(R.string.loadmore));
                    mFootView.setTextColor(Color.rgb(0,0x9a,0xd7));
                }

                // Users are appended only when the server total is positive.
                if (count>0){

                    mMemberList.addAll(users);
                    mAdapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // The rollback makes the next footer tap request the same page again: a failed
                // page 3 sets historyPage to 2, and the tap raises it back to 3.
                historyPage = page - 1;
                mFootView.setText(getResources().getString(R.string.loadmore));
                mFootView.setTextColor(Color.rgb(0,0x9a,0xd7));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String,String>();
                map.put("userId",mLogin.getInt("userId",0)+"");
                map.put("page",page+"");
                map.put("pagesize",pageSize+"");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Same paging flow as invitedMember, but it posts the group id and picks the final label from
     * mLive.
     */
    public void chatGroupMembers(final int page){
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_ChatGroup_Members, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,response);
                requestQueue.stop();

                MemeberAnalysis memeberAnalysis = MemeberAnalysis.objectFromData(response);
                int count = Integer.parseInt(memeberAnalysis.getCount());
                List<MemeberAnalysis.UsersBean> users = memeberAnalysis.getUsers();
                mSize += users.size();
                Log.e(TAG,mSize+"---"+count);
                //当请求回来的数据的总数和这次已经获取到的数据条数一样时，设置标签，表示数据已经全部获得了。
                if (mSize >= count){
                    if (mLive==1){
                        StringBuilder sb = new StringBuilder();
                        sb.append(count).append(getResources().getString(R.string.audience));
                        mFootView.setText(sb);
                    }else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(count).append(getResources().getString(R.string.chat_members));
                        mFootView.setText(sb);
                    }
                    mFootView.setTextColor(Color.GRAY);
                } else {
                    mFootView.setText(getResources().getString(R.string.loadmore));
                    mFootView.setTextColor(Color.rgb(0,0x9a,0xd7));
                }
                if (count>0){
                    mMemberList.addAll(users);
                    mAdapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                historyPage = page - 1;
                mFootView.setText(getResources().getString(R.string.loadmore));
                mFootView.setTextColor(Color.rgb(0,0x9a,0xd7));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String,String>();
                // mGroupId is null unless the activity was started with flag "chat".
                map.put("groupId",mGroupId);
                map.put("page",page+"");
                map.put("pagesize",pageSize+"");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Finishes the activity when the tv_back_chat view is clicked and ignores other views.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_chat:
                finish();
                break;
            default:
                break;
        }
    }
}
