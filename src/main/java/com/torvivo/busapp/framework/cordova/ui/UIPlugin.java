package com.torvivo.busapp.framework.cordova.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.EasySWCordovaPlugin;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.busapp.framework.cordova.ui.window.PayAdapter;
import com.torvivo.busapp.framework.cordova.ui.window.PayOptionItem;
import com.torvivo.busapp.framework.fragment.SimplePageFragment;
import com.torvivo.commom.view.toolbar.ToolbarLayout;
import com.torvivo.busapp.framework.resource.ResourceHelper;
import com.torvivo.busapp.framework.utils.NetWorkUtils;
import com.torvivo.router.utils.StringUtils;
import com.torvivo.commom.view.toolbar.CustomTitleBar;
import com.torvivo.busapp.framework.widget.IosAlertDialog;
import com.torvivo.busapp.framework.widget.IosSheetDialog;
import com.torvivo.busapp.framework.widget.OnSheetMyItemClickListner;
import com.torvivo.busapp.framework.widget.OptionItem;
import com.torvivo.busapp.framework.widget.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;

/**
 * Cordova plugin exposing toolbar, refresh, dialog and picker actions to the web page. Every view
 * change is posted to the activity's UI thread.
 */
public class UIPlugin extends EasySWCordovaPlugin {

    public final static String TAG = "UIPlugin";

    // 一些常量
    public final static String ACT_SHOW_DIALOG = "showDialog";

    public final static String ACT_ONFINISH_REFRESH = "onFinishRefresh";
    public final static String ACT_SET_TITLE = "setTitle";
    public final static String ACT_SET_LEFTITEM = "setLeftItem";
    public final static String ACT_SET_RIGHTITEM = "setRightItem";
    public final static String ACT_REMOVEALL_RIGHTITEM = "removeAllRightItem";
    public final static String ACT_SET_SHOWACTION = "showActionSheet";
    public final static String ACT_SET_SHOWDATAPICKER = "showDatePicker";
    public final static String ACT_SET_REFRESHFLAG = "setRefreshFlag";
    public final static String ACT_SHOW_CUSTOMDATEPICKER = "showCustomDatePicker";
    public final static String ACT_SHOW_RELOAD = "reload";
    public final static String ACT_SHOW_OPTION_PICKER = "showOptionPicker";
    public final static String ACT_SET_TITLE_BAR_VISIBLE = "setTitleBarVisible";

    /**
     * Keys into callbackMap. Each key holds only the latest callback of its kind, so a newer
     * request replaces an older one.
     */
    public static final int REQ_DIALOG_CLICK_EVENT = 0x10;
    public static final int REQ_DATE_PICKER_EVENT = 0x11;
    public static final int REQ_ACTION_SHEET_EVENT = 0x12;

    /**
     * Picker bounds used when the page passes no start or end date.
     */
    public static final int DEFAULT_START_YEAR = 1900;
    public static final int DEFAULT_END_YEAR = 2099;
    public static final int DEFAULT_SELECT_YEAR = 2017;
    public static final int DEFAULT_SELECT_MONTH = 1;
    public static final int DEFAULT_SELECT_DAY = 1;
    public static final int DEFAULT_END_MONTH = 12;
    public static final int DEFAULT_END_DAY = 31;
    IosAlertDialog mDialog;

    Map<Integer, CallbackContext> callbackMap = new HashMap<Integer, CallbackContext>();
    @Override
    public void pluginInitialize() {
        // Each action name is bound to the method named by the second argument. Renaming a method
        // means updating its string here.
        registerMethod(ACT_SHOW_DIALOG, "showDialog");
        registerMethod(ACT_ONFINISH_REFRESH, "onFinishRefresh");
        registerMethod(ACT_SET_TITLE, "setTitle");
        registerMethod(ACT_SET_LEFTITEM, "setLeftItem");
        registerMethod(ACT_SET_RIGHTITEM, "setRightItem");
        registerMethod(ACT_REMOVEALL_RIGHTITEM, "removeAllRightItem");
        registerMethod(ACT_SET_SHOWACTION, "showActionSheet");
        registerMethod(ACT_SET_SHOWDATAPICKER, "showDatePicker");
        registerMethod(ACT_SET_REFRESHFLAG, "setRefreshFlag");
        registerMethod(ACT_SHOW_CUSTOMDATEPICKER, "showCustomDatePicker");
        registerMethod(ACT_SHOW_RELOAD, "reload");
        registerMethod(ACT_SHOW_OPTION_PICKER, "showOptionPicker");
        registerMethod(ACT_SET_TITLE_BAR_VISIBLE, "setTitleBarVisible");
    }

