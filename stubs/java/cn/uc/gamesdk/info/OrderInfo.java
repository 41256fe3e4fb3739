/*
 * Stand-in for the UC game SDK (sign-in and billing), which cannot be had here: only the members
 * that the app calls, with a little state. See UCGameSDK.
 */
package cn.uc.gamesdk.info;

/** The order of a payment, handed to the pay listener with a paid answer. */
public class OrderInfo {
}
