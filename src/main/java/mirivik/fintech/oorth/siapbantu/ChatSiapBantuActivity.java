package mirivik.fintech.oorth.siapbantu;

import android.os.Bundle;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;

/**
 * The chat about one help transaction, opened with isModeSiapBantu from the SiapBantu map, the
 * transaction list and the notifications. It is the personal chat with the other party (the same
 * extras: chatId, profileId, withProfile, urlphoto, ...), shown with the help's category
 * (kategoriBantuan) under the name.
 */
public class ChatSiapBantuActivity extends ChatActivity {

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
