package com.garvitor.common.themes;

/**
 * Colors used when drawing.
 */
public record DrawingTheme(
	String background,
	String grid,
	String pin,
	String symbol,
	String icBorder,
	String icBackground,
	String inputBorder,
	String inputBackground,
	String outputBorder,
	String outputBackground,
	String label,
	String connector,
	String selection,
	String error
) {

}
