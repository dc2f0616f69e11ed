package com.evralix.livetv.wxapi;

import com.evralix.livetv.app.LiveTvApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: asks WeChat for an auth code; the code comes back to the home screen as a
 * sticky EventBus String.
 */
public class WxLogin {
    public static void longWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(LiveTvApp.getInstance(), "YOUR_WX_APP_ID", true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "livetv_login";
        api.sendReq(req);
    }
}
