/*
 * Runs the example game under Robolectric with native graphics against a local backend and saves
 * pictures of the screen. It starts the backend, points the SDK at it, grants phone-state
 * permission, an external storage directory and the manage-storage app op, then builds and resumes
 * ExampleGame, which runs initSDK. A polling loop drains the main looper, taps the agree button on
 * each consent dialog that is showing, and stops once the "loginDialog" fragment has a dialog or
 * after 300 rounds. It then draws the window plus each showing dialog to screen.png and the login
 * dialog alone to login.png, tears the Activity down and stops the backend in finally.
 */
package com.solvovex.example;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendStandIn;
import com.sylevo.sdk.utils.RUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the backend stand-in and saves the screen.
 * Not a test (surefire's default includes skip the name); start it with
 *   mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 * The pictures go to target/example/screen.png (game + every dialog) and target/example/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The backend is started before anything else so that the SDK can reach it as soon as init
        // runs.
        BackendStandIn backend = BackendStandIn.start(0);
        try {
            backend.pointSdkAtMe();
            System.out.println("[ExampleRun] backend at " + backend.baseUrl());
            // the device's owner allowed storage and device info before; the SDK's consent pages come first
            Application app = RuntimeEnvironment.getApplication();
            // Grants are applied before the Activity is built, because setup below already runs
            // onCreate and with it initSDK.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            ShadowEnvironment.addExternalDir("sdcard");
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            // setup() drives the Activity through create, start, resume and visible.
            ActivityController<ExampleGame> controller = Robolectric.buildActivity(ExampleGame.class).setup();
            ExampleGame game = controller.get();

            // the player taps 同意 on each consent page; the game logs in on onInitResult, after them
            String[][] consent = {{"TemporaryAgreementDialog", "sylevo_agreement_agree"}, {"logdialog", "sylevo_tv_dialog_right"}};
            DialogFragment login = null;
            // Each round idles at least 50 ms, so 300 rounds give the SDK at least 15 seconds
            // before the loop gives up with login still null or dialog-less.
            for (int i = 0; i < 300 && (login == null || login.getDialog() == null); i++) {
                idle(50);
                for (String[] page : consent) {
                    DialogFragment shown = (DialogFragment) game.getFragmentManager().findFragmentByTag(page[0]);
                    // A page is tapped only while its dialog is showing; because polling
                    // continues, a page shown again later is tapped again.
                    if (shown != null && shown.getDialog() != null && shown.getDialog().isShowing()) {
                        System.out.println("[ExampleRun] callbacks before 同意 on " + page[0] + ": " + ExampleGame.CALLBACKS);
                        shown.getDialog().findViewById(RUtils.addRInfo("id", page[1])).performClick();
                    }
                }
                // Looked up again each round, since the login fragment may appear after any tap.
                login = (DialogFragment) game.getFragmentManager().findFragmentByTag("loginDialog");
            }
            // Extra time for callbacks and layout that follow the login dialog.
            idle(500);
            System.out.println("[ExampleRun] callbacks: " + ExampleGame.CALLBACKS);
            System.out.println("[ExampleRun] login dialog shown: " + (login != null && login.getDialog() != null));

            File dir = new File("target/example");
            dir.mkdirs();
            View decor = game.getWindow().getDecorView();
            // Clamped to 1 because Bitmap.createBitmap rejects a zero width or height.
            int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
            Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            // A white base keeps transparent parts of the window from saving as transparent
            // pixels.
            canvas.drawColor(Color.WHITE);
            decor.draw(canvas);
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (Dialog dialog : dialogs) {
                if (dialog.isShowing() && dialog.getWindow() != null) {
                    // Darkens everything drawn so far before each dialog, so every further dialog
                    // dims the layers beneath it.
                    canvas.drawColor(0x66000000);
                    View d = laidOut(dialog.getWindow().getDecorView(), w, h);
                    canvas.save();
                    // Centres the dialog, e.g. w = 1080 and a 600-wide dialog give an x offset of
                    // 240.
                    canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
                    d.draw(canvas);
                    canvas.restore();
                }
            }
            save(screen, new File(dir, "screen.png"));
            // The login dialog is also saved on its own, at its own laid-out size.
            if (login != null && login.getDialog() != null) {
                View d = laidOut(login.getDialog().getWindow().getDecorView(), w, h);
                Bitmap bitmap = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
                d.draw(new Canvas(bitmap));
                save(bitmap, new File(dir, "login.png"));
            }
            // Tearing down through pause, stop and destroy lets ExampleGame forward those events
            // to the SDK.
            controller.pause().stop().destroy();
        } finally {
            // Runs even when the run throws, so the backend is stopped either way.
            backend.stop();
        }
    }

    /** Lets the SDK's HTTP answers (delivered on the main thread) and pending UI work run. */
    private static void idle(long ms) throws InterruptedException {
        // The loop body runs at least once even for ms = 0; each pass drains the main looper, then
        // sleeps 10 ms so background threads can post their answers.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static View laidOut(View view, int w, int h) {
        // Only views still at zero size are measured; AT_MOST lets a dialog take its own size up
        // to the screen's, and the layout clamps to 1 so the later createBitmap cannot fail.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, Math.max(view.getMeasuredWidth(), 1), Math.max(view.getMeasuredHeight(), 1));
        }
        return view;
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect; the stream is closed
            // even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[ExampleRun] saved " + file.getAbsolutePath());
    }
}
