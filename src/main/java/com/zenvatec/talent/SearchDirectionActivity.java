/*
 * Runs a keyword search limited to one kind of result, chosen by the "mode" intent extra, and
 * shows the matches in a paged list. onCreate reads the mode and an optional preset key, builds
 * the views and listeners, and can start a page-1 search at once. The Enter key, the enter button
 * and the footer's "load more" label all call search, which posts to the server with Volley and
 * appends the parsed beans to per-type lists. It also flattens them into mSearchList, the rows
 * behind SearchFirstAdapter. Item clicks look up the bean in the current mode's list, EventBus
 * messages remove rows, and onRestart marks a story as bought from a shared-preferences flag.
 */
package com.zenvatec.talent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.adapters.SearchFirstAdapter;
import com.zenvatec.talent.analysis.SearchAnalysis;
import com.zenvatec.talent.channel.ChannelDetailsActivity;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.SearchShow;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDirectionActivity extends SearchActivity {
    private EditText mSearch_content;
    private ImageView mDelete;
    private ListView mResultListView;
    private TextView mTipText;
    private BaseAdapter mAdapter;
    private SharedPreferences mLogin;
    private String mContent;
    /**
     * Read from the "mode" extra with -1 as default, sent as the "mode" request parameter, and
     * used to pick the hint and the click target; a value outside 1 to 4 matches no branch.
     */
    private int mMode; //搜索类型: 1-故事 2-频道 3-用户 4-群聊
    private final String TAG = "SearchDirectionActivity";
    /**
     * Last page requested: the footer click raises it, each new search resets it to 1, and a
     * failed request rolls it back.
     */
    int historypage = 1;
    /**
     * Sent as the "pagesize" parameter; a page that comes back with fewer items than this is
     * treated as the last one.
     */
    private int pagesize = 15;
    /**
     * Footer row that serves both as the "load more" button and as the end-of-results count; its
     * click acts only while it shows the loadmore text.
     */
    private TextView mFootView;
    private int REQUEST_CODE_SHOW = 98; //跳转频道详情请求
    /**
     * Parsed beans for each result kind, kept across pages; item clicks use the list position as
     * an index into the list for the current mode.
     */
    private List<SearchAnalysis.CategoriesBean> mCategories;
    private List<SearchAnalysis.StoriesBean> mStories;
    private List<SearchAnalysis.StoriesBean> mChat;
    private List<SearchAnalysis.UsersBean> mUsers;
    /**
     * Flattened display rows handed to the adapter, which is notified after each change to this
     * list.
     */
    private List<SearchShow> mSearchList;
    /**
     * Created lazily by search and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    /**
     * Creates every list up front, so clear and addAll can run before any response has arrived.
     */
    public SearchDirectionActivity() {
        mSearchList = new ArrayList<>();
        mCategories = new ArrayList<>();
        mStories = new ArrayList<>();
        mChat = new ArrayList<>();
        mUsers = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        AndroidBug5497Workaround.assistActivity(this, false);
        // Holds the userId sent with each search and the "searchRefresh" story id read in
        // onRestart.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        Intent intent = getIntent();
        mMode = intent.getIntExtra("mode", -1);
        String key = intent.getStringExtra("key");
        Log.e(TAG, "" + mMode);
        // Guard against registering twice; the matching unregister happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // mMode has to be read before initView, because initView picks the hint by mode, and
        // initView has to run before setListener, which attaches to the views it finds.
        initView();
        setListener();
        // With a preset key the field is filled and page 1 is fetched right away; historypage
        // keeps its starting value of 1.
        if (key != null && !key.equals("")) {
            mContent = key;
            mSearch_content.setText(key);
            mDelete.setVisibility(View.VISIBLE);
            search(1, key);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that queued requests are not processed after the
        // activity is destroyed.
        if (mQueue != null) {
            mQueue.stop();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setListener() {
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the footer shows the end count instead of loadmore, the click does nothing.
                // For example, after a full first page of 15 the text is loadmore, so a click
                // requests page 2.
                String footcontent = mFootView.getText().toString();
                if (footcontent.equals(getResources().getString(R.string.loadmore))) {
                    ++historypage;
                    search(historypage, mContent);
                }
            }
        });
        mSearch_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the delete icon; afterTextChanged hides it again if the field
                // ends up empty.
                mDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selection is saved first because setText moves the cursor, and the watcher is
                // removed so that the setText below does not re-enter this method without end.
                int start = mSearch_content.getSelectionStart();
                int end = mSearch_content.getSelectionEnd();
                mSearch_content.removeTextChangedListener(this);
                String text = s.toString();
                // The text is passed through EmojiManager.parse with the field's text size and
                // written back as spannable text.
                CharSequence cs = EmojiManager.parse(text, mSearch_content.getTextSize());
                mSearch_content.setText(cs, EditText.BufferType.SPANNABLE);
                mSearch_content.setSelection(start, end);
                // An emptied field clears the results, hides the tip and the footer, and
                // invalidates the list.
                if (mSearch_content.getText().toString().equals("")) {
                    mDelete.setVisibility(View.INVISIBLE);
                    mTipText.setVisibility(View.GONE);
                    mFootView.setVisibility(View.GONE);
                    mSearchList.clear();
                    mAdapter.notifyDataSetInvalidated();
                }
                // Re-attached last so that later edits are watched again.
                mSearch_content.addTextChangedListener(this);
            }
        });
        // Created after the footer was added in initView and after the watcher was attached; the
        // watcher only uses mAdapter once an edit happens, by which time it has been assigned.
        mAdapter = new SearchFirstAdapter(mSearchList, this, null);
        mResultListView.setAdapter(mAdapter);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each mode resolves the position against its own list, and positions past that
                // list's end are ignored. With 15 stories the footer sits at position 15, and 15 <
                // 15 fails, so nothing opens.
                if (mMode == 1) {
                    if (mStories != null && mStories.size() > 0) {
                        if (position < mStories.size()) {
                            SearchAnalysis.StoriesBean storiesBean = mStories.get(position);
                            clickStory(storiesBean);
                        }
                    }
                } else if (mMode == 2) {
                    if (mCategories != null && mCategories.size() > 0) {
                        if (position < mCategories.size()) {
                            SearchAnalysis.CategoriesBean categoriesBean = mCategories.get(position);
                            // The category id string is parsed to an int and passed as "catId"
                            // with "showway" 1; the request code makes the result come back to
                            // onActivityResult.
                            int catId = Integer.parseInt(categoriesBean.getCategoryId());
                            Intent intent = new Intent(SearchDirectionActivity.this, ChannelDetailsActivity.class);
                            intent.putExtra("showway", 1);
                            intent.putExtra("catId", catId);
                            startActivityForResult(intent, REQUEST_CODE_SHOW);
                        }
                    }
                } else if (mMode == 3) {
                    if (mUsers != null && mUsers.size() > 0) {
                        if (position < mUsers.size()) {
                            SearchAnalysis.UsersBean usersBean = mUsers.get(position);
                            clickUsers(usersBean);
                        }
                    }
                } else if (mMode == 4) {
                    if (mChat != null && mChat.size() > 0) {
                        if (position < mChat.size()) {
                            SearchAnalysis.StoriesBean storiesBean = mChat.get(position);
                            clickStory(storiesBean);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When channel details returns result code 100, this activity passes the same code on to
        // its own caller and closes.
        if (requestCode == REQUEST_CODE_SHOW && resultCode == 100) {
            setResult(100);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        mSearch_content = findViewById(R.id.search_content);
        mResultListView = findViewById(R.id.list_search);
        mTipText = findViewById(R.id.tip_search);
        mDelete = findViewById(R.id.delete_content);
        ImageView back_search = findViewById(R.id.back_search);
        // The back button is optional in the layout, so a missing view just leaves it without a
        // listener.
        if (back_search != null) {
            back_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        mSearch_content.clearFocus();
        // Footer built in code and kept hidden until the first response. It is added before
        // setListener calls setAdapter, since older Android versions require footers to be added
        // before the adapter is set.
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        mFootView.setVisibility(View.GONE);
        mResultListView.addFooterView(mFootView);
        // Only modes 1 to 3 get a specific hint; mode 4 and any other value keep the layout's
        // hint.
        if (mMode == 1) {
            mSearch_content.setHint(getResources().getString(R.string.search_story));
        } else if (mMode == 2) {
            mSearch_content.setHint(getResources().getString(R.string.search_channel));
        } else if (mMode == 3) {
            mSearch_content.setHint(getResources().getString(R.string.search_user));
        }
    }

    //返回时把记录在searchRefresh中的故事标记为已购买
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only mode 1 uses the flag. The first story whose id matches is set to bought "1" and the
        // flag is cleared; without a match the flag is kept for a later restart.
        String id = mLogin.getString("searchRefresh", "");
        if (!id.equals("") && mMode == 1) {
            if (mStories.size() > 0) {
                for (int i = 0; i < mStories.size(); i++) {
                    if (mStories.get(i).getStoryId().equals(id)) {
                        mStories.get(i).setBought("1");
                        mLogin.edit().putString("searchRefresh", "").apply();
                        break;
                    }
                }
            }
        }
    }


    /**
     * @param page    为搜索第一页还是搜索第*页
     * @param content 搜索关键词
     */
    @Override
    public void search(final int page, final String content) {
        // One queue is reused by every page request of this activity.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = mQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_STORY_Search,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, page + "--" + response);
                        // Each response is parsed into four lists: categories, stories, users and
                        // chat groups.
                        SearchAnalysis searchAnalysis = SearchAnalysis.objectFromData(response);
                        List<SearchAnalysis.CategoriesBean> categories = searchAnalysis.getCategories();
                        List<SearchAnalysis.StoriesBean> stories = searchAnalysis.getStories();
                        List<SearchAnalysis.UsersBean> users = searchAnalysis.getUsers();
                        List<SearchAnalysis.StoriesBean> chatGroups = searchAnalysis.getChatGroups();
                        // Chat groups are cleared on page 1 and then appended; a null list is
                        // swapped for an empty one so the row-building loop and size sum below
                        // still work.
                        if (chatGroups != null) {
                            if (page == 1) {
                                mChat.clear();
                            }
                            mChat.addAll(chatGroups);
                        }
                        if (chatGroups == null) {
                            chatGroups = new ArrayList<>();
                        }
                        // Users, stories and categories are appended without a page-1 clear; the
                        // Enter paths clear these lists before they request page 1.
                        mUsers.addAll(users);
                        // Until MyApplication.isHasReviewd() returns true, stories of type "26"
                        // are dropped. The j-- rechecks the element that shifts into slot j: [26,
                        // 26, 5] becomes [5] after two removals at index 0.
                        for (int j = 0; j < stories.size(); j++) {
                            if (!MyApplication.isHasReviewd()) {
                                if (stories.get(j).getType().equals("26")) {
                                    stories.remove(j);
                                    j--;
                                }
                            }
                        }
                        mStories.addAll(stories);
                        mCategories.addAll(categories);
                        // The no-result tip is based on totals gathered over all pages so far, not
                        // on this page alone.
                        if ((mCategories.size() + mStories.size() + mUsers.size() + mChat.size()) == 0) {
                            mTipText.setVisibility(View.VISIBLE);
                            mTipText.setText(getResources().getString(R.string.search_noresult));
                        } else {
                            mTipText.setVisibility(View.GONE);
                        }
                        // Rows are appended in a fixed order: categories (kind 2), stories (kind
                        // 1), chat groups (kind 1), then users (kind 3). Every id goes through
                        // Integer.parseInt, which throws NumberFormatException on a non-numeric
                        // string.
                        for (int i = 0; i < categories.size(); i++) {
                            SearchAnalysis.CategoriesBean categoriesBean = categories.get(i);
                            String searchTitle = categoriesBean.getTitle();
                            String searchId = categoriesBean.getCategoryId();
                            String searchCover = categoriesBean.getImageUrl();
                            SearchShow searchShow = new SearchShow(Integer.parseInt(searchId), 2, searchCover, searchTitle, "", null, null);
                            mSearchList.add(searchShow);
                        }
                        for (int i = 0; i < stories.size(); i++) {
                            SearchAnalysis.StoriesBean storiesBean = stories.get(i);
                            String searchTitle = storiesBean.getTitle();
                            String searchId = storiesBean.getStoryId();
                            String searchCover = storiesBean.getCoverThumbUrl();
                            String introduction = storiesBean.getDescription();
                            String type = storiesBean.getType();
                            String mediaType = storiesBean.getMediaType();
                            SearchShow searchShow = new SearchShow(Integer.parseInt(searchId), 1, searchCover, searchTitle, introduction, type, mediaType);
                            String imageNum = storiesBean.getImageNum();
                            // A story counts as multi-picture when imageNum parses to 2 or more:
                            // "3" gives true, "1" gives false, and null or "" gives false without
                            // parsing.
                            if (imageNum != null && !imageNum.equals("") && Integer.parseInt(imageNum) >= 2) {
                                searchShow.setMultiPic(true);
                            } else {
                                searchShow.setMultiPic(false);
                            }
                            mSearchList.add(searchShow);
                        }
                        for (int i = 0; i < chatGroups.size(); i++) {
                            SearchAnalysis.StoriesBean storiesBean = chatGroups.get(i);
                            String searchTitle = storiesBean.getTitle();
                            String searchId = storiesBean.getStoryId();
                            String searchCover = storiesBean.getCoverThumbUrl();
                            String introduction = storiesBean.getDescription();
                            String type = storiesBean.getType();
                            String mediaType = storiesBean.getMediaType();
                            SearchShow searchShow = new SearchShow(Integer.parseInt(searchId), 1, searchCover, searchTitle, introduction, type, mediaType);
                            mSearchList.add(searchShow);
                        }
                        for (int i = 0; i < users.size(); i++) {
                            SearchAnalysis.UsersBean usersBean = users.get(i);
                            String searchAvatar = usersBean.getAvatarUrl();
                            String searchTitle = usersBean.getNickname();
                            String searchId = usersBean.getUserId();
                            SearchShow searchShow = new SearchShow(Integer.parseInt(searchId), 3, searchAvatar, searchTitle, "", null, null);
                            mSearchList.add(searchShow);
                        }
                        // Counts only this page, after the filtering. If 15 come back and 2
                        // stories of type "26" are dropped, size is 13, which is below 15, so the
                        // end footer shows even if the server has more.
                        int size = categories.size() + stories.size() + users.size() + chatGroups.size();
                        // There are three outcomes: an empty first page shows the no-result tip, a
                        // short page shows the end footer with the row count, and a full page
                        // shows loadmore.
                        if (page == 1 && size == 0) {
                            mTipText.setVisibility(View.VISIBLE);
                            mTipText.setText(getResources().getString(R.string.search_noresult));
                            mFootView.setVisibility(View.GONE);
                        } else if (size < pagesize) {
                            mFootView.setVisibility(View.VISIBLE);
                            StringBuilder string = new StringBuilder();
                            // The count is the full row total over all pages; pages of 15 and 7
                            // give 22 between the two string resources.
                            string.append(getResources().getString(R.string.size_string1)).append(mSearchList.size()).append(getResources().getString(R.string.size_string2));
                            mFootView.setText(string);
                            mFootView.setTextColor(Color.GRAY);
                            mTipText.setVisibility(View.GONE);
                        } else {
                            mFootView.setText(getResources().getString(R.string.loadmore));
                            mFootView.setTextColor(ContextCompat.getColor(SearchDirectionActivity.this, R.color.main_color));
                            mFootView.setVisibility(View.VISIBLE);
                            mTipText.setVisibility(View.GONE);
                        }
                        // A single notify covers the rows this response added.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the tip shows request_fail, and a later page sets historypage back by
                // one. If page 3 fails, historypage becomes 2, and because the footer still reads
                // loadmore, the next click asks for page 3 again.
                Log.e(TAG, page + "--" + error);
                mTipText.setVisibility(View.VISIBLE);
                mTipText.setText(getResources().getString(R.string.request_fail));
                if (page > 1) {
                    historypage = page - 1;
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form parameters for the POST; userId falls back to 0 when none is stored.
                Map<String, String> map = new HashMap<>();
                map.put("userId", "" + mLogin.getInt("userId", 0));
                map.put("key", content);
                map.put("mode", "" + mMode);
                map.put("page", "" + page);
                map.put("pagesize", "" + pagesize);
                return map;
            }
        };
        // The request runs asynchronously, and the listeners above are invoked later.
        queue.add(stringRequest);
    }

    @Override
    public void ClickSearch(View view) {
        // Acts on the id of the clicked view; an unknown id does nothing.
        switch (view.getId()) {
            case R.id.cancel_search:
                finish();
                break;
            case R.id.enter:
                mTipText.setVisibility(View.VISIBLE);
                mTipText.setText(getResources().getString(R.string.searching));
                // Empties all five lists so that page 1 of a new keyword starts from nothing.
                mSearchList.clear();
                mUsers.clear();
                mCategories.clear();
                mChat.clear();
                mStories.clear();
                mContent = mSearch_content.getText().toString();
                // An empty keyword sends no request and only replaces the searching tip with the
                // input_key prompt.
                if (!mContent.equals("")) {
                    historypage = 1;
                    search(1, mContent);
                    //收起键盘
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method is active and some view
                    // has focus, because the window token comes from the focused view.
                    if (inputMethodManager.isActive() && getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                } else {
                    mTipText.setText(getResources().getString(R.string.input_key));
                }
                break;
            case R.id.delete_content:
                // Setting empty text runs the watcher's empty branch, which also clears the
                // results.
                mSearch_content.setText("");
                mDelete.setVisibility(View.INVISIBLE);
                break;
        }
    }

    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        // Handles only "newCreateEssay" messages. The first row whose id equals the parsed message
        // id is removed, along with the entry at the same index in the current mode's list when
        // that index is in range.
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("newCreateEssay")) {
            // A message without an id returns before the adapter is notified.
            if (msgEvent.getId() == null) {
                return;
            }
            String delId = msgEvent.getId();
            for (int i = 0; i < mSearchList.size(); i++) {
                if (mSearchList.get(i).getId() == (Integer.parseInt(delId))) {
                    mSearchList.remove(i);
                    if (mMode == 1 && i < mStories.size()) {
                        mStories.remove(i);
                    } else if (mMode == 2 && i < mCategories.size()) {
                        mCategories.remove(i);
                    } else if (mMode == 3 && i < mUsers.size()) {
                        mUsers.remove(i);
                    } else if (mMode == 4 && i < mChat.size()) {
                        mChat.remove(i);
                    }
                    i--;
                    break;
                }
            }
            // The adapter is notified whether or not a row matched.
            mAdapter.notifyDataSetChanged();
        }

    }

    //为了方便点击虚拟键盘enter
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed on both key down and key up, but the search runs only on ACTION_UP, so
        // one press starts one search; all other keys go to the default dispatch.
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mTipText.setVisibility(View.VISIBLE);
                mTipText.setText(getResources().getString(R.string.searching));
                // Clears the rows, users, categories and stories before page 1 is requested.
                mSearchList.clear();
                mUsers.clear();
                mCategories.clear();
                mStories.clear();
                mContent = mSearch_content.getText().toString();
                if (!mContent.equals("")) {
                    historypage = 1;
                    search(1, mContent);
                } else {
                    mTipText.setText(getResources().getString(R.string.input_key));
                }
                //收起键盘
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden here even when the keyword was empty, unlike the enter
                // button path.
                if (inputMethodManager.isActive() && getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                }
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void hideSoft() {
        //收起键盘
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // Uses the same guard as the other keyboard-hiding paths: it needs an active input method
        // and a focused view to supply the window token.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }
}
