/*
 * Holds the backend endpoint addresses and the shared string keys, tags and codes used across the
 * app. Every endpoint is built by appending a fixed group, action and method query to the base
 * address head. The base comes from the facepay.head system property when it is set, and otherwise
 * from a built-in default. The rest are compile-time names for request parameters, response fields
 * and tags, plus two integer codes.
 */
package com.tellanor.facepay.util

object Consts {

    /**
     * Read once, when the object is first loaded. The default ends in a slash, so each endpoint
     * path is appended to it directly.
     */
    var head = System.getProperty("facepay.head") ?: "https://backend.example/";

    /**
     * Each endpoint is concatenated from head during initialization. Assigning head later changes
     * none of the URLs, so to repoint one, reassign that endpoint field itself.
     */
    @JvmField var updateUrl = head + "group=waiterapp&action=ajax&method=appcheckupdate"
    @JvmField var payUrl = head + "group=winapp&action=pay&method=getPayWay"
    /**
     * Unlike its neighbours, login is a val and cannot be repointed at runtime.
     */
    @JvmField val login = head + "group=waiterapp&action=ajax&method=login"
    @JvmField var advertUrl = head + "group=wap&action=ajax&method=getFaceAd"
    @JvmField var chargeAdvert = head + "group=wap&action=ajax&method=getFaceAdTwo"
    /**
     * Ends with the payId parameter and its equals sign, so callers append the payment id straight
     * onto this string.
     */
    @JvmField var printUrl = head + "group=winapp&action=face&method=orderprinter?payId="
    @JvmField var lunxunUrl = head + "group=winapp&action=pay&method=query?key=v"
    @JvmField var vipPayUrl = head + "group=wap&action=pay&method=quickpay?"
    @JvmField var isPay = head + "group=winapp&action=face&method=ispay"
    @JvmField var rawDataUrl = head + "group=winapp&action=face&method=getAuthinfo"
    @JvmField var goodsInfo = head + "group=winapp&action=face&method=goodsInfo"
    @JvmField var payInfo = head + "group=winapp&action=face&method=payinfo"
    @JvmField var getAdFont = head + "group=wap&action=ajax&method=getAdFont"

    const val BANNER_CODE = 200
    const val RETURN_CODE = "return_code"
    const val RETURN_MSG = "return_msg"
    const val RETAIL_VERSION = 1
    const val FACE_CODE = "face_code"

    const val PARAMS_FACE_AUTHTYPE = "face_authtype"

    const val PARAMS_AUTHINFO = "authinfo"

    const val PARAMS_STORE_ID = "store_id"

    const val PARAMS_OUT_TRADE_NO = "out_trade_no"
    const val PARAMS_TOTAL_FEE = "total_fee"

    const val PARAMS_FACE_CODE_TYPE = "face_code_type"

    const val OPEN_ID = "openid"
    const val SUB_OPENID = "sub_openid"

    const val TAG_SID = "tag_sid"
    const val TAG_BMID = "tag_bmid"
    const val TAG_NAME = "TAG_NAME"
    const val TAG_CLOSE_VIPACTIVITY = "tag_close_vip_activity"
    const val TAG_TOSUCCESS = "tag_tosuccess"
    const val TAG_CANCLEDOWNLOAD = "tag_cancledown"
    const val TAG_PREPAY = "tag_prepay"
    const val TAG_CLOSEADVERT = "tag_closeadvert"
    const val TAG_CLOSE_ADVERTACTIVITY = "tag_close_advert_activity"
    const val ASKUNIONID = "ask_unionid"
    const val CLOSE_MAGIC = "close_magic"
    const val OPEN_MAGIC = "open_magic"
    const val TAG_Banner = "tag_banner"
    const val WEB_SCAN_PAY = "web_scan_pay"
    const val STATION_OUT = "station_out"
    const val STATION_IN = "station_in"
    const val OPERATE_IN = "operate_in"
    const val SCAN_WooPay = "scan_woopay"
    const val RETAIL_MAIN = "retail_main"
    const val RETAIL_DETAIL = "retail_detail"
    const val TAG_WooPay = "tag_woopay"
    const val TAG_WooAdvert = "tag_wooadvert"


    //xcard
    @JvmField var getInSite = head + "group=wap&action=xcard&method=inSiteList"
    /**
     * The xcard endpoints follow the same rule: their values are fixed from head when the object
     * initializes.
     */
    @JvmField var setInSite = head + "group=wap&action=xcard&method=inSite"
    @JvmField var checkInfo = head + "group=wap&action=xcard&method=writeOffList"
    @JvmField var check = head + "group=wap&action=xcard&method=makeWriteOff"
    @JvmField var getGoodsByFace = head + "group=wap&action=xcard&method=useFace"

}