    /**
     * The toolbar is looked up on the calling thread, and only the text change is posted to the UI
     * thread. A layout without a toolbar makes this a no-op.
     */
    public void setTitle(final String title){
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            cordova.getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    if(toolbar != null){
                        toolbar.setTitleText(title);
                    }
                }
            });
        }
    }

    public void setLeftbtn(final String iconid){
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            cordova.getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    toolbar.setLeftBtn(iconid);
                }
            });
        }
    }

    public void setLeftItem(final ToolbarLayout.MenuItem item){
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            cordova.getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    toolbar.setLeftItem(item);
                }
            });
        }
    }

    public void setRightItem(final ToolbarLayout.MenuItem menus[]){
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            cordova.getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    toolbar.setRightItem(menus);
                }
            });
        }
    }

    public void removeAllRightItem(){
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            cordova.getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    toolbar.removeAllActions();
                }
            });
        }
    }

    /**
     * Does nothing when items is null, so the callback gets no reply. Closing the sheet reports
     * USER_CANCEL_ERROR through the dismiss listener.
     */
    public void showActionSheet(final String title, final OptionItem[] items, final CallbackContext callback){
        if(items != null){
            cordova.getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    IosSheetDialog iosDialog = new IosSheetDialog(cordova.getActivity());
                    iosDialog.setTitle(title);
                    iosDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                        }
                    });
                    OnSheetMyItemClickListner onSheetMyItemClickListner = new OnSheetMyItemClickListner(){
                        @Override
                        public void onClickItem(int id, OptionItem value){
                            // A negative id is reported as a user cancel rather than a selection.
                            if(id < 0){
                                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                            }else{
                                callback.success(value.getValue());
                            }
                        }
                    };
                    iosDialog.setSheetItems(items, onSheetMyItemClickListner);
                    iosDialog.show();
                }
            });
        }
    }

    /**
     * Single-column picker built from the item labels. The reply is the chosen item's value.
     */
    public void showDatePicker(final OptionItem[] items, final CallbackContext callback){
        if(items != null){
            final ArrayList<String> list = new ArrayList<>();
            final HashMap<Integer, String> map = new HashMap<>();
            cordova.getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    int selectId = 0;
                    final boolean cbsuccess[] = {false};
                    for(int index = 0; index < items.length; index++){
                        list.add(items[index].getLabel());
                        map.put(index, items[index].getValue());
                        // The last item with a positive selectid is preselected. If none has one,
                        // the first row is used.
                        if(items[index].getSelectid() > 0){
                            selectId = index;
                        }
                    }
                    OptionsPickerView pvOptions = new OptionsPickerView.Builder(cordova.getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // The picker's row index matches items, because list and map are
                            // filled in the same order.
                            if(options1 < items.length){
                                callback.success(items[options1].getValue());
                            }else{
                                callback.success(map.get(options1));
                            }
                            // Set so the dismiss that follows a selection does not also send a
                            // cancel error.
                            cbsuccess[0] = true;
                        }
                    })
                        .build();
                    pvOptions.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            if(!cbsuccess[0]){
                                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                            }
                        }
                    });
                    callbackMap.put(REQ_DATE_PICKER_EVENT, callback);
                    pvOptions.setSelectOptions(selectId);
                    pvOptions.setPicker(list);
                    pvOptions.show();
                }
            });
        }
    }


    /**
     * Shows a year/month(/day) picker. Empty date strings leave the 1900–2099 defaults and today's
     * date as the selection.
     */
    public void showCustomDatePicker(final String startStrDate, final String endStrDate, final String defaultStrDate, final CallbackContext callback) {
        cordova.getActivity().runOnUiThread(new Runnable(){
            public void run(){
                final boolean successflag[] = {false};
                boolean showDayFlag = true;
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                Calendar selectedDate = Calendar.getInstance();

                startDate.set(DEFAULT_START_YEAR, DEFAULT_SELECT_MONTH, DEFAULT_SELECT_DAY);
                endDate.set(DEFAULT_END_YEAR, DEFAULT_END_MONTH, DEFAULT_END_DAY);

                if(!StringUtils.isEmpty(startStrDate)){
                    // An unparsable start date keeps the default start.
                    Date stDate = StringUtils.stringToDate(startStrDate);
                    if(stDate != null){
                        startDate.setTime(stDate);
                    }
                }

                if(!StringUtils.isEmpty(endStrDate)){
                    Date etDate = StringUtils.stringToDate(endStrDate);
                    endDate.setTime(etDate);
                }

                if(!StringUtils.isEmpty(defaultStrDate)){
                    Date selDate = StringUtils.stringToDate(defaultStrDate);
                    selectedDate.setTime(selDate);
                }
                // A 6- or 7-character bound hides the day column. For example, "2017-05" gives a
                // year/month picker, while "2017-05-01" keeps days.
                if(((startStrDate != null && startStrDate.length() > 5 && startStrDate.length() < 8) ||
                        (endStrDate != null && endStrDate.length() > 5 && endStrDate.length() < 8))){
                    showDayFlag = false;
                }
                TimePickerView pvCustomTime = null;
                final boolean finalShowDayFlag = showDayFlag;
                TimePickerView.Builder cbuilder = new TimePickerView.Builder(cordova.getActivity(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        successflag[0] = true;
                        // The reply format follows the same day flag, so it matches the columns
                        // shown.
                        callback.success(StringUtils.getTime(date, finalShowDayFlag));
                    }
                });
                // The setType flags are year, month, day, hour, minute and second. Only the date
                // columns can be shown.
                pvCustomTime = cbuilder.setDate(selectedDate)
                        .setRangDate(startDate,endDate)
                        .setLayoutRes(R.layout.pickerview_custom_time, null)
                        .setType(new boolean[]{true, true, showDayFlag, false, false, false})
                        .isCenterLabel(false)
                        .setDividerColor(Color.RED)
                        .build();
                if(pvCustomTime != null) {
                    pvCustomTime.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            // Only a dismiss without a selection is reported as a cancel.
                            if(!successflag[0]){
                                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                            }
                        }
                    });
                }
                if(pvCustomTime != null){
                    pvCustomTime.show();
                }
            }
        });
    }

    /**
     * Turns pull-to-refresh on or off. A layout without ptrFrame makes this a no-op.
     */
    public void setRefreshFlag(final boolean flag){
        cordova.getActivity().runOnUiThread(new Runnable(){
            public void run(){
                SmartRefreshLayout refreshLayout = getRefreshLayout();
                if(refreshLayout != null){
                    refreshLayout.setEnableRefresh(flag);
                }
            }
        });
    }

    /**
     * Ends the running refresh animation, after the page has finished reloading its data.
     */
    public void onFinishRefresh(){
        final SmartRefreshLayout refreshLayout = getRefreshLayout();
        if(refreshLayout != null){
            cordova.getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    refreshLayout.complete();
                }
            });
        }
    }

    public void reload(){
        cordova.getActivity().runOnUiThread(new Runnable(){
            public void run(){
                // When offline, only a toast is shown and the page is not reloaded.
                if (!NetWorkUtils.isConnected(cordova.getActivity())) {
                    Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(ResourceHelper.getInstance(cordova.getActivity()).getStringId("without_network_settings")),  Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    getSimpleFragment().reloadOriginalUrl();
                }
            }
        });
    }

    /**
     * Shared by both dialog buttons. It replies to whichever callback was stored last under
     * REQ_DIALOG_CLICK_EVENT.
     */
    View.OnClickListener mDialogListner;
    /**
     * 显示AlertDialog
     * @param title AlertDialog的标题
     * @param content AlertDialog的内容
     * @param positive 确定按钮文字，为空则不显示
     * @param negative 取消按钮文字，为空则不显示
     * @param callback 点击确定返回0，点击取消返回1
     */
    public void showDialog(String title, String content, String positive, String negative,
                           CallbackContext callback){

        // One alert dialog is created once and reused for every call.
        if(mDialog == null){
            mDialog = new IosAlertDialog(cordova.getActivity());
            mDialog.builder();
        }

        if(mDialogListner == null){
            mDialogListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel replies 1 and confirm replies 0, matching the doc comment above.
                    if(v.getId() == R.id.btn_neg){
                        callbackMap.get(REQ_DIALOG_CLICK_EVENT).success(1);
                        mDialog.close();
                    }else if(v.getId() == R.id.btn_pos){
                        callbackMap.get(REQ_DIALOG_CLICK_EVENT).success(0);
                        mDialog.close();
                    }
                }
            };
        }

        if(mDialog != null){
            callbackMap.put(REQ_DIALOG_CLICK_EVENT, callback);
            // Clears the previous call's title and buttons before this call's content is applied.
            mDialog.resetContent();
            // Back and outside taps cannot close it, so the page always gets a button answer.
            mDialog.setCancelable(false);
            if(!StringUtils.isEmpty(title))
                mDialog.setTitle(title);
            mDialog.setMsg(content);
            if(!StringUtils.isEmpty(negative))
                mDialog.setNegativeButton(negative, mDialogListner);
            if(!StringUtils.isEmpty(positive))
                mDialog.setPositiveButton(positive, mDialogListner);
        }
        mDialog.show();
    }

    /**
     * Any exception while building the sheet is only printed. The callback then gets no reply.
     */
    public void showOptionPicker(final String title, final String desc, final PayOptionItem[] options, final CallbackContext callback){

        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    showPickerDialog(title, desc, options, callback);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bottom sheet listing payment options. The close button replies USER_CANCEL_ERROR, and a row
     * tap replies with that option's id.
     */
    private void showPickerDialog(final String title, final String desc, final PayOptionItem[] options, final CallbackContext callback){
        // Height estimate: 155, plus 120 when a description is shown, plus up to six measured
        // rows. For example, with a description and three 100px rows: 155+120+300=575.
        int mHeight = 155;
        final Dialog bottomDialog = new Dialog(cordova.getActivity(), R.style.BottomDialog);
        // 加载自定义布局
        View contentView = LayoutInflater.from(cordova.getActivity()).inflate(
                    R.layout.paypopupwindow, null);
        TextView mPayTitleView = (TextView) contentView.findViewById(R.id.pay_popupwindow_title_textview);
        TextView mPayDescView = (TextView) contentView.findViewById(R.id.pay_popupwindow_desc_textview);
        LinearLayout mPropLayout = (LinearLayout) contentView.findViewById(R.id.pay_prop_layout);
        ListView mListView = (ListView) contentView.findViewById(R.id.popup_window_listview);
        mPayTitleView.setText(title);
        if(!StringUtils.isEmpty(desc)){
            mPayDescView.setText(desc);
            mHeight += 120;
        }else{
            // Without a description, the whole description block is hidden, not just left empty.
            mPropLayout.setVisibility(View.GONE);
        }

        // 关闭弹窗按钮
        Button btn_close_popupwindow = (Button) contentView.findViewById(R.id.btn_close_popupwindow);
        btn_close_popupwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {
                    callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                }
                bottomDialog.dismiss();
            }
        });

        PayAdapter mPayAdapter = new PayAdapter(cordova.getActivity(), options);
        mListView.setAdapter(mPayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(callback!= null){
                    callback.success(options[position].getId());
                }
                bottomDialog.dismiss();
            }
        });
        int mListViewHeight = 0;
        int totalItemCount = 6;
        // Only the first six rows are counted, so longer lists do not grow the estimate further.
        for (int i = 0; i < mPayAdapter.getCount() && i < totalItemCount; i++) {
            View listItem = mPayAdapter.getView(i, null, mListView);
            // A zero spec (UNSPECIFIED) measures each row at its natural size.
            listItem.measure(0, 0);
            mListViewHeight += listItem.getMeasuredHeight();
        }
        mHeight += mListViewHeight;
        bottomDialog.setContentView(contentView);
        // Read after setContentView, when the content view has layout params. It is then stretched
        // to the full screen width.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = cordova.getActivity().getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
        bottomDialog.show();
    }

    public SimplePageFragment getSimpleFragment(){
        return (SimplePageFragment) getFragment();
    }

    /**
     * Returns null when the fragment's layout has no toolbar. Callers check for this and skip the
     * update.
     */
    private CustomTitleBar getToolbar() {
        CustomTitleBar toolbar = (CustomTitleBar)getFragment().getView().findViewById( com.torvivo.busapp.R.id.toolbar);
        if (toolbar == null) {
            LOG.d(TAG, "请检查layout上是否有toolbar元素");
        }
        return toolbar;
    }

    private SmartRefreshLayout getRefreshLayout(){
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout)getFragment().getView().findViewById(com.torvivo.busapp.R.id.ptrFrame);
        if (smartRefreshLayout == null) {
            LOG.d(TAG, "请检查layout上是否有ptrFrame元素");
        }
        return smartRefreshLayout;
    }

    /**
     * The callback is never answered here. Visibility changes only when the layout has a toolbar.
     */
    public void setTitleBarVisible(final boolean show, final CallbackContext callback) {
        final CustomTitleBar titleBar = getToolbar();
        if(titleBar != null){
            cordova.getActivity().runOnUiThread(new Runnable(){
                public void run(){
                    if(show){
                        titleBar.setVisibility(View.VISIBLE);
                    }else{
                        titleBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
