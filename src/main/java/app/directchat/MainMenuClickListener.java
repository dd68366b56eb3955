/*
 * Builds and shows the main overflow menu, anchored to the activity's anchor view, and passes item
 * clicks on to the activity's options handling.
 */
package app.directchat;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.fennenor.wadirectmessage.R;
import com.whatsdirect.MainActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A new menu is built on every click and stored on the activity, replacing any earlier
        // one.
        activity.popupMenu = new PopupMenu(activity, activity.anchorView);
        activity.popupMenu.getMenuInflater().inflate(R.menu.menu_main, activity.popupMenu.getMenu());
        // The fourth item's title offers the opposite of the current dark mode: 'on' gives '... :
        // Set OFF', and any other value gives '... : Set ON'. The menu must have at least four
        // items.
        activity.popupMenu.getMenu().getItem(3).setTitle(activity.darkMode.equals("on") ? activity.getString(R.string.dark_mode) + " : Set OFF" : activity.getString(R.string.dark_mode) + " : Set ON");
        activity.popupMenu.setOnMenuItemClickListener(new PopupMenuCallback(activity));
        activity.popupMenu.show();
    }
}
