/*
 * Runs a retail checkout screen: a cart seeded with the product passed in the intent grows as
 * barcodes are scanned or typed, and is then paid by face through the WxPayFace SDK or with a
 * scanned payment code. When the screen starts, the SDK chain of init, raw-data capture and
 * auth-info upload runs in the background and leaves the auth info in mAuthInfo, restarting from
 * init on failure. Hardware key events go to a ScanKeyManager, and the IsPaying flag decides
 * whether a scanned code is looked up as a product or paid with. A face payment fetches the face
 * code, asks the server whether the user is a member, and then either pays at once or first shows
 * the member's funds to pick from.
 */
package com.tellanor.facepay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;
import com.tellanor.facepay.R;
import com.tellanor.facepay.adapter.PayWayAdapter;
import com.tellanor.facepay.adapter.ProductAdapter;
import com.tellanor.facepay.bean.PayBean;
import com.tellanor.facepay.bean.ProductBean;
import com.tellanor.facepay.util.Arith;
import com.tellanor.facepay.util.Consts;
import com.tellanor.facepay.util.NumberDialog;
import com.tellanor.facepay.util.OkHttpRequest;
import com.tellanor.facepay.util.PayClass;
import com.tellanor.facepay.util.PreferenceHelper;
import com.tellanor.facepay.util.ScanKeyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends Activity implements View.OnClickListener {
    private String TAG = "ProductListActivity";
    /**
     * Cart rows. getGoods keeps their ids unique, and each payment path turns the list into a
     * product-id to quantity map.
     */
    private List<ProductBean> list;
    private RecyclerView recyclerView;
    private ProductAdapter productAdapter;

    private TextView normalMoney;//金额
    private TextView VipMoney;//会员金额
    private TextView allNum;//商品数量

    /**
     * Totals last reported by the adapter listener, shown by the handler and by showPrePay. A
     * vipSet of "0" hides the member price.
     */
    private String payMoney;
    private String payVipMoney;
    private String vipSet;
    private String payNum;

    private String storeId;
    private String waiterId;
    /**
     * Set from the face-code reply in pay() and read again when a member picks a fund in
     * showPayDialog.
     */
    private String faceCode="";
    private String openId="";
    private NumberDialog numDialog;
    private String mAuthInfo;
    /**
     * Copy of payMoney taken when the pre-pay dialog opens. It is the amount sent with a scanned
     * payment code or a non-member face payment.
     */
    private String Money;
    private Dialog payWayDialog;
    /**
     * True from opening the pre-pay dialog (or from pay()) until a payment dialog is closed or
     * cancelled. While true, scanned codes are paid with instead of added to the cart.
     */
    private boolean IsPaying= false;

    private PayWayAdapter payWayAdapter;
    /**
     * Replaced by each member-info reply, with a WECHAT row appended. showPayDialog's adapter and
     * its selection listener read it.
     */
    private List<PayBean> payList;
    private TextView realPay;
    private TextView vipPay;
    private RecyclerView payRecyclerView;
    private Dialog prepayDialog;
    private TextView dialogPayMoney;
    private TextView dialogVipMoney;
    private ScanKeyManager scanKeyManager;

    private ProductBean product;

    /**
     * Keys of the parameter map sent to getWxpayfaceCode in pay().
     */
    private static final String PARAMS_FACE_AUTHTYPE = "face_authtype";//人脸类型
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";//商户自定义订单
    private static final String PARAMS_TOTAL_FEE = "total_fee";//交易金额
    private static final String PARAMS_AUTHINFO = "authinfo";//授权码信息
    private static final String PARAMS_FACE_CODE_TYPE = "face_code_type";//人脸码类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // Store and staff ids saved in preferences. The store id goes with goods lookups, the
        // auth-info upload and payments; the staff id goes only with payments.
        storeId = PreferenceHelper.getInstance(this).getStringValue("tag_sid");
        waiterId = PreferenceHelper.getInstance(this).getStringValue("tag_bmid");
        product  = (ProductBean)getIntent().getSerializableExtra("product");
        // initView must run after product is read, because it seeds the cart with it.
        initView();
        initFacePay();
        // Each complete scan arrives here as one code. While a payment is open, it is sent as a
        // payment code with Money and the cart map; otherwise it is looked up as a product
        // barcode.
        scanKeyManager= new ScanKeyManager(code -> {
            if (IsPaying){
                HashMap<String, String> IDMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    IDMap.put(list.get(i).getId(), list.get(i).getNum());
                }
                PayClass.pay(this,code,"", Money,storeId, waiterId,false,true,"","","retail",false,IDMap,"","","");
            }else {
                getGoods(code);
            }
        });
    }

    private void initView() {
        // Only these four views are wired here; each dialog's buttons are wired when that dialog
        // is built.
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.cz_title).setOnClickListener(this);
        findViewById(R.id.input_code).setOnClickListener(this);
        findViewById(R.id.gopay).setOnClickListener(this);

        normalMoney = findViewById(R.id.normal_money);
        VipMoney = findViewById(R.id.vip_money);
        allNum = findViewById(R.id.product_num);

        recyclerView = findViewById(R.id.recyclerView);
        list = new ArrayList<>();
        list.add(product);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        productAdapter = new ProductAdapter(list, this);
        recyclerView.setAdapter(productAdapter);
        // The adapter reports totals as strings. Only the exact string "0" closes the screen, so a
        // total of "0.00" would not.
        productAdapter.setListener((payMoney, payVipMoney, payNum, vipSetMoney) -> {
            if (payMoney.equals("0")){
                finish();
                return;
            }
            Log.d(TAG,"vipSetMoney"+vipSetMoney);
            this.payMoney =payMoney;
            this.payVipMoney =payVipMoney;
            this.vipSet = vipSetMoney;
            this.payNum =payNum;
            // The totals are stored in fields first, and message 0 then tells the handler to show
            // them.
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key except Back is consumed by the scanner manager, so scan keystrokes never reach
        // focused views. Back keeps its normal handling.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK){
            scanKeyManager.analysisKeyEvent(event);
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }
    /**
     * Created during construction on the main thread, so it uses that thread's looper and its
     * messages may touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                normalMoney.setText("￥" + payMoney);
                if (vipSet.equals("0")){
                    VipMoney.setText("");
                }else {
                    VipMoney.setText("会员价:" + "￥" + payVipMoney);
                }
                allNum.setText("共" + payNum + "件商品");
            }
        }
    };
    /**
     * Looks up a barcode for this store at goodsInfo. Status "1" merges the returned product into
     * the cart, any other status shows the server's msg, and network or server failures are
     * ignored.
     */
    private void getGoods(String barcode) {
        Map<String,String> map = new HashMap<>();
        map.put("storeId",storeId);
        map.put("code",barcode);
        OkHttpRequest.getInstance().asyncJsonStringByURL(Consts.goodsInfo, map, new  OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String result) {
                Log.e(TAG,result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    if (object.optString("status").equals("1")){
                        Gson gson = new Gson();
                        //商品数据
                        ProductBean productBean = gson.fromJson(object.optString("goodsInfo"), ProductBean.class);

                        //判断已存列表是否有该商品,有就 +1  没有就添加
                        List<String> ids = new ArrayList<>();
                        // Ids are collected so that indexOf finds the row holding the same
                        // product. For example, cart ids [A, B] and a scan of B give position 1,
                        // whose count is passed to Arith.add together with "1".
                        for (int i = 0; i <list.size(); i++) {
                            ids.add(list.get(i).getId());
                        }
                        if (ids.contains(productBean.getId())){
                            int position = ids.indexOf(productBean.getId());
                            list.get(position).setNum(Arith.add(list.get(position).getNum(),"1"));
                        }else {
                            list.add(productBean);
                        }

                        // Redraws every row after a count change or an added product.
                        productAdapter.notifyDataSetChanged();
                    }else {
                        showToast(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the cart stays as it was.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onServerFailure(String code) {
            }
        });
    }

    private void showToast(String s) {
        // runOnUiThread lets network callbacks show a toast from any thread.
        runOnUiThread(() -> Toast.makeText(ProductListActivity.this,s,Toast.LENGTH_LONG).show());
    }

    @Override
    public void onClick(View view) {
        // One listener serves the screen and all three dialogs. Closing either payment dialog
        // clears IsPaying, so scans go back to product lookup.
        switch (view.getId()){
            case R.id.cz_title:
            case R.id.image_back:
                finish();
                break;
            case R.id.input_code:
                showNumberDialog();
                break;
            case R.id.layout_go_face:
                pay();
                break;
            case R.id.dialog_detail_close:
                IsPaying = false;
                prepayDialog.dismiss();
                break;
            case R.id.dialog_payway_close:
                payWayDialog.dismiss();
                IsPaying = false;
                break;
            case R.id.gopay://展示预支付订单弹框
                showPrePay();
                break;
        }
    }
    private void showPrePay() {
        // The dialog is built once and reused; on later opens only its amounts change.
        if (prepayDialog == null){
            prepayDialog = new Dialog(this, R.style.dialog);
            View inflate = View.inflate(this, R.layout.layout_pay_select, null);
            prepayDialog.setContentView(inflate);
            WindowManager.LayoutParams params = prepayDialog
                    .getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            prepayDialog.getWindow().setAttributes(params);
            dialogPayMoney = prepayDialog.findViewById(R.id.dialog_pay_money);
            dialogVipMoney = prepayDialog.findViewById(R.id.dialog_pay_vip_money);
            prepayDialog.findViewById(R.id.dialog_detail_close).setOnClickListener(this);
            prepayDialog.findViewById(R.id.layout_go_face).setOnClickListener(this);
            // Cancelling the dialog, for example with Back, ends payment mode just as the close
            // button does.
            prepayDialog.setOnCancelListener(dialog -> IsPaying = false);
            // The scanner types into the focused dialog: its keys, but Back, go to the screen's scanner.
            prepayDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode != KeyEvent.KEYCODE_BACK && dispatchKeyEvent(event));
        }
        // Payment mode starts before the dialog shows. Money snapshots the current total here, and
        // that snapshot is what a scanned payment code or a non-member face payment is charged.
        IsPaying =true;
        prepayDialog.show();
        Money = payMoney;
        dialogPayMoney.setText("￥" + payMoney);
        if (vipSet.equals("0")){
            dialogVipMoney.setText("");
        }else {
            dialogVipMoney.setText("会员价:" + "￥" + payVipMoney);
        }
    }

    public void showNumberDialog(){
        // Built once. Confirming an empty code only closes the dialog, while a code from its scan
        // callback is looked up without a length check.
        if(numDialog == null) {
            numDialog = new NumberDialog(this, R.style.dialog);
            WindowManager.LayoutParams params = numDialog
                    .getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            numDialog.getWindow().setAttributes(params);
            numDialog.setOnCancelListener(() -> numDialog.dismiss());
            numDialog.setOnConfirmListener(code -> {
                if (code.length()>0){
                    getGoods(code); //输入编码后 获取商品数据
                }
                numDialog.dismiss();
            });
            //扫码
            numDialog.setOnScanDialogListener(code -> {
                getGoods(code);
                numDialog.dismiss();
            });
        }
        numDialog.show();
    }

    //初始化
    private void initFacePay(){
        // Init is called with an empty parameter map, and a successful reply goes straight on to
        // raw-data capture. A failed reply re-enters init through isSuccessInfo at once, with no
        // delay.
        Map<String, Object> mapInitParams = new HashMap<String, Object>();
        WxPayFace.getInstance().initWxpayface(this, mapInitParams, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                Log.e(TAG,"onClick | init " + info.toString());
                if (!isSuccessInfo(info)) {//假如初始化失败。重新init
                    return;
                }
                getRawData();
            }
        });
    }

    /**
     * Second step of the chain: asks the SDK for rawdata and hands it to getAuthInfo. A
     * non-success reply restarts from init unless the user cancelled.
     */
    public void getRawData(){
        //获取RawData
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (!isSuccessInfo(info)) {
                    return;
                }
                String rawdata = info.get("rawdata").toString();
                try {
                    Log.e(TAG, "Rawdata " + rawdata);

                    // 采集完Rawdata，拿到Rawdata，上传给服务器获取authinfo
                    getAuthInfo(rawdata);

                } catch (Exception e) {
                    // getAuthInfo rethrows any setup error as a RuntimeException, and it is caught
                    // and logged here. No retry is scheduled on this path, so the chain stops
                    // until init runs again.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts storeId and rawdata as a form to rawDataUrl and stores the raw reply body in mAuthInfo
     * for pay(). enqueue returns at once, so mAuthInfo keeps its old value until the reply
     * arrives. A network failure or an error status restarts the chain from init 3 s later.
     */
    private void getAuthInfo(String rawdata) throws IOException {
        Log.e(TAG, "enter | getAuthInfo ");
        try {
            // A new client is built for each upload.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

            Log.e(TAG, storeId);

            FormBody formBody = new FormBody.Builder()//参数
                    .add("storeId", storeId)
                    .add("rawdata", rawdata)
                    .build();
            //上传rawdata 请求authinfo
            Request request = new Request.Builder().url(Consts.rawDataUrl).post(formBody).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG,"onFailure | getAuthInfo " + e.toString());
                    // postDelayed runs initFacePay on the handler's main thread 3 s later,
                    // whichever thread reported the failure, and that restarts the whole chain.
                    handler.postDelayed(() -> initFacePay(), 3000);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A non-2xx reply is closed to release its connection and then handled like a
                    // network failure, so it also gets the delayed retry.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("getAuthInfo " + response.code()));
                        return;
                    }
                    try {
                        // The body is stored unparsed, and pay() sends it as authinfo. A read
                        // error is only logged, which leaves the previous value in place.
                        mAuthInfo = response.body().string();
                        Log.e(TAG,"onResponse | getAuthInfo " + mAuthInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);

        }

    }

    /**
     * Shared check for every SDK reply. A null reply shows a toast and re-inits; a return_code of
     * exactly "SUCCESS" passes; any other code re-inits unless return_msg is "USER_CANCEL".
     * Because pay() uses it too, a failed face-code call also restarts the init chain.
     */
    private boolean isSuccessInfo(Map info) {
        if (info == null) {
            showToast("调用返回为空, 请查看日志");
            initFacePay();
            new RuntimeException("调用返回为空").printStackTrace();
            return false;
        }
        String return_code = (String) info.get("return_code");
        String return_msg = (String) info.get("return_msg");
        Log.e(TAG, "response | getWxpayfaceRawdata " + return_code + " | " + return_msg );
        if (return_code != null && return_code.equals("SUCCESS")) {
            Log.e(TAG, "调用返回成功");
            return true;
        } else {
            new RuntimeException("调用返回非成功信息: " + return_msg).printStackTrace();
            if (!return_msg.equals("USER_CANCEL")) {
                initFacePay();
            }
            return false;
        }
    }

    /**
     * Reached from the pre-pay dialog's face button, so prepayDialog exists when it is dismissed
     * here. IsPaying stays true, so codes scanned during the face flow are still treated as
     * payment codes.
     */
    public void pay(){

        IsPaying = true;
        prepayDialog.dismiss();
        // 基础数据 这些参数都需要调用方自己准备好哈
        HashMap<String, Object> inParams = new HashMap<>();
        inParams.put("appid", "YOUR_APP_ID");
        inParams.put("mch_id", "YOUR_MCH_ID");
        // 设置 人脸类型
        inParams.put(PARAMS_FACE_AUTHTYPE, "FACEPAY");
        // 设置 门店id
        inParams.put(PARAMS_STORE_ID,"12345");
        // The current time in ms, so each payment gets its own order number.
        inParams.put(PARAMS_OUT_TRADE_NO, System.currentTimeMillis() + "");
        // 设置 交易金额 这里默认1分钱
        inParams.put(PARAMS_TOTAL_FEE,"1");
        // The last reply stored by getAuthInfo, or null if none has arrived yet.
        inParams.put(PARAMS_AUTHINFO,mAuthInfo);
        // 设置 付款码类型
        inParams.put(PARAMS_FACE_CODE_TYPE,"1");
        // 设置 是否请求凭证
        inParams.put("ask_face_permit", "1");
        // 设置 是否请求人脸确认页面
        inParams.put("ask_ret_page", "0");
        inParams.put("ignore_update_pay_result", "1");

        WxPayFace.getInstance().getWxpayfaceCode(inParams,  new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                //获取faceCode
                Log.e(TAG, "response | getWxpayfaceCode " + info.toString() );
                if (!isSuccessInfo(info)) {
                    return;
                }
                // Kept in fields because showPayDialog's selection listener pays with them later.
                openId = (String) info.get("sub_openid");
                faceCode =  (String)info.get("face_code");

                //判断此用户是否是会员,会员提示支付方式。 非会员直接人脸支付
                startActivity(new Intent(ProductListActivity.this,CloseWxPayActivity.class));

                // Product id to quantity. It is sent as detailInfo for members and passed to
                // PayClass.pay on either path.
                HashMap<String,String> IDMap = new HashMap<>();
                for (int i = 0; i <list.size() ; i++) {
                    IDMap.put(list.get(i).getId(),list.get(i).getNum());
                }
                Map<String, Object> memberParams = new HashMap<>();
                memberParams.put("openid",openId);
                memberParams.put("storeId",storeId);
                memberParams.put("from","retail");
                GsonBuilder builder = new GsonBuilder();
                // The map keys are Strings, so enableComplexMapKeySerialization still writes an
                // ordinary JSON object.
                Gson gson = builder.enableComplexMapKeySerialization().create();
                OkHttpRequest.getInstance().postByjson(Consts.isPay,gson.toJson(memberParams),new OkHttpRequest.StringCallback() {

                    @Override
                    public void onResponse(String result) {
                        // The whole isPay body is compared, and only "1" marks a member. Any other
                        // body, including "1" with surrounding whitespace, pays directly with
                        // Money.
                        Log.e(TAG,result.equals("1")?"是" : "不是会员");
                        if (!result.equals("1")){
                            PayClass.pay(ProductListActivity.this,faceCode,openId, Money,storeId, waiterId,false,true,"","","retail",false,IDMap,"","","");
                        } else {//是会员
                            Map<String,Object> payInfoParams = new HashMap<>();
                            payInfoParams.put("openid",openId);
                            payInfoParams.put("storeId",storeId);
                            payInfoParams.put("detailInfo",IDMap);
                            GsonBuilder builder = new GsonBuilder();
                            Gson gson = builder.enableComplexMapKeySerialization().create();
                            Log.e(TAG,"支付参数："+gson.toJson(payInfoParams));
                            OkHttpRequest.getInstance().postByjson(Consts.payInfo, gson.toJson(payInfoParams), new OkHttpRequest.StringCallback() {
                                @Override
                                public void onResponse(String result) {
                                    Log.e(TAG,"会员信息 ："+result);
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        if (object.optString("status").equals("1")){
                                            Gson gson = new Gson();
                                            // memberFund becomes the fund list. A WECHAT row is
                                            // then appended with its balance taken from the WEIXIN
                                            // field, so it is always the last choice.
                                            payList= gson.fromJson(object.optString("memberFund"), new TypeToken<List<PayBean>>(){}.getType());
                                            String mMoney = object.optString("money");//实际需要支付金额
                                            String yhmMoney = object.optString("noAmount");
                                            String mid = object.optString("mcid");
                                            PayBean payBean = new PayBean();
                                            payBean.setType("WECHAT");
                                            payBean.setName("微信支付");
                                            payBean.setIsUse("1");
                                            payBean.setBalance(object.optString("WEIXIN"));
                                            payList.add(payBean);

                                            // The amount passed on is the server's money, not
                                            // Money, and mcid goes along as mid.
                                            showPayDialog(mMoney,yhmMoney,IDMap,mid);
                                        } else {
                                            showToast(object.optString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onFailure(IOException e) {
                                    Log.e(TAG,e.toString());
                                    showToast("支付失败,请重试!");
                                }

                                @Override
                                public void onServerFailure(String code) {
                                    showToast("支付失败,请重试!");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        Log.e(TAG,e.toString());
                        showToast("支付失败,请重试!");
                    }

                    @Override
                    public void onServerFailure(String code) {
                        showToast("支付失败,请重试!");
                    }
                });
            }
        });
    }

    //展示是会员时的支付方式
    public void showPayDialog(String money, String yhmMoney, HashMap map, String mid){
        // The dialog and its views are built once. Later calls only attach a new adapter over the
        // current payList, because each member reply replaces payList with a new list.
        if (payWayDialog == null){
            payWayDialog = new Dialog(this, R.style.dialog);
            View inflate = View.inflate(this, R.layout.layout_pay, null);
            payWayDialog.setContentView(inflate);
            WindowManager.LayoutParams params = payWayDialog
                    .getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            payWayDialog.getWindow().setAttributes(params);

            realPay= payWayDialog.findViewById(R.id.text_real_pay);
            vipPay = payWayDialog.findViewById(R.id.text_vip_pay);
            payRecyclerView = payWayDialog.findViewById(R.id.recycler_pay);

            payWayDialog.findViewById(R.id.dialog_payway_close).setOnClickListener(this);
            payWayDialog.setOnCancelListener(dialog -> IsPaying = false);
            payWayDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode != KeyEvent.KEYCODE_BACK && dispatchKeyEvent(event));

            LinearLayoutManager manager = new LinearLayoutManager(this);
            payRecyclerView.setLayoutManager(manager);
            payWayAdapter = new PayWayAdapter(this,payList);
            payRecyclerView.setAdapter( payWayAdapter);

        }else {
            payWayAdapter = new PayWayAdapter(this,payList);
            payRecyclerView.setAdapter( payWayAdapter);
            payWayAdapter.notifyDataSetChanged();
        }
        payWayDialog.show();
        realPay.setText("￥" + money);
        // yhmMoney is the share the server reports as excluded from discounts.
        vipPay.setText("("+"￥" +yhmMoney +"不参与优惠)");


        // The listener is set again on each show, on the adapter just attached. A chosen row pays
        // money with that row's cid and type, plus mid and the cart map.
        payWayAdapter.setListener(position -> {
            PayClass.pay(this,faceCode,openId, money,storeId, waiterId,
                    false,true,"","","retail",false,map,payList.get(position).getCid(),mid,payList.get(position).getType());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed so their windows do not outlive the activity, and the face SDK is
        // released after them.
        if (payWayDialog!=null){
            payWayDialog.dismiss();
        }
        if (numDialog!=null){
            numDialog.dismiss();
        }
        if (prepayDialog!=null){
            prepayDialog.dismiss();
        }
        WxPayFace.getInstance().releaseWxpayface(this);
    }
}
