/*
 * Moves the activity's view pager to its first page when the history fragment's open chat button
 * is clicked.
 */
package app.directchat;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fennenor.wadirectmessage.R;

public final class OpenChatClickListener implements View.OnClickListener {
    public final DirectChatHistoryFragment fragment;

    public OpenChatClickListener(DirectChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = fragment.getActivity();
        // The pager is found by id in the activity's layout, so this works only while the fragment
        // is attached to an activity that holds that pager.
        assert activity != null;
        ((ViewPager) activity.findViewById(R.id.viewpager_direct_chat)).setCurrentItem(0);
    }
}
