/*
 * Form page that lays out the overview, imported-selenese and command parts in a one-column grid
 * and adds a toolbar action that opens a browser. It then hands the editor's Selenese model to
 * every part. The random token made for each page instance ties the opened browser to this editor.
 */
package lorvevik.selenium.ui.page;

import java.util.UUID;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.ui.action.OpenBrowserForEditorAction;
import lorvevik.selenium.ui.form.CommandsPart;
import lorvevik.selenium.ui.form.ImportedSelenesePart;
import lorvevik.selenium.ui.form.OverviewPart;

/**
 * Selenese를 편집하는 form 페이지입니다. Overview, 선행 시나리오, 수행 명령 part를 담습니다.
 */
public class SeleneseFormEditorPage extends FormPage {

    public static final String ID = "lorvevik.selenium.ui.page.selenese";

    /** 이 에디터의 브라우져를 가리키는 토큰 */
    protected final String driverToken = UUID.randomUUID().toString();

    public SeleneseFormEditorPage(final FormEditor editor) {
        super(editor, ID, "Selenese");
    }

    public String getDriverToken() {
        return driverToken;
    }

    @Override
    protected void createFormContent(final IManagedForm managedForm) {
        final ScrolledForm form = managedForm.getForm();
        form.setText("Selenese");
        managedForm.getToolkit().decorateFormHeading(form.getForm());
        form.getBody().setLayout(new GridLayout());

        managedForm.addPart(new OverviewPart(this));
        managedForm.addPart(new ImportedSelenesePart(this));
        managedForm.addPart(new CommandsPart(this));

        // The action receives this page's token, so a browser it opens is keyed to this editor and
        // no other.
        form.getToolBarManager().add(new OpenBrowserForEditorAction(driverToken));
        form.updateToolBar();

        // The input is set after the three parts are added, so each of them receives the Selenese
        // model through the managed form's setInput.
        managedForm.setInput(getEditor().getAdapter(Selenese.class));
    }
}
