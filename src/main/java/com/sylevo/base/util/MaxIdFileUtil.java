/*
 * Saves and restores a list of MaxIdAccount records as a JSON array in max_id.ini under the app's
 * files directory. putMax_id converts the list with listToJSon and overwrites the file through
 * addStrToCache. getInfoFormCache reads the whole file back and rebuilds the list with jsonToList.
 * Read and write failures are logged instead of thrown, so a missing or unreadable file yields an
 * empty list.
 */
package com.sylevo.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sylevo.base.model.MaxIdAccount;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaxIdFileUtil {
    private static final String TAG = "MaxIdFileUtil";

    public static void putMax_id(Context mcontext, List<MaxIdAccount> accounts) {
        String json = listToJSon(accounts);
        addStrToCache(mcontext, json);
    }

    private static String listToJSon(List<MaxIdAccount> accounts) {
        // format: [{account : {max_id : isUnRead}}, ...]
        JSONArray mJsonArray = new JSONArray();
        // Each account becomes its own array element: account a with max_id 5 and unread true
        // gives [{"a":{"5":true}}].
        for (int i = 0; i < accounts.size(); i++) {
            JSONObject mJsonObject = new JSONObject();
            JSONObject mJsonObjectValue;

            try {
                mJsonObjectValue = new JSONObject();

                String account = accounts.get(i).getAccount();

                mJsonObjectValue.put(accounts.get(i).getMaxIdWraper().getMax_id(),
                        accounts.get(i).getMaxIdWraper().isUnRead());

                mJsonObject.put(account, mJsonObjectValue);

            } catch (JSONException e) {
                // The element is still appended after a JSON error, possibly as an empty object,
                // and jsonToList later skips it because it has no names.
                Log.e(TAG, "listToJSon: " + e.getMessage());

                e.printStackTrace();
            }
            mJsonArray.put(mJsonObject);
        }
        return mJsonArray.toString();

    }

    public static void addStrToCache(Context context, String data) {
        String filesDir = context.getFilesDir().getPath();
        String path = filesDir + "/max_id.ini";
        File filesDirFile = new File(filesDir);
        File file = new File(path);
        FileOutputStream outStream;
        try {
            if (!filesDirFile.exists()) {
                filesDirFile.mkdirs();
            }
            // A FileOutputStream opened without append truncates the file, so each save replaces
            // the whole previous list.
            outStream = new FileOutputStream(file);
            try {
                // Writes with the default charset, which FileReader in getInfoFormCache also uses,
                // so saving and loading agree.
                outStream.write(data.getBytes());
            } finally {
                outStream.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public static List<MaxIdAccount> getInfoFormCache(Context context) {
        String filesDir = context.getFilesDir().getPath();
        String path = filesDir + "/max_id.ini";
        File filesDirFile = new File(filesDir);
        File file = new File(path);
        BufferedReader reader;
        // content stays empty when the file does not exist yet, because FileReader throws and the
        // catch only logs, which leads to an empty list.
        String content = "";
        if (!filesDirFile.exists()) {
            filesDirFile.mkdirs();
        }
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = "";
            StringBuffer cacheBuffer = new StringBuffer();
            try {
                while ((line = reader.readLine()) != null) {
                    // Line breaks are dropped while joining; the saved JSON is a single line, and
                    // JSON ignores whitespace between tokens anyway.
                    cacheBuffer.append(line);
                }
            } finally {
                reader.close();
            }
            content = cacheBuffer.toString();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        if (!TextUtils.isEmpty(content)) {
            return jsonToList(content);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Returns whatever was parsed before a JSONException, so a malformed entry cuts the list short
     * instead of failing the call.
     */
    private static List<MaxIdAccount> jsonToList(String content) {
        List<MaxIdAccount> infoList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject accountObject = jsonArray.getJSONObject(i);

                // names() returns null for an empty object, so such elements add no account.
                JSONArray accountNames = accountObject.names();
                if (accountNames != null) {
                    for (int j = 0; j < accountNames.length(); j++) {
                        MaxIdAccount maxIdAccount = new MaxIdAccount();
                        MaxIdAccount.MaxIdWraper maxIdWraper = null;

                        String account = accountNames.getString(j);
                        maxIdAccount.setAccount(account);

                        JSONObject maxIdObject = accountObject.getJSONObject(account);
                        Iterator<String> iterator = maxIdObject.keys();
                        // If the inner object holds several keys, the last one iterated wins; an
                        // empty inner object leaves the wrapper null.
                        while (iterator.hasNext()) {
                            String max_id_key = iterator.next();
                            boolean isUnRead = maxIdObject.getBoolean(max_id_key);

                            maxIdWraper = new MaxIdAccount.MaxIdWraper(max_id_key, isUnRead);
                        }
                        maxIdAccount.setMaxIdWraper(maxIdWraper);

                        infoList.add(maxIdAccount);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            Log.e(TAG, "get infomap exception , e : " + e);
        }
        return infoList;
    }
}
