/*
 * Pairs an application's numeric id with its name.
 */
package com.garvitor.auth;

public record AuthApplication(int id, String name) {
}
