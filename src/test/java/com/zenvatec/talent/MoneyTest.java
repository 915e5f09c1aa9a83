/*
 * Drives the app's money paths end to end under Robolectric against the test server from
 * AppTestSupport. A user with no diamonds is refused tips and purchases, recharges on
 * MoneyActivity, then pays and tips. Each result is checked in three places: the UI, the server's
 * user record and transactions, and the "login" preferences where the app caches the signed-in
 * user's Balance. rechargePaid sets Pingpp.testPaid only around one recharge, so any other payment
 * in these tests comes back unpaid. Each test starts with server() and freshly created users, and
 * builds each screen from the intent the previous screen started.
 */
package com.zenvatec.talent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.personal.GradeActivity;
import com.zenvatec.talent.personal.MoneyActivity;
import com.zenvatec.talent.personal.PurchaseActivity;
import com.zenvatec.talent.personal.TransactionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvatec.talent.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 16: tips and purchases against the balance, the money screen, its lists and the grade page. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * The "login" preferences (mode 0, private) hold the signed-in user's fields; the tests read
     * Balance here to see what the app itself believes after a recharge or tip.
     */
    private static SharedPreferences login() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
    }

    /**
     * Reads the user's record straight from the server by UserId, so balances and income are
     * checked apart from what the app cached.
     */
    static JSONObject serverUser(JSONObject user) throws Exception {
        return new JSONObject(send("/api/users/" + user.getString("UserId"), null, null));
    }

    /** Pays the preselected recharge (1 yuan = 100 diamonds) on the money screen that the intent opens, the stand-in set to paid. */
    static MoneyActivity rechargePaid(Intent intent) {
        // setup() takes the screen through create, start and resume, so its preselected amount and
        // pay buttons are ready to click.
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class, intent).setup().get();
        // The starting value is kept so the wait below ends on any change, whatever the balance
        // was before.
        String before = login().getString("Balance", "0");
        Pingpp.testPaid = true;
        try {
            money.findViewById(R.id.btn_alipay).performClick();
            // The recharge answers asynchronously; the cached Balance changing is the sign that
            // the paid answer arrived and the new balance was stored.
            waitFor("the recharge", () -> !login().getString("Balance", "0").equals(before));
        } finally {
            // Cleared in finally so a failed wait cannot leave later payments reporting as paid.
            Pingpp.testPaid = false;
        }
        return money;
    }

    /** Opens a story's details as the app's lists do (BaseActivity.enterDetails from the server's story). */
    static StoryDetailsActivity openDetails(BaseActivity from, int storyId, JSONObject viewer) throws Exception {
        // Fetches the story detail JSON as the viewer and hands the parsed object to enterDetails,
        // with false as its second argument, the way a list screen does.
        String json = send("/apiext/article/getStoryDetail.php?storyId=" + storyId + "&commentNum=0&userId=" + viewer.getString("UserId"), null, null);
        from.enterDetails(DataAnalysis.objectFromData(json), false);
        // enterDetails only starts an intent; the details screen is built from that intent, so it
        // gets exactly the extras the app sends.
        return Robolectric.buildActivity(StoryDetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tipAndBuyNeedABalanceThatOnlyAPaidRechargeGives() throws Exception {
        server();
        // New users start at a zero balance, which the refusals below rely on.
        JSONObject author = newUser("secret1"), fan = newUser("secret2");
        // The live costs 30 diamonds (Coveer_price). After a 100-diamond recharge, the purchase
        // and the 8-diamond tip below leave the fan 100 − 30 − 8 = 62 and give the author 30 + 8 =
        // 38.
        int live = publish(author, 26, 1, "Paid live", "Watch me", "Coveer_price", "30");
        // The author's comment gives the comment list a row whose tip button the fan can press.
        post("/api/stories/" + live + "/comments", "UserId", author.getString("UserId"), "Body", "Thanks for watching", "MediaType", "1");
        // Sets the live's state on the server before the fan opens it.
        post("/live/story" + live, "state", "1");
        signIn(RuntimeEnvironment.getApplication(), fan);
        // The purchases screen only serves as the BaseActivity that launches the details screen.
        PurchaseActivity purchases = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        StoryDetailsActivity details = openDetails(purchases, live, fan);
        ListView comments = details.findViewById(R.id.lv_details_comments);
        // The adapter also counts header and footer views, so the comment has loaded once the
        // count exceeds them.
        waitFor("the comment", () -> comments.getAdapter().getCount() > comments.getHeaderViewsCount() + comments.getFooterViewsCount());
        // The first data row sits right after the headers.
        View commentRow = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);

        // At a zero balance the comment tip is refused, its balance line leading to the money screen.
        commentRow.findViewById(R.id.comment_user_give).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // button2_bg tries to pay the tip; at zero balance it is refused and text_balance is
        // rewritten to end with the click_recharge prompt.
        tip.findViewById(R.id.button2_bg).performClick();
        TextView tipBalance = tip.findViewById(R.id.text_balance);
        assertTrue(tipBalance.getText().toString().endsWith(details.getString(R.string.click_recharge)));
        tipBalance.performClick();
        // getNextStartedActivity also consumes the intent, so later checks on the details screen
        // see only later starts.
        assertEquals(MoneyActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // Dismissed so that the latest dialog found next is the purchase dialog.
        tip.dismiss();

        // So is the purchase; its recharge, paid, closes the money screen.
        TextView buy = details.findViewById(R.id.purchase_live);
        assertEquals(details.getString(R.string.live_pay), buy.getText().toString());
        buy.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // enter_ensure tries the purchase; without diamonds the dialog shows balance_short.
        pay.findViewById(R.id.enter_ensure).performClick();
        TextView payBalance = pay.findViewById(R.id.text_dialogPay);
        assertEquals(details.getString(R.string.balance_short), payBalance.getText().toString());
        payBalance.performClick();
        // When the paid recharge lands, MoneyActivity finishes on its own, which returns the user
        // to the purchase dialog that is still open.
        assertTrue(rechargePaid(shadowOf(details).getNextStartedActivity()).isFinishing());

        // Back on the story with 100 diamonds: the purchase goes through and the live opens.
        pay.findViewById(R.id.enter_ensure).performClick();
        // The label switching to live_playing is the sign that the server accepted the purchase.
        waitFor("the purchase", () -> buy.getText().toString().equals(details.getString(R.string.live_playing)));
        buy.performClick();
        // peek leaves the intent in place so the next line can read its id extra.
        waitFor("the player", () -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(live + "", shadowOf(details).getNextStartedActivity().getStringExtra("id"));

        // The comment row built earlier is reused; its tip button opens a fresh tip dialog.
        commentRow.findViewById(R.id.comment_user_give).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2_bg).performClick();
        waitFor("the tip", () -> details.getString(R.string.award_success).equals(ShadowToast.getTextOfLatestToast()));

        // 100 − 30 − 8 = 62 on the server, and the same value in the app's cache below.
        assertEquals("62", serverUser(fan).getString("Balance"));
        assertEquals("38", serverUser(author).getString("IncomeHigh"));
        assertEquals("62", login().getString("Balance", ""));
        JSONObject txns = post("/apiext/user/getTransactions.php", "userId", fan.getString("UserId"));
        // Three transactions: the recharge, the purchase and the tip; only the types of the first
        // two listed are pinned.
        assertEquals("3", txns.getString("total"));
        assertEquals("4", txns.getJSONArray("transactions").getJSONObject(0).getString("Type"));
        assertEquals("7", txns.getJSONArray("transactions").getJSONObject(1).getString("Type"));

        // The live stays bought: the purchases list holds it and opens it as paid.
        PurchaseActivity again = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        ListView bought = again.findViewById(R.id.purchase_list);
        waitFor("the purchases", () -> bought.getAdapter().getCount() == 1);
        shadowOf(bought).performItemClick(0);
        StoryDetailsActivity reopened = Robolectric.buildActivity(StoryDetailsActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        // The reopened details screen shows live_playing at once, with no new payment.
        assertEquals(details.getString(R.string.live_playing), ((TextView) reopened.findViewById(R.id.purchase_live)).getText().toString());
    }

    @Test
    public void storyTipOnItsWebPage() throws Exception {
        server();
        JSONObject author = newUser("secret1"), fan = newUser("secret2");
        // A post (type 20) whose WebpageSrcUrl is a page on the test server; server() supplies the
        // base URL.
        int story = publish(author, 20, 1, "Read this", "A page", "WebpageSrcUrl", server() + "/h5/eula/index.html");
        signIn(RuntimeEnvironment.getApplication(), fan);
        StoryDetailsActivity details = openDetails(Robolectric.buildActivity(PurchaseActivity.class).setup().get(), story, fan);
        // read_root opens the story's page in ProtocolActivity, and btn_shang there opens the tip
        // dialog.
        details.findViewById(R.id.read_root).performClick();
        Activity page = Robolectric.buildActivity(com.zenvatec.talent.personal.ProtocolActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.btn_shang).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.button2_bg).performClick();
        TextView balance = tip.findViewById(R.id.text_balance);
        assertTrue(balance.getText().toString().endsWith(page.getString(R.string.click_recharge)));
        balance.performClick();
        // The recharge runs on top of the page and leaves the tip dialog open for the second try.
        rechargePaid(shadowOf(page).getNextStartedActivity());

        tip.findViewById(R.id.button2_bg).performClick();
        waitFor("the tip", () -> page.getString(R.string.award_success).equals(ShadowToast.getTextOfLatestToast()));
        // 100 recharged − 8 tipped = 92 for the fan; the author gains the 8.
        assertEquals("92", serverUser(fan).getString("Balance"));
        assertEquals("8", serverUser(author).getString("IncomeHigh"));
        JSONObject txn = post("/apiext/user/getTransactions.php", "userId", author.getString("UserId")).getJSONArray("transactions").getJSONObject(0);
        // The author's first listed transaction is the tip income: Type 3, Amount 8.
        assertEquals("3", txn.getString("Type"));
        assertEquals("8", txn.getString("Amount"));
    }

    /** A typed amount that is cleared again charges nothing: only the amount typed next is paid. */
    @Test
    public void aClearedAmountChargesNothing() throws Exception {
        server();
        JSONObject user = newUser("secret4");
        signIn(RuntimeEnvironment.getApplication(), user);
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        EditText yuan = money.findViewById(R.id.money_amount);
        // The amount field gets focus first, as it would when a user types into it.
        yuan.requestFocus();
        yuan.setText("5");
        yuan.setText("");
        Pingpp.testPaid = true;
        try {
            // This click comes with the field empty and must charge nothing; a leftover 5 yuan
            // would end at 500 or 600 diamonds instead of 100.
            money.findViewById(R.id.btn_alipay).performClick();
            yuan.setText("1");
            money.findViewById(R.id.btn_alipay).performClick();
            waitFor("the recharge", () -> !login().getString("Balance", "0").equals("0"));
        } finally {
            Pingpp.testPaid = false;
        }
        // Only the 1 yuan typed after clearing counts: 1 × 100 = 100 diamonds.
        assertEquals("100", serverUser(user).getString("Balance"));
    }

    @Test
    public void moneyScreenListsAndGradePage() throws Exception {
        server();
        JSONObject user = newUser("secret3");
        signIn(RuntimeEnvironment.getApplication(), user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The personal tab loads the profile, which writes Balance into the login preferences;
        // waiting on that key means the balance view has its value.
        main.findViewById(R.id.radio_personal).performClick();
        waitFor("the profile", () -> login().contains("Balance"));
        main.findViewById(R.id.personal_balance).performClick();
        // Kept so a second MoneyActivity can be built from the same intent after the paid
        // recharge.
        Intent moneyIntent = shadowOf(main).getNextStartedActivity();
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class, moneyIntent).setup().get();
        TextView balance = money.findViewById(R.id.my_balance);
        assertEquals("0", balance.getText().toString());

        // Unpaid (the stand-in's answer), the recharge leaves the balance, shown and on the server.
        money.findViewById(R.id.btn_wxPay).performClick();
        waitFor("the payment's answer", () -> ShadowLog.getLogsForTag("MoneyActivity").stream().anyMatch(l -> l.msg.startsWith("cancel")));
        assertEquals("0", balance.getText().toString());
        assertEquals("0", serverUser(user).getString("Balance"));

        money = rechargePaid(moneyIntent);
        // The refreshed screen formats the balance as a decimal, so 100 diamonds read "100.0".
        assertEquals("100.0", ((TextView) money.findViewById(R.id.my_balance)).getText().toString());
        money.findViewById(R.id.iv_money_moreit).performClick();
        // Item 1 of the more-menu opens the transaction list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TransactionActivity txns = Robolectric.buildActivity(TransactionActivity.class, shadowOf(money).getNextStartedActivity()).setup().get();
        ListView list = txns.findViewById(R.id.list_transaction);
        // The list must hold exactly two rows; the first one shows the +100 recharge, and its text
        // serves as the failure message.
        waitFor("the transactions", () -> list.getAdapter().getCount() == 2);
        String row = shownText(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("+100"));

        main.findViewById(R.id.personal_purchase).performClick();
        PurchaseActivity purchases = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView empty = purchases.findViewById(R.id.tip_purchase);
        // tip_purchase becomes visible once the list has loaded with no purchases.
        waitFor("the purchases", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(purchases.getString(R.string.no_purchase), empty.getText().toString());

        main.findViewById(R.id.personal_grade).performClick();
        GradeActivity grade = Robolectric.buildActivity(GradeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView mall = grade.findViewById(R.id.score_web);
        waitFor("the mall", () -> shadowOf(mall).getLastLoadedUrl() != null);
        // The grade page loads the server's mall page with the user's id as uid.
        assertEquals(server() + "/h5/mall/shop.html?uid=" + user.getString("UserId"), shadowOf(mall).getLastLoadedUrl());
    }
}
