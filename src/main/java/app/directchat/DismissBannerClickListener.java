/*
 * Hides the fragment's banner and stores false under 'try_wbox' in the app preferences, so the
 * dismissal is remembered beyond this screen.
 */
package app.directchat;

import android.content.SharedPreferences;
import android.view.View;

public final class DismissBannerClickListener implements View.OnClickListener {
    public final SendChatFragment fragment;

    public DismissBannerClickListener(SendChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.bannerView.setVisibility(View.GONE);
        SharedPreferences.Editor editor = AppPreferences.get(fragment.getContext()).prefs.edit();
        editor.putBoolean("try_wbox", false);
        // apply writes to disk in the background; the in-memory preference value is updated at
        // once.
        editor.apply();
    }
}
