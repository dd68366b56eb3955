/*
 * Checks the chosen country code and the typed number, then opens a chat with that number through
 * the public send link. The intent is tied to the package for the fragment's app type and checked
 * against installed activities first. Only when an activity can handle it is the chat saved to
 * history and the activity started. Each failure path shows exactly one toast.
 */
package app.directchat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.fennenor.wadirectmessage.R;

import java.util.List;

public final class SendWhatsAppClickListener implements View.OnClickListener {
    public final SendChatFragment fragment;

    public SendWhatsAppClickListener(SendChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String countryCode = fragment.countryCodePicker.getSelectedCountryCode();
        String number = "";
        // The text is trimmed, so input made only of spaces becomes length 0 and gets the
        // empty-number toast below.
        if (fragment.numberInput.getText().length() > 0) {
            number = fragment.numberInput.getText().toString().trim();
        }

        Context context = fragment.getContext();
        Toast msg;

        if (countryCode.equals("")) {
            msg = Toast.makeText(context, R.string.message_country_empty, Toast.LENGTH_SHORT);
        } else {
            if (number.length() == 0) {
                msg = Toast.makeText(context, R.string.message_number_empty, Toast.LENGTH_SHORT);
            } else {
                // Inputs under seven characters are rejected: '12345' gets the number error toast,
                // while '1234567' passes. The count is of characters after trimming, not of
                // digits.
                if (number.length() < 7) {
                    msg = Toast.makeText(context, R.string.message_number_error, Toast.LENGTH_SHORT);
                } else {
                    // For example, code '44' and number '7700900123' give '447700900123', with no
                    // '+' or separator.
                    String countryCodePhoneNumber = countryCode + number;
                    try {

                        String wsAPI = "https://api.whatsapp.com/send?phone=" + countryCodePhoneNumber;
                        Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW);
                        // App type 2 targets the Business package; any other value targets the
                        // regular one.
                        whatsAppIntent.setPackage(
                                fragment.appType == 2 ? "com.whatsapp.w4b" : "com.whatsapp"
                        );
                        whatsAppIntent.setData(Uri.parse(wsAPI));

                        PackageManager packageManager = fragment.getContext().getPackageManager();
                        // Resolving first means an intent is started only when an installed
                        // activity in the chosen package accepts it as a default-category intent.
                        List activities = packageManager.queryIntentActivities(whatsAppIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        if (activities.size() > 0) {
                            DirectChatRecord directChat = new DirectChatRecord();
                            directChat.message = "";
                            directChat.contactNumber = number;
                            // Country codes have at most three digits, so they fit in a short; a
                            // non-numeric code would throw and land in the catch below.
                            directChat.countryCode = Short.parseShort(countryCode);
                            directChat.appType = fragment.appType == 1 ? 1 : 2; //whatsapp=1 | whatsapp business=2

                            // The record is saved before the chat opens; insertChat shows its own
                            // error toast, and its returned id is not used here.
                            DirectChatDatabase.getInstance(fragment.getContext()).insertChat(directChat);
                            fragment.startActivity(whatsAppIntent);
                        } else {
                            // This branch shows its own toast because the return below skips the
                            // shared show at the end.
                            msg = Toast.makeText(fragment.getContext(), (fragment.appType ==  1 ? "WhatsApp" : "WhatsApp Business") + " is not installed", Toast.LENGTH_SHORT);
                            msg.show();
                        }

                        // Both the launch path and the not-installed path end here; only failed
                        // checks and exceptions reach the final show.
                        return;
                    } catch (Exception err) {
                        // The toast shows the exception's text after 'Error'.
                        msg = Toast.makeText(fragment.getContext(), "Error\n" + err.toString(), Toast.LENGTH_SHORT);
                    }
                }
            }
        }

        msg.show();
    }
}
