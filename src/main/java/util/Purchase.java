package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A verified purchase: the store's purchase JSON (orderId, developerPayload, purchaseToken) and
 * its signature.
 */
public class Purchase {

	private final String orderId;
	private final String developerPayload;
	private final String signature;
	/**
	 * Kept as received, since the signature was checked over exactly this text.
	 */
	private final String originalJson;
	/** What the store consumes the purchase by. */
	final String token;

	/**
	 * Package-private: IabHelper builds one only after the signature verifies. Malformed JSON
	 * throws; missing fields become empty strings.
	 */
	Purchase(String json, String signature) throws JSONException {
		JSONObject obj = new JSONObject(json);
		orderId = obj.optString("orderId");
		developerPayload = obj.optString("developerPayload");
		token = obj.optString("purchaseToken");
		this.signature = signature;
		originalJson = json;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getSignature() {
		return signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}
}
