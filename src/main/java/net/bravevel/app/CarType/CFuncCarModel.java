/*
 * Drives a car choice flow through one shared instance. OpenActivityCarModel stores a callback,
 * registers a receiver for the car type broadcast and opens the brand screen. When the broadcast
 * arrives, the receiver starts ActivityCarModel and posts the chosen type to the server.
 * ActivityCarModel then calls InitActivity, which binds its list to CarModelList, and the response
 * handler fills CarModelList and PriceList and refreshes that list. A row click stores the model
 * and price, finishes the screen and posts the callback; the results are read from the public
 * fields CarType, CarModel and CarPrice.
 */
package net.bravevel.app.CarType;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.R;
import net.bravevel.app.bean.User;
import net.bravevel.app.util.UIHelper;

public class CFuncCarModel {
    /**
     * One client is reused for every query, so the timeout set in HttpQuery stays on it.
     */
    AsyncHttpClient HttpClient = new AsyncHttpClient();

    class ViewHoler
    {
        TextView tv;
    }

    /**
     * Parallel arrays from the last response: row i's model text and its price share index i. Both
     * are null until a response arrives, and again after a reply that does not parse.
     */
    JSONArray CarModelList=null;
    JSONArray PriceList=null;

    CListBase<ViewHoler> ListBase = null;
    /**
     * Callback given to OpenActivityCarModel and posted once a row is picked.
     */
    Runnable RReturn = null;

    public String CarType = "";
    public String CarModel = "";
    public String CarPrice = "";

    /**
     * Held weakly so the singleton does not keep a closed screen alive. It first refers to the
     * caller of OpenActivityCarModel and is then replaced by the model list screen.
     */
    WeakReference<Activity> that = null;

    /**
     * Created eagerly and never replaced, so the chosen values live as long as the process.
     */
    static CFuncCarModel s_Instance = new CFuncCarModel();

    public static CFuncCarModel Instance()
    {
        return  s_Instance;
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The filter already limits the action, but this check keeps the receiver inert for
            // any other intent.
            if (!intent.getAction().equals("action.IxneRel.Cartype")) {
                return;
            }

            String CarType = intent.getStringExtra("CarName");
            // If the opening activity is gone, the broadcast is ignored and the receiver stays
            // registered.
            if(that.get()==null){
                return;
            }

            Intent it = new Intent(that.get(), ActivityCarModel.class);
            that.get().startActivity(it);

            // The query starts right after the screen is launched; its result arrives through
            // newHdl and is shown once InitActivity has bound the list.
            HttpQuery(CarType);

            // Unregistering is posted to run after onReceive returns, which makes the receiver
            // one-shot for each OpenActivityCarModel call.
            Handler handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        context.unregisterReceiver(mBroadcastReceiver);
                    }catch (Exception e)
                    {//有可能已经注销了！！！
                    }
                }
            });
        }

    };
    public void OpenActivityCarModel( Activity activity,Runnable DoOnReturn)
    {
        RReturn = DoOnReturn;

        IntentFilter filter = new IntentFilter("action.IxneRel.Cartype");
        // Registered on the application context, so the receiver outlives the calling activity
        // until it unregisters itself.
        activity.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);

        UIHelper.showCarBrandActivity(activity,0);

        that = new WeakReference<Activity>(activity);
    }
    void InitActivity(Activity activity,ListView lvx)
    {
        that = new WeakReference<Activity>(activity);

        InitListBase(lvx);
    }
    /**
     * Both callbacks drop the response once the referenced activity is gone. A failure leaves the
     * previous lists unchanged and only redraws.
     */
    AsyncHttpResponseHandler newHdl= new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
            if (that.get() == null) return;

            HdlData(data);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (that.get() == null) return;

            if (ListBase != null) ListBase.notifyDataSetChanged();
        }
    };
    void HdlData(byte[] container)
    {
        // The bytes are decoded with the platform default charset.
        String text = new String(container);

        JSONObject C = null;
        try {
            C = JSON.parseObject(text);
        }catch (Exception e)
        {//数据包有错
        }

        // A body that is not a JSON object clears both lists, so the list shows no rows.
        if(C==null){
            CarModelList=null;
            PriceList=null;

            if(ListBase!=null) ListBase.notifyDataSetChanged();
            return;
        }

        // A missing key yields null for that array. For example,
        // {"CarModelList":["A","B"],"PriceList":["10","12"]} gives two rows, "A" and "B", with
        // prices "10" and "12".
        CarModelList = C.getJSONArray("CarModelList");
        PriceList = C.getJSONArray("PriceList");

        if(ListBase!=null)
        {
            ListBase.notifyDataSetChanged();//刷新到控件中
        }


    }

    void HttpQuery(String cartype)
    {
        // An empty type sends nothing and leaves CarType as it was.
        if(cartype.isEmpty())return;

        CarType = cartype;

        // Needs a logged-in user, because that user's id goes into the request body.
        User user = AppContext.getInstance().getLoginUser();

        RequestParams param= new RequestParams();

        // The parameters are sent as a JSON body rather than as form fields.
        param.setUseJsonStreamer(true);

        param.put("uid", user.getId());
        param.put("cartype",  cartype);

        // 60000 ms is one minute.
        HttpClient.setTimeout(60000);

        HttpClient.post("http://q.carmodels.example/CarModelList/GetCarModelList", param, newHdl);
    }

    void DoReturn()
    {

    }


    void InitListBase(ListView lv)
    {

        // Row i shows CarModelList[i], and GetCount makes the row count equal to that array's
        // length, or 0 before any data has arrived.
        ListBase = new CListBase<ViewHoler>(lv)
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks made before data arrive are ignored; the price is taken from PriceList at
                // the same index.
                if(CarModelList==null) return;

                CarModel = CarModelList.getString(i);
                CarPrice = PriceList.getString(i);

                // Finishes the model screen first; the callback is posted, so it runs on a later
                // message after this click handler returns.
                that.get().finish();

                if(RReturn!=null)
                {
                    Handler handler = new Handler();
                    handler.post(RReturn);
                }
            }

            @Override
            public int GetLayoutId(int position) {
                return  R.layout.list_cell_carmodel;
            }

            @Override
            public ViewHoler CreateNewHolder(View v) {
                ViewHoler Holder = new ViewHoler();
                Holder.tv = (TextView)v.findViewById(R.id.tv_carname);
                return Holder;
            }

            @Override
            public void DispHolder(int position, ViewHoler Holder) {
                if(CarModelList==null) return;

                String CM=CarModelList.getString(position);

                Holder.tv.setText(CM );
            }

            @Override
            public int GetCount() {
                if(CarModelList == null) return 0;
                return CarModelList.size();
            }

        };
    }
}
