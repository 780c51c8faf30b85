/*
 * Lets a person or a script play the game without a screen. main stores the script path in a
 * system property and runs play as a JUnit test under Robolectric, printing failure traces and
 * exiting with 0 on success and 1 otherwise. play reads one command per line, turns it into a
 * Device call and echoes it. A failing command is printed as a "! " line and the session goes on.
 */
package com.dalvovex.survivalplanet;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * Starts the game in Robolectric and takes typed commands from standard input, or from the file
 * named as the first argument: tap, type, slide, scroll, back, wait, restart, screen, shot,
 * quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real drawing, for screenshots
public class Launcher {

    public static void main(String[] args) {
        // "-" means standard input. The property carries the argument to the test instance, which
        // JUnit creates itself.
        System.setProperty("play.script", args.length > 0 ? args[0] : "-");
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        String script = System.getProperty("play.script", "-");
        BufferedReader in = new BufferedReader(script.equals("-") ? new InputStreamReader(System.in) : new FileReader(script));
        Device device = Device.start();
        System.out.println("Game started. Commands: tap <id|text>, type <id> <text>, slide <id> <percent>, scroll <id> down|up, back, wait <ms>, restart, screen, shot <file.png>, quit");
        System.out.print(device.screen());
        // The loop ends at the end of input or on quit.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines that start with # are skipped, so scripts can hold comments.
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            // Splits at the first space into the command and one argument, which is "" when
            // missing.
            String[] words = line.split(" ", 2);
            String arg = words.length > 1 ? words[1] : "";
            System.out.println("> " + line);
            try {
                switch (words[0]) {
                    case "tap": device.tap(arg); break;
                    case "type":
                        // type takes the view id, then the rest of the line as the text, spaces
                        // included. The text is "" when only an id is given.
                        String[] field = arg.split(" ", 2);
                        device.type(field[0], field.length > 1 ? field[1] : "");
                        break;
                    case "slide":
                        String[] bar = arg.split(" ");
                        // A missing or non-numeric percent throws a RuntimeException, which is
                        // reported below.
                        device.slide(bar[0], Float.parseFloat(bar[1]));
                        break;
                    case "scroll":
                        String[] list = arg.split(" ");
                        // Any word other than "up" scrolls down.
                        device.scroll(list[0], !list[1].equals("up"));
                        break;
                    case "back": device.back(); break;
                    // The new Device replaces the old one, and its screen is printed.
                    case "restart": device = device.restart(); System.out.print(device.screen()); break;
                    case "wait": device.idle(Long.parseLong(arg)); break;
                    case "screen": System.out.print(device.screen()); break;
                    case "shot": device.screenshot(arg); System.out.println("saved " + arg); break;
                    case "quit": return;
                    default: System.out.println("unknown command: " + words[0]);
                }
            } catch (RuntimeException e) {
                // Catching RuntimeException keeps the session going after a bad command or a
                // failed view lookup.
                System.out.println("! " + e);
            }
        }
    }
}
