/*
 * Keeps the send fragment's app type in step with the radio group: the WhatsApp button sets it to
 * 1, and any other checked button sets it to 2.
 */
package app.directchat;

import android.widget.RadioGroup;

import com.fennenor.wadirectmessage.R;

public final class AppTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final SendChatFragment fragment;

    public AppTypeCheckedListener(SendChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        fragment.appType = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getId()
                == R.id.rb_direct_chat_whatsapp ? 1 : 2;
    }
}
