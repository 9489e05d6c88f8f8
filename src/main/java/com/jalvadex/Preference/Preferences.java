/*
 * Wraps one private SharedPreferences file of string values. The single editor made in the
 * constructor collects chained set calls until commit writes them. The three-argument set and the
 * two-argument get share one key scheme: preference, an underscore, then key.
 */
package com.jalvadex.Preference;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private SharedPreferences _preferences;
    private SharedPreferences.Editor _editor;
    private Context _context;
    private String name = "mistako";

    public Preferences(Context con) {
        _context = con;
        _preferences = _context.getSharedPreferences(name, Context.MODE_PRIVATE);
        _editor = _preferences.edit();
    }
    
    public Preferences commit(){
    	_editor.commit();
    	return this;
    }

    public Preferences set(String key, String value) {
        _editor.putString(key, value);
        return this;
    }

    /**
     * Returns null when the key is absent or not yet committed.
     */
    public String get(String key) {
        return _preferences.getString(key, null);
    }
    
    public String get(String key, String preference) {
        return _preferences.getString(preference +"_" + key, null);
    }
    /**
     * Example: key "color" with preference "user" is stored as "user_color".
     */
    public void set(String key, String preference, String value) {
    	set(preference +"_" + key, value);
    }
	
}
