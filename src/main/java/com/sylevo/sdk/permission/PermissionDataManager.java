/*
 * Runs a consent and runtime-permission flow for an Activity from a server-supplied privacy
 * config, at most once per saved interval. start() chains three stages in order: a
 * privacy-agreement dialog, a device-identifier consent stored under the LOG key, and then
 * checkPermission, which walks a two-entry list (storage first, phone second). Each entry holds
 * its dialog texts, a must flag and a result, and every dialog answer or permission result writes
 * that result and re-enters checkPermission until no entry needs attention. Refusing a required
 * step ends the process with System.exit. The host must forward onActivityResult so that a return
 * from a settings screen triggers a rescan.
 */
package com.sylevo.sdk.permission;

import android.os.Build;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.sylevo.sdk.dialog.CommomDialog;
import com.sylevo.sdk.dialog.TemporaryAgreementDialog;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.Initialation;
import com.sylevo.sdk.utils.Constants;
import com.sylevo.sdk.utils.EnvironmentUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance drives one run; the constructor decides whether this run does anything, and the
 * dialog callbacks share the entry list and the current entry across calls.
 */
public class PermissionDataManager {

    private static final String TAG = "PermissionDataManager";
    /**
     * Used for SharedPreferences reads and writes, for showing dialogs through its fragment
     * manager, and for starting settings screens.
     */
    private Activity activity;
    /**
     * Every dialog text, status flag and cancel type comes from this config; its sub-objects are
     * dereferenced without null checks, except the two *_origin objects.
     */
    private Initialation.InfoBean.PrivacyAgreementConfigBean dataDTO;
    /**
     * Preference key that prepareStartActivity sets to "first" whenever the flow finishes through
     * it.
     */
    public static final String FIRST = "FIRST";
    /**
     * Result codes sent to the listener; they are plain ints compared with ==, so they serve only
     * as distinct labels.
     */
    public static class Code {
        public static int GET_PERMISSION_SUCCESS = 200;
        public static int REJECT_PERMISSION = 202;
        public static int NONEEDED_REQUEST_PERMISSION = 203;
    }

    /**
     * Value stored under LOG once the identifier consent is given.
     */
    private final String AGREEMENT = "agreement";
    /**
     * Preference key for the identifier consent; any non-empty value counts as agreed, so the
     * dialog is skipped on later runs.
     */
    private final String LOG = "log";

    /**
     * Stays null when realRequestPermission is false; start() and onActivityResult both return
     * before reaching checkPermission in that case.
     */
    private List<PermissionTips> mPermissionTips;
    private final boolean realRequestPermission;

    /**
     * May be null; every call site checks it first.
     */
    private final PermissionListern permissionListern;

    public PermissionDataManager(Activity activity, Initialation.InfoBean.PrivacyAgreementConfigBean dataDTO, PermissionListern permissionListern) {
        this.permissionListern = permissionListern;

        // SPUtils.get returns the stored seconds value, or 0 on the first launch, so the first run
        // always passes the interval test.
        long time = (long) SPUtils.get(activity,"permission_request_interval",0l);
        long currentTime = System.currentTimeMillis()/1000;

        // The interval is in seconds: 7*24*60*60 = 604800, so the whole flow runs at most once a
        // week. The timestamp is saved when the flow ends and tells the listener, so a run that
        // was declined or left unfinished runs again. Only this branch sets mPermissionTips.
        this.activity = activity;
        this.dataDTO = dataDTO;
        // Example: saved 1000 and now 605800 gives a gap of 604800, which is not greater, so the
        // run is skipped; one second later the gap is 604801 and the flow runs.
        if(currentTime-time>7*24*60*60){
            realRequestPermission = true ;
            initPermissionData();
        }else{
            realRequestPermission = false ;
        }
    }

