/*
 * Checks the country code and number the same way as the send button, then opens a share sheet
 * carrying a wa.me link to that number as plain text. Nothing is saved to history.
 */
package app.directchat;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fennenor.wadirectmessage.R;

public final class ShareChatClickListener implements View.OnClickListener {
    public final SendChatFragment fragment;

    public ShareChatClickListener(SendChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String number = "";
        // The text is trimmed, so input made only of whitespace counts as empty.
        if (fragment.numberInput.getText().length() > 0) {
            number = fragment.numberInput.getText().toString().trim();
        }

        Toast msg;
        if (fragment.countryCodePicker.getSelectedCountryCode().equals("")) {
            msg = Toast.makeText(fragment.getContext(), R.string.message_country_empty, Toast.LENGTH_SHORT);
        } else if (number.length() == 0) {
            msg = Toast.makeText(fragment.getContext(), R.string.message_number_empty, Toast.LENGTH_SHORT);
        } else if (number.length() >= 7) {
            try {
                String countryCodePhoneNumber = fragment.countryCodePicker.getSelectedCountryCode() + number;
                String link = "https://wa.me/" + countryCodePhoneNumber;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                // createChooser shows the picker titled 'Share With' each time instead of reusing
                // a default target.
                fragment.startActivity(Intent.createChooser(shareIntent, "Share With"));
                // A successful launch returns here, so the toast show at the end is skipped.
                return;
            } catch (Exception err) {
                msg = Toast.makeText(fragment.getContext(), "Error\n" + err.toString(), Toast.LENGTH_SHORT);
            }
        } else {
            msg = Toast.makeText(fragment.getContext(), R.string.message_number_error, Toast.LENGTH_SHORT);
        }

        msg.show();
    }
}
