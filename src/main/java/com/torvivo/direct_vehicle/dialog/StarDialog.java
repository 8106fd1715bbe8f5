/*
 * Rating dialog: onCreate inflates the star layout and shows a long toast with the star value
 * whenever the rating bar changes. It also carries a date-list builder. initView parses two range
 * bounds with sdf, and daysOfTwo turns their gap into whole days. calDate then walks a Calendar
 * forward one day at a time, adding a DateBean per day with an sdfText label, a weekday label and
 * a selected flag where the label equals selTime. The list is shown through a DateAdapter in a
 * two-column grid.
 */
package com.torvivo.direct_vehicle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.adapter.DateAdapter;
import com.torvivo.direct_vehicle.bean.DateBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StarDialog extends Dialog {

    private TextView tvTip;
    private String title;
    /**
     * 标题，要显示的内容
     */
    private String name, content;
    private int busStatus;
    private Context mContext;
    private TextView carName;
    private TextView tvConfirm;
    private RecyclerView dateRecycler;
    private DateAdapter mHomeAdapter;

    /**
     * Written in sdfText's pattern, because calDate marks a day selected by a plain string compare
     * of its formatted label against this value.
     */
    private String selTime = null;
    private List<DateBean> mList = new ArrayList<>();
    /**
     * sdf parses the range bounds, while sdfText formats the per-day labels; the two patterns are
     * not interchangeable.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdfText = new SimpleDateFormat("yyyy年M月d日");

    public StarDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public StarDialog(Context mContext, @StyleRes int themeResId, String name, String content, int busStatus) {
        super(mContext, themeResId);
        this.mContext = mContext;
        this.content = content;
        this.name = name;
        this.busStatus = busStatus;
    }

    /**
     * 设置标题
     */
    public StarDialog setTitle(String title) {
        this.title = title;
        tvTip.setText(title);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_dialog);
        RatingBar ratingbar = (RatingBar) findViewById(R.id.rgb_ping);
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // v is a float, so the text shows a decimal, e.g. 4.0 for four stars.
                Toast.makeText(mContext, "评价了" + v + "星", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initView() {
        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        // Two columns, so consecutive days fill rows left to right in pairs.
        dateRecycler.setLayoutManager(manager);
        Date beforeDate = null;
        Date afterDate = null;
        // A parse failure is only logged; the date stays null, and daysOfTwo then throws
        // IllegalArgumentException.
        try {
            selTime = "2019年8月4日";
            beforeDate = sdf.parse("2019-8-4");
            afterDate = sdf.parse("2020-9-7");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        int count = daysOfTwo(beforeDate, afterDate);
        // Appends count + 1 entries to mList, which is not cleared first.
        calDate(beforeDate, count);
        mHomeAdapter = new DateAdapter(R.layout.date_item, mList, mContext);
        dateRecycler.setAdapter(mHomeAdapter);
    }

    /**
     * 计算时间差的天数
     *
     * @param beforeTime 开始时间
     * @param afterTime  结束时间
     */
    private int daysOfTwo(Date beforeTime, Date afterTime) {
        // Rejects null bounds up front instead of failing later in getTime.
        if (beforeTime == null || afterTime == null) {
            throw new IllegalArgumentException("date is null, check it again");
        }
        long diff = afterTime.getTime() - beforeTime.getTime();
        // Integer division truncates: a 36-hour gap (129,600,000 ms over 86,400,000 per day) gives
        // 1, and an end before the start gives a negative count.
        return (int) (diff / (24 * 60 * 60 * 1000));
    }

    /**
     * 计算出指定天之间的日期
     *
     * @param time 主时间
     * @param days 中间间隔的天数
     */
    private void calDate(Date time, int days) {
        // 日期计算器
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        // The start day is added before the loop, so days = 3 yields 4 entries, and zero or
        // negative days yields only the start.
        DateBean db = new DateBean();
        db.setDay(sdfText.format(calendar.getTime()));
        db.setWeek(getWeek(calendar));
        // At most the entries whose label matches selTime get true; with a null selTime, equals
        // returns false for all.
        if (db.getDay().equals(selTime)) {
            db.setSelDay(true);
        } else {
            db.setSelDay(false);
        }
        mList.add(db);
        for (int j = 0; j < days; j++) {
            // add moves one calendar day and rolls the month and year as needed, e.g. from the
            // last day of a month to the first of the next.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            DateBean db1 = new DateBean();
            db1.setDay(sdfText.format(calendar.getTime()));
            db1.setWeek(getWeek(calendar));
            if (db1.getDay().equals(selTime)) {
                db1.setSelDay(true);
            } else {
                db1.setSelDay(false);
            }
            mList.add(db1);
        }
    }

    private String getWeek(Calendar mCalendar) {
        int mWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the cases return the weekday
        // labels in that order.
        switch (mWeek) {
            case 1:
                return "周日";
            case 2:
                return "周一";
            case 3:
                return "周二";
            case 4:
                return "周三";
            case 5:
                return "周四";
            case 6:
                return "周五";
            case 7:
                return "周六";
        }
        // Fallback label for any value outside 1 to 7.
        return "未知";
    }

    /**
     * @作用描述 内部类
     */
    public interface OnCloseListener {

        /**
         * 点击出发
         */
        void onClick(Dialog dialog, boolean confirm);
    }

}
