/*
 * Static helpers that read and write typed values in one private SharedPreferences file named by
 * PREFS_NAME, so keys from all callers share a single namespace. Each write opens an editor, sets
 * or removes one key, and calls apply. apply updates the in-memory copy at once and writes to disk
 * in the background. Each read returns the supplied default when the key is absent. Reading a key
 * with a getter of a different type than it was stored with throws ClassCastException.
 */
package com.brariria.cameraphotoeditor.Ka_uTi;

import android.content.Context;
import android.content.SharedPreferences;

public class _UserDefaults
{
    private static final String PREFS_NAME = "Macroshooting";
    
    /**
     * The private constructor prevents instances; every member is static.
     */
    private _UserDefaults()
    {
    }
    
    // Stores a string; a null value is not written.
    public static void putString(Context context, String key, String value)
    {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (value != null)
        {
            editor.putString(key, value);
        }
        // apply still runs when value is null, which commits an empty edit and leaves the existing
        // value for key unchanged.
        editor.apply();
    }
    
    public static void removeKey(Context context, String key)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Removing a key that is absent has no effect.
        editor.remove(key);
        editor.apply();
    }
    
    public static String getString(Context context, String key, String defaultValue)
    {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue, which may be null, when the key was never written.
        return prefs.getString(key, defaultValue);
    }
    
    // ************************************* BOOLEAN *************************************
    
    public static void putBoolean(Context context, String key, boolean value)
    {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    
    public static boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }
    
    // ************************************* INT *************************************
    
    public static void putInt(Context context, String key, int value)
    {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }
    
    public static int getInt(Context context, String key, int defaultValue)
    {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }
    
    // ************************************* LONG *************************************
    
    public static void putLong(Context context, String key, long value)
    {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }
    
    public static long getLong(Context context, String key, long defaultValue)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }
    
    // ************************************* FLOAT *************************************
    
    public static void putFloat(Context context, String key, float value)
    {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }
    
    public static float getFloat(Context context, String key, float defaultValue)
    {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getFloat(key, defaultValue);
    }
}
