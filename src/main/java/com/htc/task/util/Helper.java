/*
 * Static helpers: mergeArray joins two arrays, getSettingPageIntent builds an intent for the
 * account sync settings screen, and a file round trip saves and restores a Bundle. outputToFile
 * copies the Bundle's non-Bundle values into a HashMap and writes that map with Java
 * serialization. importFromFile reads the map back and rebuilds a Bundle by value type, so the two
 * methods must agree on which value types survive the trip. deleteTempFile removes the file
 * afterwards.
 */
package com.htc.task.util;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import com.htc.task.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Set;

public class Helper {
    public static final String EXCHANGE_TYPE = "com.htc.android.mail.eas";

    /**
     * Allocates an array whose runtime component type is c, then copies first followed by second.
     * For first of length 2 and second of length 3, the result has length 5 and second starts at
     * index 2. c must accept the elements of both arrays, or System.arraycopy throws
     * ArrayStoreException.
     */
    public static <T> T[] mergeArray(Class<?> c, T[] first, T[] second){
        T[] result = (T[]) Array.newInstance(c, first.length + second.length);
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Get the intent of sync setting page.
     */
    public static Intent getSettingPageIntent(String accountName, String accountType) {
        Intent intent;
        Account account;
        intent = new Intent();
        account = new Account(accountName, accountType);

        // Only this intent is returned, and the Account is attached to it under the extra key
        // "account".
        intent = new Intent("android.settings.ACCOUNT_SYNC_SETTINGS");
        intent.putExtra("account", account);
        return intent;
    }

    /**
     * Returns false on any IOException, including a missing or unwritable path. A value that is
     * neither a Bundle nor Serializable throws ClassCastException, which is not caught here.
     */
    public static boolean outputToFile(String filename, Bundle bundle){
        boolean result = true;
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;

        try{
            fileOut = new FileOutputStream(filename);
            out = new ObjectOutputStream(fileOut);

            // Keys are kept one to one from the Bundle, so importFromFile can restore each value
            // under its original name.
            HashMap<String, Serializable> objarray = new HashMap<String, Serializable>();
            Set<String> keys = bundle.keySet();
            for(String iteratorKey : keys){
                Object obj = bundle.get(iteratorKey);
                //Filter nested bundle, Serializable happen ClassCastException
                if(!(obj instanceof Bundle)){
                    objarray.put(iteratorKey, (Serializable) obj);
                }
            }
            out.writeObject(objarray);
        }catch (FileNotFoundException e) {
            result = false;
            if (Constants._DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            result = false;
            if(Constants._DEBUG){
                e.printStackTrace();
            }
        } finally {
            // Closing runs on a background thread, and only when the ObjectOutputStream was
            // created, so this method returns without waiting for it.
            final FileOutputStream fileOutToClose = fileOut;
            final ObjectOutputStream oosToClose = out;
            if(oosToClose != null){
                new Thread(new Runnable(){
                    public void run() {
                        try{
                            fileOutToClose.close();
                            oosToClose.flush();
                            oosToClose.close();
                        }catch (IOException e) {
                            if(Constants._DEBUG){
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }
        }
        return result;
    }

    /**
     * Returns null when the file is absent, when reading or deserialising fails, or when the
     * stored map is empty.
     */
    public static Bundle importFromFile(String filename){
        Bundle importedBundle = null;

        File file = new File(filename);
        // Check if filename exist
        if (file.exists()) {
            HashMap<String, Object> objarray = new HashMap<String, Object>();
            FileInputStream fileIn = null;
            ObjectInputStream in = null;
            try {
                fileIn = new FileInputStream(filename);
                in = new ObjectInputStream(fileIn);
                objarray = (HashMap<String, Object>) in.readObject();
            } catch (FileNotFoundException e) {
                if (Constants._DEBUG) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                if (Constants._DEBUG) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                if (Constants._DEBUG) {
                    e.printStackTrace();
                }
            } finally{
                if(fileIn != null){
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Each value goes back through the setter that matches its runtime class: Long,
            // Integer, Boolean, long[] and String[]. A String or null goes through putString, and
            // any other value goes through putSerializable. For example, an Integer
            // 5 stored under "count" comes back through putInt.
            if(objarray.size() > 0){
                importedBundle = new Bundle();
                Set<String> objkeys = objarray.keySet();
                for(String iteratorKey : objkeys){
                    Object obj = objarray.get(iteratorKey);

                    if(obj instanceof Long){
                        importedBundle.putLong(iteratorKey, (Long) obj);
                    }else if(obj instanceof Integer){
                        importedBundle.putInt(iteratorKey, (Integer) obj);
                    }else if(obj instanceof Boolean){
                        importedBundle.putBoolean(iteratorKey, (Boolean) obj);
                    }else if(obj instanceof long[]){
                        importedBundle.putLongArray(iteratorKey, (long[]) obj);
                    }else if(obj instanceof String[]){
                        importedBundle.putStringArray(iteratorKey, (String[]) obj);
                    }else{
                        Object hiddenobject = obj;
                        if(hiddenobject == null || hiddenobject instanceof String){
                            importedBundle.putString(iteratorKey, (String) hiddenobject);
                        }else{
                            importedBundle.putSerializable(iteratorKey, (Serializable) hiddenobject);
                        }
                    }
                }
            }
        }

        return importedBundle;
    }

    /**
     * Returns true whenever the path existed before the call, whatever File.delete reports. A
     * missing path gives false.
     */
    public static boolean deleteTempFile(String path){
        boolean result = false;
        File file = new File(path);
        if(file.exists()){
            file.delete();
            result = true;
        }
        return result;
    }
}
