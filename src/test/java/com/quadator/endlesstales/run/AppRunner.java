package com.quadator.endlesstales.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the game from StartupActivity under Robolectric, outside the test suite:
 *   mvn -B test-compile exec:exec@run                         (commands typed in the terminal)
 *   mvn -B test-compile exec:exec@run -Dapp.commands=FILE      (commands read from a file)
 * Type "help" for the commands.
 */
public final class AppRunner {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppSession.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
