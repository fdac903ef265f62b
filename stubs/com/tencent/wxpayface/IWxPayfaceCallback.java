// Stand-in for com.tencent.wxpayface.IWxPayfaceCallback (the WeChat face-pay device service's
// callback, not served by a registry): receives one answer map from WxPayFace.
package com.tencent.wxpayface;

import android.os.RemoteException;

import java.util.Map;

public abstract class IWxPayfaceCallback {

    public abstract void response(Map info) throws RemoteException;
}