    /**
     * Builds the two entries from parallel arrays indexed 0 for storage and 1 for phone;
     * checkPermission scans in list order, so storage is always handled before phone.
     */
    private void initPermissionData() {
        mPermissionTips = new ArrayList<>();

        List<String[]> permissions = new ArrayList<>();
        permissions.add(Constants.STORAGE_PERMISSIONS);
        permissions.add(Constants.READ_PHONE_PERMISSIONS);

        // True means the permission is required, and refusing it leads to System.exit.
        boolean[] force = new boolean[]{getStorageForce(), getImeiForce()};

        // getAuth_store, getAuth_imei and both *_desc objects must be present, because they are
        // dereferenced directly here.
        String[] title = new String[]{dataDTO.getAuth_store().getTitle(), dataDTO.getAuth_imei().getTitle()};
        String[] tipContent = new String[]{dataDTO.getAuth_store().getContent(), dataDTO.getAuth_imei().getContent()};
        String[] confirmContent = new String[]{dataDTO.getAuth_store_desc().getContent(), dataDTO.getAuth_imei_desc().getContent()};

        // The index < 2 bound keeps the loop inside the two-element arrays even if more permission
        // groups were added to the list.
        for (int index = 0; index < permissions.size() && index<2; index++) {
            PermissionTips permissionTips = new PermissionTips();
            permissionTips.title = title[index];
            permissionTips.tipContent = tipContent[index];
            permissionTips.confirmContent = confirmContent[index];
            permissionTips.isMust = force[index];
            permissionTips.permissions = permissions.get(index);

            // A non-empty value under the first permission's name is written by
            // showPermissionDialog in an earlier run; clearing isFirstRequest makes
            // checkPermission rely on shouldShowRequestPermissionRationale for this entry.
            if (!TextUtils.isEmpty((String) SPUtils.get(activity, permissionTips.permissions[0], ""))) {
                permissionTips.isFirstRequest = false;
            }

            // The status ints select behavior: 1 shows the explanatory or confirm dialog, and 0
            // skips it.
            if (index == 0) {
                permissionTips.isShowTipDialog = dataDTO.getAuth_store_status();
                permissionTips.isShowConfirmDialog = dataDTO.getAuth_store_desc_status();
            } else if (index == 1) {
                permissionTips.isShowTipDialog = dataDTO.getAuth_imei_status();
                permissionTips.isShowConfirmDialog = dataDTO.getAuth_imei_desc_status();
            }

            mPermissionTips.add(permissionTips);
        }
    }

    /**
     * Required when the origin object is missing, its cancel type is empty, or the cancel type is
     * "EXIT_GAME"; any other cancel type makes storage optional.
     */
    private boolean getStorageForce() {
        return dataDTO.getAuth_store_origin() == null || TextUtils.isEmpty(dataDTO.getAuth_store_origin().getCancel_type())
                || (dataDTO.getAuth_store_origin().getCancel_type().equals("EXIT_GAME"));
    }

    /**
     * Same rule as getStorageForce, applied to the phone-permission origin.
     */
    private boolean getImeiForce() {
        return dataDTO.getAuth_imei_origin() == null || TextUtils.isEmpty(dataDTO.getAuth_imei_origin().getCancel_type())
                || (dataDTO.getAuth_imei_origin().getCancel_type().equals("EXIT_GAME"));
    }

    /**
     * Entry point; inside the interval it reports NONEEDED_REQUEST_PERMISSION at once and does not
     * save a new timestamp.
     */
    public void start() {
        if(!realRequestPermission){
            if(permissionListern!=null){
                permissionListern.onPermissionSucc(Code.NONEEDED_REQUEST_PERMISSION,"无需走权限申请流程");
            }
            return;
        }
        //隐私协议弹窗，需要用户主动同意
        if (dataDTO.getIs_show_privacy_agreement() == 1 && !((boolean) SPUtils.get(activity, "local_agreement", false))) {
            Logger.i("dataDTO.getIs_show_privacy_agreement() == 1");
            showAgreementDialog();
        } else {
            Logger.i("dataDTO.getIs_show_privacy_agreement() == 0");
            if (TextUtils.isEmpty((String) SPUtils.get(activity, LOG, ""))) {
                //未同意获取设备标识
                showLogDialog();
            } else {
                //运行时权限
                if (EnvironmentUtils.isSdkVersion(Build.VERSION_CODES.M)) {
                    Logger.i("Build.VERSION.SDK_INT >= 23, checkPermission");
                    checkPermission();
                }else{
                    saveRequestTime();
                    if(permissionListern!=null){
                        permissionListern.onPermissionSucc(Code.NONEEDED_REQUEST_PERMISSION,"无需走权限申请流程");
                    }
                }
            }
        }
    }

