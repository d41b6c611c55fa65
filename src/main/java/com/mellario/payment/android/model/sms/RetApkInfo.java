/*
 * No fields or methods; instances hold no data.
 */
package com.mellario.payment.android.model.sms;

public class RetApkInfo {
}
