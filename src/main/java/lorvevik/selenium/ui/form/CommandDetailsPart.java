/*
 * Provides the details page that edits the single Command selected in the master list.
 * selectionChanged detaches its observers, copies the command's title, type, keyword and arguments
 * into the StringContainer fields and argument widgets, then reattaches them. Later edits reach
 * update(), whose apply methods write into the command and whose update methods refresh the
 * display. updateAction brings the command's argument list in line with the keyword's argument
 * specifications, and lastActionForActionType lets a change of type reselect the keyword last used
 * under that type. createContents must run before selectionChanged, because it creates the viewer
 * and argument widgets those methods use.
 */
package lorvevik.selenium.ui.form;

import static lorvevik.ui.BasicFactory.parent;
import static lorvevik.ui.BasicFactory.toolkit;
import static lorvevik.ui.ControlFactory.bind;
import static lorvevik.ui.ControlFactory.composite;
import static lorvevik.ui.ControlFactory.custom;
import static lorvevik.ui.ControlFactory.label;
import static lorvevik.ui.ControlFactory.viewer;
import static lorvevik.ui.LayoutFactory.fillHorizontal;
import static lorvevik.ui.LayoutFactory.gridlayout;
import static lorvevik.ui.LayoutFactory.marginLeft;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.ExecutableCommand;
import lorvevik.selenium.model.Command;
import lorvevik.selenium.selenese.ArgumentSpecification;
import lorvevik.selenium.selenese.ArgumentValidator;
import lorvevik.selenium.selenese.CommandType;
import lorvevik.selenium.selenese.Commands;
import lorvevik.selenium.ui.viewer.ActionViewer;
import lorvevik.selenium.ui.widget.SeleneseArgument;
import lorvevik.ui.BasicFactory;
import lorvevik.ui.ControlFactory;
import lorvevik.ui.CreationResult;
import lorvevik.ui.LayoutFactory;
import lorvevik.ui.util.StringContainer;
import lorvevik.util.ObjectUtils;

/**
 * <code>CommandDetailsPart</code>はActionやSeleneseArgumentのWindgetにオブザーバーを追加して、値を変えることができ、
 * selectionChangedを利用して別のCommandに変えることができる。
 *
 */
public class CommandDetailsPart implements IDetailsPage, Observer, ModifyListener {

	/**
	 * getClass() is used, so a subclass logs under its own class name.
	 */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Set by initialize; markDirty and createContents both use it, so initialize must come first.
	 */
	protected IManagedForm form;

	/** アクション候補ビューア */
	protected ActionViewer actionCandidatesViewer;

	/** 編集するコマンド */
	protected Command command;

	/** コマンドのタイトル編集テキストフィールド */
	protected StringContainer title = new StringContainer(this);

	/** Action、Accesor、Assertionなど */
	protected StringContainer actionType = new StringContainer(this);

	/** コマンド名編集テキストフィールド */
	protected StringContainer action = new StringContainer(this);

	/** 引数編集フィールドの数 */
	protected static final int MAX_ARGS = 3;

	/**
	 * Each slot stays null until createContents fills it, so a selection arriving earlier would
	 * throw a NullPointerException at setValue.
	 */
	protected SeleneseArgument[] args = new SeleneseArgument[MAX_ARGS];

	/** アクションの説明 */
	protected StringContainer actionDesc = new StringContainer(this);

	protected Composite parent;
	/**
	 * Maps a type name to the keyword last chosen under it. It is emptied on commit and on every
	 * new selection, and may hold a null key, which HashMap allows.
	 */
	private HashMap<String, String> lastActionForActionType = new HashMap<String, String>();
	/**
	 * The type shown before the last updateActionType call; the keyword that was current then is
	 * stored under this key.
	 */
	private String oldActionType = null;
	/**
	 * Set by markDirty and cleared by commit and refresh; stale starts true and only refresh
	 * clears it.
	 */
	protected boolean dirty = false;
	protected boolean stale = true;

