/*
 * Stand-in for the app's backend: money in the stand-in server, counted in whole diamonds.
 * Recharge charges (credited only when their notify URL is requested), tips on stories and
 * comments, purchases of paid stories, gifts, and the transaction records. Spending takes from
 * the balance; what a user receives goes to his income.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.s;
import static server.TalentServer.fail;
import static server.TalentServer.ok;

final class Money {
    private final Store st;

    Money(Store st) {
        this.st = st;
    }

    void register(TalentServer s) {
        s.on("/apiext/money/pay.php", this::pay);
        s.on("/apiext/money/notify.php", this::notifyPaid);
        s.on("/apiext/article/giveTips.php", this::tip);
        s.on("/apiext/article/buyStory.php", this::buy);
        s.on("/apiext/article/getGifts.php", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Gift g : st.gifts) l.add(Json.obj("GiftId", s(g.id), "Name", g.name, "Price", s(g.price), "ImageUrl", g.image));
            return Store.page(l, r.num("page", 1), r.num("pagesize", 20));
        });
        s.on("/apiext/user/getPurchases.php", r -> {
            int me = r.num("userId");
            List<Store.Story> l = new ArrayList<>();
            for (Store.Story x : st.stories.values()) if (x.buyers.containsKey(me)) l.add(x);
            l.sort((a, b) -> b.buyers.get(me).compareTo(a.buyers.get(me)));
            return st.storyList(Store.page(l, r.num("page", 1), r.num("pagesize", 10)), me, 0);
        });
        s.on("/apiext/user/getTransactions.php", r -> {
            int me = r.num("userId");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Store.Txn t : st.txns) if (me != 0 && (t.giver == me || t.receiver == me)) l.add(0, st.txn(t));
            return Json.obj("success", 1, "total", s(l.size()), "transactions", Store.page(l, r.num("page", 1), r.num("pagesize", 10)));
        });
    }

    /** A charge to hand to the payment SDK; amount is in diamonds (hundredths of the currency unit). */
    private Object pay(Req r) {
        Store.User u = st.user(r.num("userId"));
        long amount = r.num("amount");
        if (u == null || amount <= 0) return fail("user and a positive amount are required");
        Store.Charge c = new Store.Charge();
        c.id = "ch_" + st.nextId();
        c.userId = u.id;
        c.amount = amount;
        c.channel = r.str("channel");
        c.subject = r.str("subject");
        c.body = r.str("body");
        st.charges.put(c.id, c);
        return Json.obj("id", c.id, "object", "charge", "livemode", false, "paid", false, "order_no", c.id,
                "amount", c.amount, "currency", "cny", "channel", c.channel, "subject", c.subject, "body", c.body,
                "userId", s(u.id), "notifyUrl", r.base + "/apiext/money/notify.php?charge=" + c.id);
    }

    /** The payment's confirmation: credits the charge once and records a recharge (type 1). */
    private Object notifyPaid(Req r) {
        Store.Charge c = st.charges.get(r.str("charge"));
        if (c == null) return fail("no such charge");
        Store.User u = st.user(c.userId);
        if (!c.paid) {
            c.paid = true;
            record(0, u.id, 1, c.amount, u.balance, u.balance + c.amount, 0, 0, "Recharge " + c.channel);
            u.balance += c.amount;
        }
        return ok("charge", c.id, "balance", s(u.balance));
    }

    private void record(int giver, int receiver, int type, long amount, long before, long after, int storyId, int commentId, String subject) {
        Store.Txn t = new Store.Txn();
        t.id = st.nextId();
        t.giver = giver;
        t.receiver = receiver;
        t.type = type;
        t.amount = amount;
        t.before = before;
        t.after = after;
        t.storyId = storyId;
        t.commentId = commentId;
        t.subject = subject;
        t.created = Store.now();
        st.txns.add(t);
    }

    /** Moves amount from the payer's balance to the receiver's income; null when the balance is short. */
    private Store.User spend(Store.User payer, int receiver, long amount, int type, Store.Story x, int commentId, String subject) {
        Store.User to = st.user(receiver);
        if (to == null || payer.balance < amount) return null;
        record(payer.id, to.id, type, amount, payer.balance, payer.balance - amount, x.id, commentId, subject);
        payer.balance -= amount;
        to.incomeHigh += amount;
        return to;
    }

    /** Tips a story (commentId 0) or a comment: transaction type 3 or 4, notification 10 or 11. */
    private Object tip(Req r) {
        Store.User u = st.user(r.num("userId"));
        Store.Story x = st.stories.get(r.num("storyId"));
        Store.Comment c = st.comments.get(r.num("commentId"));
        long amount = Math.round(Double.parseDouble(r.str("tips").isEmpty() ? "0" : r.str("tips")));
        if (u == null || x == null || x.deleted || amount <= 0 || r.num("commentId") != 0 && (c == null || c.deleted)) return Json.obj("success", "0", "error", "nothing to tip");
        int to = c == null ? x.userId : c.userId;
        if (spend(u, to, amount, c == null ? 3 : 4, x, c == null ? 0 : c.id, c == null ? "Tip for a story" : "Tip for a comment") == null) {
            return Json.obj("success", "0", "error", "balance too low", "balance", s(u.balance));
        }
        if (c == null) {
            x.tipAmount += amount;
            x.tippers.add(u.id);
        } else {
            c.tipAmount += amount;
        }
        st.notice(to, u.id, c == null ? 10 : 11, "", x.id, c == null ? 0 : c.id, amount);
        return Json.obj("success", "1", "balance", s(u.balance));
    }

    /** Buys a paid story or live at its Coveer price: transaction type 7, notification 14. */
    private Object buy(Req r) {
        Store.User u = st.user(r.num("userId"));
        Store.Story x = st.stories.get(r.num("storyId"));
        if (u == null || x == null || x.deleted) return Json.obj("success", "0", "error", "nothing to buy");
        if (x.userId != u.id && !x.buyers.containsKey(u.id)) {
            if (x.price > 0 && spend(u, x.userId, x.price, 7, x, 0, "Purchase of a story") == null) {
                return Json.obj("success", "0", "error", "balance too low", "balance", s(u.balance));
            }
            x.buyers.put(u.id, Store.now());
            st.notice(x.userId, u.id, 14, "", x.id, 0, x.price);
        }
        return Json.obj("success", "1", "balance", s(u.balance));
    }
}
