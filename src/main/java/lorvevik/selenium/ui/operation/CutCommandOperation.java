/*
 * Undoable operation that removes the selected commands from a shared list and puts them back on
 * undo. execute records each removed command with its original index in ascending order, undo
 * reinserts them from those records, and redo reruns execute against the same selection. The
 * viewer is refreshed after every change.
 */
package lorvevik.selenium.ui.operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;

import lorvevik.selenium.model.Command;

/**
 * 선택된 명령들을 잘라내는 되돌릴 수 있는 작업입니다.
 */
public class CutCommandOperation extends AbstractOperation {

    protected final Viewer viewer;

    protected final List<Command> commands;

    protected final List<?> selected;

    /** 잘라낸 명령들의 원래 위치, 오름차순 */
    protected final List<Integer> indexes = new ArrayList<Integer>();

    protected final List<Command> removed = new ArrayList<Command>();

    public CutCommandOperation(final Viewer viewer, final List<Command> commands, final List<?> selected) {
        super("Cut Command");
        this.viewer = viewer;
        this.commands = commands;
        this.selected = selected;
        addContext(IOperationHistory.GLOBAL_UNDO_CONTEXT);
    }

    @Override
    public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) {
        indexes.clear();
        removed.clear();
        // Indexes are taken before anything is removed, so they are positions in the original
        // list: cutting b and d from [a,b,c,d] stores [1,3] and [b,d].
        for (int i = 0; i < commands.size(); ++i) {
            if (selected.contains(commands.get(i))) {
                indexes.add(i);
                removed.add(commands.get(i));
            }
        }
        commands.removeAll(removed);
        viewer.refresh();
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) {
        return execute(monitor, info);
    }

    @Override
    public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) {
        for (int i = 0; i < indexes.size(); ++i) {
            // Ascending order makes each index valid again once the earlier items are back: [a,c]
            // becomes [a,b,c] after add(1,b), then [a,b,c,d] after add(3,d).
            commands.add(indexes.get(i), removed.get(i));
        }
        viewer.refresh();
        return Status.OK_STATUS;
    }
}
