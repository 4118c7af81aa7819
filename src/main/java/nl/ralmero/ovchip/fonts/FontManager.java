/*
 * Caches each Typeface by file name, so every font asset is read once; the singleton instance and
 * its map are shared by all callers.
 */
package nl.ralmero.ovchip.fonts;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import nl.ralmero.ovchip.config.OVChipApp;

/**
 * Loads each font from assets/fonts/ once and keeps it.
 */
public final class FontManager {

    private static FontManager instance;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            // The name is a file name under fonts/, e.g. "X.ttf" loads fonts/X.ttf; a missing
            // asset makes createFromAsset throw before put, so nothing is cached.
            typeface = Typeface.createFromAsset(OVChipApp.getInstance().getAssets(), "fonts/" + name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
