/*
 * Has no fields or methods; an instance holds nothing.
 */
package com.mellario.payment.android.model.gamebase;

public class GameBaseChannelInfo {
}
