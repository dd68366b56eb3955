/*
 * Refills the send screen from a history record, then moves the pager to its first page. Every
 * send fragment the activity holds gets the record's number, app type and country code, and the
 * matching radio button is checked.
 */
package app.directchat;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennenor.wadirectmessage.R;
import com.whatsdirect.MainActivity;

public final class ResendChatClickListener implements View.OnClickListener {
    public final DirectChatAdapter adapter;
    public final DirectChatRecord item;

    public ResendChatClickListener(DirectChatAdapter adapter, DirectChatRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = (MainActivity) adapter.context;
        for(Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if(fragment instanceof SendChatFragment) {
                SendChatFragment sendChatFragment = (SendChatFragment) fragment;
                // Only the bare number goes into the input; the country code goes to the picker.
                sendChatFragment.numberInput.setText(item.contactNumber);
                sendChatFragment.appType = item.appType;
                sendChatFragment.countryCodePicker.setCountryForPhoneCode(item.countryCode);
                // check fires the app type listener, which sets appType again from the chosen
                // button, so any record value other than 1 ends up as 2.
                sendChatFragment.appTypeGroup.check(sendChatFragment.appType == 1 ? R.id.rb_direct_chat_whatsapp : R.id.rb_direct_chat_whatsapp_business);
            }
        }
        activity.viewPager.setCurrentItem(0);
    }
}
