/*
 * Hosts the send and history pages in a ViewPager and routes menu picks to a page switch, an about
 * dialog or a dark-mode toggle. onCreate reads darkMode and sets the default night mode before
 * super.onCreate, so the activity is created in the stored mode. It keeps that value in darkMode
 * for the toggle to flip. The database is opened once here, before the pager creates the history
 * page, which receives this activity. A dark-mode pick stores the opposite value and posts
 * RestartAppRunnable so that the new mode applies on a fresh start.
 */
package com.whatsdirect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennenor.wadirectmessage.R;

import app.directchat.AppPreferences;
import app.directchat.DirectChatDatabase;
import app.directchat.DirectChatHistoryFragment;
import app.directchat.MainMenuClickListener;
import app.directchat.NoOpDialogClickListener;
import app.directchat.RestartAppRunnable;
import app.directchat.SendChatFragment;

/**
 * The direct-chat screens: the send page (0) and the history page (1) in one pager, and the title
 * row's menu button. darkMode, "on" or "off", is read from AppPreferences and applied at start.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Obtained through getInstance, which hands out one shared instance; the tests clear
     * DirectChatDatabase.instance to get a new one.
     */
    public DirectChatDatabase directChatDatabase;
    public ViewPager viewPager;
    public View anchorView;
    /**
     * onCreate leaves this null; the tests read it only after anchorView has been clicked.
     */
    public PopupMenu popupMenu;
    /**
     * Holds the value read at start, not the live preference, so the toggle always writes the
     * opposite of the mode this run applied.
     */
    public String darkMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        darkMode = AppPreferences.get(this).prefs.getString("darkMode", "off");
        // Any value other than "on", including the "off" default for a missing key, selects day
        // mode.
        AppCompatDelegate.setDefaultNightMode(darkMode.equals("on") ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_chat);
        // Set before the adapter is attached, so the history page finds it when the pager creates
        // that page.
        directChatDatabase = DirectChatDatabase.getInstance(this);
        viewPager = findViewById(R.id.viewpager_direct_chat);
        // Only the page shown is resumed, so the history page reloads each time it comes into view.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return 2;
            }

            @NonNull @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the history page, and getCount limits positions
                // to 0 and 1. FragmentPagerAdapter calls getItem only when the fragment manager
                // has no fragment for that position yet.
                return position == 0 ? new SendChatFragment() : new DirectChatHistoryFragment(MainActivity.this);
            }
        });
        anchorView = findViewById(R.id.btn_menu);
        anchorView.setOnClickListener(new MainMenuClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_send) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.menu_history) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.menu_about) {
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.about_text)
                    .setPositiveButton(android.R.string.ok, NoOpDialogClickListener.instance).show();
        } else if (id == R.id.menu_dark_mode) {
            // commit, not apply: the restart ends the process right after.
            AppPreferences.get(this).prefs.edit().putString("darkMode", darkMode.equals("on") ? "off" : "on").commit();
            // Posted rather than run at once, so the menu click finishes first; the tests find it
            // waiting in the main queue.
            new Handler(Looper.getMainLooper()).post(new RestartAppRunnable(this));
        } else {
            // Ids not handled here go to the superclass, so they are not reported as handled.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
