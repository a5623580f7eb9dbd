package com.garvitor.common.themes;

import java.util.Map;

/**
 * A UI theme.
 */
public record Theme(
	String path,
	String name,
	String iconColor,
	DrawingTheme drawingTheme,
	Map<String, String> iconColorsMap
) {}
