/*
 * Shows a collapsible section with text fields for a Selenese's name, target and timeout, and
 * keeps them in step with the model. setFormInput moves the part's observer registration to the
 * new Selenese and copies its values into the fields. commit writes the fields back, parsing the
 * timeout as a whole number. update compares the model with the field text and marks the part
 * dirty on any difference. setFormInput uses the managed form stored by initialize, so initialize
 * must run first.
 */
package lorvevik.selenium.ui.form;

import static lorvevik.selenium.ui.util.GridDataFactory.fillHorizontal;
import static lorvevik.ui.BasicFactory.parent;
import static lorvevik.ui.BasicFactory.toolkit;
import static lorvevik.ui.ControlFactory.bind;
import static lorvevik.ui.ControlFactory.create;
import static lorvevik.ui.ControlFactory.edit;
import static lorvevik.ui.ControlFactory.label;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.ui.util.GridDataFactory;
import lorvevik.ui.util.Controller;
import lorvevik.ui.util.StringContainer;
import lorvevik.util.ObjectUtils;

public class OverviewPart extends AbstractFormPart implements Observer {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    protected final IFormPage parent;

    protected Selenese input;
    /**
     * Each controller holds one field's text and is created with this part. bind attaches it to
     * its edit control in initialize.
     */
    protected Controller<String> name = new StringContainer(this);
    protected Controller<String> target = new StringContainer(this);
    protected Controller<String> timeout = new StringContainer(this);

    /**
     * Selenese editor의 part를 생성한다.
     * 
     * @param parent
     *        part를 담을 page
     */
    public OverviewPart(IFormPage parent) {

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
        section.setText("Overview");
        section.setDescription("실행에 관한 기본 사항을 입력합니다.");
        section.marginWidth = 10;
        section.marginHeight = 5;
        section.setLayout(new GridLayout());

        Composite composite = toolkit.createComposite(section);
        composite.setLayoutData(GridDataFactory.fillHorizontal());
        composite.setLayout(new GridLayout());

        // Lays out label and field pairs in a single column, with each field bound to its
        // controller.
        create(parent(composite),
                toolkit(toolkit),
                label(fillHorizontal(), "이름"),
                edit(fillHorizontal(), bind(name)),
                label(fillHorizontal(), "대상"),
                edit(fillHorizontal(), bind(target)),
                label(fillHorizontal(), "Timeout( 초 )"),
                edit(fillHorizontal(), bind(timeout)));
        section.setClient(composite);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.AbstractFormPart#setFormInput(java.lang.Object)
     */
    @Override
    public boolean setFormInput(Object input) {

        // Detaches from the previous Selenese so its later changes no longer run update here.
        if (this.input != null) {

            this.input.deleteObserver(this);
        }
        this.input = (Selenese) input;
        this.input.addObserver(this);
        name.set(this.input.getName());
        target.set(this.input.getTarget());
        // The timeout is shown as a decimal string, so 30 becomes "30".
        timeout.set(Long.toString(this.input.getTimeout()));
        // 입력을 보여준 것만으로는 변경이 아니다
        refresh();
        // Notifies the form of the cleared state, because refresh alone does not.
        getManagedForm().dirtyStateChanged();
        return true;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.AbstractFormPart#commit(boolean)
     */
    @Override
    public void commit(boolean onSave) {

        // Name and target are written as typed; only the timeout needs parsing.
        input.setName(name.get());
        input.setTarget(target.get());
        try {
            // Only a whole number in long range is accepted. Text such as "1.5", " 30" or "abc"
            // throws and leaves the model's timeout unchanged.
            input.setTimeout(Long.parseLong(timeout.get()));
        } catch (NumberFormatException e) {
            // 숫자가 아니면 저장된 timeout을 다시 보여준다
            timeout.set(Long.toString(input.getTimeout()));
        }
        // Only a save commit clears the dirty flag through the superclass.
        if (onSave) {

            super.commit(onSave);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable o, Object arg) {

        // Each field is compared with the model value it was copied from, and a difference in any
        // one of them makes the part dirty.
        boolean isDirty = false;
        if (!ObjectUtils.equal(input.getName(), name.get())) {

            logger.trace("Name is not equal: {}, {}",
                    input.getName(),
                    name.get());
            isDirty = true;
        }
        if (!ObjectUtils.equal(input.getTarget(), target.get())) {

            logger.trace("Target is not equal: {}, {}",
                    input.getTarget(),
                    target.get());
            isDirty = true;
        }
        // The timeout is compared as text, so a field holding "030" differs from a stored 30
        // ("30") and counts as dirty even though the numbers are equal.
        if (!ObjectUtils.equal(Long.toString(input.getTimeout()), timeout.get())) {

            logger.trace("Timeout is not equal: {}, {}",
                    input.getTimeout(),
                    timeout.get());
            isDirty = true;
        }

        logger.debug("Overview's dirty flag: {}", isDirty);
        // This only ever sets the flag. It is cleared by refresh in setFormInput or by a save
        // commit.
        if (isDirty) {

            markDirty();
        }
        // Notifies the form in every case so its dirty display matches the current state.
        getManagedForm().dirtyStateChanged();
    }
}
