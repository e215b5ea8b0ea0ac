/*
 * Manages the UI plug-in lifecycle: start publishes the running instance through getDefault and
 * then registers each file directly under the bundle's icons folder in the plug-in image registry,
 * while stop clears that instance. Browser reads its icons from this registry, so it depends on
 * start having run.
 */
package lorvevik.selenium.ui;

import java.net.URL;
import java.util.Enumeration;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.util.FilenameUtils;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "lorvevik.selenium.ui";

	// The shared instance
	private static Activator plugin;

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		logger.trace("Start {}", this);
		super.start(context);
		// getDefault returns null until this line runs, and again once stop clears it.
		plugin = this;
		loadImages();
		logger.debug("{} Started", this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext context) throws Exception {
		logger.debug("Stop {}", this);
		plugin = null;
		super.stop(context);
		logger.debug("{} Stopped", this);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	public void loadImages() {
		// Non-recursive search of icons that matches every entry; each descriptor is keyed by the
		// name FilenameUtils derives from its path, which is the key Browser's IMG_ constants look
		// up.
		Enumeration<URL> urls = getBundle().findEntries("icons", "*", false);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			String path = url.getPath();
			String name = FilenameUtils.getFilename(path);
			getImageRegistry().put(name, ImageDescriptor.createFromURL(url));
			logger.debug("{} registered as {}", path, name);
		}
	}

}
