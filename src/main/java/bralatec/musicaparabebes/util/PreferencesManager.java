/*
 * Wraps the app's default shared preferences behind a single lazily created instance, with a
 * getter and setter per key; every setter writes synchronously with commit.
 */
package bralatec.musicaparabebes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Clase singleton para acceder a las shared preferences utilizadas por la aplicación
 */
public class PreferencesManager {
    protected Context context;
    protected SharedPreferences sharedPreferences;
    protected static  PreferencesManager instancia;

    /**
     * These key strings are what is stored on the device; changing one, including its spelling,
     * makes existing values unreadable and the getters fall back to their defaults.
     */
    private final String PREFERENCES_TIMES_OPENED = "prefrences_times_opened";
    private final String PREFERENCES_FIRST_OPEN = "prefrences_first_open";
    private final String PREFERENCES_FIRST_TIME = "preferences_first_time";
    private final String PREFERENCES_FAVOURITES = "prefrences_new_favourites";
    private final String PREFERENCES_HOROSCOPE_FROM_RATE = "preferences_horoscope_from_rate";

    protected PreferencesManager(Context context){
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first call creates the instance with its context; the context passed to any later call
     * is ignored.
     */
    public static PreferencesManager getInstance(Context context){
        if(instancia == null)
            instancia = new PreferencesManager(context);

        return instancia;

    }

    public int getTimesOpened(){
        return sharedPreferences.getInt(PREFERENCES_TIMES_OPENED, 0);
    }

    public void incrementTimesOpened(){
        int times = getTimesOpened();
        // Read then write: with nothing stored the count reads 0, so the first call stores 1.
        sharedPreferences.edit().putInt(PREFERENCES_TIMES_OPENED, ++times).commit();

    }

    /**
     * Reads preferences_first_time, a key separate from the one setIsFirstOpen writes; only
     * setNotFirstOpen turns it off.
     */
    public boolean isFirstOpen(){
        return sharedPreferences.getBoolean(PREFERENCES_FIRST_TIME, true);
    }

    public void setNotFirstOpen(){
        sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_TIME, false).commit();
    }

    /**
     * Defaults to true and is cleared through setIsFirstOpen, which writes this same key.
     */
    public boolean showEuDialog(){
        return sharedPreferences.getBoolean(PREFERENCES_FIRST_OPEN, true);

    }

    public void setIsFirstOpen(boolean bvalue){
        sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_OPEN, bvalue).commit();
    }

    public String getFavourites(){
        return sharedPreferences.getString(PREFERENCES_FAVOURITES, "");
    }

    public void setFavourites(String favourite){
        sharedPreferences.edit().putString(PREFERENCES_FAVOURITES, favourite).commit();
    }

    public boolean isOpenFromRate() {
        return sharedPreferences.getBoolean(PREFERENCES_HOROSCOPE_FROM_RATE, false);
    }

    public void setOpenFromRate(boolean value) {
        sharedPreferences.edit().putBoolean(PREFERENCES_HOROSCOPE_FROM_RATE, value).commit();
    }

}
