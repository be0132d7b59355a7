/*
 * Hosts one ChatGroupFragment (a community or group chat) in container_body. The toolbar shows
 * the chat's name and photo from the withProfile and urlphoto extras and a status line that App
 * hands to the fragment for online and typing notices. Tapping the header opens the chat's info
 * screen (request 2001); results and onPause reach the fragment. Back returns the "resultcode"
 * extra to the list that opened the chat, so that list reloads.
 */
package mirivik.fintech.oorth.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.pkmmte.view.CircularImageView;

import mirivik.fintech.oorth.InfoChatKomunitasActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

public class ChatGroupActivity extends ActivityBase {

    Toolbar toolbar;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(ChatGroupActivity.class);
        setContentView(R.layout.activity_chat_group);

        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");

        final Intent intent = getIntent();
        TextView nameView = (TextView) findViewById(R.id.chatName);
        TextView statusView = (TextView) findViewById(R.id.chatStatus);
        CircularImageView photoView = (CircularImageView) findViewById(R.id.chatPhoto);
        nameView.setText(intent.getStringExtra("withProfile"));
        statusView.setText(intent.getStringExtra("timeAgo"));
        App.getInstance().setStatusView(statusView);

        String photoUrl = intent.getStringExtra("urlphoto");
        if (photoUrl != null && photoUrl.length() > 0) {
            App.getInstance().getImageLoader().get(photoUrl,
                    ImageLoader.getImageListener(photoView, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
        }

        LinearLayout header = (LinearLayout) findViewById(R.id.chatHeader);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfo();
            }
        });

        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = new ChatGroupFragment();
        }

        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, currentFragment);
        fragmentTransaction.commit();
    }

    /**
     * A chat with the community tools is a community's chat; any other is a group chat.
     */
    private void openInfo() {
        Intent intent = getIntent();
        long groupId = intent.getLongExtra("groupId", 0L);
        long chatId = intent.getIntExtra("chatId", 0);
        long authorId = intent.getLongExtra("authorId", 0L);
        Intent info;
        if (intent.getBooleanExtra("isNeedChatTool", false)) {
            info = new Intent(this, InfoChatKomunitasActivity.class);
            info.putExtra("chatId", String.valueOf(chatId));
            info.putExtra("isFromGroupChat", false);
        } else {
            info = new Intent(this, InfoGroupChatActivity.class);
            info.putExtra("chatId", chatId);
            info.putExtra("resultCode", 2002);
        }
        info.putExtra("groupId", groupId);
        info.putExtra("author_id", authorId);
        startActivityForResult(info, 2001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        setResult(getIntent().getIntExtra("resultcode", RESULT_CANCELED));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        App.getInstance().setStatusView(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }
}
