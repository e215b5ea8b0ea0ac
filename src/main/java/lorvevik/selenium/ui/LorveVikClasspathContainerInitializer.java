/*
 * Supplies the LorveVik classpath container to Java projects: for a valid container path it builds
 * a container from every file in the lib folder of the lorvevik.common bundle, binds it to the
 * project, and appends a container entry to the project's raw classpath if none is there yet.
 * Bundle lookup and location come from P2Utils, and the lib lookup finds files only when the
 * bundle location is a directory.
 */
package lorvevik.selenium.ui;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.equinox.frameworkadmin.BundleInfo;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.ui.util.P2Utils;

public class LorveVikClasspathContainerInitializer extends ClasspathContainerInitializer {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Accepts exactly two segments whose first equals the container ID, e.g. ID/anything; the
	 * second segment is not otherwise used.
	 */
	private static boolean isValidContainerPath(IPath containerPath) {
		if (containerPath == null) {
			return false;
		}
		if (containerPath.segmentCount() != 2) {
			return false;
		}
		if (!LorveVikClasspathContainer.LORVEVIK_CONTAINER_ID.equals(containerPath.segment(0))) {
			return false;
		}
		return true;
	}

	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		if (!isValidContainerPath(containerPath)) {
			return;
		}
		IClasspathContainer container = getNewContainer(containerPath);
		logger.debug("Project: {}, Container path: {}, Container: {}", project, containerPath, container);
		// The container is set before the raw classpath check, so a re-initialized project gets a
		// freshly built container even when its entry already exists.
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
				new IClasspathContainer[] { container }, null);
		logger.debug("Project: {}", project);
		IClasspathEntry[] entries = project.getRawClasspath();
		for (IClasspathEntry entry : entries) {
			// 다시 초기화될 때는 이미 등록되어 있다
			if (containerPath.equals(entry.getPath())) {
				return;
			}
		}
		// Appends the container entry last and keeps the existing entries in their order.
		IClasspathEntry[] newEntries = new IClasspathEntry[entries.length + 1];
		System.arraycopy(entries, 0, newEntries, 0, entries.length);
		newEntries[entries.length] = JavaCore.newContainerEntry(containerPath);
		project.setRawClasspath(newEntries, null);
	}

	/**
	 * Resolves a bundle-relative entry to absolute paths, but only when the bundle location ends
	 * in a separator, i.e. is a directory; otherwise the result is empty.
	 */
	protected Collection<IPath> findPathsInBundle(BundleInfo bundleInfo, String entryInBundle) {
		IPath bundleLocationPath = P2Utils.getBundleLocationPath(bundleInfo);
		ArrayList<IPath> paths =  new ArrayList<IPath>();
		if (bundleLocationPath != null && bundleLocationPath.hasTrailingSeparator()) {
			File bundleFile = bundleLocationPath.toFile();
			File entryFile = new File(bundleFile, entryInBundle);
			if (entryFile.getName().contains("*")) {
				// 와일드카드는 그 폴더에서 맞는 파일들이다
				PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + entryFile.getName());
				File[] files = entryFile.getParentFile().listFiles((dir, name) -> matcher.matches(Paths.get(name)));
				for (File file : files == null ? new File[0] : files) {
					paths.add(new Path(file.getAbsolutePath()));
				}
				return paths;
			}
			IPath srcLocation = new Path(entryFile.getAbsolutePath());
			if (entryFile.isDirectory()) {
				// Marks directories with a trailing separator, the same form the bundle location
				// is checked for above.
				srcLocation = srcLocation.addTrailingSeparator();
			}
			return Arrays.asList(srcLocation);
		}
		return paths;
	}
	
	protected Collection<IClasspathEntry> findLibraryEntries(String bundleName, String libPath) {
		BundleInfo bundle = P2Utils.findBundle(bundleName);
		logger.debug("Bundle: {}", bundle);
		if (bundle == null) {
			return Collections.emptyList();
		}
		ArrayList<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		if (libPath != null) {
			Collection<IPath> libLocations = findPathsInBundle(bundle, libPath);
			logger.debug("Library locations: {}", libLocations);
			for (IPath path : libLocations) {
				entries.add(JavaCore.newLibraryEntry(path, null, null));
			}
			return entries;
		}
		// With no libPath the bundle location itself becomes one library entry, also used as its
		// own source attachment and source root.
		IPath bundleLocation = P2Utils.getBundleLocationPath(bundle);
		if (bundleLocation != null) {
			entries.add(JavaCore.newLibraryEntry(bundleLocation, bundleLocation, bundleLocation));
		}
		return entries;
	}

	protected IClasspathContainer getNewContainer(IPath containerPath) {
		logger.trace("Container path: {}", containerPath);
		ArrayList<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		entries.addAll(findLibraryEntries("lorvevik.common", "lib/*"));
		logger.debug("Entries: {}", entries);
		return new LorveVikClasspathContainer(containerPath, entries);
	}

}
