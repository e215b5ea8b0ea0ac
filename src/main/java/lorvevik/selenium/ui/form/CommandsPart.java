/*
 * Provides the master side of a master/details form editing a Selenese's command list. The viewer
 * works on clones held in an ObservableList, so edits reach update(), which sets the dirty state
 * by comparing the clones with the saved list, and commit writes clones back. Viewer selections go
 * to the managed form, whose registered CommandDetailsPart then edits the selected Command.
 * Toolbar radio actions switch the sash orientation, and focus on the viewer activates a command
 * context for as long as it lasts.
 */
package lorvevik.selenium.ui.form;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.model.Command;
import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.ui.Activator;
import lorvevik.selenium.ui.util.GridDataFactory;
import lorvevik.selenium.ui.viewer.CommandsViewer;
import lorvevik.selenium.ui.widget.EditableCommandsViewer;
import lorvevik.ui.SelectionProviderSwitcher;
import lorvevik.ui.util.StringContainer;
import lorvevik.util.CollectionUtils;
import lorvevik.util.ObjectUtils;
import lorvevik.util.ObservableList;

public class CommandsPart extends MasterDetailsPart implements Observer, FocusListener, ISelectionChangedListener {

	/**
	 * Data key under which the viewer keeps its SectionPart; selectionChanged reads it back.
	 */
	public static final String KEY_SECTION_PART = "section-part";
	public static final String IMG_HORIZONTAL = "th_horizontal.gif";
	public static final String IMG_VERTICAL = "th_vertical.gif";
    public static final String IMG_SELENIUM = "selenium.png";

	/** the logger. ロガー */
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/** 親object */
	protected final IFormPage parent;

	/** 編集対象のSelenese */
	protected Selenese selenese;

	/** Commandsビューア */
	protected EditableCommandsViewer commandsViewer;

	/** CommandDetailsPart */
	protected CommandDetailsPart commandDetailsPart;

	protected StringContainer browser = new StringContainer();

	/** before On-Focus */
	protected IContextActivation before;

