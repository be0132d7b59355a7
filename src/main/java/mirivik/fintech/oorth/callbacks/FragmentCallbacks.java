package mirivik.fintech.oorth.callbacks;

/**
 * What a screen that hosts a single fragment offers it: the fragment reports an interaction by
 * number and the host decides what to do with it.
 */
public interface FragmentCallbacks {

    interface FragmentHost {
        void onFragmentInteraction(int i);
    }
}
