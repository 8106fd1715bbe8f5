/*
 * Produces a riding QR code for a Cordova caller. The RidingCode SDK supplies a code string, which
 * is drawn as a 400x400 QR bitmap, JPEG-encoded, Base64-encoded and returned as JSON under
 * RIDING_CODE. When the SDK gives no code on a first attempt, its key and card-issuer data are
 * refreshed by having the server sign them through requestDataSign, and riseRidingCode is then
 * retried once with isFirst false. The static IS_UPDATE_SUCCESS flag turns away new calls while
 * that refresh runs, and each ending branch of the refresh, success or failure, sets it back.
 */
package com.torvivo.busapp.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.busapp.XBApp;
import com.torvivo.busapp.bean.SignResponseBean;
import com.torvivo.commom.commom.RxjavaHelper;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.NetworkService;
import com.torvivo.busapp.framework.network.RequestUtil;
import com.xiaoma.TQR.ridingcodelib.OnRidingCodeListener;
import com.xiaoma.TQR.ridingcodelib.RidingCode;
import com.xiaoma.TQR.ridingcodelib.model.info.ResultDataInfo;
import com.xiaoma.TQR.ridingcodelib.model.info.ResultRidingCode;
import com.xiaoma.zxing.BarcodeFormat;
import com.xiaoma.zxing.EncodeHintType;
import com.xiaoma.zxing.WriterException;
import com.xiaoma.zxing.common.BitMatrix;
import com.xiaoma.zxing.qrcode.QRCodeWriter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.bouncycastle.util.encoders.Base64;

public class FaMaUtil {
    /**
     * Key of the single entry in the success JSON, whose value is the Base64 JPEG.
     */
    private static final String RIDING_CODE = "RIDING_CODE";
    private static final String TAG = FaMaUtil.class.getSimpleName();

    /**
     * Result code for which riseRidingCode skips the key update and goes straight to the
     * card-issuer update.
     */
    private static final  String INFO_OVERDUE = "00012";

        /**
         * Passed to the SDK together with the data in the key update steps and in
         * updateCardIssuerData.
         */
        private static final String SDK_PUBLIC_KEY = "C0CF0157B5804A915CC3AC1B4830A8B9A409349FA527DBAD63461589F4F4ED1C7A960A21525EDC5857F10FC36293B8DB015A2E69ABA1127C32CFD7D0CE7D682E";


    /**
     * One SDK instance, built from the application context when the class loads and shared by all
     * calls.
     */
    @SuppressLint("StaticFieldLeak")
    private static RidingCode ridingCode = RidingCode.getInstance(XBApp.getContext());
    /**
     * False only while a server-signing refresh started by riseRidingCode is running; it is
     * volatile because the callbacks that set it back run outside the synchronized riseRidingCode.
     */
    private static volatile boolean IS_UPDATE_SUCCESS = true;

    /**
     * Groups SDK result codes into success, retryable and not retryable; see getType.
     */
    enum Type {
        SUCCESS("成功"),
        RETRY("可重试"),
        NO_RETRY("不需要重试");

        Type(String status) {

        }
    }


    /**
     * 生成乘车码
     *
     * @param user_id 用户ID
     * @param isFirst 是不是第一次生成乘车码
     */
    public synchronized static void riseRidingCode(@NonNull final org.apache.cordova.CallbackContext callback, String user_id, boolean isFirst) {

        // While a refresh is running, the call is rejected at once with HANDLE_FREQUENTLY, so a
        // second refresh is not started on top of one in progress.
        if(!IS_UPDATE_SUCCESS){
            FailedResponse failed = new FailedResponse("HANDLE_FREQUENTLY", "操作频繁，请稍等");
            callback.error(JSON.toJSONString(failed));

            return;
        }

        // From the next line on, ridingCode is the local code string, which hides the static SDK
        // field of the same name for the rest of the method.
        ResultRidingCode  resultRidingCode= ridingCode.riseRidingCode(user_id);
        String ridingCode = resultRidingCode.getRidingCode();
        String resultCode = resultRidingCode.getResultCode();
        String resultMsg = resultRidingCode.getResultMsg();

        // An empty code on a first call starts a refresh and leaves the answer to it. On a retry
        // (isFirst false), the SDK's own result code and message are returned as the error, so at
        // most one refresh happens per request.
        if (TextUtils.isEmpty(ridingCode)) {
            if (isFirst) {
                // Cleared before the asynchronous chain starts; that chain's ending branches set
                // it back to true.
                IS_UPDATE_SUCCESS = false;
                if(INFO_OVERDUE.equals(resultCode)){
                    updateCardIssuerSignBodyData(callback,user_id);
                }else{
                    updateKeySignBodyData(callback, user_id);
                }

            } else {

                FailedResponse failed = new FailedResponse(resultCode, resultMsg);
                callback.error(JSON.toJSONString(failed));
                IS_UPDATE_SUCCESS = true;
            }
        } else {

            //本地生成乘车二维码
            Bitmap bitmap = generateBitmap(ridingCode.toUpperCase());

            // The code string is upper-cased before drawing; the bitmap becomes JPEG bytes and
            // then Base64 text, so success receives JSON such as {"RIDING_CODE":"<base64>"}.
            byte[] bytes = bitmap2Byte(bitmap);

            String encode = Base64.toBase64String(bytes);

            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put(RIDING_CODE, encode);

            callback.success(JSON.toJSONString(hashMap));
        }

    }

