package mirivik.fintech.oorth.siapbantu;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;

/**
 * The chat about one help transaction, opened with isModeSiapBantu from the SiapBantu map, the
 * transaction list and the notifications. It is the personal chat screen with the other party (the
 * same extras: chatId, profileId, withProfile, urlphoto, ...) showing HelpChatFragment, whose
 * messages carry the transaction (id_transaksi_bantuan), with the help's category
 * (kategoriBantuan) under the name.
 */
public class ChatSiapBantuActivity extends ChatActivity {

    @Override
    protected Fragment newChatFragment() {
        return new HelpChatFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(ChatSiapBantuActivity.class);
        String kategori = getIntent().getStringExtra("kategoriBantuan");
        if (kategori != null) {
            getSupportActionBar().setSubtitle(kategori);
        }
    }
}
