/*
 * Checks that LorveVikClasspathContainerInitializer.findPathsInBundle expands a wildcard library
 * path against a bundle laid out as a plain folder. The temporary folder is the bundle root,
 * located by its URI in the BundleInfo, with two jars under lib.
 */
package lorvevik.selenium.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.core.runtime.Path;
import org.eclipse.equinox.frameworkadmin.BundleInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The container's library entries, found in a folder bundle as the initializer asks for them.
 */
public class LorveVikClasspathContainerInitializerTest {

    @Rule
    public TemporaryFolder bundle = new TemporaryFolder();

    @Test
    public void aWildcardLibraryPathGivesEveryJarOfThatFolder() throws Exception {
        bundle.newFolder("lib");
        final File selenium = bundle.newFile("lib/selenium.jar"), jackson = bundle.newFile("lib/jackson.jar");
        final BundleInfo info = new BundleInfo("lorvevik.common", "1.0.0", bundle.getRoot().toURI(), 4, false);
        // Both sides are sets, so the check does not depend on the order in which the folder lists
        // its files.
        assertEquals(new HashSet<Object>(Arrays.asList(new Path(selenium.getPath()), new Path(jackson.getPath()))),
                new HashSet<Object>(new LorveVikClasspathContainerInitializer().findPathsInBundle(info, "lib/*")));
    }
}
