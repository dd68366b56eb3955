/*
 * Drives MessageActivity under Robolectric through its input field and three buttons. It checks
 * the alert on an empty field, the chat link when the chat app's package is present, the toast
 * when that package is absent, the contact-insert intent and clearing. Each test gets a freshly
 * set-up activity from start and destroys it in stop.
 */
package com.fennenor.wadirectmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private ActivityController<MessageActivity> controller;
    private MessageActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MessageActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /** Clicks a button of activity_main: 0 contact on WhatsApp, 1 save contact, 2 clear. */
    private void press(int button) {
        ((ViewGroup) activity.findViewById(R.id.inputField).getParent()).getChildAt(2 + button).performClick();
    }

    /**
     * setText still runs any TextWatcher on the field, which is how the picker's formatting shows
     * up in the save test.
     */
    private void type(String number) {
        ((EditText) activity.findViewById(R.id.inputField)).setText(number);
    }

    @Test
    public void emptyFieldShowsTheAlertInsteadOfContactingOrSaving() {
        // Covers only the contact and save buttons; clear needs no number and is checked on its
        // own.
        for (int button = 0; button < 2; button++) {
            press(button);
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            assertEquals("Please enter a contact number", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            // Dismissing each alert makes the next getLatestDialog return the one raised by the
            // second button, not the first.
            alert.dismiss();
        }
        // Neither button may start anything after raising its alert.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void contactOpensTheChatWithThePickersFullNumberWhenWhatsAppIsInstalled() {
        // Registering an activity under com.whatsapp is what makes the package count as installed
        // here; without it the toast path of the next test is taken.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.whatsapp", "com.whatsapp.Main"));
        type("9876543210");
        press(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The picker's default code 91 is prefixed to the typed digits, so 9876543210 becomes
        // phone=919876543210.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210", intent.getDataString());
    }

    @Test
    public void contactToastsWhenWhatsAppIsMissing() {
        type("9876543210");
        press(0);
        // With no activity registered for the package, nothing is started and only the toast is
        // shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Whatsapp is not installed on your device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveContactInsertsCodeAndTypedNumberOnceEvenAfterContacting() {
        type("9876543210");
        // Contacting first proves that saving afterwards still uses the field's own text, and not
        // the number already joined for the link.
        press(0);
        press(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, intent.getAction());
        // The picker formats the field it is registered with, as "98765 43210".
        String typed = ((EditText) activity.findViewById(R.id.inputField)).getText().toString();
        // The phone extra is "+", the code and the field text as formatted, so a code added twice
        // would fail this check.
        assertEquals("+91" + typed, intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void clearEmptiesTheNumber() {
        type("9876543210");
        press(2);
        assertEquals("", ((EditText) activity.findViewById(R.id.inputField)).getText().toString());
        assertEquals("Everything is cleared now!", ShadowToast.getTextOfLatestToast());
    }
}
