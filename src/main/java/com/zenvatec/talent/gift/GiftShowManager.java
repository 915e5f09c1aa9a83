/*
 * Queues incoming gifts and shows them one at a time as animated banners in a vertical
 * LinearLayout. When two or more banners are already shown, the older of the first two is evicted.
 * A main-thread Handler drives a self-renewing poll: each GET_QUEUE_GIFT either turns the next
 * queued gift into a SHOW_GIFT_FLAG message or polls again in 300 ms. Each shown gift schedules
 * the next poll only after its count animation ends or is cancelled. A Timer task posts
 * REMOVE_GIFT_VIEW for banners idle for 5 seconds, and removed views go back to a pool for reuse.
 * Callers add gifts with addGift, start the loop with showGift, and end it with stop.
 */
package com.zenvatec.talent.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

public class GiftShowManager {


    /**
     * Delay in ms before the next poll, both when the queue is empty and after a gift finishes.
     */
    private final int POLL_GIFT_INTERVAL = 300;
    private static final int GET_QUEUE_GIFT = 0;
    private static final int SHOW_GIFT_FLAG = 1;
    private static final int REMOVE_GIFT_VIEW = 2;
    /**
     * Set by stop; once true, the handler ignores every message, so the poll loop ends even if
     * animation callbacks still post polls.
     */
    private boolean isStop = false;

    private TranslateAnimation inAnim;
    private TranslateAnimation outAnim;

    private NumAnim giftNumAnim;

    private Context cxt;
    private LinearLayout giftCon;
    private final int QUEUE_SIZE = 500;
    /**
     * Bounded FIFO of gifts waiting to be shown, holding at most QUEUE_SIZE.
     */
    private ArrayBlockingQueue<Gift> queue;
    /**
     * Pool of banner views that have been detached from the window, refilled by the listener in
     * obtainView.
     */
    private List<View> giftViewCollection = new ArrayList<View>();
    private Timer timer;


    public GiftShowManager(Context cxt, LinearLayout giftCon) {
        this.cxt = cxt;
        this.giftCon = giftCon;

        queue = new ArrayBlockingQueue<Gift>(QUEUE_SIZE);

        // Both animations are loaded once and shared by every banner, so setting a listener on one
        // replaces any earlier listener.
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_out);
        giftNumAnim = new NumAnim();


