/*
 * Runs one interactive session of the game as a JUnit test: it launches the game, then reads
 * commands line by line from standard input, or from the file named by app.commands. Each command
 * goes to GameDriver, and the screen is printed after it. show prints the view dump, new toasts
 * and outside intents, and with real graphics also renders every window into a PNG. The loop ends
 * on quit or exit, at end of input, or when the top activity is finishing.
 */
package com.quadator.endlesstales.run;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;

/** One session of the game, driven by typed commands; after each one it prints what is on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    /**
     * Overwritten after every command, so it always shows the latest screen.
     */
    private static final File SCREEN = new File("target/run/screen.png");

    @Test
    public void run() throws Exception {
        // launch rather than start, so the version notes show as a player would see them.
        GameDriver game = GameDriver.launch();
        show(game);
        // exec:exec never passes end-of-input on, so a script comes as a file (-Dapp.commands=FILE)
        String script = System.getProperty("app.commands", "");
        BufferedReader in = script.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in))
                : Files.newBufferedReader(Paths.get(script));
        System.out.print("> ");
        System.out.flush();
        for (String line; (line = in.readLine()) != null; ) {
            // Echoes script lines, so the output reads as a transcript.
            if (!script.isEmpty()) System.out.println(line);
            // Splits off the command word from the rest: "type prompt_edittext Ann Lee" gives
            // "type" and "prompt_edittext Ann Lee", and type then splits that into the id and "Ann
            // Lee".
            String[] w = line.trim().split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            // Only a failed lookup sets this false; commands with no target leave it true.
            boolean done = true;
            switch (w[0]) {
                // An empty line or "screen" only prints the screen again.
                case "": case "screen": break;
                case "quit": case "exit": return;
                case "click": {
                    String[] c = arg.split("\\s+");
                    // An optional second word taps the n-th match, counting from 0, such as a
                    // button in a list row.
                    done = c.length > 1 ? game.click(c[0], Integer.parseInt(c[1])) : game.click(c[0]);
                    break;
                }
                case "tap": done = game.clickText(arg); break;
                case "type": {
                    String[] t = arg.split("\\s+", 2);
                    done = game.type(t[0], t.length > 1 ? t[1] : "");
                    break;
                }
                case "back": game.back(); break;
                // With no argument, wait runs the main thread for 1000 ms.
                case "wait": game.idle(arg.isEmpty() ? 1000 : Long.parseLong(arg)); break;
                default:
                    // Unknown words print the usage, and done stays true.
                    System.out.println("commands: click ID_NAME [N] | tap TEXT | type ID_NAME TEXT | back | wait [MS] | screen | quit");
            }
            if (!done) System.out.println("nothing on screen matches: " + arg);
            show(game);
            if (game.activity().isFinishing()) { // Exit: the last activity is gone
                System.out.println("the game has ended");
                return;
            }
            System.out.print("> ");
            System.out.flush();
        }
    }

    private static void show(GameDriver game) throws Exception {
        System.out.print(game.screen());
        for (String toast : game.newToasts()) System.out.println("toast: " + toast);
        for (Intent intent : game.newOutsideIntents()) System.out.println("starts: " + intent.toUri(0));
        if (!ShadowView.useRealGraphics()) return; // LEGACY graphics draw nothing
        List<View> roots = game.roots();
        // The first root is the activity's own window, which sizes the bitmap; dialogs are drawn
        // over it at their screen offsets.
        View base = roots.get(0);
        Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Areas no window covers stay black.
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            int[] xy = new int[2];
            root.getLocationOnScreen(xy);
            // save and restore undo each window's translation, so offsets do not add up from one
            // window to the next.
            canvas.save();
            canvas.translate(xy[0], xy[1]);
            root.draw(canvas);
            canvas.restore();
        }
        // Creates target/run on first use.
        SCREEN.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(SCREEN)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + SCREEN.getPath());
    }
}
