/*
 * Stand-in for the device store's billing service (not rebuilt): a local binder that answers
 * unpaid. It owns no purchases and its purchase screen ends cancelled; only a test's own call
 * (pay) records a paid purchase.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreStandIn extends Binder implements StoreBilling {

	/** The running device's store, for a test to reach. */
	public static StoreStandIn running;

	private final Context context;
	private final ArrayList<String> purchases = new ArrayList<String>();
	private final ArrayList<String> signatures = new ArrayList<String>();

	public StoreStandIn(Context context) {
		this.context = context;
		attachInterface(this, DESCRIPTOR);
		running = this;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public PendingIntent buy(String packageName, String sku, String payload) {
		Intent screen = new Intent(context, Screen.class).putExtra("sku", sku).putExtra("payload", payload);
		return PendingIntent.getActivity(context, 0, screen, 0);
	}

	@Override
	public Bundle owned(String packageName) {
		Bundle owned = new Bundle();
		owned.putStringArrayList(PURCHASE, new ArrayList<String>(purchases));
		owned.putStringArrayList(SIGNATURE, new ArrayList<String>(signatures));
		return owned;
	}

	@Override
	public boolean consume(String packageName, String token) {
		try {
			for (int i = 0; i < purchases.size(); i++) {
				if (new JSONObject(purchases.get(i)).optString("purchaseToken").equals(token)) {
					purchases.remove(i);
					signatures.remove(i);
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** A test's own call: records a paid purchase and returns what its purchase screen gives back. */
	public Intent pay(String json, String signature) {
		purchases.add(json);
		signatures.add(signature);
		return new Intent().putExtra(PURCHASE, json).putExtra(SIGNATURE, signature);
	}

	/** The purchase screen: it ends unpaid. */
	public static class Screen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
