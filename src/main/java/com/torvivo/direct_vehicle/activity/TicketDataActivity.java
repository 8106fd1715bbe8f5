/*
 * Shows one ticket's details with a fixed refund status image. Tapping carTime opens a
 * TicketDateDialog and tapping appraisal opens a StarDialog. Each uses the bottom animation style
 * and can be dismissed with back or an outside touch. A new dialog instance is created on every
 * tap.
 */
package com.torvivo.direct_vehicle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.dialog.StarDialog;
import com.torvivo.direct_vehicle.dialog.TicketDateDialog;

public class TicketDataActivity extends BaseDirectActivity {

    private SuperTextView appraisal;
    private LinearLayout carTime;

    private ImageView ticketStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_data);
        ticketStatus = (ImageView)findViewById(R.id.ticketStatus);


        carTime = (LinearLayout) this.findViewById(R.id.carTime);
        carTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments after the style are two empty strings and 1.
                TicketDateDialog mDialog1 = new TicketDateDialog(TicketDataActivity.this, R.style.AnimBottom,"","",1);
                mDialog1.setCancelable(true);
                mDialog1.setCanceledOnTouchOutside(true);
                mDialog1.show();
            }
        });

        appraisal = (SuperTextView) this.findViewById(R.id.appraisal);
        appraisal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarDialog mDialog1 = new StarDialog(TicketDataActivity.this, R.style.AnimBottom,"","",1);
                mDialog1.setCancelable(true);
                mDialog1.setCanceledOnTouchOutside(true);
                mDialog1.show();
            }
        });

        // The status image is set unconditionally, so every ticket shown here displays the refund
        // state.
        ticketStatus.setImageResource(R.mipmap.ticket_refund);

    }
}
