/*
 * Checks a 19-digit card number that the user types twice, or picks from a saved list, then asks
 * the server for that card's monthly-ticket details and opens the monthly-ticket page with them.
 * Network calls run on plain background threads, and their results return to the UI thread through
 * two Handlers. handler dismisses the loading dialog and shows an error toast or navigates away.
 * collectHandler turns the fetched saved cards into a pick-list dialog. Both card fields group
 * digits in fours as the user types. Spaces are stripped again before the length check, the
 * comparison of the two entries and the request.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.CollectAdapter;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.QueryCollectBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.entity.CardItem;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.PageNavigator;
import com.tordevia.tangshan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetYuePiaoInfo extends BaseActivity {

    private Context activityContext;
    private EditText cardNoEditText;
    private EditText cardNoAnotherEditText;
    private Button queryButton;
    private LoadingDialog loadingDialog;

    private ImageView collectImage;

    /**
     * Holds the digits only, with no spaces. It is set on the UI thread before queryCardInfo
     * starts, and handler reads it again when it builds the navigation bundle.
     */
    private String cardNo;

    /**
     * Set by the background thread before it sends message 9000, so handler can read it when that
     * message arrives.
     */
    private ReadCardResultBean readCardResult;

    /**
     * Each field's length after its last edit, which lets its watcher tell typing (the text grows)
     * from deleting (it shrinks or stays the same).
     */
    private int lastCardLength = 0;
    private int anotherCardLength = 0;

    /**
     * Filled on a background thread by queryCollectCards and read on the UI thread by
     * collectHandler only after message 9000 is posted.
     */
    private List<CardsBean> cards = new ArrayList<CardsBean>();
    private List<CardItem> cardItems = new ArrayList<CardItem>();

    private CollectAdapter cardAdapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends a request, so the dialog is dismissed before the switch, even for
            // saved-card lookups that never showed it.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    String mess = (String) msg.obj;
                    ToastUtil.show(activityContext, mess);
                    break;
                // Sent by either background query when anything in its try block throws, including
                // a timeout, a parse error or a null response bean.
                case 1008:
                    ToastUtil.show(activityContext, "连接服务器超时，请稍后再试");
                    break;
                // Passes the card number and four fields from the server reply on to the
                // monthly-ticket page. finish() then removes this screen from the back stack.
                case 9000:
                    Bundle bundle = new Bundle();
                    bundle.putString("cardNo", cardNo);
                    bundle.putString("MONTHMONEY", readCardResult.getMONTHMONEY());
                    bundle.putString("MTSDATE", readCardResult.getMTSDATE());
                    bundle.putString("MTEDATE", readCardResult.getMTEDATE());
                    bundle.putString("YCDATE", readCardResult.getYCDATE());

                    PageNavigator.openMonthlyTicketPage(activityContext, bundle);
                    finish();
                    break;
            }
        }
    };

    private String removeSpaces(String str) {
        // Only plain space characters are removed, which matches the separator that formatCardNo
        // inserts.
        return str.replace(" ", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.get_yuepiao_info);
        loadingDialog = new LoadingDialog(activityContext, "");
        loadingDialog.setCancelable(false);
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        cardNoEditText = (EditText) findViewById(R.id.et_cardNo);
        cardNoAnotherEditText = (EditText) findViewById(R.id.et_cardNo_another);
        queryButton = (Button) findViewById(R.id.btn_getInfo);
        collectImage = (ImageView) findViewById(R.id.collect);

        // Together with the action-mode callbacks below that return false, this stops the
        // selection and copy-paste menu from opening, so both numbers have to be typed or picked.
        cardNoEditText.setLongClickable(false);
        cardNoEditText.setTextIsSelectable(false);
        cardNoAnotherEditText.setLongClickable(false);
        cardNoAnotherEditText.setTextIsSelectable(false);

        cardNoEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNoAnotherEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved-card request does network I/O, so it runs off the UI thread, and its
                // result comes back through collectHandler or handler.
                new Thread() {
                    @Override
                    public void run() {
                        queryCollectCards(false);
                    }
                }.start();
            }
        });

        cardNoEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        cardNoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("InlinedApi")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String etValues = editable.toString();
                // Only a longer text is regrouped. For example, typing a fifth digit into "1234"
                // gives "12345", which becomes "1234 5". The setText call fires this watcher
                // again, but the length then equals lastCardLength, so the else branch ends the
                // recursion. Deleting never regroups, so the spaces stay where they were.
                if (lastCardLength < etValues.length()) {
                    String etRemoveSpaces = removeSpaces(etValues);
                    String format = formatCardNo(etRemoveSpaces);
                    Log.e("0000", "etValues");
                    lastCardLength = format.length();
                    cardNoEditText.setText(format);
                    cardNoEditText.setSelection(format.length());
                } else {
                    lastCardLength = etValues.length();
                }
            }
        });
        cardNoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The number is shown in full while the field has focus and masked like a password
                // once focus moves away. The cursor is placed at the end when the field gains
                // focus.
                if (b) {
                    cardNoEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cardNoEditText.setSelection(cardNoEditText.getText().toString().length());
                } else {
                    cardNoEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        cardNoAnotherEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        cardNoAnotherEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("InlinedApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String etValues = s.toString();
                if (anotherCardLength < etValues.length()) {
                    String etRemoveSpaces = removeSpaces(etValues);
                    String format = formatCardNo(etRemoveSpaces);
                    anotherCardLength = format.length();
                    cardNoAnotherEditText.setText(format);
                    cardNoAnotherEditText.setSelection(format.length());
                } else {
                    anotherCardLength = etValues.length();
                }
            }
        });
        cardNoAnotherEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    //校验首次输入的卡号的数量是否正确
                    String fisEtValue = cardNoEditText.getText().toString().replace(" ", "");
                    // This only warns. Focus still moves to the second field even when the first
                    // number does not have 19 digits.
                    if (fisEtValue.length() != 19) {
                        ToastUtil.show(activityContext, "请确认首次输入的卡号是否正确");
                        return;
                    }
                }
            }
        });

        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNoEditText.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                // The checks run in order: first field empty, first field not 19 digits, second
                // field empty, second field not 19 digits, then a mismatch. The first failure
                // shows a toast and stops the click.
                cardNo = cardNoEditText.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtil.show(activityContext, "");
                    return;
                }
                //校验首次输入的卡号的数量是否正确
                if (cardNo.length() != 19) {
                    ToastUtil.show(activityContext, "请确认首次输入的卡号是否正确");
                    return;
                }

                String cardStr = cardNoAnotherEditText.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(cardStr)) {
                    ToastUtil.show(activityContext, "");
                    return;
                }
                //校验再次输入的卡号的数量是否正确
                if (cardStr.length() != 19) {
                    ToastUtil.show(activityContext, "请确认再次输入的卡号是否正确");
                    return;
                }
                if (!cardNo.equals(cardStr)) {
                    ToastUtil.show(activityContext, "两次输入的卡号不一致，请重新输入");
                    return;
                }
                // The dialog cannot be cancelled, so it blocks input until handler dismisses it
                // when the reply message arrives.
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                new Thread() {
                    @Override
                    public void run() {
                        queryCardInfo();
                    }
                }.start();
            }
        });
    }

    /**
     * 查询收藏列表操作
     */
    private void queryCollectCards(boolean showLoading) {
        try {
            JSONObject param = new JSONObject();
            param.put("USERID", AppConfig.userId);
            param.put("IMEI", AppConfig.imei);
            param.put("CITYNO", AppConfig.cityNo);
            param.put("CALLTIME", System.currentTimeMillis());
            // No keys are left out of the signature source. SIGN is added only after the MD5 is
            // computed, so the signature covers every other parameter, including the call time.
            String[] removeKey = {};
            String str = ApiClient.buildSignSource(param, removeKey);
            String md5 = AppDes.MD5(str);
            param.put("SIGN", md5);
            // Every backslash is removed from the serialized JSON before it is posted.
            String result = ApiClient.post("collectList", param.toString().replace("\\", ""));
            QueryCollectBean collectBean = GsonUtil.jsonToBean(result, QueryCollectBean.class);
            String retCode = collectBean.getRETCODE();
            String retMsg = collectBean.getRETMSG();
            if ("9000".equals(retCode)) {
                cards.clear();
                // The old list is replaced, not merged, so repeated taps do not add duplicates.
                cards.addAll(collectBean.getCARDS());
                collectHandler.sendEmptyMessage(9000);
            } else {
                showMessage(retMsg);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            handler.sendEmptyMessage(1008);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler collectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9000:
                    cardItems.clear();
                    int count = cards.size();
                    for (int i = 0; i < count; i++) {
                        CardItem item = new CardItem();
                        item.setCardNo(cards.get(i).getCARDNO());
                        item.setNickname(cards.get(i).getNICKNAME());
                        cardItems.add(item);
                    }
                    cardAdapter = new CollectAdapter(cardItems, activityContext);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                    builder.setTitle("请选择收藏中的卡号");
                    builder.setAdapter(cardAdapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String cardNo = cardItems.get(which).getCardNo();
                                    // Saved numbers arrive without spaces and are grouped here.
                                    // Setting both fields triggers their watchers, which format
                                    // the text again and get the same result.
                                    cardNo = formatCardNo(cardNo);
                                    cardNoEditText.setText(cardNo);
                                    cardNoEditText.setSelection(cardNo.length());

                                    cardNoAnotherEditText.setText(cardNo);
                                    cardNoAnotherEditText.setSelection(cardNo.length());
                                }
                            });
                    builder.create();
                    builder.show();
                    break;
            }
        }
    };

    // 每4位插入一个空格
    private String formatCardNo(String cardNo) {
        // Splits off four characters at a time and recurses on the rest. For example,
        // "1234567890123456789" becomes "1234 5678 9012 3456 789", which is 23 characters. Input
        // of four characters or fewer, including an empty string, comes back unchanged.
        if (cardNo.length() > 4) {
            return cardNo.substring(0, 4) + " " +
                    formatCardNo(cardNo.substring(4, cardNo.length()));
        } else {
            return cardNo;
        }
    }

    /**
     * Signs and posts the same way as queryCollectCards, adding CARDNO. A "9000" reply leads to
     * navigation, and any other code sends the server's message to the toast.
     */
    private void queryCardInfo() {
        try {
            JSONObject param = new JSONObject();
            param.put("USERID", AppConfig.userId);
            param.put("IMEI", AppConfig.imei);
            param.put("CITYNO", AppConfig.cityNo);
            param.put("CARDNO", cardNo);
            param.put("CALLTIME", System.currentTimeMillis());

            String[] removeKey = {};
            String str = ApiClient.buildSignSource(param, removeKey);
            String md5 = AppDes.MD5(str);
            param.put("SIGN", md5);
            String result = ApiClient.post("monthlyInfo", param.toString().replace("\\", ""));
            ReadCardResultBean readBean = GsonUtil.jsonToBean(result, ReadCardResultBean.class);
            String retCode = readBean.getRETCODE();
            String retMsg = readBean.getRETMSG();
            if ("9000".equals(retCode)) {
                readCardResult = readBean;
                handler.sendEmptyMessage(9000);
            } else {
                showMessage(retMsg);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            handler.sendEmptyMessage(1008);
        }
    }

    private void showMessage(String message) {
        // Wraps the text in message 0 so the toast is shown on the UI thread, even when this is
        // called from a background thread.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
