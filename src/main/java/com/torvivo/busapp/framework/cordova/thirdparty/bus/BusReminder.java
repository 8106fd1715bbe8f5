/*
 * Builds and runs a full-screen popup for one bus, where the user picks a station on one wheel and
 * how many stops ahead to be alerted on a second wheel, then confirms to register the reminder.
 * The constructor does all the setup: it copies the builder settings into inherited fields,
 * inflates the layout, fills the bus details, status and crowding rows, wires the buttons and
 * fills the station data. Wheel changes come back through onChanged, which keeps the Car* fields
 * and carRouteNum in step with the wheels. The confirm button reads those fields into a
 * TipsData.Car, stores it in TipsData and starts a network request. The lock button keeps a
 * comma-separated list of bus ids in TipsData.
 */
package com.torvivo.busapp.framework.cordova.thirdparty.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.tips.BusTipsNet;
import com.torvivo.busapp.framework.cordova.tips.TsxBusTipsNet;
import com.torvivo.busapp.framework.cordova.wheelstyle.OnWheelChangedListener;
import com.torvivo.busapp.framework.cordova.wheelstyle.WheelView;
import com.torvivo.busapp.utils.TipsData;
import com.torvivo.commom.utils.ViewUtil;

/**
 * Inherits its view and data fields from BaseReminder and listens to both wheels itself, so
 * onChanged has to tell them apart by reference.
 */
public class  BusReminder extends BaseReminder implements OnWheelChangedListener {

