/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.mellario.payment.android.model.common;

public class ThreatAppInfo {
}
