/*
 * Routes NFC tag intents to whichever subclass is in the foreground. onResume enables foreground
 * dispatch and onPause disables it, and both do nothing on devices without an NFC adapter.
 */
package com.tordevia.tangshan.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

/**
 * 需要刷卡的页面：在前台时接收 NFC 标签
 */
public class BaseNfcActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // getClass() targets the concrete subclass, and SINGLE_TOP hands the tag to this
            // running instance instead of a new one. The null filters and tech lists catch every
            // tag.
            adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            adapter.disableForegroundDispatch(this);
        }
    }
}
