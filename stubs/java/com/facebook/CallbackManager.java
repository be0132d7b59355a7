package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the login callback
 * waiting for it. Facebook's login screen is not in this build, so no result is ever its own:
 * {@code onActivityResult} answers false. {@code Factory.create} makes one.
 */
public class CallbackManager {
    public static class Factory {
        protected Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    protected CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
