/*
 * Wraps IabHelper in-app billing in a singleton that the native game layer drives. init reads
 * manifest metadata to decide whether billing is active and which license key to use, then starts
 * setup asynchronously. requestIap and queryInventory act only once setup has reported success.
 * Each completed or already-owned purchase is stored by order id and sent to native code as JSON;
 * consumeIAP later consumes it by that order id, and the entry is removed when consumption
 * finishes.
 */
package util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.obf.SigmaActivity;
import org.json.JSONObject;

public class SigmaIAP implements IabHelper.OnIabPurchaseFinishedListener,
		IabHelper.QueryInventoryFinishedListener, IabHelper.OnConsumeFinishedListener,
		IabHelper.OnIabSetupFinishedListener {

	private static SigmaIAP instance = new SigmaIAP();

	IabHelper mHelper;
	private String publicKey;
	/**
	 * Purchases sent to native code but not yet consumed, keyed by order id, which is the key
	 * consumeIAP receives.
	 */
	private Hashtable<String, Purchase> mPurchase = new Hashtable<String, Purchase>();
	private boolean _actived;
	private boolean iapSetupSuccess = false;

	public static final int ID_PURCHASE = 2107;
	public void init() {
		SigmaActivity activity = SigmaActivity.getInstance();
		try {
			ApplicationInfo appi = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appi.metaData;
			// A missing flag reads as false, which leaves billing inactive and mHelper never
			// created.
			_actived = bundle.getBoolean("android.app.sigmaIAP");
			publicKey = bundle.getString("android.app.sigmaIAPLicenseKey", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			_actived = false;
		}
		if (_actived) {
			try {
				mHelper = new IabHelper(activity, publicKey);
				mHelper.startSetup(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			iapSetupSuccess = true;
		}else{
			iapSetupSuccess = false;
		}
	}


	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (!result.isFailure()) {
			onPaid(info);
		}
	}
	public void queryInventory() {
		if(iapSetupSuccess){
			mHelper.queryInventoryAsync(this);
		}
	}
	private void onPaid(Purchase info) {
		try {
			mPurchase.put(info.getOrderId(), info);
			// The developer payload is the JSON string given to requestIap, so native code gets
			// its own request fields back along with the signature, the receipt and the order id.
			JSONObject obj = new JSONObject(info.getDeveloperPayload());
			obj.put("signature", info.getSignature());
			obj.put("receipt", info.getOriginalJson());
			obj.put("orderId", info.getOrderId());
			NativeUtil.fromNative(-14, obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		try {
			mPurchase.remove(purchase.getOrderId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		if (result.isSuccess()) {
			if (mHelper != null) {
				List<Purchase> items = inv.getAllPurchases();
				for (int i = 0; i < items.size(); i++) {
					Purchase item = items.get(i);
					onPaid(item);
				}
			}
		}
	}
	public void requestIap( String json) {
		if(iapSetupSuccess){
			try {
				JSONObject obj = new JSONObject(json);
				// The request JSON must hold an "id" field, used as the product id, and the whole
				// string travels as developer payload.
				mHelper.launchPurchaseFlow(SigmaActivity.getInstance(), obj.getString("id"), ID_PURCHASE, this, json);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	public void consumeIAP(String id) {
		try {
			mHelper.consumeAsync(mPurchase.get(id), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (Exception e) {
			}
			mHelper = null;
		}
	}
	public static SigmaIAP getInstance() {
		return instance;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Short-circuiting means mHelper is only touched when billing is active and the request
		// code is the purchase one.
		return _actived && requestCode == ID_PURCHASE && mHelper.handleActivityResult(requestCode, resultCode, data);
	}


}
