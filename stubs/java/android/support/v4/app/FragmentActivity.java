package android.support.v4.app;

/**
 * Stand-in for the old support library's FragmentActivity, named only by Glide 3.7.0's API
 * ({@code Glide.with(FragmentActivity)}, and an instanceof test in its RequestManagerRetriever). javac
 * needs the class to pick among Glide's with(...) overloads; the app's activities are AndroidX ones,
 * never this, so Glide takes its plain-Activity path for them.
 */
public class FragmentActivity extends android.app.Activity {
}
