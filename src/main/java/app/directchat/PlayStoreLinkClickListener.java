/*
 * Opens a store listing in whatever app handles the view intent; the package id added to the store
 * URL comes from a string resource.
 */
package app.directchat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fennenor.wadirectmessage.R;

public final class PlayStoreLinkClickListener implements View.OnClickListener {

    public final SendChatFragment fragment;

    public PlayStoreLinkClickListener(SendChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // For example, a resource value 'a.b' gives the link ending in 'details?id=a.b'.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + fragment.getString(R.string.wbox_link)));
        fragment.startActivity(intent);
    }
}
