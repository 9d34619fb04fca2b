/*
 * Stand-in for the device store's billing service interface (not rebuilt): the calls util.IabHelper
 * makes on the store's binder, plain and in-process only (asInterface takes a local binder).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface StoreBilling extends IInterface {

	/** The store's bind intent: this action in the store's package. */
	String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	String STORE = "com.android.vending";
	String DESCRIPTOR = "com.android.vending.billing.StoreBilling";
	/** Keys of a purchase's JSON and signature, in a purchase screen's result and in owned(). */
	String PURCHASE = "purchase";
	String SIGNATURE = "signature";

	/** The purchase screen for sku, which carries payload into the purchase. */
	PendingIntent buy(String packageName, String sku, String payload);

	/** Owned purchases: lists under PURCHASE and SIGNATURE, in the same order. */
	Bundle owned(String packageName);

	/** Consumes the owned purchase with that purchaseToken; false when none is owned. */
	boolean consume(String packageName, String token);

	static StoreBilling asInterface(IBinder binder) {
		// A remote binder gives null here; a generated AIDL stub returns a proxy.
		return binder == null ? null : (StoreBilling) binder.queryLocalInterface(DESCRIPTOR);
	}
}
