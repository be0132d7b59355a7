/*
 * Keeps the permissions and the one callback it is given; a tap reaches only that callback.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's LoginButton (Facebook sign-in is a service not rebuilt): a button
 * whose tap ends the login at once as cancelled, since Facebook's login screen is not here.
 */
public class LoginButton extends AppCompatButton {
    private final List<String> permissions = new ArrayList<>();
    private FacebookCallback<?> callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getText() == null || getText().length() == 0) {
            setText("Masuk dengan Facebook");
        }
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public void setPermissions(List<String> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);
    }

    public void setReadPermissions(List<String> permissions) {
        setPermissions(permissions);
    }

    public void setFragment(Fragment fragment) {
    }

    /**
     * The callbackManager is ignored, unlike the SDK, which registers the callback with it so that
     * onActivityResult can deliver the login result.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<?> callback) {
        this.callback = callback;
    }
}
