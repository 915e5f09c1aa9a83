/*
 * Shows one page of gifts in a four-column grid and posts the id of the last tapped gift on the
 * default EventBus when the button is pressed. The gifts come from an HTTP request made with
 * Volley, which returns a JSON array. onCreateView starts the request, builds the list and
 * adapter, and wires the button. The response listener fills the shared list and refreshes the
 * adapter. The adapter routes cell taps back to this fragment's onClick, which records choiceId
 * for the button to send.
 */
package com.zenvatec.talent.gift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.GiftAdapter;
import com.zenvatec.talent.framents.MsgEventGift;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftShowFragment extends Fragment implements View.OnClickListener {

    private String TAG = "GiftShowFragment";
    private List<Gift> mGiftList;
    private RecyclerView mGiftRecycler;
    private GiftAdapter mGiftAdapter;
    /**
     * Id of the gift last tapped in the grid; it stays null until a tap, and in that case the
     * button posts null.
     */
    private String choiceId;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_show, container, false);
        mGiftRecycler = view.findViewById(R.id.recycler_gift);
        Button mShang = view.findViewById(R.id.btn_balnk_shang);

        // Requires a "page" int in the arguments; if no arguments were set, getArguments() returns
        // null and this line throws.
        int page = getArguments().getInt("page");
        Log.e(TAG,"PAGE"+page);
        // The request starts before mGiftList exists. This works because Volley delivers the
        // response on the main thread after onCreateView has returned, and the list is assigned by
        // then.
        getGifts(page);

        mGiftList = new ArrayList<>();

        mGiftAdapter = new GiftAdapter(mGiftList, getActivity(), this);

        mGiftRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        mGiftRecycler.setAdapter(mGiftAdapter);

        mShang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MsgEventGift(choiceId));
            }
        });
        return view;
    }

    public void getGifts(int page) {

        // The page and the constant 3 fill the two format arguments of the URL template.
        String url = String.format(NetData.API_Gift_getGifts, page, 3);

        // Each call creates a new queue, and both listeners stop it, so it serves only this one
        // request.
        final RequestQueue queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        StringRequest mStringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.e(TAG, response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id = jsonObject.optString("GiftId");
                        String name = jsonObject.optString("Name");
                        String price = jsonObject.optString("Price");
                        String imageUrl = jsonObject.optString("ImageUrl");
                        Gift gift = new Gift(id, name, imageUrl, price);
                        // Each element becomes a Gift, and missing keys give empty strings through
                        // optString. A malformed body jumps to the catch, which skips the
                        // remaining items and the adapter refresh.
                        mGiftList.add(gift);
                        LiveKit.saveGift(mGiftList);
                    }
                    mGiftAdapter.notifyDataSetChanged();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.e(TAG, error.toString());

            }
        });
        queue.add(mStringRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_gift: {
                // The cell's tag is read as its Integer position in mGiftList.
                int position = (int) view.getTag();
                Gift gift = mGiftList.get(position);
                choiceId = gift.getId();
                break;

            }
        }
    }
}
