/*
 * Decides whether to show an authentication notice dialog, from a heartbeat parsed from JSON or
 * built from a BaseData and AuthenMsg pair, and tracks open dialogs in a static name-keyed map so
 * notices do not pile up. Only a ret of RET_NEED_AUTHEN or 1 is acted on. A notice shows when
 * is_sm_pop is 1 and both buttons and message are present. A btn_autonym or btn_submit_logout
 * button first dismisses any open notice or auth dialog, while other buttons defer to an already
 * open one. Dialogs register through addFragment and take themselves out through removeFragment.
 * show returns false only for those two ret values when use_heart is not USE_HEART, and true
 * otherwise.
 */
package com.sylevo.sdk;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.dialog.ActioinParams;
import com.sylevo.sdk.dialog.AuthenticationDialog;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialogn;
import com.sylevo.sdk.login.LoginControl;
import com.sylevo.sdk.model.AuthenMsg;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.model.HeartBeat;
import com.sylevo.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证公告借口
 */
public class FcmManager {
    /**
     * Created lazily by getInstance; the dialog map below is static, so every instance shares it
     * anyway.
     */
    private  static FcmManager instance;
    private static Map<String,DialogFragment> fragments=new HashMap<String,DialogFragment>();

    public static FcmManager getInstance(){
        if(instance == null){
            instance = new FcmManager();
        }
        return instance;
    }

    /**认证时可能同时有多个弹框，保证只有一个*/
    public synchronized boolean addFragment(String key, DialogFragment fragment) {
        // An existing entry wins and the call returns false; show ignores that result.
        if(fragments.get(key)!= null){
            return false;
        }else{
            fragments.put(key,fragment);
        }
        return true;
    }

    /** A dialog leaving the screen takes its own entry out, so it no longer blocks later notices. */
    public synchronized void removeFragment(String key, DialogFragment fragment) {
        // Compared by reference, so a closing dialog cannot drop a newer dialog registered later
        // under the same key.
        if (fragments.get(key) == fragment) {
            fragments.remove(key);
        }
    }

    public synchronized DialogFragment getFragment(String key) {
        if(fragments.get(key)!=null){
            return fragments.get(key);
        }else{
            return null;
        }
    }

    public <T extends BaseData, D extends AuthenMsg> void openFcmNotice(T baseData, D authenMsg){
        // If either argument is null, nothing is shown.
        if(baseData != null && authenMsg != null){
            HeartBeat heartBeat = makeHeartBeat(baseData,authenMsg);
            show(heartBeat);
        }
    }

    /**
     * Returns true for empty input or when parsing throws, so those cases look the same to callers
     * as a heartbeat that needs no action.
     */
    public boolean openFcmNotice(String jsonStr){
        if(!TextUtils.isEmpty(jsonStr)){
            try {
                HeartBeat heartBeat= JsonUtils.fromJson(jsonStr,HeartBeat.class);
                return show(heartBeat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private boolean show(HeartBeat heartBeat){
        if(heartBeat == null){
            return true;
        }
        if(heartBeat.getInfo() ==null){
            return true;
        }
        if(heartBeat.getRet()== LoginControl.RET_NEED_AUTHEN || heartBeat.getRet()==1){
            HeartBeat.InfoBean infoBean=heartBeat.getInfo();

            // The popup needs is_sm_pop equal to 1, at least one button and a non-empty message,
            // or no dialog is created.
            if(infoBean.getIs_sm_pop()==1){
                if(infoBean.getSm_buttons().size()>0 && !TextUtils.isEmpty(infoBean.getSm_message())){
                    // Button order matters: with buttons ["x","btn_autonym"] and a notice already
                    // open, "x" is checked first and returns true before the clearing button is
                    // reached.
                    for (String button: infoBean.getSm_buttons()) {
                        if(button.equals("btn_autonym") || button.equals("btn_submit_logout")){
                            removeFragments();
                        }else{
                            if(fragments.get("authenticationNoticeDialogn")!=null || fragments.get("authenticationDialog")!=null){
                                return true;
                            }
                        }
                    }

                    AuthenticationNoticeDialogn authenticationNoticeDialogn = new AuthenticationNoticeDialogn();
                    // Registered before show so a heartbeat arriving next sees it, and the
                    // heartbeat travels to the dialog through its Bundle under "heartBeat".
                    addFragment("authenticationNoticeDialogn",authenticationNoticeDialogn);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("heartBeat",heartBeat);
                    authenticationNoticeDialogn.setArguments(bundle);
                    authenticationNoticeDialogn.show(TlSdk.getInstance().getActivity().getFragmentManager(),"authenticationNoticeDialogn");
                }
            }
            // This check runs for both matching ret values even when no dialog was shown.
            if(heartBeat.getInfo().getUse_heart()!=ActioinParams.AuthenKey.USE_HEART){
                return false;
            }
        }
        return true;
    }

    /**
     * The notice is dismissed allowing state loss, and the auth dialog with plain dismiss. Both
     * keys are then removed whether or not a dialog existed.
     */
    private void removeFragments(){
        AuthenticationNoticeDialogn authenticationNoticeDialogn=(AuthenticationNoticeDialogn)fragments.get("authenticationNoticeDialogn");
        AuthenticationDialog authenticationDialog=(AuthenticationDialog)fragments.get("authenticationDialog");
        if(authenticationNoticeDialogn!=null){
            authenticationNoticeDialogn.dismissAllowingStateLoss();
        }
        if(authenticationDialog!=null){
            authenticationDialog.dismiss();
        }
        fragments.remove("authenticationNoticeDialogn");
        fragments.remove("authenticationDialog");
    }

    /**
     * Only ret, msg and the three popup fields are copied; every other InfoBean field keeps its
     * default.
     */
    private static<T extends BaseData,D extends AuthenMsg>  HeartBeat makeHeartBeat(T baseData, D authenMsg){
        HeartBeat heartBeat=new HeartBeat();
        heartBeat.setRet(baseData.getRet());
        heartBeat.setMsg(baseData.getMsg());
        HeartBeat.InfoBean infoBean=new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(authenMsg.getIs_sm_pop());
        infoBean.setSm_message(authenMsg.getSm_message());
        infoBean.setSm_buttons(authenMsg.getSm_buttons());
        heartBeat.setInfo(infoBean);
        return heartBeat;
    }

}
