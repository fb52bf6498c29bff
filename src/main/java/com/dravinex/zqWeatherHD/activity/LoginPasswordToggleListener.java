/*
 * Switches the LoginActivity password field between plain text when checked and masked text when
 * unchecked.
 */
package com.dravinex.zqWeatherHD.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class LoginPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

	final LoginActivity activity;

	LoginPasswordToggleListener(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.activity.pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			this.activity.pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Puts the cursor back at the end of the text after the switch, or at 0 when the field is
		// empty.
		this.activity.pwdInput.setSelection(this.activity.pwdInput.getText().length());
	}

}
