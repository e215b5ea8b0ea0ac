/*
 * Runs the standard Java project wizard and then initializes the LorveVik classpath container for
 * the project it created. A failure at either stage makes finish return false, which keeps the
 * wizard open.
 */
package lorvevik.selenium.ui.wizard;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.wizards.JavaProjectWizard;
import org.eclipse.ui.INewWizard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.ui.LorveVikClasspathContainer;

public class NewSeleneseProjectWizard extends JavaProjectWizard implements INewWizard {

	final protected Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	public boolean performFinish() {
		logger.trace("Request finish...");
		// The container is initialized against the created project, so nothing further happens
		// when the base wizard did not finish.
		if (!super.performFinish()) return false;
		IJavaProject project = (IJavaProject) getCreatedElement();
		ClasspathContainerInitializer initializer = JavaCore.getClasspathContainerInitializer(LorveVikClasspathContainer.LORVEVIK_CONTAINER_ID);
		IPath containerPath = new Path(LorveVikClasspathContainer.LORVEVIK_CONTAINER_ID);
		logger.debug("Initializer: {}, Container: {}", initializer, containerPath);
		try {
			// The path passed is the container id with a default segment appended, so an id X
			// becomes X/default, paired with the new project.
			initializer.initialize(containerPath.append("default"), project);
			logger.info("Successful lorvevik project creation");
			return true;
		} catch (CoreException e) {
			logger.info("Failed to create a lorvevik project", e);
			return false;
		}
	}

}
