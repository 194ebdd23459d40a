package com.briderix.database_and_network.data;

/**
 * A backend answer whose fields the app does not read.
 */
public class PaymentItem {
}
