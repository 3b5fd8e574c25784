package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Loads the tests, and all they reach, through the weaving class loader of the stand-in launcher,
 * so they see every mixin applied as the game does.
 */
public class KnotSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Thread.currentThread().setContextClassLoader(Knot.init());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
