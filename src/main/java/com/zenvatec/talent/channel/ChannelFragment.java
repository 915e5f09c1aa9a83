/*
 * Shows a tabbed pager of channel pages: three fixed tabs (recommended, followed, mine) and, after
 * a server reply, one more tab per category. onCreateView first fills the three tabs from channel
 * rows cached locally under menu values "1", "2" and "3". It then calls refreshCatrgory, which
 * asks the server, rebuilds every page from the reply and rewrites that cache with at most ten
 * rows per menu. mFragments, mTitles and update are parallel lists with one entry per page, and
 * they are cleared and refilled together. EventBus events mark pages as needing an update, and a
 * new request is made when the stored user id changes or when there are still no more than three
 * pages.
 */
package com.zenvatec.talent.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.R;
import com.zenvatec.talent.SearchDirectionActivity;
import com.zenvatec.talent.adapters.FirstpagerAdapter;
import com.zenvatec.talent.analysis.CategoryManageAnalysis;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.framents.MsgEventChannel;
import com.zenvatec.talent.framents.MsgEventState;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *频道分类fragemnt，服务器传输数据的封装
 */
public class ChannelFragment extends Fragment implements View.OnClickListener {
    /**
     * Pager whose pages come from mFragments through mAdapter; its current item is the fallback
     * page for a mode-1 channel event.
     */
    protected  ViewPager mChannelVp;
    private TabLayout mChannelTab;
    private FirstpagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Preferences file "login"; its "userId" entry, read with 0 as default, is the user the
     * channel request is made for.
     */
    private SharedPreferences mLogin;
    /**
     * User id used by the last request; onHiddenChanged compares it with the stored one to detect
     * a different user.
     */
    private int mUserId;
    /**
     * One flag per page, index-aligned with mFragments and mTitles; events set the flags to true
     * and a mode-1 channel event clears one.
     */
    public  List<Boolean> update = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; both @Subscribe methods then run on the main
        // thread.
        EventBus.getDefault().register(this);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Shows the pages that a reply changed while this fragment was hidden.
            mAdapter.notifyDataSetChanged();
            Log.e("tag", mUserId + "--->" + mLogin.getInt("userId", 0));
            // Requests again when the stored user id differs from the one the last request used,
            // or when only the three fixed tabs exist, which holds while no reply has added
            // category tabs.
            if (mUserId != mLogin.getInt("userId", 0)
                    || (mFragments != null && mFragments.size() <= 3)) {
                refreshCatrgory();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_channel, container, false);
        mChannelVp = inflate.findViewById(R.id.channel_vp);
        mChannelTab = inflate.findViewById(R.id.channel_tab);
        //搜索
        TextView searchText = inflate.findViewById(R.id.channel_search);
        searchText.setOnClickListener(this);
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        mUserId = mLogin.getInt("userId",0);

        // Cached rows from the last reply: menu "1" feeds the recommended tab, "2" the followed
        // tab and "3" the mine tab; with nothing cached yet, these tabs start empty.
        List<RecommandChannel>  dataRecommand = DataSupport.where("menu=?","1").find(RecommandChannel.class);

        List<RecommandChannel>  dataFind = DataSupport.where("menu=?","2").find(RecommandChannel.class);

        List<RecommandChannel>  dataMine = DataSupport.where("menu=?","3").find(RecommandChannel.class);

        Log.e("tag","RECOMMRD="+dataRecommand.size()+"-focus->"+dataFind.size()+"--mine->"+dataMine.size());
        IdWantFragment fragment1 = new IdWantFragment();
        Bundle bundleRecommend = new Bundle();
        // The list is passed as a Serializable argument under "data"; category tabs added later
        // pass an "id" instead.
        bundleRecommend.putSerializable("data", (Serializable) dataRecommand);
        Log.e("tag","推荐"+dataRecommand.size());
        fragment1.setArguments(bundleRecommend);
        mFragments.add(fragment1);
        mTitles.add("推荐");
        // Each page added here also gets a title and an update flag, keeping the three lists the
        // same length.
        update.add(false);

        IdWantFragment fragment2 = new IdWantFragment();
        Bundle bundleFind = new Bundle();
        bundleFind.putSerializable("data", (Serializable) dataFind);
        fragment2.setArguments(bundleFind);
        mFragments.add(fragment2);
        mTitles.add("关注");
        update.add(false);
        Log.e("tag","关注"+dataFind.size());

        IdWantFragment fragment3 = new IdWantFragment();
        Bundle bundleMine = new Bundle();
        bundleMine.putSerializable("data", (Serializable) dataMine);
        fragment3.setArguments(bundleMine);
        mFragments.add(fragment3);
        mTitles.add("我的");
        update.add(false);
        Log.e("tag","我的"+dataMine.size());



