/*
 * Holds a fixed set of classpath entries under one container path so JDT can expose them to a Java
 * project as an application library group described as LorveVik.
 */
package lorvevik.selenium.ui;

import java.util.Collection;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LorveVikClasspathContainer implements IClasspathContainer {

	public static final String LORVEVIK_CONTAINER_ID = "lorvevik.selenium.ui.classpathContainerInitializer.lorvevik";

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected final IPath path;

	protected final IClasspathEntry[] entries;

	public LorveVikClasspathContainer(IPath path, Collection<IClasspathEntry> collections) {
		// Copies the collection's entries, in iteration order, into an array.
		this(path, collections.toArray(new IClasspathEntry[collections.size()]));
	}

	public LorveVikClasspathContainer(IPath path, IClasspathEntry[] entries) {
		logger.trace("Path: {}, Entries: {}", path, entries);
		this.path = path;
		this.entries = entries;
	}

	@Override
	public IClasspathEntry[] getClasspathEntries() {
		// Returns the stored array itself, so callers share it with this container.
		return entries;
	}

	@Override
	public String getDescription() {
		return "LorveVik";
	}

	@Override
	public int getKind() {
		return IClasspathContainer.K_APPLICATION;
	}

	@Override
	public IPath getPath() {
		return path;
	}

}
