/*
 * Empties the fragment's number input when clicked and confirms with a short toast; the country
 * code picker and app type keep their values.
 */
package app.directchat;

import android.view.View;
import android.widget.Toast;

public final class ClearInputClickListener implements View.OnClickListener {
    public final SendChatFragment fragment;

    public ClearInputClickListener(SendChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.numberInput.setText("");
        Toast.makeText(fragment.getContext(), "Everything is clear now!", Toast.LENGTH_SHORT).show();
    }
}
