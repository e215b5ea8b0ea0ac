/*
 * Shows a titled warning that lists why some chosen prerequisite scenarios were rejected, with one
 * label per message above a viewer of the rejected paths. The user can either go on with the valid
 * ones or abandon the addition. The rejected paths can be supplied before or after the dialog area
 * is built, and the caller reads the choice from the value open() returns.
 */
package lorvevik.selenium.ui.dialog;

import static lorvevik.ui.BasicFactory.name;
import static lorvevik.ui.BasicFactory.parent;
import static lorvevik.ui.ControlFactory.composite;
import static lorvevik.ui.ControlFactory.label;
import static lorvevik.ui.ControlFactory.viewer;

import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import lorvevik.selenium.ui.util.GridDataFactory;
import lorvevik.selenium.ui.viewer.ImportedSeleneseViewer;
import lorvevik.ui.ControlFactory;
import lorvevik.ui.CreationResult;
import lorvevik.ui.LayoutFactory;

public class PrerequisitesWarningDialog extends TitleAreaDialog {

  /**
   * These codes equal JFace's OK and cancel button ids (0 and 1), so Dialog's default button
   * handling closes with the matching return code, which open() returns.
   */
  public static final int ACCEPT_ID = 0;
  public static final int DISCARD_ID = 1;

  protected final List<String> messages;

  protected List<String> prerequisites;

  protected ImportedSeleneseViewer viewer;

  public PrerequisitesWarningDialog(Shell parentShell, List<String> messages) {
    super(parentShell);
    this.messages = messages;
  }

  /**
   * Labels go into the composite that the factory registers under the name "message", fetched back
   * from the creation result. The viewer, fetched by class, gets the rejected paths if they were
   * set before this area was created.
   */
  protected Control createDialogArea(Composite parent) {
    setTitle("경고");
    setMessage("선행 시나리오로 추가할 수 없는 시나리오가 있습니다. 유효한 시나리오만 추가할까요?");
    Composite com = (Composite) super.createDialogArea(parent);
    CreationResult result = ControlFactory
        .create(
            parent(com),
            composite(
                name("message"),
                GridDataFactory.fillHorizontal(),
                LayoutFactory.gridlayout(LayoutFactory.marginLeft(10),
                    LayoutFactory.marginRight(10), LayoutFactory.verticalSpacing(3))),
            viewer(LayoutFactory.griddata(GridData.FILL_BOTH), ImportedSeleneseViewer.class));
    for (String msg : messages) {
      ControlFactory.create(parent(result.get("message")), label(msg));
    }
    viewer = result.get(ImportedSeleneseViewer.class);
    if (null != prerequisites) {
      viewer.setInput(prerequisites);
    }
    return com;
  }

  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, ACCEPT_ID, "유효한 시나리오만 추가합니다.", true);
    createButton(parent, DISCARD_ID, "시나리오를 추가하지 않습니다.", false);
  }

  /**
   * Keeps the list for createDialogArea while the dialog is not yet built, and passes it straight
   * to the viewer once the viewer exists.
   */
  public void setPrerequisites(List<String> prerequisites) {
    this.prerequisites = prerequisites;
    if (null == viewer) return;
    viewer.setInput(this.prerequisites);
  }

}
