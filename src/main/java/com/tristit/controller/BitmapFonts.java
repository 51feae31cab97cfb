package com.tristit.controller;

import java.util.HashMap;
import java.util.Map;

import unnamed.Font;

/**
 * The app's bitmap fonts by name; their art is missing, so each is a placeholder
 */
public final class BitmapFonts {

    private final Map<String, Font> fonts = new HashMap<>();

    /**
     * Package-private, so only this package makes a set; AppController keeps one in a static
     * field.
     */
    BitmapFonts() {
        for (String name : new String[] {"Lucida_s", "Lucida", "Lucida_l", "Lucida_b"}) {
            fonts.put(name, new Font(name));
        }
    }

    /**
     * The font of that name, or null
     */
    public Font getFont(String name) {
        // Names are matched exactly, so "lucida" gives null.
        return fonts.get(name);
    }
}