	/**
	 * IFormPartを実装する。
	 *
	 * @see org.eclipse.ui.forms.IFormPart#initialize(org.eclipse.ui.forms.IManagedForm)
	 */
	@Override
	public void initialize(IManagedForm form) {
		this.form = form;
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void commit(boolean onSave) {
		// Drops the remembered keyword for each type along with the dirty flag.
		lastActionForActionType.clear();
		dirty = false;
	}

	@Override
	public boolean setFormInput(Object input) {
		// Returning false reports that this page takes no form input; its command arrives through
		// selectionChanged instead.
		return false;
	}

	@Override
	public void setFocus() {
	}

	@Override
	public boolean isStale() {
		return stale;
	}

	@Override
	public void refresh() {
		stale = false;
		dirty= false;
	}

	/**
	 * 内容を変更した場合にtrueにする。
	 */
	public void markDirty() {
		dirty = true;
		// Lets the managed form query isDirty again; this throws if initialize has not run.
		form.dirtyStateChanged();
	}

	/**
	 * オブジェクトが選択された時にcreateContentsの表示項目に設定する。
	 *
	 */
	@Override
	public void selectionChanged(IFormPart part, ISelection selection) {
		lastActionForActionType.clear();
		logger.trace("{} changed in {}", selection, part);
		// Detaching observers means the set calls below only fill the display and do not write
		// back into the command through update(); the finally block reattaches them even if the
		// cast or a lookup throws.
		title.deleteObserver(this);
		actionType.deleteObserver(this);
		action.deleteObserver(this);
		actionDesc.deleteObserver(this);
		try {
			// Requires a StructuredSelection whose first element is a Command; an empty selection
			// yields null, and command.getTitle() then throws.
			command = (Command) ((StructuredSelection) selection).getFirstElement();
			// タイトルからの表示シテム設定
			title.set(command.getTitle());
			ExecutableCommand spec = Commands.get(command.getKeyword());
			logger.trace("Command Specification: {}", spec);
			// For a keyword without a known specification, the type falls back to action, the
			// action field keeps whatever it held, and null is remembered for action, so
			// updateActionType selects nothing.
			if (spec == null) {
				actionType.set(CommandType.action.toString());
				lastActionForActionType.put(CommandType.action.toString(), null);
			} else {
				actionType.set(spec.getType().toString());
				action.set(command.getKeyword());
				lastActionForActionType.put(spec.getType().toString(), command.getKeyword());
			}

			List<String> argList = command.getArguments();
			logger.debug("Arguments: {}", argList);
			// For example, with two arguments, slots 0 and 1 receive them and slot 2 is cleared to
			// "". Arguments past MAX_ARGS are not shown.
			for (int i = 0, n = args.length; i < n; ++i) {
				if (i < argList.size()) {
					String value = argList.get(i);
					args[i].setValue(value);
					logger.trace("Argument got \"{}\"", value);
				} else {
					args[i].setValue("");
					logger.trace("Argument got \"\"");
				}
			}
			// The order matters: the candidate viewer is first refilled for the type and the
			// keyword reselected, then the arguments are reconciled against the specification.
			updateActionType();
			updateAction();
		} finally {
			title.addObserver(this);
			actionType.addObserver(this);
			action.addObserver(this);
			actionDesc.addObserver(this);
		}
	}

	/**
	 * 選択されたコマンドに応じて表示するライトペインフィールドを作成する。
	 *
	 * 1.タイトル 2.コマンド種別ラジオボタン 3.コマンド名ビューア 4.コマンド説明欄
	 * 5.引数編集フィールド
	 */
	@Override
	public void createContents(Composite parent) {
		logger.trace("Create contents in {}", parent);
		this.parent = parent;
		final FormToolkit toolkit = form.getToolkit();

		// セクション内の設定
		parent.setLayout(new TableWrapLayout());

		Section commandSection = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		commandSection.setText("명령 상세");
		commandSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP));
		commandSection.setDescription("선택된 명령을 수정합니다.");
		commandSection.setLayout(new GridLayout());

		Composite composite = toolkit.createComposite(commandSection);
		composite.setLayout(new GridLayout());

		// A width hint of 200 makes the SWT.WRAP label wrap long descriptions instead of sizing
		// itself to one line of text.
		GridData actionDescGridData = new GridData(200, SWT.DEFAULT);
		actionDescGridData.horizontalAlignment = SWT.FILL;

