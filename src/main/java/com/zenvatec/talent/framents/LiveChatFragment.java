/*
 * Runs the chat overlay of a live room. It reads the room and host details from its arguments,
 * then fills a header, a three-page gift picker and a horizontal strip of members, and loads the
 * gift catalogue; only the catalogue response starts joining the chat room. Joining, token
 * fetching and reconnecting call each other in a loop held in check by two retry counters. Chat
 * content reaches handleMessage through the Handler registered with LiveKit, which updates the
 * viewer count and live status, feeds gift banners and appends to the chat list. Tipping, from the
 * confirm button or an EventBus gift event, checks the cached balance, posts to the server and, on
 * success, broadcasts a gift message plus a notice ending in two spaces that handleMessage keeps
 * out of the chat list.
 */
package com.zenvatec.talent.framents;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.BaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.FirstpagerAdapter;
import com.zenvatec.talent.adapters.GiftAdapter;
import com.zenvatec.talent.adapters.LikeUserAdapter;
import com.zenvatec.talent.analysis.MemeberAnalysis;
import com.zenvatec.talent.analysis.UserLike;
import com.zenvatec.talent.chat.GroupjoinActivity;
import com.zenvatec.talent.gift.Gift;
import com.zenvatec.talent.gift.GiftLayout;
import com.zenvatec.talent.gift.GiftShowFragment;
import com.zenvatec.talent.inner.GroupMemberActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.live.playside.ChatListAdapter;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.ui.animation.HeartLayout;
import com.zenvatec.talent.live.playside.ui.fragment.BottomPanelFragment;
import com.zenvatec.talent.live.playside.ui.message.ChatListView;
import com.zenvatec.talent.live.playside.ui.message.GiftMessage;
import com.zenvatec.talent.live.playside.ui.message.InputPanel;
import com.zenvatec.talent.modle.CircleImageView;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.MoneyActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button and list cell it wires, and as the
 * Handler.Callback behind handler, so UI events and LiveKit messages are both handled by this one
 * object.
 */
public class LiveChatFragment extends Fragment implements View.OnClickListener, Handler.Callback {
    /**
     * Sent as pagesize by chatGroupMembers, so each member refresh asks for 10 users per page.
     */
    final int pageSize = 10;
    private String mNickname1;
    private String mPath;
    private String mSharedUser;
    private int mChildType;
    /**
     * Created with this fragment as callback, so every message posted to it ends in handleMessage;
     * it also carries the delayed 111 message that fades the gift banner, and onDestroy clears and
     * nulls it.
     */
    private Handler handler = new Handler(this);
    private ViewGroup background;
    private ChatListView chatListView;
    private ChatListAdapter chatListAdapter;
    private BottomPanelFragment bottomPanel;
    private ImageView btnGift;
    private ImageView btnHeart;
    private ImageView btnLeave;
    private ImageView btnGive;
    private ImageView btnShare;
    private HeartLayout heartLayout;
    private ViewGroup mLivePlayer;
    private CircleImageView mImageView;
    private TextView mNickname;
    private TextView mLive_status;
    private RecyclerView mRecyclerView;
    /**
     * Backing list of LikeUserAdapter; chatGroupMembers replaces its contents with the latest
     * member page, and likeuser_icon clicks index into it by the cell's tag.
     */
    private List<UserLike.UsersBean> mLikeUserList = new ArrayList<>();
    private LikeUserAdapter mLikeUserAdapter;
    private RecyclerView mGiftRecycler;
    private TextView mLiveNumber;
    private ViewGroup mGiftMark;
    private ImageView mGiftUser;
    private TextView mGiftUserName;
    private TextView mGiftContent;
    private ImageView mGiftImage;
    /**
     * Queue read by AtGift: the head entry is the banner being shown, and the end of the 111 fade
     * removes index 0 before showing the next.
     */
    private List<Gift> giftUserList = new ArrayList<>();
    private TextView mGiftCount;
    private GiftLayout mGiftCon;
    private Random random = new Random();
    private ViewGroup mGiftLinear;
    /**
     * Index into mGiftList of the chosen gift, -1 while none is chosen; set by gift cell taps and
     * by onEvent, read by the confirm button.
     */
    private int mPos = -1;
    private ImageView mMoreView;
    /**
     * Fallback banner images, indexed by a gift's giftMark when the gift has no icon URL; showGift
     * sets giftMark to the catalogue index, so index 3 picks the fourth drawable.
     */
    private int[] giftArray = {R.drawable.giftpic1, R.drawable.giftpic2, R.drawable.giftpic3, R.drawable.giftpic4, R.drawable.giftpic5
            , R.drawable.giftpic6, R.drawable.giftpic7, R.drawable.giftpic8};
    private List<Gift> mGiftList;
    private GiftAdapter mGiftAdapter;
    /**
     * Combo count sent with each tip; it goes up by one on each successful tip while lian is true
     * and drops back to 1 whenever a tip is not a quick repeat.
     */
    private int clickCount = 1;
    /**
     * Together with lastClickTime, the gift id and time of the last tip request, used to detect a
     * repeat of the same gift within 3000 ms.
     */
    private String lastid = "";
    private long lastClickTime = 0;
    private SharedPreferences mLogin;
    /**
     * Counts token-incorrect replies; getToken is retried only while this stays at 3 or below, and
     * a successful connect resets it to 0.
     */
    private int recordTimes;
    /**
     * True when the current tip repeats the previous gift within 3000 ms; the success callback of
     * shang reads it to decide whether to raise clickCount.
     */
    private boolean lian = false;
    private String roomId;
    private String mLiveStatus;
    private String mTitle;
    private String mDescription;
    private String shareStoryId;
    /**
     * Code passed to saveshare: set per platform in onResult, or 6 for the group button.
     */
    private int shareType;
    /**
     * Used as the share thumbnail; the share click copies it into shareImage, which the board
     * listener passes to the group share screen only when non-empty.
     */
    private String mLiveCover;
    private String mUid;
    /**
     * Check-mark view of the last tapped gift cell, hidden when another cell is tapped.
     */
    private ImageView lastView;
    private UMShareListener mUMShareListener;
    private UMWeb mUmWeb;
    private ViewPager mPager;
    private FragmentPagerAdapter mFirstpagerAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Viewer count shown in mLiveNumber; each join notice from others adds one, and a member-list
     * reply can only raise it.
     */
    private int mCount = 0;
    /**
     * Time of the last member refresh triggered by a join notice, 0 until the first; it limits
     * those refreshes to one per minute.
     */
    private long lastTime = 0L;
    private String shareImage = "";
    /**
     * Join failures since the last success; connect is retried only while this is 3 or below.
     */
    private int joinTimes;


