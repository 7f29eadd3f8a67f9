/*
 * Checks that Bootstrap, built on a parent loader, adds jars from the folders listed in the
 * ibank.jars.path system property. Each test sets that property, builds a fresh loader and
 * inspects its resources or URLs. The value found when the test object is made is put back after
 * each test, so the tests do not leak settings to one another.
 */
package com.melrinia.ibank.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BootstrapTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Read when JUnit creates the test instance, before the test body changes the property; null
     * means the property was unset.
     */
    private final String saved = System.getProperty("ibank.jars.path");

    @After
    public void restore() {
        // setProperty rejects a null value, so an absent property has to be cleared instead.
        if (saved == null) {
            System.clearProperty("ibank.jars.path");
        } else {
            System.setProperty("ibank.jars.path", saved);
        }
    }

    /**
     * The jar holds one empty entry named by entry, so finding that name through the loader shows
     * the jar was added.
     */
    private static File jar(File directory, String name, String entry) throws IOException {
        File file = new File(directory, name);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
        }
        return file;
    }

    @Test
    public void findsResourcesOfEveryJarInTheNamedFolders() throws IOException {
        File a = temp.newFolder("a");
        File b = temp.newFolder("b");
        jar(a, "one.jar", "one.txt");
        jar(b, "two.JAR", "two.txt");
        jar(b, "three.zip", "three.txt");
        // The space after the comma is deliberate: folder b must still be found.
        System.setProperty("ibank.jars.path", a.getPath() + ", " + b.getPath());
        Bootstrap loader = new Bootstrap(getClass().getClassLoader());
        assertNotNull(loader.getResource("one.txt"));
        assertNotNull(loader.getResource("two.txt"));
        // three.zip sits in a listed folder but is not expected, while two.JAR is, so only the
        // .jar suffix counts, ignoring case.
        assertNull(loader.getResource("three.txt"));
    }

    @Test
    public void unsetOrEmptyPropertyAddsNothing() {
        System.clearProperty("ibank.jars.path");
        assertEquals(0, new Bootstrap(getClass().getClassLoader()).getURLs().length);
        System.setProperty("ibank.jars.path", "");
        assertEquals(0, new Bootstrap(getClass().getClassLoader()).getURLs().length);
    }

    @Test
    public void linkedJarIsAddedUnderItsRealPath() throws IOException {
        // The canonical form is used because the expected URL must name the fully resolved file.
        File real = jar(temp.newFolder("real"), "real.jar", "real.txt").getCanonicalFile();
        File links = temp.newFolder("links");
        Files.createSymbolicLink(new File(links, "link.jar").toPath(), real.toPath());
        System.setProperty("ibank.jars.path", links.getPath());
        // Exactly one URL is expected, and it names the link's target rather than the link.
        assertEquals(Arrays.asList(real.toURI().toURL()),
                Arrays.asList(new Bootstrap(getClass().getClassLoader()).getURLs()));
    }
}
