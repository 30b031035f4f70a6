package com.jaltaTix;

import com.global.SmsReceiver;

class SmsCodeListener implements SmsReceiver.SmsListener {

	final ClientRegistrationActivity activity;

	SmsCodeListener(ClientRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSmsReceived(String message) {
		// Unregistered first so only the first message received is handled.
		SmsReceiver.unregisterListener();
		// the code is the six characters after the last ": " in the message
		int index = message.lastIndexOf(": ");
		// For "Code: 123456 " this gives "123456". Without ": " it reads from index 1, and a
		// shorter tail throws.
		String code = message.substring(index + 2, index + 8);
		activity.validationCodeInput.setText(code);
		// Submits verification without user input.
		activity.verifyButton.performClick();
	}
}
