/*
 * Holds one UI update to post to the UI thread: the two-argument constructor shows a short toast
 * with the text, and the three-argument one puts the text into the given TextView.
 */
package com.torvivo.busapp.framework.cordova.ui;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class UIRunnable implements Runnable {

    private final String TYPE_TOAST     = "TOAST";
    private final String TYPE_TEXTVIEW  = "TEXTVIEW";
    private Context mContext;
    private String uitype;
    private String content;
    private TextView mTextView ;

    public UIRunnable(Context context,String text){
        mContext = context;
        uitype = TYPE_TOAST;
        content = text;
    }

    public UIRunnable(Context context, String text, TextView textView){
        mContext = context;
        uitype = TYPE_TEXTVIEW;
        content = text;
        mTextView = textView;
    }

    @Override
    public void run() {
        // The string switch picks the action chosen at construction; a null TextView is skipped
        // without error.
        switch (uitype){
            case TYPE_TOAST:
                Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
                break;
            case TYPE_TEXTVIEW:
                if(mTextView != null){
                    mTextView.setText(content);
                }
                break;
        }
    }
}
