// Stand-in for com.tencent.wxpayface.WxPayFace (the WeChat face-pay service that runs on the
// face-pay device, not served by a registry). Every answer arrives on one background thread, as the
// device's binder delivers it, never on the main thread, and carries "return_code" and
// "return_msg" ("SUCCESS" for both on success).
//
// The face the camera sees is set by system properties, read at each getWxpayfaceCode call:
//   wxpayface.face_code  the face code of the recognised face (the app needs at least two
//                        characters); unset or empty means nobody paid: the answer is
//                        return_code and return_msg "USER_CANCEL".
//   wxpayface.openid     the payer's openid, answered as both "openid" and "sub_openid"
//                        ("" when unset).
package com.tencent.wxpayface;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WxPayFace {
    private static final String SUCCESS = "SUCCESS";
    private static final String USER_CANCEL = "USER_CANCEL";
    private static WxPayFace instance;

    private final ExecutorService binderThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "wxpayface-binder");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized WxPayFace getInstance() {
        if (instance == null) {
            instance = new WxPayFace();
        }
        return instance;
    }

    /** Connects to the face-pay service; answers SUCCESS. */
    public void initWxpayface(Context context, Map info, IWxPayfaceCallback callback) {
        answer(callback, result(SUCCESS));
    }

    /** Answers a fresh opaque "rawdata" string, to be exchanged with the backend for authinfo. */
    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        Map<String, String> result = result(SUCCESS);
        result.put("rawdata", UUID.randomUUID().toString().replace("-", "")
                + UUID.randomUUID().toString().replace("-", ""));
        answer(callback, result);
    }

    /**
     * Shows the face capture and answers the face code and openid of the face seen (see the
     * properties above), or USER_CANCEL when no face is set.
     */
    public void getWxpayfaceCode(Map info, IWxPayfaceCallback callback) {
        String faceCode = System.getProperty("wxpayface.face_code");
        if (TextUtils.isEmpty(faceCode)) {
            answer(callback, result(USER_CANCEL));
            return;
        }
        String openId = System.getProperty("wxpayface.openid", "");
        Map<String, String> result = result(SUCCESS);
        result.put("face_code", faceCode);
        result.put("openid", openId);
        result.put("sub_openid", openId);
        answer(callback, result);
    }

    /** Tells the device a payment code was scanned; answers SUCCESS. */
    public void reportPaycode(Map info, IWxPayfaceCallback callback) {
        answer(callback, result(SUCCESS));
    }

    /** Disconnects from the face-pay service. Nothing is held here, so there is nothing to free. */
    public void releaseWxpayface(Context context) {
    }

    private static Map<String, String> result(String code) {
        Map<String, String> result = new HashMap<>();
        result.put("return_code", code);
        result.put("return_msg", code);
        return result;
    }

    private void answer(IWxPayfaceCallback callback, Map<String, String> result) {
        binderThread.execute(() -> {
            try {
                callback.response(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }
}
