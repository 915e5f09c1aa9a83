/*
 * Base activity that other screens extend for shared actions: it posts share records and tips with
 * Volley, loads a paged album list with Retrofit into a picker dialog and links a story into the
 * album the user picks, checks runtime permissions and handles their results, and turns several
 * kinds of parsed story beans into a UserStory sent by Intent to a web screen or a detail screen.
 * The "login" SharedPreferences opened in onCreate supplies userId and Balance to the requests and
 * receives the new Balance after a tip, so onCreate must run before any of these methods. The tip
 * dialog and the album picker keep their state in fields that their click listeners and network
 * callbacks read and change later.
 */
package com.zenvatec.talent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.zenvatec.talent.adapters.VideoAdapter;
import com.zenvatec.talent.analysis.AlbumListAnalysis;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.MyStory;
import com.zenvatec.talent.analysis.NoticeAnalysis;
import com.zenvatec.talent.analysis.SearchAnalysis;
import com.zenvatec.talent.dslv.DragSortController;
import com.zenvatec.talent.dslv.DragSortListView;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.personal.MoneyActivity;
import com.zenvatec.talent.personal.ProtocolActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseActivity extends AppCompatActivity {
    /**
     * Preferences named "login", opened in onCreate and null before it; the requests read userId
     * from it (0 when absent) and the tip flow reads and writes Balance as a string.
     */
    private SharedPreferences mLogin;
    /**
     * Share callback built in onCreate; each outcome shows a short toast made of the platform
     * constant followed by a localized success, failure or cancel text.
     */
    private UMShareListener mUmShareListener;
    /**
     * Tip amount currently chosen in the reward dialog: 8, 18, 38, 66 and 88 stand for the preset
     * boxes and 0 for the free-entry box before its text is read. The listeners find the box to
     * un-highlight by exact equality with these literals, so any other value highlights no preset.
     */
    private Double mRewardmoney=8.00;
    /**
     * Album picker from getMySetList; while it is showing, a later page is appended to its list
     * instead of a new dialog being opened.
     */
    private MyDialog mDialog;
    /**
     * Rows behind mAdapter, created with the first page and grown by each later page; item clicks
     * index straight into it.
     */
    private List<DataAnalysis> mList;
    private ListView mListView;
    private VideoAdapter mAdapter;
    /**
     * Set once a typed amount has been confirmed, so the next confirm reads the box again and the
     * next preset tap clears the box even though mRewardmoney is no longer 0.
     */
    private boolean mIsInput;
    /**
     * Reward dialog that is open now; it is dismissed when the confirm passes the balance check
     * and again in shang's success callback if it is still showing.
     */
    private MyDialog mMyDialog;
    /**
     * Load-more footer of the album list; it is visible only while the last page returned came
     * back full.
     */
    private TextView mLoadMoreFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before anything else so that every later method, including callbacks, can read
        // userId and Balance from it.
        mLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        // The listener only builds toasts and holds no state, so one instance can be reused by
        // every share started from this activity.
        mUmShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                StringBuilder sb = new StringBuilder();
                // share_media is appended through its toString, so the toast starts with the enum
                // constant name and ends with the localized text.
                sb.append(share_media).append(getResources().getString(R.string.share_success));
                Toast.makeText(BaseActivity.this, sb, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                StringBuilder sb = new StringBuilder();
                sb.append(share_media).append(getResources().getString(R.string.share_fail));
                Toast.makeText(BaseActivity.this, sb, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                StringBuilder sb = new StringBuilder();
                sb.append(share_media).append(getResources().getString(R.string.share_cancel));
                Toast.makeText(BaseActivity.this, sb, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 获取版本名
     */
    public String getVersion() {
        // Starts empty and is only replaced on a successful lookup, so any exception from the
        // package manager yields "" rather than a crash.
        String version="";
        try {
            PackageManager packageManager = getPackageManager();
            // Flag 0 asks for no optional package details; only versionName is read from the
            // result.
            PackageInfo packageinfo = packageManager.getPackageInfo(getPackageName(), 0);
            version=packageinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    public void saveshare(final String StoryId, final String commentId, final String userId, final int type){
        // Logs all four arguments before the request is queued, which makes the sent values
        // visible even though the server reply is only logged.
        Log.e("base",StoryId+"   "+commentId+"   "+userId+"'''"+type);
        // The application-wide Volley queue runs the request off the main thread and delivers the
        // listener calls on the main thread.
        RequestQueue queue = MyApplication.getQueue();
        // POST to saveShareInfo.php under API_EXT_PATH; the reply is only logged and the error
        // listener is empty, so callers get no result either way.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_EXT_PATH + "/article/saveShareInfo.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("base", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, sending the four values as form
                // fields; type goes as its decimal text, so 7 from StoryToSetList becomes "7".
                Map<String, String> map = new HashMap<>();
                map.put("storyId", StoryId);
                map.put("commentId", commentId);
                map.put("userId", userId);
                map.put("type", String.valueOf(type));
                return map;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * 打赏弹出框
     *
     */
    public void showRewardDialog(final int commentId,final int storyId,String acName){
        // The layout is inflated with no parent because the dialog builder, not this activity,
        // decides where it is placed.
        final View view = View.inflate(this, R.layout.edit_shang, null);
        final TextView mTextBalance = view.findViewById(R.id.text_balance);
        final TextView firstReward = view.findViewById(R.id.first_reward);
        final TextView secondReward = view.findViewById(R.id.second_reward);
        final TextView thirdReward = view.findViewById(R.id.third_reward);
        final TextView fourReward = view.findViewById(R.id.four_reward);
        final TextView fiveReward = view.findViewById(R.id.five_reward);
        final EditText moreReward = view.findViewById(R.id.more_reward);
        // The cursor stays hidden until the free-entry box itself is tapped; every preset tap
        // hides it again.
        moreReward.setCursorVisible(false);
        // Read once for display only; the confirm handler reads Balance again at click time for
        // the comparison but still shows this captured text in its warning.
        final String  balance = mLogin.getString("Balance", "0");
        StringBuilder stringBuilderBalance=new StringBuilder();
        // Builds the line as the "now" label, the balance and the unit, e.g. label, "120", unit.
        stringBuilderBalance.append(getResources().getString(R.string.diamond_now)).append(balance)
                .append(getResources().getString(R.string.diamond));
        mTextBalance.setText(stringBuilderBalance);
        //弹出框
        MyDialog.Builder rewardDialog = new MyDialog.Builder(this);
        // Title, content view and header image go into the builder before create(), which builds
        // the dialog from them.
        rewardDialog.setTitle(getResources().getString(R.string.award));
        rewardDialog.setView(view);
        rewardDialog.setImage(R.mipmap.shang_hint);
        // Confirm first settles the amount (reading the box when it is the active choice), then
        // only for an amount above 0 compares it with the current Balance; an affordable amount is
        // sent by shang, otherwise the balance line turns into a recharge prompt and the dialog
        // stays open.
        rewardDialog.setPositiveButton(getResources().getString(R.string.confirm_give),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //如果有0，表示手动输入
                if (mRewardmoney==0||mIsInput){
                    // A value of 0 means the free-entry box is the active choice. If the box is
                    // empty, a toast is shown and mRewardmoney is set to 0, so the check below skips
                    // the tip. A typed value replaces 0, and mIsInput records that the box is
                    // still the active choice, so its text is read again on the next confirm.
                    String numMoney = moreReward.getText().toString();
                    // TextUtils.isEmpty is true for both null and "", so a blank box goes to the
                    // toast branch.
                    if (!TextUtils.isEmpty(numMoney)){
                        // Double.parseDouble turns e.g. "12.5" into 12.5; text it cannot read
                        // throws NumberFormatException out of this click handler.
                        mRewardmoney=Double.parseDouble(numMoney);
                        mIsInput=true;
                    }else{
                        mRewardmoney=0.00;
                        Toast.makeText(BaseActivity.this,getResources().getString(R.string.input_diamond), Toast.LENGTH_SHORT).show();
                    }
                }

                // An amount of 0 or less skips both the request and the warning, so a blank box
                // only produces the earlier toast.
                if (mRewardmoney>0){
                    moreReward.clearFocus();
                    // Balance is kept as text and parsed on each click; with "20" stored, 18
                    // passes (18 <= 20) while 38 fails and shows the warning. With no stored
                    // balance the default "0" makes every positive amount fail.
                    if (mRewardmoney<=Double.parseDouble(mLogin.getString("Balance","0"))){
                        // shang sends the request asynchronously; the dialog is closed here right
                        // away, without waiting for the server reply.
                        shang(commentId,mRewardmoney,storyId,acName);
                        if (mMyDialog!=null && mMyDialog.isShowing()){
                            mMyDialog.dismiss();
                        }
                    }else{
                        // The balance line is recolored and given a recharge hint; tapping it
                        // opens the recharge screen through the listener set below.
                        mTextBalance.setTextColor(Color.rgb(255,127,80));
                        StringBuilder stringBuilder=new StringBuilder();
                        stringBuilder.append(getResources().getString(R.string.diamond_now))
                                .append(balance).append(getResources().getString(R.string.diamond)).append("\n")
                                .append(getResources().getString(R.string.click_recharge));
                        mTextBalance.setText(stringBuilder);
                    }
                }
            }
        });
        // 显示界面
         mMyDialog = rewardDialog.create();
        // Shown before the listeners are attached; they still run only on later taps, so the order
        // has no visible effect.
        mMyDialog.show();
        // Reset on every opening so a value or input flag left by an earlier dialog does not carry
        // over; the listeners then treat the 8 box as the current choice when they clear
        // highlights.
        mRewardmoney=8.00;
        mIsInput=false;
        //弹出框设置监听
        final int grayColor = ContextCompat.getColor(this, R.color.comment_color);
        // grayColor marks an unchosen box and mainColor the chosen one; both are resolved once and
        // captured by every listener below.
        final int mainColor = ContextCompat.getColor(this, R.color.main_color);
        // Each preset listener follows one pattern: un-highlight the box matching the old
        // mRewardmoney, then store its own amount and highlight itself. Example: with 38 chosen,
        // tapping this box grays the third box and sets 8.
        firstReward.setOnClickListener(new View.OnClickListener() {
            //金额为8.00
            @Override
            public void onClick(View v) {
                moreReward.setCursorVisible(false);
                // There is no branch for 8 here, since tapping the box that is already chosen just
                // applies the same highlight again.
                if (mRewardmoney==18.00){
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==38.00)){
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==66.00)){
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==88.00)){
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==0)||mIsInput){
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                // Stored only after the clearing chain, because that chain is keyed on the old
                // value.
                mRewardmoney= 8.00;
                mIsInput=false;
                firstReward.setTextColor(mainColor);
                firstReward.setBackgroundResource(R.drawable.line_square_red);


            }
        });
        // Same pattern for 18: clear whichever other box the old amount points to, then take 18
        // and highlight this box.
        secondReward.setOnClickListener(new View.OnClickListener() {
            //金额为18.00
            @Override
            public void onClick(View v) {
                moreReward.setCursorVisible(false);
                if (mRewardmoney==8.00){
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==38.00)){
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==66.00)){
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==88.00)){
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==0)||mIsInput){
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                // mIsInput is cleared so the confirm handler does not read the now empty
                // free-entry box.
                mRewardmoney=18.00;
                mIsInput=false;
                secondReward.setTextColor(mainColor);
                secondReward.setBackgroundResource(R.drawable.line_square_red);

            }
        });
        // Same pattern for 38; after it, only the third box carries the selected background.
        thirdReward.setOnClickListener(new View.OnClickListener() {
            //金额为38.00
            @Override
            public void onClick(View v) {
                moreReward.setCursorVisible(false);
                if (mRewardmoney==8.00){
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==18.00)){
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==66.00)){
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==88.00)){
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==0||mIsInput)){
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                // Assigning a new literal here keeps the equality chains in the other listeners
                // able to find this box later.
                mRewardmoney= 38.00;
                mIsInput=false;
                thirdReward.setTextColor(mainColor);
                thirdReward.setBackgroundResource(R.drawable.line_square_red);

            }
        });
        // Same pattern for 66; a previously typed amount is wiped from the free-entry box by its
        // branch.
        fourReward.setOnClickListener(new View.OnClickListener() {
            //金额为66.00
            @Override
            public void onClick(View v) {
                moreReward.setCursorVisible(false);
                if (mRewardmoney==8.00){
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==18.00)){
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==38.00)){
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                }else if((mRewardmoney==88.00)){
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==0)||mIsInput){
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                mRewardmoney= 66.00;
                mIsInput=false;
                fourReward.setTextColor(mainColor);
                fourReward.setBackgroundResource(R.drawable.line_square_red);

            }
        });
        // Same pattern for 88, the last preset box.
        fiveReward.setOnClickListener(new View.OnClickListener() {
            //金额为88.00
            @Override
            public void onClick(View v) {
                moreReward.setCursorVisible(false);
                if (mRewardmoney==8.00){
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==18.00)){
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==38.00)){
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==66.00)){
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==0)||mIsInput){
                    moreReward.setTextColor(grayColor);
                    moreReward.setBackgroundResource(R.drawable.line_square);
                    moreReward.setText("");
                }
                mRewardmoney= 88.00;
                mIsInput=false;
                fiveReward.setTextColor(mainColor);
                fiveReward.setBackgroundResource(R.drawable.line_square_red);

            }
        });
        // Making the free-entry box the choice: show its cursor, gray the preset box that the old
        // amount points to, highlight the box and set the amount to 0.
        moreReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreReward.setCursorVisible(true);
                //判断其他的金额是否曾经被选中
                if (mRewardmoney==8.00){
                    firstReward.setTextColor(grayColor);
                    firstReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==18.00)){
                    secondReward.setTextColor(grayColor);
                    secondReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==38.00)){
                    thirdReward.setTextColor(grayColor);
                    thirdReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==66.00)){
                    fourReward.setTextColor(grayColor);
                    fourReward.setBackgroundResource(R.drawable.line_square);
                }else if ((mRewardmoney==88.00)){
                    fiveReward.setTextColor(grayColor);
                    fiveReward.setBackgroundResource(R.drawable.line_square);
                }
                moreReward.setTextColor(mainColor);
                moreReward.setBackgroundResource(R.drawable.line_square_red);
                // 0 tells the confirm handler to read the typed text instead of a preset.
                mRewardmoney=0.00;

            }
        });
        // Tapping the balance line opens the recharge screen; the reward dialog is not dismissed.
        mTextBalance.setOnClickListener(new View.OnClickListener() {
            //去充值
            @Override
            public void onClick(View v) {
                // Started from this activity's context; the dialog remains open, so coming back
                // shows the same reward dialog.
                Intent intent = new Intent(BaseActivity.this, MoneyActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Loads one page of the user's albums and shows them in a picker; tapping a row links
     * chooseStoryId into that album. The first call, or any call with the picker not showing,
     * builds the list, footer, adapter and dialog; later calls while it shows append to mList. The
     * footer calls this method again with the next page, so paging advances through these
     * callbacks.
     */
    public void getMySetList(final int chooseStoryId,final int page,final int pageSize,final int childType,final int mode) {
        // A new Retrofit instance and service are built on each call; File.separator, which is "/"
        // on Android, keeps the base URL ending in the slash that Retrofit requires.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests requests = retrofit.create(RetrofitRequests.class);
        Map<String, RequestBody> options = new HashMap<>();
        // Each value is wrapped as a RequestBody with no media type; userId falls back to 0 when
        // none is stored.
        options.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        options.put("page", RequestBody.create(null, String.valueOf(page)));
        options.put("pagesize", RequestBody.create(null, String.valueOf(pageSize)));
        Call<ResponseBody> call = requests.getMySet(options);
        // enqueue runs the call in the background, and on Android Retrofit calls back on the main
        // thread, which allows the view changes below.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body once; a read failure throws IOException,
                        // caught at the end.
                        String json = response.body().string();

                        Log.e("tag1", json);
                        AlbumListAnalysis albumListAnalysis = AlbumListAnalysis.objectFromData(json);
                        final List<DataAnalysis> dataAnalysises = albumListAnalysis.getAlbums();
                        // Only for the album type, rows whose privacy is not "3" are removed; i--
                        // keeps the index on the row that shifted into the gap. Trace [3,1,1,3]:
                        // i=1 removes, i=1 again removes, leaving the two "3" rows.
                        if (childType == NetData.TYPE_ALBUM) {
                            for (int i = 0; i < dataAnalysises.size(); i++) {
                                DataAnalysis data = dataAnalysises.get(i);
                                if (!data.getPrivacy().equals("3")) {
                                    dataAnalysises.remove(i);
                                    i--;
                                }
                            }
                        }
                        //是否已经加载listview
                        if (mDialog != null && mDialog.isShowing()) {
                            // Append path, taken while the picker is already showing, which is how
                            // later pages arrive.
                            if (dataAnalysises.size() > 0) {
                                mList.addAll(dataAnalysises);
                                mAdapter.notifyDataSetChanged();
                                if (mLoadMoreFooter != null) {
                                    // A full page suggests more may follow; with pageSize 10, 10
                                    // rows keep the footer visible and 7 rows hide it.
                                    if (dataAnalysises.size() < pageSize) {
                                        mLoadMoreFooter.setVisibility(View.GONE);
                                    } else {
                                        mLoadMoreFooter.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (mLoadMoreFooter != null) {
                                    // An empty later page always hides the footer, which ends
                                    // paging.
                                    mLoadMoreFooter.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // First-page path: the footer is added before setAdapter so it sits
                            // after all rows and does not shift their positions.
                            mListView = new ListView(BaseActivity.this);
                            mLoadMoreFooter = new TextView(BaseActivity.this);
                            mLoadMoreFooter.setText(getResources().getString(R.string.loadmore));
                            mLoadMoreFooter.setTextSize(12);
                            mLoadMoreFooter.setTextColor(ContextCompat.getColor(BaseActivity.this, R.color.main_color));
                            mLoadMoreFooter.setPadding(20, 20, 20, 20);
                            mLoadMoreFooter.setGravity(Gravity.CENTER);
                            mListView.addFooterView(mLoadMoreFooter);
                            mList = new ArrayList<>();
                            mList.addAll(dataAnalysises);
                            // mode is passed straight to VideoAdapter; the list object handed over
                            // is the same one later pages are appended to, which is why
                            // notifyDataSetChanged is enough for them.
                            mAdapter = new VideoAdapter(BaseActivity.this, mList, mode);
                            mListView.setAdapter(mAdapter);
                            // The ListView is the dialog's only content; its title comes from the
                            // choose_album string.
                            mDialog = new MyDialog.Builder(BaseActivity.this).setTitle(getResources().getString(R.string.choose_album)).
                                    setView(mListView).create();
                            mDialog.show();
                            if (mLoadMoreFooter != null) {
                                // With pageSize 10, a first page of 4 rows hides the footer at
                                // once, since no further page is expected.
                                if (mList.size() == 0 || mList.size() < pageSize) {
                                    mLoadMoreFooter.setVisibility(View.GONE);
                                }
                            }


                        }
                        if (mLoadMoreFooter != null) {
                            // Set again after every response, capturing that response's page
                            // number, so each footer tap asks for the page after the last one
                            // loaded: page 1 sets it to load 2, page 2 replaces it to load 3.
                            mLoadMoreFooter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int page1 = page + 1;
                                    Log.e("tag", page1 + "--page--" + page);
                                    getMySetList(chooseStoryId, page1, pageSize,childType,mode);
                                }
                            });
                        }


                        if (mListView != null) {
                            // The listener is attached again after each page; it reads mList at
                            // tap time, so appended rows are covered. Row positions match mList
                            // indices because the only extra view is the footer at the end.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    //对某一集进行记录，拿到该集的storyId
                                    DataAnalysis dataAnalysis = mList.get(position);
                                    // The tapped album's storyId becomes the parent, and
                                    // chooseStoryId, captured from the first call, is the child.
                                    final String storyId = dataAnalysis.getStoryId();
                                    //进行存集的链接
                                    StoryToSetList(chooseStoryId, storyId);
                                    // After dismiss the mDialog field stays set but is no longer
                                    // showing, so the next call builds a new picker from page
                                    // data.
                                    mDialog.dismiss();

                                }
                            });
                        }
                    } else {
                        // Non-success replies only have their error body logged, so the picker is
                        // neither opened nor updated.
                        Log.e("tag2", response.errorBody().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged, so a failed page leaves the footer as it was
                // for another try.
                Log.e("tag3", t.toString());
            }
        });

    }

    /**
     * Links the child story into the chosen album through storyToSet; on a success reply it
     * records a share of type 7 for the child story and shows a toast, and otherwise it only logs.
     */
    public void StoryToSetList(final int childStoryId, final String parentStoryId) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests requests = retrofit.create(RetrofitRequests.class);
        Map<String, RequestBody> options = new HashMap<>();
        // Only the child id is converted from int; the parent id is already the string taken from
        // the album row.
        options.put("childStoryId", RequestBody.create(null, String.valueOf(childStoryId)));
        options.put("parentStoryId", RequestBody.create(null, parentStoryId));
        options.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        Call<ResponseBody> call = requests.storyToSet(options);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Queued before the body is read, so the share record goes out even when
                        // reading the body then throws.
                        saveshare(String.valueOf(childStoryId),"0",String.valueOf(mLogin.getInt("userId", 0)),7);
                        String json = response.body().string();
                        Log.e("tag1", json);
                        // The toast depends only on the HTTP status; the JSON text is logged but
                        // not checked.
                        Toast.makeText(BaseActivity.this, getResources().getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("tag2", response.errorBody().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are logged only, so the user gets no message when the request cannot
                // reach the server.
                Log.e("tag3", t.toString());

            }
        });
    }
    /**
     * 打赏
     */
    public void shang(final int commentId,final double money, final int storyId,final String acName) {
            // Posts the tip with Volley; a reply whose "success" field is "1" closes the dialog,
            // flags the story's comments for refresh, may store increaseTip, and replaces the
            // stored Balance with the one the server returns.
            RequestQueue queue = MyApplication.getQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_STORY_Tips, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optString gives "" for a missing key, so a reply without "success" lands
                        // in the else branch and its raw text is shown as a toast.
                        if (jsonObject.optString("success").equals("1")) {
                            if (mMyDialog != null && mMyDialog.isShowing()) {
                                mMyDialog.dismiss();
                            }
                            // 标记该故事的评论需要刷新
                            mLogin.edit().putString("commentRefresh", storyId+"").apply();
                            // The toast is shown before Balance is updated, but both happen in the
                            // same callback, so no screen sees a half-finished state.
                            Toast.makeText(BaseActivity.this, getResources().getString(R.string.award_success), Toast.LENGTH_SHORT).show();
                            // acName must not be null, since equals is called on it; only the
                            // "protocol" caller gets increaseTip stored.
                            if(acName.equals("protocol")){
                                // The cast truncates toward zero, so a tip of 12.9 is stored as
                                // 12.
                                mLogin.edit().putInt("increaseTip", (int)money).apply();
                            }
                            String balance=jsonObject.optString("balance");
                            // The balance is written back as the server's text, which is what the
                            // reward dialog parses on its next confirm.
                            mLogin.edit().putString("Balance",balance).apply();
                        } else {
                            Toast.makeText(BaseActivity.this, s, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON only prints a stack trace; the dialog stays as
                        // it was.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport and HTTP errors show the VolleyError's toString as the toast text.
                    Toast.makeText(BaseActivity.this, String.valueOf(volleyError), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // Numbers become form values by string concatenation, e.g. userId 0 when none
                    // is stored.
                    map.put("userId", mLogin.getInt("userId", 0) + "");
                    map.put("storyId", storyId + "");
                    map.put("commentId", commentId + "");
                    // A double concatenates with a decimal point, so 8.00 is sent as "8.0" and
                    // 12.5 as "12.5".
                    map.put("tips", money + "");
                    return map;
                }
            };
            queue.add(stringRequest);
    }

    /**
     * 运行时动态检查或申请权限是否已获取
     */
    protected boolean isPermissionGranted(String permissionName, int questCode) {
        //  6.0，即API23之前的版本时，不必进行运行时权限检查和申请
        boolean isPermission = true;
        // Below API 23 the method returns true without checking. On newer systems an ungranted
        // permission is requested and false is returned, which means the request was started; the
        // answer arrives later in onRequestPermissionsResult with questCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission is the Activity method added in API 23, which is why it sits
            // inside the version check.
            int hasPermision = checkSelfPermission(permissionName);
            if (hasPermision != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permissionName}, questCode);
                isPermission = false;
            }
        }
        return isPermission;

    }

    /**
     * 运行时动态检查或申请权限是否已获取
     * @param permArray  the permissions need to be check
     * @param questCode the request Code
     * @return boolean the permission is granted
     */
    protected boolean isPermissionsAllGranted(String[] permArray, int questCode) {
        // Starts true, so below API 23, or when nothing is denied, the result is true.
        boolean isPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPerms = new ArrayList<String>();
            // A null array runs no iterations, leaves deniedPerms empty and returns true.
            for (int i = 0; permArray != null && i < permArray.length; i++) {
                int hasPermision = checkSelfPermission(permArray[i]);
                if (hasPermision != PackageManager.PERMISSION_GRANTED) {
                    deniedPerms.add(permArray[i]);
                }
            }
            int denyPermNum = deniedPerms.size();
            if (denyPermNum != 0) {
                // Only the permissions still missing are requested; e.g. three asked and one
                // missing sends a request for that one and returns false.
                requestPermissions(deniedPerms.toArray(new String[denyPermNum]), questCode);
                isPermission = false;
            }
        }
        return isPermission;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 运行时权限检查结果的判断处理
		if(grantResults.length == 0){
			// An empty result array, as when the request is interrupted, ends the handler before
			// grantResults[0] is read.
			return;
		}
        // The 315, 615 and 715 branches read only grantResults[0], matching the single-permission
        // requests of isPermissionGranted; granted shows a toast, denied opens the settings
        // prompt. 415 goes to doPermissionAll, and every other code goes to super.
        switch (requestCode) {
            case 315:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShortMsg(getResources().getString(R.string.camera_request));
                } else {
                    popAlterDialog(getResources().getString(R.string.camera), getResources().getString(R.string.camera_request_reject));
                }
                break;
            case 615:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShortMsg(getResources().getString(R.string.record_request));
                } else {
                    popAlterDialog(getResources().getString(R.string.record), getResources().getString(R.string.record_request_reject));
                }
                break;
            case 715:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShortMsg(getResources().getString(R.string.write_request));
                } else {
                    popAlterDialog(getResources().getString(R.string.write_storage), getResources().getString(R.string.write_request_reject));
                }
                break;
            case 415:
                // The 415 branch checks every entry, not just the first, so it fits requests made
                // by isPermissionsAllGranted.
                doPermissionAll(permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 请求权限后回调的方法
     * @param permissions  是一个权限列表，参数是权限组名数组
     * @param grantResults 是一个针对这些权限的授权结果数组
     */
    private void doPermissionAll(String[] permissions, int[] grantResults) {
        // Results are paired by index with the array that Android passed back. If the granted
        // count differs from the length of that array, one rejection
        // toast is shown. For example, with 3 permissions and 2 granted, 2 != 3 and the toast
        // appears.
        int grantedPermNum=0;
        int totalPermissons=permissions.length;
        int totalResults=grantResults.length;
        // An empty permission or result array ends the check, and no toast is shown.
        if(totalPermissons==0||totalResults==0){return;}
        Map<String,Integer> permResults = new HashMap<String,Integer>();
        // Each entry of NetData.permArray starts as denied; the loop then overwrites the entries
        // the system reported.
        for(String perm:NetData.permArray){
            permResults.put(perm,PackageManager.PERMISSION_DENIED);
        }
        for(int i=0;i<totalResults;i++){
            permResults.put(permissions[i],grantResults[i]);
            // The value read back is the one just put, so this tests grantResults[i]; the Integer
            // is unboxed for the comparison.
            if(permResults.get(permissions[i])==PackageManager.PERMISSION_GRANTED){
                grantedPermNum++;
            }
            Log.d("Debug","权限："+permissions[i]+"-->"+grantResults[i]);
        }
        if(grantedPermNum!=totalPermissons){
            showShortMsg(getResources().getString(R.string.requests_reject));
            return;
        }
    }

    /**
     * Short-toast helper shared by the permission handlers.
     */
    private void showShortMsg(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Warning dialog for a refused permission; Cancel only closes it, while the other button opens
     * this app's system detail settings so the user can grant the permission there.
     */
    private void popAlterDialog(String msgFlg, String msgInfo) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.warning))
                .setMessage(msgInfo)
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The "package:" URI names this app, so the settings screen opens on
                            // its own details page.
                            Uri packUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packUri);
                            // FLAG_ACTIVITY_NEW_TASK opens the settings screen as its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            showShortMsg(getResources().getString(R.string.goto_fail));  //打开应用详情设置页面失败时提示
                        }
                        // Reached both after a successful start and after the failure toast, so
                        // the dialog always closes.
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Turns a search result into a UserStory and opens one of two screens. A non-empty web address
     * with openAction "1" and mediaType other than "5" opens ProtocolActivity with a short
     * summary; every other case opens StoryDetailsActivity with the full set of fields. storyId,
     * isLiked and likeCount are parsed with Integer.parseInt, so they must hold digits.
     */
    public void enterDetails(SearchAnalysis.StoriesBean storiesBean) {
        int storyId=Integer.parseInt(storiesBean.getStoryId());
        String webpageSrcUrl=storiesBean.getWebpageSrcUrl();
        String title=storiesBean.getTitle();
        String description=storiesBean.getDescription();
        String mediaUrl=storiesBean.getMediaUrl();
        String mediaExtUrl=storiesBean.getMediaExtUrl();
        int isLiked=Integer.parseInt(storiesBean.getIsLiked());
        String type=storiesBean.getType();
        String mediaType=storiesBean.getMediaType();
        String coverMidThumbUrl=storiesBean.getCoverMidThumbUrl();
        DataAnalysis.UserBean user=storiesBean.getUser();
        String userId = user.getUserId();
        String openAction = storiesBean.getOpenAction();
        String userTitles = user.getUserTitles();
        // webpageSrcUrl is null-checked before equals(""), which prevents a NullPointerException,
        // while mediaType has no check and must be non-null.
        if(webpageSrcUrl!=null&& !mediaType.equals("5")&&!webpageSrcUrl.equals("")&&openAction!=null&&openAction.equals("1")){
            // Web route: the story id goes as the "roomId" extra and not into the UserStory, which
            // carries only the summary fields set below.
            Intent intent = new Intent(this, ProtocolActivity.class);
            intent.putExtra("webUrl",webpageSrcUrl);
            intent.putExtra("roomId",storyId);
            UserStory story = new UserStory();
            story.setIsLiked(isLiked);
            story.setUserId(userId);
            if (userTitles != null) {
                story.setUserTitles(userTitles);
            }
            story.setType(type);
            story.setTitle(title);
            story.setDescription(description);
            story.setMediaType(mediaType);
            story.setMediaUrl(mediaUrl);
            story.setMediaExtUrl(mediaExtUrl);
            story.setCoverMidThumbUrl(coverMidThumbUrl);

            intent.putExtra("story", story);
            startActivity(intent);
        }else{
            // Detail route: optional fields are copied only when present, so absent ones keep
            // UserStory's own defaults.
            Intent intent = new Intent(this, StoryDetailsActivity.class);
            String nickname = user.getNickname();
            String coverUrl = storiesBean.getCoverUrl();
            String coverThumbUrl = storiesBean.getCoverThumbUrl();
            // Parsed only on this route, so a non-numeric like count only affects stories that
            // open the detail screen.
            int likeCount=Integer.parseInt(storiesBean.getLikeCount());
            UserStory story = new UserStory();
            story.setStoryId(storyId);
            story.setAvatarUrl(user.getAvatarUrl());
            if (nickname != null) {
                story.setUsername(nickname);
            }
            story.setUserId(userId);
            if (userTitles != null) {
                story.setUserTitles(userTitles);
            }

            if (title != null) {
                story.setTitle(title);
            }
            if (description != null) {
                story.setDescription(description);
            }
            if (coverUrl != null) {
                story.setCoverUrl(coverUrl);
                // Cover sizes are copied only together with their URL, so a missing cover also
                // leaves its dimensions unset.
                story.setCoverHeight(storiesBean.getCoverHeight());
                story.setCoverUrlWidth(storiesBean.getCoverWidth());
            }
            if (coverThumbUrl != null) {
                story.setCoverThumbUrl(coverThumbUrl);
                story.setCoverThumbHeight(storiesBean.getCoverThumbHeight());
                story.setCoverThumbWidth(storiesBean.getCoverThumbWidth());
            }
            if (coverMidThumbUrl != null) {
                story.setCoverMidThumbUrl(coverMidThumbUrl);
                story.setCoverMidThumbHeight(storiesBean.getCoverMidThumbHeight());
                story.setCoverMidThumbWidth(storiesBean.getCoverMidThumbWidth());
            }
            if (mediaUrl != null) {
                story.setMediaUrl(mediaUrl);
            }
            if (mediaExtUrl != null) {
                story.setMediaExtUrl(mediaExtUrl);
            }
            // The external media source is copied only when an external id exists, keeping the
            // pair together.
            if (storiesBean.getMediaExtId() != null) {
                story.setMediaExtSrc(storiesBean.getMediaExtSrc());
                story.setMediaExtId(storiesBean.getMediaExtId());
            }
            story.setWebpageSrcUrl(storiesBean.getWebpageSrcUrl());
            story.setLikeCount(likeCount);
            story.setIsLiked(isLiked);
            DataAnalysis.CoveerBean coveer =storiesBean.getCoveer();
            // The live and paid block: when a coveer is present its price must be numeric, since
            // Integer.parseInt is called with no check.
            if (coveer!=null) {
                if (coveer.getStartDatetime()!=null) {
                    story.setStartDateTime(coveer.getStartDatetime());
                }
                if (coveer.getEndDatetime()!=null) {
                    story.setEndDateTime(coveer.getEndDatetime());
                }
                story.setPrice(Integer.parseInt(coveer.getPrice()));
                story.setLiveStatu(storiesBean.getLiveStatus());
                story.setLiveurl(storiesBean.getStreamPlaybackUrl());
            }
            DataAnalysis.CategoryBean category =storiesBean.getCategory();
            if (category!=null) {
                String categoryId = category.getCategoryId();
                String categoryTitle=category.getTitle();
                story.setCategoryId(categoryId);
                story.setCategoryTitle(categoryTitle);
            }
            String imageNum=storiesBean.getImageNum();
            List<DataAnalysis.ImagesBean> imagesBean=storiesBean.getImagesBean();
            // Images are attached only when imageNum is 2 or more; "1" sets neither the count nor
            // the list, "3" sets both.
            if(imageNum!=null&&!imageNum.equals("") ) {
                if (Integer.parseInt(imageNum)>=2){
                    story.setImageNum(Integer.parseInt(imageNum));
                    story.setImagesBeen(imagesBean);
                }
            }
            story.setMediaLength(storiesBean.getMediaLength());
            story.setType(type);
            story.setMediaType(mediaType);
            String createdDate=storiesBean.getCreatedDate();
            if(createdDate!=null) {
                story.setCreateTime(createdDate);
            }
            intent.putExtra("story", story);
            // The purchase flag travels as its own extra next to the story.
            intent.putExtra("Bought", storiesBean.getBought());
            startActivity(intent);

        }
    }

    /**
     * Builds a UserStory from a notification and always opens StoryDetailsActivity; unlike the
     * other overloads there is no web route. The notification must have a user and a numeric
     * storyId, since both are used without checks.
     */
    public void enterDetails(NoticeAnalysis.NotificationsBean notificationsBean) {
        NoticeAnalysis.NotificationsBean.UserBean user = notificationsBean.getUser();

        UserStory userstory = new UserStory();
        userstory.setCoverUrl(notificationsBean.getCoverUrl());
        userstory.setCoverThumbUrl(notificationsBean.getCoverThumbUrl());
        // The mid-size thumbnail slot receives the full cover URL.
        userstory.setCoverMidThumbUrl(notificationsBean.getCoverUrl());
        userstory.setStoryId(Integer.parseInt(notificationsBean.getStoryId()));
        userstory.setType(notificationsBean.getType());
        userstory.setMediaType(notificationsBean.getMediaType());
        userstory.setWebpageSrcUrl(notificationsBean.getWebpageSrcUrl());
        userstory.setTitle(notificationsBean.getTitle());
        if (notificationsBean.getDescription()!=null){
        userstory.setDescription(notificationsBean.getDescription());
        }
        userstory.setUserId(user.getUserId());
        // The external id is set here unconditionally and again below with its source when
        // non-null.
        userstory.setMediaExtId(notificationsBean.getMediaExtId());
        if (notificationsBean.getMediaUrl()!=null) {
            userstory.setMediaUrl(notificationsBean.getMediaUrl());
        }
        if (notificationsBean.getMediaExtUrl()!=null){
            userstory.setMediaExtUrl(notificationsBean.getMediaExtUrl());
        }
        if (notificationsBean.getMediaExtId() != null) {
            userstory.setMediaExtSrc(notificationsBean.getMediaExtSrc());
            userstory.setMediaExtId(notificationsBean.getMediaExtId());
        }
        userstory.setAvatarUrl(user.getAvatarUrl());
        userstory.setUsername(user.getNickname());
        DataAnalysis.CoveerBean coveer = notificationsBean.getCoveer();
        // As in the other overloads, a present coveer requires a numeric price, because
        // Integer.parseInt runs on it with no check.
        if (coveer!=null) {
            if (coveer.getStartDatetime()!=null) {
                userstory.setStartDateTime(coveer.getStartDatetime());
            }
            if (coveer.getEndDatetime()!=null) {
                userstory.setEndDateTime(coveer.getEndDatetime());
            }
            userstory.setPrice(Integer.parseInt(coveer.getPrice()));
            userstory.setLiveStatu(notificationsBean.getLiveStatus());
            userstory.setLiveurl(notificationsBean.getStreamPlaybackUrl());
        }
        NoticeAnalysis.NotificationsBean.CategoryBean category =notificationsBean.getCategory();
        if (category!=null ) {
            String categoryId = category.getCategoryId();
            String categoryTitle=category.getTitle();
            userstory.setCategoryId(categoryId);
            userstory.setCategoryTitle(categoryTitle);
        }
        String createdDate = notificationsBean.getCreatedDate();
        if (createdDate != null) {
            userstory.setCreateTime(createdDate);
        }
        String imageNum = notificationsBean.getImageNum();
        if (imageNum != null && !imageNum.equals("")) {
            // The same threshold of 2 as the search overload: a count below 2 attaches neither the
            // count nor the list.
            if (Integer.parseInt(imageNum) >= 2) {
                List<DataAnalysis.ImagesBean> images = notificationsBean.getImages();
                userstory.setImageNum(Integer.parseInt(imageNum));
                userstory.setImagesBeen(images);
            }
        }
        String tipAmount = notificationsBean.getTipAmount();
        // The tip amount is copied as-is, null included.
        userstory.setTipAmount(tipAmount);
        userstory.setMediaLength(notificationsBean.getMediaLength());
        //传递数据
        Intent intent = new Intent(this, StoryDetailsActivity.class);
        intent.putExtra("story",userstory);
        intent.putExtra("Bought",notificationsBean.getBought());
        startActivity(intent);
    }

    /**
     * Like the search overload, but the web route also needs enterLink true and
     * MyApplication.isConnect(); with either one false the story opens on the detail screen. The
     * web summary here also carries the price and the category id.
     */
    public void enterDetails(MyStory.StoriesBean storiesBean, boolean enterLink) {
           DataAnalysis.UserBean user = storiesBean.getUser();
            int storyId=Integer.parseInt(storiesBean.getStoryId());
            String webpageSrcUrl=storiesBean.getWebpageSrcUrl();
        String title=storiesBean.getTitle();
        String description=storiesBean.getDescription();
        String mediaUrl=storiesBean.getMediaUrl();
        String mediaExtUrl=storiesBean.getMediaExtUrl();
            int isLiked=Integer.parseInt(storiesBean.getIsLiked());
            String type=storiesBean.getType();
            String mediaType=storiesBean.getMediaType();
            String coverMidThumbUrl=storiesBean.getCoverMidThumbUrl();
           String userId = user.getUserId();
            String userTitles = user.getUserTitles();
            String openAction = storiesBean.getOpenAction();
        // && short-circuits left to right, so enterLink false skips the other tests, and isConnect
        // runs only after all field checks pass.
        if(enterLink&&!mediaType.equals("5")&&webpageSrcUrl!=null&&!webpageSrcUrl.equals("")&&openAction!=null&&openAction.equals("1")&&MyApplication.isConnect()){
            Intent intent = new Intent(this, ProtocolActivity.class);
            intent.putExtra("webUrl",webpageSrcUrl);
            intent.putExtra("roomId",storyId);
            UserStory story = new UserStory();
            story.setIsLiked(isLiked);
            story.setUserId(userId);
            story.setType(type);
            story.setTitle(title);
            if (userTitles != null) {
                story.setUserTitles(userTitles);
            }
            //价格
            DataAnalysis.CoveerBean coveer =storiesBean.getCoveer();
            // Only the price is taken from coveer on this route; the live times and status are
            // left unset.
            if (coveer!=null) {
                story.setPrice(Integer.parseInt(coveer.getPrice()));
            }
            //分类
            DataAnalysis.CategoryBean category =storiesBean.getCategory();
            if (category!=null ) {
                String categoryId = category.getCategoryId();
                story.setCategoryId(categoryId);
            }
            story.setDescription(description);
            story.setMediaType(mediaType);
            story.setMediaUrl(mediaUrl);
            story.setMediaExtUrl(mediaExtUrl);
            story.setCoverMidThumbUrl(coverMidThumbUrl);
                intent.putExtra("story", story);
                startActivity(intent);
            }else{
                // Detail route, built the same way as in the search overload except for how images
                // are handled below.
                Intent intent = new Intent(this, StoryDetailsActivity.class);
                UserStory story = new UserStory();
                story.setStoryId(storyId);
                story.setAvatarUrl(user.getAvatarUrl());
                String nickname = user.getNickname();
                if (nickname != null) {
                    story.setUsername(nickname);
                }
                story.setUserId(userId);
                if (userTitles != null) {
                    story.setUserTitles(userTitles);
                }
            String coverUrl = storiesBean.getCoverUrl();
            String coverThumbUrl = storiesBean.getCoverThumbUrl();
            if (title != null) {
                story.setTitle(title);
            }
            if (description != null) {
                story.setDescription(description);
            }
            if (coverUrl != null) {
                story.setCoverUrl(coverUrl);
                story.setCoverHeight(storiesBean.getCoverHeight());
                story.setCoverUrlWidth(storiesBean.getCoverWidth());
            }
            if (coverThumbUrl != null) {
                story.setCoverThumbUrl(coverThumbUrl);
                story.setCoverThumbHeight(storiesBean.getCoverThumbHeight());
                story.setCoverThumbWidth(storiesBean.getCoverThumbWidth());
            }
            if (coverMidThumbUrl != null) {
                story.setCoverMidThumbUrl(coverMidThumbUrl);
                story.setCoverMidThumbHeight(storiesBean.getCoverMidThumbHeight());
                story.setCoverMidThumbWidth(storiesBean.getCoverMidThumbWidth());
            }
            if (mediaUrl != null) {
                story.setMediaUrl(mediaUrl);
            }
            if (mediaExtUrl != null) {
                story.setMediaExtUrl(mediaExtUrl);
            }
            if (storiesBean.getMediaExtId() != null) {
                story.setMediaExtSrc(storiesBean.getMediaExtSrc());
                story.setMediaExtId(storiesBean.getMediaExtId());
            }
                // Parsed late on this route, so a non-numeric like count fails only here after the
                // earlier fields are set.
                int likeCount=Integer.parseInt(storiesBean.getLikeCount());
                story.setLikeCount(likeCount);
                story.setIsLiked(isLiked);
            story.setMediaLength(storiesBean.getMediaLength());
            story.setType(type + "");
            story.setMediaType(mediaType);
            story.setWebpageSrcUrl(storiesBean.getWebpageSrcUrl());
            DataAnalysis.CoveerBean coveer =storiesBean.getCoveer();
            if (coveer!=null) {
                if (coveer.getStartDatetime()!=null) {
                    story.setStartDateTime(coveer.getStartDatetime());
                }
                if (coveer.getEndDatetime()!=null) {
                    story.setEndDateTime(coveer.getEndDatetime());
                }
                story.setPrice(Integer.parseInt(coveer.getPrice()));
                story.setLiveStatu(storiesBean.getLiveStatus());
                story.setLiveurl(storiesBean.getStreamPlaybackUrl());
            }
            DataAnalysis.CategoryBean category =storiesBean.getCategory();
            if (category!=null ) {
                String categoryId = category.getCategoryId();
                String categoryTitle=category.getTitle();
                story.setCategoryId(categoryId);
                story.setCategoryTitle(categoryTitle);
            }
            String createdDate=storiesBean.getCreatedDate();
            if(createdDate!=null) {
                story.setCreateTime(createdDate);
            }
                    // There is no threshold of 2 here: any non-empty count is stored, so "1" sets
                    // a count of 1, and the list is attached whenever it is non-null.
                    String imageNum=storiesBean.getImageNum();
                    if (imageNum!=null&&!imageNum.equals("")) {
                        story.setImageNum(Integer.parseInt(imageNum));
                    }
            List<DataAnalysis.ImagesBean> images = storiesBean.getImages();
            if(images!=null){
                story.setImagesBeen(images);
            }
            String tipAmount = storiesBean.getTipAmount();
            story.setTipAmount(tipAmount);
            story.setMediaLength(storiesBean.getMediaLength());
            intent.putExtra("story", story);
            // Bought is passed as its own extra, the same as in the other detail routes.
            intent.putExtra("Bought", storiesBean.getBought());
            startActivity(intent);

        }
    }

    /**
     * Same shape as the MyStory overload (web route only with enterLink, a connection and
     * openAction "1"), but the detail route also passes the privacy flag and copies the coveer
     * price only when it is positive, with a special case for type "26".
     */
    public void enterDetails(DataAnalysis dataAnalysis, boolean enterLink) {
            DataAnalysis.UserBean user = dataAnalysis.getUser();
            int storyId=Integer.parseInt(dataAnalysis.getStoryId());
            String webpageSrcUrl=dataAnalysis.getWebpageSrcUrl();
            String title=dataAnalysis.getTitle();
            String description=dataAnalysis.getDescription();
            String mediaUrl=dataAnalysis.getMediaUrl();
            String mediaExtUrl=dataAnalysis.getMediaExtUrl();
            int isLiked=Integer.parseInt(dataAnalysis.getIsLiked());
            String type=dataAnalysis.getType();
            String mediaType=dataAnalysis.getMediaType();
            String coverMidThumbUrl=dataAnalysis.getCoverMidThumbUrl();
            String userId = user.getUserId();
            String userTitles = user.getUserTitles();
            String openAction = dataAnalysis.getOpenAction();
            // Read before the branch but used only on the detail route.
            String privacy=dataAnalysis.getPrivacy();
        if(enterLink&&!mediaType.equals("5")&&webpageSrcUrl!=null&&!webpageSrcUrl.equals("")&&openAction!=null&&openAction.equals("1")&&MyApplication.isConnect()){
            Intent intent = new Intent(this, ProtocolActivity.class);
            intent.putExtra("webUrl",webpageSrcUrl);
            intent.putExtra("roomId",storyId);
            UserStory story = new UserStory();
            story.setIsLiked(isLiked);
            story.setUserId(userId);
            story.setType(type);
            story.setTitle(title);
            if (userTitles != null) {
                story.setUserTitles(userTitles);
            }
            //价格
            DataAnalysis.CoveerBean coveer =dataAnalysis.getCoveer();
            if (coveer!=null) {
                story.setPrice(Integer.parseInt(coveer.getPrice()));
            }
            //分类
            DataAnalysis.CategoryBean category =dataAnalysis.getCategory();
            if (category!=null ) {
                String categoryId = category.getCategoryId();
                story.setCategoryId(categoryId);
            }
            story.setDescription(description);
            story.setMediaType(mediaType);
            story.setMediaUrl(mediaUrl);
            story.setMediaExtUrl(mediaExtUrl);
            story.setCoverMidThumbUrl(coverMidThumbUrl);

            intent.putExtra("story", story);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, StoryDetailsActivity.class);
            UserStory story = new UserStory();
            story.setStoryId(storyId);
            story.setAvatarUrl(user.getAvatarUrl());
            String nickname = user.getNickname();
            if (nickname != null) {
                story.setUsername(nickname);
            }
            story.setUserId(userId);
            if (userTitles != null) {
                story.setUserTitles(userTitles);
            }

            String coverUrl = dataAnalysis.getCoverUrl();
            String coverThumbUrl = dataAnalysis.getCoverThumbUrl();
            // Images and their count are copied independently of each other, with no threshold.
            List<DataAnalysis.ImagesBean> images = dataAnalysis.getImages();
            String imageNum=dataAnalysis.getImageNum();
            if (imageNum!=null&&!imageNum.equals("")) {
                story.setImageNum(Integer.parseInt(imageNum));
            }
            if(images!=null){
                story.setImagesBeen(images);
            }
            if (title != null) {
                story.setTitle(title);
            }
            if (description != null) {
                story.setDescription(description);
            }
            if (coverUrl != null) {
                story.setCoverUrl(coverUrl);
                story.setCoverHeight(dataAnalysis.getCoverHeight());
                story.setCoverUrlWidth(dataAnalysis.getCoverWidth());
            }
            if (coverThumbUrl != null) {
                story.setCoverThumbUrl(coverThumbUrl);
                story.setCoverThumbHeight(dataAnalysis.getCoverThumbHeight());
                story.setCoverThumbWidth(dataAnalysis.getCoverThumbWidth());
            }
            if (coverMidThumbUrl != null) {
                story.setCoverMidThumbUrl(coverMidThumbUrl);
                story.setCoverMidThumbHeight(dataAnalysis.getCoverMidThumbHeight());
                story.setCoverMidThumbWidth(dataAnalysis.getCoverMidThumbWidth());
            }
            if (mediaUrl != null) {
                story.setMediaUrl(mediaUrl);
            }
            if (mediaExtUrl != null) {
                story.setMediaExtUrl(mediaExtUrl);
            }
            if (dataAnalysis.getMediaExtId() != null) {
                story.setMediaExtSrc(dataAnalysis.getMediaExtSrc());
                story.setMediaExtId(dataAnalysis.getMediaExtId());
            }

            int likeCount=Integer.parseInt(dataAnalysis.getLikeCount());
            story.setLikeCount(likeCount);
            story.setIsLiked(isLiked);
            // The private flag is set only when the source has one, so a missing value keeps
            // UserStory's default.
            if(privacy!=null){
                story.setIsPrivate(privacy);
            }
            // The media length is guarded here, unlike the other overloads, which copy it
            // unconditionally.
            if(dataAnalysis.getMediaLength()!=null){
            story.setMediaLength(dataAnalysis.getMediaLength());}
            story.setType(type);
            story.setMediaType(mediaType);
            DataAnalysis.CoveerBean coveer =dataAnalysis.getCoveer();
                if (coveer!=null) {
                    if (coveer.getStartDatetime()!=null) {
                    story.setStartDateTime(coveer.getStartDatetime());
                }
                if (coveer.getEndDatetime()!=null) {
                    story.setEndDateTime(coveer.getEndDatetime());
                }
                String price = coveer.getPrice();
                // The price is copied only when it is a positive number: "30" sets 30, while "0",
                // "" or null leave the default. The empty and "0" tests come before Long.parseLong
                // so that parse only sees other text.
                if(price!=null&&!price.equals("0")&&!price.equals("")&&Long.parseLong(price)>0){
                    story.setPrice(Integer.parseInt(price));
                }
                story.setLiveStatu(dataAnalysis.getLiveStatus());
                story.setLiveurl(dataAnalysis.getStreamPlaybackUrl());
            }
            DataAnalysis.CategoryBean category =dataAnalysis.getCategory();
            if (category!=null ) {
                String categoryId = category.getCategoryId();
                String categoryTitle=category.getTitle();
                story.setCategoryId(categoryId);
                story.setCategoryTitle(categoryTitle);
            }
                    String createdDate=dataAnalysis.getCreatedDate();
                    if(createdDate!=null) {
                        story.setCreateTime(createdDate);
                }
            String tipAmount = dataAnalysis.getTipAmount();
            story.setTipAmount(tipAmount);
            story.setWebpageSrcUrl(dataAnalysis.getWebpageSrcUrl());
            // Set again outside the coveer block, so the live status is present even when coveer
            // is null.
            story.setLiveStatu(dataAnalysis.getLiveStatus());
            // type must not be null. For type "26" the playback URL is set even without a coveer,
            // and a coveer price is parsed with no positivity test, so a "0" skipped above is
            // written here as 0.
            if (type.equals("26")){
                String streamLiveUrl = dataAnalysis.getStreamPlaybackUrl();
                story.setLiveurl(streamLiveUrl);
                //价格
                if (coveer!=null ) {
                    story.setPrice(Integer.parseInt(coveer.getPrice()));
                }
                story.setLiveStatu(dataAnalysis.getLiveStatus());
            }
            // The finished story and the purchase flag go to the detail screen in the same way as
            // the other overloads.
            intent.putExtra("story", story);
            intent.putExtra("Bought", dataAnalysis.getBought());
            startActivity(intent);

        }
    }

    // 创建控制器
    public DragSortController buildController(DragSortListView dslv, int resId, boolean removeEnabled, boolean sortEnabled,int dragStartMode	,int removeMode) {

        // Builds a drag controller for the given list from the arguments: the handle view id,
        // remove and sort switches, and the drag-start and remove modes. It is only returned here,
        // so the caller must attach it to the list itself.
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(resId);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        return controller;
    }
}
