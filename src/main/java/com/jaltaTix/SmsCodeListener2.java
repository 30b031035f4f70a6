package com.jaltaTix;

import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.global.SmsReceiver;
import com.paptap.pt407674.R;

/**
 * Fills the verification field from an incoming SMS, then taps verify.
 */
class SmsCodeListener2 implements SmsReceiver.SmsListener {
        final BaseActivity activity;
        final EditText codeField;

        SmsCodeListener2(final BaseActivity activity, final EditText codeField) {
            this.activity = activity;
            this.codeField = codeField;
        }

        @Override
        public void onSmsReceived(final String smsBody) {
            // the code is the six characters after the last ": "
            final int beginIndex = smsBody.lastIndexOf(": ");
            if (beginIndex < 0 || smsBody.length() < beginIndex + 8) {
                return;
            }
            // Unregisters once a code is found so a second SMS cannot refill the field.
            SmsReceiver.unregisterListener();
            new Handler().postDelayed(() -> {
                // "Code: 123456" gives "123456". Bodies with fewer than six characters after the
                // marker are skipped above.
                codeField.setText(smsBody.substring(beginIndex + 2, beginIndex + 8));
                final TextView verifyButton = activity.animatedView.findViewById(R.id.verifyButton);
                new Handler().postDelayed(() -> activity.clickListener.onClick(verifyButton), 500);
            }, 1800);
        }
    }
