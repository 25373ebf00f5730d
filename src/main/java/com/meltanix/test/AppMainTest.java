package com.meltanix.test;

/**
 * Buys the whole app: the purchase screen of MyRatingPayment, recorded by UpdatePaymentXml with isPaid=1.
 */
public class AppMainTest extends MyRatingPayment {

	public AppMainTest() {
		// Set in the constructor, so both hold before any other method runs.
		productId = "app1";
		isPaid = "1";
	}
}
