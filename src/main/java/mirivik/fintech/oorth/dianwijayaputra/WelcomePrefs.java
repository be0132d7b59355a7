/*
 * Keeps one first-launch flag in the private "oorth-welcome" preferences file. isFirstTimeLaunch
 * reads it and returns true until setFirstTimeLaunch stores a value.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePrefs {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    int unusedCounter = 0;

    public WelcomePrefs(Context context) {
        prefs = context.getSharedPreferences("oorth-welcome", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        this.context = context;
    }

    public boolean isFirstTimeLaunch() throws Exception{
        boolean data = true;
        try{
            data = prefs.getBoolean("IsFirstTimeLaunch", true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return data;
    }

    public void setFirstTimeLaunch(boolean val) {
        try{
            prefsEditor.putBoolean("IsFirstTimeLaunch", val);
            // commit writes synchronously, so the flag is saved before the call returns. Any
            // failure is only logged.
            prefsEditor.commit();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
