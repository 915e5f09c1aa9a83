/*
 * Shows another user's profile: a header with avatar, name, id, background, gender, relationship,
 * address, introduction, income, and subscribe and friend buttons, above a paged list of that
 * user's stories. onCreate reads the UserStory extra and builds the header and footer views. It
 * then starts two GET requests: yourInfo for the avatar and background, and loadUserStory for the
 * profile fields and the first page of stories. Further pages load from a footer tap or from
 * scrolling and are appended to mStories, the list the adapter shares. Friend and subscribe
 * actions POST through short-lived Volley queues and update the buttons from the reply, while
 * EventBus events and onRestart patch stories in place. Opening a free live story first checks the
 * RongIM connection, whose status changes reach the UI through mHandler.
 */
package com.zenvatec.talent.inner;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.YourStoryAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.MyStory;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.LiveShowActivity;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.PersonalActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements View.OnClickListener so the friend button can route clicks to onClick below; the same
 * instance is also passed to YourStoryAdapter in intData.
 */
public class otherPersonActivity extends ImageBaseActivity implements View.OnClickListener {

    private ListView mStoryContent;
    /**
     * Footer added below the list. Its text is also read back as state: the loadmore string lets a
     * tap fetch the next page, and text starting with show_all stops scroll-triggered loading.
     */
    private TextView mFootView;
    ProgressDialog show;
    /**
     * Number of the last requested story page. It is incremented before each further request and
     * decremented again in loadUserStory's onError, so a failed page is requested again next time.
     */
    int loadPage = 1;
    /**
     * Backing list shared with mYourStoryAdapter, and every change is followed by
     * notifyDataSetChanged. Indices here exclude the list header, so list positions must be
     * reduced by getHeaderViewsCount before use.
     */
    private List<MyStory.StoriesBean> mStories;
    private UserStory mStory;
    private TextView mName;
    private TextView mId;
    private YourStoryAdapter mYourStoryAdapter;
    private DisplayImageOptions mOptions;
    private MyStory mMyStory;
    /**
     * Running count of stories received across pages, taken before the type filter removes any. It
     * is compared with the server total to decide when everything has loaded.
     */
    int mSize = 0;
    private SharedPreferences mLogin;
    private TextView mFocus;
    private int mUserId;
    /**
     * Subscribe state from the server: 0 until the first loadUserStory reply arrives, then 1 when
     * subscribed or -1 when not. Subscribe clicks are ignored while it is 0, and the value is sent
     * as the mode parameter of subscribe_user.
     */
    private int mode = 0;
    private MyDialog mMyDialog;
    private EditText mInput;
    /**
     * Friend state taken from the profile reply or a follow reply. onClick treats 0 as "may send a
     * request", 1 and 2 as toast only, and -1 as "reply with the agree_you message".
     */
    private int mFriendStatus;
    private ImageView mBackground;
    private final String TAG = "otherPersonActivity";
    private TextView mIncome;
    /**
     * Starts true so scrolling cannot trigger a page load before the first loadUserStory reply;
     * every callback of that request sets it back to false.
     */
    private boolean isLoading = true;
    private TextView mbeiIncome;
    // 限制输入长度（中文等按2计），并解析表情
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher removes itself first because the setText calls below fire text listeners
            // again, and without this the change would re-enter the watcher. It is re-added at the
            // end whether or not the field had focus.
            mInput.removeTextChangedListener(mWatcher);
            if (mInput.hasFocus()) {
                int start = mInput.getSelectionStart();
                int end = mInput.getSelectionEnd();
                if (TextUtils.isEmpty(mInput.getText()))
                    ;
                else {
                    // Deletes characters just before the cursor until the weighted length is at
                    // most 40, moving the selection back one place per step. Example: 19 Chinese
                    // characters weigh 38, and typing one more gives 40, which stays; typing
                    // another gives 42, so that last one is removed.
                    while (calculateLength(editable.toString()) > 40) {
                        editable.delete(start - 1, end);
                        start--;
                        end--;
                        Log.e(TAG, start + "-->" + end + "-0->" + editable);
                    }
                }
                // The trimmed text is written back and the cursor restored. The text is then run
                // through EmojiManager.parse at the field's text size and set again as spannable
                // text, with the original selection range reapplied.
                mInput.setText(editable);
                mInput.setSelection(start);
                CharSequence charSequence=editable.toString();
                charSequence =  EmojiManager.parse(charSequence,
                        mInput.getTextSize());
                mInput.setText(charSequence, TextView.BufferType.SPANNABLE);
                mInput.setSelection(start, end);
            }
            mInput.addTextChangedListener(mWatcher);
        }
    };
    private TextView mAddress;
    /**
     * Income row. Its visibility also marks the user "10" case, and both loadUserStory and
     * yourInfo check it before touching income and avatar.
     */
    private ViewGroup mIncomeLinar;
    private ImageView mGenderImage;
    private TextView mLoveStatus;
    private ImageView mAvatar;
    private ImageView mAddressImg;
    private TextView mWords;
    private TextView mSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_person);
        Intent intent = getIntent();

        // EventBus rejects registering the same subscriber twice, hence the check; onDestroy
        // unregisters under the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The caller must supply this extra, because initView and intData read its user id and
        // name unconditionally.
        mStory = (UserStory) intent.getSerializableExtra("yourStories");
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        // The "login" preferences hold the viewer's own session: userId (read with -1 or 0 as the
        // logged-out default), state, token, username, icon, and the otherRefresh story id used in
        // onRestart.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        // Order matters here. initView needs mStory to decide whether to hide the income and
        // friend views, intData fills those views and creates the adapter, and setData attaches
        // that adapter, so it must run after intData.
        initView();
        intData();
        setData();
        setListener();
    }

    private void setData() {
        mStoryContent.setAdapter(mYourStoryAdapter);
    }

    private void setListener() {
        mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing userId (-1) means nobody is logged in, so only a hint is shown.
                if (mLogin.getInt("userId", -1) == -1) {
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.login_hint), Toast.LENGTH_SHORT).show();
                } else {
                    // mode 0 means the profile reply has not arrived yet, so the current subscribe
                    // state is unknown and the click does nothing.
                    if (mode == 0)
                        ;
                    else {
                        subscribe_user(mode);
                    }
                }
            }
        });
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = mFootView.getText().toString();
                // Only the loadmore text makes the footer react to taps; the loading, no_story and
                // show_all texts leave it inert.
                if (str.equals(getResources().getString(R.string.loadmore))) {
                    loadPage++;
                    loadUserStory(loadPage);
                }
            }
        });
        mStoryContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // count is the number of stories alone. With one header and one footer, the header
                // is position 0, the stories are 1..count and the footer is count+1, so equality
                // fires when the last story is the last visible row. Example: with 10 stories it
                // fires when the last visible position is 10.
                int count = mStoryContent.getCount() - mStoryContent.getHeaderViewsCount() - mStoryContent.getFooterViewsCount();
                if (count > 0) {
                    if (mStoryContent.getLastVisiblePosition() == count) {
                        // isLoading prevents duplicate requests while onScroll fires repeatedly,
                        // and a footer starting with show_all means every page has been received.
                        if (!isLoading) {
                            String footText = mFootView.getText().toString();
                            if (!footText.startsWith(getResources().getString(R.string.show_all))) {
                                loadPage++;
                                loadUserStory(loadPage);
                                mFootView.setText(getResources().getString(R.string.loading));
                            }
                        }
                    }
                }
            }
        });
        mStoryContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps on the header are ignored; every other position is shifted by the header
                // count to index mStories.
                if (position >= mStoryContent.getHeaderViewsCount()) {
                    MyStory.StoriesBean stories = mStories.get(position - mStoryContent.getHeaderViewsCount());
                    int type = Integer.parseInt(stories.getType());
                    switch (type) {
                        case NetData.TYPE_LIVE:
                            // Live stories need a logged-in viewer ("state" true); otherwise the
                            // personal screen opens. A free live (price null, empty or at most 0)
                            // goes through the RongIM connection check, and a priced live goes to
                            // enterDetails with false. Group chat stories do nothing, and every
                            // other type goes to enterDetails with true.
                            if (mLogin.getBoolean("state", false)) {
                                String price = stories.getCoveer().getPrice();
                                if (price == null || price.equals("") || Integer.parseInt(price) <= 0) {
                                    connectstatus(position - mStoryContent.getHeaderViewsCount());
                                } else enterDetails(stories, false);
                            } else {
                                Intent intent_personal = new Intent(otherPersonActivity.this, PersonalActivity.class);
                                startActivity(intent_personal);
                            }
                            break;
                        case NetData.TYPE_GROUPCHAT:
                            break;
                        default:
                            enterDetails(stories, true);
                            break;
                    }
                }
            }
        });
    }

    private void intData() {
        // Options for the background image loaded in yourInfo. The personal_cover drawable shows
        // while loading and on failure, the image is cached in memory only, and RGB_565 uses two
        // bytes per pixel instead of ARGB_8888's four.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.personal_cover)
                .showImageOnFail(R.mipmap.personal_cover)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        WindowManager wm = this.getWindowManager();

        // Screen width in pixels is handed to YourStoryAdapter together with the shared list and
        // this activity as click listener.
        int mWidth = wm.getDefaultDisplay().getWidth();
        mStories = new ArrayList<>();
        mYourStoryAdapter = new YourStoryAdapter(this, mStories, mWidth, this);
        // The avatar falls back to the redwhale drawable when the extra has no URL; yourInfo may
        // replace it later.
        if (!TextUtils.isEmpty(mStory.getAvatarUrl())) {
            Picasso.with(this).load(mStory.getAvatarUrl()).into(mAvatar);
        } else mAvatar.setImageResource(R.mipmap.redwhale);

        // The user id is parsed once into mUserId, which the story and subscribe requests use. The
        // displayed name falls back to this number when username is empty.
        mUserId = Integer.parseInt(mStory.getUserId());
        if (!TextUtils.isEmpty(mStory.getUsername())) {
            mName.setText(mStory.getUsername());
        } else mName.setText(mUserId + "");
        mId.setText(getResources().getString(R.string.zenvatec_id3) + mUserId);
        Log.d(TAG, mUserId + "");
        // Both requests run in parallel and set different header views, so either one may finish
        // first.
        yourInfo();
        loadUserStory(1);
    }

    public void loadUserStory(int page) {
        // Set before the request so onScroll cannot start another page in the meantime.
        isLoading = true;
        // The URL is formatted with the profile's user id, the viewer's id (0 when logged out) and
        // the page number.
        final String url = String.format(NetData.USER_STORY_URL, mUserId, mLogin.getInt("userId", 0), page);
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, url + s);
                // Every page reply also carries the full profile fields, so the header is
                // refreshed on each page, not only the first.
                mMyStory = MyStory.objectFromData(s);
                mFriendStatus = mMyStory.getFriendStatus();
                String mGender = mMyStory.getGender();
                String mAddres = mMyStory.getAddress();
                String mLoveStatu = mMyStory.getLoveStatus();
                String mIntroduce = mMyStory.getIntroduce();
                String mIncomeHigh = mMyStory.getTotalIncomeHigh();
                String mIncomeLow = mMyStory.getTotalIncomeLow();
                Log.e(TAG, mIncomeHigh + "---" + mIncomeLow);
                // Income is formatted only while the income row is visible, which is not the case
                // for user "10". A trailing ".00" or ".0" is cut, so "12.00" gives "12" while
                // "12.50" stays. Only the number is colored red, through a span from 0 to its
                // length, and a space and the unit string follow it.
                if (mIncomeLinar.getVisibility() == View.VISIBLE) {
                    if (mIncomeHigh != null) {
                        if (mIncomeHigh.endsWith(".00") || mIncomeHigh.endsWith(".0")) {
                            int i = mIncomeHigh.indexOf(".");
                            mIncomeHigh = mIncomeHigh.substring(0, i);
                        }
                        StringBuilder str = new StringBuilder();
                        str.append(mIncomeHigh).append(" ").append(getResources().getString(R.string.measurement_1));
                        SpannableStringBuilder spanString = new SpannableStringBuilder(str);

                        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                        spanString.setSpan(span, 0, mIncomeHigh.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mIncome.setText(spanString);
                    }
                    if (mIncomeLow != null) {
                        if (mIncomeLow.endsWith(".00") || mIncomeLow.endsWith(".0")) {
                            int i = mIncomeLow.indexOf(".");
                            mIncomeLow = mIncomeLow.substring(0, i);
                        }
                        StringBuilder str = new StringBuilder();
                        str.append(mIncomeLow).append(" ").append(getResources().getString(R.string.measurement_2));
                        SpannableStringBuilder spanString = new SpannableStringBuilder(str);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                        spanString.setSpan(span, 0, mIncomeLow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mbeiIncome.setText(spanString);
                    }
                }
                // Gender and love status arrive as code strings, and any unknown code hides the
                // view; status codes 2 and 3 show the same in_love text. The reply must contain
                // both fields, since equals is called on them directly.
                if (mGender.equals("1")) {
                    mGenderImage.setImageResource(R.mipmap.boy);
                    mGenderImage.setVisibility(View.VISIBLE);
                } else if (mGender.equals("2")) {
                    mGenderImage.setImageResource(R.mipmap.girl);
                    mGenderImage.setVisibility(View.VISIBLE);
                } else {
                    mGenderImage.setVisibility(View.GONE);
                }
                if (mLoveStatu.equals("1")) {
                    mLoveStatus.setText(getResources().getString(R.string.single_1));
                    mLoveStatus.setVisibility(View.VISIBLE);
                } else if (mLoveStatu.equals("2")) {
                    mLoveStatus.setText(getResources().getString(R.string.in_love));
                    mLoveStatus.setVisibility(View.VISIBLE);
                } else if (mLoveStatu.equals("3")) {
                    mLoveStatus.setText(getResources().getString(R.string.in_love));
                    mLoveStatus.setVisibility(View.VISIBLE);
                } else {
                    mLoveStatus.setVisibility(View.GONE);
                }
                // The address text and its icon are shown or hidden together, and an empty
                // introduction falls back to the tips string.
                if (mAddres == null || mAddres.equals("")) {
                    mAddress.setVisibility(View.GONE);
                    mAddressImg.setVisibility(View.GONE);
                } else {
                    mAddress.setText(mAddres);
                    mAddress.setVisibility(View.VISIBLE);
                    mAddressImg.setVisibility(View.VISIBLE);
                }
                if (mIntroduce == null || mIntroduce.equals("")) {
                    mWords.setText(getResources().getString(R.string.tips));

                } else {
                    mWords.setText(mIntroduce);
                }
                // isSubscribed "1" sets mode to 1 and any other value sets it to -1, which enables
                // the subscribe button from here on.
                String subscribed = mMyStory.getIsSubscribed();
                if (subscribed.equals("1")) {
                    mSubscribe.setText(getResources().getString(R.string.subscribed));
                    mSubscribe.setBackgroundResource(R.drawable.back_live);
                    mode = 1;
                } else {
                    mSubscribe.setText(getResources().getString(R.string.subscrib_add));
                    mSubscribe.setBackgroundResource(R.drawable.join);
                    mode = -1;
                }

                // Unknown friend status values, including -1, show the add label just like 0,
                // while mFriendStatus keeps the raw value for onClick.
                if (mFriendStatus == 0) {
                    mFocus.setText(getResources().getString(R.string.friend_add));
                } else if (mFriendStatus == 1) {
                    mFocus.setText(getResources().getString(R.string.friend_wait));
                } else if (mFriendStatus == 2) {
                    mFocus.setText(getResources().getString(R.string.friend_each_other));
                } else {
                    mFocus.setText(getResources().getString(R.string.friend_add));
                }
                // Paging example: with total 25 and pages of 10, mSize goes 10, 20, 25, so the
                // third page switches the footer to show_all. An empty page also ends paging even
                // while mSize is still below total.
                int total = Integer.parseInt(mMyStory.getTotal());
                if (total > 0) {
                    List<MyStory.StoriesBean> stories = mMyStory.getStories();
                    mSize = mSize + stories.size();
                    boolean allLoaded = mSize >= total || stories.isEmpty();
                    // When MyApplication.isHasReviewd() is false, stories of type "26" are dropped
                    // before being added. j is decremented after each removal so the element
                    // shifted into slot j is still checked. mSize was updated before this loop, so
                    // dropped stories still count toward total.
                    for (int j = 0; j < stories.size(); j++) {
                        if (MyApplication.isHasReviewd() == false) {
                            if (stories.get(j).getType().equals("26")) {
                                stories.remove(stories.get(j));
                                j--;
                            }
                        }
                    }
                    mStories.addAll(stories);
                    if (allLoaded) {
                        // The final footer reads show_all, then the total, then size_string2, in
                        // gray; onScroll recognizes it by the show_all prefix.
                        StringBuilder st = new StringBuilder();
                        st.append(getResources().getString(R.string.show_all)).append(total).append(getResources().getString(R.string.size_string2));
                        mFootView.setText(st);
                        mFootView.setTextColor(Color.GRAY);
                    } else {
                        mFootView.setText(getResources().getString(R.string.loadmore));
                        mFootView.setTextColor(Color.rgb(0, 154, 215));
                    }
                    Log.d(TAG, mStories.size() + "///");
                    mYourStoryAdapter.notifyDataSetChanged();
                } else {
                    // A total of 0 or less shows no_story and adds nothing to the list.
                    mFootView.setText(getResources().getString(R.string.no_story));
                }
                isLoading = false;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                isLoading = false;
                // Undoes the increment made before the call, so the next attempt asks for the same
                // page.
                loadPage--;
            }

            @Override
            public void onCancelled(CancelledException e) {
                isLoading = false;
            }

            @Override
            public void onFinished() {
                // onFinished runs after any outcome, so isLoading ends false even if the outcome
                // callback did not reach its own reset.
                isLoading = false;

            }
        });
    }

    /**
     * Runs on the main thread, so it may change the list and adapter directly. getTotalNum selects
     * the action: "newCreateEssay" removes the story whose id matches, and "likeRefresh" adjusts
     * that story's like count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent messageEvent) {
        if (messageEvent.getTotalNum() != null && messageEvent.getTotalNum().equals("newCreateEssay")) {
            if (messageEvent.getId() != null) {
                String id = messageEvent.getId();
                // The loop stops at the first matching story id, so at most one entry is removed;
                // if no id matches, the list stays as it was and is only redrawn.
                for (int i = 0; i < mStories.size(); i++) {
                    Log.e("other", id + "   ----");
                    if (mStories.get(i).getStoryId().equals(id)) {
                        mStories.remove(i);
                        i--;
                        break;
                    }
                }
                mYourStoryAdapter.notifyDataSetChanged();
            }
        } else if (messageEvent.getTotalNum() != null && messageEvent.getTotalNum().equals("likeRefresh")) {
            String id = messageEvent.getId();
            boolean state = messageEvent.isState();

            for (int i = 0; i < mStories.size(); i++) {
                MyStory.StoriesBean stories = mStories.get(i);
                String storyId = stories.getStoryId();
                if (storyId.equals(id)) {
                    String likeCount = stories.getLikeCount();
                    // The like count is stored as a string: "5" becomes "6" with isLiked "1" when
                    // liked, or "4" with isLiked "0" when unliked. A non-numeric count makes
                    // parseInt throw.
                    if (state) {
                        stories.setLikeCount(String.valueOf((Integer.parseInt(likeCount) + 1)));
                        stories.setIsLiked("1");
                    } else {
                        stories.setLikeCount(String.valueOf((Integer.parseInt(likeCount) - 1)));
                        stories.setIsLiked("0");
                    }
                    mYourStoryAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void initView() {
        mStoryContent = findViewById(R.id.lv_yourstory_list);
        // The footer is built in code rather than inflated, and its text stays empty until the
        // first reply.
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);


        // The header is inflated without a parent and added as a list header, so it scrolls
        // together with the stories.
        View view = LayoutInflater.from(this).inflate(R.layout.other_head, null);
        mBackground = view.findViewById(R.id.other_back_default);

        mAvatar = view.findViewById(R.id.iv_other_icon);
        mName = view.findViewById(R.id.tv_other_name);
        mId = view.findViewById(R.id.tv_other_id);
        mFocus = view.findViewById(R.id.other_focus);
        mIncome = view.findViewById(R.id.other_income);
        mbeiIncome = view.findViewById(R.id.bei_income);
        mSubscribe = view.findViewById(R.id.subscriber_story);
        mWords = view.findViewById(R.id.other_description);
        mAddress = view.findViewById(R.id.other_address);
        mAddressImg = view.findViewById(R.id.other_img_address);
        mLoveStatus = view.findViewById(R.id.other_loveStatus);
        mGenderImage = view.findViewById(R.id.other_gender);
        mIncomeLinar = view.findViewById(R.id.ll_income);

        mFocus.setOnClickListener(this);

        // Android's setOnClickListener makes a view clickable even when the listener is null, so
        // taps on empty header space are consumed by the header itself.
        view.setOnClickListener(null);
        if (mStory.getUserId().equals("10")) {//用户10不显示收入和好友按钮
            mIncomeLinar.setVisibility(View.GONE);
            mFocus.setVisibility(View.GONE);
        }

        mStoryContent.addHeaderView(view);
        mStoryContent.addFooterView(mFootView);

        // Progress dialog reused by connectstatus for the connecting and slow-network prompts.
        // mHandler dismisses it on success, network failure or kick-off, and the user can also
        // cancel it with back or an outside touch.
        show = new ProgressDialog(this);
        show.setCancelable(true);
        show.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // otherRefresh holds a story id written into the shared "login" preferences elsewhere.
        // When it matches a loaded story, that story is marked bought "1" and the key is cleared;
        // a non-matching id stays stored for a later restart.
        String otherRefresh = mLogin.getString("otherRefresh", "");
        if (!otherRefresh.equals("")) {
            if (mStories.size() > 0) {
                for (int i = 0; i < mStories.size(); i++) {
                    MyStory.StoriesBean stories = mStories.get(i);
                    if (stories.getStoryId().equals(otherRefresh)) {
                        stories.setBought("1");
                        mLogin.edit().putString("otherRefresh", "").apply();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_otherperson_back:
                finish();
                break;
            case R.id.ll_text:
                // The tag is read as an int index straight into mStories, without the header
                // offset used in onItemClick, so whoever sets it must store the story index.
                int position = (int) view.getTag();
                MyStory.StoriesBean stories = mStories.get(position);
                enterDetails(stories, true);
                break;
            case R.id.other_focus:
                // Logged-out viewers go to the personal screen. With status 0, a dialog collects a
                // message whose length mWatcher limits; blank input only shows a toast, and
                // otherwise check_message plus the text is sent through follow and the dialog
                // closes.
                if (mLogin.getBoolean("state", false)) {
                    if (mFriendStatus == 0) {
                        Log.e(TAG, "加为好友");
                        View inflate = View.inflate(this, R.layout.introduce_edit, null);
                        // mInput is replaced each time the dialog opens, and mWatcher acts on
                        // whatever field mInput points to at that moment.
                        mInput = inflate.findViewById(R.id.et_introduce_input);
                        mInput.setHint(R.string.edit_addfriend);
                        mInput.addTextChangedListener(mWatcher);
                        mInput.setMinHeight(120);
                        MyDialog.Builder builder = new MyDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.add_message));
                        builder.setView(inflate);
                        builder.setPositiveButton(getResources().getString(R.string.friend_add), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String str = mInput.getText().toString();
                                if (str.trim().equals("")) {
                                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.input_message), Toast.LENGTH_SHORT).show();
                                } else {
                                    StringBuilder message = new StringBuilder();
                                    message.append(getResources().getString(R.string.check_message)).append(str);
                                    follow(mLogin.getInt("userId", -1), message.toString());
                                    mMyDialog.dismiss();
                                }
                            }
                        });
                        mMyDialog = builder.create();
                        mMyDialog.show();
                    } else if (mFriendStatus == 1) {
                        Toast.makeText(this, getResources().getString(R.string.waiting_message), Toast.LENGTH_SHORT).show();
                    } else if (mFriendStatus == 2) {
                        Toast.makeText(this, getResources().getString(R.string.friend_already), Toast.LENGTH_SHORT).show();
                    } else if (mFriendStatus == -1) {
                        // Status -1 calls follow at once, with the agree_you string as the message
                        // and no dialog.
                        follow(mLogin.getInt("userId", -1), getResources().getString(R.string.agree_you));

                    }
                } else {
                    Intent intent_personal = new Intent(this, PersonalActivity.class);
                    startActivity(intent_personal);
                }
        }
    }

    // 计算输入长度：中日韩等非ASCII字符按2计
    private int calculateLength(String etstring) {
        // The last test accepts any char at or above 0x80, so every non-ASCII char counts 2 and
        // ASCII counts 1. Example: "ab中" gives 1 + 1 + 2 = 4. Counting is per UTF-16 char, so a
        // character outside the Basic Multilingual Plane, stored as two surrogates, counts 4.
        char[] ch = etstring.toCharArray();
        int varlength = 0;
        for (int i = 0; i < ch.length; i++) {
            if (((ch[i] >= 0x2e80 && ch[i] <= 0xfe4f) ||
                    (ch[i] >= 0xa13f && ch[i] <= 0xaa40)) || (ch[i] >= 0x80))
                varlength = varlength + 2;
            else varlength++;
        }
        return varlength;
    }

    public void follow(final int user, final String message) {
        // A new RequestQueue is created per call and stopped in both the success and the error
        // listener, so each queue serves only this one request.
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // The URL carries the viewer's id (user), while the profile's id goes in the ReceiverId
        // form field.
        final String url = String.format(NetData.API_USERS_FOLLOW, user);
        Log.e(TAG, url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                queue.stop();
                Log.e(TAG, "关注：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a reply with success "true" changes the button. Status values other
                    // than 0, 1 and 2 leave both the label and mFriendStatus unchanged, and a JSON
                    // parse error is only printed.
                    if (jsonObject.optString("success").equals("true")) {
                        String status = jsonObject.optString("friendStatus");
                        if (status.equals("0")) {
                            mFocus.setText(getResources().getString(R.string.friend_add));
                            mFriendStatus = 0;
                        } else if (status.equals("1")) {
                            mFocus.setText(getResources().getString(R.string.friend_wait));
                            mFriendStatus = 1;
                        } else if (status.equals("2")) {
                            mFocus.setText(getResources().getString(R.string.friend_each_other));
                            mFriendStatus = 2;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                Log.d(TAG, mStory.getUserId() + "--->" + user);
                params.put("ReceiverId", mStory.getUserId());
                // The Message field is left out when the message is empty; otherwise it is sent as
                // given.
                if (!message.equals("")) {
                    params.put("Message", message);
                }

                return params;
            }
        };
        queue.add(request);
    }

    public void yourInfo() {
        // Fetches the profile's avatar and background URLs; it does not touch the story list.
        final String url = String.format(NetData.USER_INFO_URL, Integer.parseInt(mStory.getUserId()));
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, url + s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    String path = jsonObject.optString("ProfileBackgroundUrl");
                    // The avatar is reloaded from AvatarUrl only while the income row is visible,
                    // so user "10" keeps the avatar taken from the intent extra.
                    if (mIncomeLinar.getVisibility() == View.VISIBLE) {
                        String avatarUrl = jsonObject.optString("AvatarUrl");
                        Picasso.with(otherPersonActivity.this).load(avatarUrl).into(mAvatar);
                    }
                    // An empty or non-http background path uses the default cover. Otherwise
                    // ImageLoader loads it, and once loading completes Blurry captures mBackground
                    // and asynchronously draws a blurred copy, with radius 2 and sampling 2, back
                    // into the same view.
                    if (path.equals("") || !path.startsWith("http"))
                        Picasso.with(otherPersonActivity.this).load(R.mipmap.personal_cover).into(mBackground);
                    else {
                        ImageLoader.getInstance().displayImage(path, mBackground, mOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // An OutOfMemoryError during the blur is only logged, leaving the
                                // unblurred image in place.
                                try {
                                    Blurry.with(otherPersonActivity.this)
                                            .radius(2)
                                            .sampling(2)
                                            .async()
                                            .capture(mBackground)
                                            .into(mBackground);
                                } catch (OutOfMemoryError error) {
                                    Log.e("tagOomOther", "error");
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Error e) {
                    // Any other Error thrown in this callback leads to a System.gc() request and
                    // is otherwise swallowed.
                    System.gc();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void subscribe_user(final int submode) {
        // Uses the same one-queue-per-request pattern as follow. The form sends the viewer's id,
        // the profile's mUserId and submode.
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_User_subscribe, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                queue.stop();
                Log.e(TAG, s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String success = jsonObject.optString("success");
                    Log.e(TAG, submode + "-->" + mode);
                    if (success.equals("true")) {
                        // submode is the state before the click: 1 (subscribed) flips to -1 with
                        // the subscrib_add label, and -1 flips to 1 with the subscribed label. A
                        // reply without success "true" leaves mode and the button untouched, so
                        // the next click repeats the same request.
                        if (submode == 1) {
                            mode = -1;
                            mSubscribe.setText(getResources().getString(R.string.subscrib_add));
                            mSubscribe.setTextColor(ContextCompat.getColor(otherPersonActivity.this, R.color.main_color));
                            mSubscribe.setBackgroundResource(R.drawable.join);
                        } else {
                            mode = 1;
                            mSubscribe.setText(getResources().getString(R.string.subscribed));
                            mSubscribe.setTextColor(ContextCompat.getColor(otherPersonActivity.this, R.color.comment_color));
                            mSubscribe.setBackgroundResource(R.drawable.back_subscribe);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", mLogin.getInt("userId", 0) + "");
                map.put("receiverId", mUserId + "");
                map.put("mode", submode + "");
                return map;
            }
        };
        queue.add(request);
    }

    private void connectstatus(final int position) {
        // Without RongIM instances the tap does nothing.
        if (RongIM.getInstance() == null || RongIMClient.getInstance() == null)
            return;

        // Installs a fresh status listener on every call, which forwards status changes to
        // mHandler.
        RongIMClient.setConnectionStatusListener(new MyConnectionStatusListener());
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();

        // Status 1 and the codes 4, 5, 2 and -1 show the progress dialog with different titles,
        // and only 0 continues straight to choice; any value not listed does nothing. position is
        // already an index into mStories here.
        switch (status.getValue()) {
            case 1:
                //连接中
                show.setTitle(getResources().getString(R.string.connect_ing));
                show.setMessage(getResources().getString(R.string.wait_second));
                show.show();
                break;
            case 0:
                //连接成功
                Log.e(TAG, "currentStatus" + status.getValue() + status.getMessage());
                choice(position);
                break;
            case 4:
            case 5:
            case 2:
            case -1:
                show.setTitle(getResources().getString(R.string.net_slowly));
                show.setMessage(getResources().getString(R.string.wait_second));
                show.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the handler's pending messages and nulls the field, which
        // MyConnectionStatusListener checks before posting.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void choice(int position) {
        // position indexes mStories directly. Before any live screen opens, the viewer is
        // registered with LiveKit from the stored username, icon and userId.
        MyStory.StoriesBean stories = mStories.get(position);
        int storyId = Integer.parseInt(stories.getStoryId());
        Log.d(TAG, position + "--=" + storyId);
        int type = Integer.parseInt(stories.getType());
        Log.d(TAG, "点击的是" + type);
        String username = mLogin.getString("username", "");
        String icon = mLogin.getString("icon", "");
        int currentUserId = mLogin.getInt("userId", 0);
        LiveKit.setCurrentUser(new UserInfo(currentUserId + "", username, Uri.parse(icon)));
        final String liveStatus = stories.getLiveStatus();
        DataAnalysis.UserBean user = stories.getUser();
        String nickname = user.getNickname();
        String userId = user.getUserId();
        String avatarUrl = user.getAvatarUrl();
        String title = stories.getTitle();
        String description = stories.getDescription();
        String coverUrl = stories.getCoverMidThumbUrl();
        // A null or empty nickname falls back to the user id before being passed on.
        if (nickname == null || nickname.equals("")) {
            nickname = userId;
        }
        final String finalNickname = nickname;
        final String finalUserId = userId;
        final String finalAvatarUrl = avatarUrl;
        final String finalCoverUrl = coverUrl;

        // Live status "-1" opens LiveShowActivity at once with the story's stored playback URL,
        // without any request.
        if (liveStatus.equals("-1")) {
            String streamLiveUrl = stories.getStreamPlaybackUrl();
            Log.e(TAG, "streamLiveUrl" + streamLiveUrl);
            Intent intent = new Intent(otherPersonActivity.this, LiveShowActivity.class);
            intent.putExtra("id", storyId + "");
            intent.putExtra("liveUrl", streamLiveUrl);
            intent.putExtra("nickname", finalNickname);
            intent.putExtra("path", finalAvatarUrl);
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            intent.putExtra("uid", finalUserId);
            intent.putExtra("userCover", finalCoverUrl);
            intent.putExtra("liveStatus", liveStatus);
            startActivity(intent);
        } else {
            // If the viewer owns the live story, the push-stream info is fetched and the raw
            // response body is passed as pub_url to SWCameraStreamingActivity; a failure shows
            // tip_noNet.
            if (Integer.parseInt(stories.getUser().getUserId()) == currentUserId) {
                //自己的直播：获取推流地址
                final String path = String.format(NetData.API_LIVE_GET_StreamInfo, storyId);
                RequestParams params = new RequestParams(path);
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Intent intent1 = new Intent(otherPersonActivity.this, SWCameraStreamingActivity.class);
                        intent1.putExtra("pub_url", s);
                        intent1.putExtra("id", storyId + "");
                        intent1.putExtra("cover", stories.getCoverMidThumbUrl());
                        intent1.putExtra("title", stories.getTitle());
                        intent1.putExtra("description", stories.getDescription());
                        startActivity(intent1);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Log.e(TAG, "error" + throwable.toString() + b);
                        Toast.makeText(otherPersonActivity.this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            } else {
                // For someone else's live, the play URL is fetched, and only a reply with success
                // "true" opens LiveShowActivity with its streamLiveUrl. The user fields are read
                // again from the story, and an empty nickname falls back to the user id.
                final String playPath = String.format(NetData.API_LIVE_GET_StreamPlayUrl, storyId);
                RequestParams playparams = new RequestParams(playPath);
                x.http().get(playparams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            Log.e(TAG, s);
                            JSONObject jsonObject = new JSONObject(s);
                            String success = jsonObject.optString("success");
                            if (success.equals("true")) {
                                DataAnalysis.UserBean user = stories.getUser();
                                String userId = user.getUserId();
                                String avatarUrl = user.getAvatarUrl();
                                String nickname = user.getNickname();
                                String coverUrl = stories.getCoverMidThumbUrl();
                                String title = stories.getTitle();
                                String description = stories.getDescription();
                                if (nickname.equals("")) {
                                    nickname = userId;
                                }
                                String streamLiveUrl = jsonObject.optString("streamLiveUrl");
                                Intent intent2 = new Intent(otherPersonActivity.this, LiveShowActivity.class);
                                intent2.putExtra("id", storyId + "");
                                intent2.putExtra("liveUrl", streamLiveUrl);
                                intent2.putExtra("nickname", nickname);
                                intent2.putExtra("path", avatarUrl);
                                intent2.putExtra("title", title);
                                intent2.putExtra("description", description);
                                intent2.putExtra("uid", userId);
                                intent2.putExtra("userCover", coverUrl);
                                intent2.putExtra("liveStatus", liveStatus);
                                startActivity(intent2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Receives the codes posted by MyConnectionStatusListener on the thread that created the
     * activity. 222 reconnects with the stored token, 444 and 555 show failure toasts, and 111
     * shows a success toast; the three toast cases also dismiss the progress dialog. Returning
     * false lets the Handler's own handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 222:
                    connect(mLogin.getString("token", ""));
                    break;
                case 444:
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
                case 555:
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.connect_userfail), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
                case 111:
                    show.dismiss();
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_LONG).show();
                    break;
            }
            return false;
        }
    });

    private void connect(String token) {
        // The result callbacks only log, and any visible change comes from the status messages
        // that MyConnectionStatusListener posts.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d(TAG, "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "--onSuccess" + s);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "--onError" + errorCode);
            }
        });
    }

    /**
     * Turns connection status changes into message codes for mHandler instead of touching views:
     * CONNECTED posts 111, DISCONNECTED 222, CONNECTING 333, NETWORK_UNAVAILABLE 444, and
     * KICKED_OFFLINE_BY_OTHER_CLIENT 555. Any other status posts nothing.
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            // 页面销毁后mHandler为null
            Handler handler = mHandler;
            if (handler == null) {
                return;
            }

            switch (connectionStatus) {

                case CONNECTED://连接成功。

                    Log.e(TAG, getResources().getString(R.string.connect_success));
                    handler.sendEmptyMessage(111);
                    break;
                case DISCONNECTED://断开连接。
                    Log.e(TAG, getResources().getString(R.string.connect_diaconnect));
                    handler.sendEmptyMessage(222);
                    break;
                case CONNECTING://连接中。
                    Log.e(TAG, getResources().getString(R.string.connect_ing));
                    handler.sendEmptyMessage(333);
                    break;

                case NETWORK_UNAVAILABLE://网络不可用。
                    handler.sendEmptyMessage(444);
                    Log.e(TAG, getResources().getString(R.string.connect_nonet));

                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    handler.sendEmptyMessage(555);
                    Log.e(TAG, getResources().getString(R.string.connect_userfail));
                    break;
            }
        }
    }
}
