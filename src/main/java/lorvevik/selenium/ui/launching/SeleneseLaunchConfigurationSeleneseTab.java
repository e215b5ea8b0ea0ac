/*
 * Edits the project and the ordered script list of a Selenese launch configuration inside the
 * Eclipse launch dialog. The project name lives in an observable container bound to a text field.
 * The scripts live in an insertion-ordered set that is also the scripts viewer's input, so the
 * add, remove, up and down handlers change the saved list by editing the viewer input in place.
 * After each change the handlers call update, which compares the current values with the snapshot
 * taken by initializeFrom or performApply to set the dirty flag. A project change also empties the
 * script list and enables the add button only for an existing project.
 */
package lorvevik.selenium.ui.launching;

import static lorvevik.ui.BasicFactory.name;
import static lorvevik.ui.BasicFactory.parent;
import static lorvevik.ui.ControlFactory.bind;
import static lorvevik.ui.ControlFactory.button;
import static lorvevik.ui.ControlFactory.edit;
import static lorvevik.ui.ControlFactory.group;
import static lorvevik.ui.ControlFactory.viewer;
import static lorvevik.ui.LayoutFactory.columns;
import static lorvevik.ui.LayoutFactory.griddata;
import static lorvevik.ui.LayoutFactory.gridlayout;
import static lorvevik.ui.LayoutFactory.hspan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.ui.util.GridDataFactory;
import lorvevik.selenium.ui.viewer.ScriptsViewer;
import lorvevik.ui.ControlFactory;
import lorvevik.ui.CreationResult;
import lorvevik.ui.util.StringContainer;
import lorvevik.util.ObjectUtils;
import lorvevik.util.StringUtils;

