/*
 * Tracks whether an interval has passed since a stored moment: savingPreferencesAdsTime writes the
 * current time in milliseconds under a key in a named preferences file, and compareAdsTime
 * measures how long ago that stored time was. The context, file name, key and interval in seconds
 * all come from the constructor and can be replaced by setters. The context must be non-null
 * before either method is called.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;

import java.util.Calendar;
import java.util.Date;

public class MyInterval extends PreferenceActivity {
    Context context;
    Integer intInterval ;
    String strConfig;
    String StrKey;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Integer getIntInterval() {
        return intInterval;
    }

    public void setIntInterval(Integer intInterval) {
        this.intInterval = intInterval;
    }

    public String getStrConfig() {
        return strConfig;
    }

    public void setStrConfig(String strConfig) {
        this.strConfig = strConfig;
    }

    public String getStrKey() {
        return StrKey;
    }

    public void setStrKey(String strKey) {
        StrKey = strKey;
    }

    public MyInterval(Context pcontext,Integer pintInterval,String pstrConfig,String pstrKey) {
        this.context =  pcontext;
        this.intInterval = pintInterval;
        this.strConfig = pstrConfig;
        this.StrKey = pstrKey;
    }

    /**
     * commit writes synchronously, so a compareAdsTime call right after this already sees the new
     * time.
     */
    public void savingPreferencesAdsTime(){
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long theTime = cal.getTimeInMillis();
        SharedPreferences pref = context.getSharedPreferences(getStrConfig(), MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(getStrKey(), theTime);
        editor.commit();
    }
    /**
     * Returns 0 when nothing has been saved, which makes the difference huge, so compareAdsTime
     * returns true before the first save.
     */
    public long  restoringPreferencesAdsTime(){
        SharedPreferences pref = context.getSharedPreferences(getStrConfig(), MODE_PRIVATE);
        return pref.getLong(getStrKey(), 0);
    }

    // True unless less than the interval (in seconds) has passed since the saved time
    public boolean compareAdsTime(){
        Boolean isShow = true;
        // The multiply is done in int before the widening to long, so intervals above about
        // 2147483 seconds overflow.
        long intervalTime = getIntInterval() * 1000;
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long theTime = cal.getTimeInMillis();
        long adsTime = restoringPreferencesAdsTime();
        long DiffTime = theTime - adsTime;

        // Example with a 60-second interval: a time saved 30000 ms ago gives DiffTime 30000 <
        // 60000, so false; one saved 90000 ms ago gives true. A saved time at or after now
        // (DiffTime <= 0, e.g. after the clock is moved back) also gives true.
        if (DiffTime > 0 && DiffTime < intervalTime) isShow = false;
        else isShow= true;

        return isShow;
    }

}
