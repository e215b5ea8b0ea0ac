/*
 * Wizard page that creates a workspace file with the selenese extension and fills it with the text
 * {} as its initial contents.
 */
package lorvevik.selenium.ui.wizard;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

public class NewSeleneseFileWizardPage extends WizardNewFileCreationPage implements IWizardPage {

	public NewSeleneseFileWizardPage(IStructuredSelection ss) {
		super("New selenese", ss);
		setTitle("Selenese file");
		setDescription("Creates a new selenese file");
		setFileExtension("selenese");
	}
	
	@Override
	protected InputStream getInitialContents() {
		// The inherited file creation reads this stream to fill the new file; the bytes use the
		// platform default charset.
		return new ByteArrayInputStream("{}".getBytes());
	}

}
