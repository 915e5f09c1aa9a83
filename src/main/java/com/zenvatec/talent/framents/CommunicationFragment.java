/*
 * Keeps a friends list and a requests badge in step with the signed-in user. refresh() is the
 * single entry: it clears the shared friend list, starts page 1 through loadFriends and recounts
 * requests through onDealCountListener, while the scroll listener pulls later pages. countUndealt
 * walks the follower pages recursively, carrying the running count forward until the last page,
 * then reports once. mGeneration, isLoading and the two Cancelable handles tie it together: a
 * reload bumps the generation, cancels the running friend call and resets the flags, so late
 * answers from an older load change nothing.
 */
package com.zenvatec.talent.framents;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.FriendRequestAnalysis;
import com.zenvatec.talent.inner.RequestActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.modle.NetData;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends tab of MainActivity. On top, the friend requests row: it opens RequestActivity and
 * shows how many requests are still undealt. Below, the user's friends (users who follow each
 * other, from api/users/{id}/friendsmutual), a page at a time; a tap opens the friend's profile.
 *
 * <p>MainActivity adds this fragment at start even for a guest, hidden, so nothing is loaded
 * until a user is signed in. It reloads when shown again (MainActivity posts
 * MsgEvent("friendrefresh"), as does RequestActivity when it closes), and counts the undealt
 * requests for MainActivity's badge through onDealCountListener.
 */
public class CommunicationFragment extends Fragment {

    private final String TAG = "CommunicationFragment";

    /**
     * Receives the number of undealt friend requests.
     */
    public interface setOnDealCount {
        void onDealListener(int onDealCount);
    }

    /**
     * Friends page size; a page shorter than this marks the end of the list in loadFriends.
     */
    private final int pageSize = 20;
    /**
     * Followers are read in larger pages when counting the undealt requests.
     */
    private final int countPageSize = 50;

    /**
     * The "login" preferences, read for "state" and "userId"; isSignedIn may fill it lazily if it
     * is still null.
     */
    private SharedPreferences mLogin;
    private ListView mFriendView;
    private TextView mRequestNum;
    private TextView mEmptyView;
    /**
     * The adapter holds this same list, so it is only cleared and appended to, then
     * notifyDataSetChanged is called; putting a new list here would leave the adapter showing the
     * old one.
     */
    private List<FriendRequestAnalysis.UsersBean> mFriends = new ArrayList<>();
    private FriendAdapter mAdapter;
    /**
     * Last page of friends loaded, 0 before the first.
     */
    private int mPage = 0;
    /**
     * Friend count the server reports, lowered to the loaded count once a short page arrives; the
     * scroll listener stops asking for pages when mFriends reaches it.
     */
    private int mTotal = 0;
    /**
     * True while a friends page is in flight, so repeated onScroll calls at the bottom do not ask
     * for the same page again.
     */
    private boolean isLoading = false;
    private Callback.Cancelable mFriendCall;
    private Callback.Cancelable mCountCall;
    /**
     * Bumped on each reload, so answers to an older request are dropped.
     */
    private int mGeneration = 0;

    public CommunicationFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        View requestRow = view.findViewById(R.id.ll_communication_request);
        mRequestNum = view.findViewById(R.id.tv_communication_requestnum);
        mEmptyView = view.findViewById(R.id.tv_communication_empty);
        mFriendView = view.findViewById(R.id.lv_communication_friends);
        // Rows map one to one to mFriends because no header or footer is added here.
        mAdapter = new FriendAdapter(getContext(), mFriends);
        mFriendView.setAdapter(mAdapter);

        requestRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSignedIn()) {
                    startActivity(new Intent(getActivity(), RequestActivity.class));
                }
            }
        });
        mFriendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position outside the list, such as a click landing after the
                // list was cleared.
                if (position < 0 || position >= mFriends.size()) {
                    return;
                }
                openProfile(mFriends.get(position));
            }
        });
        mFriendView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for once the last row shows and the server has more.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !isLoading && mFriends.size() < mTotal) {
                    // After page 1 with 20 friends and a total of 45, mPage is 1 and page 2 is
                    // asked for; once 45 are loaded, size equals mTotal and nothing more is asked.
                    loadFriends(mPage + 1);
                }
            }
        });
        // The views exist now, so refresh passes its mAdapter check and loads.
        refresh();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        // Only the "friendrefresh" value reloads; any other MsgEvent is ignored.
        if ("friendrefresh".equals(msgEvent.getTotalNum())) {
            refresh();
        }
    }

    /**
     * Counts the follow requests the user has not answered yet (followers not followed back) and
     * hands the number to the listener, also showing it on the requests row. A guest gets 0.
     */
    public void onDealCountListener(final setOnDealCount listener) {
        if (!isSignedIn()) {
            showDealCount(0);
            if (listener != null) {
                listener.onDealListener(0);
            }
            return;
        }
        // Cancels a count still paging, so two chains do not both report a number.
        if (mCountCall != null && !mCountCall.isCancelled()) {
            mCountCall.cancel();
        }
        // Starts at page 1 with a count of 0; countUndealt reports when the last page is read.
        countUndealt(1, 0, listener);
    }

    private void countUndealt(final int page, final int countSoFar, final setOnDealCount listener) {
        final int myId = mLogin.getInt("userId", 0);
        String path = String.format(NetData.API_USERS_FOLLOWER, myId, myId, page, countPageSize);
        mCountCall = x.http().get(new RequestParams(path), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FriendRequestAnalysis analysis;
                try {
                    analysis = FriendRequestAnalysis.objectFromData(result);
                } catch (RuntimeException e) {
                    Log.e(TAG, "followers: " + e);
                    return;
                }
                if (analysis == null) {
                    return;
                }
                List<FriendRequestAnalysis.UsersBean> users = analysis.getUsers();
                int count = countSoFar;
                int received = 0;
                if (users != null) {
                    received = users.size();
                    for (FriendRequestAnalysis.UsersBean user : users) {
                        // A follower whose followed value is anything but "1", null included,
                        // counts as undealt.
                        if (!"1".equals(user.getFollowed())) {
                            count++;
                        }
                    }
                }
                // Server total, 0 when missing or unparsable, which ends the paging after this
                // page.
                int total = parseInt(analysis.getTotal());
                // With a total of 120: page 1 brings 50 and 50 < 120, so page 2; page 2 brings 50
                // and 100 < 120, so page 3; page 3 brings 20, fewer than 50, so the count is
                // reported.
                if (received == countPageSize && (page * countPageSize) < total) {
                    countUndealt(page + 1, count, listener);
                } else {
                    showDealCount(count);
                    if (listener != null) {
                        listener.onDealListener(count);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "followers: " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showDealCount(int count) {
        if (mRequestNum == null) {
            return;
        }
        if (count > 0) {
            // The badge shows at most 99, so 150 requests display as "99".
            mRequestNum.setText(String.valueOf(count > 99 ? 99 : count));
            mRequestNum.setVisibility(View.VISIBLE);
        } else {
            mRequestNum.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the friends from page 1 and recounts the requests, for a signed-in user; a guest
     * gets the sign-in hint.
     */
    public void refresh() {
        // Before onCreateView there are no views to fill; onCreateView calls refresh itself.
        if (mAdapter == null) {
            return;
        }
        // Bumped first, so any friends answer already on its way carries an older generation and
        // is dropped.
        mGeneration++;
        if (mFriendCall != null && !mFriendCall.isCancelled()) {
            mFriendCall.cancel();
        }
        // The cancelled call's onFinished has an old generation and will not clear the flag, so it
        // is cleared here or the next page would never load.
        isLoading = false;
        mFriends.clear();
        mPage = 0;
        mTotal = 0;
        // Empties the visible list at once instead of showing the old friends until the new page
        // arrives.
        mAdapter.notifyDataSetChanged();
        if (!isSignedIn()) {
            showDealCount(0);
            mEmptyView.setText(R.string.communication_signin);
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        loadFriends(1);
        // No listener: only the badge on the requests row is updated.
        onDealCountListener(null);
    }

    private void loadFriends(final int page) {
        isLoading = true;
        // Captured so the callbacks can tell whether a newer refresh has happened meanwhile.
        final int generation = mGeneration;
        int myId = mLogin.getInt("userId", 0);
        // The page and size are appended as extra query parameters to the formatted path.
        String path = String.format(NetData.API_USERS_FRIENDMUTUAL, myId, myId)
                + "&page=" + page + "&pageSize=" + pageSize;
        mFriendCall = x.http().get(new RequestParams(path), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Stale answer from before the last refresh; applying it would mix two lists.
                if (generation != mGeneration) {
                    return;
                }
                FriendRequestAnalysis analysis;
                try {
                    analysis = FriendRequestAnalysis.objectFromData(result);
                } catch (RuntimeException e) {
                    Log.e(TAG, "friends: " + e);
                    return;
                }
                if (analysis == null) {
                    return;
                }
                List<FriendRequestAnalysis.UsersBean> users = analysis.getUsers();
                if (users != null) {
                    // Appended in page order, since the scroll listener asks for the next page
                    // only after the previous one finished.
                    mFriends.addAll(users);
                }
                // If total says 100 but page 1 brings 12 rows, the check below sets mTotal to 12
                // and the scroll listener stops.
                mTotal = parseInt(analysis.getTotal());
                // A short or empty page means there is nothing more to load, whatever total says.
                if (users == null || users.size() < pageSize) {
                    mTotal = mFriends.size();
                }
                // Advances only on success, so after a failed page the next scroll asks for the
                // same page again.
                mPage = page;
                mAdapter.notifyDataSetChanged();
                if (mFriends.isEmpty()) {
                    mEmptyView.setText(R.string.communication_empty);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The no-network tip shows only for the current load while the fragment is
                // attached and on screen.
                if (generation == mGeneration && isAdded() && !isHidden()) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the flag is cleared
                // whichever way the current load ended.
                if (generation == mGeneration) {
                    isLoading = false;
                }
            }
        });
    }

    private void openProfile(FriendRequestAnalysis.UsersBean friend) {
        String userId = friend.getUserId();
        // A missing or "0" user id has no profile to open, so a tip shows instead.
        if (userId == null || userId.equals("0")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), otherPersonActivity.class);
        UserStory userStory = new UserStory();
        userStory.setUserId(userId);
        userStory.setAvatarUrl(friend.getAvatarUrl());
        String nickname = friend.getNickname();
        // Same fallback as the list row: the user id stands in for an empty nickname.
        userStory.setUsername(TextUtils.isEmpty(nickname) ? userId : nickname);
        intent.putExtra("yourStories", userStory);
        startActivity(intent);
    }

    private boolean isSignedIn() {
        // MainActivity may ask for the count before onCreate has run.
        if (mLogin == null && getActivity() != null) {
            mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        }
        // Signed in needs both the "state" flag and a non-zero "userId".
        return mLogin != null && mLogin.getBoolean("state", false) && mLogin.getInt("userId", 0) != 0;
    }

    /**
     * Null, blank or non-numeric text gives 0; surrounding spaces are trimmed first.
     */
    private static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels both requests so no callback touches this fragment after it is destroyed.
        if (mFriendCall != null && !mFriendCall.isCancelled()) {
            mFriendCall.cancel();
        }
        if (mCountCall != null && !mCountCall.isCancelled()) {
            mCountCall.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One friend per row: avatar and nickname, the user id standing in for an empty nickname.
     */
    private static class FriendAdapter extends BaseAdapter {
        private Context mContext;
        private List<FriendRequestAnalysis.UsersBean> mDatas;

        FriendAdapter(Context context, List<FriendRequestAnalysis.UsersBean> datas) {
            mContext = context;
            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; the rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its inflated layout; only the text and picture are set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.groupmember_item, parent, false);
            }
            ImageView avatar = convertView.findViewById(R.id.iv_groupmember_avatar);
            TextView name = convertView.findViewById(R.id.tv_groupmember_name);
            FriendRequestAnalysis.UsersBean friend = mDatas.get(position);
            String nickname = friend.getNickname();
            name.setText(TextUtils.isEmpty(nickname) ? friend.getUserId() : nickname);
            String avatarUrl = friend.getAvatarUrl();
            // Only values starting with "http" are loaded; anything else gets the default picture,
            // which is also the placeholder while loading.
            if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
                Picasso.with(mContext).load(avatarUrl).placeholder(R.mipmap.redwhale).into(avatar);
            } else {
                avatar.setImageResource(R.mipmap.redwhale);
            }
            return convertView;
        }
    }
}
