/*
 * Shows the signed-in user's albums as a paged list. `mList` is held in memory and shared with the
 * adapter. `onCreate` reads the "login" preferences, builds the list and its "load more" footer,
 * asks for page 1, and then wires the row clicks. Each network call builds its own Retrofit client
 * and runs asynchronously. Its callback edits `mList` and then notifies the adapter. A long press
 * deletes an album, asking first when it holds stories. Checked-state changes from buttons tagged
 * with a list position switch an album's privacy between "2" and "0".
 */
package com.zenvatec.talent.personal;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.PurchaseAdapter;
import com.zenvatec.talent.analysis.AlbumListAnalysis;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlbumActivity extends BasetwoActivity implements CompoundButton.OnCheckedChangeListener {

    private ListView mListView;
    /**
     * The list the adapter renders. Every add, remove or privacy change is made on this object and
     * followed by `notifyDataSetChanged`.
     */
    private List<DataAnalysis> mList;
    private PurchaseAdapter mAdapter;
    /**
     * The 1-based page to request. A footer click advances it, and a failed request rolls it back.
     */
    private int page =1;
    /**
     * Sent to the server as "pagesize". A returned page shorter than this is treated as the last
     * one.
     */
    private int pageSize = 20;
    /**
     * The footer row works as the "load more" button. Its visibility also records whether more
     * pages are expected, which `deleteAlbum` checks.
     */
    private TextView mFootText;
    private SharedPreferences mLogin;
    /**
     * Kept in a field because the dialog's button listeners are built before the dialog exists and
     * still need to dismiss it.
     */
    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Every request reads "userId" from these preferences, and a missing id is sent as 0.
        mLogin = getSharedPreferences("login",MODE_PRIVATE);
        // `initView` must run before the first fetch, because the fetch callback uses `mAdapter`,
        // `mFootText` and `mList`.
        initView();
        getMySetList();
        setListener();
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataAnalysis analysis = mList.get(position);
                enterDetails(analysis, false);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
               DataAnalysis analysis = mList.get(position);
                // An album whose privacy is "3" cannot be deleted from here; the user only sees a
                // toast.
                if(analysis.getPrivacy().equals("3")){
                    Toast.makeText(AlbumActivity.this,getResources().getString(R.string.delete_private),Toast.LENGTH_SHORT).show();
                }else{
                    String storyCount = analysis.getStoryCount();
                    // An album with a null or non-positive story count is deleted at once. Any
                    // other album needs confirmation in the dialog first.
                    if(storyCount == null || Integer.parseInt(storyCount) <=0){
                        deleteAlbum(position);
                    }else{
                        MyDialog.Builder builder = new MyDialog.Builder(AlbumActivity.this)
                                .setTitle(getResources().getString(R.string.sure_delet))
                                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        deleteAlbum(position);
                                        mMyDialog.dismiss();
                                    }
                                }).setNegativetButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mMyDialog.dismiss();
                                    }
                                });
                        mMyDialog = builder.create();
                        mMyDialog.show();
                    }
                }
                // Returning true consumes the long press, so the item-click handler does not also
                // open the album.
                return true;
            }
        });
    }

    /**
     * Sends a delete for the album at `positin` using its `storyId` and the stored user id. On
     * success the album is removed by object reference rather than by index, so the right entry
     * goes even if the list shifted while the call was pending.
     */
    public void deleteAlbum(int positin){
        final DataAnalysis dataAnalysis = mList.get(positin);
        String storyId = dataAnalysis.getStoryId();
        int userId = mLogin.getInt("userId",0);
        // Deletion uses `API_PATH` as the base URL, while listing and privacy use `API_EXT_PATH`.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests request = retrofit.create(RetrofitRequests.class);
        Call<ResponseBody> call = request.deleteStory(Integer.parseInt(storyId),userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        // Reading the body can throw `IOException`. When it does, the local
                        // removal and refresh below are skipped, so the row stays visible.
                        Log.e("tag",response.body().string());
                        mList.remove(dataAnalysis);
                        // A visible footer means more pages exist. Refetching the current page can
                        // fill the gap the deletion left, and the duplicate filter in
                        // `getMySetList` appends only albums not already shown.
                        if(mFootText.getVisibility() == View.VISIBLE){
                            getMySetList();
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The list is left unchanged when the request fails.
                Toast.makeText(AlbumActivity.this,getResources().getString(R.string.request_fail),Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void initView() {
        mListView = findViewById(R.id.album_list);
        ImageView back = findViewById(R.id.iv_album_back);
        mList = new ArrayList<>();
        // The adapter receives the shared list and this activity twice, as context and as the
        // check-change listener type it implements.
        mAdapter = new PurchaseAdapter(mList,this,this);
        if(back !=null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if(mListView != null){
            mListView.setAdapter(mAdapter);
        }
        mFootText = new TextView(this);
        mFootText.setText(getResources().getString(R.string.loadmore));
        mListView.addFooterView(mFootText);
        mFootText.setTextSize(12);
        mFootText.setGravity(Gravity.CENTER);
        mFootText.setTextColor(ContextCompat.getColor(this,R.color.main_color));
        mFootText.setPadding(20,20,20,20);
        mFootText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is advanced before the request is sent. `onFailure` steps it back, so
                // the next tap retries the same page.
                page++;
                getMySetList();
            }
        });

    }

    /**
     * Requests page `page` of the user's albums and appends whatever is not already listed. It
     * also updates the footer to show whether another page is likely. Form values are sent as
     * `RequestBody` parts with no media type.
     */
    public void getMySetList(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests request = retrofit.create(RetrofitRequests.class);
        Map<String,RequestBody> map = new HashMap<>();
        map.put("userId",RequestBody.create(null,String.valueOf(mLogin.getInt("userId",0))));
        map.put("page",RequestBody.create(null,String.valueOf(page)));
        map.put("pagesize",RequestBody.create(null,String.valueOf(pageSize)));
        Call<ResponseBody> call = request.getMySet(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.isSuccessful()){
                        String body = response.body().string();
                        Log.e("tag1",body);
                        AlbumListAnalysis analysis = AlbumListAnalysis.objectFromData(body);
                        List<DataAnalysis> dataAnalysises= analysis.getAlbums();
                        // An empty page hides the footer and leaves the list as it is.
                        if(dataAnalysises.size()>0){
                            if(mFootText !=null){
                                // With `pageSize` 20, a reply of 13 albums hides the footer and a
                                // reply of exactly 20 keeps it. The check uses the size before
                                // duplicates are filtered out.
                                if(dataAnalysises.size() < pageSize){
                                    mFootText.setVisibility(View.GONE);
                                }else{
                                    mFootText.setVisibility(View.VISIBLE);
                                }
                            }
                            // drop albums that are already in the list
                            for(int i=dataAnalysises.size()-1; i>=0;i--){
                                for(int j=0;j<mList.size();j++){
                                    DataAnalysis bean_new = dataAnalysises.get(i);
                                    DataAnalysis bean_old = mList.get(j);
                                    if(bean_new.getStoryId().equals(bean_old.getStoryId())){
                                        dataAnalysises.remove(bean_new);
                                        break;
                                    }
                                }
                                Log.e("tag",i+"??");
                            }
                            // After filtering this may add nothing; for example, a refetch after a
                            // delete may return mostly known albums.
                            mList.addAll(dataAnalysises);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            if(mFootText != null){
                                mFootText.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        // A non-2xx reply is only logged. The list and page stay as they were.
                        Log.e("tag2",response.errorBody().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag3",t.toString());
                // Undoes the footer's increment, but never goes below page 1.
                if(page > 1){
                    page--;
                }
            }
        });
    }

    //设置私密
    public void setPrivate(final String privacy, final int position){
        // Sends the new privacy value for the album at `position`. The local model changes only
        // after the server accepts it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests request = retrofit.create(RetrofitRequests.class);
        Map<String,RequestBody> map = new HashMap<>();
        // The item is captured before the call, so the callback updates that exact object even if
        // the list changes meanwhile.
        final DataAnalysis dataAnalysis = mList.get(position);
        map.put("userId",RequestBody.create(null,String.valueOf(mLogin.getInt("userId",0))));
        map.put("storyId",RequestBody.create(null,dataAnalysis.getStoryId()));
        map.put("privacy",RequestBody.create(null,privacy));
        Call<ResponseBody> call = request.setPrivacy(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        Log.e("tag",response.body().string());
                        // The new value is stored locally only on success, and then the rows are
                        // redrawn.
                        dataAnalysis.setPrivacy(privacy);
                        mAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Redraws the rows from the unchanged privacy values after a failure, so rows
                // built from them show the stored state again.
                mAdapter.notifyDataSetChanged();
                Toast.makeText(AlbumActivity.this,getResources().getString(R.string.request_fail),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's tag must hold an `Integer` list position, which is cast and used to index
        // `mList`.
        int tag = (int) buttonView.getTag();
        Log.e("tag",isChecked+"?"+tag);
        if(isChecked){
            // Checked maps to privacy "2" and unchecked to "0". A request goes out only when the
            // stored value differs, so setting a button to the state already stored sends nothing.
            if(!mList.get(tag).getPrivacy().equals("2")){
                setPrivate("2",tag);
            }
        }else{
            if(!mList.get(tag).getPrivacy().equals("0")){
                setPrivate("0",tag);
            }
        }
    }
}
