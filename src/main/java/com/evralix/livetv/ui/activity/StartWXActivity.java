/*
 * Shows a screen that can share a web page into a WeChat chat and then closes. onViewClicked sends
 * image taps to gotoWx and then finishes, while text taps only finish. gotoWx builds the message
 * from webUrl, a title, a description and a thumbnail, and sends it through the WeChat SDK.
 */
package com.evralix.livetv.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evralix.livetv.R;

public class StartWXActivity extends AppCompatActivity {

    private String webUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.shl.weather";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_wx);
        ButterKnife.bind(this);

        // Clearing fullscreen lets the status bar show, so the transparent, dark-mode status bar
        // set next is visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置透明状态栏
        StatusBarUtil.setTransparent(this);
//    状态栏字体图标颜色白色
        StatusBarUtil.setDarkMode(this);
    }

    /**
     * Takes a View so it can act as a click handler; ids other than the two below are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wx_login_img:
                gotoWx();

                // The activity closes right after gotoWx, including when only the not-installed
                // toast was shown.
                finish();
                break;

            case R.id.wx_login_txt:
                finish();
                break;
        }
    }

    private void gotoWx() {

        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //检查微信客户端是否存在
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            // Without the client, nothing is built or sent.
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        // 填写分享的网页链接
        webpage.webpageUrl = webUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "天天看天气-随时看天气～";
        msg.description = "玩热门小游戏，兑换精致好礼";

        // 设置分享的缩略图
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.spl));

        // 构造一个Req，向微信传递一些数据，比如分享的内容
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction is a label attached to this request.
        req.transaction = "webpage";
        req.message = msg;
        //分享到微信上的时候选择“朋友圈”还是“微信好友”。
        //微信好友：SendMessageToWX.Req.WXSceneSession = 0
        //朋友圈：SendMessageToWX.Req.WXSceneTimeline = 1
        //收藏：WXSceneFavorite=2
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // 向微信发送请求
        msgApi.sendReq(req);
    }

}