		// Builds the controls declaratively. Each bind(...) ties a control to a StringContainer,
		// and all four radio buttons share actionType, whose value updateActionType later parses
		// with CommandType.valueOf.
		CreationResult result = ControlFactory.create(
				parent(composite),
				toolkit(form.getToolkit()),

				// 이름
				label(
					LayoutFactory.fillHorizontal(),
					ControlFactory.text("이름")),
				ControlFactory.edit(
					LayoutFactory.fillHorizontal(),
					bind(title)),

				// 동작
				label(
					fillHorizontal(),
					ControlFactory.text("동작")),
					composite(fillHorizontal(),
						gridlayout(LayoutFactory.columns(4)),
						ControlFactory.radio(LayoutFactory.fillHorizontal(), ControlFactory.text("action"),bind(actionType)),
						ControlFactory.radio(fillHorizontal(), ControlFactory.text("accessor"), bind(actionType)),
						ControlFactory.radio(fillHorizontal(), ControlFactory.text("assertion"), bind(actionType)),
						ControlFactory.radio(fillHorizontal(), ControlFactory.text("control"), bind(actionType))
				),

				viewer(
					ActionViewer.class,
					fillHorizontal(),
					bind(action)),

				ControlFactory.label(
					actionDescGridData, ControlFactory.style(SWT.WRAP), ControlFactory.bind(actionDesc)),

				ControlFactory.composite(
					BasicFactory.name("args"),
					fillHorizontal(),
					LayoutFactory.gridlayout(
						marginLeft(10)
					)
				)
			);

		// The viewer is looked up by its class and the argument composite by the name "args" given
		// to it above.
		this.actionCandidatesViewer = result.get(ActionViewer.class);
		Composite argumentsComposite = result.get("args");
		logger.debug("Arguments composite: {}", argumentsComposite);

		// The argument widgets are created one at a time inside the args composite. The modify
		// listener makes modifyText copy each edit into the command.
		for (int i = 0; i < MAX_ARGS; ++i) {
			args[i] = ControlFactory.create(
				parent(argumentsComposite),
				custom(fillHorizontal(), SeleneseArgument.class)
			).get(SeleneseArgument.class);

			args[i].addModifyListener(this);
			logger.trace("Argument created");
		}

