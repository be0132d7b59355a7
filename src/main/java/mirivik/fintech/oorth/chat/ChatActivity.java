package mirivik.fintech.oorth.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

/**
 * A personal chat. Hosts ChatFragment, which reads this activity's extras: chatId (0 = not made
 * yet), profileId (the other person), withProfile, urlphoto, isOnline, timeAgo, and optionally
 * strTextIntent / strImgIntent (shared in from another app) and the sell* extras of a sale post.
 * The result codes tell the chat lists what to do when the chat closes.
 */
public class ChatActivity extends ActivityBase {

    /** The chat list reloads. */
    public static final int RESULT_REFRESH = 3001;
    /** The chat hub shows its personal, community or group page. */
    public static final int RESULT_PERSONAL = 3002;
    public static final int RESULT_COMMUNITY = 3003;
    public static final int RESULT_GROUP = 3004;
    /** Request code of a group chat opened from a chat. */
    public static final int requestCodeGroup = 3005;

    Toolbar toolbar;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(ChatActivity.class);

        setContentView(R.layout.activity_new_item);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        String name = getIntent().getStringExtra("withProfile");
        setTitle(name == null ? "" : name);

        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            currentFragment = newChatFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    /** The conversation this screen shows; ChatSiapBantuActivity shows the chat of a help transaction. */
    protected Fragment newChatFragment() {
        return new ChatFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_REFRESH);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_REFRESH);
        super.onBackPressed();
    }
}
