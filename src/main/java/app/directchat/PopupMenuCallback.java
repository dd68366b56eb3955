/*
 * Passes popup menu item clicks to the activity's options item handler and returns its result,
 * which tells the menu whether the click was handled.
 */
package app.directchat;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.whatsdirect.MainActivity;

public final class PopupMenuCallback implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public PopupMenuCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }
}
