package com.garvitor.common.jutils;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A user's preferences as SessionUser keeps them: saved to the user's EncryptedStorage and read back at the next login. */
class UserPreferencesTest {

    @Test
    void aPreferenceSavedWithAnEmptyValueDoesNotLoseThePreferencesAfterItAtTheNextLoad(@TempDir Path folder) {
        EncryptedStorage storage = new EncryptedStorage(folder.toString(), "test-pc");
        UserPreferences saved = new UserPreferences(storage, "1admin");
        saved.setSetting("Employees.filter", "");
        saved.setSetting("Theme", "dark");
        saved.save();

        UserPreferences loaded = new UserPreferences(storage, "1admin");
        assertEquals("", loaded.getSetting("Employees.filter"));
        assertEquals("dark", loaded.getSetting("Theme"));
    }
}
