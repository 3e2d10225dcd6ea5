package com.dormera.one;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: launches MainActivity in Robolectric as a phone would and then runs typed commands
 * (StartSession), one a line, from the file named as the first argument or from standard input.
 * Not a test; run it through the README command.
 */
public final class Start {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("dormera.start.commands", args[0]);
        }
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
