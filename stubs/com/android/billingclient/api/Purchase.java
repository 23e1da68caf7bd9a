// Stands in for the Google Play Billing library's purchase record (see BillingClient); none is
// ever made.
package com.android.billingclient.api;

public class Purchase {
}
