/*
 * Shows a paged list of users in one of two modes chosen by the "flag" extra: the members of a
 * chat group, or the users invited by the logged-in user. onCreate picks the mode, initData builds
 * the list, adapter and a footer TextView, and the first page is then requested. The footer works
 * as a load-more button that raises historyPage and calls the same loader again. Each response
 * appends its users to the shared list and adds their count to mSize, which is checked against the
 * server's total to decide what the footer shows. Tapping a row shows a toast, opens the user's
 * own profile, or opens another user's profile.
 */
package com.zenvatec.talent;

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
import com.zenvatec.talent.adapters.GroupMemberAdapter;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.modle.MemeberAnalysis;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberActivity extends AppCompatActivity {
    /**
     * Backing list shared with the adapter; responses append to it and call notifyDataSetChanged,
     * so it must stay the same instance that initData handed to the adapter.
     */
    private List<MemeberAnalysis.UsersBean> mMemberList;
    private GroupMemberAdapter mAdapter;
    private String mGroupId;
    private SharedPreferences mLogin;
    /**
     * Sent as the pagesize parameter of both list requests.
     */
    final int pageSize=15;
    /**
     * Running count of users received over all pages, compared with the server's total to decide
     * whether more pages remain.
     */
    private int mSize=0;
    private TextView mFootView;
    /**
     * Last page requested; the footer click raises it and a failed request rewinds it to page-1.
     */
    private int historyPage=1;
    private  int mMark=0;//0为群成员，1为被邀请的用户
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");
        // Only chat mode carries a groupId; invite mode lists users invited by the logged-in user,
        // whose id is read from the login preferences.
        if(flag.equals("chat")) {
             mGroupId = intent.getStringExtra("groupId");
            mMark=0;
        }else if(flag.equals("invite")){
            mMark=1;
        }
        // Preferences must be loaded before the first request, since getParams and the item click
        // read userId from them.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        // initData must run before the first load because the response callbacks write to
        // mFootView, mMemberList and mAdapter, which it creates.
        initData();
        if(mMark==0){
            chatGroupMembers(1);
        }else if(mMark==1){
            invitedMember(1);
        }

    }
        private void initData() {
            ListView mListView= (ListView) findViewById(R.id.chatgroup_member);
            // The footer is both status line and load-more button; its text decides which.
            mFootView = new TextView(GroupMemberActivity.this);
            mFootView.setTextSize(15);
            mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
            mFootView.setPadding(10,20,10,20);
            mListView.addFooterView(mFootView);
            mMemberList=new ArrayList<>();
            mAdapter=new GroupMemberAdapter(mMemberList,GroupMemberActivity.this);
            mListView.setAdapter(mAdapter);
            //设置FootView点击
            mFootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is the state: only the load-more label starts a request. Clearing
                    // it first means more taps do nothing until the response or error sets the
                    // label again, so a page is not requested twice.
                    String text = mFootView.getText().toString();
                    if(text.equals("加载更多")){
                        mFootView.setText("");
                        historyPage+=1;
                        if(mMark==0){
                            chatGroupMembers(historyPage);
                        }else if(mMark==1){
                            invitedMember(historyPage);
                        }
                    }
                }
            });
            //设置点击事件
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes mMemberList directly, matching the adapter's rows.
                    MemeberAnalysis.UsersBean member = mMemberList.get(position);
                    String userId = member.getUserId();
                    // A userId of "0" only shows a toast. The user's own id is stored as an int
                    // and compared as text (42 matches "42") and opens PersonalActivity; anyone
                    // else opens otherPersonActivity with a UserStory built from the row.
                    if(userId.equals("0")){
                        Toast.makeText(GroupMemberActivity.this,"游客",Toast.LENGTH_SHORT).show();
                    } else if(userId.equals(""+mLogin.getInt("userId",0))){
                        startActivity(new Intent(GroupMemberActivity.this,PersonalActivity.class));
                    }else{
                        Intent intent = new Intent(GroupMemberActivity.this, otherPersonActivity.class);
                        UserStory userStory=new UserStory();
                        userStory.setUserId(userId);
                        userStory.setAvatarUrl(member.getAvatarUrl());
                        userStory.setUsername(member.getNickname());
                        intent.putExtra("yourStories",userStory);
                        startActivity(intent);
                    }
                }
            });
        }




    public void invitedMember(final int page){
        // Each call builds its own queue and stops it in whichever callback runs.
        final RequestQueue queue= Volley.newRequestQueue(this);
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_USER_GetInviteeUsers, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.e("tag", response);
                MemeberAnalysis memAnalysis = MemeberAnalysis.objectFromData(response);
                // count is the server's total, parsed from a string. With pageSize 15 and count
                // 32, pages 1 and 2 bring mSize to 15 and 30, both below 32, so the footer offers
                // more; page 3 adds 2 users, mSize reaches 32 and the footer shows the total in
                // grey.
                int count = Integer.parseInt(memAnalysis.getCount());
                List<MemeberAnalysis.UsersBean> users = memAnalysis.getUsers();
                mSize += users.size();
                Log.e("tag",mSize+"---"+count);
                if(mSize>=count){
                    mFootView.setText(count+"位成员");
                    mFootView.setTextColor(Color.GRAY);
                }else {
                    mFootView.setText("加载更多");
                    mFootView.setTextColor(Color.rgb(0,154,215));
                }
                // Users are appended only when the total is positive; the footer is updated either
                // way.
                if(count>0){
                    mMemberList.addAll(users);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            // Failures leave the list as it was and offer load-more again; the page counter is
            // rewound so the next tap asks for the same page again.
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                historyPage=page-1;
                mFootView.setText("加载更多");
                mFootView.setTextColor(Color.rgb(0,154,215));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map= new HashMap<>();
                // Invitees are looked up by the logged-in user's id, which defaults to 0 when none
                // is stored.
                map.put("userId",mLogin.getInt("userId",0)+"");
                map.put("page",page+"");
                map.put("pagesize",pageSize+"");
                return map;
            }
        };
        queue.add(request);

    }
    /**
     * Uses the same paging and footer logic as invitedMember, but the request is keyed by mGroupId
     * and the finished footer label names group members.
     */
    public void chatGroupMembers(final int page){
        final RequestQueue queue= Volley.newRequestQueue(this);
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_ChatGroup_Members, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.e("tag", response);
                MemeberAnalysis memAnalysis = MemeberAnalysis.objectFromData(response);
                int count = Integer.parseInt(memAnalysis.getCount());
                List<MemeberAnalysis.UsersBean> users = memAnalysis.getUsers();
                mSize += users.size();
                Log.e("tag",mSize+"---"+count);
                if(mSize>=count){
                    mFootView.setText(count+"位群成员");
                    mFootView.setTextColor(Color.GRAY);
                }else {
                    mFootView.setText("加载更多");
                    mFootView.setTextColor(Color.rgb(0,154,215));
                }
                if(count>0){
                    mMemberList.addAll(users);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same recovery as invitedMember: the loaded rows stay, historyPage is rewound and
                // the load-more label returns.
                queue.stop();
                historyPage=page-1;
                mFootView.setText("加载更多");
                mFootView.setTextColor(Color.rgb(0,154,215));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map= new HashMap<>();
                map.put("groupId",mGroupId);
                map.put("page",page+"");
                map.put("pagesize",pageSize+"");
                return map;
            }
        };
        queue.add(request);

    }

    /**
     * Only the back view's id is handled; any other id is ignored.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_back_chat:
                finish();
                break;
        }
    }
}