    /**
     * Returns false only when all five status flags are 0; any non-zero flag makes it true.
     */
    public boolean isOfficialPackage() {
        return dataDTO.getAuth_log_status() != 0 || dataDTO.getAuth_imei_desc_status() != 0
                || dataDTO.getAuth_imei_status() != 0 || dataDTO.getAuth_store_desc_status() != 0
                || dataDTO.getAuth_store_status() != 0;
    }

    /**
     * The config travels to the dialog as a Parcelable under the key "PermissionDataManager"; the
     * dialog cannot be cancelled, so the user must choose one of its buttons.
     */
    private void showAgreementDialog() {
        Logger.i("showWebAgreement");
        TemporaryAgreementDialog dialog = new TemporaryAgreementDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PermissionDataManager", dataDTO);
        dialog.setArguments(bundle);
        dialog.setOnButtonClickListener(new TemporaryAgreementDialog.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                // Declining the agreement ends the process without notifying the listener.
                System.exit(0);
            }

            @Override
            public void onRightButtonClick() {
                // The read notice is posted, and the flow then continues with the identifier
                // consent stage.
                alreadyReadPrivacy();
                agreementResult();
            }
        });
        dialog.setCancelable(false);
        dialog.show(activity.getFragmentManager(), "TemporaryAgreementDialog");
    }

    /**
     * Does the same as the else branch of start(), except that below SDK M it reports
     * GET_PERMISSION_SUCCESS instead of NONEEDED_REQUEST_PERMISSION.
     */
    private void agreementResult() {
        //未同意获取设备标识
        if (TextUtils.isEmpty((String) SPUtils.get(activity, LOG, ""))) {
            showLogDialog();
        } else {
            //运行时权限
            if (EnvironmentUtils.isSdkVersion(Build.VERSION_CODES.M)) {
                checkPermission();
            } else {
                saveRequestTime();
                if(permissionListern!=null){
                    permissionListern.onPermissionSucc(Code.GET_PERMISSION_SUCCESS,"权限获取成功");
                }
            }
        }
    }

    /**
     * Auth_log_status 1 shows a non-cancelable consent dialog, where refusing exits the process;
     * status 0 records consent silently and moves on.
     */
    private void showLogDialog() {
        if (dataDTO.getAuth_log_status() == 1) {
            CommomDialog commomDialog = new CommomDialog();
            commomDialog.setTitle(dataDTO.getAuth_log().getTitle())
                    .setContent(dataDTO.getAuth_log().getContent())
                    .setDiaCancelable(false)
                    .setRightText("同意")
                    .setLiftText("拒绝")
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commomDialog.dismiss();
                            agreeLog();
                        }
                    })
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commomDialog.dismiss();
                            System.exit(0);
                        }
                    });
            commomDialog.show(activity.getFragmentManager(), "logdialog");
        } else if (dataDTO.getAuth_log_status() == 0) {
            agreeLog();
        }
    }

    /**
     * Persists the consent first, so that a later run skips the identifier stage even if this run
     * is cut short during the permission stage.
     */
    private void agreeLog() {
        //设备标识
        SPUtils.putString(activity, LOG, AGREEMENT);
        //运行时权限
        if (EnvironmentUtils.isSdkVersion(Build.VERSION_CODES.M)) {
            checkPermission();
        } else {
            saveRequestTime();
            if(permissionListern!=null){
                permissionListern.onPermissionSucc(Code.GET_PERMISSION_SUCCESS,"权限获取成功");
            }
        }
    }

    /**
     * Picks the first entry whose permission still needs granting and that is either not yet asked
     * (-100) or required, then routes it to a dialog or finishes. Example: optional storage denied
     * (-1) and required phone granted leaves nothing picked, so GET_PERMISSION_SUCCESS is
     * reported.
     */
    private void checkPermission() {
        //校验权限列表,如果有未允许的权限则弹出申请权限说明,申请权限
        int index = -1;
        // Cleared so that a pass finding nothing falls through to the success branch, instead of
        // reusing an entry from an earlier pass.
        mCurrentNeedPermission = null;
        for (int i = 0; i < mPermissionTips.size(); i++) {
            // Only the first permission of each group decides whether the group is granted.
            String permission = mPermissionTips.get(i).permissions[0];

            Logger.i(TAG, "checkPermission: " + permission);

            // hasRequestPermission returns true when the permission is still missing, so granted
            // entries are skipped regardless of their result.
            if (!hasRequestPermission(permission)) {
                continue;
            }

            int result = mPermissionTips.get(i).result;
            boolean isMust = mPermissionTips.get(i).isMust;
            // An optional entry that was already refused (-1) is skipped, while a required one is
            // picked again on every pass until it is granted.
            if (result == -100 || isMust) {
                index = i;
                mCurrentNeedPermission = mPermissionTips.get(i);
                break;
            }
        }

        if (mCurrentNeedPermission != null) {
            Logger.i("currentNeedPermission.result = " + mCurrentNeedPermission.result);
            if (isNoRequest(mCurrentNeedPermission.result)) {
                String permission = mCurrentNeedPermission.permissions[0];
                // When the entry was asked before and the system reports no rationale, the
                // permission can no longer be requested by dialog, so it is marked denied and the
                // confirm dialog offers the settings screen instead.
                if (mCurrentNeedPermission.isFirstRequest || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    //第一次请求,或者(请求过,且允许再次提示)的权限
                    Logger.i("showPermissionTipsDialog");
                    showPermissionTipsDialog(mCurrentNeedPermission, index);
                } else {
                    //请求过,且不允许再次提示
                    Logger.i("mPermissionTips.get(index).result = -1;");
                    mPermissionTips.get(index).result = -1;
                    mCurrentNeedPermission.result = -1;
                    showPermissionConfirmDialog(index);
                }
            } else { //已经请求过这个权限
                // A picked entry here always has isMust true; a required entry with result 1 that
                // still tests as missing finishes as REJECT_PERMISSION.
                if (mCurrentNeedPermission.result == -1 && mCurrentNeedPermission.isMust) {
                    //拒绝了必须的权限,弹出确认提示
                    Logger.i("currentNeedPermission.result == -1 && currentNeedPermission.isMust");
                    showPermissionConfirmDialog(index);
                } else {
                    Logger.i("prepareStartActivity");
                    prepareStartActivity(Code.REJECT_PERMISSION);
                }
            }
        } else { //获取所有权限
            Logger.i("prepareStartActivity");
            prepareStartActivity(Code.GET_PERMISSION_SUCCESS);
        }
    }

    /**
     * Returns true when the permission still needs to be obtained. When isSdkVersion(R) holds,
     * storage permissions are judged by all-files access rather than the runtime grant; below M it
     * returns false, so every entry counts as granted.
     */
    private boolean hasRequestPermission(String permission) {
        if(EnvironmentUtils.isSdkVersion(Build.VERSION_CODES.R)){
            if(isStoragePermission(permission)){
                return !Environment.isExternalStorageManager();
            }
            return  noGrantedPermission(permission);
        }else if(EnvironmentUtils.isSdkVersion(Build.VERSION_CODES.M)){
            return  noGrantedPermission(permission);
        }else{
            //SDK版本低于23直接走到这一分支
            return false;
        }
    }

    private boolean noGrantedPermission(String permission) {
        return PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity, permission);
    }

    /**
     * Linear membership test against Constants.STORAGE_PERMISSIONS.
     */
    private boolean isStoragePermission(String permission) {
        for(String storagePermission:Constants.STORAGE_PERMISSIONS){
            if(storagePermission.equals(permission)){
                return true;
            }
        }
        return false;
    }

    /** The flow ended and told its listener: the next one runs a week from now. */
    private void saveRequestTime() {
        SPUtils.put(activity,"permission_request_interval",System.currentTimeMillis()/1000);
    }

    /**
     * Maps the code to a display message; a code outside the three known ones is sent with an
     * empty message.
     */
    private void prepareStartActivity(int result) {
        // The FIRST marker and the weekly timestamp are written on every finish, success or
        // reject, before the listener is told.
        SPUtils.put(activity, FIRST, "first");
        saveRequestTime();

        if (permissionListern != null) {
            String msg = "";
            if (result == Code.GET_PERMISSION_SUCCESS) {
                msg = "获取权限成功";
            } else if (result == Code.NONEEDED_REQUEST_PERMISSION) {
                msg = "不需要申请权限";
            } else if (result == Code.REJECT_PERMISSION) {
                msg = "拒绝权限但是允许进入游戏";
            }
            permissionListern.onPermissionSucc(result, msg);
        }
    }

    /**
     * With isShowConfirmDialog 1, the user gets a choice between giving up (exit if required,
     * otherwise move on) and opening the app settings. With 0, a required entry exits, and an
     * optional entry whose group has two permissions finishes as rejected.
     */
    private void showPermissionConfirmDialog(int index) {
        if (mCurrentNeedPermission == null) {
            return;
        }

        if (mCurrentNeedPermission.isShowConfirmDialog == 1) {
            new AlertDialog.Builder(activity)
                    .setMessage(mCurrentNeedPermission.confirmContent)
                    .setCancelable(false)
                    .setPositiveButton(mCurrentNeedPermission.isMust ? "关闭" : "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mCurrentNeedPermission.isMust) {
                                System.exit(0);
                            } else {
                                // A single-permission optional group is marked denied and the scan
                                // moves on to the next entry, while a two-permission group ends
                                // the whole flow as rejected without writing the FIRST marker.
                                if (mCurrentNeedPermission.permissions.length == 1) {
                                    mCurrentNeedPermission.result = -1;
                                    checkPermission();
                                } else if (mCurrentNeedPermission.permissions.length == 2) {
                                    saveRequestTime();
                                    if (permissionListern != null) {
                                        permissionListern.onPermissionSucc(Code.REJECT_PERMISSION, "非必须,检查包可以继续玩游戏");
                                    }
                                }

                            }
                        }
                    })
                    .setNegativeButton("去开启权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cleared so that if the user comes back from settings still without
                            // the permission, the next pass skips this dialog; a required entry
                            // then exits.
                            mCurrentNeedPermission.isShowConfirmDialog = 0;
                            dialogInterface.dismiss();
                            openSettingActivity(mCurrentNeedPermission.permissions[0]);
                        }
                    })
                    .create()
                    .show();
        } else if (mCurrentNeedPermission.permissions.length == 1 && mCurrentNeedPermission.isMust) {
            System.exit(0);
        } else if (mCurrentNeedPermission.permissions.length == 2) {
            if (mCurrentNeedPermission.isMust) {
                System.exit(0);
            } else {
                //非必须,检查包可以继续玩游戏
                prepareStartActivity(Code.REJECT_PERMISSION);
            }
        }
    }

    /**
     * Request code 200 makes onActivityResult rescan once the user returns from the app-details
     * screen.
     */
    private void openSettingActivity(String permission) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent,200);
    }

    /**
     * Explains the permission before the system request; refusing marks the entry -1 and rescans,
     * so a required entry then lands in the confirm dialog on the next pass.
     */
    private void showPermissionTipsDialog(final PermissionTips permissionTips, final int index) {
        if (permissionTips.isShowTipDialog == 1) {
            final CommomDialog commomDialog = new CommomDialog();
            commomDialog.setTitle(permissionTips.title)
                    .setContent(permissionTips.tipContent)
                    .setDiaCancelable(false)
                    .setRightText("同意")
                    .setLiftText("拒绝")
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger.i("setRightClickListener showPermissionDialog(permissionTips, index)");
                            commomDialog.dismiss();
                            showPermissionDialog(permissionTips, index);
                        }
                    })
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger.i("setLiftClickListener checkPermission");
                            commomDialog.dismiss();
                            mPermissionTips.get(index).result = -1;
                            checkPermission();
                        }
                    });
            // The first permission name serves as the fragment tag.
            commomDialog.show(activity.getFragmentManager(), mPermissionTips.get(index).permissions[0]);
        } else if (permissionTips.isShowTipDialog == 0) {
            Logger.i("permissionTips.isShowTipDialog == 0");
            Logger.i("permissionTips.title = " + permissionTips.title);
            Logger.i("permissionTips.tipContent = " + permissionTips.tipContent);
            showPermissionDialog(permissionTips, index);
        }
    }

    /**
     * Records the request both in memory and in preferences; initPermissionData reads the stored
     * value in the next run to clear isFirstRequest.
     */
    private void showPermissionDialog(final PermissionTips permissionTips, final int index) {
        Logger.i("showPermissionDialog");
        mPermissionTips.get(index).isFirstRequest = false;
        SPUtils.put(activity, permissionTips.permissions[0], "request");

        // When isSdkVersion(R) holds, storage is obtained through the all-files-access settings
        // screen, whose outcome is read by the rescan in onActivityResult rather than by a
        // permission callback.
        if (EnvironmentUtils.isSdkVersion(Build.VERSION_CODES.R)) {
            if(isStoragePermission(permissionTips.permissions[0])){
                openSettingAllFileActivity(permissionTips.permissions[0]);
            }else{
                requestPermission(permissionTips,index);
            }
        } else {
            requestPermission(permissionTips,index);
        }
    }

    private void openSettingAllFileActivity(String permission) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent,200);
    }

    /**
     * Each grant or denial is written into the entry at index, and the scan is then repeated; the
     * per-permission and completion callbacks are ignored.
     */
    private void requestPermission(PermissionTips permissionTips, final int index) {
        new Permissions(activity)
                .ensureEach(new PermissionsObserver() {
                    @Override
                    public void onGranted() {
                        mPermissionTips.get(index).result = 1;
                        checkPermission();
                    }

                    @Override
                    public void onDenied() {
                        mPermissionTips.get(index).result = -1;
                        checkPermission();
                    }

                    @Override
                    public void onComplete(String denied) {

                    }

                    @Override
                    public void onNext(Permission permission) {

                    }
                }, permissionTips.permissions);
    }


    /**
     * Holds the state of one permission group across checkPermission passes within a run.
     */
    class PermissionTips {
        public String title;
        public String tipContent;
        public String confirmContent;
        public boolean isMust;
        public boolean isFirstRequest = true;
        public String[] permissions;

        //请求权限结果
        public int result = -100;
        /**
         * 1 shows the explanatory dialog before requesting; 0 requests directly.
         * isShowConfirmDialog uses the same values for the confirm dialog.
         */
        public int isShowTipDialog = 1;
        public int isShowConfirmDialog = 1;
    }

    /**
     * Set by each checkPermission pass; the confirm dialog callbacks read it when clicked, so they
     * act on the entry chosen by the most recent pass.
     */
    private PermissionTips mCurrentNeedPermission;


    /**
     * Every outcome in this class, including rejection, arrives through onPermissionSucc with a
     * Code value and a display message.
     */
    public interface PermissionListern {
        void onPermissionSucc(int result, String message);

        void onPermissionReject(int result, String message);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both 200 and 20500 trigger a rescan of the permission list, only in a run the
        // constructor set up (within the weekly window there is no list to scan).
        if(realRequestPermission && (requestCode==200 || requestCode==20500)){
            checkPermission();
        }
    }

    /**
     * Posts the readPrivacyAgreement action to the base URL through HttpUtils; its response is not
     * inspected here.
     */
    public void alreadyReadPrivacy() {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("readPrivacyAgreement")
                .build()
                .execute();
    }

    /**
     * -100 is the initial result of every entry, set in PermissionTips.
     */
    private boolean isNoRequest(int result) {
        return result == -100;
    }
}
