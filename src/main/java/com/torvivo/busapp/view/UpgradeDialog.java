/*
 * Shows the upgrade notes from an AppUpgradeMsgBean as a list and lets the user open the download
 * link or close the dialog. Views are looked up in onCreate, which Android runs on the first
 * show(), so callers must show the dialog before setUpgradeMsg fills the list. When the bean's
 * UPDATE_WAY is 1, both buttons end the app through UpgradeUtil.closeApp.
 */
package com.torvivo.busapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.bean.AppUpgradeMsgBean;
import com.torvivo.busapp.bean.RecyclerViewAdapter;
import com.torvivo.busapp.utils.UpgradeUtil;

public class UpgradeDialog extends Dialog implements View.OnClickListener{
    private RecyclerView recyclerView;
    private Button update;
    private ImageView exit;
    private AppUpgradeMsgBean mUpgradeMsgBean;
    /**
     * Kept to start the view intent and to pass to closeApp.
     */
    private Context context;
    public UpgradeDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();

        w.setGravity(Gravity.CENTER);
        w.setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.custom_upgrade_dialog);
        setCanceledOnTouchOutside(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_upgrade_msg);
        update=(Button)findViewById(R.id.btn_update);
        exit=(ImageView) findViewById(R.id.upgrade_cancel_btn);

        update.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before any branch, so both buttons close the dialog whatever UPDATE_WAY is;
        // mUpgradeMsgBean must already be set by setUpgradeMsg.
        this.dismiss();
        switch (v.getId()){
            case R.id.btn_update:
                // JUMP_URL is opened with ACTION_VIEW, so whichever installed app handles that URI
                // shows it.
                Uri uri = Uri.parse(mUpgradeMsgBean.getBODY().getJUMP_URL());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
                if (mUpgradeMsgBean.getBODY().getUPDATE_WAY()==1){
                    UpgradeUtil.closeApp(context);
                }
                break;
            case R.id.upgrade_cancel_btn:
                if (mUpgradeMsgBean.getBODY().getUPDATE_WAY()==1){
                    UpgradeUtil.closeApp(context);
                }else{
                    this.dismiss();
                }
                break;
        }
    }
    public void setUpgradeMsg(AppUpgradeMsgBean bean){
        mUpgradeMsgBean=bean;
        // NOTICE is split on CR LF pairs, one list row each: "a\r\nb" gives rows "a" and "b",
        // while text joined by a bare \n stays one row.
        setData(bean.getBODY().getNOTICE().split("\\r\\n"));
    }
    public void setData(String values[]){
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        // A new adapter and layout manager replace any list shown before.
        RecyclerViewAdapter mAdapter=new RecyclerViewAdapter(values);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }
}
