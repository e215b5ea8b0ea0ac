/*
 * Builds a collapsible form section that lists the imported Selenese entries of the edited
 * Selenese and lets the user add, remove and reorder them, or open one in an editor. The list
 * works on its own ObservableList copy of the model's entries, filled in setFormInput after
 * initialize has created the viewer. Edits stay in that copy until commit writes them back into
 * the model list. Each notification from the copy runs update, which compares the copy with the
 * model list to choose between a refresh and a dirty mark.
 */
package lorvevik.selenium.ui.form;

import static lorvevik.selenium.ui.util.GridDataFactory.fillHorizontal;
import static lorvevik.ui.BasicFactory.name;
import static lorvevik.ui.BasicFactory.parent;
import static lorvevik.ui.BasicFactory.toolkit;
import static lorvevik.ui.ControlFactory.button;
import static lorvevik.ui.ControlFactory.composite;
import static lorvevik.ui.ControlFactory.create;
import static lorvevik.ui.ControlFactory.viewer;
import static lorvevik.ui.LayoutFactory.griddata;
import static lorvevik.ui.LayoutFactory.gridlayout;
import static lorvevik.ui.util.SWTUtils.activeShell;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.ui.action.ImportedSeleneseCommandActionFactory;
import lorvevik.selenium.ui.action.SelectionListenerForAction;
import lorvevik.selenium.ui.util.GridDataFactory;
import lorvevik.selenium.ui.viewer.ImportedSeleneseViewer;
import lorvevik.ui.CreationResult;
import lorvevik.util.ObservableList;

