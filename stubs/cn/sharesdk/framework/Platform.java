// Stand-in for a ShareSDK third-party sign-in platform: no account is ever valid.
package cn.sharesdk.framework;

public class Platform {

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}
}
