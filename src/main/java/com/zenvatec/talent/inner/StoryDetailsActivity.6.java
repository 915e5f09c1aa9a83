package com.zenvatec.talent.inner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ComentUserAdapter;
import com.zenvatec.talent.adapters.VideoAdapter;
import com.zenvatec.talent.analysis.AlbumAnalysis;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.User_comment;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.framents.MsgEventState;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.personal.ProtocolActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private VideoView mVideoView;

    private UserStory mStory;
    private List<User_comment.CommentsBean> mComments;
    private TextView mContentDescription;
    private List<User_comment.CommentsBean> mCommentsBeenList;
    private List<User_comment.CommentsBean> mDepComments;


    private ViewGroup mBtnBottom;
    private ViewGroup mEditLinear;

    private ComentUserAdapter mCommentUserAdapter;


    private int ancestorId = 0;
    private int mParentId = 0;

    private InputBoxData mInputBoxData;

    private EditText mInputEdit;
    private MyWebView mWebView;
    private String mMediaUrl;
    private boolean mState;
    private int mUserId;
    private ListView mCommentListView;
    private int mStoryId;
    private int mSelfheight;
    private int mMposition;
    private TextView mFoot2;

    private ImageView mShangMark;
    private TextView mShangMarkText;
    private TextView mMTipUnit;

    private int pageSize = 20;
    private int page = 1;
    private ArrayList<DataAnalysis> mDataAnalysisList;
    private VideoAdapter mAdapter;

    private String antinickname = "";
    private SharedPreferences mLogin;
    private GestureDetector mGestureDetector;


    @Override
    protected void onRestart() {
        super.onRestart();

        if (mLogin.contains("likeWeb")) {
            int likeWeb = mLogin.getInt("likeWeb", 0);
            int isLiked = mStory.getIsLiked();
            if (likeWeb != isLiked) {
                likeChange(isLiked);
            }
            mLogin.edit().remove("likeWeb").apply();
            mLogin.edit().putString("commentRefresh", mStoryId + "").apply();
        }
        if (mLogin.contains("increaseTip")) {
            int increaseTip = mLogin.getInt("increaseTip", 0);
            if (increaseTip > 0) {

                mShangMark.setVisibility(View.VISIBLE);
                mShangMarkText.setVisibility(View.VISIBLE);
                mMTipUnit.setVisibility(View.VISIBLE);
                tipForStory(increaseTip);
            }
            mLogin.edit().remove("increaseTip").apply();
            mLogin.edit().putString("commentRefresh", mStoryId + "").apply();
        }
        if (mLogin.contains("commentmessage")) {
            boolean commentmessage = mLogin.getBoolean("commentmessage", false);
            if (commentmessage) {
                commentload();
            }
            mLogin.edit().remove("commentmessage").apply();
            mLogin.edit().putString("commentRefresh", mStoryId + "").apply();

        }

    }

    private boolean another = false;
    private boolean isError = false;


    public static int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);

    }

    public void showSoft() {
        int count = DataSupport.where("storyId=? and commentId=? and uid=?", mStoryId + "", mParentId + "", mLogin.getInt("userId", 0) + "").count(InputBoxData.class);


        Log.e("StoryDetailsActivity", "  " + "storyId" + mStoryId + "     " + "commentId" + mParentId + "     " + "uid" + ":" + mLogin.getInt("userId", 0));
        if (count > 0) {
            List<InputBoxData> inputBoxDatas = DataSupport.where("storyId=? and commentId=? and uid=?", mStoryId + "", mParentId + "", mLogin.getInt("userId", 0) + "").find(InputBoxData.class);
            InputBoxData inputData = inputBoxDatas.get(0);
            mInputEdit.setText(inputData.getTitle());
        } else {
            mInputEdit.setText("");
        }


        mBtnBottom.setVisibility(View.GONE);
        mInputEdit.requestFocus();
        mEditLinear.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputEdit, InputMethodManager.SHOW_FORCED);
        another = true;
    }




    public void getSetList() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator) //设置服务器路径
                .addConverterFactory(GsonConverterFactory.create())//设置使用Gson转换器
                .build();


        RetrofitRequests requests = retrofit.create(RetrofitRequests.class);
        Map<String, RequestBody> options = new HashMap<>();
        options.put("albumStoryId", RequestBody.create(null, String.valueOf(mStory.getStoryId())));
        options.put("page", RequestBody.create(null, String.valueOf(page)));
        options.put("pagesize", RequestBody.create(null, String.valueOf(pageSize)));
        Call<ResponseBody> call = requests.saveSet(options);


        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.e("tag1", result);
                        AlbumAnalysis albumAnalysis = AlbumAnalysis.objectFromData(result);
                        List<DataAnalysis> collection = albumAnalysis.getStories();
                        mDataAnalysisList.addAll(collection);
                        int total = Integer.parseInt(albumAnalysis.getTotal());
                        if (total > mDataAnalysisList.size()) {
                            mFoot2.setVisibility(View.VISIBLE);
                        } else {
                            mFoot2.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();

                    } else {
                        Log.e("tag2", response.errorBody().string());
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag3", t.toString());

            }
        });

    }


    public void removeStory(final int i,String childId, String parentId) {
        int userId = mLogin.getInt("userId", 0);
        Retrofit build = new Retrofit.Builder().baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())//设置使用Gson转换器
                .build();
        RetrofitRequests requests = build.create(RetrofitRequests.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("childStoryId", RequestBody.create(null, childId));
        map.put("parentStoryId", RequestBody.create(null, parentId));
        map.put("userId", RequestBody.create(null, String.valueOf(userId)));
        Call<ResponseBody> call = requests.removeStory(map);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        Log.e("tag", response.body().string());
                        mDataAnalysisList.remove(i);
                        mAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        Log.e("tag", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag", t.toString());

            }
        });
    }


    private void addImageClickListner() {
        // 获得所有的图片并添加点击响应函数
        mWebView.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].onclick=function(){" +
                "window.jsCallJavaObj.showBigImg(this.src);" +
                "}" +
                "}" +
                "})()");
    }


    @SuppressLint("JavascriptInterface")
    public void setTextIt(String textIt, TextView textView) {
        if (mStory.getMediaType().equals("5") && textView.equals(mContentDescription)) {
            String s = "<HTML><head> <style>img{max-width:100%; height:auto;}</style></head><body>" + textIt + "</body></html>";
            Log.e("tag", s);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.loadDataWithBaseURL("", s, "text/html", "UTF-8", null);

        } else {
            mWebView.setVisibility(View.GONE);
            if (textIt.contains("http")) {
                textView.setAutoLinkMask(Linkify.WEB_URLS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            textView.setText(textIt);
            if (textView.getText() instanceof Spannable) {
                int end = textView.getText().length();
                Spannable sp = (Spannable) textView.getText();
                URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(textView.getText());
                style.clearSpans();//should clear old spans
                for (URLSpan url : spans) {
                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                    Log.e("tag", url.getURL().toString());
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(style);
            }
        }
        fontResize(mLogin.getInt("fontLevel", 0));
    }

    List<User_comment.CommentsBean> all;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tag = (int) parent.getTag();

        Log.e("StoryDetailsActivity", tag + "-->" + position);

        int commentId = Integer.parseInt(mCommentsBeenList.get(tag).getCommentId());
        final List<User_comment.CommentsBean> second = new ArrayList<>();
        second.clear();
        for (int i = 0; i < all.size(); i++) {
            User_comment.CommentsBean commentsBean = all.get(i);
            int anId = Integer.parseInt(commentsBean.getAncestorId());
            if (anId != 0) {
                if (anId == commentId) {
                    second.add(commentsBean);
                    Log.e("StoryDetailsActivity", second.size() + "");
                }
            }
        }

        User_comment.CommentsBean commentsBean = second.get(position);
        String body = commentsBean.getBody();
        antinickname = commentsBean.getUser().getNickname();
        String userId = commentsBean.getUser().getUserId();
        if (antinickname.length() == 0) {
            antinickname = userId + "";
        }

        mInputEdit.setHint("@" + antinickname);
        if (userId.equals("" + mLogin.getInt("userId", 0))) {
            antinickname = userId + "";
        }

        mParentId = Integer.parseInt(commentsBean.getCommentId());
        ancestorId = commentId;
        mInputBoxData.setCommentId(mParentId);
        Log.e("StoryDetailsActivity", "二级评论的数量" + second.size() + "body" + body + "我的commentId" + commentsBean.getCommentId() + "此时点击的comment id" +
                " parentId" + commentsBean.getParentId()+"一级评论的id"
                + " ancestorId" + ancestorId);
        mInputEdit.setFocusable(true);//输入框获得焦点
        mInputEdit.setEnabled(true);
        mInputEdit.requestFocus();
        showSoft();
        mMposition = tag;
        int visiblePosition = mCommentListView.getFirstVisiblePosition();
        mCommentListView.setSelection(mCommentListView.getHeaderViewsCount() + tag);
        ListView lv = (ListView) parent;
        int top = 0;
        int bottom = 0;
        int secondheight = 0;
        int secondbottom = 0;
        int measuredHeight = 0;
        int bottom2 = 0;
        if (mMposition - visiblePosition + mCommentListView.getHeaderViewsCount() >= 0) {
            View childAt = mCommentListView.getChildAt(mMposition - visiblePosition + mCommentListView.getHeaderViewsCount());

            measuredHeight = childAt.getMeasuredHeight();
            bottom = childAt.getBottom();
            top = childAt.getTop();
            int[] loc = new int[2];
            childAt.getLocationInWindow(loc);
            bottom2 = loc[1] + measuredHeight;


            Log.d("StoryDetailsActivity", loc[1] + "--->" + "top" + top + "bottom" + bottom);
        }


        int visiblesecond = lv.getFirstVisiblePosition();
        if (position - visiblesecond >= 0) {

            View childAt = lv.getChildAt(position - visiblesecond);
            secondheight = childAt.getMeasuredHeight();
            int[] loc = new int[2];
            childAt.getLocationInWindow(loc);
            secondbottom = loc[1] + secondheight;

            Log.d("StoryDetailsActivity", "点击的点" + position + "-->" + secondheight + "--->" + loc[1] + "--->" + secondbottom);

        }

        mSelfheight = measuredHeight - bottom2 + secondbottom;


        Log.d("StoryDetailsActivity", "top和bottom-->" + mSelfheight + "bottom" + bottom + "secon" + secondbottom + "top" + top);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
        mState = mLogin.getBoolean("state", false);
        if (mState) {
            mUserId = mLogin.getInt("userId", 0);
            int tag = (int) parent.getTag();
            int commentId = Integer.parseInt(mCommentsBeenList.get(tag).getCommentId());
            List<User_comment.CommentsBean> second = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                User_comment.CommentsBean commentsBean = all.get(i);
                int anId = Integer.parseInt(commentsBean.getAncestorId());
                if (anId != 0) {
                    if (anId == commentId) {
                        second.add(commentsBean);
                    }
                }
            }

            final List<User_comment.CommentsBean> second2 = second;

            final User_comment.CommentsBean commentsBean = second.get(position);
            final String thecommentId = commentsBean.getCommentId();
            String body = commentsBean.getBody();

            Log.e("StoryDetailsActivity", "tag" + tag + "position" + position + "body" + body);

             int userId = Integer.parseInt(commentsBean.getUser().getUserId());
            int storyuser = Integer.parseInt(mStory.getUserId());
            if (mUserId == userId || storyuser == mUserId) {
                new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.comment_delete))
                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                RequestParams params = new RequestParams(String.format(NetData.DELETE_COMMENT, Integer.parseInt(thecommentId)));
                                params.addParameter("currentUser", mUserId + "");
                                mLogin.edit().putString("commentRefresh", mStory.getStoryId() + "").apply();
                                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Log.d("StoryDetailsActivity", result);

                                        mComments.remove(commentsBean);
                                        mDepComments.remove(commentsBean);
                                        all.remove(commentsBean);

                                        for (int i = 0; i < second2.size(); i++) {
                                            final User_comment.CommentsBean commentsBeanParent = second2.get(i);
                                            if (commentsBeanParent.getParentId().equals(thecommentId)) {
                                                mDepComments.remove(commentsBeanParent);
                                                all.remove(commentsBeanParent);
                                                mComments.remove(commentsBeanParent);
                                            }
                                        }


                                        mCommentUserAdapter.notifyDataSetChanged();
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
                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
            }


        } else {
            Toast.makeText(this, getResources().getString(R.string.login_hint), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return mGestureDetector.onTouchEvent(motionEvent);
    }


    private class MyURLSpan extends ClickableSpan {

        private String mUrl;

        public MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(StoryDetailsActivity.this, R.color.live_video));
            ds.setLinearText(false);
        }

        @Override
        public void onClick(View widget) {
            Log.e("StoryDetailsActivity", "点击了" + mUrl);
            Intent intent = new Intent(StoryDetailsActivity.this, ProtocolActivity.class);
            intent.putExtra("webUrl", mUrl);
            StoryDetailsActivity.this.startActivity(intent);
        }
    }

    public void sort(List<User_comment.CommentsBean> commentshot) {
        Collections.sort(commentshot, new Comparator<User_comment.CommentsBean>() {
            @Override
            public int compare(User_comment.CommentsBean commentsBean, User_comment.CommentsBean t1) {
                int parseInt = Integer.parseInt(commentsBean.getLikeCount());
                int parseInt1 = Integer.parseInt(t1.getLikeCount());
                int parseInt2 = Integer.parseInt(commentsBean.getChildCommentCount());
                int parseInt3 = Integer.parseInt(t1.getChildCommentCount());
                if (parseInt + parseInt2 < parseInt1 + parseInt3) {
                    return 1;
                } else if (parseInt + parseInt2 == parseInt1 + parseInt3) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState msg) {
        String netState = msg.getNetState();
        if (null != mVideoView) {
            if (isError && MyApplication.isConnect()) {
                mVideoView.setVideoPath(mMediaUrl);
            }
            if (mVideoView.isPlaying()) {
                if (netState.equals("mobile")) {
                    showWifiDialog();

                } else if (netState.equals("noNet")) {
                    showWifiDialog();
                }
            }
        }

    }


}
