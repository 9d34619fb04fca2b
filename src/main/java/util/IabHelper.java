package util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.StoreBilling;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to the device store's billing service: binds to it at setup, starts its purchase screen,
 * reads the purchase from the screen's result, asks for owned purchases and consumes. Every
 * purchase must verify with the licence key (the store's public key, base64 X.509, SHA1withRSA
 * over the purchase JSON); without a key none does. The store's answers are taken on the calling
 * thread, so the listeners of the *Async calls are called before those return.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mLicenceKey;
	private ServiceConnection mConnection;
	private StoreBilling mStore;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String licenceKey) {
		// The application context is used so the service binding does not hold on to an activity.
		mContext = context.getApplicationContext();
		mLicenceKey = licenceKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// mStore stays null until this runs; purchase, query and consume all call through
				// it.
				mStore = StoreBilling.asInterface(service);
				listener.onIabSetupFinished(new IabResult(mStore != null));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mStore = null;
			}
		};
		Intent intent = new Intent(StoreBilling.BIND).setPackage(StoreBilling.STORE);
		// When bindService returns false no connection callback follows, so failure is reported
		// here instead.
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(false));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) throws IntentSender.SendIntentException {
		PendingIntent screen = mStore.buy(mContext.getPackageName(), sku, developerPayload);
		// Kept so handleActivityResult takes only the result of this request code.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		// The activity must pass its onActivityResult to handleActivityResult for the listener to
		// be called.
		act.startIntentSenderForResult(screen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
	}

	/** Takes the result of the purchase screen it started; false for any other result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the call, so a second result with the same code is not delivered again.
		mPurchaseListener = null;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			// A cancelled or data-less result leaves purchase null and is reported as a failure.
			purchase = verified(data.getStringExtra(StoreBilling.PURCHASE), data.getStringExtra(StoreBilling.SIGNATURE));
		}
		listener.onIabPurchaseFinished(new IabResult(purchase != null), purchase);
		return true;
	}

	/** Reports the owned purchases that verify. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Bundle owned = mStore.owned(mContext.getPackageName());
		List<String> purchases = owned.getStringArrayList(StoreBilling.PURCHASE);
		List<String> signatures = owned.getStringArrayList(StoreBilling.SIGNATURE);
		Inventory inv = new Inventory();
		// The purchase and signature lists are paired by index.
		for (int i = 0; i < purchases.size(); i++) {
			Purchase purchase = verified(purchases.get(i), signatures.get(i));
			if (purchase != null) {
				inv.purchases.add(purchase);
			}
		}
		listener.onQueryInventoryFinished(new IabResult(true), inv);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// The token is the purchase JSON's purchaseToken.
		boolean consumed = mStore.consume(mContext.getPackageName(), purchase.token);
		listener.onConsumeFinished(purchase, new IabResult(consumed));
	}

	public void dispose() {
		if (mConnection != null) {
			mContext.unbindService(mConnection);
		}
		mConnection = null;
		mStore = null;
		mPurchaseListener = null;
	}

	/** The purchase if its signature verifies with the licence key; null otherwise or without a key. */
	private Purchase verified(String json, String signature) {
		// Without a licence key every purchase is rejected.
		if (TextUtils.isEmpty(mLicenceKey)) {
			return null;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mLicenceKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(json.getBytes("UTF-8"));
			// Malformed purchase JSON makes the Purchase constructor throw; the catch below turns
			// that into null.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(json, signature) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