    /**
     * Registers for EventBus once; the isRegistered check avoids a second register call on the
     * same instance, which EventBus rejects with an exception.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads room id, live status, host details and share text from the arguments; roomId and
     * mLiveStatus are used without null checks, so both arguments are expected to be present.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_chat, container, false);
        Bundle arguments = getArguments();
        roomId = arguments.getString("roomId");
        mLiveStatus = arguments.getString("liveStatus");
        mNickname1 = arguments.getString("nickname");
        mPath = arguments.getString("path");
        mTitle = arguments.getString("title");
        mDescription = arguments.getString("description");
        mLiveCover = arguments.getString("userCover");
        mUid = arguments.getString("uid");
        // The "login" preferences hold userId, username, icon, token and Balance, read throughout
        // for the current user.
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);


        // Registering the Handler before any join means every event LiveKit forwards later reaches
        // handleMessage.
        LiveKit.addEventHandler(handler);
        // initView must come first because setData installs the adapter on mGiftRecycler, which
        // initView looks up, and initData must precede setData because it creates that adapter
        // over the empty mGiftList that getGifts later fills.
        initView(view);
        initData();
        setData();


        if (mPath != null && !mPath.equals("")) {
            Picasso.with(getActivity()).load(mPath).resize(50, 50).centerCrop().into(mImageView);
        }
        mNickname.setText(mNickname1);
        mLive_status = view.findViewById(R.id.live_status);
        // Status "-1" shows playback, "0" not yet started, and any other value, including "1",
        // shows live; handleMessage later switches it on start and leave notices.
        if (mLiveStatus.equals("-1")) {
            mLive_status.setText(getResources().getString(R.string.playback));
            mLive_status.setTextColor(Color.rgb(95, 158, 160));
        } else if (mLiveStatus.equals("0")) {
            mLive_status.setText(getResources().getString(R.string.not_begin));
            mLive_status.setTextColor(Color.LTGRAY);
        } else {
            mLive_status.setText(getResources().getString(R.string.living));
            mLive_status.setTextColor(Color.rgb(0, 183, 238));
        }

        mPager = view.findViewById(R.id.vp_blank_pager);


        // Three picker pages, each told its page number, 1 to 3, through the "page" argument.
        GiftShowFragment moveflowershow = new GiftShowFragment();
        GiftShowFragment segmentfruit = new GiftShowFragment();
        GiftShowFragment segmentdrink = new GiftShowFragment();

        Bundle flowerbundle = new Bundle();
        flowerbundle.putInt("page", 1);
        moveflowershow.setArguments(flowerbundle);
        mFragments.add(moveflowershow);

        Bundle fruitbunlde = new Bundle();
        fruitbunlde.putInt("page", 2);
        segmentfruit.setArguments(fruitbunlde);
        mFragments.add(segmentfruit);

        Bundle drinkbundle = new Bundle();
        drinkbundle.putInt("page", 3);
        segmentdrink.setArguments(drinkbundle);
        mFragments.add(segmentdrink);

        List<String> pageTitles = new ArrayList<>();
        pageTitles.add("1");
        pageTitles.add("2");
        pageTitles.add("3");

        mFirstpagerAdapter = new FirstpagerAdapter(getChildFragmentManager(), mFragments, pageTitles);

        // A limit of 3 keeps all three pages alive while swiping between them.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mFirstpagerAdapter);

        Log.e("LiveChatFragment", roomId);


        // The receive listener is installed before getGifts, whose asynchronous response starts
        // the join, so it is in place before any room message can arrive.
        setListener();
        getGifts();
        return view;
    }


    /**
     * The list instance is shared with GiftAdapter, so getGifts appends to it and notifies the
     * adapter; replacing the list would leave the grid showing the old one.
     */
    private void initData() {
        mGiftList = new ArrayList<>();
        mGiftAdapter = new GiftAdapter(mGiftList, getActivity(), this);
    }

    /**
     * Shows the gifts in a vertical grid of 4 columns.
     */
    private void setData() {
        mGiftRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        mGiftRecycler.setAdapter(mGiftAdapter);
    }


