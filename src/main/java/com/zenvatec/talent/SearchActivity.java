/*
 * A search screen where the user either picks one of four browse modes or types a keyword that is
 * posted to the story search endpoint. The response is flattened into one list that holds up to
 * three channels, then up to three users, then up to three stories, then up to three chat groups.
 * The raw response lists stay in fields next to the flat list mSearchList that SearchFirstAdapter
 * shows, so the item click handler can map a row position back to its source entry; both are
 * rebuilt together in the same response callback. Tapping a row opens a channel, a profile, a
 * story detail, a live stream or an IM conversation, chosen by story type, price, login state and
 * membership. Login data, the group role flag and a pending "searchRefresh" story id are read from
 * and written to the "login" preferences.
 */
package com.zenvatec.talent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zenvatec.talent.adapters.SearchFirstAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.SearchAnalysis;
import com.zenvatec.talent.channel.ChannelDetailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.LiveShowActivity;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.SearchShow;
import com.zenvatec.talent.personal.PersonalActivity;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements View.OnClickListener so the four mode tiles and the adapter's "more" buttons share
 * one onClick; the adapter receives this activity as its listener in setListener.
 */
public class SearchActivity extends BasetwoActivity implements View.OnClickListener {
    int historypage = 1;
    final int pagesize = 4;
    /**
     * Preferences file "login", read here for userId, state, token, username and icon, and written
     * for searchRefresh and groupState.
     */
    private SharedPreferences mLogin;
    private EditText mSearch_content;
    /**
     * Last keyword submitted by Enter or the enter button; the more_divide case passes it on so
     * the mode screen can continue the same search.
     */
    private String mContent;
    private TextView mTipText;
    private ListView mResultListView;
    private ImageView mDelete;

