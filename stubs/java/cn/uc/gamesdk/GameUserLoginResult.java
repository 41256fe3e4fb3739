/*
 * Stand-in for the UC game SDK (sign-in and billing), which cannot be had here: only the members
 * that the app calls, with a little state. See UCGameSDK.
 */
package cn.uc.gamesdk;

/** What a game's own account check answers to the login hook. */
public class GameUserLoginResult {
}
