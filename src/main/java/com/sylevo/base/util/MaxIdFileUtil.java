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
        String sContext = listToJSon(accounts);
        addStrToCache(mcontext, sContext);
    }

    private static String listToJSon(List<MaxIdAccount> accounts) {
        // format: [{account : {max_id : isUnRead}}, ...]
        JSONArray mJsonArray = new JSONArray();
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
        File fFilesDir = new File(filesDir);
        File fPath = new File(path);
        FileOutputStream outStream;
        try {
            if (!fFilesDir.exists()) {
                fFilesDir.mkdirs();
            }
            outStream = new FileOutputStream(fPath);
            try {
                outStream.write(data.getBytes());
            } finally {
                outStream.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage().toString());
            e.printStackTrace();
        }
    }

    public static List<MaxIdAccount> getInfoFormCache(Context context) {
        String filesDir = context.getFilesDir().getPath();
        String path = filesDir + "/max_id.ini";
        File filesdirfile = new File(filesDir);
        File path_file = new File(path);
        BufferedReader reader;
        String content = "";
        if (!filesdirfile.exists()) {
            filesdirfile.mkdirs();
        }
        try {
            reader = new BufferedReader(new FileReader(path_file));
            String line = "";
            StringBuffer cacheBuffer = new StringBuffer();
            try {
                while ((line = reader.readLine()) != null) {
                    cacheBuffer.append(line);
                }
            } finally {
                reader.close();
            }
            content = cacheBuffer.toString();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage().toString());
        }
        if (!TextUtils.isEmpty(content)) {
            return jsonToList(content);
        } else {
            return new ArrayList<>();
        }

    }

    private static List<MaxIdAccount> jsonToList(String content) {
        List<MaxIdAccount> infoList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                JSONArray jsonArray1 = jsonObject1.names();
                if (jsonArray1 != null) {
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        MaxIdAccount maxIdAccount = new MaxIdAccount();
                        MaxIdAccount.MaxIdWraper maxIdWraper = null;

                        String account = jsonArray1.getString(j);
                        maxIdAccount.setAccount(account);

                        JSONObject jsonObject2 = jsonObject1.getJSONObject(account);
                        Iterator<String> iterator = jsonObject2.keys();
                        while (iterator.hasNext()) {
                            String max_id_key = iterator.next();
                            boolean isUnRead = jsonObject2.getBoolean(max_id_key);

                            maxIdWraper = new MaxIdAccount.MaxIdWraper(max_id_key, isUnRead);
                        }
                        maxIdAccount.setMaxIdWraper(maxIdWraper);

                        infoList.add(maxIdAccount);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage().toString());
            Log.e(TAG, "get infomap exception , e : " + e);
        }
        return infoList;
    }
}
