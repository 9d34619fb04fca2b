package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.StoreStandIn;
import com.garvafen.legion.AppActivity;
import com.garvafen.legion.Device;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.lib.ShadowNativeUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SigmaIAPTest {

	/**
	 * The purchase request as native code sends it: its id is the SKU the store screen receives,
	 * and the whole string travels as the purchase's payload and is the base of each reported
	 * JSON.
	 */
	private static final String REQUEST = "{\"id\":\"gold_100\",\"pack\":3}";
	/**
	 * JUnit makes a new instance for each test, so each test signs with its own freshly generated
	 * key pair.
	 */
	private final KeyPair keys = newKeys();
	private Application app;
	private ActivityController<AppActivity> launched;
	private AppActivity activity;

	/** The app closes after each test (SigmaIAP is one per process). */
	@After
	public void close() {
		launched.destroy();
	}

	@Test
	public void buyStartsTheStoreScreenAndOnlyAPaidPurchaseReachesNativeCode() throws Exception {
		launch(true, publicKey());
		fromCpp(-14, REQUEST);
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals("gold_100", screen.getStringExtra("sku"));
		assertEquals(REQUEST, screen.getStringExtra("payload"));
		Activity shown = Robolectric.buildActivity(StoreStandIn.Screen.class, screen).setup().get();
		result(shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		assertTrue(ShadowNativeUtil.received.isEmpty());

		// A second request, so that result() has a fresh intent-sender request to answer with a
		// paid result.
		fromCpp(-14, REQUEST);
		String json = purchase("GPA.1");
		String signature = sign(json, keys);
		result(Activity.RESULT_OK, StoreStandIn.running.pay(json, signature));
		// The expected report is REQUEST's fields plus signature, receipt (the purchase JSON) and
		// orderId, e.g. {"id":"gold_100","pack":3,"signature":…,"receipt":…,"orderId":"GPA.1"},
		// sent under the request's code.
		assertEquals(Arrays.asList("-14 " + reported(json, signature, "GPA.1")), ShadowNativeUtil.received);
	}

	@Test
	public void ownedPurchasesAreReportedAgain() throws Exception {
		launch(true, publicKey());
		String first = purchase("GPA.1"), second = purchase("GPA.2");
		// Both purchases are paid straight in the store with no screen, so they are owned but not
		// yet reported; the later -13 call must report both, in the store's order.
		StoreStandIn.running.pay(first, sign(first, keys));
		StoreStandIn.running.pay(second, sign(second, keys));
		fromCpp(-13, "");
		assertEquals(Arrays.asList("-14 " + reported(first, sign(first, keys), "GPA.1"),
				"-14 " + reported(second, sign(second, keys), "GPA.2")), ShadowNativeUtil.received);
	}

	@Test
	public void consumeUsesTheStoreAndForgetsThePurchase() throws Exception {
		launch(true, publicKey());
		String json = purchase("GPA.1");
		StoreStandIn.running.pay(json, sign(json, keys));
		fromCpp(-13, "");
		fromCpp(-15, "GPA.9");
		assertEquals(1, owned());
		fromCpp(-15, "GPA.1");
		assertEquals(0, owned());
		ShadowNativeUtil.received.clear();
		// Reporting owned purchases again now sends nothing, so the app has dropped the consumed
		// purchase too.
		fromCpp(-13, "");
		assertTrue(ShadowNativeUtil.received.isEmpty());
	}

	@Test
	public void billingOffLeavesActivityResultsToTheOtherHandlers() throws Exception {
		launch(false, publicKey());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		fromCpp(-14, REQUEST);
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		// An unrelated result (request code 6666) must still reach native code while billing is
		// off.
		shadowOf(activity).callOnActivityResult(6666, Activity.RESULT_OK, new Intent().putExtra("image-path", "/sdcard/crop.png"));
		assertEquals(Arrays.asList("-19 /sdcard/crop.png"), ShadowNativeUtil.received);
	}

	@Test
	public void aPurchaseSignedWithAnotherKeyFails() throws Exception {
		launch(true, publicKey());
		fromCpp(-14, REQUEST);
		String json = purchase("GPA.1");
		// The key pair is new and unrelated to the licence key, so verification fails even though
		// the result is RESULT_OK.
		result(Activity.RESULT_OK, StoreStandIn.running.pay(json, sign(json, newKeys())));
		assertTrue(ShadowNativeUtil.received.isEmpty());
	}

	@Test
	public void withoutALicenceKeyNoPurchaseCounts() throws Exception {
		launch(true, null);
		String json = purchase("GPA.1");
		StoreStandIn.running.pay(json, sign(json, keys));
		fromCpp(-13, "");
		fromCpp(-14, REQUEST);
		result(Activity.RESULT_OK, StoreStandIn.running.pay(json, sign(json, keys)));
		assertTrue(ShadowNativeUtil.received.isEmpty());
	}

	/** Sets the manifest's billing meta-data as the app would ship it, then launches. */
	private void launch(boolean billing, String licenceKey) {
		app = RuntimeEnvironment.getApplication();
		// The meta-data is edited on the package info Robolectric holds before the launch, so the
		// app reads these values when it starts.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putBoolean("android.app.sigmaIAP", billing);
		if (licenceKey != null) {
			meta.putString("android.app.sigmaIAPLicenseKey", licenceKey);
		}
		launched = Device.launch();
		activity = launched.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fromCpp(int code, String data) {
		NativeUtil.fromCpp(code, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The purchase screen's result, delivered to the activity that started it. */
	private void result(int resultCode, Intent data) {
		// This needs a purchase screen to have been started on this activity since launch.
		ShadowActivity.IntentSenderRequest started = shadowOf(activity).getLastIntentSenderRequest();
		shadowOf(activity).callOnActivityResult(started.requestCode, resultCode, data);
	}

	private int owned() {
		return StoreStandIn.running.owned(app.getPackageName()).getStringArrayList("purchase").size();
	}

	private static String purchase(String orderId) throws Exception {
		// The purchaseToken is "token-" plus the order id, e.g. token-GPA.1, which the store's
		// consume matches.
		return new JSONObject().put("orderId", orderId).put("productId", "gold_100")
				.put("purchaseToken", "token-" + orderId).put("developerPayload", REQUEST).toString();
	}

	private static String reported(String json, String signature, String orderId) throws Exception {
		return new JSONObject(REQUEST).put("signature", signature).put("receipt", json).put("orderId", orderId).toString();
	}

	private String publicKey() {
		// The X.509-encoded public key in Base64 with no line breaks, the form the licence-key
		// meta-data takes here.
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	private static String sign(String json, KeyPair signer) throws Exception {
		// SHA1withRSA over the JSON's UTF-8 bytes, Base64 without wrapping, the signature form the
		// store hands back with each purchase.
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(signer.getPrivate());
		sig.update(json.getBytes("UTF-8"));
		return Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
	}

	private static KeyPair newKeys() {
		try {
			return KeyPairGenerator.getInstance("RSA").generateKeyPair();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
