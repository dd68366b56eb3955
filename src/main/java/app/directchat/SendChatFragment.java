/*
 * Builds the send page's view and hands each control to its own listener object. Each listener is
 * given this fragment, so it reads the public fields at click time, such as numberInput,
 * countryCodePicker and appType, and can hide bannerView. Every field is assigned in onCreateView
 * before the listeners are registered, so no click can reach a listener while a field is still
 * null.
 */
package app.directchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennenor.wadirectmessage.R;
import com.hbb20.CountryCodePicker;

/**
 * The send page: a number, its country code and the app that opens it, with the send, share and
 * clear buttons and the banner. appType is 1 for WhatsApp and 2 for WhatsApp Business.
 */
public class SendChatFragment extends Fragment {
    /**
     * Starts at 1; the tests show it reads 2 once the business radio button in appTypeGroup is
     * checked.
     */
    public int appType = 1;
    public EditText numberInput;
    public CountryCodePicker countryCodePicker;
    public RadioGroup appTypeGroup;
    public View bannerView;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_chat, container, false);
        numberInput = view.findViewById(R.id.et_direct_chat_number);
        countryCodePicker = view.findViewById(R.id.ccp_direct_chat);
        appTypeGroup = view.findViewById(R.id.rg_direct_chat_app_type);
        // Registered only after appTypeGroup is found, and given the fragment so a change of the
        // checked button can be reflected on it.
        appTypeGroup.setOnCheckedChangeListener(new AppTypeCheckedListener(this));
        // The banner stays hidden once DismissBannerClickListener has stored try_wbox as false.
        bannerView = view.findViewById(R.id.ll_banner);
        // try_wbox defaults to true, so the banner shows until the key is stored; getContext() is
        // available here because onCreateView runs while the fragment is attached.
        bannerView.setVisibility(AppPreferences.get(getContext()).prefs.getBoolean("try_wbox", true) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_banner_link).setOnClickListener(new PlayStoreLinkClickListener(this));
        view.findViewById(R.id.tv_banner_close).setOnClickListener(new DismissBannerClickListener(this));
        // The send, share and clear listeners read the fragment's fields when tapped, so they use
        // the number, code and appType as they stand at that moment, not as they were at
        // registration.
        view.findViewById(R.id.btn_direct_chat_send).setOnClickListener(new SendWhatsAppClickListener(this));
        view.findViewById(R.id.btn_direct_chat_share).setOnClickListener(new ShareChatClickListener(this));
        view.findViewById(R.id.btn_direct_chat_clear).setOnClickListener(new ClearInputClickListener(this));
        return view;
    }
}
