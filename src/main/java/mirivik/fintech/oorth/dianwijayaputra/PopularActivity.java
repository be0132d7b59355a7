/*
 * Hosts a PopularFragment in container_body under a toolbar with an up button. onSaveInstanceState
 * stores the fragment under "currentFragment", and onCreate restores that same instance on
 * recreation instead of building a new one. Activity results arriving here are forwarded to that
 * fragment.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.PopularFragment;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;

public class PopularActivity extends AppCompatActivity implements ProfileReportDialog.Listener {
    Toolbar toolbar;
    Fragment fragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to the hosted fragment after the superclass handles it; fragment is
        // assigned in onCreate, before any result can arrive.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.popular));

        // A recreated activity takes back the instance saved under "currentFragment"; a fresh
        // start creates a new PopularFragment.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            fragment = new PopularFragment();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace shows this fragment in container_body in place of any fragment currently held
        // there.
        ft.replace(R.id.container_body, fragment);
        ft.commit();
        App.getInstance().setCurrentActivity(PopularActivity.class);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores a reference to the fragment under the key onCreate reads back, so both places
        // must use the same key.
        getSupportFragmentManager().putFragment(outState, "currentFragment", fragment);
    }


    @Override
    public void submitProfileReport(int reportFrom, int topicId) {

    }


}
