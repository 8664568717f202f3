/*
 * Holds one pluggable helper that fetches device advertising identifiers and passes them back
 * through a callback. The helper is null until setOaidHelper is called, so callers of
 * getOaidHelper must check for null.
 */
package com.sylevo.manager;

import android.content.Context;

public class OAIDManager {

    private static OAIDManager oaidManager = new OAIDManager();

    public static OAIDManager getInstance() {
        return oaidManager;
    }

    private IOaidHelper mOaidHelper;

    public IOaidHelper getOaidHelper() {
        return mOaidHelper;
    }

    public void setOaidHelper(IOaidHelper mOaidHelper) {
        this.mOaidHelper = mOaidHelper;
    }

    public interface MDIDCallBack{
        /**
         * Delivers three identifier strings together in one call once the helper has them.
         */
        void MDIDValid(String oaid, String vaid, String aaid);
    }

    public interface IOaidHelper {
        void getOaid(Context context, MDIDCallBack callBack);
    }
}
