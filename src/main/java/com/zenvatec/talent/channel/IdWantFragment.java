/*
 * Shows a three-column grid of channels for one tab of a parent ChannelFragment pager, and lets
 * the user open a channel or toggle its subscription. The list comes either ready-made in the
 * "data" argument or from paged server requests keyed by the "id" argument, and both
 * pull-to-refresh and scroll-to-end loading feed refreshCatrgory. When the tab becomes visible or
 * resumes, it merges subscription changes kept in MyApplication into mData, choosing the merge by
 * the pager's current index (1, 2 or other) and clearing the parent's update flag for most of
 * them. Subscription taps change the item and icon at once, post to the server through Volley,
 * then write the result back to the shared saved-channel list and announce it on EventBus.
 */
package com.zenvatec.talent.channel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.ChannelFirstAnalysis;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.framents.MsgEventChannel;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IdWantFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only when the fragment was built from an "id" argument; pull-to-refresh reloads nothing
     * while it is null.
     */
    private RecyclerView mChannelView;
    private String mCategoryId;
    private int mUserId;
    private SharedPreferences mLogin;
    /**
     * Backing list shared by reference with mAdapter, so every change here must be followed by a
     * notify call on the adapter.
     */
    private List<RecommandChannel> mData = new ArrayList<>();
    private ChannelItemAdapter mAdapter;
    private Bundle mArguments;
    private TextView mPlaceHolder;
    private PtrFrameLayout mRefreshAll;
    private final String TAG = "IdWantFragment";
    private GridLayoutManager mLayout;
    /**
     * Rows requested per page; 21 fills exactly seven rows of the three-column grid.
     */
    private int pageSize = 21;
    /**
     * True while a refreshCatrgory request is in flight, so the scroll listener does not start a
     * second page load.
     */
    private boolean isLoad;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        mUserId = mLogin.getInt("userId", 0);


    }

    /**
     * Last page number requested, starting at 1; pull-to-refresh resets it and each
     * scroll-triggered load increments it before the request.
     */
    private int hPage = 1;
    /**
     * Pager index of this tab, copied from the parent's ViewPager in setUserVisibleHint; it stays
     * -1 until the tab is first shown, which keeps scroll paging off.
     */
    private int mPage = -1;
    private int mWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_id_want, container, false);
        mChannelView = inflate.findViewById(R.id.lv_channel);

        mPlaceHolder = inflate.findViewById(R.id.place_holder);
        mRefreshAll = inflate.findViewById(R.id.channel_ptr_frame);
        PtrClassicDefaultHeader ptrHeader = new PtrClassicDefaultHeader(getContext());
        mRefreshAll.setHeaderView(ptrHeader);
        mRefreshAll.addPtrUIHandler(ptrHeader);
        mRefreshAll.disableWhenHorizontalMove(true);
        //获取分辨率宽
        WindowManager wm = getActivity().getWindowManager();
        // Screen width in pixels, passed to the adapter to size grid cells.
        mWidth = wm.getDefaultDisplay().getWidth();
        mArguments = getArguments();
        // Three columns.
        mLayout = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mChannelView.setLayoutManager(mLayout);
        mAdapter = new ChannelItemAdapter(getActivity(), mData, this, mWidth);
        mChannelView.setAdapter(mAdapter);
        if (mArguments != null) {
            // The "data" argument wins over "id": with a ready list nothing is fetched, and the
            // placeholder shows only when that list is empty.
            List<RecommandChannel> data = (List<RecommandChannel>) mArguments.getSerializable("data");
            Log.e("tag",mArguments.getSerializable("data")+"sizeDATA");
            if (data != null) {
                Log.e("tag", "mData是否为空===>" + (mData != null));
                if (mData != null) {
                    mData.clear();
                    mData.addAll(data);
                    Log.e("tag", data.size() + "size");
                }

                if (data.size() > 0) {
                    mPlaceHolder.setVisibility(View.GONE);
                } else {
                    mPlaceHolder.setVisibility(View.VISIBLE);
                }

                cat = 1;
                mAdapter.notifyDataSetChanged();
            } else {
                String id = mArguments.getString("id");
                // The request is asynchronous, so assigning mCategoryId on the next line is still
                // done before any reply arrives.
                refreshCatrgory(id,1,0);
                mCategoryId = id;
                cat = 2;


            }
        }
        setListener();

        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the tab the user is looking at runs the change merge; off-screen pager tabs also
        // get onResume.
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    public void setListener() {
        mRefreshAll.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the grid is scrolled to its top, so a downward
                // drag inside the list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	if(mCategoryId!=null){
            		// Page 1 with append mode 0 replaces the whole list, and hPage goes back to 1
            		// so later scroll paging continues from page 2.
            		hPage = 1;
            		refreshCatrgory(mCategoryId,1,0);
            	}else{
            		mRefreshAll.refreshComplete();
            	}
                
            }

        });

        mChannelView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging applies only to tabs at pager index 3 or above; tabs 0 to 2 never load
                // more pages.
                if(mPage > 2){
                    int lastVisibleItemPosition = mLayout.findLastVisibleItemPosition();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mData.size() >= pageSize && !isLoad) {
                        // Stops paging once hPage runs more than two pages ahead of the full pages
                        // actually held. Example: 21 items and hPage 1 gives 1 - 1 = 0, so page 2
                        // is fetched; if pages keep coming back empty, hPage 3 still passes (3 - 1
                        // = 2), but hPage 4 gives 3 and paging stops.
                        if ((hPage - mData.size() / pageSize) <= 2) {
                            // Triggers when one of the last three items, one grid row, is visible
                            // after scrolling stops.
                            if (lastVisibleItemPosition >= mLayout.getItemCount() - 3) {
                                hPage++;
                                refreshCatrgory(mCategoryId, hPage,1);
                            }
                        }
                    }
                }

            }

        });
    }

    private int cat;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                ChannelFragment channelFragment = (ChannelFragment) getParentFragment();
                int currentItem = channelFragment.mChannelVp.getCurrentItem();
                mPage = currentItem;
                Boolean needsUpdate = channelFragment.update.get(currentItem);
                Log.e("tag", "currentItem" + currentItem + "--->" + (needsUpdate));
                // Index 2 appends new channels, index 1 mirrors the saved subscription list, and
                // any other index only copies subscription flags onto items already shown.
                if (needsUpdate) {
                    if (currentItem == 2) {
                        List<RecommandChannel> newChannel = MyApplication.getNewChannel();
                        if (newChannel != null) {
                            if (newChannel.size() > 0) {
                                //新频道去重
                                for (int i = 0; i < newChannel.size(); i++) {
                                    for (int j = 0; j < mData.size(); j++) {
                                        String newChannelCategoryId = newChannel.get(i).getCategoryId();
                                        String mDataCategoryId = mData.get(j).getCategoryId();
                                        if (newChannelCategoryId.equals(mDataCategoryId)) {
                                            newChannel.remove(newChannel.get(i));
                                            i--;
                                            break;
                                        }
                                    }
                                }

                                //新频道刷新
                                mData.addAll(newChannel);
                                newChannel.clear();
                                // Unlike the other two branches, this one leaves the parent's
                                // update flag set.
                                MyApplication.setNewChannel(newChannel);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (currentItem == 1) {
                        List<RecommandChannel> saveChannel = MyApplication.getSaveChannel();

                        for (RecommandChannel recommandChannel : saveChannel) {
                            // A subscribed saved channel has its flag copied onto the matching
                            // item or is appended when absent; any other value removes the first
                            // item with that categoryId. The list is left in the saved list's
                            // order of changes, not a server order.
                            if (recommandChannel.getIsSubscribed().equals("1")) {

                                boolean found = false;

                                for (RecommandChannel recommandChannel1 : mData) {
                                    if (recommandChannel1.getCategoryId().equals(recommandChannel.getCategoryId())) {
                                        found = true;
                                        recommandChannel1.setIsSubscribed(recommandChannel.getIsSubscribed());
                                        break;
                                    }
                                }

                                if (!found) {
                                    mData.add(recommandChannel);
                                }
                            } else {
                                for (int i = 0; i < mData.size(); i++) {
                                    if (mData.get(i).getCategoryId().equals(recommandChannel.getCategoryId())) {
                                        mData.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        channelFragment.update.set(currentItem, false);
                    } else {
                        List<RecommandChannel> saveChannel = MyApplication.getSaveChannel();

                        int change = 0;

                        // change counts matched items, so the grid is redrawn only when at least
                        // one shown item also exists in the saved list.
                        for (RecommandChannel recommandChannel : mData) {
                            for (RecommandChannel recommandChannel1 : saveChannel) {
                                if (recommandChannel.getCategoryId().equals(recommandChannel1.getCategoryId())) {
                                    recommandChannel.setIsSubscribed(recommandChannel1.getIsSubscribed());
                                    change++;
                                    break;
                                }
                            }
                        }

                        if (change > 0) {
                            mAdapter.notifyDataSetChanged();
                        }

                        channelFragment.update.set(currentItem, false);
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.e("tag" + TAG, "null");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void refreshData() {
        // The flag is cleared before merging, so each stored change is applied once, by whichever
        // visible tab resumes first.
        if (mLogin.getBoolean("changeChannel", false)) {
            mLogin.edit().putBoolean("changeChannel", false).apply();
            ChannelFragment channelFragment = (ChannelFragment) getParentFragment();
            int currentItem = channelFragment.mChannelVp.getCurrentItem();
            if (currentItem == 2) {
                List<RecommandChannel> newChannel = MyApplication.getNewChannel();
                if (newChannel != null) {
                    if (newChannel.size() > 0) {
                        //新频道去重
                        for (int i = 0; i < newChannel.size(); i++) {
                            for (int j = 0; j < mData.size(); j++) {
                                String newChannelCategoryId = newChannel.get(i).getCategoryId();
                                String mDataCategoryId = mData.get(j).getCategoryId();
                                if (newChannelCategoryId.equals(mDataCategoryId)) {
                                    newChannel.remove(newChannel.get(i));
                                    i--;
                                    break;
                                }
                            }
                        }

                        //新频道刷新
                        mData.addAll(newChannel);
                        //本地频道保存
                        try {
                            // Only this branch stores the merged list back through
                            // MyApplication.setMyChanel; a NoSuchMethodError there is logged and
                            // the merge stays in memory.
                            MyApplication.setMyChanel(mData);
                        } catch (NoSuchMethodError e) {
                            e.printStackTrace();
                        }

                        newChannel.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (currentItem == 1) {
                List<RecommandChannel> saveChannel = MyApplication.getSaveChannel();

                for (RecommandChannel recommandChannel : saveChannel) {
                    if (recommandChannel.getIsSubscribed().equals("1")) {

                        boolean found = false;

                        for (RecommandChannel recommandChannel1 : mData) {
                            if (recommandChannel1.getCategoryId().equals(recommandChannel.getCategoryId())) {
                                found = true;
                                recommandChannel1.setIsSubscribed(recommandChannel.getIsSubscribed());
                                break;
                            }
                        }

                        if (!found) {
                            mData.add(recommandChannel);
                        }
                    } else {
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getCategoryId().equals(recommandChannel.getCategoryId())) {
                                mData.remove(i);
                                break;
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

                channelFragment.update.set(currentItem, false);
            } else {
                List<RecommandChannel> saveChannel = MyApplication.getSaveChannel();

                int change = 0;

                for (RecommandChannel recommandChannel : mData) {
                    for (RecommandChannel recommandChannel1 : saveChannel) {
                        if (recommandChannel.getCategoryId().equals(recommandChannel1.getCategoryId())) {
                            recommandChannel.setIsSubscribed(recommandChannel1.getIsSubscribed());
                            change++;
                            break;
                        }
                    }
                }

                if (change > 0) {
                    mAdapter.notifyDataSetChanged();
                }

                channelFragment.update.set(currentItem, false);
            }
        }
    }

    /**
     * page is the 1-based page to fetch. appendMode 0 replaces mData with the reply, and 1
     * appends it. A new Retrofit client is built on every call.
     */
    public void refreshCatrgory(String id, final int page, final int appendMode) {
        // isLoad is cleared in every callback path (null body, success or failure), so a failed
        // request does not block later paging.
        isLoad = true;

        // The user id is reread from preferences on each call so that a login change since
        // onCreate is used.
        int userId = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userId",
                0);
        mUserId = userId;
        Log.e("tag", page+"--->"+hPage);

        Retrofit retrofit = new Retrofit.Builder()
        		.baseUrl(NetData.API_EXT_PATH+File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests retrofitRequests = retrofit.create(RetrofitRequests.class);
        // The request always passes "2" as its fourth argument, with the user id sent as a string.
        Call<ChannelFirstAnalysis> channel = retrofitRequests.getChannelMode2(page, pageSize, "" + userId, "2", id);
        channel.enqueue(new Callback<ChannelFirstAnalysis>() {
            @Override
            public void onResponse(Call<ChannelFirstAnalysis> call, Response<ChannelFirstAnalysis> response) {
            	// Retrofit delivers these callbacks on the main thread, so views and mData can be
            	// touched directly; the null check covers a reply arriving when mRefreshAll was
            	// never set.
            	if(mRefreshAll!=null){
            		mRefreshAll.refreshComplete();
            	}
                ChannelFirstAnalysis body = response.body();
                if (body == null) {
                    isLoad = false;
                    return;
                }

                final List<RecommandChannel> categories = body.getCategories();
                // Only replace mode touches the placeholder; in append mode an empty page adds
                // nothing and leaves the current view as it is.
                if(appendMode==0){
                    if (mData != null) {
                        mData.clear();
                    }
                    if(categories != null && categories.size() > 0){
                        mPlaceHolder.setVisibility(View.GONE);
                    }else{
                        mPlaceHolder.setVisibility(View.VISIBLE);
                    }

                }

                if (categories != null) {
                    mData.addAll(categories);
                }

                mAdapter.notifyDataSetChanged();
                isLoad = false;
            }

            @Override
            public void onFailure(Call<ChannelFirstAnalysis> call, Throwable t) {
                isLoad = false;
                if(mRefreshAll!=null){
                	mRefreshAll.refreshComplete();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.channel_item_one:
                // The item view's tag is a Bundle holding "position", set by the adapter; the
                // categoryId must be numeric or parseInt throws NumberFormatException.
                int position = ((Bundle) v.getTag()).getInt("position");
                if (mData != null) {
                    RecommandChannel mineBean = mData.get(position);
                    String categoryId = mineBean.getCategoryId();
                    Intent intent = new Intent(getActivity(), ChannelDetailsActivity.class);
                    intent.putExtra("showway", 1);
                    intent.putExtra("catId", Integer.parseInt(categoryId));
                    startActivity(intent);
                }
                break;
            case R.id.subscribe_mark:
                // Unlike the item view, the subscribe icon's tag holds the position as a plain
                // Integer.
                int location = (int) v.getTag();
                RecommandChannel recommandChannel = mData.get(location);
                String isSubscribed = recommandChannel.getIsSubscribed();

                ImageView imageView = (ImageView) v;
                // "0" sends mode 1 (subscribe), and any other value sends mode -1. The flag and
                // icon change before the server answers, and the error listener restores the flag
                // and refreshes the list.
                if (isSubscribed != null) {
                    if (isSubscribed.equals("0")) {
                        recommandChannel.setIsSubscribed("1");
                        imageView.setImageResource(R.mipmap.subscribe_red);
                        subscribeChannel(recommandChannel.getCategoryId(), 1, location);
                    } else {
                        recommandChannel.setIsSubscribed("0");
                        imageView.setImageResource(R.mipmap.subscribe_xing);
                        subscribeChannel(recommandChannel.getCategoryId(), -1, location);
                    }
                } else {
                    // With no subscription flag nothing is sent; the icon turns red only for a
                    // channel whose owner id differs from the logged-in user.
                    if (recommandChannel.getUserId() != null) {
                        if (Integer.parseInt(recommandChannel.getUserId()) != mLogin.getInt("userId", 0)) {
                            imageView.setImageResource(R.mipmap.subscribe_red);
                        }
                    }
                }
                break;
        }
    }

    public void subscribeChannel(final String catId, final int mode, final int position) {
        // The Volley queue is built once from the application context and reused.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        RequestQueue requestQueue = mRequestQueue;
        // The item is captured now, so the callbacks act on this channel even if mData is
        // reordered before the reply arrives.
        final RecommandChannel item = mData.get(position);
        StringRequest addRequest = new StringRequest(Request.Method.POST,
                NetData.API_Category_subscribe,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("IdWantFragment", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String success = jsonObject.optString("success");
                            // Any reply other than success "true", including malformed JSON,
                            // leaves the optimistic change in mData as it is and skips the
                            // shared-list update.
                            if (success.equals("true")) {

                                List<RecommandChannel> saveChannel = MyApplication.getSaveChannel();

                                RecommandChannel recommandChannel = item;
                                if (saveChannel != null) {
                                    boolean found = false;
                                    for (RecommandChannel recommandChannel1 : saveChannel) {
                                        // Copies the new flag onto the matching saved channel, or
                                        // adds this item when none matches, so other tabs see the
                                        // change in their next merge.
                                        if (recommandChannel1.getCategoryId().equals(recommandChannel.getCategoryId())) {
                                            found = true;
                                            recommandChannel1.setIsSubscribed(recommandChannel.getIsSubscribed());
                                            break;
                                        }
                                    }

                                    if (!found) {
                                        saveChannel.add(recommandChannel);
                                    }
                                }

                                MyApplication.setSaveChannel(saveChannel);
                                // Announces the change with this tab's pager index as text and the
                                // value 1.
                                EventBus.getDefault().post(new MsgEventChannel(String.valueOf(mPage), 1));


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Reverts only while the item still holds the value this request set. Example:
                // mode 1 set "1", so on error a "1" becomes "0", but if the user has already
                // tapped again and the flag is "0", it is left alone.
                if ((mode == 1 ? "1" : "0").equals(item.getIsSubscribed())) {
                    item.setIsSubscribed(mode == 1 ? "0" : "1");
                    mAdapter.notifyDataSetChanged();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The user id defaults to -1 here, unlike the 0 default used for reads elsewhere
                // in this class.
                map.put("userId", "" + mLogin.getInt("userId", -1));
                map.put("categoryId", "" + catId);
                map.put("mode", "" + mode);
                Log.e("IdWantFragment", (mLogin.getInt("userId", -1) + "VVVVV" + catId + "VVVVV" + mode));
                return map;
            }
        };
        requestQueue.add(addRequest);
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Stopping the queue stops any further request processing when the fragment is
            // destroyed; resetting the field to null means a later subscribeChannel call builds a
            // fresh queue.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

}