    /**
     * Every builder value is copied first because the view setup below reads them, for example
     * busInfo, carstate, isBusy, the colour strings and typelist.
     */
    public BusReminder(BusBuilder builder) {
        //初始化类成员
        this.typelist = builder.mTypeList;
        this.busInfo = builder.busInfo;
        this.textColor = builder.textColor;
        this.textSize = builder.textSize;
        this.visibleItems = builder.visibleItems;
        this.isSiteCyclic = builder.isSiteCyclic;
        this.isDistrictCyclic = builder.isDistrictCyclic;
        this.isSiteNumCyclic = builder.isSiteNumCyclic;
        this.context = builder.mContext;
        this.padding = builder.padding;
        this.mTitle = builder.mTitle;
        this.titleBackgroundColorStr = builder.titleBackgroundColorStr;
        this.confirmTextColorStr = builder.confirmTextColorStr;
        this.cancelTextColorStr = builder.cancelTextColorStr;
        this.defaultDistrict = builder.defaultDistrict;
        this.defaultCityName = builder.defaultCityName;
        this.defaultProvinceName = builder.defaultProvinceName;
        this.showProvinceAndCity = builder.showProvinceAndCity;
        this.backgroundPop = builder.backgroundPop;
        this.titleTextColorStr = builder.titleTextColorStr;

        this.carstate = builder.carstate;
        this.carstateColor = builder.carstateColor;

        this.isBusy = builder.isBusy;
        this.busyNum = builder.busyNum;
        this.notBusyNum = builder.notBusyNum;
        this.busyStr = builder.busyStr;


        popview = LayoutInflater.from(context).inflate(R.layout.pop_citypicker, null);

        mViewSite = (WheelView) popview.findViewById(R.id.id_province);
        mViewNum = (WheelView) popview.findViewById(R.id.id_city);
        mRelativeTitleBg = (RelativeLayout) popview.findViewById(R.id.rl_title);
        ll_title = (LinearLayout) popview.findViewById(R.id.ll_title);
        mTvOK = (TextView) popview.findViewById(R.id.tv_confirm);
        mTvTitle = (TextView) popview.findViewById(R.id.tv_title);
        mTvCancel = (TextView) popview.findViewById(R.id.tv_cancel);

        lin_locking = (LinearLayout) popview.findViewById(R.id.lin_locking);//锁定车辆按钮
        line_name = (TextView)popview.findViewById(R.id.line_name);//线路名称
        carid = (TextView)popview.findViewById(R.id.carid);//车辆编号
        carcard = (TextView)popview.findViewById(R.id.carcard);//车牌号
        // busInfo must be non-null here; its id and plate number label the popup and are used
        // again by the lock and confirm handlers.
        carid.setText("车辆编号："+busInfo.getId());
        carcard.setText("车牌号："+busInfo.getBusNo());

        iv_locking =  (ImageView)popview.findViewById(R.id.iv_locking);
        tv_locking =  (TextView)popview.findViewById(R.id.tv_locking);
        lin_power =  (LinearLayout)popview.findViewById(R.id.lin_power);
        outDialog =  popview.findViewById(R.id.outDialog);
        outDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });


        stateLin = (LinearLayout) popview.findViewById(R.id.stateLin);
        stateIv = (ImageView)popview.findViewById(R.id.stateIv);
        stateStr = (TextView)popview.findViewById(R.id.stateStr);
        // The status row keeps its layout default unless carstate has text; carstateColor must
        // then be a string Color.parseColor accepts, such as "#FF0000", or parsing throws.
        if (carstate!=null && !carstate.isEmpty())
        {
            stateLin.setVisibility(View.VISIBLE);
            stateStr.setText(carstate);
            stateStr.setTextColor(Color.parseColor(carstateColor));
        }

        congestionLin = (LinearLayout)popview.findViewById(R.id.congestionLin);
        congestionStr = (TextView)popview.findViewById(R.id.congestionStr);
        // When isBusy is set, the text and icons are added once, here; addImg appends, so running
        // it again would double the icons.
        if (isBusy)
        {
            congestionLin.setVisibility(View.VISIBLE);
            congestionStr.setVisibility(View.VISIBLE);
            congestionStr.setText(busyStr);
            addImg(busyNum,notBusyNum);
        }
        //悬浮窗权限检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(context)) {
                //若未授权则显示授权入口
                lin_power.setVisibility(View.VISIBLE);
            }else{
                lin_power.setVisibility(View.GONE);
            }
        } else {
            lin_power.setVisibility(View.GONE);
        }
        lin_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system overlay-permission screen for this app's own package.
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));

                context.startActivity(intent);
            }
        });


        // MATCH_PARENT in both directions makes the popup cover the whole window; backgroundPop is
        // used as a colour int.
        popwindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popwindow.setBackgroundDrawable(new ColorDrawable(backgroundPop));
        popwindow.setAnimationStyle(R.style.AnimBottom);// 设置动画
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);// 设置popupwindow外部不可点击
        popwindow.setFocusable(true);// 获取焦点
        // 关闭事件
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.close();
            }
        });

        // Each optional colour or title is applied only when its string is non-empty; otherwise
        // the layout default stays.
        if (!TextUtils.isEmpty(titleBackgroundColorStr)) {//设置背景色
            mRelativeTitleBg.setBackgroundColor(Color.parseColor(titleBackgroundColorStr));
        }
        if (!TextUtils.isEmpty(mTitle)) {//设置线路名称
            line_name.setText(mTitle);
        }
        if (!TextUtils.isEmpty(titleTextColorStr)) {//设置标题颜色
            mTvTitle.setTextColor(Color.parseColor(titleTextColorStr));
        }
        if (!TextUtils.isEmpty(confirmTextColorStr)) {//设置确定按钮颜色
            mTvOK.setTextColor(Color.parseColor(confirmTextColorStr));
        }
        if (!TextUtils.isEmpty(cancelTextColorStr)) {//设置取消按钮颜色
            mTvCancel.setTextColor(Color.parseColor(cancelTextColorStr));
        }
        // Fills mSiteDatas and mSiteNumDatas, which updateNum reads, so it runs before the wheel
        // listeners are attached.
        initProvinceDataJson(context);
        // 添加change事件
        mViewSite.addChangingListener(this);
        // 添加change事件
        mViewNum.addChangingListener(this);

        // 添加onclick事件
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        //锁定车辆仅在特定包名下启用
        if (!"com.haining.busapp".equals("com.czx.axbapp"))
        {
            lin_locking.setVisibility(View.GONE);
        }
        // With isFirst true this only shows an existing lock: if the id is already in the list the
        // button switches to its locked state, otherwise the layout default stays.
        toLockingBus(busInfo.getId(), true);
        lin_locking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLockingBus(busInfo.getId(), false);
            }
        });

        mTvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TipsData.Car car = new TipsData.Car();
                car.setCarLineName(CarLineName);// 线路名称
                //默认传值 0 而不是 -1
                if (carRouteNum == -1) {
                    car.setCarRouteNum(0);
                } else {
                    car.setCarRouteNum(carRouteNum);
                }
                // These Car* values were set by updateNum for the station last selected on the
                // site wheel.
                car.setCarLineId(CarLineId);
                car.setCarLineType(CarLineType);
                car.setCarSiteId(CarSiteId);
                car.setCarSiteName(CarSiteName);
                car.setCarId(busInfo.getId()); // 车id
                car.setCarNo(busInfo.getBusNo());
                //按车id或车牌号登记提醒
                if ("com.haining.busapp".equals("com.czx.axbapp")) {
                    TipsData.putCar(busInfo.getId(), car);
                    BusTipsNet net = new BusTipsNet();
                    net.requestNowBusMoving(context, busInfo.getId());
                }else
                {
                    TipsData.putCar(busInfo.getBusNo(), car);
                    TsxBusTipsNet net = new TsxBusTipsNet();
                    net.requestNowBusMoving(context, busInfo.getBusNo());
                }

                hide();
            }
        });

    }
    /**
     * Appends busyNum icons of one image, then notBusyNum icons of another, to congestionLin. For
     * example, 2 and 3 give five icons in that order, and zero or negative counts add none. All
     * icons share one LayoutParams of 9 by 22 dp with 10 dp side margins.
     */
    private void addImg(int busyNum,int notBusyNum)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dp2px(context,9), ViewUtil.dp2px(context,22));//通过自定义的布局参数的类设置参数
        params.setMargins(ViewUtil.dp2px(context,10),0,ViewUtil.dp2px(context,10),0);
        for (int j = 0; j < busyNum; j++) {
            ImageView imageView = new ImageView(context);
            imageView.setPadding(0,0,0,0);//去掉内边距
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.icon);
            congestionLin.addView(imageView);
        }
        for (int j = 0; j < notBusyNum; j++) {
            ImageView imageView = new ImageView(context);
            imageView.setPadding(0,0,0,0);//去掉内边距
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.on_locking_icon);
            congestionLin.addView(imageView);
        }
    }
    //锁定公交车
    private void toLockingBus(String busId, Boolean isFirst) {
        System.out.println(">>>getFocusedBusList122A" + busId);
        //锁定车辆功能
        if (isFirst) {
            if (TipsData.getLockingBus() != null) {
                if (TipsData.getLockingBus().indexOf(busId) != -1) {
                    iv_locking.setImageResource(R.mipmap.on_locking_icon);
                    tv_locking.setText("取消锁定");
                    return;
                }
            }
        }
        if (!isFirst) {
            if (TipsData.getLockingBus() == null) {
                // An empty list starts with this id alone, for example null becomes "42".
                TipsData.setLockingBus(busId);
                iv_locking.setImageResource(R.mipmap.on_locking_icon);
                tv_locking.setText("取消锁定");
                return;
            }
            if(TipsData.getLockingBus().indexOf(busId)!=-1)
            {
                iv_locking.setImageResource(R.mipmap.lockingicon);
                tv_locking.setText("锁定");
                // Removal rebuilds the list without any entry equal to busId, so "A,B,C" minus "B"
                // gives "A,C"; a one-entry list becomes null rather than an empty string.
                String[] realBusId = TipsData.getLockingBus().split(",");
                String temp = null;
                if (realBusId.length == 1) {
                    TipsData.setLockingBus(null);
                } else {
                    for (int j = 0; j < realBusId.length; j++) {
                        if (!realBusId[j].equals(busId)) {
                            if (temp == null) {
                                temp = realBusId[j];
                            } else {
                                temp += "," + realBusId[j];
                            }
                        }
                    }
                    TipsData.setLockingBus(temp);
                }
            }else{
                // Appending keeps the comma format, so "A" plus "B" gives "A,B".
                TipsData.setLockingBus(TipsData.getLockingBus() + "," + busId);
                iv_locking.setImageResource(R.mipmap.on_locking_icon);
                tv_locking.setText("取消锁定");
            }
        }
    }

    /**
     * 根据站点列表生成站点名称及提前站数数据
     */
    protected void initProvinceDataJson(Context context) {
        new StringBuffer();
        // siteList is the same list as typelist, so one index into mSiteDatas, siteList or
        // typelist refers to the same station.
        siteList = typelist;
        context.getAssets();
        // With no stations, both title bars are hidden and isData is cleared; mSiteDatas and
        // mSiteNumDatas are left unfilled.
        if (null == siteList || siteList.isEmpty()) {//判空
            mRelativeTitleBg.setVisibility(View.INVISIBLE);
            ll_title.setVisibility(View.INVISIBLE);
            isData = false;
            return;
        }
        mSiteName = siteList.get(0).getStation_Name();
        mSiteDatas = new String[siteList.size()];
        for (int i = 0; i < siteList.size(); i++) {
            mSiteDatas[i] = siteList.get(i).getStation_Name();

            // sitenumList is reused for each station and holds offsets 0 to min(i, 4). Because the
            // break comes after the add, station 0 gets one offset, station 2 gets three, and
            // station 4 or later gets five.
            sitenumList.clear();
            for (int j = 0; j < i + 1; j++) {
                sitenumList.add("" + j);
                if (j > 3) {
                    break;
                }
            }

            //第一项为即将到站，其余为提前N站
            String[] number = new String[sitenumList.size()];
            // Offset 0 becomes the arrive-soon label and offset N becomes the N-stops-ahead label,
            // so station 2 gives arrive soon, 1 ahead and 2 ahead.
            for (int j = 0; j < sitenumList.size(); j++) {
                if (j == 0) { //即将到站
                    number[j] = "即将到站";
                } else { //提前站
                    number[j] = "提前" + j + "站";
                }
            }
            // Keyed by station name, so a later station with the same name replaces an earlier
            // one's offset list.
            mSiteNumDatas.put(siteList.get(i).getStation_Name(), number);

        }
    }

    @Override
    public void setUpData() {
        // The base setup runs first, then the Car* fields are taken from the current site wheel
        // position.
        super.setUpData();
        updateNum();
    }

    @Override
    public void updateNum() {
        // The site wheel index is used directly into mSiteDatas and typelist, so it must fall
        // within the station list; an empty list must not reach here.
        int pCurrent = mViewSite.getCurrentItem();
        mSiteName = mSiteDatas[pCurrent];
        mCurrentSiteNub = pCurrent;
        //给到界面数据
        CarSiteName = mSiteName;
        CarSiteId = typelist.get(pCurrent).getSort();
        CarLineName = typelist.get(pCurrent).getLine_Name();
        CarLineId = typelist.get(pCurrent).getLine_Id();
        // The line type is turned into a String by concatenation, because the Car field holds
        // text.
        CarLineType = typelist.get(pCurrent).getLine_Type()+"";
        // Called last, once mCurrentSiteNub and mSiteName hold the new station.
        super.updateNum();
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Both wheels share this listener, so the source is told apart by reference.
        if (wheel == mViewSite) {
            updateNum();
        } else if (wheel == mViewNum) {
            // carRouteNum is the offset index: 0 is arrive soon and N is N stops ahead; -1 is
            // stored as 0.
            carRouteNum = mViewNum.getCurrentItem();
            if (carRouteNum == -1) {
                carRouteNum = 0;
            }
        }
    }

}
