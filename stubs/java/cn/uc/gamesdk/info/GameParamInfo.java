/*
 * Stand-in for the UC game SDK (sign-in and billing), which cannot be had here: only the members
 * that the app calls, with a little state. See UCGameSDK.
 */
package cn.uc.gamesdk.info;

/** The game's ids that initSDK is given. */
public class GameParamInfo {
	private int cpId;
	private int gameId;
	private int serverId;
	private FeatureSwitch featureSwitch;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
		this.featureSwitch = featureSwitch;
	}
}
