package com.tellanor.facepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellanor.facepay.activity.ScanResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static payment state shared by the whole process; only one payment is meant to be in flight at a
 * time.
 */
public class PayClass {

    /**
     * There is one shared dialog. closeDialog nulls it, so the next showDialog builds a new one on
     * the context passed at that time.
     */
    public static ProgressDialog progressDialog;
    /**
     * Last submitted code. It is reset to "" only on network or server failure or an unreadable
     * reply, so that the same code can be retried.
     */
    public static String oldCode = "";
    /**
     * Cleared on each submission and set back to true by a background thread 3000 ms later,
     * whatever the response.
     */
    public static boolean canPay = true;
    /**
     * Keeps the polling loop running. Cleared by the first final poll result or by canclePay; it
     * is volatile so the loop thread sees a clear made on the main thread.
     */
    public static volatile boolean check = true;
    public static boolean closeAdvert = false;
    
    /**
     * The context is used only when no dialog exists. If a dialog is already showing, the new text
     * does not appear (see ProgressDialog).
     */
    public static void showDialog(Context context,String text) {
        if(progressDialog==null){
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setText(text);
        progressDialog.show();
    }

    public static void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * code must be non-null and at least two characters long. Calls made while canPay is false, or
     * with the same code as the last accepted one, return without any feedback.
     */
    public static void pay(final Context context, final String code, final String openid, final String money,
                           final String storeId, final String waiterId, final boolean closeDialog, final boolean finish,
                           final String preferentialWay, final String ticketId, final String from, final boolean isPrepay,
                           final HashMap detailInfo, final String customerId, final String marketingCId, final String payWay) {
        
        // A call made within 3 s of the previous submission is dropped, not queued.
        if (!canPay){
            return;
        }

        //相同的code不重复提交
        if (code.equals(oldCode)){
            return;
        }
        // Re-enables polling for this payment after an earlier canclePay or final result set check
        // to false.
        check = true;
        oldCode = code;

        if(canPay) {
            if (!closeDialog) {
                showDialog(context, "支付中...");
            }
            // The gate reopens on a timer, not when the response arrives.
            canPay = false;
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                    canPay = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
            // The first two characters are passed to the result screen as "pay" on failure paths.
            // A code shorter than two characters throws StringIndexOutOfBoundsException here.
            final String pay = code.substring(0, 2);

            Map<String,Object> map = new HashMap<>();
            map.put("code",code);
            map.put("perMoney",money);
            map.put("storeId",storeId);
            map.put("waiterId",waiterId);
            map.put("openid",openid);
            map.put("payOrigin","10");
            map.put("preferentialWay",preferentialWay);
            map.put("ticketId",ticketId);
            map.put("from",from);
            // The same isPrepay-to-payType mapping is repeated in the poll request below.
            if (isPrepay){
                map.put("payType","prepay");
            }else {
                map.put("payType","pay");
            }
            map.put("detailInfo",detailInfo);
            map.put("cid", customerId);
            map.put("mcid", marketingCId);
            map.put("type", payWay);
            map.put("deviceNo", Build.SERIAL);
            String json;

            // detailInfo is a raw nested map. With complex key serialization, maps with
            // non-primitive keys are written as arrays of key/value pairs instead of using the
            // keys' toString.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            json = gson.toJson(map);
            Log.e("PAYDATA",gson.toJson(map));

            OkHttpRequest.getInstance().postByjson(Consts.payUrl, json, new OkHttpRequest.StringCallback() {
                @Override
                public void onResponse(String response) {
                    Log.e("PAY", "response | getPayWay " + response);
                    try {
                        // Every parsed response closes the dialog first. The polling branch
                        // reopens it.
                        closeDialog();
                        JSONObject jsonData = new JSONObject(response);
                        final String status = jsonData.optString("status");
                        final String type = jsonData.optString("type");
                        final String msg = jsonData.optString("msg");
                        String payMoney = null;
                        String discountData = null;
                        String storeId = null;
                        String orderId = null;
                        // Without "data", payMoney, discountData, storeId and orderId stay null
                        // and are passed to the result screen as null extras.
                        if (jsonData.has("data")) {
                            JSONObject dataObject = jsonData.getJSONObject("data");
                            payMoney = dataObject.optString("money");
                            if (dataObject.has("discountData")){discountData = dataObject.optString("discountData");}
                            //满返字段disAndPrice
                            if (dataObject.has("disAndPrice")) {
                                // If both fields are present, disAndPrice replaces discountData
                                // because it is read second.
                                discountData = dataObject.optString("disAndPrice");
                            }

                            storeId = dataObject.optString("storeId");
                            orderId = dataObject.optString("orderId");
                        }

                        // && binds tighter than ||, so this is status "1" with type RECHARGE or
                        // DISCOUNT. These results need no polling. The Activity is finished
                        // regardless of finish, so context must be an Activity or the cast throws.
                        if (status.equals("1") && type.equals("RECHARGE") || status.equals("1") && type.equals("DISCOUNT")) {
                            if (jsonData.has("payInfo")){
                                JSONObject dataObject = jsonData.getJSONObject("payInfo");
                                orderId = dataObject.optString("payId");
                            }
                            String segment = jsonData.optString("segment");
                            String mediumUrl = jsonData.optString("mediumUrl");
                            Intent intent = new Intent(context, ScanResult.class);
                            intent.putExtra("openid", openid);
                            intent.putExtra("money", payMoney);
                            intent.putExtra("discountData", discountData);
                            intent.putExtra("segment", segment);
                            intent.putExtra("mediumUrl", mediumUrl);
                            intent.putExtra("rMoney", money);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("type", type);

                            context.startActivity(intent);
                            ((Activity) context).finish();

                        } else if (status.equals("2")) {
                            // Status "2" shows the result at once and takes its type from
                            // orderType rather than type.
                            String segment = jsonData.optString("segment");
                            String mediumUrl = jsonData.optString("mediumUrl");
                            String orderType = jsonData.optString("orderType");
                            Intent intent = new Intent(context, ScanResult.class);
                            intent.putExtra("money", payMoney);
                            intent.putExtra("type",orderType);
                            intent.putExtra("openid", openid);
                            intent.putExtra("discountData", discountData);
                            intent.putExtra("rMoney", money);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("segment", segment);
                            intent.putExtra("mediumUrl", mediumUrl);
                            intent.putExtra("payType", isPrepay);
                            context.startActivity(intent);
                            if(finish){
                                ((Activity)context).finish();
                            }

                        } else if (status.equals("1")) {
                            // Any other status "1" result is polled until it is final. Without
                            // "data" nothing further happens and the dialog stays closed.
                            if (jsonData.has("data")) {
                                showDialog(context,"支付中...");
                                // Copies are needed because the lambda below can capture only
                                // effectively final locals.
                                final String finalOrderId = orderId;
                                final String finalStoreId = storeId;
                                final String finalDiscountData = discountData;
                                final String finalMoney = payMoney;
                                // A new query is sent every second without waiting for the
                                // previous answer, so several can be in flight. The check
                                // test-and-clear below lets only the first final answer open the
                                // result screen.
                                new Thread(() -> {
                                    while (check) {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Re-checked after the sleep so that a canclePay during
                                        // the sleep stops the loop before it sends another
                                        // request.
                                        if (!check) {
                                            return;
                                        }
                                        Map<String, String> map = new HashMap<>();
                                        map.put("orderId", finalOrderId);
                                        map.put("storeId", finalStoreId);
                                        if (isPrepay) {
                                            map.put("payType", "prepay");
                                        } else {
                                            map.put("payType", "pay");
                                        }
                                        map.put("deviceNo", Build.SERIAL);
                                        Log.e("PAYDATA", map.toString());

                                        OkHttpRequest.getInstance().asyncJsonStringByURL(Consts.lunxunUrl, map, new OkHttpRequest.StringCallback() {
                                            @Override
                                            public void onResponse(String result) {
                                                Log.e("PAY QUERY", result);
                                                try {
                                                    JSONObject jsonData = new JSONObject(result);
                                                    final String type = jsonData.optString("type");
                                                    final String status = jsonData.optString("status");
                                                    // Status "1" from the query is final success.
                                                    if (status.equals("1")) {
                                                        final String segment = jsonData.optString("segment");
                                                        final String mediumUrl = jsonData.optString("mediumUrl");
                                                        if (check) {
                                                            check = false;
                                                            closeDialog();
                                                            Intent intent = new Intent(context, ScanResult.class);
                                                            intent.putExtra("money", finalMoney);
                                                            intent.putExtra("type", type);
                                                            intent.putExtra("openid", openid);
                                                            intent.putExtra("discountData", finalDiscountData);
                                                            intent.putExtra("rMoney", money);
                                                            intent.putExtra("orderId", finalOrderId);
                                                            intent.putExtra("segment", segment);
                                                            intent.putExtra("mediumUrl", mediumUrl);
                                                            intent.putExtra("payType", isPrepay);
                                                            context.startActivity(intent);
                                                            if(finish){
                                                                ((Activity)context).finish();
                                                            }
                                                        }

                                                    } else if (jsonData.optString("status").equals("0")) {
                                                        // Status "0" is final only when end is "1".
                                                        // Otherwise the loop keeps polling.
                                                        if (jsonData.optString("end").equals("1")) {
                                                            if (check) {
                                                                check = false;
                                                                closeDialog();
                                                                Intent intent = new Intent(context, ScanResult.class);
                                                                intent.putExtra("money", money);
                                                                intent.putExtra("pay", pay);
                                                                intent.putExtra("openid", openid);
                                                                intent.putExtra("result", false);
                                                                // 接收支付失败msg
                                                                intent.putExtra("msg",jsonData.optString("msg"));
                                                                context.startActivity(intent);
                                                                if(finish){
                                                                    ((Activity)context).finish();
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    Log.e("PAY", e.toString());
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(IOException e) {
                                                // check stays true, so a failed query only closes
                                                // the dialog and polling continues.
                                                Log.e("PAY", e.toString());
                                                closeDialog();
                                            }

                                            @Override
                                            public void onServerFailure(String err) {
                                                closeDialog();
                                            }
                                        });
                                    }
                                }).start();
                            }

                        } else {
                            // Any other status is a payment failure reported by the server.
                            // oldCode is kept, so the same code is still rejected.
                            closeDialog();
                            String segment = jsonData.optString("segment");
                            String mediumUrl = jsonData.optString("mediumUrl");
                            Intent intent = new Intent(context, ScanResult.class);
                            intent.putExtra("money", money);
                            intent.putExtra("pay", pay);
                            intent.putExtra("openid", openid);
                            intent.putExtra("segment", segment);
                            intent.putExtra("mediumUrl", mediumUrl);
                            intent.putExtra("discountData", discountData);
                            intent.putExtra("result", false);
                            // 接收支付失败msg
                            intent.putExtra("msg",msg);

                            context.startActivity(intent);
                            if(finish){
                                ((Activity)context).finish();
                            }
                        }
                    } catch (JSONException e) {
                        // When the main response cannot be parsed, the dialog is already closed;
                        // the failure is shown and oldCode cleared, so the same code can be retried.
                        e.printStackTrace();
                        retryableFailure(context);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    Log.e("PAY", e.toString());
                    retryableFailure(context);
                }

                @Override
                public void onServerFailure(String err) {
                    retryableFailure(context);
                }
            });
        }
    }

    /**
     * A pay request that failed before any result: closes the dialog, clears oldCode so the same
     * code can be submitted again once canPay reopens, and says so. OkHttpRequest calls back on
     * the main thread, so the toast is shown here.
     */
    private static void retryableFailure(Context context) {
        closeDialog();
        oldCode = "";
        Toast.makeText(context, "支付失败,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops polling, closes the dialog and cancels every request on the shared client. oldCode and
     * canPay are left as they are, so the same code is still rejected.
     */
    public static void canclePay(){
        check = false;
        closeDialog();
        OkHttpRequest.getInstance().cancelAll();
    }
}
