/*
 * Shows notes in a NotesFragment under a white-titled toolbar with an up arrow. With
 * isFromCommunityChat set to true, the fragment gets the current chat community's id and username
 * as its groupId and username arguments; otherwise it gets no arguments.
 */
package mirivik.fintech.oorth.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

/**
 * "More notes": the notes of the open community, or of the community chat's with isFromCommunityChat,
 * in NotesFragment, on a screen of their own.
 */
public class LainnyaNoteActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its inflation interceptors apply to every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lainnya_catatan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.catatan);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the one already there, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            NotesFragment notes = new NotesFragment();
            // A missing extra counts as false, and the fragment then starts without arguments.
            if (getIntent().getBooleanExtra("isFromCommunityChat", false)) {
                Bundle community = new Bundle();
                community.putLong("groupId", App.getInstance().getChatCommunity().getId());
                community.putString("username", App.getInstance().getChatCommunity().getUsername());
                notes.setArguments(community);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_body, notes)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to whatever started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