public class ImportedSelenesePart extends AbstractFormPart implements
        Observer {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    protected final IFormPage parent;

    /**
     * Set by setFormInput; commit and update both read its imported list, so both need a prior
     * setFormInput.
     */
    protected Selenese selenese;
    protected List<String> importedSelenese;
    /**
     * Created in initialize; its input is the working list that the button actions and commit
     * operate on.
     */
    protected ImportedSeleneseViewer viewer;

    /**
     * Selenese editor의 part를 생성한다.
     * 
     * @param parent
     *        part를 담을 page
     */
    public ImportedSelenesePart(IFormPage parent) {

        this.parent = parent;
    }

    /**
     * form을 초기화하고 컨트롤을 추가한다.
     * 
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.AbstractFormPart#initialize(org.eclipse.ui.forms.IManagedForm)
     */
    @Override
    public void initialize(IManagedForm form) {

        super.initialize(form);

        FormToolkit toolkit = form.getToolkit();
        Section section =
                toolkit.createSection(form.getForm().getBody(),
                        Section.TITLE_BAR | Section.DESCRIPTION | Section.TWISTIE);
        section.setLayoutData(GridDataFactory.fillHorizontal());
        section.setText("선행 시나리오");
        section.setDescription("테스트를 진행하기 전에 필요한 선행 시나리오를 정의합니다.");
        section.marginWidth = 10;
        section.marginHeight = 5;
        section.setLayout(new GridLayout());

        Composite composite = toolkit.createComposite(section);
        composite.setLayoutData(GridDataFactory.fillHorizontal());
        // Two columns: the list on the left and the button column on the right.
        composite.setLayout(new GridLayout(2, false));

        GridData data = new GridData();
        // Fixes the button column at 80 pixels wide, and each button fills that width.
        data.widthHint = 80;
        // The name given to each button is the key used below to fetch it from the result; the
        // viewer is fetched by its class instead.
        CreationResult result =
                create(parent(composite), toolkit(toolkit),
                        viewer(fillHorizontal(), ImportedSeleneseViewer.class),
                        composite(gridlayout(), griddata(data),
                                button(name("add"), "추가", fillHorizontal()),
                                button(name("remove"), "삭제", fillHorizontal()),
                                button(name("up"), "위로", fillHorizontal()),
                                button(name("down"), "아래로", fillHorizontal())));

        Button addButton = result.get("add");
        Button removeButton = result.get("remove");
        Button upButton = result.get("up");
        Button downButton = result.get("down");

        viewer = result.get(ImportedSeleneseViewer.class);
        // An empty list gives the viewer input before setFormInput supplies the model's entries.
        viewer.setInput(new ArrayList<String>());
        ((GridData) viewer.getList().getLayoutData()).heightHint = 70;
        // A default selection, such as a double-click, opens the selected entry, treating its text
        // as a path relative to the project that holds the edited file.
        viewer.getList().addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

                IStructuredSelection ss =
                        (IStructuredSelection) viewer.getSelection();
                String importedSelenese = (String) ss.getFirstElement();

                IEditorInput editorInput = parent.getEditorInput();
                logger.debug("Editor input: {}", editorInput);

                IFile file = editorInput.getAdapter(IFile.class);
                IProject project = file.getProject();
                logger.debug("Project: {}", project);

                // For example, an entry "scenarios/login" resolves to that path inside the edited
                // file's project.
                IFile importedSeleneseFile = project.getFile(importedSelenese);
                try {
                    // The last argument activates the opened editor.
                    IDE.openEditor(parent.getEditorSite()
                            .getPage(),
                            importedSeleneseFile,
                            true);
                } catch (PartInitException ex) {

                    Status status =
                            new Status(Status.ERROR,
                                    "lorvevik.selenium.ui",
                                    "에디터를 열 수 없습니다.",
                                    ex);
                    ErrorDialog dialog =
                            new ErrorDialog(activeShell(), "에러", "에디터를 열 수 없습니다.", status, Status.ERROR);
                    dialog.open();
                }
            }
        });
        // Only the add action also receives the page; each action is adapted to run when its
        // button is selected.
        addButton.addSelectionListener(SelectionListenerForAction.adapt(ImportedSeleneseCommandActionFactory.addImportedSeleneseAction(viewer,
                parent)));
        removeButton.addSelectionListener(SelectionListenerForAction.adapt(ImportedSeleneseCommandActionFactory.removeImportedSeleneseAction(viewer)));
        upButton.addSelectionListener(SelectionListenerForAction.adapt(ImportedSeleneseCommandActionFactory.upImportedSeleneseAction(viewer)));
        downButton.addSelectionListener(SelectionListenerForAction.adapt(ImportedSeleneseCommandActionFactory.downImportedSeleneseAction(viewer)));
        // Makes the composite the section's client, which the twistie shows or hides.
        section.setClient(composite);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.AbstractFormPart#setFormInput(java.lang.Object)
     */
    @Override
    public boolean setFormInput(Object input) {

        super.setFormInput(input);
        selenese = (Selenese) input;

        // A fresh copy keeps changes made through the viewer out of the model until commit.
        ObservableList<String> viewerInput = new ObservableList<String>();
        viewerInput.addAll(selenese.getImportedSelenese());
        // This part's update runs whenever the copy notifies its observers.
        viewerInput.addObserver(this);
        // Needs initialize to have run first, because viewer is created there.
        viewer.setInput(viewerInput);
        return true;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.AbstractFormPart#commit(boolean)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void commit(boolean onSave) {

        // Before setFormInput, this input is still the empty ArrayList set in initialize.
        List<String> viewerInput = (List<String>) viewer.getInput();

        // Clears and refills the model's own list in place, so it ends with the viewer's entries
        // in the viewer's order.
        selenese.getImportedSelenese().clear();
        selenese.getImportedSelenese().addAll(viewerInput);

        // Only a save commit clears the dirty flag through the superclass; any other commit pushes
        // the values but leaves the part dirty.
        if (onSave) {
            super.commit(onSave);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable o, Object arg) {

        // Uses the copy's equals. For example, after adding and then removing the same entry, the
        // lists match again.
        boolean clean =
                viewer.getInput().equals(selenese.getImportedSelenese());
        logger.trace("Imported selenese clean: {}", clean);
        if (clean) {

            // refresh clears the dirty and stale flags, so undoing every change makes the part
            // clean again.
            refresh();
        } else {

            markDirty();
        }

        // Runs in both branches so the form re-reads the dirty state after a refresh as well as
        // after a dirty mark.
        getManagedForm().dirtyStateChanged();
    }
}
