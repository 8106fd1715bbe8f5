/*
 * Lets the user switch the network API setting between five fixed choices, then restarts the app.
 * Each button stores its choice through NetWorkConstant.setNetApi, and the label is refreshed by
 * reading the value back with getNetApi. The label therefore shows what was stored, not merely
 * which button was pressed. Leaving the screen routes to the login URL and restarts the app, so
 * the new setting is used from a fresh start.
 */
package com.torvivo.router.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvivo.commom.R;
import com.torvivo.commom.http.network.NetWorkConstant;
import com.torvivo.commom.utils.RestartAPPTool;
import com.torvivo.router.route.XbRoute;

public class NetChooseActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_60_dev, btn_60_test, btn_112, btn_alpha, btn_beta;
    TextView textApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_choose);
        initView();
    }

    private void initView() {
        textApi = (TextView) findViewById(R.id.text_api);

        btn_60_dev = (Button) findViewById(R.id.btn_60_dev);
        btn_60_test = (Button) findViewById(R.id.btn_60_test);
        btn_112 = (Button) findViewById(R.id.btn_112);
        btn_alpha = (Button) findViewById(R.id.btn_alpha);
        btn_beta = (Button) findViewById(R.id.btn_beta);

        // Shows the stored setting as soon as the screen opens, before any button is pressed.
        textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));

        btn_60_dev.setOnClickListener(this);
        btn_60_test.setOnClickListener(this);
        btn_112.setOnClickListener(this);
        btn_alpha.setOnClickListener(this);
        btn_beta.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from a view not listed in this chain changes nothing.
        int id = v.getId();
        if (id == R.id.btn_60_dev) {
            NetWorkConstant.setNetApi(this, "NET_API_60_DEV");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        } else if (id == R.id.btn_60_test) {
            NetWorkConstant.setNetApi(this, "NET_API_60_TEST");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        } else if (id == R.id.btn_112) {
            NetWorkConstant.setNetApi(this, "NET_API_112");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        } else if (id == R.id.btn_alpha) {
            NetWorkConstant.setNetApi(this, "NET_API_ALPHA");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        } else if (id == R.id.btn_beta) {
            NetWorkConstant.setNetApi(this, "NET_API_BETA");
            textApi.setText("当前API是：" + NetWorkConstant.getNetApi(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same literal as RouteConstant.URL_LOGIN; the route is started before the
        // restart is requested.
        XbRoute.getInstance().build("xbapp://pop/city-app/login.html?_tv=false&_rv=false&_im=true").navigation(this);
        // Runs on every destroy, not only after a change, so leaving this screen always triggers
        // the login route and the restart.
        RestartAPPTool.restartAPP(this, 1000L);
    }
}
