/*
 * Builds a class loader whose search path is the readable .jar files found directly inside the
 * comma-separated directories named by the system property ibank.jars.path. The constructor splits
 * that property and passes each directory to listJars, adding each returned URL.
 */
package com.melrinia.ibank.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Bootstrap extends URLClassLoader {


    public Bootstrap(ClassLoader parent) {
        // Starts with no URLs; jars are appended afterward through addURL.
        super(new URL[0], parent);
        final String dirs = System.getProperty("ibank.jars.path", "");
        // An unset or empty property leaves no URLs, so every lookup goes to the parent.
        if (dirs.length() > 0) {
            final StringTokenizer tokenizer = new StringTokenizer(dirs, ",");
            while (tokenizer.hasMoreElements()) {
                // Tokens are trimmed, so "lib, ext" yields "lib" and "ext", resolved against the
                // working directory.
                File directory = new File(tokenizer.nextToken().trim());
                for (URL url : this.listJars(directory.getAbsolutePath())) {
                    this.addURL(url);
                }
            }
        }
    }

    private URL[] listJars(String location)  {
        final ArrayList<URL> urls = new ArrayList<URL>();
        File directory = new File(location);
        // A missing or unreadable directory contributes nothing instead of failing.
        if ((directory.isDirectory()) && (directory.canRead())) {
            final String[] fileNames = directory.list();

            for (String fileName : fileNames) {
                // Matching is case-insensitive, so "A.JAR" counts; subdirectories are not
                // searched.
                if (fileName.toLowerCase().endsWith(".jar")) {
                    try {
                        File file = new File(directory, fileName);
                        // Canonicalizing resolves links and ".." before the file check and URL
                        // creation.
                        file = new File(file.getCanonicalPath());

                        if (file.isFile() && file.canRead()) {
                            urls.add(file.toURI().toURL());
                        }
                    } catch (IOException ex) {
                        // An I/O error skips only this jar; scanning continues.
                        ex.printStackTrace();
                    }
                }
            }
        }
        return urls.toArray(new URL[urls.size()]);
    }
}