	/**
	 * インスタンス生成
	 *
	 * @param parent
	 */
	public CommandsPart(IFormPage parent) {
		this.parent = parent;
	}

	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		// Selects the first command so the details page starts with it; nvl substitutes an empty
		// array when there is no first element.
		commandsViewer.getViewer().setSelection(
			new StructuredSelection(
				ObjectUtils.nvl(
					CollectionUtils.pickUpFirst((List<?>) commandsViewer.getViewer().getInput()),
					new Object[0]
				)
			)
		);
	}

	@Override
	public boolean setFormInput(Object input) {
		super.setFormInput(input);
		this.selenese = (Selenese) input;

		// The viewer gets clones, so edits leave the Selenese untouched until commit. A null
		// command list gives an empty input.
		ObservableList<Command> commandsViewerInput = new ObservableList<Command>();
		// コマンドのコピーをビューアの入力とする
        List<Command> commands = selenese.getCommands();
        if (commands != null) {
            for (Command command : commands) {
                commandsViewerInput.add(command.clone());
            }
        }
		// Observing the list makes every change to it run update().
		commandsViewerInput.addObserver(this);

		commandsViewer.getViewer().setInput(commandsViewerInput);

		return true;
	}

	/**
	 * 共通コンポジットを構成する。
	 * ＋　編集する項目。
	 */
	@Override
	protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
		// toolkitを手に入れる
		final FormToolkit toolkit = managedForm.getToolkit();
		Composite composite = toolkit.createComposite(parent);
		composite.setLayout(new GridLayout());

		createCommandsPart(managedForm, composite);

		// The switcher registers the viewer as a selection provider with the editor site.
		SelectionProviderSwitcher switcher = new SelectionProviderSwitcher(this.parent.getEditorSite());
		switcher.addSelectionProvider(commandsViewer.getViewer());
	}

	/**
	 * コマンドのコンポジットを構成する。
	 *
	 * 1.セクション 2.コマンドビウーア
	 */
	protected void createCommandsPart(final IManagedForm managedForm, Composite parent) {
		final FormToolkit toolkit = managedForm.getToolkit();

		// セクションの設定
		Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		section.setLayoutData(GridDataFactory.fillHorizontal());
		section.setText("수행 명령");
		section.setDescription("실행 명령을 입력합니다");
		section.marginWidth = 10;
		section.marginHeight = 5;

		// コマンドビウーアの設定
		commandsViewer = new EditableCommandsViewer(section, 128);
		toolkit.paintBordersFor(commandsViewer);
		section.setClient(commandsViewer);

		// section要素をeditorのsectionだと認識させるように
		final SectionPart sectionPart = new SectionPart(section);
		managedForm.addPart(sectionPart);
		commandsViewer.getViewer().setData(KEY_SECTION_PART, sectionPart);

		commandsViewer.getViewer().addSelectionChangedListener(this);

		commandsViewer.getViewer().getControl().addFocusListener(this);
	}

	@Override
	protected void registerPages(DetailsPart detailsPart) {
		// The details part shows this page whenever the selected element is a Command.
		commandDetailsPart = new CommandDetailsPart();
		detailsPart.registerPage(Command.class, commandDetailsPart);
	}

	@Override
	protected void createToolBarActions(final IManagedForm managedForm) {
        ImageRegistry imageRegistry = Activator.getDefault().getImageRegistry();
		final ScrolledForm form = managedForm.getForm();

		// Each action flips the inherited sashForm's orientation, and reflow then recomputes the
		// form layout.
		Action horizontalLayout = new Action("좌우", Action.AS_RADIO_BUTTON) {
			@Override
			public void run() {
				sashForm.setOrientation(SWT.HORIZONTAL);
				form.reflow(true);
			}
		};
		horizontalLayout.setChecked(true);
		horizontalLayout.setToolTipText("좌우 배치");
		horizontalLayout.setImageDescriptor(imageRegistry.getDescriptor(IMG_HORIZONTAL));

		Action verticalLayout = new Action("상하", Action.AS_RADIO_BUTTON) {
			@Override
			public void run() {
				sashForm.setOrientation(SWT.VERTICAL);
				form.reflow(true);
			}
		};
		verticalLayout.setChecked(false);
		verticalLayout.setToolTipText("상하 배치");
		verticalLayout.setImageDescriptor(imageRegistry.getDescriptor(IMG_VERTICAL));

		IToolBarManager toolBarManager = form.getToolBarManager();
		toolBarManager.add(horizontalLayout);
		toolBarManager.add(verticalLayout);
	}

	protected boolean isClean() {
		// List.equals compares element by element, so this depends on how Command defines equals.
		return commandsViewer.getViewer().getInput().equals(selenese.getCommands());
	}

	protected boolean noChanges() {
		boolean clean = isClean();
		// Example: dirty and not clean gives true, as does clean and not dirty. In both cases the
		// dirty state already matches the content and update() stops early.
		return isDirty() ^ clean;
	}

	@Override
	public void update(Observable o, Object arg) {
		logger.trace("Commands changed");

		// The viewer is refreshed before the early return, so it shows the change either way.
		commandsViewer.getViewer().refresh(o);
		if (noChanges()) {
			return;
		}

		// When the edits bring the list back to the saved state, refresh runs instead of marking
		// the parts dirty.
		if (isClean()) {
			this.refresh();
		} else {
			this.markDirty();
			commandDetailsPart.markDirty();
		}
		this.getManagedForm().dirtyStateChanged();
	}

	@Override
	public void commit(boolean onSave) {
		// 編集用のコピーをSeleneseに書き戻す
		@SuppressWarnings("unchecked")
		List<Command> commandsViewerInput = (List<Command>) commandsViewer.getViewer().getInput();
		// Saved commands are replaced by fresh clones, so later viewer edits still do not touch
		// the model until the next commit.
		selenese.getCommands().clear();
		for (Command command : commandsViewerInput) {
			selenese.getCommands().add(command.clone());
		}

		// The details page and the superclass are committed only on save.
		if (onSave) {
			commandDetailsPart.commit(onSave);
			super.commit(onSave);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// before is null until focus has been gained once.
		if (before != null) {
			IContextService contextService = parent.getEditorSite().getService(IContextService.class);
			contextService.deactivateContext(before);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		IContextService contextService = parent.getEditorSite().getService(IContextService.class);
		// The activation is kept so focusLost can deactivate exactly this one.
		before = contextService.activateContext("lorvevik.context.viewer.commands");
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// viewerの選択変化をmanagedFormに通達
		ISelection selection = event.getSelection();
		CommandsViewer viewer = (CommandsViewer) event.getSource();
		// Reads the SectionPart stored on the viewer in createCommandsPart, then lets the managed
		// form pass the selection on to the details page.
		SectionPart sectionPart = (SectionPart) viewer.getData(KEY_SECTION_PART);
		managedForm.fireSelectionChanged(sectionPart, selection);
	}

}
