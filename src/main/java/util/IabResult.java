package util;

/**
 * Outcome of a billing call: success, or failure (store unreachable, purchase cancelled or not
 * verified, nothing to consume).
 */
public class IabResult {

	/**
	 * Only a success flag: no response code or message is carried.
	 */
	private final boolean success;

	public IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}
}
