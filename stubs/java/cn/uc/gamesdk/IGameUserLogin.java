/*
 * Stand-in for the UC game SDK (sign-in and billing), which cannot be had here: only the members
 * that the app calls, with a little state. See UCGameSDK.
 */
package cn.uc.gamesdk;

/** A game's own account check, handed to login. */
public interface IGameUserLogin {
	GameUserLoginResult process(String userName, String passWord);
}
