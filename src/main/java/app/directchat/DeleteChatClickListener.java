/*
 * Deletes one history row from the chat table by its id inside a transaction. It then reloads
 * every history fragment the activity currently holds, so the list shows the removal. A failure
 * only shows a toast, and the reload runs either way.
 */
package app.directchat;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.whatsdirect.MainActivity;

public final class DeleteChatClickListener implements View.OnClickListener {
    public final DirectChatAdapter adapter;
    public final DirectChatRecord item;

    public DeleteChatClickListener(DirectChatAdapter adapter, DirectChatRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The adapter's context must be the main activity, or this cast throws.
        MainActivity activity = (MainActivity) adapter.context;
        DirectChatDatabase database = activity.directChatDatabase;
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("tbl_direct_chat", "id=" + item.id, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(database.context, "Error while trying to delete Direct Chat", Toast.LENGTH_SHORT).show();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // delete is rolled back.
            db.endTransaction();
            if (db.isOpen()) db.close();
        }

        for(Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if(fragment instanceof DirectChatHistoryFragment) {
                ((DirectChatHistoryFragment) fragment).loadChats();
            }
        }
    }
}
