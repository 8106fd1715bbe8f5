/*
 * Shows two options, and tapping either one opens its matching fill page, the ticket fill page or
 * the monthly fill page.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.util.PageNavigator;

public class SelectFillTypeActivity extends BaseNfcActivity {
    private Context context;
    private RelativeLayout monthlyLayout;
    private RelativeLayout ticketLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_select_filltype);

        context = this;
        ticketLayout = (RelativeLayout) findViewById(R.id.ke_piao);
        monthlyLayout = (RelativeLayout) findViewById(R.id.yue_piao);

        ticketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openTicketFillPage(context);
                // The chooser finishes after each choice, so it is not left on the back stack
                // behind the fill page.
                finish();
            }
        });

        monthlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openMonthlyFillPage(context);
                // Same as the ticket option: the chooser is removed from the back stack once the
                // monthly fill page is open.
                finish();
            }
        });
    }
}
