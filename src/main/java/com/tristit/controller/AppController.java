package com.tristit.controller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import unnamed.FormBuilder;
import unnamed.UiThread;

/**
 * The app: its busy indicator, its errors and its bitmap fonts
 */
public final class AppController {

    /**
     * Created on first use; every caller shares the one instance.
     */
    private static AppController instance = null;

    public static final BitmapFonts bitmapFonts = new BitmapFonts();

    // How many showBusy calls have not had their hideBusy
    private int busy;

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public synchronized void showBusy() {
        // Only the first of nested calls turns the indicator on: two showBusy calls take the count
        // 0 to 1 to 2 and show it once.
        if (busy++ == 0) {
            UiThread.getInstance().showBusy(true);
        }
    }

    public synchronized void hideBusy() {
        // The busy > 0 check keeps an unmatched hideBusy, such as the one in showError, from
        // taking the count below zero.
        if (busy > 0 && --busy == 0) {
            UiThread.getInstance().showBusy(false);
        }
    }

    /**
     * Shows the message on the device and takes the busy indicator down
     */
    public void showError(String message) {
        UiThread.getInstance().showError(message);
        hideBusy();
    }

    /**
     * Starts the device, opens the URL in args[0] and reads keys until standard input ends
     */
    public static void main(String[] args) throws IOException {
        UiThread device = UiThread.getInstance();
        // args[0] must be given, or this throws before any key is read.
        FormBuilder.getInstance().loadUrl(args[0]);
        BufferedReader keys = new BufferedReader(new InputStreamReader(System.in));
        // Each line of standard input is one key; the loop ends at end of input.
        for (String line = keys.readLine(); line != null; line = keys.readLine()) {
            device.key(line);
        }
    }
}