    /**
     * 服务器端加签1
     */
    private static void updateKeySignBodyData(final org.apache.cordova.CallbackContext callback, final String user_id) {
        // Asks the SDK for key data to sign; both the parameter part and the body part must be
        // non-empty, or the call fails at once with SIGN_FAILURE. Only the body part goes to the
        // server, and the parameter part is handed back to the SDK with the returned signature.
        ResultDataInfo resultDataInfo = ridingCode.updateKeySignBodyData(user_id, SDK_PUBLIC_KEY);
            final String signParamData = resultDataInfo.getSignParamData();
            final String signBodyData = resultDataInfo.getSignBodyData();
            if (!TextUtils.isEmpty(signParamData) && !TextUtils.isEmpty(signBodyData)) {

                Log.e(TAG + "待加签密钥数据===", signBodyData.length() + "");

                // The server signature is accepted only when RSPCD is 000000 and both BODY and
                // SIGN are present; any other reply ends with GET_INFO and the server's RSPMSG.
                requestDataSign(signBodyData).compose(RxjavaHelper.<SignResponseBean>ioMain())
                        .subscribe(new Consumer<SignResponseBean>() {
                            @Override
                            public void accept(SignResponseBean signResponseBean) throws Exception {

                                if ("000000".equals(signResponseBean.getRSPCD()) && signResponseBean.getBODY() != null
                                        && signResponseBean.getBODY().getSIGN() != null) {

                                    Log.e(TAG + "已签名原文数据===", signParamData.length() + "");
                                    Log.e(TAG + "已加签密钥数据===", signResponseBean.getBODY().getSIGN());
                                    Log.e(TAG + "已加签密钥数据长度===", signResponseBean.getBODY().getSIGN().length() + "");

                                    // On success the chain moves on to the card-issuer update,
                                    // which keeps the flag false until it finishes; on failure the
                                    // SDK code and message go to the caller.
                                    ridingCode.updateKeyData(signParamData, signResponseBean.getBODY().getSIGN(), SDK_PUBLIC_KEY, new OnRidingCodeListener() {
                                        @Override
                                        public void onFail(String resultCode, String resultMsg) {

                                            FailedResponse failed = new FailedResponse(resultCode, resultMsg);
                                            callback.error(JSON.toJSONString(failed));
                                            IS_UPDATE_SUCCESS = true;


                                            Log.e(TAG + "错误码===", resultCode);
                                            Log.e(TAG + "错误信息===", resultMsg);
                                        }

                                        @Override
                                        public void onSuccess(String resultCode, String resultMsg, String successInfo) {
                                            updateCardIssuerSignBodyData(callback, user_id);
                                        }
                                    });

                                } else {
                                        FailedResponse failed = new FailedResponse("GET_INFO", signResponseBean.getRSPMSG());
                                        callback.error(JSON.toJSONString(failed));
                                        IS_UPDATE_SUCCESS = true;
                                    }
                            }
                        }, new Consumer<Throwable>() {
                            // Any error from the signing request ends the refresh with
                            // SIGN_FAILURE.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                    FailedResponse failed = new FailedResponse("SIGN_FAILURE", "密钥数据异常");
                                    callback.error(JSON.toJSONString(failed));
                                    IS_UPDATE_SUCCESS = true;
                            }
                        });
            } else {
                FailedResponse failed = new FailedResponse("SIGN_FAILURE", "获取签名数据失败");
                callback.error(JSON.toJSONString(failed));
                IS_UPDATE_SUCCESS = true;
            }
    }

    /**
     * 服务器端加签2
     */
    private static void updateCardIssuerSignBodyData(final org.apache.cordova.CallbackContext callback, final String user_id) {
        // Follows the same sign-then-update pattern as the key step, for card-issuer data: empty
        // data, a rejected signature or a request error each end with GET_INFO.
        ResultDataInfo resultDataInfo = ridingCode.updateCardIssuerSignBodyData(user_id);
        final String signParamData = resultDataInfo.getSignParamData();
        final String signBodyData = resultDataInfo.getSignBodyData();
        if (!TextUtils.isEmpty(signParamData) && !TextUtils.isEmpty(signBodyData)) {

            Log.e(TAG + "待加签发卡方数据===", signBodyData);

            requestDataSign(signBodyData).compose(RxjavaHelper.<SignResponseBean>ioMain())
                    .subscribe(new Consumer<SignResponseBean>() {
                        @Override
                        public void accept(SignResponseBean signResponseBean) throws Exception {

                            if ("000000".equals(signResponseBean.getRSPCD()) && signResponseBean.getBODY() != null
                                    && signResponseBean.getBODY().getSIGN() != null) {

                                Log.e(TAG + "已加签发卡方数据===", signResponseBean.getBODY().getSIGN());
                                Log.e(TAG + "已加签发卡方数据长度===", signResponseBean.getBODY().getSIGN().length() + "");

                                ridingCode.updateCardIssuerData(signParamData, signResponseBean.getBODY().getSIGN(), SDK_PUBLIC_KEY, new OnRidingCodeListener() {
                                    @Override
                                    public void onFail(String resultCode, String resultMsg) {

                                        FailedResponse failed = new FailedResponse(resultCode, resultMsg);
                                        callback.error(JSON.toJSONString(failed));

                                        Log.e(TAG + "错误码===", resultCode);
                                        Log.e(TAG + "错误信息===", resultMsg);

                                        IS_UPDATE_SUCCESS = true;
                                    }

                                    @Override
                                    public void onSuccess(String resultCode, String resultMsg, String successInfo) {

                                        // The flag is set back before the retry, because
                                        // riseRidingCode would otherwise reject its own follow-up
                                        // call with HANDLE_FREQUENTLY; isFirst false stops a
                                        // second refresh.
                                        IS_UPDATE_SUCCESS = true;
                                        riseRidingCode(callback,user_id,false);
                                    }
                                });

                            } else {
                                FailedResponse failed = new FailedResponse("GET_INFO", signResponseBean.getRSPMSG());
                                callback.error(JSON.toJSONString(failed));
                                IS_UPDATE_SUCCESS = true;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            FailedResponse failed = new FailedResponse("GET_INFO", "发卡方数据异常");
                            callback.error(JSON.toJSONString(failed));
                            IS_UPDATE_SUCCESS = true;
                        }
                    });
        } else {
            FailedResponse failed = new FailedResponse("GET_INFO", "获取发卡方信息失败");
            callback.error(JSON.toJSONString(failed));
            IS_UPDATE_SUCCESS = true;
        }
    }


    /**
     * Posts the data to the server's signing endpoint under TOBE_SIGNED_DATA and returns the
     * Observable without subscribing; callers apply RxjavaHelper.ioMain() and then subscribe.
     */
    private static Observable<SignResponseBean> requestDataSign(String tobe_signed_data) {

        Map<Object, Object> map = new HashMap<>();
        map.put("TOBE_SIGNED_DATA", tobe_signed_data);

        RequestBody requestBody = RequestUtil.getRequestBody(XBApp.getContext(), map);
        NetworkService api = NetworkClient.getInstance().create(NetworkService.class, "https://api.busapp.example/city-api/");
        Observable<SignResponseBean> observable = api.requestDataSign(requestBody, "hnx");

        return observable;
    }

    /**
     * Encodes codeValue as a 400x400 QR matrix with UTF-8 text and no margin, then copies it into
     * an RGB_565 bitmap; returns null if encoding throws WriterException.
     */
    private static Bitmap generateBitmap(String codeValue) {

        QRCodeWriter writer = new QRCodeWriter();
        Bitmap localBitmap = null;
        final int BLACK = 0x00000000;
        final int WHITE = 0xffffffff;
        int width = 400;
        int height = 400;
        String text = codeValue;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //设置空白边界
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints, true);
            // The pixel array is row-major, so module (x, y) lands at y * width + x; for x = 5 and
            // y = 2 that is index 805. Set modules get BLACK and the rest get WHITE.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = BLACK;
                    } else {
                        pixels[y * width + x] = WHITE;
                    }
                }
            }
            // The stride equals width because each row of pixels is exactly width entries long.
            localBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                    Bitmap.Config.RGB_565);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return localBitmap;
    }

    /**
     * Compresses to JPEG at quality 100 in memory; the resulting byte array is what riseRidingCode
     * Base64-encodes.
     */
    private static byte[] bitmap2Byte(Bitmap bmp){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();

    }

    /**
     * Maps result codes to retry classes: 00000 is SUCCESS; 00001, 00002 and 00008 are RETRY;
     * 00003 to 00007, 00009 and any unlisted code are NO_RETRY. resultCode must not be null, since
     * a switch on a null String throws NullPointerException.
     */
    private static Type getType(String resultCode){
        Type type;
        switch (resultCode){
            case "00000":
                type = Type.SUCCESS;
                break;
            case "00001":
                type = Type.RETRY;
                break;
            case "00002":
                type = Type.RETRY;
                break;
            case "00003":
                type = Type.NO_RETRY;
                break;
            case "00004":
                type = Type.NO_RETRY;
                break;
            case "00005":
                type = Type.NO_RETRY;
                break;
            case "00006":
                type = Type.NO_RETRY;
                break;
            case "00007":
                type = Type.NO_RETRY;
                break;
            case "00008":
                type = Type.RETRY;
                break;
            case "00009":
                type = Type.NO_RETRY;
                break;
            default:
                type = Type.NO_RETRY;
        }

        return type;
    }
}
