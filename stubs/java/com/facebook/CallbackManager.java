package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the login callback
 * waiting for it. Facebook's login screen is not in this build, so no result is ever its own:
 * {@code onActivityResult} (shortened {@code p0}) answers false. {@code Factory.create} (shortened
 * {@code Factory.a}) makes one.
 */
public class CallbackManager {
    public static class Factory {
        protected Factory() {
        }

        public static CallbackManager create() {
            return new f_2();
        }

        public static CallbackManager a() {
            return create();
        }
    }

    protected CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean p0(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }
}
