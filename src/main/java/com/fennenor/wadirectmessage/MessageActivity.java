/*
 * Takes a phone number typed in a field plus the country chosen in a picker, and either opens a
 * WhatsApp chat link for it, hands it to the system screen for adding a contact, or clears the
 * field. Chat and save first test the field for empty text and show a centered alert instead. Each
 * handler finds its views by id on every call.
 */
package com.fennenor.wadirectmessage;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;

public class MessageActivity extends AppCompatActivity {

    /**
     * Starts null and is assigned only inside SaveContact.
     */
    public EditText inputField = null;
    /**
     * The View argument is never read.
     */
    public void contactOnWhatsApp(View view) {
        EditText numberField = findViewById(R.id.inputField);
        // Only a zero-length text counts as empty, so a field holding just spaces passes.
        if (numberField.getText().toString().isEmpty()) {
            showEmptyNumberAlert();
        } else {
            CountryCodePicker countryCodePicker = findViewById(R.id.ccp);
            // Registering the field lets the picker join its selected code with the field's
            // digits, so code 91 and field 9876543210 give 919876543210.
            countryCodePicker.registerCarrierNumberEditText(numberField);
            String fullNumber = countryCodePicker.getFullNumber();
            PackageManager packageManager = getPackageManager();
            boolean whatsAppInstalled;
            try {
                // The result is unused; only whether NameNotFoundException is thrown decides the
                // flag.
                packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                whatsAppInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                whatsAppInstalled = false;
            }
            if (whatsAppInstalled) {
                // ACTION_VIEW on this link leaves the choice of handling app to the system.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + fullNumber));
                startActivity(i);
            } else {
                Toast.makeText(MessageActivity.this, "Whatsapp is not installed on your device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showEmptyNumberAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // cancelable flag, title and message of the alert
        builder.setCancelable(true);
        builder.setTitle("Alert!");
        builder.setMessage("Please enter a contact number");
        Dialog dialog = builder.create();
        // The window exists once create() has run, so gravity is set between create and show.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    public void SaveContact(View view){
        EditText numberField = findViewById(R.id.inputField);
                // Same empty test and alert as the chat action, so neither opens another screen
                // without text.
                if (numberField.getText().toString().isEmpty()){
                    showEmptyNumberAlert();
                }
                else{
                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    inputField = findViewById(R.id.inputField);
                    CountryCodePicker countryCodePicker = findViewById(R.id.ccp);
                    // The picker's code with a plus is joined to the field text as it stands
                    // (the picker formats a field registered with it), with no trimming.
                    String phone= countryCodePicker.getSelectedCountryCodeWithPlus()+inputField.getText();
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                    startActivity(intent);
                }
    }

    public void clearNumber(View view){
        EditText numberField = findViewById(R.id.inputField);
        numberField.setText("");
        // The toast appears whether or not the field held text.
        Toast.makeText(MessageActivity.this, "Everything is cleared now!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // FLAG_SECURE keeps this screen's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

    }

}