@SuppressWarnings("unused")
public class SeleneseLaunchConfigurationSeleneseTab extends AbstractLaunchConfigurationTab implements ILaunchConfigurationTab, Observer,
        ISelectionChangedListener {
    /*
     * Constants
     */
    protected static final String[] BROWSERS = new String[] { "Chrome", "FireFox", "Internet Explorer", "PhantomJS" };

    /*
     * Components
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Project name as last loaded or applied; update calls equals on it to decide the dirty state,
     * so initializeFrom must have set it before any edit reaches update.
     */
    protected String oldProjectName = null;
    /**
     * Observable holder of the project name, bound to the project text field; this tab registers
     * as its observer in createControl, so its notifications reach update with this object as the
     * observable.
     */
    protected final StringContainer projectName = new StringContainer();
    /**
     * Controls built by ControlFactory in createControl, looked up later by class (the viewer) or
     * by the names given to the buttons.
     */
    protected CreationResult result;
    protected ScriptsViewer scriptsViewer;

    // Scripts as last applied, used to detect changes
    protected LinkedHashSet<String> oldScripts = new LinkedHashSet<String>();

    /**
     * Current scripts as project-relative paths; the set drops duplicates and keeps insertion
     * order, which is the order joined into the "scripts" attribute. The same instance is the
     * viewer input, so handlers that edit the viewer input edit this field.
     */
    protected LinkedHashSet<String> scripts = new LinkedHashSet<String>();

    /*******************************************************************
     * Project Selection Button Actions
     *******************************************************************/
    protected final SelectionAdapter projectSelectionHandler = new SelectionAdapter() {

        // Lets the user pick one workspace project; a confirmed pick is stored in projectName,
        // whose observer call then clears the scripts and re-evaluates the add button.
        @Override
        public void widgetSelected(SelectionEvent e) {
            logger.trace("Project selection button clicked");

            // Prepare dialog
            ILabelProvider labelProvider = new WorkbenchLabelProvider();
            ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), labelProvider);
            dialog.setTitle("프로젝트 선택");
            dialog.setMessage("실행할 테스트 시나리오가 있는 프로젝트를 선택하세요.");
            dialog.setElements(ResourcesPlugin.getWorkspace().getRoot().getProjects());

            logger.debug("Project name: {}", projectName);

            // getProject throws IllegalArgumentException for a name it cannot turn into a project
            // path; the exception is ignored so the dialog simply opens with no initial selection.
            try {
                IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.get());
                if(project!= null) {
                    dialog.setInitialSelections(new Object[] { project });
                }
            } catch (IllegalArgumentException iae) {

            }

            // Show the dialog
            if (dialog.open() == ElementListSelectionDialog.OK) {
                IProject selectedProject = (IProject) dialog.getFirstResult();
                projectName.set(selectedProject.getName());
            }
        }

    };

    /*******************************************************************
     * Scripts Add Button Actions
     *******************************************************************/
    protected final SelectionListener addButtonHandler = new SelectionAdapter() {

        // Opens a multi-select resource dialog scoped to the current project, prefilled with the
        // "*.selenese" pattern, and adds each chosen resource as a project-relative path. A path
        // already in the set is ignored, so adding the same file twice keeps one entry at its
        // first position.
        @Override
        public void widgetSelected(SelectionEvent e) {

            // Prepare dialog
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.get());
            FilteredResourcesSelectionDialog dialog = new FilteredResourcesSelectionDialog(getShell(), true, project,
                    IResource.FILE | IResource.FOLDER | IResource.PROJECT);

            dialog.setTitle("스크립트 선택");
            dialog.setMessage("스크립트를 선택하세요.");
            dialog.setInitialPattern("*.selenese");

            logger.debug("Input: {}", project);

            // Show the dialog
            if (dialog.open() == ElementListSelectionDialog.OK) {
                try {
                    List<Object> selectedScripts = Arrays.asList(dialog.getResult());

                    logger.debug("User select {}", selectedScripts);
                    // Set a selection list which user selected
                    for (Object obj : selectedScripts) {
                        // The type mask also allows folders and the project itself to be chosen;
                        // every result is cast to IResource and its path stored the same way.
                        IResource resource = (IResource) obj;

                        String path = resource.getProjectRelativePath().toString();

                        logger.trace("Path: {}", path);

                        scripts.add(path);
                    }

                    logger.debug("Scripts: {}", scripts);

                    // The refresh shows the new entries; update is called with a null observable,
                    // so it skips the project branch and only recomputes the dirty state.
                    scriptsViewer.refresh();

                    update(null, scripts);
                } catch(Throwable th) {
                    th.printStackTrace();
                    MessageDialog.openError(getShell(), "에러", th.getMessage());
                }
            }
        }

    };

    /*******************************************************************
     * Scripts Remove Button Actions
     *******************************************************************/
    protected final SelectionListener removeButtonHandler = new SelectionAdapter() {

        // Removes every selected path from the viewer input, which is the scripts set itself, then
        // refreshes and recomputes the dirty state.
        @SuppressWarnings("unchecked")
        @Override
        public void widgetSelected(SelectionEvent e) {

            // Get the selected items
            IStructuredSelection selection = (IStructuredSelection) scriptsViewer.getSelection();

            // When remove a item, soliciting the viewer input
            Set<String> input = (Set<String>) scriptsViewer.getInput();

            // Remove the selected items from scripts(viewer input)
            input.removeAll(selection.toList());

            // Settings of viewer
            scriptsViewer.refresh();
            update(null, scripts);

        }

    };

    /*******************************************************************
     * Script UP Button Actions
     *******************************************************************/
    protected final SelectionListener upButtonHandler = new SelectionAdapter() {

        // Moves the selection one place up: the set is copied to a list, and the selected items
        // are taken out and reinserted starting one position before the first selected item's old
        // index. Example: in [a, b, c, d] with c selected the index is 2; removing c leaves [a, b,
        // d], and inserting at 1 gives [a, c, b, d]. With b and c selected the result is [b, c, a,
        // d]. Nothing moves when the first selected item is already at index 0.
        @Override
        public void widgetSelected(SelectionEvent e) {

            // Assume a user selected a item from the viewer which is not empty
            IStructuredSelection selectedItems = (IStructuredSelection) scriptsViewer.getSelection();

            if (selectedItems == null || selectedItems.isEmpty()) {
                // Nothing is done
                return;
            } else {
                /*******************************************************************
                 * Copy the LinkedHashSet into an ArrayList to reorder it.
                 *******************************************************************/
                LinkedHashSet<Object> itemsInSV = (LinkedHashSet<Object>) scriptsViewer.getInput();
                Object[] itemsInSV_Array = itemsInSV.toArray();
                ArrayList<Object> itemsInSV_ArrayList = new ArrayList<Object>();
                for (int i = 0; i < itemsInSV_Array.length; i++) {
                    itemsInSV_ArrayList.add(itemsInSV_Array[i]);
                }

                String strValueInSelectedItems = (String) selectedItems.getFirstElement();

                    int indexOfSelection = itemsInSV_ArrayList.indexOf(strValueInSelectedItems);

                    if( indexOfSelection >= 0) {
                        if(indexOfSelection != 0) {

                            itemsInSV_ArrayList.removeAll(selectedItems.toList());

                            itemsInSV_ArrayList.addAll(indexOfSelection -1, selectedItems.toList());

                        }

                    }

                // A LinkedHashSet cannot be reordered in place, so it is emptied and refilled in
                // list order; the instance stays the same, keeping it both the viewer input and
                // the scripts field.
                itemsInSV.clear();
                for(int j = 0; j < itemsInSV_ArrayList.size(); j++){
                    itemsInSV.add(itemsInSV_ArrayList.get(j));
                }

                // update the viewer
                scriptsViewer.refresh();
                update(null, scripts);
            }

        }

    };

    /*******************************************************************
     * Script Down Button Actions
     * 현재 item의 index + 1 를 해줌, 현재 item의 index가 (size -1)이면 정지.
     *******************************************************************/
    protected final SelectionListener downButtonHandler = new SelectionAdapter() {

        // Moves the selection one place down: if the last selected item is not already last, the
        // selected items are removed and reinserted at one past the first selected item's old
        // index. Example: in [a, b, c, d] with b selected the index is 1; removing b gives [a, c,
        // d], and inserting at 2 gives [a, c, b, d]. With b and c selected the result is [a, d, b,
        // c].
        @Override
        public void widgetSelected(SelectionEvent e) {

            // Assume a user selected a item from the viewer which is not empty
            IStructuredSelection selectedItems = (IStructuredSelection) scriptsViewer.getSelection();

            if (selectedItems == null || selectedItems.isEmpty()) {
                // Nothing is done
                return;
            } else {
                /*******************************************************************
                 * Copy the LinkedHashSet into an ArrayList to reorder it.
                 *******************************************************************/
                LinkedHashSet<Object> itemsInSV = (LinkedHashSet<Object>) scriptsViewer.getInput();
                Object[] itemsInSV_Array = itemsInSV.toArray();
                ArrayList<Object> itemsInSV_ArrayList = new ArrayList<Object>();
                for (int i = 0; i < itemsInSV_Array.length; i++) {
                    itemsInSV_ArrayList.add(itemsInSV_Array[i]);
                }

                String strValueInSelectedItems = (String) selectedItems.getFirstElement();

                int indexOfSelection = itemsInSV_ArrayList.indexOf(strValueInSelectedItems);

                // Compares the position of the last selected item with the last index; when that
                // item is already at the bottom, the list is left unchanged.
                if(itemsInSV_ArrayList.indexOf(selectedItems.toList().get(selectedItems.size()-1)) != itemsInSV_ArrayList.size()-1) {

                    itemsInSV_ArrayList.removeAll(selectedItems.toList());

                        itemsInSV_ArrayList.addAll(indexOfSelection +1, selectedItems.toList());
                }

                // Refilled in list order, as in the up handler, so the scripts set itself carries
                // the new order.
                itemsInSV.clear();
                for (int j = 0; j < itemsInSV_ArrayList.size(); j++) {
                    itemsInSV.add(itemsInSV_ArrayList.get(j));
                }

                // update the viewer
                scriptsViewer.refresh();
                update(null, scripts);
            }

        }

    };

    /*
     * (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        logger.trace("Parent: {}", parent);

        // This observer link is what ties edits of the bound project field and the Select button
        // to clearing the scripts and re-evaluating the add button.
        projectName.addObserver(this);

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());

        /*******************************************************************
         *  <Project Widgets>
         *******************************************************************/
        /*******************************************************************
         *  <Scripts Buttons>
         *******************************************************************/
        result = ControlFactory.create(
                parent(composite),
                group(
                // 가로를 꽉채움.
                        GridDataFactory.fillHorizontal(), "Project", gridlayout(columns(2)),
                        edit(GridDataFactory.fillHorizontal(), bind(projectName)),
                        button("Select...", projectSelectionHandler)
                        ),
                group(
                        griddata(GridData.FILL_BOTH),
                        gridlayout(columns(4)),
                        "Scripts",
                        button(name("add-button"),"추가", griddata(131072), addButtonHandler),
                        button(name("remove-button"),"삭제", griddata(131072), removeButtonHandler),
                        button(name("up-button"),"위로", griddata(131072), upButtonHandler),
                        button(name("down-button"),"아래로", griddata(131072), downButtonHandler),
                        viewer(griddata(GridData.FILL_BOTH,hspan(4)),ScriptsViewer.class)

                        )
                );

        // The viewer is fetched by class from the factory result. The button names given above are
        // the keys that update and selectionChanged pass to result.get, so renaming a button
        // breaks those lookups.
        scriptsViewer = result.get(ScriptsViewer.class);
        // Using the scripts field itself as input is what lets the handlers edit scripts by
        // casting getInput.
        scriptsViewer.setInput(scripts);
        // This tab listens to the viewer selection to enable or disable the remove button.
        scriptsViewer.addSelectionChangedListener(this);

        Dialog.applyDialogFont(composite);

        // setControl makes the composite this tab's top control in the launch dialog.
        setControl(composite);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
        // Writes no attributes, so a new configuration has neither "project" nor "scripts", which
        // initializeFrom then reads as empty strings.
        logger.trace("Configuration: {}", configuration);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
     */
    @Override
    public void initializeFrom(ILaunchConfiguration configuration) {
        // Loads the project and scripts from the configuration into both the current and the
        // snapshot values, so the tab starts clean.
        try {
            logger.trace("Configuration: {}", configuration);

            // oldProjectName is assigned inside the argument, before set runs, so when set
            // notifies update the names already match. The project is set before the scripts are
            // loaded because update empties the scripts set whenever it runs for projectName.
            projectName.set(oldProjectName = configuration.getAttribute("project", ""));

            String scriptsStr = configuration.getAttribute("scripts", "");
            // The stored value is a ";"-joined list, and empty pieces are skipped below. For
            // example, "a.selenese;;b.selenese" loads two scripts, and "" (which splits into one
            // empty string) loads none.
            String[] scriptStrs = scriptsStr.split(";");
            oldScripts.clear();
            scripts.clear();

			for (String scriptStr : scriptStrs) {
				if (!StringUtils.isEmpty(scriptStr)) {
					oldScripts.add(scriptStr);
					scripts.add(scriptStr);
				}
			}

            // The viewer already has scripts as its input, so a refresh is enough to show the
            // loaded entries.
            scriptsViewer.refresh();

        } catch (CoreException e) {
            // The failure is only logged; the fields keep whatever was set before the failing
            // read.
            logger.info("Can't load configuration attribute", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    @Override
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        // Saves the project name and the scripts joined with ";", the separator initializeFrom
        // splits on, and makes them the new snapshot so update reports clean until the next edit.
        logger.trace("Configuration: {}", configuration);
        // 변경사항 적용.
        configuration.setAttribute("project", oldProjectName = projectName.get());

        // A copy is stored rather than the scripts set itself, because the handlers mutate scripts
        // in place and a shared instance would always compare equal.
        oldScripts = new LinkedHashSet<String>(scripts);
        configuration.setAttribute("scripts", StringUtils.join(scripts, ";"));

        // The flag is cleared directly because the snapshot now equals the current values.
        setDirty(false);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
     */
    @Override
    public String getName() {
        // Tab label shown in the launch configuration dialog.
        return "Selenese";
    }

    // Called when the project name changes or the script list is edited
    @Override
    public void update(Observable o, Object arg) {
        // Update the enable of 'add' button
        if (ObjectUtils.equal(o, projectName)) {
            // 프로젝트를 바꾸면 기존에 선택한 목록을 초기화 함.
            // Clear the viewer elements
            @SuppressWarnings("unchecked")
            Collection<Object> col = (Collection<Object>) scriptsViewer.getInput();
            // The viewer input is the scripts set, so this empties scripts itself.
            col.clear();
            scriptsViewer.refresh();

            // 해당 프로젝트 상태를 가져옴.
            IProject project = null;
            try {
                // getProject only builds a handle, so existence is checked separately below; a
                // name it rejects leaves project null.
                project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.get());
            } catch (IllegalArgumentException e) {
                // Nothing...
            }

            logger.trace("Project for {}: {}", projectName, project);

            Control addButton = result.get("add-button");
            // Add stays disabled for an empty, rejected or nonexistent project name, since the add
            // dialog is scoped to that project.
            addButton.setEnabled(project != null && project.exists());
        }

        // Dirty when the project name or the scripts differ from the last loaded or applied
        // snapshot.
        boolean bDirty = false;
        if (!oldProjectName.equals(projectName.get())) {
            bDirty = true;
        } else if (!oldScripts.equals(scripts)) {
            bDirty = true;
        }

        // The dialog is told to refresh only when the dirty state actually flips, not on every
        // edit.
        if (bDirty != isDirty()) {
            setDirty(bDirty);
            updateLaunchConfigurationDialog();
        }

    }

    /**
     * Enables remove only while something is selected in the viewer.
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Update the remove button status.
        Control removeButton = result.get("remove-button");
        removeButton.setEnabled(!event.getSelection().isEmpty());

    }

}
