/*
 * Stand-in for the UC game SDK (sign-in and billing), which cannot be had here: only the members
 * that the app calls, with a little state. See UCGameSDK.
 */
package cn.uc.gamesdk;

/** Thrown when the float button is created while nobody is logged in. */
public class UCFloatButtonCreateException extends Exception {
	private static final long serialVersionUID = 1L;
}