    /**
     * Flat rows for the adapter. Cleared and refilled on each response, so its order must stay
     * categories, users, stories, chat groups to match the position arithmetic in the item click
     * listener.
     */
    private List<SearchShow> mSearchList = new ArrayList<>();
    private BaseAdapter mAdapter;
    private int mMode = 0;
    /**
     * Created in initView as cancelable by back or outside touch; the connection handler dismisses
     * it on the 111, 444 and 555 messages.
     */
    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;
    /**
     * Request code for the channel-mode picker. A result of 100 from the picker closes this screen.
     */
    private final int Request_channel = 111;
    /**
     * Raw lists from the last search response. They are null until a response arrives; onRestart
     * checks mStories for null, and list rows, and therefore item clicks, exist only after these
     * are filled.
     */
    private List<SearchAnalysis.CategoriesBean> mCategories;
    private List<SearchAnalysis.UsersBean> mUsers;
    private List<SearchAnalysis.StoriesBean> mStories;
    private List<SearchAnalysis.StoriesBean> mChatGroups;
    private ViewGroup modeLinear;
    /**
     * Type of the story being opened, kept as a numeric string; clickStory and connectstatus both
     * overwrite it and parse it with Integer.parseInt.
     */
    private String mType;
    /**
     * Kind ("category", "user" or "story") and id of the last accepted row click; chat group rows
     * are also recorded as "story".
     */
    private String choseCat;
    private String choseId;
    /**
     * Request code for the channel detail screen opened from a result row; as with
     * Request_channel, a result of 100 closes this screen too.
     */
    private final int REQUEST_CODE_SHOW = 120;
    //上次点击列表项的时间，以及两次点击的最小间隔（毫秒）
    private long lasttime = 0L;
    private int OVERTIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, since every findViewById there needs the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Passing false is a flag of the helper's own; the call is made after the content view is
        // set so it has a view tree to work on.
        AndroidBug5497Workaround.assistActivity(this,false);
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        // initView must precede setListener, which attaches listeners to the views it finds;
        // setListener also creates mAdapter, so the adapter is null until then.
        initView();
        initData();
        setListener();

    }


    private void initData() {

    }

    /**
     * Creates one Volley queue per activity, on first use, with the application context so the
     * queue holds no reference to this activity; onDestroy stops it only if it was ever created.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    // Stories the result list shows: the first three, without live ones when not reviewed.
    private List<SearchAnalysis.StoriesBean> shownStories() {
        List<SearchAnalysis.StoriesBean> shown = new ArrayList<>();
        // Only the first three stories are looked at, and filtering happens after that cap. For
        // example, with five stories where the second has type "26" and the app is not reviewed,
        // the result is stories 0 and 2, two rows rather than three.
        for (int i = 0; i < mStories.size() && i < 3; i++) {
            SearchAnalysis.StoriesBean story = mStories.get(i);
            if (MyApplication.isHasReviewd() || !story.getType().equals("26")) {
                shown.add(story);
            }
        }
        return shown;
    }

    private void setListener() {
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
              // Debounce: a click is accepted only on the first click or when more than OVERTIME
              // ms have passed since the last accepted one. With lasttime 5000, a click at 5600 is
              // ignored (600 ≤ 1000) and one at 6100 is accepted and becomes the new lasttime.
              long time= System.currentTimeMillis();
                if(lasttime==0||(time-lasttime)>OVERTIME){
                 lasttime=time;
                  //列表依次为频道、用户、故事、群聊，每类最多3项
                int categories = mCategories.size()<3?mCategories.size():3;
                int users = mUsers.size()<3?mUsers.size():3;
                List<SearchAnalysis.StoriesBean> shownStories = shownStories();
                int stories = shownStories.size();
                if (position < categories) {
                    SearchAnalysis.CategoriesBean categoriesBean = mCategories.get(position);
                    choseCat = "category";
                    choseId = categoriesBean.getCategoryId();
                    clickchannel(categoriesBean);
                } else if (position < categories + users) {
                    SearchAnalysis.UsersBean usersBean = mUsers.get(position - categories);
                    choseCat = "user";
                    choseId = usersBean.getUserId();
                    clickUsers(usersBean);
                } else if (position < categories + users + stories) {
                    // The offset indexes into the filtered story list, not mStories, because
                    // hidden stories produce no row; using mStories here would open the wrong
                    // story once one is filtered out.
                    SearchAnalysis.StoriesBean storiesBean = shownStories.get(position - categories - users);
                    choseCat = "story";
                    choseId = storiesBean.getStoryId();
                    clickStory(storiesBean);
                } else {
                    // Whatever is left past the three earlier sections is a chat group. In the
                    // example above, row 6 gives index 6 - 2 - 3 - 1 = 0, the first chat group.
                    SearchAnalysis.StoriesBean chatBean = mChatGroups.get(position - categories - users - stories);
                    choseCat = "story";
                    choseId = chatBean.getStoryId();
                    clickStory(chatBean);
                }}

            }
        });
        mSearch_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the clear icon; afterTextChanged hides it again when the field
                // ends up empty.
                mDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The selection is saved first because setText below moves the cursor, and
                // restoring it keeps typing at the same place.
                int selectionStart = mSearch_content.getSelectionStart();
                int selectionEnd = mSearch_content.getSelectionEnd();
                // The watcher is removed during its own setText, which would otherwise call
                // afterTextChanged again and recurse without end; it is added back at the end of
                // this method.
                mSearch_content.removeTextChangedListener(this);
                // Re-parses the whole text through EmojiManager.parse at the field's text size,
                // and sets the result as spannable text so any spans it returns are kept.
                CharSequence c = EmojiManager.parse(s.toString(), mSearch_content.getTextSize());
                mSearch_content.setText(c, TextView.BufferType.SPANNABLE);
                mSearch_content.setSelection(selectionStart, selectionEnd);
                // An empty field returns to the mode tiles, hides the tip and results, and clears
                // the rows, so stale results are not shown beside an empty query.
                if (mSearch_content.getText().toString().equals("")) {
                    mDelete.setVisibility(View.INVISIBLE);
                    mTipText.setVisibility(View.GONE);
                    modeLinear.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.GONE);
                    mSearchList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Non-empty text only swaps to the result list; no search is sent until Enter
                    // or the enter button.
                    modeLinear.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.VISIBLE);
                }
                mSearch_content.addTextChangedListener(this);
            }
        });

        // The adapter shares mSearchList itself, so clearing or filling that list followed by
        // notifyDataSetChanged is how results reach the screen.
        mAdapter = new SearchFirstAdapter(mSearchList, this, this);
        mResultListView.setAdapter(mAdapter);
    }

    private void initView() {
        mSearch_content = findViewById(R.id.search_content);
        mResultListView = findViewById(R.id.list_search);
        mTipText = findViewById(R.id.tip_search);
        mDelete = findViewById(R.id.delete_content);
        modeLinear =  findViewById(R.id.ll_choose_mode);
        ViewGroup channel_mode = findViewById(R.id.mode_channel);
        ViewGroup story_mode = findViewById(R.id.mode_story);
        ViewGroup user_mode = findViewById(R.id.mode_user);
        ViewGroup chat_mode = findViewById(R.id.mode_chat);
        ImageView back = findViewById(R.id.back_search);
        // The screen starts on the mode tiles with the result list hidden; the text watcher and
        // search triggers switch between the two.
        modeLinear.setVisibility(View.VISIBLE);
        mResultListView.setVisibility(View.GONE);
        // Each tile is wired only if the layout contains it, so a layout without one of these ids
        // does not crash here.
        if (channel_mode != null) {
            channel_mode.setOnClickListener(this);
        }
        if (story_mode != null) {
            story_mode.setOnClickListener(this);
        }
        if (user_mode != null) {
            user_mode.setOnClickListener(this);
        }
        if (chat_mode != null) {
            chat_mode.setOnClickListener(this);
        }
        if(back!=null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before finishing so it does not stay open over the
                    // previous screen.
                    hideSoft();
                    finish();
                }
            });
        }
        mProgressDialog = new ProgressDialog(this);
        // Both cancel options let the user dismiss the dialog without waiting for a connection
        // message.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("tag",mContent+"onRestart" );
        // Another screen can leave a story id under "searchRefresh". When this screen comes back,
        // the matching story in mStories is marked bought "1" and the key is cleared; with no
        // match, or with no results yet, the key is left in place for a later restart.
        String id = mLogin.getString("searchRefresh", "");
        if (!id.equals("") && mStories != null && mStories.size() > 0) {
            for (int i = 0; i < mStories.size(); i++) {
                if (mStories.get(i).getStoryId().equals(id)) {
                    mStories.get(i).setBought("1");
                    mLogin.edit().putString("searchRefresh", "").apply();
                    break;
                }
            }
        }
    }

    public void clickchannel(SearchAnalysis.CategoriesBean categoriesBean) {
        // Integer.parseInt throws NumberFormatException on a non-numeric or empty category id.
        int catId =Integer.parseInt(categoriesBean.getCategoryId());
        Intent intent=new Intent(SearchActivity.this,ChannelDetailsActivity.class);
        intent.putExtra("showway",1);
        intent.putExtra("catId",catId);
        // Started for a result so that a result of 100 from the channel screen also closes the
        // search.
        startActivityForResult(intent,REQUEST_CODE_SHOW);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either the mode picker (111) or the channel detail screen (120) returning 100 closes
        // this screen; other results leave it open.
        if(requestCode==Request_channel&&resultCode==100){
            finish();
        }else if(requestCode==REQUEST_CODE_SHOW&&resultCode==100){
        finish();
        }
    }

    public void clickStory(SearchAnalysis.StoriesBean storiesBean) {
        mType  = storiesBean.getType();
        // Routing by type: a live story with a positive price goes to enterDetails and a free one
        // to connectstatus; group chats and chat rooms always go to connectstatus; every other
        // type goes to enterDetails.
        if (Integer.parseInt(mType) == NetData.TYPE_LIVE) {//直播故事
             String Price = storiesBean.getCoveer().getPrice();
            // Price "5" leads to enterDetails; null, "", or "0" lead to connectstatus. A
            // non-numeric price throws NumberFormatException from parseInt.
            if(Price!=null&&!Price.equals("")&&Integer.parseInt(Price)>0) {
                enterDetails(storiesBean);
            }else {
                connectstatus(storiesBean);
            }

        }else if (Integer.parseInt(mType) == NetData.TYPE_GROUPCHAT){
            connectstatus(storiesBean);
        }else if (Integer.parseInt(mType) == NetData.TYPE_CHATROOM){
            connectstatus(storiesBean);
        }else {
            enterDetails(storiesBean);
        }


    }


    public void clickUsers(SearchAnalysis.UsersBean userBean) {
        String userId = userBean.getUserId();
        String nickname = userBean.getNickname();
        String path = userBean.getAvatarUrl();
        // Defaults to -1 when no user id is stored, which never equals a parsed id from a row
        // unless the server sends "-1".
        int userId1 = mLogin.getInt("userId", -1);
        // A user id of "0" only shows the user0 toast; no screen is opened.
        if (!userId.equals("0")) {
            if (Integer.parseInt(userId) == userId1) {
                // Tapping one's own entry opens MainActivity with position 4 instead of the
                // other-person profile.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("position", 4);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, otherPersonActivity.class);
                UserStory userStory = new UserStory();
                userStory.setUserId(userId);
                userStory.setAvatarUrl(path);
                userStory.setUsername(nickname);
                // The profile screen gets a UserStory holding the id, avatar URL and nickname
                // under "yourStories".
                intent.putExtra("yourStories", userStory);
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the search and rebuilds mSearchList from the response. Both callers pass page 1. The
     * activity's request queue is created on first use.
     */
    public void search(final int page, final String content) {
        RequestQueue requestQueue = getRequestQueue();
        // POST to the search API. The listener runs on the main thread, which is why it can touch
        // views and mSearchList directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_STORY_Search, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("SearchActivity", page + "--" + response);
                SearchAnalysis datas = SearchAnalysis.objectFromData(response);
                // The old rows are dropped and all four raw lists replaced in one step, keeping
                // rows and raw lists in step for the click handler.
                mSearchList.clear();
                mCategories = datas.getCategories();
                mUsers = datas.getUsers();
                mStories = datas.getStories();
                mChatGroups = datas.getChatGroups();
                Log.e("tag",mCategories.size()+"-->"+mUsers.size()+"--->"+mStories.size()+"--->"+mChatGroups.size());

                // The no-result tip considers categories, stories and users; the chat group count
                // is not part of this sum.
                if (mCategories.size()+mStories.size()+mUsers.size() == 0 ) {
                    mTipText.setVisibility(View.VISIBLE);
                    mTipText.setText(getResources().getString(R.string.search_noresult));
                } else {
                    mTipText.setVisibility(View.GONE);
                }
                // Each section shows at most three rows; the request asks for pagesize 4, so a
                // fourth entry in a section means there is more to see.
                int categories =mCategories.size()<3?mCategories.size():3;
                for (int i = 0; i < categories; i++) {
                    SearchAnalysis.CategoriesBean category = mCategories.get(i);
                    String title = category.getTitle();
                    String id = category.getCategoryId();
                    String path = category.getImageUrl();
                    // The second constructor argument marks the row kind: 2 channel, 3 user, 1
                    // story, 4 chat group, the same numbers onClick sends as "mode".
                    // Integer.parseInt throws on a non-numeric id.
                    SearchShow search = new SearchShow(Integer.parseInt(id), 2, path, title, "", null, null);
                    // The first row of a section is flagged showTop. showBottom is set on its
                    // third row only when the section returned exactly 4 entries, e.g. 4
                    // categories flag row 2, while 3 or fewer flag no row.
                    if (i == 0) {
                        search.setShowTop(true);
                    }
                    if (mCategories.size() == 4) {
                        if (i == 2) {
                            search.setShowBottom(true);
                        }
                    }
                    mSearchList.add(search);
                }
                int users = mUsers.size()<3?mUsers.size():3;
                for (int i = 0; i < users; i++) {
                    SearchAnalysis.UsersBean user = mUsers.get(i);
                    String path = user.getAvatarUrl();
                    String title = user.getNickname();
                    String id = user.getUserId();
                    SearchShow search = new SearchShow(Integer.parseInt(id), 3, path, title, "", null, null);
                    if (i == 0) {
                        search.setShowTop(true);
                    }
                    if (mUsers.size() == 4) {
                        if (i == 2) {
                            search.setShowBottom(true);
                        }
                    }
                    mSearchList.add(search);
                }
                int stories =mStories.size()<3?mStories.size():3;
                for (int i = 0; i < stories; i++) {
                    SearchAnalysis.StoriesBean story = mStories.get(i);
                    String title = story.getTitle();
                    String id = story.getStoryId();
                    String path = story.getCoverThumbUrl();
                    String description = story.getDescription();
                    String imageNum = story.getImageNum();
                    String type = story.getType();
                    String mediaType = story.getMediaType();
                    SearchShow search = new SearchShow(Integer.parseInt(id), 1, path, title, description, type, mediaType);
                    if (i == 0) {
                        search.setShowTop(true);
                    }
                    if (mStories.size() == 4) {
                        if (i == 2) {
                            search.setShowBottom(true);
                        }
                    }

                    // Stories with an image count of 2 or more are flagged multi-picture; null, ""
                    // and "1" are not.
                    if (imageNum != null && !imageNum.equals("") && Integer.parseInt(imageNum) >= 2) {
                        search.setMultiPic(true);
                    } else {
                        search.setMultiPic(false);
                    }
                    // When not reviewed, stories of type "26" get no row, matching shownStories so
                    // click positions still line up.
                    if (MyApplication.isHasReviewd()) {
                        mSearchList.add(search);
                    } else if(!type.equals("26")){
                        //非审核状态去除直播
                        mSearchList.add(search);
                    }
                }
                int chats =mChatGroups.size()<3?mChatGroups.size():3;
                for (int i = 0; i < chats; i++) {
                    SearchAnalysis.StoriesBean chatGroup = mChatGroups.get(i);
                    String title = chatGroup.getTitle();
                    String id = chatGroup.getStoryId();
                    String path = chatGroup.getCoverThumbUrl();
                    String description = chatGroup.getDescription();
                    String imageNum = chatGroup.getImageNum();
                    String type = chatGroup.getType();
                    String mediaType = chatGroup.getMediaType();
                    SearchShow search = new SearchShow(Integer.parseInt(id), 4, path, title, description, type, mediaType);
                    if (i == 0) {
                        search.setShowTop(true);
                    }
                    if (mChatGroups.size() == 4) {
                        if (i == 2) {
                            search.setShowBottom(true);
                        }
                    }

                    if (imageNum != null && !imageNum.equals("") && Integer.parseInt(imageNum) >= 2) {
                        search.setMultiPic(true);
                    } else {
                        search.setMultiPic(false);
                    }
                    mSearchList.add(search);
                }
                // One notify after all sections are appended redraws the whole list once.
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows request_fail in the tip and leaves the earlier rows and
                // raw lists unchanged.
                mTipText.setVisibility(View.VISIBLE);
                mTipText.setText(getResources().getString(R.string.request_fail));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // userId falls back to 0 when none is stored; mode "0" and pagesize "4" are fixed
                // for this screen.
                params.put("userId", mLogin.getInt("userId", 0) + "");
                params.put("key", content);
                params.put("mode", "0");
                params.put("page", page + "");
                params.put("pagesize", "4");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Dispatches the enter, clear and cancel buttons by view id.
     */
    public void ClickSearch(View view) {
        switch (view.getId()) {
            case R.id.enter:
                mTipText.setVisibility(View.VISIBLE);
                // The result list is shown with a searching tip at once, before the response
                // arrives; the tip is replaced by the response or error handlers.
                mTipText.setText(getResources().getString(R.string.searching));
                modeLinear.setVisibility(View.GONE);
                mResultListView.setVisibility(View.VISIBLE);
                mContent = mSearch_content.getText().toString();
                // An empty keyword sends nothing and turns the tip into the input_key prompt; the
                // keyboard is then left open.
                if (!mContent.equals("")) {
                    search(1, mContent);
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive() && getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                } else {
                    mTipText.setText(getResources().getString(R.string.input_key));
                }
                break;
            case R.id.delete_content:
                // setText("") fires the text watcher, which also hides the tip and results and
                // brings back the mode tiles.
                mSearch_content.setText("");
                mDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.cancel_search:
                hideSoft();
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Enter key event, down or up, counts as handled and is not passed on; the search
        // runs only on ACTION_UP, so one press triggers it once.
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mTipText.setVisibility(View.VISIBLE);
                mTipText.setText(getResources().getString(R.string.searching));
                modeLinear.setVisibility(View.GONE);
                mResultListView.setVisibility(View.VISIBLE);
                mContent = mSearch_content.getText().toString();
                // Unlike ClickSearch, the keyboard is hidden below even when the keyword is empty.
                if (!mContent.equals("")) {
                    search(1, mContent);
                } else {
                    mTipText.setText(getResources().getString(R.string.input_key));
                }
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive() && getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        } else {
            // Keys other than Enter go through normal dispatch.
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are removed and the handler nulled, so a later connection
        // status callback, which checks for null, posts nothing to a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mRequestQueue != null) {
            // Stopping the queue halts its dispatchers so queued requests are not processed after
            // the activity is gone.
            mRequestQueue.stop();
        }
    }

    public void hideSoft() {
        Log.e("SearchActivity", "hide");
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null once no view has focus, so the token is read only when a
        // focused view exists.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Mode numbers match the row kinds used in search: 2 channel, 1 story, 3 user, 4 chat
        // group. The tiles send an empty key.
        switch (v.getId()) {
            case R.id.mode_channel:
                intent = new Intent(this, SearchDirectionActivity.class);
                intent.putExtra("mode", 2);
                intent.putExtra("key", "");
                // Only the channel mode waits for a result.
                startActivityForResult(intent, Request_channel);
                break;
            case R.id.mode_story:
                intent = new Intent(this, SearchDirectionActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("key", "");
                startActivity(intent);
                break;
            case R.id.mode_user:
                intent = new Intent(this, SearchDirectionActivity.class);
                intent.putExtra("mode", 3);
                intent.putExtra("key", "");
                startActivity(intent);
                break;
            case R.id.mode_chat:
                intent = new Intent(this, SearchDirectionActivity.class);
                intent.putExtra("mode", 4);
                intent.putExtra("key", "");
                startActivity(intent);
                break;
            case R.id.more_divide:
                // The "more" view's tag must be an Integer mode; a null tag or another type throws
                // when cast to int.
                int mode = (int) v.getTag();
                intent = new Intent(this, SearchDirectionActivity.class);
                intent.putExtra("mode", mode);
                intent.putExtra("key", mContent);
                hideSoft();
                startActivity(intent);
                break;
        }
    }


    private void connectstatus(SearchAnalysis.StoriesBean storiesBean) {
        // Without the "state" login flag the user is sent to PersonalActivity instead of any
        // conversation.
        boolean isLogin = mLogin.getBoolean("state", false);
        if (isLogin) {
            // If either IM instance is missing, nothing happens and no message is shown.
            if(RongIM.getInstance()!=null&&RongIMClient.getInstance()!=null){
                int storyId = Integer.parseInt(storiesBean.getStoryId());
                final String title = storiesBean.getTitle();
                mType = storiesBean.getType();

                final int receiverId = Integer.parseInt(storiesBean.getUser().getUserId());
                // groupState records the current user's role for the conversation screen: 1 when
                // the story owner is the current user, 0 otherwise; chat rooms overwrite it with 2
                // below.
                if(receiverId==mLogin.getInt("userId",0)){
                    mLogin.edit().putInt("groupState",1).apply();//当前用户是发起者
                }else {
                    mLogin.edit().putInt("groupState",0).apply();//当前用户是普通用户
                }
                Log.e("SearchActivity", mType);
                if (Integer.parseInt(mType) == NetData.TYPE_LIVE) {//直播故事
                    choice(storiesBean, storyId);
                }else if (Integer.parseInt(mType)==NetData.TYPE_CHATROOM){//聊天室
                    if (RongIM.getInstance() != null) {
                        mLogin.edit().putInt("groupState",2).apply();//聊天室状态
                        RongIM.getInstance().startConversation(this, Conversation.ConversationType.CHATROOM, storyId + "", title);
                    }
                }else if (Integer.parseInt(mType)==NetData.TYPE_GROUPCHAT){//群组
                    String isMember = storiesBean.getIsMember();
                    Log.d("SearchActivity", "群组"+isMember);
                    // Only an isMember of "0" leads to the join dialog; any other value opens the
                    // group chat directly.
                    if (isMember.equals("0")) {
                        //申请加入
                        final int finalMemberId = storyId;
                        View noteView = (LayoutInflater.from(SearchActivity.this)).inflate(R.layout.popmessage, null);
                        final EditText noteinputView = noteView.findViewById(R.id.et_message_input);
                        // The join note is limited to 50 characters by the input filter.
                        noteinputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                        TextView hintTextView = noteView.findViewById(R.id.hint_text);
                        hintTextView.setText(getResources().getString(R.string.input_info));
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                        builder.setView(noteView);
                        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {//设置确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The join request goes to the story owner as receiver, with the
                                // story id as group id and the typed note.
                                requestJoin(receiverId, finalMemberId, noteinputView.getText().toString());
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            //设置取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                        AlertDialog networkDialog = builder.create();//获取dialog
                        networkDialog.show();//显示对话框
                    } else {
                        // Members open the group conversation with the story id as the group
                        // target and the story title as its title.
                        RongIM.getInstance().startGroupChat(this, storyId + "", title);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

        } else {
            startActivity(new Intent(this, PersonalActivity.class));
        }
    }

    private void connect(String token) {
        // Outcomes are only logged; no view or state is changed by any callback.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {


            @Override
            public void onTokenIncorrect() {

                Log.d("SearchActivity", "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {

                Log.d("SearchActivity", "--onSuccess" + userid);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                Log.d("SearchActivity", "--onError" + errorCode);
            }
        });
    }

    /**
     * 监听融云连接状态
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            if (mHandler != null) {
                switch (connectionStatus) {

                    case CONNECTED://连接成功。

                        Log.e("SearchActivity", getResources().getString(R.string.connect_success));
                        mHandler.sendEmptyMessage(111);
                        break;
                    case DISCONNECTED://断开连接。
                        Log.e("SearchActivity", getResources().getString(R.string.connect_diaconnect));
                        mHandler.sendEmptyMessage(222);
                        break;
                    case CONNECTING://连接中。
                        Log.e("SearchActivity", getResources().getString(R.string.connect_ing));
                        mHandler.sendEmptyMessage(333);
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        mHandler.sendEmptyMessage(444);
                        Log.e("SearchActivity", getResources().getString(R.string.connect_nonet));
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        mHandler.sendEmptyMessage(555);
                        Log.e("SearchActivity", getResources().getString(R.string.connect_userfail));
                        break;
                }
            }
        }
    }

    /**
     * Created during construction on the main thread, so messages are handled on the main looper;
     * codes without a case, such as 333, are ignored, and returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 111:
                    mProgressDialog.dismiss();
                    Toast.makeText(SearchActivity.this, getResources().getString(R.string.connect_sucess), Toast.LENGTH_LONG).show();
                    break;
                case 222:
                    // On disconnect the stored token is used to reconnect; an empty string is
                    // passed when no token was saved.
                    connect(mLogin.getString("token", ""));
                    break;

                case 444:
                    Toast.makeText(SearchActivity.this, getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();

                    mProgressDialog.dismiss();
                    break;
                case 555:
                    Toast.makeText(SearchActivity.this, getResources().getString(R.string.connect_userfail), Toast.LENGTH_SHORT).show();

                    mProgressDialog.dismiss();
                    break;
                case 233:
                    mAdapter.notifyDataSetChanged();
                    break;

            }

            return false;
        }
    });
    /**
     * POSTs a join request for the group; success is only logged, and failure shows the
     * request_fail toast.
     */
    public void requestJoin(final int receiverId, final int groupId, final String note){
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_ChatGroup_RequestJoin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("SearchActivity", "请求成功"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SearchActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> map = new HashMap<>();
                // userId falls back to 0 when none is stored, as in search.
                map.put("userId", mLogin.getInt("userId",0)+"");
                map.put("receiverId", receiverId+"");
                map.put("groupId", groupId+"");
                map.put("note", note);
                return map;
            }
        };




        requestQueue.add(stringRequest);
    }
    private final String TAG = "SearchActivity";

    /**
     * Opens a live story. The current user is first registered with LiveKit, then the path depends
     * on liveStatus and on whether the current user owns the story.
     */
    private void choice(final SearchAnalysis.StoriesBean detailsshow, final int storyId) {
        String  username = mLogin.getString("username","");
        String  icon =  mLogin.getString("icon","");
        int uid= mLogin.getInt("userId", 0);
        // A fixed default icon URL is used when no icon is stored, so Uri.parse always gets a
        // non-empty string.
        if(icon.equals("")){
            icon="http://app.example/h5/client/img/logo.png";
        }
        LiveKit.setCurrentUser(new UserInfo(uid+"",username, Uri.parse(icon)));
        final String liveStatus =detailsshow.getLiveStatus();
        DataAnalysis.UserBean user = detailsshow.getUser();
            final String nickname = user.getNickname();
            final   String ownerId = user.getUserId();
            final  String  path=user.getAvatarUrl();
           final String title = detailsshow.getTitle();
           final String description =detailsshow.getDescription();
           final String userCover = detailsshow.getCoverMidThumbUrl();
        // When liveStatus is "-1" the playback URL already in the story is used and no request is
        // made.
        if (liveStatus.equals("-1")){
            // With no nickname, the owner's id is passed as the nickname extra, so the player
            // always has some name to display.
            if(nickname==null||nickname.equals("")){
                final String streamPlaybackUrl = detailsshow.getStreamPlaybackUrl();
                Log.e("SearchActivity", "streamLiveUrl" + streamPlaybackUrl);
                Intent activityIntent = new Intent();
                activityIntent.setClass(SearchActivity.this, LiveShowActivity.class);
                activityIntent.putExtra("id", storyId + "");
                activityIntent.putExtra("liveUrl", streamPlaybackUrl);
                activityIntent.putExtra("nickname", ownerId);
                activityIntent.putExtra("path", path);
                activityIntent.putExtra("title", title);
                activityIntent.putExtra("description", description);
                activityIntent.putExtra("uid", ownerId);
                activityIntent.putExtra("userCover",userCover);
                activityIntent.putExtra("liveStatus", liveStatus);
                startActivity(activityIntent);
            }else {
                final String streamPlaybackUrl = detailsshow.getStreamPlaybackUrl();
                Log.e("SearchActivity", "streamLiveUrl" + streamPlaybackUrl);
                Intent activityIntent = new Intent();
                activityIntent.setClass(SearchActivity.this, LiveShowActivity.class);
                activityIntent.putExtra("id", storyId + "");
                activityIntent.putExtra("liveUrl", streamPlaybackUrl);
                activityIntent.putExtra("nickname", nickname);
                activityIntent.putExtra("path", path);
                activityIntent.putExtra("title", title);
                activityIntent.putExtra("description", description);
                activityIntent.putExtra("uid", ownerId);
                activityIntent.putExtra("userCover",userCover);
                activityIntent.putExtra("liveStatus", liveStatus);
                startActivity(activityIntent);
            }

        }else {
            final int userId = mLogin.getInt("userId", 0);
            String url ;
            // The owner is sent to the streaming screen after fetching stream info; any other user
            // is sent to the player after fetching a play URL.
            if (Integer.parseInt(detailsshow.getUser().getUserId()) == userId) {
                // The storyId is placed into the format pattern to build the request URL.
                url = String.format(NetData.API_LIVE_GET_StreamInfo, storyId);
                RequestParams params = new RequestParams(url);
                x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        Intent activityIntent = new Intent();
                        activityIntent.setClass(SearchActivity.this, SWCameraStreamingActivity.class);
                        // The whole response body is handed over as pub_url without parsing.
                        activityIntent.putExtra("pub_url", result);
                        activityIntent.putExtra("id", storyId + "");
                        String cover = detailsshow.getCoverMidThumbUrl();
                        activityIntent.putExtra("cover", cover);
                        activityIntent.putExtra("title", detailsshow.getTitle());
                        activityIntent.putExtra("description", detailsshow.getDescription());
                        startActivity(activityIntent);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e("SearchActivity", "error" + ex.toString() + isOnCallback);
                        // A failed stream info request shows the tip_noNet toast and opens
                        // nothing.
                        Toast.makeText(SearchActivity.this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
            else {
                url = String.format(NetData.API_LIVE_GET_StreamPlayUrl, storyId);
                RequestParams params  = new RequestParams(url);
                x.http().get(params,new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.e(TAG, result);
                            JSONObject jsonObject = new JSONObject(result);
                            String success = jsonObject.optString("success");
                            // The player opens only when the response's "success" field is the
                            // string "true"; otherwise nothing happens.
                            if (success.equals("true")) {
                                DataAnalysis.UserBean user = detailsshow.getUser();
                                  String ownerId = user.getUserId();
                                  String path = user.getAvatarUrl();
                                 String nickname = user.getNickname();
                                String cover = detailsshow.getCoverMidThumbUrl();
                                  String title = detailsshow.getTitle();
                                  String description = detailsshow.getDescription();
                                // An empty nickname is replaced by the owner id, as in the "-1"
                                // branch.
                                if (nickname.equals("")) {
                                    nickname = ownerId;
                                }
                                // optString gives "" when streamLiveUrl is absent, so the player
                                // may receive an empty URL.
                                String streamLiveUrl = jsonObject.optString("streamLiveUrl");
                                Intent activityIntent = new Intent();
                                activityIntent.setClass(SearchActivity.this, LiveShowActivity.class);
                                activityIntent.putExtra("id", storyId + "");
                                activityIntent.putExtra("liveUrl", streamLiveUrl);
                                activityIntent.putExtra("nickname", nickname);
                                activityIntent.putExtra("path", path);
                                activityIntent.putExtra("title", title);
                                activityIntent.putExtra("description", description);
                                activityIntent.putExtra("uid", ownerId);
                                activityIntent.putExtra("userCover", cover);
                                activityIntent.putExtra("liveStatus", liveStatus);
                                startActivity(activityIntent);
                            }
                        } catch (JSONException e) {
                            // A malformed response only prints the stack trace; no screen opens.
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
}}