		commandSection.setClient(composite);
	}

	/**
	 * 画面の値が変わった時に値を反映し、表示を変える。
	 */
	@Override
	public void update(Observable o, Object arg) {
		logger.trace("Observable: {}, Argument: {}", o, arg);
		if (title.equals(o)) {
			applyTitle();
		} else if (actionType.equals(o)) {
			applyActionType();
		} else if (action.equals(o)) {
			applyAction();
		} else if (actionDesc.equals(o)) {
			applyActionDesc();
		}
	}

	/**
	 * 画面の自由変更は許されていない。
	 */
	protected void applyActionDesc() {
		// Intentionally empty, because the description is derived from the specification in
		// updateAction and is never edited by the user.
		logger.trace("Apply actionDesc");
	}

	/**
	 * タイトル変更
	 */
	protected void applyTitle() {
		logger.trace("Apply title");
		// The title is written straight into the edited command.
		command.setTitle(title.get());
		updateTitle();
	}

	/**
	 * タイトル変更に伴った画面変更
	 */
	protected void updateTitle() {
		logger.trace("Update title");
	}

	/**
	 * 動作種別変更
	 */
	protected void applyActionType() {
		// The parsed type is used only for logging here, but valueOf still throws
		// IllegalArgumentException for a name that is not a CommandType constant.
		CommandType type = CommandType.valueOf(actionType.get());
		logger.debug("Action type: {}", type);
		updateActionType();
	}

	/**
	 * 動作種別変更に伴った画面変更
	 */
	protected void updateActionType() {
		logger.trace("action type을 갱신합니다.");

		// The keyword is read before the viewer's input and selection change, so it is the one
		// chosen under the previous type.
		String actionValue = action.get();
		CommandType type = CommandType.valueOf(actionType.get());
		actionCandidatesViewer.setInput(Commands.listOfCommands(type));
		// For example, switching from accessor to action while the map holds action→"click"
		// selects "click". The current keyword is then stored under accessor, and oldActionType
		// becomes action.
		String lastAction = lastActionForActionType.get(actionType.get());
		if (lastAction != null) {
			actionCandidatesViewer.setSelection(new StructuredSelection(lastAction));
		}
		// On the first call oldActionType is null, so the keyword is stored under the null key.
		lastActionForActionType.put(oldActionType, actionValue);
		oldActionType = actionType.get();
		logger.debug("Action candidates changed");
	}

	/**
	 * 動作変更
	 */
	protected void applyAction() {
		String keyword = action.get();
		logger.trace("Action을 {}로 바꿉니다.", keyword);

		// updateAction reads the specification from the command, so the keyword has to be set on
		// it first.
		command.setKeyword(keyword);
		updateAction();
	}

	/**
	 * 動作変更に伴った画面変更
	 */
	protected void updateAction() {
		String keyword = action.get();
		logger.trace("Update action: {}", keyword);
		ExecutableCommand spec = command.getSpecification();
		logger.trace("Specification: {}", spec);
		// A command with no specification shows an empty description.
		actionDesc.set(spec == null ? "" : spec.getDesc());

		if (spec != null) {
			List<ArgumentSpecification> specifications = spec.getArgumentSpecifications();
			logger.debug("Argument Specifications: {}", specifications);
			for (int i = 0, n = args.length; i < n; ++i) {
				// For example, with two argument specifications and three stored arguments, slots
				// 0 and 1 get specifications and are validated. Slot 2 loses its specification and
				// the third argument is removed.
				if (i < specifications.size()) {
					ArgumentSpecification specification = specifications.get(i);
					logger.trace("Argument specification: {}", specification);
					args[i].setSpecification(specification);

					// Earlier iterations leave at least i entries, so when size is at most i it is
					// exactly i, and add places the default at index i.
					if (command.getArguments().size() <= i) {
						String defaultValue = specification.getDefaultValue();
						command.getArguments().add(defaultValue);
						args[i].setValue(defaultValue);
						logger.debug("{} th argument( {} ) added", i, defaultValue);
					} else {
						String old = command.getArguments().get(i);
						ArgumentValidator validator = specification.getValidator();
						// A non-null result from check counts as a failed validation, so the
						// stored value is replaced by the default.
						if (validator != null && validator.check(old) != null) {
							String defaultValue = specification.getDefaultValue();
							command.getArguments().set(i, defaultValue);
							args[i].setValue(defaultValue);
							logger.debug("{} th argument( {} ) changed", i, defaultValue);
						}
					}
				} else {
					args[i].setSpecification(null);
					// 仕様のない引数はすべて取り除く
					while (i < command.getArguments().size()) {
						String argToRemove = command.getArguments().remove(i);
						logger.debug("{} th argument( {} ) removed", i, argToRemove);
					}
				}
			}

			logger.debug("Command has {}", command.getArguments());
		} else {
			// Without a specification the widgets lose their specifications, but the command's
			// arguments are kept as they are.
			for (int i = 0, n = args.length; i < n; ++i) {
				args[i].setSpecification(null);
			}
		}
		// Moves the type selection to match the keyword's real type when the keyword belongs to
		// another type.
		if (spec != null && !ObjectUtils.equal(actionType.get(), spec.getType().toString())) {
			actionType.set(spec.getType().toString());
		}
		// Lays out every descendant, because argument widgets may change size when their
		// specification changes.
		parent.layout(true, true);
	}

	/**
	 * 引数が変わった場合に、Commandのリストの引数を変える。
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		logger.trace("Event: {}", e);

		// indexOf yields -1 for any widget that is not one of the argument slots.
		int index = Arrays.asList(args).indexOf(e.widget);
		logger.debug("{} th argument", index);

		if (index >= 0) {
			List<String> argList = command.getArguments();
			// An edit in a slot past the command's argument count is ignored; updateAction adds
			// entries for every slot that has a specification.
			if (index < argList.size()) {
				argList.set(index, args[index].getValue());
			}
		}
	}

}
