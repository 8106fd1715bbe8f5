/*
 * Shows the history detail layout under a dark status bar and has no other behavior.
 */
package com.torvivo.direct_vehicle.activity;

import android.os.Bundle;

import com.torvivo.direct_vehicle.R;

public class TicketHistoryActivity extends BaseDirectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_data);
        BlackBar(true);
    }
}
