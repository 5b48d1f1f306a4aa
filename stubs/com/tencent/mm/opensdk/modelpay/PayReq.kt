/* Stand-in for the WeChat OpenSDK's payment request. */
package com.tencent.mm.opensdk.modelpay

class PayReq {
    var appId: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var packageValue: String? = null
    var sign: String? = null
}
