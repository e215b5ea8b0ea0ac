/*
 * Describes a browser the UI can open by pairing its display name with an icon from the plug-in
 * image registry, and lists the three supported ones.
 */
package lorvevik.selenium.ui;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.swt.graphics.Image;

public class Browser {

	public static final String ID_CHROME = "Chrome";

	public static final String ID_FIREFOX = "Firefox";

	public static final String ID_IE = "Internet Explorer";

	public static final String IMG_SELENIUM = "selenium.png";

	public static final String IMG_CHROME = "chrome.png";

	public static final String IMG_FIREFOX = "firefox.png";

	public static final String IMG_IE = "internetexplorer.png";

	public static final String[] IMAGES = { IMG_CHROME, IMG_FIREFOX, IMG_IE };

	/**
	 * Each call wraps the same array in a fresh read-only view.
	 */
	public static final Collection<Browser> getSupportedBrowsers() {
		return Collections.unmodifiableCollection(Arrays.asList(BROWSERS));
	}

	/**
	 * Built when the class is first loaded, so Activator.start must already have run and
	 * registered the icons; a key missing from the registry leaves that browser's image null.
	 */
	protected static final Browser[] BROWSERS = {
			new Browser(ID_CHROME, Activator.getDefault().getImageRegistry().get(Browser.IMG_CHROME)),
			new Browser(ID_FIREFOX, Activator.getDefault().getImageRegistry().get(Browser.IMG_FIREFOX)),
			new Browser(ID_IE, Activator.getDefault().getImageRegistry().get(Browser.IMG_IE)) };

	public final String name;

	public final Image image;

	public Browser(String name, Image image) {
		this.name = name;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public Image getImage() {
		return image;
	}

}
