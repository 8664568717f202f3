/*
 * Looks up a device OAID, first through an MDID helper and then, if that gives an empty value,
 * through a Tattoo lookup, and hands one result to a listener. Both lookup callbacks post messages
 * to one Handler, and its handleMessage either finishes or tries the other source. getOaid keeps
 * the activity weakly and sets a 3-second timeout that reports an empty string. onDone removes
 * pending messages and nulls the listener, so a later onDone call delivers nothing, while clear()
 * drops the handler so late callbacks return early.
 */
package com.sylevo.oaid;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sylevo.manager.OAIDManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.MDIDHelper;
import com.u2020.sdk.env.Tattoo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class OaidUtil implements Handler.Callback{

    OaidUtilListneer listener;
    private boolean isMdidOaid ;
    private boolean isTattooOAID ;

    /**
     * Put in arg1 when a Tattoo lookup with usebackup returns an empty OAID, so that handleMessage
     * retries through MDID instead of finishing.
     */
    private final int GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP = 1;
    private WeakReference<Activity> reference;

    @Retention(RetentionPolicy.CLASS)
    public @interface OaidSource{
        int OAID_FROM_TATTOO = 100;
        int OAID_FROM_MDID = 101;
    }

    public OaidUtil(OaidUtilListneer listener) {
        this.listener = listener;
    }

    /**
     * handleMessage calls this with usebackup false, so an empty second Tattoo result ends the
     * chain instead of going back to MDID.
     */
    public void getOaidFromTattoo(final Activity activity, final boolean usebackup) {
        Tattoo.o(activity, new Tattoo.O() {
            @Override
            public void valid(String oaid) {
                isTattooOAID = true;
                Logger.i("valid: " + oaid);
                if (handler == null) { // cleared while the lookup ran
                    return;
                }
                Message message = Message.obtain(handler);
                message.what = OaidSource.OAID_FROM_TATTOO;
                message.obj = oaid;
                if(usebackup && TextUtils.isEmpty(oaid)){
                    message.arg1 = GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP;
                }
                message.sendToTarget();
            }
        });
    }

    public void getOaid(Activity activity) {
        // Held weakly so the pending lookups do not keep the activity alive; getReActivity reads
        // it for the fallback lookups.
        reference = new WeakReference<>(activity);
        // Report an empty OAID if no result arrives within 3 seconds
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onDone("");
            }
        };
        // The timeout is posted on the same handler, so removeCallbacksAndMessages in onDone
        // cancels it when a real result arrives first.
        handler.postDelayed(runnable,3000);
        getOaidFromMdid(activity);
    }

    public void getOaidFromMdid(Activity activity) {
        MDIDHelper mdidHelper = new MDIDHelper(activity, new OAIDManager.MDIDCallBack() {
            @Override
            public void MDIDValid(String oaid, String vaid, String aaid) {
                Logger.i("MDIDValid: " + oaid);
                isMdidOaid = true;
                if (handler == null) { // cleared while the lookup ran
                    return;
                }
                Message message = Message.obtain(handler);
                message.what = OaidSource.OAID_FROM_MDID;
                message.obj = oaid;
                message.sendToTarget();
            }
        });
        mdidHelper.start();

    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs this object, and
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler(this);
    @Override
    public boolean handleMessage(Message msg) {
        String oaid = msg.obj != null ? (String) msg.obj : "";
        int backupFlag = msg.arg1;
        switch (msg.what) {
            case OaidSource.OAID_FROM_TATTOO:
                // Example: Tattoo returns "" with usebackup, so MDID is retried if the activity is
                // still alive; otherwise "" is reported.
                if(backupFlag == GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP){
                    Activity reActivity = getReActivity();
                    if(reActivity!=null){
                        getOaidFromMdid(reActivity);
                    }else{
                        onDone(oaid);
                    }
                }else{
                    Logger.i("handleMessage1 !GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP");
                    onDone(oaid);
                }
                break;
            case OaidSource.OAID_FROM_MDID:
                Logger.i("handleMessage1 OAID_FROM_MDID");
                // A non-empty MDID result finishes, and so does an empty one once Tattoo has
                // already answered. Otherwise, for example MDID "" first, one Tattoo lookup
                // without backup runs, and its result finishes.
                if (isTattooOAID || !TextUtils.isEmpty(oaid)) {
                    onDone(oaid);
                } else{
                    getOaidFromTattoo(getReActivity(),false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private Activity getReActivity(){
        if (reference != null && reference.get() != null) {
            return reference.get();
        }else{
            return null;
        }
    }

    private void onDone(String oaid){
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if(this.listener!=null) {
            this.listener.done(oaid);
            // Reported once: a result that arrives after the timeout is dropped.
            this.listener = null;
        }
    }

    /**
     * After this, both lookup callbacks return at their null-handler check, so no result reaches
     * the listener.
     */
    public void clear() {
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    public interface OaidUtilListneer{
        void done(String oaid);
    }
}
