package util;

import java.util.ArrayList;
import java.util.List;

/** The verified purchases the store reports as owned. */
public class Inventory {

	/**
	 * Package-private so IabHelper can fill it. getAllPurchases returns this list itself.
	 */
	final List<Purchase> purchases = new ArrayList<Purchase>();

	public List<Purchase> getAllPurchases() {
		return purchases;
	}
}
