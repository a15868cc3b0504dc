/*
 * Receives WeChat pay results. onCreate sets the resource package, shows a result layout, then
 * creates and registers the WeChat API with the app id from YdPay. It passes the launching intent
 * to that API, which calls back onReq or onResp here. onNewIntent does the same for intents
 * delivered to an existing instance. For pay responses, onResp shows a toast, broadcasts a success
 * result within this app only when the code is zero, and then closes the activity.
 */
package com.zalrilin.qile.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravitor.pay.Contants;
import com.bravitor.pay.YdPay;
import com.bravitor.pay.utils.ResUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Created in onCreate and reused by onNewIntent.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtils.setPkgName(this, Contants.PACKAGE_NAME);
		setContentView(ResUtils.getLayout("ydpay_pay_results"));

		api = WXAPIFactory.createWXAPI(this, YdPay.getInstance().getWXAppid());
		api.registerApp(YdPay.getInstance().getWXAppid());

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return this intent instead of the original launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5 is the WeChat pay response type
		if (resp.getType() == 5) {
			Log.e("YdPay", "onResp error code : " + resp.errCode);
			// Only errCode 0 counts as success; any other code takes the failure branch.
			if (resp.errCode == 0) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.bravitor.pay.YdCheckoutActivity.action");
				// Limits delivery to receivers in this app's own package.
				broadcastIntent.setPackage(getPackageName());
            	broadcastIntent.putExtra("PAY_RESULT", "WX_OK");
            	sendBroadcast(broadcastIntent);
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
            // Inside the type check, so other response types leave the activity open.
            finish();
		}
	}
}
