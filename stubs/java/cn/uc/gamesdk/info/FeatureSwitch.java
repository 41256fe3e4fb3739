/*
 * Stand-in for the UC game SDK (sign-in and billing), which cannot be had here: only the members
 * that the app calls, with a little state. See UCGameSDK.
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	private final boolean first;
	private final boolean second;

	public FeatureSwitch(boolean first, boolean second) {
		this.first = first;
		this.second = second;
	}
}
