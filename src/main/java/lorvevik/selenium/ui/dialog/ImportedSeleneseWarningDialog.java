/*
 * Modal warning dialog that shows messages as labels above a viewer of imported scenario entries
 * and offers two choices: add only the valid scenarios, or add none. The entries may be set before
 * or after the dialog area is built. setImportedSelenese stores them and pushes them into the
 * viewer once it exists, while createDialogArea applies any list stored earlier.
 */
package lorvevik.selenium.ui.dialog;

import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import lorvevik.selenium.ui.util.GridDataFactory;
import lorvevik.selenium.ui.viewer.ImportedSeleneseViewer;
import lorvevik.ui.BasicFactory;
import lorvevik.ui.ControlFactory;
import lorvevik.ui.CreationResult;
import lorvevik.ui.LayoutFactory;

/**
 * 불러들인 시나리오 중 선행시 나리오로 추가할 수 없는 시나리오가 들어있다.
 * 중단시키고 사용자로하여금 결정하게 함.
 * 
 * Imported model list 를 설정받아 디스플레이한다.
 * 
 */
public class ImportedSeleneseWarningDialog extends TitleAreaDialog {

    /**
     * These match JFace's OK and CANCEL button ids, so the default button handling closes the
     * dialog and open returns 0 for accept and 1 for discard.
     */
    public static final int ACCEPT_ID = 0;
    public static final int DISCARD_ID = 1;

    protected final List<String> messages;

    protected List<String> importedSelenese;

    protected ImportedSeleneseViewer viewer;

    public ImportedSeleneseWarningDialog(Shell parentShell, List<String> messages) {
        super(parentShell);
        this.messages = messages;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle("경고");
        setMessage("선행 시나리오로 추가할 수 없는 시나리오가 있습니다." + " 유효한 시나리오만 추가할까요?");

        // main composite
        Composite com = (Composite) super.createDialogArea(parent);
        CreationResult result = ControlFactory.create(BasicFactory.parent(com),

                ControlFactory.composite(BasicFactory.name("message"), GridDataFactory.fillHorizontal(),
                        LayoutFactory.gridlayout(
                                LayoutFactory.marginLeft(10), LayoutFactory.marginRight(10), LayoutFactory.verticalSpacing(3)
                                )
                        ),
                ControlFactory.viewer(
                        LayoutFactory.griddata(GridData.FILL_BOTH), ImportedSeleneseViewer.class
                        ));

        // show messages
        for (String msg : messages) {
            // Each message becomes its own label inside the composite registered under the name
            // "message"; messages must not be null, since it is iterated without a check.
            ControlFactory.create(BasicFactory.parent(result.get("message")), ControlFactory.label(msg));
        }

        // lookup viewer
        viewer = result.get(ImportedSeleneseViewer.class);

        // set res
        if (importedSelenese != null)
            viewer.setInput(importedSelenese);

        return com;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, ACCEPT_ID, "유효한 시나리오만 추가합니다.", true);
        createButton(parent, DISCARD_ID, "시나리오를 추가하지 않습니다.", false);
    }

    public void setImportedSelenese(List<String> importedSelenese) {
        this.importedSelenese = importedSelenese;
        // Before createDialogArea runs there is no viewer yet, so the list is only kept for later.
        if(viewer == null)
            return;
        viewer.setInput(this.importedSelenese);
    }

}
