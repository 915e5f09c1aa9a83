/*
 * Tops up the user's balance through Pingpp. An amount is chosen either from six preset tiles or
 * by typing in one of two linked fields, and a payment button sends it to the server for a charge.
 * mMoney holds the amount as the first field's figure times 100. The two TextWatchers keep the
 * fields in step and clear the preset selection, while a preset click sets mMoney directly.
 * getCharge passes the server's reply to Pingpp.createPayment, and onActivityResult adds the
 * amount captured in add to the saved balance when the payment succeeds.
 */
package com.zenvatec.talent.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.moneyChiceAdapter;
import com.zenvatec.talent.modle.DataBody;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.pingplusplus.android.Pingpp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyActivity extends BasetwoActivity implements View.OnClickListener{
    private EditText mInput_money;
    private EditText mInput_jing;
    private ImageView mAlipay_enter;
    private ImageView mWxpay_enter;
    private ImageView mBack;
    /**
     * Starts at 100, which matches the first preset (1, selected in initData) times 100, so paying
     * without touching anything sends 100.
     */
    private int mMoney=100;
    private TextView mBalance;
    private SharedPreferences mLogin;
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * Comes from the "Withdraw" extra and is only shown in the withdraw dialog. That dialog omits
     * the amount line when this is null.
     */
    private String mWithdraw;
    private String mNote;
    /**
     * A copy of mMoney taken when a payment button is pressed. onActivityResult adds it to the
     * balance on success and then resets it to 0.
     */
    private double add;
    private RecyclerView mMoneyChoice;
    /**
     * The preset amounts behind mAdapter. Each entry's boolean marks the highlighted tile, and
     * clearing all of them is how typing deselects a preset.
     */
    private List<DataBody> mList = new ArrayList<DataBody>();
    private moneyChiceAdapter mAdapter;
    private final String TAG="MoneyActivity";
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        AndroidBug5497Workaround.assistActivity(this,false);
        // The preferences are opened before initView and initData because initData reads Balance
        // from them.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        Intent intent = getIntent();
        mWithdraw = intent.getStringExtra("Withdraw");
        mNote = intent.getStringExtra("note");
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    //给两个输入框设置监听器（EditText内容变化监听）
    private void setListener() {
        // Each watcher converts only while its own field has focus. So when one field updates the
        // other, the other's watcher runs but does nothing, which stops the update from bouncing
        // back.
        mInput_jing.addTextChangedListener(watcher2);
        mInput_money.addTextChangedListener(watcher);
    }

    private void initData() {
        String balance = mLogin.getString("Balance", "0");
        // A balance ending in ".00" is shown without decimals, so "25.00" becomes "25"; any other
        // form, such as "25.50", is shown as stored.
        if(balance.endsWith(".00")){
            balance = balance.substring(0, balance.indexOf("."));
        }
        mBalance.setText(balance);

        mAdapter = new moneyChiceAdapter(mList, this, this);
        // The grid has three columns, so the six presets fill two rows.
        mMoneyChoice.setLayoutManager(new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false));

        mMoneyChoice.setAdapter(mAdapter);

        // The first preset starts selected, which is consistent with mMoney's default of 100.
        mList.add(new DataBody(1,true));
        mList.add(new DataBody(6,false));
        mList.add(new DataBody(10,false));
        mList.add(new DataBody(18,false));
        mList.add(new DataBody(50,false));
        mList.add(new DataBody(100,false));

        // The items are added after setAdapter, so this notify is what makes them appear.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from Pingpp's payment screen with RESULT_OK and pay_result "success" change
        // the balance; other outcomes are just logged.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extras = data.getExtras().getString("extra_msg");
                Log.e(TAG, result + errorMsg + "extra" + extras);
                if(result != null && result.equals("success")){
                    // For example, a stored "12.00" is trimmed to "12", and adding 100 makes the
                    // shown and saved balance "112.0"; a stored "12.5" gives "112.5". Both
                    // branches parse a double and add; they differ only in the trimming.
                    String balance =mLogin.getString("Balance", "0");
                    if(balance.endsWith(".00")){
                    balance=balance.substring(0, balance.indexOf("."));
                    mBalance.setText("" + (Double.parseDouble(balance) + add));
                    }else{
                        Double mOld = Double.parseDouble(balance);
                        Double newprice = mOld + add;
                        mBalance.setText("" + newprice);
                    }
                    add = 0;
                    mLogin.edit().putString("Balance", mBalance.getText().toString()).apply();
                    mInput_money.setText("");
                    String tip = getIntent().getStringExtra("tip");
                    //判断是否为快速支付跳转过来的，如果是，则充值完成直接finish掉当前页面
                    if (tip != null) {
                        finish();
                    }
                }
            }
        }
    }
    private void initView() {
        mInput_money = findViewById(R.id.money_amount);
        mInput_jing = findViewById(R.id.money_jing);
        mAlipay_enter = findViewById(R.id.btn_alipay);
        mWxpay_enter = findViewById(R.id.btn_wxPay);
        mBack = findViewById(R.id.iv_money_backit);
        mBalance = findViewById(R.id.my_balance);
        ImageView more = findViewById(R.id.iv_money_moreit);
        mMoneyChoice = findViewById(R.id.recycler_money);
        // The more icon gets a listener only when the layout contains it.
        if(more != null) {
            more.setOnClickListener(this);
        }
        mInput_money.setOnClickListener(this);
        mAlipay_enter.setOnClickListener(this);
        mWxpay_enter.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    //获取服务端获取的charge
    public void getCharge(final int amount, final String channleId) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue requestQueue= mRequestQueue;
        String apiUserCharge = "";
        try {
            // The address is URL-decoded as UTF-8 before use. UTF-8 is always available in Java,
            // so the catch does not run in practice.
            apiUserCharge = URLDecoder.decode(NetData.API_USER_GETCHARGE,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiUserCharge, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, NetData.API_USER_GETCHARGE);
                Log.e(TAG, s);
                // The raw response body is passed unparsed to Pingpp.createPayment as the charge.
                // The payment screen it opens reports back through onActivityResult with
                // Pingpp.REQUEST_CODE_PAYMENT.
                Pingpp.createPayment(MoneyActivity.this,s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request is only logged: no toast is shown, and add keeps the value set
                // by the button.
                Log.e(TAG,"error"+volleyError.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                map.put("channel",channleId);
                map.put("amount",""+amount);
                // userId is included only when one is stored; otherwise the request carries just
                // channel, amount, body and subject.
                if(mLogin.getInt("userId",-1)!=-1){
                    map.put("userId",+mLogin.getInt("userId",-1)+"");
                    Log.e(TAG,"taguserId"+mLogin.getInt("userId",-1));
                }
                // body repeats the amount, and subject is a fixed string.
                map.put("body",""+amount);
                map.put("subject","acmetech");
                Log.e(TAG,""+amount+channleId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Converts the decimal figure typed in mInput_money into a whole number times 100, writes it
     * into mInput_jing and stores it in mMoney.
     */
    private TextWatcher watcher= new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher detaches itself while it writes and reattaches at the end, so it
                // stays off while mInput_jing is being updated.
                mInput_money.removeTextChangedListener(watcher);
            if(mInput_money.hasFocus()){
                for(DataBody data:mList){
                    data.setBoolData(false);
                }
                mAdapter.notifyDataSetChanged();
                String string = s.toString();
                // A lone "." gives 0. Empty input clears the other field and sets mMoney to 0.
                if(string.equals(".")||string.equals("")){
                    if(string.equals(".")){
                       Double dou = Double.parseDouble("0"+string);
                        int i = (int)(dou * 100);
                        mInput_jing.setText(""+i);
                        mMoney=i;
                    }else if(string.equals("")){
                        mInput_jing.setText("");
                        mMoney=0;
                    }
                }else{
                    if(string.startsWith(".")){
                        string="0"+string;
                }
                // For example, "1.5" gives 150. "0.29" gives 28.999999999999996 after multiplying,
                // which Math.round turns into 29, where a plain cast would give 28. Input such as
                // ".5" is first prefixed to "0.5".
                Double num = Double.parseDouble(string);
                        int i = (int)Math.round((num * 100));
                        mInput_jing.setText(""+i);
                        mMoney=i;
                }
            }
            mInput_money.addTextChangedListener(watcher);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Does the reverse of watcher: a whole number typed in mInput_jing becomes mMoney directly and
     * is shown divided by 100 in mInput_money.
     */
    private TextWatcher watcher2= new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){
            mInput_jing.removeTextChangedListener(watcher2);
            if(mInput_jing.hasFocus()) {
                for(DataBody data:mList){
                    data.setBoolData(false);
                }
                mAdapter.notifyDataSetChanged();
                String string2 = s.toString();
                if(!string2.equals("")){
                long l = Long.parseLong(string2);
                // For example, "150" gives 1.5 and shows "1.5", while "100" gives 1.0 and shows
                // "1.0", so the first field gets a trailing ".0".
                double jing = l * 1.0 / 100;
                mInput_money.setText(""+jing);
                mMoney=(int)l;
                }else{
                    mInput_money.setText("");
                    mMoney=0;
                }
            }
                mInput_jing.addTextChangedListener(watcher2);
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void onClick(View v) {
        // The two more-menu labels are rebuilt on each click. Their order decides which index in
        // the listener below opens which action.
        String[] mMore = new String[]{getResources().getString(R.string.Withdraw), getResources().getString(R.string.check_center)};
        switch (v.getId()){
            case R.id.iv_money_backit:
               finish();
                break;
            case R.id.iv_money_moreit:
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setItems(mMore, new DialogInterface.OnClickListener() {
                        // Holds the dialog so that the positive button's listener, created before
                        // create() returns the dialog, can dismiss it. The field is assigned
                        // before show(), so it is set by the time the button can be clicked.
                        private MyDialog mMyDialog;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    MyDialog.Builder builder = new MyDialog.Builder(MoneyActivity.this);
                                    builder.setImage(R.mipmap.money_blue);
                                    builder.setTitle(getResources().getString(R.string.Withdraw));
                                    View view = View.inflate(MoneyActivity.this, R.layout.edit_withdraw, null);
                                    TextView text_money = view.findViewById(R.id.text_money);
                                    if (mWithdraw != null) {
                                        StringBuilder builder1 = new StringBuilder();
                                        String string = getResources().getString(R.string.money_now);
                                        builder1.append(string).append(mWithdraw);
                                        // The colour span covers only the mWithdraw text: start is
                                        // the length of the money_now prefix, and end is taken
                                        // before yuan is appended. For example, a 4-character
                                        // prefix and "25" give the range 4 to 6, which leaves the
                                        // yuan suffix uncoloured.
                                        int start = string.length();
                                        int end = builder1.length();
                                        builder1.append(getResources().getString(R.string.yuan));
                                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder1);
                                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(MoneyActivity.this, R.color.main_color));
                                        spannableStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        text_money.setText(spannableStringBuilder);
                                    }

                                    builder.setView(view);

                                    builder.setPositiveButton(getResources().getString(R.string.know_it), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mMyDialog.dismiss();
                                        }
                                    });
                                    mMyDialog = builder.create();
                                    mMyDialog.show();
                                    break;
                                case 1:
                                    Intent intent = new Intent(MoneyActivity.this, TransactionActivity.class);
                                    startActivity(intent);
                            }
                        }
                    }).show();
                break;
            case R.id.btn_alipay:
                Log.e("tag", "充值数目" + mMoney);
                // Only a positive amount starts a payment. add is set before the request so that
                // onActivityResult can credit it later.
                if(mMoney>0) {
                    add = mMoney;
                    getCharge(mMoney, CHANNEL_ALIPAY);
                }else{
                    Toast.makeText(MoneyActivity.this,getResources().getString(R.string.recharge_number_input),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_wxPay:
                if(mMoney>0) {
                    add = mMoney;
                    getCharge(mMoney, CHANNEL_WECHAT);
                }else{
                    Toast.makeText(MoneyActivity.this,getResources().getString(R.string.recharge_number_input),Toast.LENGTH_SHORT).show();
                }
                break;
            // A preset tile click, whose view tag is read as a Bundle with "number" and
            // "position". For example, number 6 sets mMoney to 600. Only the tapped preset stays
            // selected, and the two text fields are left unchanged.
            case R.id.amount_linear:
                Bundle bundle=(Bundle)v.getTag();
                int number = (Integer)bundle.get("number");
                int position= (Integer)bundle.get("position");
                mMoney=number*100;
                Log.e("tag",""+position);
                for(DataBody data:mList){
                    data.setBoolData(false);
                }
                mList.get(position).setBoolData(true);
                Log.e("tag",mMoney+"选择");
                mAdapter.notifyDataSetChanged();
                break;

        }
    }

}
