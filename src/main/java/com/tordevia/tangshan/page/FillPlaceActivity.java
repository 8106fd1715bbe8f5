/*
 * Lists the places for the selected city, loaded from the fillPlaces service on a background
 * thread, and can show them on a map. loadStations turns each returned NOTICE record into a
 * PlaceItem in the shared stations list and then posts a message to handler, which runs on the
 * main thread. The handler drops places with no local name and binds the list to StationAdapter.
 * StationAdapter renders each place's equipment number, local name, address and state. The map
 * image hands the same stations list to PageNavigator.openMap.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.GetFillPlaceBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.entity.PlaceItem;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.PageNavigator;
import com.tordevia.tangshan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FillPlaceActivity extends BaseActivity {

    private RelativeLayout titleBar;
    private ListView listView;
    Context context;
    private ArrayList<PlaceItem> stations = new ArrayList<PlaceItem>();
    private LoadingDialog loadingDialog;
    private ImageView mapButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_fillplacess);
        context = this;
        titleBar = (RelativeLayout) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.rechange_unit_lv);
        mapButton = (ImageView) findViewById(R.id.img_map);
        // Passes the live stations list, which stays empty until loadStations fills it and loses
        // its unnamed places once the 1023 branch runs.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                PageNavigator.openMap(context,stations);
            }

        });
        loadingDialog = new LoadingDialog(context, "");
        loadingDialog.setCancelable(false);
        if(NetworkUtil.isNetworkAvailable(context)){
            if(loadingDialog!= null){
                loadingDialog.show();
            }
            // A request is made only when cityNo is non-empty and non-null; otherwise the dialog
            // just shown is dismissed at once and a toast appears. Calling equals on the literal
            // means a null cityNo cannot throw before the null check.
            if((!"".equals(AppConfig.cityNo)) && (AppConfig.cityNo != null)){
                new Thread() {

                    public void run() {
                        loadStations();
                    }
                }.start();
            }else{
                ToastUtil.show(context, "请检查选择的城市是否支持充值");
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }
        }else{
            // With no network the loading dialog is never shown, and only the toast appears.
            ToastUtil.show(context, "没有可用的网络，请检查！");
        }
    }

    private void loadStations() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("USERID", AppConfig.userId);
            jo.put("CITYNO", AppConfig.cityNo);
            jo.put("IMEI", AppConfig.imei);
            jo.put("CALLTIME", System.currentTimeMillis());
            // SIGN is put after every other field because its source is built from jo as it stands
            // at this point.
            jo.put("SIGN",AppDes.MD5(ApiClient.buildSignSource(jo, new String[]{})));
            // Every backslash is stripped from the serialized JSON, which undoes the \/ escaping
            // that JSONObject applies to slashes.
            String reStr = ApiClient.post("fillPlaces",jo.toString().replace("\\", ""));

            GetFillPlaceBean msg = GsonUtil.jsonToBean(reStr,
                    GetFillPlaceBean.class);
            String retcode = msg.getRETCODE();
            String retmsg = msg.getRETMSG();
            if("9000".equals(retcode)){
                // A COUNT of "0" posts what 1, the no-places toast, before NOTICE is read.
                if("0".equals(msg.getCOUNT())){

                    handler.sendEmptyMessage(1);
                }else{
                    int resultSize = 0;
                    List<GetFillPlaceBean.NOTICE> station = msg.getNOTICE();
                    // A null NOTICE list is treated the same as an empty one.
                    if(station == null ){
                        resultSize = 0;
                    }else{
                        resultSize  = station.size();
                    }
                    if(resultSize != 0){
                        // Each record becomes a PlaceItem, with EJD mapped to longitude and EWD to
                        // latitude, and is appended to the stations field that the handler later
                        // reads on the main thread.
                        for(int i =0;i< resultSize;i++){
                            PlaceItem item = new PlaceItem();
                            item.setEquipmentNo(station.get(i).getEQUIPMENTNO());
                            item.setLocal(station.get(i).getELOCAL());
                            item.setState(station.get(i).getEQUIPSTATE());
                            item.setLongitude(station.get(i).getEJD());
                            item.setLatitude(station.get(i).getEWD());
                            item.setAddress(station.get(i).getEADDRESS());
                            stations.add(item);
                        }
                        Message m = new Message();
                        // m.obj carries the raw NOTICE list, but the 1023 branch reads the
                        // stations field instead.
                        m.obj=station;
                        m.what = 1023; // 拿到了数据，从服务器获得了正确结果。
                        handler.sendMessage(m);
                    }

                }

            }else{

                // Any RETCODE other than "9000" posts RETMSG as what 0, which the handler shows in
                // a toast.
                Message m = new Message();
                m.what = 0;
                m.obj = retmsg;
                handler.sendMessage(m);

            }
        } catch (Exception e) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if(AppConfig.debug){
                System.out.println(e);
            }
            // Any exception, including a failed parse, ends as message 1008, which shows the
            // server-timeout toast.
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * Runs on the main thread, and every message first dismisses the loading dialog.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (msg.what == 0) {
                ToastUtil.show(context, msg.obj.toString());
            } else if (msg.what == 1) {
                ToastUtil.show(context, "暂无补登网点");
            } else if (msg.what == 1023) {
                // Removes places whose local name is null or empty, and i-- rechecks the index the
                // removal shifted the next item into. For example, with [A, empty, B], removing
                // index 1 moves B to index 1, and B is then checked.
                for(int i =0;i< stations.size();i++){
                    String unitName = stations.get(i).getLocal();
                    if(unitName == null ||unitName.equals("")){
                        stations.remove(i);
                        i--;
                    }
                }
                // A list that ends up empty still gets an adapter, so the ListView shows no rows
                // alongside the toast.
                if(stations.size() == 0){
                    ToastUtil.show(context, "暂无补登网点");
                }
                StationAdapter stationAdapter = new StationAdapter(stations, context);

                listView.setAdapter(stationAdapter);

            } else if (msg.what == 1008) {
                ToastUtil.show(context, "连接服务器超时，请稍后再试");
            } else if (msg.what == 1022) {
                ToastUtil.show(context, "暂无网点信息");
            }
        };
    };
    class ViewHolder {
        TextView equipNo;
        TextView equipLocal;
        TextView equipState;
        TextView detailLocal;
    }
    /**
     * Renders the list it is given, which here is the activity's stations field, and reuses row
     * views through ViewHolder.
     */
    class StationAdapter extends BaseAdapter {

        private List<PlaceItem> stations;
        private Context context;

        public StationAdapter(List<PlaceItem> stations, Context context) {
            this.stations = stations;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return stations == null ? 0 : stations.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            ViewHolder holder = null;
            // A row is inflated and its four TextViews are looked up only when the list offers no
            // recycled view; a recycled view brings its holder back through its tag.
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.fillplace_item, null);
                holder = new ViewHolder();
                holder.equipNo = (TextView) convertView.findViewById(R.id.equit_no);
                holder.equipLocal = (TextView) convertView.findViewById(R.id.equit_local);
                holder.detailLocal = (TextView) convertView.findViewById(R.id.detail_local);
                holder.equipState = (TextView) convertView.findViewById(R.id.equit_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String equipNo = stations.get(pos).getEquipmentNo();
            String equipLocal = stations.get(pos).getLocal();
            String detailLocal = stations.get(pos).getAddress();

            String equipState = stations.get(pos).getState();
            if(equipState.equals("1")){
                equipState = "";
            }else{
                equipState = "";
            }
            holder.equipNo.setText(equipNo);
            holder.equipLocal.setText(equipLocal);
            holder.detailLocal.setText(detailLocal);
            holder.equipState.setText(equipState);
            return convertView;
        }

    }
}
