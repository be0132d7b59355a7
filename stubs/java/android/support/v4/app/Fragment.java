package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, named only by Glide 3.7.0's API
 * ({@code Glide.with(Fragment)}). javac needs the class to pick among Glide's with(...) overloads;
 * nothing in the app is one.
 */
public class Fragment {
}
