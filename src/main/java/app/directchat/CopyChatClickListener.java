/*
 * Copies a history row's contact number to the system clipboard without its country code, then
 * shows a toast naming the copied number.
 */
package app.directchat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.fennenor.wadirectmessage.R;

public final class CopyChatClickListener implements View.OnClickListener {
    public final DirectChatAdapter adapter;
    public final DirectChatRecord item;

    public CopyChatClickListener(DirectChatAdapter adapter, DirectChatRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Context context = adapter.context;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label comes from a string resource; only the bare contact number is put on the
        // clipboard.
        ClipData clip = ClipData.newPlainText(context.getString(R.string.copiedText), item.contactNumber);
        clipboard.setPrimaryClip(clip);
        // The toast puts the number on its own line after the resource message.
        Toast.makeText(context, context.getString(R.string.copiedToClipboard) + "\n\r" + item.contactNumber, Toast.LENGTH_SHORT).show();
    }
}
