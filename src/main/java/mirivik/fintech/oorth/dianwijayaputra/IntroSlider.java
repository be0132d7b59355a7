/*
 * Shows four intro slides in a ViewPager with a row of page dots, then sends the user to login or
 * signup. onCreate sets the slide layouts, draws the dots for page 0, and attaches
 * SlidePagerAdapter and the page listener. Each page change redraws the dots through updateDots.
 * Both buttons record a tracking event, start the next screen and finish this one.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SignupActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.TrackingEvents;

public class IntroSlider extends AppCompatActivity {
    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;
    private LinearLayout dotsContainer;
    private ImageView[] dotViews;
    private int[] slideLayouts;
    private Button skipButton, nextButton;
    private int currentPage;

    /**
     * On each page selection the dots are redrawn for that page, and the index is kept in
     * currentPage.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int i) {
            updateDots(i);
            currentPage = i;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }
    };

    /**
     * Rebuilds every dot from scratch: all dots get the inactive image, then dot a gets the active
     * one. The drawable arrays hold four entries and are indexed by a, so a must be below four,
     * matching the four slides. Page 2 gives four dots with only the third active.
     */
    private void updateDots(int a) {
        dotViews = new ImageView[slideLayouts.length];
        int[] createdDot = {R.drawable.ic_dot_active, R.drawable.ic_dot_active, R.drawable.ic_dot_active, R.drawable.ic_dot_active};
        int[] deletedDot = {R.drawable.ic_dot_innactive, R.drawable.ic_dot_innactive, R.drawable.ic_dot_innactive, R.drawable.ic_dot_innactive};
        dotsContainer.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageResource(R.drawable.ic_dot_active);
            dotViews[i].setImageResource(deletedDot[a]);
            dotViews[i].setPadding(dpToPx(8), 0, dpToPx(8), 0);
            dotsContainer.addView(dotViews[i]);
        }

        // Guards against an empty slide list before indexing dot a.
        if (dotViews.length > 0) {
            dotViews[a].setImageResource(createdDot[a]);
        }

    }

    /**
     * Status bar color can only be set on Lollipop and later, so older devices keep their default
     * bar.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every base context is wrapped through ViewPumpContextWrapper.wrap before the activity uses it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Scales by xdpi / 160, multiplying dp by that ratio. For example, 8 dp at xdpi 320 gives round(8
     * * 2) = 16.
     */
    public int dpToPx(int dp) {
        float screendpi = getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (screendpi / 160));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().trackScreen("In_SlideIntro_Sc");
        // WelcomePrefs is built with this activity as its context, and the instance is not kept.
        new WelcomePrefs(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//    Lets the layout extend behind the status bar
        }
        setContentView(R.layout.activity_intro_slider);

        viewPager = (ViewPager)findViewById(R.id.view_pager);
        dotsContainer = (LinearLayout)findViewById(R.id.layoutDots);
        skipButton = (Button)findViewById(R.id.lewati);
        nextButton = (Button)findViewById(R.id.selanjutnya);

        // The slide count drives both the pager and the dots. A fifth slide would overrun the
        // four-entry dot arrays in updateDots.
        slideLayouts = new int[]{R.layout.slide1, R.layout.slide2, R.layout.slide3, R.layout.slide4};
        // Dots are drawn for the first page before any swipe, because onPageSelected fires only on
        // a change.
        updateDots(0);
        makeStatusBarTransparent();

        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Skip leads to LoginActivity. Calling finish removes the intro so back does not return to
        // it.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.loginFromIntroSlide());
                Intent intent = new Intent(IntroSlider.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Next goes straight to SignupActivity rather than to the next slide, and it also finishes
        // the intro.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent(TrackingEvents.signupFromIntroSlide());
                Intent intent = new Intent(IntroSlider.this, SignupActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
    /**
     * Serves one inflated layout per page from slideLayouts. The page view itself is the key
     * object, so isViewFromObject is an identity check.
     */
    public class SlidePagerAdapter extends androidx.viewpager.widget.PagerAdapter{

        private LayoutInflater inflater;


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and then added by hand, since the pager expects
            // instantiateItem itself to add the view to the container.
            View view = inflater.inflate(slideLayouts[position], container, false);

            container.addView(view);



            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            // Removes the page view that instantiateItem added when the pager drops the page.
            container.removeView(view);
        }
    }

}
