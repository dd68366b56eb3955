/*
 * Shows the saved chat history as a list, or an empty-state layout when there are no rows, and
 * wires the open chat button to move the pager to its first page. onCreateView builds the view,
 * the list and the adapter. loadChats then rereads the whole table into that shared list on
 * creation, on every resume, and when the delete listener calls it. loadChats relies on
 * onCreateView having run first, since it uses the list, adapter and layouts created there.
 */
package app.directchat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenor.wadirectmessage.R;
import com.google.android.material.button.MaterialButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DirectChatHistoryFragment extends Fragment {
    /**
     * Set by onAttach; the one-argument constructor also sets it, but the framework recreates
     * fragments through the empty constructor.
     */
    public Context context;
    public DirectChatAdapter adapter;
    public RecyclerView recyclerView;
    public ArrayList<DirectChatRecord> chatList;
    public LinearLayout emptyLayout;

    public DirectChatHistoryFragment() {}

    public DirectChatHistoryFragment(Context context) { this.context = context; }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        chatList = new ArrayList<>();
        // The adapter gets the activity as its context, which the delete and resend listeners cast
        // to the main activity.
        adapter = new DirectChatAdapter(getActivity(), chatList);
        recyclerView = view.findViewById(R.id.rv_chat_history);
        emptyLayout = view.findViewById(R.id.fragment_direct_chat_linear_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Declares that changes to the content do not change the list's own size, so RecyclerView
        // can skip relayouts of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        MaterialButton openChatButton = view.findViewById(R.id.mb_open_chat);
        openChatButton.setOnClickListener(new OpenChatClickListener(this));
        // Loads here as well as in onResume, so rows appear as soon as the view exists.
        loadChats();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChats();
    }

    public void loadChats() {
        // Clearing first means a reload never duplicates rows; the rows are collected in a
        // separate list and added in one step after the cursor is read.
        chatList.clear();
        DirectChatDatabase database = DirectChatDatabase.getInstance(context);
        ArrayList<DirectChatRecord> chats = new ArrayList<>();
        // There is no ORDER BY, so rows come in whatever order SQLite returns them.
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT  * FROM tbl_direct_chat", null);
        if (cursor.moveToFirst()) {
            do {
                DirectChatRecord chat = new DirectChatRecord();
                chat.message = cursor.getString(cursor.getColumnIndex(DirectChatDatabase.MESSAGE));
                chat.contactNumber = cursor.getString(cursor.getColumnIndex(DirectChatDatabase.PHONE_NUMBER));
                chat.countryCode = cursor.getShort(cursor.getColumnIndex(DirectChatDatabase.COUNTRY_CODE));
                chat.appType = cursor.getShort(cursor.getColumnIndex(DirectChatDatabase.APP_TYPE));
                String stamp = cursor.getString(cursor.getColumnIndex(DirectChatDatabase.STAMP));
                try {
                    // stamps are stored as "yyyy-MM-dd HH:mm:ss"; show them in the local format
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(stamp);
                    // Formats as a medium date with a short time in the default locale, so the
                    // exact text depends on the locale.
                    stamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date);
                } catch (Exception e) {}
                // If parsing fails, the stored string is shown unchanged.
                chat.stamp = stamp;
                // The id is kept so the delete listener can remove exactly this row.
                chat.id = cursor.getInt(cursor.getColumnIndex("id"));
                chats.add(chat);
            } while (cursor.moveToNext());
        }
        cursor.close();
        chatList.addAll(chats);

        // An empty table hides the list and shows the empty-state layout; otherwise the reverse.
        if(chatList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // A full refresh is used because the list was cleared and refilled rather than edited item
        // by item.
        adapter.notifyDataSetChanged();
    }
}