        // mAdapter is given mFragments and mTitles, which refreshCatrgory later clears and refills
        // before calling notifyDataSetChanged.
        mAdapter = new FirstpagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        mChannelVp.setAdapter(mAdapter);
        mChannelTab.setupWithViewPager(mChannelVp);
        // The cached tabs show at once and are replaced when the server answers.
        refreshCatrgory();
        mChannelTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mChannelVp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mChannelVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Reset on every scroll to the current page count, so after the first swipe all
                // pages stay alive instead of being recreated; with 3 fixed and 7 category tabs
                // the limit becomes 10.
                mChannelVp.setOffscreenPageLimit(mTitles.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return inflate;
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState msg) {
        // Any state event marks every page as needing an update.
        for (int i = 0; i < update.size(); i++) {
            update.set(i, true);
        }
        // Requests categories only while no reply has yet added any tabs beyond the three fixed
        // ones.
        if (mFragments != null && mFragments.size()<=3 ) {
            refreshCatrgory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventChannel msgEvent) {
        for (int i = 0; i < update.size(); i++) {
            update.set(i, true);
        }
        // Mode 1 clears one flag: the page whose index is in getRefrsh, or the current page when
        // that index is outside 0 to size minus 1. With 5 tabs, "2" clears flag 2, while "-1" or
        // "7" clears the current page's flag; a non-numeric string makes parseInt throw
        // NumberFormatException.
        if (msgEvent.getMode()==1){
            int currentItem = mChannelVp.getCurrentItem();
            String refrsh = msgEvent.getRefrsh();
            if (Integer.parseInt(refrsh)>=0&&Integer.parseInt(refrsh)<mTitles.size()) {
                update.set(Integer.parseInt(refrsh), false);
            }else {
                update.set(currentItem, false);
            }
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("RestrictedApi")
    public void refreshCatrgory() {
        // Records the user this request is for, so onHiddenChanged can tell later whether the
        // stored id has changed.
        mUserId = mLogin.getInt("userId",0);
        // A new Retrofit instance is built on every call; the base URL is closed with
        // File.separator, which is "/" on Android.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests requests = retrofit.create(RetrofitRequests.class);
        // The user id is sent as a decimal string, "0" when none is stored.
        Call<CategoryManageAnalysis> call = requests.getChannel(mLogin.getInt("userId",0)+"","1");
        // enqueue runs the request off the main thread, and on Android Retrofit delivers both
        // callbacks on the main thread, so they may touch views.
        call.enqueue(new Callback<CategoryManageAnalysis>() {

                         @Override
                         public void onResponse(Call<CategoryManageAnalysis> call, Response<CategoryManageAnalysis> response) {
                             Log.e("channelFragment","refresh");
                             // A fragment that has left its screen, or an error answer without a
                             // body, keeps the pages it has.
                             if (!isAdded() || response.body() == null) {
                                 return;
                             }
                             // The three lists are emptied together and refilled below in the same
                             // order, so index i of each refers to the same page.
                             mFragments.clear();
                             mTitles.clear();
                             update.clear();
                             // Every fragment held by the child manager is removed and committed
                             // synchronously before the new page fragments are created;
                             // commitNowAllowingStateLoss also runs after the activity state has
                             // been saved, where a plain commit would throw.
                             if (mChannelVp.getAdapter() != null) {
                                 FragmentManager manager = getChildFragmentManager();
                                 FragmentTransaction transaction = manager.beginTransaction();
                                 List<Fragment> fragments = manager.getFragments();
                                 if (fragments != null && fragments.size() > 0) {
                                     for (int i = 0; i < fragments.size(); i++) {

                                         transaction.remove(fragments.get(i));
                                     }
                                 }
                                 transaction.commitNowAllowingStateLoss();
                             }
                             CategoryManageAnalysis categoryManageAnalysis = response.body();
                             List<RecommandChannel> recommend = categoryManageAnalysis.getRecommend();
                             List<RecommandChannel> subscribe = categoryManageAnalysis.getSubscribe();
                             List<RecommandChannel> categories = categoryManageAnalysis.getCategories();
                             List<RecommandChannel> mine = categoryManageAnalysis.getMine();

                             Log.e("tag",recommend.size()+"-->"+subscribe.size()+"--->"+mine.size());
                             IdWantFragment fragment1 = new IdWantFragment();
                             Bundle bundle = new Bundle();
                             bundle.putSerializable("data", (Serializable) recommend);
                             Log.e("tag",recommend.size()+"recommend1.size");
                             fragment1.setArguments(bundle);
                             mFragments.add(fragment1);
                             mTitles.add("推荐");
                             update.add(false);

                             IdWantFragment fragment2 = new IdWantFragment();
                             Bundle bundle1 = new Bundle();
                             bundle1.putSerializable("data", (Serializable) subscribe);
                             fragment2.setArguments(bundle1);
                             Log.e("tag",subscribe.size()+"subscribe1.size");


                             mFragments.add(fragment2);
                             mTitles.add("关注");
                             update.add(false);

                             IdWantFragment fragment3 = new IdWantFragment();
                             Bundle bundle2 = new Bundle();
                             bundle2.putSerializable("data", (Serializable) mine);
                             Log.e("tag",mine.size()+"mine1.size");
                             fragment3.setArguments(bundle2);
                             mFragments.add(fragment3);
                             mTitles.add("我的");
                             update.add(false);
                             // Each category becomes a page after the three fixed ones, titled by
                             // its title and given its category id under "id" instead of a "data"
                             // list; four categories give seven pages.
                             for (RecommandChannel channelBean : categories) {
                                 String title = channelBean.getTitle();
                                 IdWantFragment fragment = new IdWantFragment();
                                 Bundle bun = new Bundle();
                                 bun.putString("id", channelBean.getCategoryId());
                                 fragment.setArguments(bun);
                                 mFragments.add(fragment);
                                 mTitles.add(title);
                                 update.add(false);
                             }
                             // Scrollable mode lets the tab row scroll sideways instead of
                             // squeezing every tab into the screen width.
                             mChannelTab.setTabMode(TabLayout.MODE_SCROLLABLE);
                             Log.e("tag2", mFragments.size() + " 000 " + mTitles.size());
                             Log.e("tag",isHidden()+"hide");
                             // While hidden, the adapter is not notified here; onHiddenChanged
                             // notifies it when the fragment is shown. A NullPointerException from
                             // the notify is caught and only logged.
                             try {
                                 if (!isHidden()) {
                                     mAdapter.notifyDataSetChanged();
                                 }
                             } catch (NullPointerException npe) {
                                 Log.e("tag","nullPointer");
                             }
                             Log.e("tag", mFragments.size() + " 000 " + mTitles.size());
                             // The cache is rewritten only after a reply with a body: each menu's
                             // rows are deleted and replaced by the new lists, which onCreateView
                             // reads the next time it runs.
                             int recommendCount = DataSupport.where("menu=?", "1").find(RecommandChannel.class).size();
                             int subscribeCount = DataSupport.where("menu=?", "2").find(RecommandChannel.class).size();
                             int mineCount = DataSupport.where("menu=?", "3").find(RecommandChannel.class).size();
                             if (recommendCount>0) {
                                 DataSupport.deleteAll(RecommandChannel.class, "menu=?", "1");
                             }

                             if (subscribeCount>0) {
                                 DataSupport.deleteAll(RecommandChannel.class, "menu=?", "2");
                             }

                             if (mineCount>0) {
                                 DataSupport.deleteAll(RecommandChannel.class, "menu=?", "3");
                             }
                             // Only the first ten items of each list are cached, so 14 recommended
                             // items save 10 and 3 save all 3. setMenu tags each row before save
                             // so that its menu query finds it.
                             for (int i=0;i<(recommend.size()<10?recommend.size():10);i++){
                                 RecommandChannel channel = recommend.get(i);
                                 channel.setMenu("1");
                                 channel.save();
                             }


                             for (int i=0;i<(subscribe.size()<10?subscribe.size():10);i++){
                                 RecommandChannel channel = subscribe.get(i);
                                 channel.setMenu("2");
                                 channel.save();
                             }

                             for (int i=0;i<(mine.size()<10?mine.size():10);i++){
                                 RecommandChannel mineBean = mine.get(i);
                                 mineBean.setMenu("3");
                                 mineBean.save();
                             }

                         }

                         @Override
                         public void onFailure(Call<CategoryManageAnalysis> call, Throwable t) {
                            // The toast appears only while this fragment is shown on its screen.
                            if (isAdded() && !isHidden()) {
                                Toast.makeText(getActivity().getApplicationContext(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                            }
                         }
                     }
        );

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onClick(View v) {
        // Only the search text is given this listener; it opens SearchDirectionActivity with the
        // extra "mode" set to 2.
        switch (v.getId()) {
            case R.id.channel_search:
                Intent intent = new Intent(getActivity(), SearchDirectionActivity.class);
                intent.putExtra("mode", 2);
                startActivity(intent);
                break;
        }
    }
}
