/*
 * Binds the list of saved chat records to history rows in a RecyclerView. Each row shows the
 * number with a '+' and its country code, the stamp text, and an icon and label chosen from the
 * app type. Each bind attaches new delete, copy and resend listeners that carry the adapter and
 * that row's record, so a recycled row acts on the record it currently shows.
 */
package app.directchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenor.wadirectmessage.R;

import java.util.ArrayList;

public class DirectChatAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * The list is held by reference: the history fragment clears and refills this same list, then
     * notifies the adapter.
     */
    public final ArrayList<DirectChatRecord> items;

    public DirectChatAdapter(Context context, ArrayList<DirectChatRecord> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_direct_chat, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder vh = (HistoryViewHolder) holder;
        DirectChatRecord item = items.get(position);

        // For example, country code 44 and number 7700900123 display as '+44 7700900123'.
        vh.contactNumberText.setText("+" + item.countryCode + " " + item.contactNumber);
        vh.stampText.setText(item.stamp);

        // Only 1 counts as WhatsApp; any other value, including 2, gets the Business icon and
        // label.
        if (item.appType == 1) {
            vh.appTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_whatsapp, null));
            vh.appTypeLabel.setText(context.getString(R.string.whatsapp));
        } else { //WhatsApp Business
            vh.appTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_whatsapp_business, null));
            vh.appTypeLabel.setText(context.getString(R.string.whatsapp_b));
        }
        vh.deleteButton.setOnClickListener(new DeleteChatClickListener(this, item));
        vh.copyButton.setOnClickListener(new CopyChatClickListener(this, item));
        vh.resendButton.setOnClickListener(new ResendChatClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so rebinding does not repeat the
     * findViewById calls.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView contactNumberText;
        public TextView stampText;
        public TextView appTypeLabel;
        public ImageView appTypeIcon;
        public ImageView deleteButton;
        public ImageView copyButton;
        public ImageView resendButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            contactNumberText = itemView.findViewById(R.id.tv_direct_chat_contact_number);
            stampText = itemView.findViewById(R.id.tv_direct_chat_stamp);
            appTypeIcon = itemView.findViewById(R.id.iv_direct_app_type);
            appTypeLabel = itemView.findViewById(R.id.tv_direct_app_type);
            resendButton = itemView.findViewById(R.id.btn_direct_chat_resend);
            copyButton = itemView.findViewById(R.id.btn_direct_chat_copy);
            deleteButton = itemView.findViewById(R.id.btn_direct_chat_delete);
        }
    }
}