        // Periodically removes gift views that have not been updated for 5 seconds
        TimerTask task = new TimerTask() {
            // Runs on the Timer's own thread and only posts messages, so the removal animation
            // runs on the handler's thread. Each banner's gift_Content tag holds the Long time of
            // its last show or update. For example, a banner updated at 10000 is flagged at the
            // first tick at or after 15000.
            public void run() {
                int count = giftCon.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = giftCon.getChildAt(i);
                    final TextView name = child.findViewById(R.id.gift_Content);
                    long nowtime = System.currentTimeMillis();
                    long upTime = (Long) name.getTag();
                    if (nowtime - upTime >= 5000) {
                        Message msg = new Message();
                        msg.obj = child;
                        msg.what = REMOVE_GIFT_VIEW;
                        handler.sendMessage(msg);
                    }
                }
            }
        };

        timer = new Timer();
        // The first check runs after 2 s and then every 2 s, so an idle banner leaves 5 to about 7
        // s after its last update.
        timer.schedule(task, 2000, 2000);

    }


    /**
     * The no-argument constructor binds the Handler to the Looper of the thread that builds the
     * manager. That thread therefore needs a Looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (isStop) {
                return;
            }
            switch (msg.what) {
                case GET_QUEUE_GIFT:
                    // poll returns null on an empty queue instead of blocking, which would
                    // otherwise freeze the handler's thread.
                    Gift vo = queue.poll();
                    if (vo != null) {
                        Message giftMsg = new Message();
                        giftMsg.obj = vo;
                        giftMsg.what = SHOW_GIFT_FLAG;
                        handler.sendMessage(giftMsg);
                    } else {
                        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, POLL_GIFT_INTERVAL);
                    }
                    break;
                case SHOW_GIFT_FLAG:
                    final Gift gift = (Gift) msg.obj;
                    try {
                        // The count arrives as a string; a non-numeric value lands in the catch
                        // below.
                        final int num = Integer.parseInt(gift.getCount());
                        // If a banner is already tagged with this generated id, it is reused: its
                        // count text and timestamp are replaced and the pop animation replays. For
                        // example, a count of "7" shows X7.
                        View giftView = giftCon.findViewWithTag(gift.getGenerateId());
                        if (giftView != null) {
                            final TextView giftNum = giftView.findViewById(R.id.tv_same);
                            giftNum.setText("X" + num);
                            giftNum.setTag(num);
                            final TextView tv = giftView.findViewById(R.id.gift_Content);

                            tv.setTag(System.currentTimeMillis());
                            giftNumAnim.start(giftNum);
                            // Leaves the switch; the next poll comes from the count animation's
                            // listeners.
                            break;
                        }

                        int count = giftCon.getChildCount();
                        // With two or more banners, whichever of the first two has the older
                        // timestamp is removed. For example, times 1000 and 3000 make time1 >
                        // time2 false, so child 0 goes.
                        if (count >= 2) {
                            View child = giftCon.getChildAt(0);
                            final TextView name = child.findViewById(R.id.gift_Content);
                            long time1 = (Long) name.getTag();


                            child = giftCon.getChildAt(1);
                            final TextView name1 = child.findViewById(R.id.gift_Content);
                            long time2 = (Long) name1.getTag();

                            Message removeMsg = new Message();
                            if (time1 > time2) {
                                removeMsg.obj = child;
                            } else {
                                removeMsg.obj = giftCon.getChildAt(0);
                            }
                            removeMsg.what = REMOVE_GIFT_VIEW;
                            handler.sendMessage(removeMsg);
                        }
                        // The removal is only queued, and it names the old banner itself, so the
                        // new view appended after the two existing ones is not the one removed.
                        giftView = obtainView();
                        giftView.setTag(gift.getGenerateId());
                        ImageView gift_user = giftView.findViewById(R.id.gift_user);
                        String usericon = gift.getUserIcon();
                        if (usericon != null && !usericon.equals("")) {
                            Picasso.with(cxt).load(usericon).into(gift_user);
                        }
                        String username = gift.getUsername();
                        TextView gift_userName = giftView.findViewById(R.id.gift_userName);
                        gift_userName.setText(username);
                        ImageView gift_image = giftView.findViewById(R.id.gift_image);
                        String giftIcon = gift.getIcon();
                        Log.e("giftShowManager", usericon + "  " + username + "  " + giftIcon);
                        if (giftIcon != null && !giftIcon.equals("")) {
                            Picasso.with(cxt).load(giftIcon).into(gift_image);
                        } else {
                            // With no icon URL, getGiftMark picks one of the eight bundled
                            // drawables, so it must lie in 0..7. Any index outside that range
                            // throws, and nothing here catches it.
                            gift_image.setImageResource(giftArray[gift.getGiftMark()]);

                        }
                        final TextView giftNum = giftView.findViewById(R.id.tv_same);
                        giftNum.setTag(num);
                        giftNum.setText("X" + num);

                        final TextView tv = giftView.findViewById(R.id.gift_Content);

                        tv.setText(gift.getName());
                        // Stamps the time that the timer task compares against the 5-second limit.
                        tv.setTag(System.currentTimeMillis());
                        giftCon.addView(giftView);

                        giftView.startAnimation(inAnim);
                        // Setting the listener after startAnimation still catches the end, because
                        // the animation starts on a later frame. Its end starts the count
                        // animation, which in turn schedules the next poll.
                        inAnim.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                giftNumAnim.start(giftNum);
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                    } catch (NumberFormatException e) {
                        Log.e("number", "error  catch");
                        // No count animation runs for this gift, so the next poll is scheduled here.
                        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, POLL_GIFT_INTERVAL);
                    }
                    break;
                case REMOVE_GIFT_VIEW:
                    // This is the banner chosen when the message was posted.
                    final View removeView = (View) msg.obj;
                    outAnim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removing the view detaches it from the window, which puts it back
                            // into giftViewCollection through obtainView's listener.
                            giftCon.removeView(removeView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    removeView.startAnimation(outAnim);
                    break;
            }

        }

        ;
    };

    /**
     * Plays the count pop and chains the next poll from the animation's end or cancel.
     */
    public class NumAnim {

        private Animator lastAnimator = null;

        public void start(View view) {
            // Listeners are removed before end and cancel, so the replaced animation does not post
            // a second poll and start a parallel poll loop.
            if (lastAnimator != null) {
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }

            // Scales 1 to 3 to 1.2 and fades 1 to 0.5 to 1, all together over 800 ms, leaving the
            // view at scale 1.2.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 3f, 1.2f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 3f, 1.2f);
            ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f, 1);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(animatorY).with(animatoralpha);
            animatorSet.setDuration(800);
            animatorSet.start();

            lastAnimator = animatorSet;
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, POLL_GIFT_INTERVAL);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, POLL_GIFT_INTERVAL);
                }
            });
        }
    }

    @NonNull
    private View obtainView() {
        View giftView;
        // Takes the first pooled view if there is one. Pooled views keep the layout params and
        // detach listener set when they were inflated, so neither is added again.
        if (giftViewCollection.size() > 0) {

            giftView = giftViewCollection.get(0);
            giftViewCollection.remove(giftView);
        } else {
            giftView = LayoutInflater.from(cxt).inflate(R.layout.giftshowlayout, null);
            // Fixed 55 dp height; for example, density 2.0 gives 110.5, which the cast turns into
            // 110 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) dip2px(55));
            lp.topMargin = 10;
            giftView.setLayoutParams(lp);

            giftView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                    giftViewCollection.add(v);
                }
            });
        }
        return giftView;
    }

    /**
     * Each call starts its own poll loop.
     */
    public void showGift() {
        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, POLL_GIFT_INTERVAL);
    }

    public boolean addGift(Gift vo) {
        // Returns false when full, so add never reaches the point where it would throw
        // IllegalStateException.
        if (queue.size() >= QUEUE_SIZE) {
            return false;
        }
        return queue.add(vo);

    }

    public void stop() {
        // Messages already queued stay in the handler, but the isStop check drops them.
        isStop = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    public float dip2px(float dpValue) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        // Adds 0.5 so that the caller's int cast rounds to the nearest pixel.
        return dpValue * scale + 0.5f;
    }


    private int[] giftArray = {R.drawable.giftpic1, R.drawable.giftpic2, R.drawable.giftpic3,
            R.drawable.giftpic4, R.drawable.giftpic5, R.drawable.giftpic6, R.drawable.giftpic7, R.drawable.giftpic8, };
}
