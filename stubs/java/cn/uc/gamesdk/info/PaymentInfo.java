/*
 * Stand-in for the UC game SDK (sign-in and billing), which cannot be had here: only the members
 * that the app calls, with a little state. See UCGameSDK.
 */
package cn.uc.gamesdk.info;

/** What pay is asked to charge: the game's bill number as custom info, the role and the amount. */
public class PaymentInfo {
	private String customInfo;
	private String roleId;
	private String roleName;
	private int amount;

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
