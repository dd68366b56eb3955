/*
 * Exercises MainActivity end to end under Robolectric. It covers sending and sharing from the send
 * page, the banner and its stored dismissal, and the history list with its copy, resend and delete
 * actions. It also covers the upgrade of a version-1 database, the popup menu and the dark-mode
 * toggle. Each test calls start itself, so it can seed preferences or the database before the
 * activity exists. The shared database instance is cleared before every test, so each test opens
 * the database afresh instead of reusing one bound to an earlier test's application.
 */
package com.whatsdirect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.os.MessageQueue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenor.wadirectmessage.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.directchat.AppPreferences;
import app.directchat.DirectChatDatabase;
import app.directchat.DirectChatHistoryFragment;
import app.directchat.RestartAppRunnable;
import app.directchat.SendChatFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SendChatFragment send;
    private DirectChatHistoryFragment history;

    @Before
    public void reset() {
        // Must run before any test touches getInstance, as emptyHistoryOffersToOpenAChat does
        // before calling start.
        DirectChatDatabase.instance = null;
    }

    @After
    public void stop() {
        // Every test calls start, so controller is set by the time this runs.
        controller.destroy();
    }

    private void start() {
        // A test that restarts, as the banner test does to check the stored dismissal, destroys
        // the first activity here.
        if (controller != null) controller.destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling lets the pager add both pages to the fragment manager before they are read by
        // index.
        shadowOf(getMainLooper()).idle();
        // The index follows the order in which the pager added its pages: send at 0, then history
        // at 1. The history page exists without being shown because of the pager's default
        // offscreen limit of one page.
        send = (SendChatFragment) activity.getSupportFragmentManager().getFragments().get(0);
        history = (DirectChatHistoryFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    /** An activity of the package that opens https links, as an installed app has. */
    private void install(String packageName) {
        // The filter matches view intents for https links with the default category, so a link
        // aimed at this package resolves to this activity.
        ComponentName chat = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chat, filter);
    }

    private void click(int id) {
        // The lookup searches only the send page's view, so only the send page's controls can be
        // clicked this way.
        send.getView().findViewById(id).performClick();
    }

    /** Shows the history page, which reloads as it resumes. */
    private RecyclerView showHistory() {
        // Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT the history page resumes only now. Idling
        // runs that resume and the list's layout, so the rows exist as children.
        activity.viewPager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        return history.recyclerView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int rows() {
        // Counts rows straight from the table, apart from what the list shows.
        return (int) DatabaseUtils.queryNumEntries(DirectChatDatabase.getInstance(activity).getReadableDatabase(), "tbl_direct_chat");
    }

    @Test
    public void sendOpensWhatsAppAndTheChatIsListedInHistory() throws Exception {
        start();
        install("com.whatsapp");
        // With the picker's default code 91, this number gives both the link and the history row
        // checked below.
        send.numberInput.setText("9876543210");
        click(R.id.btn_direct_chat_send);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent is aimed at the package, so only that installed app can take it.
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=919876543210", intent.getDataString());

        View row = showHistory().getChildAt(0);
        // The row shows "+", the code, a space and the number as typed.
        assertEquals("+91 9876543210", text(row, R.id.tv_direct_chat_contact_number));
        assertEquals("WhatsApp", text(row, R.id.tv_direct_app_type));
        // The stamp is stored as yyyy-MM-dd HH:mm:ss text, and the row shows it in the default
        // locale's medium date and short time. The expected string is therefore recomputed from
        // the stored value rather than written out.
        String stored = DatabaseUtils.stringForQuery(DirectChatDatabase.getInstance(activity).getReadableDatabase(), "SELECT stamp FROM tbl_direct_chat", null);
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stored)), text(row, R.id.tv_direct_chat_stamp));
        assertEquals(View.GONE, history.emptyLayout.getVisibility());
    }

    @Test
    public void sendWithWhatsAppBusinessTargetsItsPackageAndRecordsIt() {
        start();
        install("com.whatsapp.w4b");
        send.appTypeGroup.check(R.id.rb_direct_chat_whatsapp_business);
        send.numberInput.setText("9876543210");
        click(R.id.btn_direct_chat_send);
        // Checking the business radio button alone moves the target to com.whatsapp.w4b.
        assertEquals("com.whatsapp.w4b", shadowOf(activity).getNextStartedActivity().getPackage());
        assertEquals("WhatsApp Business", text(showHistory().getChildAt(0), R.id.tv_direct_app_type));
    }

    @Test
    public void sendAndShareRefuseEmptyShortOrUninstalled() {
        start();
        // Each case pairs an input with its toast: an empty field, six digits (one short of the
        // seven required), and a valid number with no chat app installed.
        String[][] cases = {{"", "Please enter a number"}, {"123456", "The number needs at least 7 digits"},
                {"9876543210", "WhatsApp is not installed"}};
        for (String[] c : cases) {
            send.numberInput.setText(c[0]);
            click(R.id.btn_direct_chat_send);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // Share is checked only for the two length failures; share needs no installed app, as
            // the next test shows, so the valid number would open a chooser.
            if (c[0].length() < 7) {
                click(R.id.btn_direct_chat_share);
                assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            }
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // None of these refusals started an activity or wrote a history row.
        assertEquals(0, rows());
    }

    @Test
    public void shareOffersTheLinkThroughAChooser() {
        start();
        send.numberInput.setText("9876543210");
        click(R.id.btn_direct_chat_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share wraps a send intent in a chooser, and the shared text is the short link built from
        // the code and the number, 919876543210.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://wa.me/919876543210", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearEmptiesTheNumber() {
        start();
        send.numberInput.setText("9876543210");
        click(R.id.btn_direct_chat_clear);
        assertEquals("", send.numberInput.getText().toString());
    }

    @Test
    public void bannerLinkOpensTheStoreAndCloseHidesItForGood() {
        start();
        assertEquals(View.VISIBLE, send.bannerView.getVisibility());
        click(R.id.tv_banner_link);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wbox",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Closing hides the banner at once and stores try_wbox as false.
        click(R.id.tv_banner_close);
        assertEquals(View.GONE, send.bannerView.getVisibility());
        // A fresh activity reads the preference again, so the banner staying hidden proves that
        // the choice was stored rather than held in the old view.
        start();
        assertEquals(View.GONE, send.bannerView.getVisibility());
    }

    @Test
    public void emptyHistoryOffersToOpenAChat() {
        List<Cursor> cursors = new ArrayList<>();
        // The cursor factory is installed before start, so every cursor the history page opens is
        // captured. This works only because reset cleared the old instance, so this getInstance
        // call creates the instance the activity will use.
        DirectChatDatabase.getInstance(RuntimeEnvironment.getApplication()).setOpenParams(new SQLiteDatabase.OpenParams.Builder()
                .setCursorFactory((db, driver, table, query) -> { Cursor c = new SQLiteCursor(driver, table, query); cursors.add(c); return c; }).build());
        start();
        showHistory();
        assertFalse(cursors.isEmpty());
        // Every cursor used while loading the empty table must have been closed.
        for (Cursor cursor : cursors) assertTrue(cursor.isClosed());
        assertEquals(View.VISIBLE, history.emptyLayout.getVisibility());
        assertEquals(View.GONE, history.recyclerView.getVisibility());
        // The empty page's button sends the pager back to the send page at position 0.
        history.getView().findViewById(R.id.mb_open_chat).performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void historyRowsCopyResendAndDelete() {
        start();
        install("com.whatsapp.w4b");
        // Code 44 and the business app are set so resend can be shown to restore both, not just
        // the number.
        send.countryCodePicker.setCountryForPhoneCode(44);
        send.appTypeGroup.check(R.id.rb_direct_chat_whatsapp_business);
        send.numberInput.setText("7700900123");
        click(R.id.btn_direct_chat_send);
        // Switching the send page to the other app and an empty field makes the restore visible.
        send.appTypeGroup.check(R.id.rb_direct_chat_whatsapp);
        send.numberInput.setText("");

        // The only row, created by the send above, is child 0.
        View row = showHistory().getChildAt(0);
        row.findViewById(R.id.btn_direct_chat_copy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("7700900123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast joins a fixed text, \n\r and the bare number without its code.
        assertEquals("Copied to clipboard\n\r7700900123", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.btn_direct_chat_resend).performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("7700900123", send.numberInput.getText().toString());
        assertEquals("44", send.countryCodePicker.getSelectedCountryCode());
        assertEquals(R.id.rb_direct_chat_whatsapp_business, send.appTypeGroup.getCheckedRadioButtonId());
        // appType follows the restored radio button: 2 for the business app.
        assertEquals(2, send.appType);

        // One click removes the row from the in-memory list and from the table, and brings back
        // the empty layout.
        row.findViewById(R.id.btn_direct_chat_delete).performClick();
        assertEquals(0, history.chatList.size());
        assertEquals(View.VISIBLE, history.emptyLayout.getVisibility());
        assertEquals(0, rows());
    }

    @Test
    public void versionOneDatabaseIsUpgradedKeepingItsRows() {
        // Creates the file under the name the app opens, with the version-1 table and one row,
        // before start, so the app meets a version-1 database when it opens it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("whatsdirect_2021.db"), null);
        old.execSQL("CREATE TABLE tbl_direct_chat(id INTEGER PRIMARY KEY AUTOINCREMENT, contact_number TEXT, message TEXT, stamp DATETIME)");
        old.execSQL("INSERT INTO tbl_direct_chat(contact_number, message, stamp) VALUES('1234567', '', '2021-01-02 03:04:05')");
        old.setVersion(1);
        old.close();
        start();
        install("com.whatsapp");
        send.numberInput.setText("9876543210");
        click(R.id.btn_direct_chat_send);
        RecyclerView list = showHistory();
        assertEquals(2, list.getAdapter().getItemCount());
        // The old row has no stored code and is shown with +0; it stays first, ahead of the row
        // just sent.
        assertEquals("+0 1234567", text(list.getChildAt(0), R.id.tv_direct_chat_contact_number));
        assertEquals("+91 9876543210", text(list.getChildAt(1), R.id.tv_direct_chat_contact_number));
    }

    @Test
    public void menuSwitchesPagesAndShowsAbout() {
        start();
        activity.anchorView.performClick();
        Menu menu = activity.popupMenu.getMenu();
        // Four items, with dark mode last at index 3; while the stored mode is off, its title
        // offers to turn it on.
        assertEquals(4, menu.size());
        assertEquals("Dark mode : Set ON", menu.getItem(3).getTitle().toString());
        // Each menu action is run by id, and the pager position it leaves is checked.
        menu.performIdentifierAction(R.id.menu_history, 0);
        assertEquals(1, activity.viewPager.getCurrentItem());
        menu.performIdentifierAction(R.id.menu_send, 0);
        assertEquals(0, activity.viewPager.getCurrentItem());

        menu.performIdentifierAction(R.id.menu_about, 0);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click posts the dialog's dismissal, so the looper must idle before isShowing
        // turns false.
        shadowOf(getMainLooper()).idle();
        assertFalse(about.isShowing());
    }

    @Test
    public void darkModeStoresTheOtherModeAndRestarts() {
        start();
        activity.anchorView.performClick();
        activity.popupMenu.getMenu().performIdentifierAction(R.id.menu_dark_mode, 0);
        // The stored default was off, so the toggle writes on; commit makes the value readable
        // straight away.
        assertEquals("on", AppPreferences.get(activity).prefs.getString("darkMode", null));
        // The restart ends the process: check that it is posted, then drop it unrun.
        MessageQueue queue = getMainLooper().getQueue();
        boolean posted = false;
        // Walks the main queue's private linked list of pending messages by reflection, because
        // the posted runnable has not run yet.
        for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            posted |= m.getCallback() instanceof RestartAppRunnable;
        }
        assertTrue(posted);
        // Clearing the queue keeps the restart from running when the looper idles later, for
        // instance during stop.
        shadowOf(queue).reset();
    }

    @Test
    public void storedDarkModeStartsInNightAndOffersOff() {
        // Written before start, so onCreate reads "on" and sets night mode.
        AppPreferences.get(RuntimeEnvironment.getApplication()).prefs.edit().putString("darkMode", "on").commit();
        start();
        // The night bits of uiMode show that MODE_NIGHT_YES reached this activity's configuration.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        activity.anchorView.performClick();
        // With dark mode on, the same menu item now offers to turn it off.
        assertEquals("Dark mode : Set OFF", activity.popupMenu.getMenu().getItem(3).getTitle().toString());
    }
}
