/*
 * A command editor made of a row of six buttons above a CommandsViewer tree. Each button focuses
 * the tree, runs a platform command by its ID through SWTUtils.executeCommand, and shows an error
 * dialog if the command fails. A selection listener enables remove, dedent and indent from the
 * first selected command, using its parent and the keyword of its previous sibling. The tree
 * starts on an empty list, and the listener casts the input to a List of Command.
 */
package lorvevik.selenium.ui.widget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.ExecutableCommand;
import lorvevik.selenium.model.Command;
import lorvevik.selenium.selenese.CommandType;
import lorvevik.selenium.selenese.Commands;
import lorvevik.selenium.ui.util.GridDataFactory;
import lorvevik.selenium.ui.viewer.CommandsViewer;
import lorvevik.ui.util.SWTUtils;

/**
 * 중첩되거나 수정가능한 명령 목록을 보여줍니다.
 */
public class EditableCommandsViewer extends Composite {

    /**
     * 커맨드를 실행시켜주는 어댑터입니다.
     */
    class CommandRunner extends SelectionAdapter {

        /** 명령 id */
        protected String commandId;

        /**
         * 인스턴스를 생성합니다.
         *
         * @param commandId
         *            명령ID
         */
        public CommandRunner(final String commandId) {
            this.commandId = commandId;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void widgetSelected(final SelectionEvent e) {
            // The tree takes focus first, so the command runs with the tree as the focus control.
            commandsViewer.getControl().setFocus();
            try {
                SWTUtils.executeCommand(commandId);
            } catch (final Exception e1) {
                // Any exception is caught here and shown with the command ID; it does not
                // propagate further.
                MessageDialog.openError(getShell(), "lorvevik.selenium.ui", "명령을 수행할 수없습니다: " + commandId);
            }
        }
    }

    /** 로거 */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /** 명령에 대한 뷰어 */
    protected CommandsViewer commandsViewer;

    /**
     * 인스턴스를 생성합니다.
     *
     * @param parent
     *            부모 composite
     * @param style
     *            렌더링 스타일
     */
    public EditableCommandsViewer(final Composite parent, final int style) {
        super(parent, style);

        // The layout has one default column, so the button row and the tree stack vertically in
        // creation order.
        final GridLayout layout = new GridLayout();
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        this.setLayout(layout);

        final Composite actionComposite = new Composite(this, SWT.NONE);
        actionComposite.setLayoutData(GridDataFactory.fillHorizontal());
        // Six columns, one per button, keep all the buttons on a single row.
        actionComposite.setLayout(new GridLayout(6, false));

        // SWT buttons start enabled, and only the selection listener disables them, so every
        // button is active before the first selection.
        final Button addButton = new Button(actionComposite, SWT.NONE);
        addButton.setText("추가");
        addButton.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false, 1, 1));

        final Button removeButton = new Button(actionComposite, SWT.NONE);
        removeButton.setText("삭제");
        removeButton.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false, 1, 1));

        final Button upButton = new Button(actionComposite, SWT.NONE);
        upButton.setText("위로");
        upButton.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false, 1, 1));

        final Button downButton = new Button(actionComposite, SWT.NONE);
        downButton.setText("아래로");
        downButton.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false, 1, 1));

        final Button dedentButton = new Button(actionComposite, SWT.NONE);
        dedentButton.setText("<<");
        dedentButton.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false, 1, 1));

        final Button indentButton = new Button(actionComposite, SWT.NONE);
        indentButton.setText(">>");
        indentButton.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false, 1, 1));

        commandsViewer = new CommandsViewer(this);
        // The listener reads top-level siblings from this list, so any later input must also be a
        // List of Command.
        final ArrayList<Command> input = new ArrayList<Command>();
        commandsViewer.setInput(input);

        final GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = 200;
        commandsViewer.getControl().setLayoutData(data);

        // viewer가 선택했을 때 처리입니다.
        commandsViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            @SuppressWarnings("unchecked")
            public void selectionChanged(final SelectionChangedEvent event) {
                final ISelection selection = event.getSelection();

                // 선택한 명령이 비어있으면 삭제할 수 없다.
                removeButton.setEnabled(!selection.isEmpty());

                final IStructuredSelection ss = (IStructuredSelection)selection;
                final ITreeContentProvider contentProvider = (ITreeContentProvider)commandsViewer.getContentProvider();
                // When several rows are selected, only the first one decides the button states. An
                // empty selection gives null here: its parent is null and indexOf returns -1, so
                // dedent and indent both turn off.
                final Object model = ss.getFirstElement();
                // The parent comes from the map that CommandsContentProvider fills; a top-level
                // command gives null, which disables dedent.
                final Object parent = contentProvider.getParent(model);
                dedentButton.setEnabled(parent != null);

                // 바로 앞의 형제가 제어 명령일 때만 들여쓰기할 수 있다.
                List<Command> searchScope = null;
                if (parent == null) {
                    searchScope = (List<Command>)commandsViewer.getInput();
                } else {
                    searchScope = ((Command)parent).getCommands();
                }
                // This is the previous sibling's index: a command at index 3 checks index 2, and
                // one at index 0 gives -1. indexOf matches by equals, so the first equal command
                // counts.
                final int parentCandidateIndex = searchScope.indexOf(model) - 1;
                if (parentCandidateIndex < 0) {
                    indentButton.setEnabled(false);
                } else {
                    final Command parentCandidate = searchScope.get(parentCandidateIndex);
                    final String keyword = parentCandidate.getKeyword();
                    logger.debug("Keyword: {}", keyword);
                    // A keyword unknown to Commands gives null, which disables indent; otherwise
                    // indent needs a control-type sibling.
                    final ExecutableCommand spec = Commands.get(keyword);
                    if (spec == null) {
                        indentButton.setEnabled(false);
                    } else {
                        indentButton.setEnabled(CommandType.control.equals(spec.getType()));
                    }
                }

                logger.trace("사용자가 {}를 선택하였습니다.", selection);
            }
        });

        // 각 버튼에 명령을 연결합니다.
        addButton.addSelectionListener(new CommandRunner("lorvevik.selenium.ui.command.add_command"));
        removeButton.addSelectionListener(new CommandRunner("lorvevik.selenium.ui.command.remove_command"));
        upButton.addSelectionListener(new CommandRunner("lorvevik.selenium.ui.command.moveup_command"));
        downButton.addSelectionListener(new CommandRunner("lorvevik.selenium.ui.command.movedown_command"));
        dedentButton.addSelectionListener(new CommandRunner("lorvevik.selenium.ui.command.dedent_command"));
        indentButton.addSelectionListener(new CommandRunner("lorvevik.selenium.ui.command.indent_command"));
    }

    /**
     * 명령에 대한 뷰어를 반환합니다.
     *
     * @return viewer
     */
    public CommandsViewer getViewer() {
        // Callers use this viewer to set the input and read the selection; the input must remain a
        // List of Command.
        return commandsViewer;
    }
}
