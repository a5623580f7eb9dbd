/*
 * Edge-based rectangle that LogicElement.getShadow builds from an element's layout position.
 */
package com.garvitor.apps.logicdiagram;

public record ShadowRect(double x, double y, double right, double bottom) {
}
