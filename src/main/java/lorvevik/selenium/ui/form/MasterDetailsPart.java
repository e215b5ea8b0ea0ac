/*
 * Lets a managed form drive a master-details block as a form part, keeping its own dirty and stale
 * flags in place of AbstractFormPart. initialize stores the form and then builds the block's
 * content. markDirty and markStale both call that stored form, so they need initialize to have run
 * first.
 */
package lorvevik.selenium.ui.form;

import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;

public abstract class MasterDetailsPart extends MasterDetailsBlock implements
        IFormPart {

    /**
     * Set by initialize and null until then.
     */
    protected IManagedForm managedForm;
    protected boolean dirty = false;
    /**
     * Starts true, so isStale reports that the part needs a refresh until refresh runs.
     */
    protected boolean stale = true;

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#initialize(org.eclipse.ui.forms.IManagedForm)
     */
    @Override
    public void initialize(IManagedForm form) {

        managedForm = form;
        createContent(form);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#getManagedForm()
     */
    public IManagedForm getManagedForm() {

        return managedForm;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#dispose()
     */
    @Override
    public void dispose() {

    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#commit(boolean)
     */
    @Override
    public void commit(boolean onSave) {

        // Clears only the dirty flag; stale is left for refresh to clear.
        dirty = false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#setFormInput(java.lang.Object)
     */
    @Override
    public boolean setFormInput(Object input) {

        // Returning false reports that the part did not take the input.
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#setFocus()
     */
    @Override
    public void setFocus() {

    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#refresh()
     */
    @Override
    public void refresh() {

        // Clears both flags without reloading any content.
        stale = false;
        dirty = false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#markDirty()
     */
    public void markDirty() {

        dirty = true;
        // Notifies the form so it re-reads isDirty.
        managedForm.dirtyStateChanged();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#isDirty()
     */
    @Override
    public boolean isDirty() {

        return dirty;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#isStale()
     */
    @Override
    public boolean isStale() {

        return stale;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.ui.forms.IFormPart#markStale()
     */
    public void markStale() {

        stale = true;
        // Notifies the form so it re-reads isStale.
        managedForm.staleStateChanged();
    }
}
