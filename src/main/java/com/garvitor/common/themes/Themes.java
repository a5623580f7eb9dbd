/*
 * Keeps a fixed registry of three themes, keyed by the lowercase ids "blue", "dark" and "light",
 * filled once in the static initializer, plus one static key naming the current theme. Every
 * getter goes through current(), which resolves that key and falls back first to the blue entry
 * and then to a built-in Theme with no drawing theme. setTheme is the only writer of the key. It
 * lowercases its input and replaces unknown names with "blue", so the key normally names a
 * registered entry.
 */
package com.garvitor.common.themes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Themes {
    
            /** Predefined themes. */
        private static final Map<String, Theme> THEMES = new HashMap<>();
        /**
         * Holds a registry key, not a display name, for example "dark" rather than "Dark"; it
         * starts as "blue".
         */
        private static String theme = "blue";
        
        static {
            // The DrawingTheme arguments are positional and follow the record's component order:
            // background, grid, pin, symbol, icBorder, icBackground, inputBorder, inputBackground,
            // outputBorder, outputBackground, label, connector, selection, error.
            THEMES.put("blue", new Theme(
                "blue", "Blue", "#FFF",
                new DrawingTheme(
                    "#000A14", "#AAAAAA",
                    "#FFF",
                    "#FFF",
                    "#22A9FF",
                    "#003D7A",
                    "#ABFF22",
                    "#172E00",
                    "#7722FF",
                    "#3D007A",
                    "#FFF",
                    "#F0EB8E",
                    "#FF9600",
                    "#CA0000"
                ),
                Map.of(
                    "true", "#9BD22D",
                    "false","#FF8787"
                )
            ));
            
            THEMES.put("dark", new Theme(
                "dark", "Dark", "#FFF",
                new DrawingTheme(
                    "#000000", 
                    "#AAAAAA",
                    "#FFF",
                    "#FFF",
                    "#AAAAAA",
                    "#404040",
                    "#008A00",
                    "#001400",
                    "#8A008A",
                    "#290029",
                    "#FFF",
                    "#FFF",
                    "#FF9600",
                    "#CA0000"
                ),
                Map.of(
                    "true", "#D4FFD4",
                    "false","#FF8787"
                )
            ));
            
            // Only this theme maps "delete" to its own color; in the other themes that icon falls
            // back to iconColor.
            THEMES.put("light", new Theme(
                "light", "Light", "#1B7ABF",
                new DrawingTheme(
                    "#eeeeee", 
                    "#aaa",
                    "#000",
                    "#000",
                    "#000",
                    "#54AAE7",
                    "#008000",
                    "#C4FFC4",
                    "#290029",
                    "#FF93FF",
                    "#000",
                    "#006000",
                    "#FF9600",
                    "#CA0000"
                ),
                Map.of(
                    "true", "#006000",
                    "false","#CA0000",
                    "delete", "#FFF"
                )
            ));
        }
        
        
        public static String getIconsColor() {
            return current().iconColor();
        }
        
        /**
         * Uses a per-icon override when the map has one, and otherwise the theme-wide color. For
         * example, under "light", "delete" gives "#FFF" and "true" gives "#006000", while a name
         * not in the map gives "#1B7ABF".
         */
        public static String getIconColor(String iconName) {
            var t = current();
            var iconColorsMap = t.iconColorsMap();
            if (iconColorsMap != null) {
                var c = iconColorsMap.get(iconName);
                if (c != null) {
                    return c;
                }
            }
            return t.iconColor();
        }
        
        public static DrawingTheme getDrawingTheme() {
            return current().drawingTheme();
        }
        
        public static String getThemePath() {
            return ("themes/" + current().path()).toLowerCase();
        }
        
        /**
         * Returns display names such as "Blue", "Dark" and "Light", sorted alphabetically. Because
         * setTheme lowercases its argument, a name from this list selects its theme.
         */
        public static List<String> getAvailableThemes() {
            List<String> themes = new ArrayList<>();
            for (var  entry : THEMES.entrySet()) {
                var val = entry.getValue();
                themes.add(val.name());
            }
            Collections.sort(themes);
            return themes;
        }
        
        /**
         * A null argument leaves the current theme unchanged. "LIGHT" selects "light", and an
         * unknown name such as "red" selects "blue".
         */
        public static void setTheme(String theme) {
            if (theme == null) {
                return;
            }
            var t = theme.toLowerCase();
            Themes.theme = (THEMES.containsKey(t) ? t : "blue");
        }
        
        public static String getTheme() {
            return theme;
        }
        
        /**
         * Looks up "themes/<path>/_theme.css" on the classpath and returns its URL as a string, in
         * the form a JavaFX stylesheet list accepts.
         */
        public static String getThemeCSS() {
            return Themes.class.getClassLoader().getResource(getThemePath() + "/_theme.css").toExternalForm();
        }
        
        private static Theme current() {
            var t = THEMES.get(theme);
            if (t != null) {
                return t;
            }
            
            t = THEMES.get("blue");
            if (t != null) {
                return t;
            }
            
            // This last fallback has a null drawingTheme, so getDrawingTheme would return null if
            // it were ever reached.
            return new Theme("blue", "Blue", "#FFF", null, Map.of());
        }
}
