// Stand-in for the Sobot customer-service chat SDK's chat screen (not served): shows the title and the visited page's
// link; tapping the link goes to the app's HyperlinkListener, as links in a chat do.
package com.sobot.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

public class SobotChatActivity extends Activity {
    public static final String EXTRA_INFO = "sobot_info";
    public static final String EXTRA_TITLE = "sobot_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Information info = (Information) getIntent().getSerializableExtra(EXTRA_INFO);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title != null ? title : info.getVisitTitle());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(getTitle());
        layout.addView(titleView);
        if (info.getVisitUrl() != null) {
            TextView link = new TextView(this);
            link.setText(info.getVisitUrl());
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SobotApi.hyperlinkListener != null) {
                        SobotApi.hyperlinkListener.onUrlClick(info.getVisitUrl());
                    }
                }
            });
            layout.addView(link);
        }
        setContentView(layout);
    }
}
