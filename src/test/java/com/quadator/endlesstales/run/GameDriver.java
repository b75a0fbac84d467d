package com.quadator.endlesstales.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.ItemModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the game under Robolectric the way a person does: starts the launcher activity of the
 * manifest, follows the activities the game starts and finishes itself, and taps, types and reads
 * what is on screen (the activity's window and its dialogs).
 */
public class GameDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private final List<Intent> outside = new ArrayList<>();

    /**
     * Starts the game (see launch) and closes the new version's notes, which the start menu shows
     * once per version.
     */
    public static GameDriver start() {
        GameDriver driver = launch();
        if (driver.findText(driver.activity().getString(R.string.versionFeatures)) != null) driver.clickText("OK");
        return driver;
    }

    /** Starts the game from its launcher activity (StartupActivity) and lets it settle. */
    public static GameDriver launch() {
        // A new process: Robolectric keeps static fields from test to test, so the session state
        // that a real start would find empty is emptied here.
        GameShell.reset();
        GameShell.DialogOnScreen = false;
        GameShell.Corrupted = false;
        GameShell.LastFragmentName = "";
        GameShell.GoogleAccountSignedIn = null;
        GameEngine.Dialog = null;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        GameDriver driver = new GameDriver();
        driver.open(launch);
        driver.idle(500);
        return driver;
    }

    /**
     * From the start menu, creates a character of the first class with this name, waits out the
     * loading screen and closes the welcome event: the game then shows the gameplay hub.
     */
    public void newGame(String name) {
        click("btn_play");
        click("newg_btn_begin");
        type("prompt_edittext", name);
        click("prompt_btn_confirm");
        idle(2000);
        clickText("OK");
    }

    public Activity activity() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main thread for that long, then follows any activity started or finished. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        follow();
    }

    private void follow() {
        for (int guard = 0; guard < 10; guard++) {
            Intent next = shadowOf(activity()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) { // outside services (sign-in, browser): nothing here answers
                    outside.add(next);
                    continue;
                }
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                top.pause().stop();
                open(next);
                if (top.get().isFinishing()) close(top);
                continue;
            }
            // finishAffinity() also finishes the activities below the new one
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack.subList(0, stack.size() - 1))) {
                if (c.get().isFinishing()) close(c);
            }
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (top.get().isFinishing() && stack.size() > 1) {
                close(top);
                stack.get(stack.size() - 1).start().resume();
                continue;
            }
            return;
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        stack.remove(controller);
        controller.pause().stop().destroy();
    }

    /** The view with this id name in the top-most window that shows one, or null. */
    public View find(String idName) {
        List<View> found = findAll(idName);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown views with this id name (list rows repeat ids), in the top-most window that has any. */
    public List<View> findAll(String idName) {
        int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && id != 0 && found.isEmpty(); i--) collect(roots.get(i), id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** The text shown by the TextView with this id name (see find). */
    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** How many of this item the character carries in the backpack. */
    public static int amount(int idItem) {
        for (ItemModel item : GameShell.Character.Inventory) if (item.IdItem == idItem) return item.Amount;
        return 0;
    }

    /** The top-most shown view whose own text contains this text, or null. */
    public View findText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the middle of the view with that id name; false when no such view is on screen. */
    public boolean click(String idName) {
        return tap(find(idName));
    }

    /** Taps the n-th (from 0) shown view with that id name, such as a button in the n-th list row. */
    public boolean click(String idName, int n) {
        List<View> found = findAll(idName);
        return n < found.size() && tap(found.get(n));
    }

    /** Taps the middle of the view showing that text; false when no such text is on screen. */
    public boolean clickText(String text) {
        return tap(findText(text));
    }

    private boolean tap(View v) {
        if (v == null) return false;
        // as a person scrolls first: a view below the edge of a scrolling screen comes into view
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
        return true;
    }

    /** Types the text into the EditText with that id name. */
    public boolean type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof EditText)) return false;
        ((EditText) v).setText(text);
        idle(100);
        return true;
    }

    public void back() {
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(400);
    }

    /** Intents for outside apps and services (sign-in, browser, store) started since the last call. */
    public List<Intent> newOutsideIntents() {
        List<Intent> started = new ArrayList<>(outside);
        outside.clear();
        return started;
    }

    /** Toast texts shown since the last call. */
    public List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            texts.add(ReflectionHelpers.getField(shadowOf(shown.get(toastsSeen)), "text"));
        }
        return texts;
    }

    /** The shown windows of the current activity: its own, then its dialogs in z-order. */
    @SuppressWarnings("unchecked")
    public List<View> roots() {
        List<View> views = new ArrayList<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getDeclaredField("mRoots");
            f.setAccessible(true);
            Object token = activity().getWindow().getAttributes().token;
            for (Object root : (List<Object>) f.get(global)) {
                View view = (View) root.getClass().getMethod("getView").invoke(root);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (view.isShown() && lp instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) lp).token == token) views.add(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return views;
    }

    /** Every shown view of every window, with its id name and text, one per line. */
    public String screen() {
        StringBuilder out = new StringBuilder("[" + activity().getClass().getSimpleName() + "]\n");
        for (View root : roots()) dump(root, "", out);
        return out.toString();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        if (!v.isShown()) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty() || indent.isEmpty()) {
            out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }
}
