/*
 * Launches the game activity under Robolectric and plays a script against it, one report per line.
 * start() clears the SDK singletons and builds the activity. run(line) blocks process exit and
 * passes the line to act(), which either works the showing dialog or calls the named method by
 * reflection; settle() then pumps the main looper and reports. Counters of the Unity messages and
 * toasts already seen keep each report to what is new. start() must come first, because the other
 * methods use the activity and server it sets.
 */
package com.ixderia.myStore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belsano.main.BELSANO;
import com.belsano.main.NB;
import com.belsano.main.NBShare;
import com.belsano.main.PassportQiYu;
import com.belsano.server.NBServer;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the game under Robolectric with the NB server stand-in, Unity's and the player's part
 * played from a script (-Dscript=FILE), one line at a time:
 * <pre>
 * Class.method a|b|c   a static method of BELSANOUnityPlayerActivity or OpenAdUnityPlayerActivity,
 *                      called as Unity calls it, or BELSANO.method on its instance
 * click TEXT           the button with that text on the dialog showing
 * type TEXT            into the next empty field of that dialog
 * sms PHONE            types the code the SMS stand-in sent to that phone
 * back                 the back key
 * </pre>
 * After each line it prints what Unity received, toasts, a call's return value, the dialog showing
 * and whether the activity is finishing. A process exit is printed, not run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    NBServer server;
    ActivityController<BELSANOUnityPlayerActivity> controller;
    BELSANOUnityPlayerActivity activity;
    /**
     * Number of Unity log entries already reported; settle moves it forward, so each report lists
     * only messages new since the previous one.
     */
    private int unitySeen = 0;
    /**
     * Number of toasts already reported. Only the latest toast's text is printed, so two toasts in
     * one step show as one line.
     */
    private int toastsSeen = 0;

    @Test
    public void run() throws Exception {
        System.out.print(start());
        // Blank lines and lines starting with # are skipped; every other line is echoed after >
        // ahead of its report.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.print("> " + line + "\n" + run(line));
            }
        }
    }

    /** A fresh process: the server stand-in, then the launcher activity as Android starts it. */
    public String start() throws Exception {
        server = NBServer.shared();
        server.setPaid(false);
        VivoUnionSDK.setPaid(false);
        // Each singleton is reset through its static sInstance field so the run starts like a
        // fresh process; a class without that exact field makes setStatic throw
        // NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[]{BELSANO.class, NB.class, NBShare.class, PassportQiYu.class, VivoAdManager.class}) {
            setStatic(singleton, "sInstance", null);
        }
        setStatic(BELSANOUnityPlayerActivity.class, "is_SDK_Ready", false);
        // setup() drives create, start, post-create, resume and visible, as a launch does.
        controller = Robolectric.buildActivity(BELSANOUnityPlayerActivity.class).setup();
        activity = controller.get();
        return settle("");
    }

    /** Runs a script line, waits until the replies have landed and tells what came of it. */
    public String run(String line) throws Exception {
        System.setSecurityManager(new SecurityManager() {
            // The empty checkPermission grants everything else, so Robolectric and the game keep
            // working and the finally block can remove the manager again; only checkExit refuses.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("process exit " + status);
            }
        });
        try {
            return settle(act(line));
        } catch (SecurityException e) {
            // An exit shows as process exit and its status, followed by whatever replies settled.
            return settle(e.getMessage() + "\n");
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Does what the line says without waiting; returns a call's return value. */
    public String act(String line) throws Exception {
        // The line splits only at the first space, so an argument may contain spaces; a bare word
        // such as back gets an empty argument.
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click":
                // The whole visible text must match exactly, so click 同意 never hits 不同意.
                find(TextView.class, arg).performClick();
                return "";
            // Empty text picks the first shown empty EditText in tree order, so successive type
            // lines fill fields top-down.
            case "type":
                ((EditText) find(EditText.class, "")).setText(arg);
                return "";
            case "sms":
                ((EditText) find(EditText.class, "")).setText(server.smsCode(arg));
                return "";
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                return "";
            default:
                // The -1 limit keeps trailing empty strings: share |||| gives five empty
                // arguments, and a line with no argument gives one.
                return call(words[0], arg.split("\\|", -1));
        }
    }

    /**
     * Takes the first declared method with that name and as many parameters as arguments. A method
     * with no parameters also matches the single empty argument of an argument-less line.
     */
    private String call(String target, String[] args) throws Exception {
        String[] classAndMethod = target.split("\\.");
        Class<?> cls = classAndMethod[0].equals("BELSANO") ? BELSANO.class : Class.forName("com.ixderia.myStore." + classAndMethod[0]);
        for (Method method : cls.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(classAndMethod[1]) && (types.length == args.length || types.length == 0 && args[0].isEmpty())) {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Only int and boolean are converted. Non-numeric text for an int throws
                    // NumberFormatException, and any text other than true (ignoring case) becomes
                    // false.
                    values[i] = types[i] == int.class ? Integer.valueOf(args[i]) : types[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                method.setAccessible(true);
                try {
                    Object value = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : BELSANO.getInstance(), values);
                    return method.getReturnType() == void.class ? "" : "returns " + value + "\n";
                } catch (InvocationTargetException e) {
                    // Unwrapping lets a SecurityException from System.exit reach run() as itself;
                    // a cause that is an Error stays wrapped.
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new IllegalArgumentException("no method " + target + " with " + args.length + " arguments");
    }

    /** Runs the main looper until no reply is pending, then reports what is new. */
    public String settle(String out) throws Exception {
        StringBuilder report = new StringBuilder(out);
        // At most 2000 rounds with a 5 ms sleep each, about 10 s, after which whatever has arrived
        // is reported anyway.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The loop also waits for every thread named NBHTTP to end, since work it posts after
            // the looper went idle would miss this report.
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("NBHTTP"));
            if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            Thread.sleep(5);
        }
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        for (; unitySeen < unity.size(); unitySeen++) {
            report.append("Unity: ").append(unity.get(unitySeen).msg).append('\n');
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            report.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (dialog() != null) {
            report.append("dialog:");
            for (View view : views(dialog().getWindow().getDecorView())) {
                // Lists visible TextViews that have text, in tree order. EditTexts always appear,
                // as {text|hint}, and Buttons appear in brackets, such as [取消].
                if (view instanceof TextView && view.isShown() && (((TextView) view).length() > 0 || view instanceof EditText)) {
                    String text = view instanceof EditText ? "{" + ((EditText) view).getText() + "|" + ((EditText) view).getHint() + "}"
                            : String.valueOf(((TextView) view).getText());
                    report.append(' ').append(view instanceof Button ? "[" + text + "]" : text);
                }
            }
            report.append('\n');
        }
        return report.append(activity.isFinishing() ? "activity finishing\n" : "").toString();
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The view of the showing dialog with this text (for EditText, the next empty one). */
    private View find(Class<? extends TextView> type, String text) {
        for (View view : views(dialog().getWindow().getDecorView())) {
            if (type.isInstance(view) && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " '" + text + "' on the dialog");
    }

    private static List<View> views(View root) {
        // Breadth-first: children are appended while the list is walked, so views come level by
        // level.
        List<View> all = new ArrayList<>(List.of(root));
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) all.get(i)).getChildCount(); c++) {
                    all.add(((ViewGroup) all.get(i)).getChildAt(c));
                }
            }
        }
        return all;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
