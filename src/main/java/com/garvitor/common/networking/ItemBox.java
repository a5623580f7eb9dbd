package com.garvitor.common.networking;

/**
 * Wrapper class for encapsulating objects. {@code ItemBox} is used as a utility to transport an object together
 * with a message.
 *
 * @param <T> The type of object the {@code ItemBox} is currently representing/transporting.
 * @param item {@code T} The object being transported.
 * @param message {@code String} Message detailing additional information on the object currently being encapsulated.
 */
public record ItemBox <T>(T item, String message) {
}