    /**
     * Every received IM message is handed to LiveKit.loadMsg; the share listener built here is
     * reused by both the share board and direct platform shares.
     */
    private void setListener() {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(final Message message, int i) {
                Log.e("LiveChatFragment", i + "0--" + message.getSenderUserId());
                LiveKit.loadMsg(message);
                return false;
            }
        });
        mUMShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            // After a successful share the platform is mapped to a numeric code, for example
            // WEIXIN to 2 and QZONE to 5, and saveshare records it with shareStoryId and the
            // current user id; a platform outside the five keeps the previous shareType.
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(getActivity(), getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                switch (share_media) {
                    case WEIXIN:
                        shareType = 2;
                        break;
                    case WEIXIN_CIRCLE:
                        shareType = 4;
                        break;
                    case QQ:
                        shareType = 3;
                        break;
                    case SINA:
                        shareType = 1;
                        break;
                    case QZONE:
                        shareType = 5;
                        break;

                }
                ((BaseActivity) getActivity()).saveshare(shareStoryId, "0", String.valueOf(mLogin.getInt("userId", 0)), shareType);

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(getActivity(), getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(getActivity(), getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();

            }
        };
    }

    /**
     * Finds the views and makes this fragment their click listener. The bottom-bar buttons come
     * from the child BottomPanelFragment's view and are looked up only when that fragment and its
     * view already exist at this point.
     */
    private void initView(View mRootView) {
        background = mRootView.findViewById(R.id.background);
        chatListView = mRootView.findViewById(R.id.chat_listview);
        bottomPanel = (BottomPanelFragment) getChildFragmentManager().findFragmentById(R.id.bottom_bar);
        if (bottomPanel != null && bottomPanel.getView() != null) {
            btnGift = bottomPanel.getView().findViewById(R.id.btn_gift);
            btnHeart = bottomPanel.getView().findViewById(R.id.btn_heart);
            btnGive = bottomPanel.getView().findViewById(R.id.btn_shang);
            btnShare = bottomPanel.getView().findViewById(R.id.btn_share);
            btnLeave = bottomPanel.getView().findViewById(R.id.btn_finish);
        }

        mLivePlayer = mRootView.findViewById(R.id.liveplayer_personal);
        heartLayout = mRootView.findViewById(R.id.heart_layout);
        mImageView = mRootView.findViewById(R.id.live_watcher);
        mNickname = mRootView.findViewById(R.id.nickname);
        mLive_status = mRootView.findViewById(R.id.live_status);
        mRecyclerView = mRootView.findViewById(R.id.recycler_member);
        mGiftRecycler = mRootView.findViewById(R.id.recycler_gift);
        TextView mEnsure = mRootView.findViewById(R.id.ensure_gift);
        mGiftLinear = mRootView.findViewById(R.id.ll_recycler_gift);
        mLiveNumber = mRootView.findViewById(R.id.live_members);
        mGiftMark = mRootView.findViewById(R.id.gift_mark);
        mGiftUser = mRootView.findViewById(R.id.gift_user);
        mGiftUserName = mRootView.findViewById(R.id.gift_userName);
        mGiftContent = mRootView.findViewById(R.id.gift_Content);
        mGiftImage = mRootView.findViewById(R.id.gift_image);
        mGiftCount = mRootView.findViewById(R.id.tv_same);
        mMoreView = mRootView.findViewById(R.id.live_member_more);
        mMoreView.setOnClickListener(this);
        mGiftCon = mRootView.findViewById(R.id.gift_con);
        TextView liveid = mRootView.findViewById(R.id.text_liveid);

        liveid.setText("房间号:" + roomId);

        chatListAdapter = new ChatListAdapter();
        chatListView.setAdapter(chatListAdapter);

        background.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnHeart.setOnClickListener(this);
        btnLeave.setOnClickListener(this);
        btnGive.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        mGiftLinear.setOnClickListener(this);
        // Text typed in the input panel is wrapped as a TextMessage and sent through LiveKit.
        bottomPanel.setInputPanelListener(new InputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String content) {
                TextMessage textMessage = TextMessage.obtain(content);
                LiveKit.sendMessage(textMessage);
            }
        });
        mEnsure.setOnClickListener(this);

        // The member strip scrolls horizontally; its cells report clicks here as likeuser_icon
        // with their position as tag.
        mLikeUserAdapter = new LikeUserAdapter(getActivity(), mLikeUserList, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mLikeUserAdapter);
        mLivePlayer.setOnClickListener(this);
    }


    /**
     * Tips through an EventBus gift event: the gift is looked up by id, which also sets mPos, then
     * the same checks as the confirm button apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventGift event) {
        String giftid = event.getGiftid();
        Gift gift = new Gift();
        for (int i = 0; i < mGiftList.size(); i++) {
            Gift g = mGiftList.get(i);
            if (g.getId().equals(giftid)) {
                gift = g;
                mPos = i;
                break;
            }

        }
        double price = Double.parseDouble(gift.getPrice());
        String id = gift.getId();
        // The host cannot tip their own room: when the host uid equals the stored userId, only a
        // rules toast appears.
        if (Integer.parseInt(mUid) != mLogin.getInt("userId", 0)) {
            String money = mLogin.getString("Balance", "0");
            Log.e("LiveChatFragment", money);
            double balance = Double.parseDouble(money);
            // Balance is read from preferences, which shang updates after each successful tip, so
            // no server call happens before the comparison.
            if (price <= balance) {
                // Combo rule, for example tapping the same gift at 0 ms and 2000 ms makes the
                // second a combo, while a third tap at 6000 ms, 4000 ms after the last request,
                // starts over at count 1.
                if (lastid.equals(id) && (System.currentTimeMillis() - lastClickTime) <= 3000) lian = true;
                else {
                    lian = false;
                    clickCount = 1;//重置连击计数
                }
                shang(price, mPos);// 请求服务器更新
                // Time and id are stored when the request is sent, not when it succeeds, so the
                // 3000 ms window runs from the last request.
                lastClickTime = System.currentTimeMillis();
                lastid = id;
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.balance_short_2), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), MoneyActivity.class);
                // The difference is negative here, for example balance 5 and price 8 give "-3.0",
                // and it is passed to MoneyActivity as the tip extra.
                double tip = balance - price;
                intent.putExtra("tip", String.valueOf(tip));
                startActivity(intent);
            }

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.award_rules), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes the host activity only while the fragment is attached.
     */
    public void end() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the gift panel itself are absorbed; any other tap while it is visible, except a
        // gift cell or the confirm button, closes it and restores the bottom bar and the chat
        // list.
        if (v.equals(mGiftLinear)) {
            Log.e("LiveChatFragment", "giftLinear");
        } else if (mGiftLinear.getVisibility() == View.VISIBLE && v.getId() != R.id.rl_gift && v.getId() != R.id.ensure_gift) {
            Log.e("LiveChatFragment", "giftLinear???");
            mGiftLinear.setVisibility(View.GONE);
            bottomPanel.onBackAction();
            chatListView.setVisibility(View.VISIBLE);
        }
        // Any tap other than on the bottom panel's root view, while the gift panel is hidden,
        // calls onBackAction on the bottom panel.
        if (!v.equals(bottomPanel.getView()) && mGiftLinear.getVisibility() == View.GONE) {
            bottomPanel.onBackAction();
        }
        if (v.equals(background)) {
            bottomPanel.onBackAction();
        } else if (v.equals(btnGift)) {
            // btnGift and btnHeart send GiftMessage types "2" and "1"; showGift only treats types
            // 10 and above as gifts, so these never make a banner.
            GiftMessage msg = new GiftMessage("2", "送您一个礼物");
            LiveKit.sendMessage(msg);
        } else if (v.equals(btnHeart)) {
            heartLayout.post(new Runnable() {
                @Override
                public void run() {
                    // nextInt(255) yields 0 to 254 per channel, giving each heart a random color.
                    int r = random.nextInt(255);
                    int g = random.nextInt(255);
                    int b = random.nextInt(255);
                    int color = Color.rgb(r, g, b);
                    heartLayout.addHeart(color);
                }
            });
            GiftMessage msg = new GiftMessage("1", "为主播点赞");
            LiveKit.sendMessage(msg);
        } else if (v.equals(btnLeave)) {

            end();

        } else if (v.getId() == R.id.ensure_gift) {
            // Needs a selected gift; the host check, balance check and combo rule match onEvent.
            if (mPos != -1) {
                Gift gift = mGiftList.get(mPos);
                final double price = Double.parseDouble(gift.getPrice());
                final String id = gift.getId();
                if (Integer.parseInt(mUid) != mLogin.getInt("userId", 0)) {
                    String money = mLogin.getString("Balance", "0");
                    Log.e("LiveChatFragment", money);
                    double balance = Double.parseDouble(money);
                    if (price <= balance) {
                        if (lastid.equals(id) && (System.currentTimeMillis() - lastClickTime) <= 3000) lian = true;
                        else {
                            lian = false;
                            clickCount = 1;//重置连击计数
                        }
                        shang(price, mPos);// 请求服务器更新
                        lastClickTime = System.currentTimeMillis();
                        lastid = id;
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.balance_short_2), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), MoneyActivity.class);
                        double tip = balance - price;
                        intent.putExtra("tip", String.valueOf(tip));
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.award_rules), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.rl_gift) {
            // The cell tag holds the gift index. The previous check mark is hidden first, so
            // tapping the same cell twice hides and then re-shows it, and it stays selected; mPos
            // is set on every tap.
            mPos = (Integer) v.getTag();
            final ImageView view = v.findViewById(R.id.choose_gift);

            if (lastView != null) {
                lastView.setImageResource(R.mipmap.unselect);
                lastView.setVisibility(View.GONE);
            }

            if (view.getVisibility() == View.GONE) {
                view.setImageResource(R.mipmap.select);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            lastView = view;
        } else if (v.equals(btnGive)) {
            // Opening the gift panel hides the bottom bar and makes the chat list invisible while
            // it keeps its layout space.
            mGiftLinear.setVisibility(View.VISIBLE);
            bottomPanel.onHide();
            chatListView.setVisibility(View.INVISIBLE);
        } else if (v.equals(btnShare)) {
            SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                    {
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.SINA,
                            SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE
                    };
            // Builds the share page from the room id, title, description and cover; shareStoryId
            // and mSharedUser remember what was shared for the board callbacks, and mChildType 26
            // is the type later passed to getMySetList.
            UMImage image = new UMImage(getActivity(), mLiveCover);
            String share_url = NetData.SHARE_URL + roomId;
            String title = getResources().getString(R.string.share_title2) + mTitle;
            String description = getResources().getString(R.string.share_live_description) + mDescription;
            shareStoryId = roomId;
            shareImage = mLiveCover;
            mUmWeb = new UMWeb(share_url);
            mUmWeb.setTitle(title);
            mUmWeb.setDescription(description);
            mUmWeb.setThumb(image);
            mSharedUser = mUid;
            mChildType = 26;
            // Three extra buttons are added to the board; their keywords are what
            // mShareBoardlistener matches to tell them apart from real platforms.
            new ShareAction(getActivity()).setDisplayList(displaylist)
                    .addButton("umeng_share_qunzu", "umeng_share_qz", "sharegroup", "sharegroup")
                    .addButton("umeng_share_toset", "umeng_share_tset", "sharealbum", "sharealbum")
                    .addButton("umeng_share_more", "umeng_share_reone", "umeng_socialize_more", "umeng_socialize_more")
                    .setShareboardclickCallback(mShareBoardlistener)
                    .withMedia(mUmWeb)
                    .setListenerList(mUMShareListener)
                    .open();
        } else if (v.getId() == R.id.live_member_more) {
            // Opens the member list of this room's group, flagged as a live chat.
            Intent intent = new Intent(getActivity(), GroupMemberActivity.class);
            intent.putExtra("groupId", roomId);
            intent.putExtra("flag", "chat");
            intent.putExtra("live", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.likeuser_icon) {
            // The tag is the cell position in mLikeUserList. A user id of "0" only shows a toast,
            // the viewer's own id does nothing, and any other id opens that user's profile.
            int position = (Integer) v.getTag();
            UserLike.UsersBean bean = mLikeUserList.get(position);
            String userId = bean.getUserId();
            if (userId.equals("0")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
            } else if (!userId.equals("" + mLogin.getInt("userId", 0))) {
                Intent intent = new Intent(getActivity(), otherPersonActivity.class);
                UserStory yourStory = new UserStory();
                yourStory.setUserId(userId);
                yourStory.setAvatarUrl(bean.getAvatarUrl());
                yourStory.setUsername(bean.getNickname());
                intent.putExtra("yourStories", yourStory);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.liveplayer_personal) {
            // Tapping the host area opens the host's profile unless the viewer is the host.
            if (!mUid.equals("" + mLogin.getInt("userId", 0))) {
                Intent intent = new Intent(getActivity(), otherPersonActivity.class);
                UserStory yourStory = new UserStory();
                yourStory.setUserId(mUid);
                yourStory.setAvatarUrl(mPath);
                yourStory.setUsername(mNickname1);
                intent.putExtra("yourStories", yourStory);
                startActivity(intent);
            }
        }
    }


    /**
     * Sets the current user's IM identity from preferences, using a default avatar when none is
     * stored and the numeric id as name when the username is empty, then joins the room through
     * LiveKit. On success it logs the join on the server and broadcasts the join notice that
     * handleMessage counts; on failure it reconnects with the stored token.
     */
    private void joinChatRoom(final String roomId) {
        String username = mLogin.getString("username", "");
        String avatar = mLogin.getString("icon", "");
        int userId = mLogin.getInt("userId", 0);
        if (avatar.equals("")) {
            avatar = "http://app.example/h5/client/img/logo.png";
        }
        if (username.equals("")) {
            username = "" + userId;
        }
        RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + userId, username, Uri.parse(avatar)));
        LiveKit.joinChatRoom(roomId, 2, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                InformationNotificationMessage notificationMessage = InformationNotificationMessage.obtain("进入直播间");
                LogChatRoom(NetData.API_Chatroom_LogJoin);
                LiveKit.sendMessage(notificationMessage);
                joinTimes = 0;
                Log.e("LiveChatFragment", "joinChatroom");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // After 3 consecutive failures no further reconnect is attempted; a successful
                // join resets the counter.
                joinTimes++;
                if (joinTimes <= 3)
                    connect(mLogin.getString("token", ""));
                Log.e("LiveChatFragment", "error" + errorCode.toString());
            }

        });

    }

    /**
     * Connects to the IM server with the given token. Success joins roomId; a rejected token
     * fetches a new one, up to three times, and getToken's reply calls connect again, which closes
     * the retry loop.
     */
    private void connect(String token) {
        //连接融云服务器

        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误。
             */
            @Override
            public void onTokenIncorrect() {

                recordTimes++;
                if (recordTimes <= 3)
                    getToken();


                Log.d("LiveChatFragment", "--onTokenIncorrect");
            }
            //融云服务器连接成功
            @Override
            public void onSuccess(String s) {
                joinChatRoom(roomId);
                recordTimes = 0;
                Log.d("LiveChatFragment", "--onSuccess" + s);
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("LiveChatFragment", "--onError" + errorCode);
            }
        });

    }

    /**
     * Posts the user's id, name and avatar, with the same default avatar as joinChatRoom, to get
     * an IM token; the token is stored under "token" before connect uses it, so later join retries
     * pick it up. A failed request or bad JSON ends the chain without any retry.
     */
    public void getToken() {
        RequestQueue mQueue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_GET_IM_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("LiveChatFragment", "getToken response received");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String token = jsonObject.optString("token");
                            mLogin.edit().putString("token", token).apply();
                            connect(token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("UserId", "" + mLogin.getInt("userId", 0));
                map.put("Username", mLogin.getString("username", ""));
                String icon = mLogin.getString("icon", "");
                if (icon.equals("")) icon = "http://app.example/h5/client/img/logo.png";
                map.put("Avatar", icon);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }



    /**
     * Posts userId and roomId to the given endpoint, used for both join and exit; nothing is sent
     * once the fragment is detached, and the reply is only logged.
     */
    public void LogChatRoom(String url) {

        if (getActivity() != null) {
            RequestQueue mQueue = MyApplication.getQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("LiveChatFragment", response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("userId", "" + mLogin.getInt("userId", 0));
                    map.put("roomId", roomId);
                    return map;
                }
            };
            mQueue.add(stringRequest);
        }
    }


    /**
     * Posts a tip of money for this room with commentId "0". When success is "1" it raises
     * clickCount if lian is set, stores the gift name, sends a GiftMessage whose type is 10 plus
     * the gift index (index 2 gives "12") with the count as number, sends a notice ending in two
     * spaces and caches the returned balance. Any other reply is shown raw in a toast.
     */
    public void shang(final double money, final int pos) {
        RequestQueue mQueue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_STORY_Tips,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("LiveChatFragment", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String flag = jsonObject.optString("success");
                            if (flag.equals("1")) {
                                if (lian) {
                                    clickCount++;
                                }
                                Gift gift = mGiftList.get(pos);
                                String giftName = gift.getName();
                                mLogin.edit().putString("giftName", giftName).apply();
                                GiftMessage msg = new GiftMessage(10 + pos + "", clickCount + "");
                                // The two trailing spaces mark this notice as a tip echo;
                                // handleMessage drops notices carrying them before they reach the
                                // chat list.
                                InformationNotificationMessage textMessage = new InformationNotificationMessage("打赏主播" + giftName + "×" + clickCount + "  ");
                                LiveKit.sendMessage(msg);
                                LiveKit.sendMessage(textMessage);
                                String balance = jsonObject.optString("balance");
                                mLogin.edit().putString("Balance", balance).apply();
                            } else {
                                Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", "" + mLogin.getInt("userId", 0));
                map.put("storyId", roomId);
                map.put("commentId", "0");
                map.put("tips", "" + money);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Dispatches LiveKit events and the banner fade message 111; the chat list is notified after
     * every message, even when a case breaks early, and false is returned every time.
     */
    @Override
    public boolean handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case LiveKit.MESSAGE_ARRIVED:
                try {
                MessageContent content = (MessageContent) msg.obj;
                    if(content instanceof InformationNotificationMessage){
                        InformationNotificationMessage textMessage = (InformationNotificationMessage) content;
                        String message = textMessage.getMessage();
                        // Tip echoes end with two spaces and are skipped; the break leaves the
                        // whole switch, so neither showGift nor addMessage runs for them.
                        if (message.endsWith("  ")) {
                            break;
                        }
                        // Each join notice from others raises the count; the member strip is
                        // refetched at most once per 60000 ms, so joins at 0 s and 30 s cause one
                        // fetch and a join at 70 s causes another.
                        if (message.equals("进入直播间")) {
                            mCount++;
                            mLiveNumber.setText(getResources().getString(R.string.look_members) + mCount);

                            long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - lastTime > 1000 * 60) {


                                Log.e("LiveChatFragment", message + "--->" + textMessage);
                                chatGroupMembers(1);
                                lastTime = currentTimeMillis;
                            }
                        }
                        // The start notice switches the label to live, and any notice containing
                        // the leave word switches it to the leave state; each acts only when the
                        // status actually changes.
                        if (message.equals("主播开始直播")) {
                            if (!mLiveStatus.equals("1")) {
                                mLiveStatus = "1";
                                mLive_status.setText(getResources().getString(R.string.living));
                                mLive_status.setTextColor(Color.rgb(0, 183, 238));
                            }
                        } else if (message.contains("离开")) {
                            if (!mLiveStatus.equals("-1")) {
                                mLiveStatus = "-1";
                                mLive_status.setText(getResources().getString(R.string.leave_state));
                                mLive_status.setTextColor(Color.LTGRAY);
                            }
                        }
                    }
                    // showGift runs before addMessage because it rewrites a gift message's number
                    // into the display text that the chat list then shows.
                    showGift(content);
                    chatListAdapter.addMessage(content);
                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in this case is only logged, and the message
                    // is then not added to the chat list.
                    Log.e("LiveChatFragment", "livechatFragment null");
                }
                break;
            case LiveKit.MESSAGE_SENT:
                MessageContent content = (MessageContent) msg.obj;
                if (content instanceof InformationNotificationMessage) {
                    InformationNotificationMessage textMessage = (InformationNotificationMessage) content;
                    String message = textMessage.getMessage();
                    // For sent notices any double space, not only a trailing one, skips the
                    // message.
                    if (message.contains("  ")) {
                        break;
                    }
                    if (message.equals("进入直播间")) {
                        // The viewer's own join triggers the first member fetch only when no fetch
                        // has happened yet.
                        if (lastTime == 0) {
                            chatGroupMembers(1);
                            lastTime = System.currentTimeMillis();
                        }
                    }
                }
                showGift(content);
                chatListAdapter.addMessage(content);
                break;

            // Slides the gift banner 200 px up from its current offset and fades it out over 1000
            // ms; when the fade ends the banner is hidden, the shown entry is removed from
            // giftUserList and AtGift shows the next one.
            case 111: // 礼物提示上移淡出
                final float translationY = mGiftMark.getTranslationY();
                TranslateAnimation translateAnim = new TranslateAnimation(0, 0, translationY, (translationY - 200));
                AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(translateAnim);
                animationSet.addAnimation(alphaAnim);
                animationSet.setDuration(1000);
                mGiftMark.startAnimation(animationSet);
                alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mGiftMark.setVisibility(View.GONE);
                        giftUserList.remove(0);
                        AtGift();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

        }
        chatListAdapter.notifyDataSetChanged();

        return false;
    }

    /**
     * Shows the head of giftUserList as a banner unless its giftMark is negative; giftMark is set
     * to -1 at once, so an entry is displayed only once even if AtGift runs again before the fade.
     * After 3000 ms message 111 fades it, and its end handler loops back here, so queued gifts
     * display one after another.
     */
    public void AtGift() {

        if (giftUserList.size() > 0) {
            Gift gift = giftUserList.get(0);
            String giftName = gift.getName();
            String giftIcon = gift.getIcon();
            String giftId = gift.getId();
            String userIcon = gift.getUserIcon();
            String username = gift.getUsername();
            String userId = gift.getUserId();
            String count = gift.getCount();
            int giftMark = gift.getGiftMark();
            gift.setGiftMark(-1);
            if (giftMark >= 0) {
                if (username != null && !username.equals("")) {
                    mGiftUserName.setText(username);
                } else {
                    mGiftUserName.setText(userId);
                }
                // Images load without memory or disk caching, in RGB_565, with loading and failure
                // placeholders.
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.loadimage)
                        .showImageOnFail(R.mipmap.placeholder)
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                mGiftContent.setText(giftName);
                ImageLoader.getInstance().displayImage(userIcon, mGiftUser, imageOptions, new SimpleImageLoadingListener());
                // The count label grows from 1 to 3 times its size and settles at 1.5 over 800 ms,
                // while the gift image slides in from 500 px to the left over 500 ms.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(mGiftCount, "scaleX", 1.0f, 3.0f, 1.5F);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(mGiftCount, "scaleY", 1.0f, 3.0f, 1.5F);
                AnimatorSet set = new AnimatorSet();
                set.play(scaleX).with(scaleY);
                set.setDuration(800);
                set.start();
                mGiftMark.setVisibility(View.VISIBLE);
                mGiftCount.setText(count);
                if (giftIcon != null && !giftIcon.equals("")) {
                    ImageLoader.getInstance().displayImage(giftIcon, mGiftImage, imageOptions, new SimpleImageLoadingListener());
                } else {
                    // With no icon URL the drawable comes from giftArray by giftMark.
                    mGiftImage.setImageResource(giftArray[giftMark]);
                }
                mGiftImage.setVisibility(View.VISIBLE);
                float translationX = mGiftImage.getTranslationX();
                ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(mGiftImage, "translationX", -500.0F, 0);
                imageAnimator.setDuration(500);
                imageAnimator.start();
                // 3 秒后隐藏礼物提示
                handler.sendEmptyMessageDelayed(111, 3000);
            }
        }
    }



    /**
     * Turns a GiftMessage of type 10 or more into a banner entry for mGiftCon, using type minus 10
     * as catalogue index, so "13" means index 3; types whose index lies past the loaded catalogue
     * are ignored. The message's number is replaced with display text built from the gift name and
     * the original count. An empty catalogue triggers getGifts, but its reply arrives later, so
     * the current message makes no banner.
     */
    public void showGift(MessageContent content) {
        if (content instanceof GiftMessage) {
            GiftMessage textMessage = (GiftMessage) content;
            int type = Integer.parseInt(textMessage.getType());
            if (mGiftList.size() == 0) {
                getGifts();
            }
            if (type >= 10 && type-10 < mGiftList.size() ) {
                type = type - 10;
                String number = textMessage.getNumber();
                Gift currentGift = mGiftList.get(type);
                UserInfo userInfo = textMessage.getUserInfo();
                String userName = userInfo.getName();
                String userId = userInfo.getUserId();
                if (userName != null && !userName.equals("")) {

                } else {
                    userName = userId;
                }
                String giftName = currentGift.getName();
                String number1 = "打赏主播" + giftName + "×"+number;
                textMessage.setNumber(number1);
                Log.e("LiveChatFragment", userId + "  " + userName + "  " + userInfo.getPortraitUri().toString()+
                "giftname:"+currentGift.getName()+"giftid"+currentGift.getId()+"gifticon"+currentGift.getIcon());
                Gift gift = new Gift(currentGift.getId(), currentGift.getName(), currentGift.getIcon(), userInfo.getName(),
                        userInfo.getPortraitUri().toString(), userInfo.getUserId(), type, number);
                mGiftCon.add(gift);
                mGiftCon.start();
            }
        }
    }

    /**
     * Unregisters from EventBus, logs the exit only if still attached, leaves the chat room,
     * detaches the Handler from LiveKit and removes its pending messages, including a queued
     * banner fade, before nulling it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogChatRoom(NetData.API_Chatroom_LogExit);
        LiveKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        LiveKit.removeEventHandler(handler);
        mLikeUserList.clear();
        giftUserList.clear();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * share_media is null for the three custom buttons: "umeng_share_qz" opens the group share
     * screen and records share type 6, "umeng_share_tset" requests the user's set list, and
     * "umeng_share_reone" opens the system text chooser with the share URL. Real platforms share
     * mUmWeb with mUMShareListener as callback.
     */
    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("umeng_share_qz")) {
                    shareType = 6;
                    Intent intent = new Intent(getActivity(), GroupjoinActivity.class);
                    intent.putExtra("title", mUmWeb.getTitle());
                    intent.putExtra("description", mUmWeb.getDescription());
                    intent.putExtra("targetUrl", shareStoryId);
                    intent.putExtra("Type", "20");
                    if (!shareImage.equals("")) {
                        intent.putExtra("image", shareImage);
                    }
                    startActivity(intent);
                    ((BaseActivity) getActivity()).saveshare(shareStoryId, "0", String.valueOf(mLogin.getInt("userId", 0)), shareType);
                } else if (snsPlatform.mKeyword.equals("umeng_share_tset")) {

                    // A logged-in user, meaning a non-zero id, gets the set list for shareStoryId
                    // with page 1, size 10 and mChildType; the own-content branch first refuses
                    // when mChildType equals NetData.TYPE_ALBUM.
                    if (mSharedUser.equals(String.valueOf(mLogin.getInt("userId", 0))) && !mSharedUser.equals("0")) {
                        if (mChildType == NetData.TYPE_ALBUM) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.collect_hint), Toast.LENGTH_SHORT).show();
                        } else {
                            if (mLogin.getInt("userId", 0) != 0) {
                                ((BaseActivity) getActivity()).getMySetList(Integer.parseInt(shareStoryId), 1, 10, mChildType, 4);
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.login_hint), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (mLogin.getInt("userId", 0) != 0) {
                            ((BaseActivity) getActivity()).getMySetList(Integer.parseInt(shareStoryId), 1, 10, mChildType, 4);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.login_hint), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (snsPlatform.mKeyword.equals("umeng_share_reone")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_tip2) + mUmWeb.toUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
                }

            } else {
                UMImage uMImage;
                if (shareImage != null && !shareImage.equals("")) {
                    uMImage = new UMImage(getActivity(), shareImage);
                } else {
                    uMImage = new UMImage(getActivity(), R.mipmap.redwhale);
                }
                new ShareAction(getActivity()).setPlatform(share_media)
                        .withMedia(mUmWeb)
                        .setCallback(mUMShareListener)
                        .share();
            }

        }
    };

    /**
     * Fetches one page of this room's members. A positive count raises mCount only when larger,
     * never lowering it, and the strip is rebuilt from the returned users with an empty username;
     * a count of 0 leaves both untouched.
     */
    public void chatGroupMembers(final int page) {
        if (getActivity() != null) {
            try {
                RequestQueue mQueueChat = MyApplication.getQueue();
                StringRequest requestChat = new StringRequest(Request.Method.POST, NetData.API_ChatGroup_Members,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("LiveChatFragment", "chatGroupMember" + response);
                                if (response != null) {
                                    MemeberAnalysis analysis = MemeberAnalysis.objectFromData(response);
                                    int count = Integer.parseInt(analysis.getCount());
                                    if (count > 0) {
                                        if (mCount < count) {
                                            mLiveNumber.setText(getResources().getString(R.string.look_members) + count);
                                            mCount = count;
                                        }
                                        List<MemeberAnalysis.UsersBean> list = analysis.getUsers();
                                        mLikeUserList.clear();
                                        for (int i = 0; i < list.size(); i++) {
                                            UserLike.UsersBean bean = new UserLike.UsersBean();
                                            MemeberAnalysis.UsersBean usersBean = list.get(i);
                                            bean.setAvatarUrl(usersBean.getAvatarUrl());
                                            bean.setNickname(usersBean.getNickname());
                                            bean.setUserId(usersBean.getUserId());
                                            bean.setUsername("");
                                            mLikeUserList.add(bean);
                                        }
                                        mLikeUserAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("groupId", roomId);
                        map.put("page", page + "");
                        map.put("pagesize", "" + pageSize);
                        return map;
                    }
                };
                mQueueChat.add(requestChat);
            } catch (NullPointerException  e) {
                Log.e("LiveChatFragment", "NullPointerException");
            }catch (NegativeArraySizeException  e) {
                Log.e("LiveChatFragment", "NegativeArraySizeException");
            }
        }


    }

    /**
     * Loads the first 20 gifts by formatting page 1 and size 20 into the URL template. Every
     * successful reply first starts joinChatRoom, even before parsing, so joining waits on this
     * request; an error response is only logged and no join follows.
     */
    public void getGifts() {
        int page = 1;
        int pagesize = 20;
        final String GiftUrl = String.format(NetData.API_Gift_getGifts, page, pagesize);
        RequestQueue mQueue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, GiftUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("LiveChatFragment", response);
                        joinChatRoom(roomId);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String Id = jsonObject.optString("GiftId");
                                String Name = jsonObject.optString("Name");
                                String Price = jsonObject.optString("Price");
                                String ImageUrl = jsonObject.optString("ImageUrl");
                                // Each parsed gift is appended to mGiftList and the whole list is
                                // passed to LiveKit.saveGift; the grid is refreshed once after the
                                // loop.
                                Gift gift = new Gift(Id, Name, ImageUrl, Price);
                                mGiftList.add(gift);
                                LiveKit.saveGift(mGiftList);
                                // 加载礼物信息
                            }
                            mGiftAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LiveChatFragment", error.toString());
            }
        });
        mQueue.add(stringRequest);
    }


}
