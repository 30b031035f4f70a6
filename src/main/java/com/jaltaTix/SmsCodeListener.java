package com.jaltaTix;

import com.global.SmsReceiver;

class SmsCodeListener implements SmsReceiver.SmsListener {

	final ClientRegistrationActivity activity;

	SmsCodeListener(ClientRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSmsReceived(String message) {
		// the code is the six characters after the last ": " in the message
		int index = message.lastIndexOf(": ");
		if (index < 0 || message.length() < index + 8) {
			return;
		}
		// Unregistered once a code is found so only the first matching message is handled.
		SmsReceiver.unregisterListener();
		// For "Code: 123456 " this gives "123456". Messages without ": " or with a
		// shorter tail are ignored.
		String code = message.substring(index + 2, index + 8);
		activity.validationCodeInput.setText(code);
		// Submits verification without user input.
		activity.verifyButton.performClick();
	}
}
