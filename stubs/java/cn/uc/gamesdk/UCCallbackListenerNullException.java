/*
 * Stand-in for the UC game SDK (sign-in and billing), which cannot be had here: only the members
 * that the app calls, with a little state. See UCGameSDK.
 */
package cn.uc.gamesdk;

/** Thrown when a call that needs a listener is given none. */
public class UCCallbackListenerNullException extends Exception {
	private static final long serialVersionUID = 1L;
}
