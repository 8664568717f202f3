/*
 * Runs floating-view related work on one background thread. setMaxIdState rewrites the read flag
 * of the current user's cached max-id record and saves the whole cached list back.
 */
package com.sylevo.thread;

import android.app.Application;

import com.sylevo.TlSdk;
import com.sylevo.base.model.MaxIdAccount;
import com.sylevo.base.util.MaxIdFileUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FloatViewExecutor {
    /**
     * A single worker runs tasks one at a time in submission order. Two setMaxIdState calls
     * therefore never interleave their read-modify-write of the cache.
     */
    static ExecutorService service = Executors.newSingleThreadExecutor();

    public static void invoke(Runnable runnable) {
        service.execute(runnable);
    }

    public static void setMaxIdState(boolean isread) {
        invoke(new Runnable() {
            @Override
            public void run() {
                // The application and current username are read when the task runs, not when it is
                // submitted.
                Application application = TlSdk.getInstance().getApplication();
                String account = TlSdk.getInstance().getUser().getUsername();
                List<MaxIdAccount> maxIdAccounts = MaxIdFileUtil.getInfoFormCache(application);
                for (int i = 0; i < maxIdAccounts.size(); i++) {
                    MaxIdAccount maxIdAccount = maxIdAccounts.get(i);
                    // Only the first account whose name equals the current username is updated;
                    // the break stops the search. No write happens if no account matches.
                    if (maxIdAccount.getAccount().equals(account)) {
                        try {
                            String max_id = maxIdAccount.getMaxIdWraper().getMax_id();
                            // Builds a new wrapper that keeps the existing max_id and replaces
                            // only the read flag.
                            MaxIdAccount.MaxIdWraper maxIdWraper = new MaxIdAccount.MaxIdWraper(max_id, isread);
                            maxIdAccount.setMaxIdWraper(maxIdWraper);
                            // Persists the full list, including the untouched accounts. Any
                            // exception from the wrapper or the save is printed and otherwise
                            // ignored.
                            MaxIdFileUtil.putMax_id(application, maxIdAccounts);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }
            }
        });
    }
}
