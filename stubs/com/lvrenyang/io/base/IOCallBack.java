// Stand-in for com.lvrenyang.io.base.IOCallBack (lvrenyang printer SDK, not served by a registry):
// told when a printer connection opens, fails to open or closes.
package com.lvrenyang.io.base;

public interface IOCallBack {

    void OnOpen();

    void OnOpenFailed();

    void OnClose();
}
