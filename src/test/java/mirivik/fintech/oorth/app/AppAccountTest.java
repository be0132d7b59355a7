/*
 * Feeds App an account reply through authorize, saves it, and starts a second App on the same base
 * context to check that the id, token and full name come back. After logout, a third App starts
 * with id 0.
 */
package mirivik.fintech.oorth.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in account that App took from an account reply is there again after App restarts. */
@RunWith(RobolectricTestRunner.class)
public class AppAccountTest {

    @Test
    public void signedInAccountSurvivesRestart() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.authorize(new JSONObject("{\"error\":false,\"accountId\":42,\"accessToken\":\"t0k\","
                + "\"account\":[{\"username\":\"sari\",\"fullname\":\"Sari Dewi\",\"state\":0}]}"));
        app.saveData();

        App restarted = new App();
        // attachBaseContext is protected in ContextWrapper, so reflection is used to give a new
        // App the running app's context.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        // Attached to the same base context as the first App, so it reads what saveData stored
        // through it.
        attach.invoke(restarted, app.getBaseContext());
        restarted.onCreate();

        assertEquals(42, restarted.getId());
        assertEquals("t0k", restarted.getAccessToken());
        assertEquals("Sari Dewi", restarted.getFullname());

        restarted.logout();
        App afterLogout = new App();
        attach.invoke(afterLogout, app.getBaseContext());
        afterLogout.onCreate();
        assertEquals(0, afterLogout.getId());
    }
}
