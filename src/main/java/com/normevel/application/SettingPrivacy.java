package com.normevel.application;

/**
 * Privacy on or off, the way Notifications switches notifications: a private user is left out of
 * other people's searches.
 */
public class SettingPrivacy extends Notifications {

	public SettingPrivacy() {
		layout = R.layout.settingsprivacy;
		setting = "privacy";
		unset = "0";
		already = "Privacy is already ";
		note = "";
	}

	@Override
	TransactionResponse send(MyParser PL) throws Exception {
		// Besides the fields set above, only this request differs from Notifications.
		return PL.privacy();
	}
}
