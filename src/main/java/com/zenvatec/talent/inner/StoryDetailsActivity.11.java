package com.zenvatec.talent.inner;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.VideoAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.LiveShowActivity;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.personal.ProtocolActivity;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnTouchListener {
        private UserStory mStory;
        private ArrayList<DataAnalysis> mDataAnalysisList;
        private VideoAdapter mAdapter;
        private int mUserId,mStoryId;
        private String[] mReason;
        private int choice;
        private boolean mClickState = true;
        private SharedPreferences mLogin;
        private EditText mInputEdit;
        /**
         * 0 means the comment is not a reply. This and mParentId are reset to 0 after each send.
         */
        private int ancestorId = 0;
        private int mParentId = 0;
        private String antinickname = "";

        public void commentclick() {
            final String myComment = mInputEdit.getText().toString();
            // Input made only of whitespace counts as empty and is not sent.
            if (TextUtils.isEmpty(myComment.trim())) {
                Toast.makeText(this, getResources().getString(R.string.input_comment), Toast.LENGTH_SHORT).show();
                mClickState = true;
            } else {
                String urlcomment = String.format(NetData.UPDATE_COMMMENT_URL, mStory.getStoryId());
                Log.d("StoryDetailsActivity", mClickState + urlcomment);
                // A new request queue is created for each send.
                RequestQueue mCommentRequestQueue = Volley.newRequestQueue(getApplicationContext());
                StringRequest mStringCommentRequest =
                        new StringRequest(Request.Method.POST, urlcomment, new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("StoryDetailsActivity", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Boolean.parseBoolean is true only for "true" in any letter
                                    // case. A missing key yields "", which counts as failure.
                                    boolean success = Boolean.parseBoolean(jsonObject.optString("success"));
                                    if (success) {
                                        // Stores the id of the story whose comments changed, under
                                        // the key "commentRefresh".
                                        mLogin.edit().putString("commentRefresh", mStory.getStoryId() + "").apply();
                                        commentload();
                                        mInputEdit.setText("");
                                        softManager();
                                        //软键盘收起
                                    }
                                    // mClickState returns to true on every outcome: empty input,
                                    // success, failed parse and network error.
                                    mClickState = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mClickState = true;
                                }
                                // This runs after any HTTP response, including success false or
                                // unparsable JSON. It removes the saved draft keyed by story,
                                // parent comment and user. It must come before mParentId is reset
                                // below, or it would match the top-level key instead.
                                if (DataSupport.where("storyId=? and commentId=? and uid=?", mStoryId + "", mParentId + "", mLogin.getInt("userId", 0) + "").count(InputBoxData.class) > 0) {
                                    DataSupport.deleteAll(InputBoxData.class, "storyId=? and commentId=? and uid=? ", mStoryId + "", mParentId + "", mLogin.getInt("userId", 0) + "");
                                }
                                // Clearing the reply target makes the next send a top-level
                                // comment unless a reply is chosen again.
                                antinickname = "";
                                mParentId = 0;
                                ancestorId = 0;
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // saveDB runs before the reply fields are cleared, so it still
                                // sees the current reply target.
                                saveDB();//保存
                                antinickname = "";
                                mParentId = 0;
                                ancestorId = 0;
                                mClickState = true;
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                // An ancestorId of 0 marks a top-level comment, sent with only
                                // UserId and Body. Any other value makes it a reply, which also
                                // carries ParentId and AncestorId.
                                if (ancestorId == 0) {
                                    map.put("UserId", mUserId + "");
                                    map.put("Body", myComment + "");
                                } else {
                                    if (antinickname.length() > 0) {
                                        // The "@name:" prefix is left off when antinickname equals
                                        // the logged-in user's id as text. For example,
                                        // antinickname "Ann" and comment "hi" give "@Ann:hi".
                                        if (!antinickname.equals(mLogin.getInt("userId", 0) + "")) {
                                            map.put("Body", "@" + antinickname + ":" + myComment);
                                        } else {
                                            map.put("Body", myComment + "");
                                        }
                                        //回复内容
                                    } else {
                                        map.put("Body", myComment + "");
                                    }
                                    map.put("UserId", mUserId + "");//自己的id
                                    map.put("ParentId", mParentId + "");//父亲的id
                                    map.put("AncestorId", ancestorId + "");//祖先的id,根id
                                }
                                return map;
                            }
                        };
                mCommentRequestQueue.add(mStringCommentRequest);

            }
        }

    public void reportComplaints(final int choice, final String content) {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("StoryDetailsActivity", response);
                        Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();

                    }
                }, new com.android.volley.Response.ErrorListener() {
            // A failed report shows nothing to the user.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // choice is 1-based, so choice 1 reads mReason[0]. A choice of 0, or one above
                // mReason.length, throws. Story 12 with choice 2 and reason "Spam" gives "Report:
                // story(id:12) is type(2Spam)".
                String storyId = "Report: story(id:" + mStoryId + ") is type(" + choice + mReason[choice - 1] + ")";
                //举报类型
                map.put("Title",storyId);
                // Type and MediaType are fixed values for every report.
                map.put("Type","6");
                map.put("Description", content + "");
                map.put("UserId", mUserId + "");
                map.put("MediaType","1");
                Log.d("StoryDetailsActivity", "StoryId=" + storyId + "type6UserId" + mUserId);

                return map;
            }
        };
        queue.add(request);
            }

        //拖动排序
    public void dragSort(String storyId,int parentStoryId,int startIndex, int endIndex) {
        // This local shadows the field, so the user id sent always comes from the login
        // preferences.
        int mUserId = mLogin.getInt("userId", 0);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests requests = retrofit.create(RetrofitRequests.class);
        Map<String,okhttp3.RequestBody> map = new HashMap<>();
        // Parts made with a null media type are sent without a content type, as plain strings.
        map.put("childStoryId",RequestBody.create(null,String.valueOf(storyId)));
        map.put("parentStoryId",RequestBody.create(null,String.valueOf(parentStoryId)));
        map.put("userId",RequestBody.create(null,String.valueOf(mUserId)));
        // Signed step count: a move from 1 to 4 sends 3, and a move from 4 to 1 sends -3.
        map.put("moveSteps",RequestBody.create(null,String.valueOf(endIndex-startIndex)));
        retrofit2.Call<ResponseBody> call = requests.dragSort(map);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    try {
                    String json = response.body().string();
                        Log.e("tag", json);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request undoes a move the list already shows: the item now at endIndex
                // goes back to startIndex. For example, start 1 and end 3 take the item at 3 and
                // reinsert it at 1, restoring the order before the drag.
                DataAnalysis adjustment = mDataAnalysisList.get(endIndex);
                    mDataAnalysisList.remove(endIndex);
                    mDataAnalysisList.add(startIndex, adjustment);
                    mAdapter.notifyDataSetChanged();
            }
        });
    }

    // 按直播状态进入直播播放或主播推流界面
    private void choice() {
        //的到storyId
        int storyId = mStory.getStoryId();
         // mType is only logged, but a non-numeric type still throws here.
         int mType = Integer.parseInt(mStory.getType());
           Log.d("StoryDetailsActivity","点击的是"+mType);
        //当前登陆用户的信息的name和icon给singleton
        String username = mLogin.getString("username", "");
        String icon = mLogin.getString("icon", "");

        int currentUserId = mLogin.getInt("userId", 0);

        // The logged-in user's name and icon are handed to LiveKit before any live screen is
        // opened.
        LiveKit.setCurrentUser(new UserInfo("" + currentUserId, username, Uri.parse(icon)));
        String liveStatus = mStory.getLiveStatu();
           //直播间拿到的数据
           String title = mStory.getTitle();
        String  nickname = mStory.getUsername();
        String  userId = mStory.getUserId();
        String  avatarUrl = mStory.getAvatarUrl();
        String  description = mStory.getDescription();
        String  coverUrl = mStory.getCoverMidThumbUrl();
        String  coverMidThumbUrl = mStory.getCoverMidThumbUrl();
        // A missing or empty nickname falls back to the story owner's user id.
        if (nickname == null||nickname.equals("")) {
            nickname = userId;
        }
        if (nickname.equals("")) {
                nickname = userId;
        }
        // With a null live status, nothing is opened.
        if (liveStatus!=null) {
            // A status of "-1" plays the URL already stored on the story. Every other status asks
            // the server for a stream first.
            if (liveStatus.equals("-1")){
                 if (mStory.getLiveurl() != null && !mStory.getLiveurl().equals("")) {
                     final String streamLiveUrl = mStory.getLiveurl();
                    Log.e("StoryDetailsActivity","streamLiveUrl"+streamLiveUrl);
                    Intent intent = new Intent(StoryDetailsActivity.this,LiveShowActivity.class);
                    intent.putExtra("id",storyId+"");
                    intent.putExtra("liveUrl",streamLiveUrl);
                    intent.putExtra("nickname",nickname);
                    intent.putExtra("path",avatarUrl);
                    intent.putExtra("title",title);
                    intent.putExtra("description",description);
                    intent.putExtra("uid",userId);
                    intent.putExtra("userCover",coverUrl);
                    intent.putExtra("liveStatus",liveStatus);

                    startActivity(intent);
                } else {
                    Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
                }
           }else{
                int userId1 = mLogin.getInt("userId", 0);
                // Throws if the story's user id is not numeric. The owner gets the push stream,
                // and everyone else gets a play URL.
                if (Integer.parseInt(mStory.getUserId()) == userId1) {
                    final String path = String.format(NetData.API_LIVE_GET_StreamInfo, storyId);
                    RequestParams liveupStreamparams =  new RequestParams(path);
                    x.http().get(liveupStreamparams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            //跳转直播
                            Intent intent = new Intent(StoryDetailsActivity.this,SWCameraStreamingActivity.class);
                            // The raw response body is passed as the push URL.
                            intent.putExtra("pub_url",result);
                            intent.putExtra("id",storyId+"");
                            intent.putExtra("cover",coverMidThumbUrl);
                            intent.putExtra("title",title);
                            intent.putExtra("description",description);
                            intent.putExtra("isPay",true);
                            StoryDetailsActivity.this.startActivity(intent);
                        }
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Log.e("StoryDetailsActivity",path+"error"+ex.toString()+isOnCallback);
                            Toast.makeText(StoryDetailsActivity.this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                        }
                        @Override
                        public void onFinished() {
                        }
                    });

                } else {
                    //如果不是主播就去播放流地址
                    //从服务器取流的地址然后直接播放
                    final String playPath = String.format(NetData.API_LIVE_GET_StreamPlayUrl, storyId);
                    RequestParams playparams =  new RequestParams(playPath);
                   // The nickname variable may be reassigned above, so an effectively final copy
                   // is needed for use inside the callback.
                   final String finalNickname = nickname;
                    x.http().get(playparams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                Log.e("StoryDetailsActivity",result);
                                final JSONObject jsonObject = new JSONObject(result);
                                // Only the exact string "true" opens the player. Any other success
                                // value is ignored without a message.
                                if (jsonObject.optString("success").equals("true")){
                                    String streamLiveUrl = jsonObject.optString("streamLiveUrl");
                                    if (streamLiveUrl!=null && !streamLiveUrl.equals("")){
                                        Intent intent = new Intent(StoryDetailsActivity.this,LiveShowActivity.class);
                                        intent.putExtra("id",storyId+"");
                                        intent.putExtra("liveUrl",streamLiveUrl);
                                        intent.putExtra("nickname", finalNickname);
                                        intent.putExtra("path",avatarUrl);
                                        intent.putExtra("title",title);
                                        intent.putExtra("description",description);
                                        intent.putExtra("uid",userId);
                                        intent.putExtra("userCover",coverMidThumbUrl);
                                        intent.putExtra("liveStatus",liveStatus);
                                        StoryDetailsActivity.this.startActivity(intent);
                                    }else{
                                        Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Play-URL errors show nothing, unlike push-stream errors, which show a
                        // no-network message.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
            }
        }
        }}

    private interface JsCallJavaObj {
        public void showBigImg(String obj);
    }

    //自定义响应全屏事件
    public class WebChorme extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Toast.makeText(view.getContext(), getResources().getString(R.string.response_fullScreen), Toast.LENGTH_SHORT).show();
            Log.d("StoryDetailsActivity", "响应全屏");
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.d("StoryDetailsActivity", "响应全屏222");
            super.onHideCustomView();
        }
    }

    public interface ResponseOnTouch {
        public void onTouchResponse(int num);
    }

    //自定义一个点击标签的span类
    private class MyURLSpan extends ClickableSpan {
        private String mUrl;

        public MyURLSpan(String url) {
            mUrl = url;
        }

        /**
         * super is not called, so the default underline and link colour are dropped and only the
         * live_video colour is applied.
         */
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
            startActivity(intent);
        }
    }
}
