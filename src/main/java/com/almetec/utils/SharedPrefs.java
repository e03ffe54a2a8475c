/*
 * Wraps one SharedPreferences file for boolean and string values and stores Serializable objects
 * as files, one per key, in a private app directory. Writes commit at once and return this so puts
 * can be chained, and clear empties both stores. Errors in the object methods are logged and
 * swallowed, so callers see only a null read or a put that appears to have succeeded.
 */
package com.almetec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreference 存取数据帮助类
 */
public class SharedPrefs {
	
    private Context appContext;
    private  SharedPreferences sharedPreferences;
    private  SharedPreferences.Editor editor;
    private final String SP_NAME = "DaSong";

    
    
    /**
     * Constructor
     * 
     * @param appContext
     */
    public SharedPrefs(Context appContext) {
        this.appContext = appContext;
        // The preferences file name is separate from SP_NAME, which names only the object
        // directory; one editor is created here and reused by every write.
        this.sharedPreferences = appContext.getSharedPreferences("BossChina", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }
    
    /**
     * Put Boolean value in SharedPreferences
     * 
     * @param key
     * @param value
     * @return
     */
    public SharedPrefs putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        editor.commit();
        return this;
    }
    
    /**
     * Get Boolean value from SharedPreferences
     * 
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
        // Missing keys read as false, so a stored false and an absent key look the same.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Put String value in SharedPreferences
     * 
     * @param key
     * @param value
     * @return
     */
    public SharedPrefs putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return this;
    }
    
    /**
     * Get String value from SharedPreferences
     * 
     * @param key
     * @return
     */
    public String getString(String key) {
        // Returns null when the key was never stored.
        return sharedPreferences.getString(key, null);
    }

    /**
     * Store a Serializable object in a file of the app's private directory.
     *
     * @param <T>
     * @param key
     * @param object
     * @return
     */
    public <T extends Serializable> SharedPrefs putSerializableObject(String key, T object) {
        // The key becomes the file name inside the directory, so a key must be a valid file name;
        // writing the same key again replaces the file.
        File file = new File(appContext.getDir(SP_NAME, Context.MODE_PRIVATE), key);

        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(object);
        } catch (IOException e) {
            Log.e("Sam", "SharedPrefs.putSerializableObject()");
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    // Flushing before close makes sure buffered object data reaches the file.
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    Log.e("Sam", "SharedPrefs.putSerializableObject()");
                    e.printStackTrace();
                }
            }
        }

        return this;
    }
    
    /**
     * Read a Serializable object from a file of the app's private directory.
     *
     * @param <T>
     * @param clazz
     * @param key
     * @return
     */
    @SuppressWarnings("unchecked")
	public <T extends Serializable> T getSerializableObject(Class<T> clazz, String key) {
        File file = new File(appContext.getDir(SP_NAME, Context.MODE_PRIVATE), key);

        // A key that was never written has no file and yields null.
        if (file.exists()) {
            Object mObject = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                mObject = ois.readObject();
            } catch (IOException e) {
                Log.e("Sam", "SharedPrefs.getSerializableObject()");
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                Log.e("Sam", "SharedPrefs.getSerializableObject()");
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.e("Sam", "SharedPrefs.getSerializableObject()");
                        e.printStackTrace();
                    }
                }
            }

            if (mObject != null) {
                try {
                    // Type erasure makes this cast unchecked, so a stored object of another type
                    // is not caught here and fails where the caller uses it.
                    return (T) mObject;
                } catch (Exception e) {
                    Log.e("Sam", "SharedPrefs.getSerializableObject()");
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Use to clear all the SharedPreferences values.
     */
    public void clear() {
        this.editor.clear();
        
        File file = appContext.getDir(SP_NAME, Context.MODE_PRIVATE);
        // Deletes each file directly in the directory, which holds the objects stored by
        // putSerializableObject; the preference clear staged above is committed only after this
        // loop.
        File[] chiledFiles = file.listFiles();
        for (int i = 0; i < chiledFiles.length; i++) {
			chiledFiles[i].delete();
		}
        this.editor.commit();
    }
}
