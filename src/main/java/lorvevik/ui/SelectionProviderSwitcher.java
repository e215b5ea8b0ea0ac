package lorvevik.ui;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * 포커스를 얻은 뷰어를 site의 selection provider로 바꿉니다.
 */
public class SelectionProviderSwitcher {

    protected final IWorkbenchPartSite site;

    public SelectionProviderSwitcher(final IWorkbenchPartSite site) {
        this.site = site;
    }

    /**
     * @param provider
     *            뷰어({@link Viewer}). 그 컨트롤이 포커스를 얻으면 site의 selection provider가 됩니다.
     */
    public void addSelectionProvider(final ISelectionProvider provider) {
        ((Viewer) provider).getControl().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                site.setSelectionProvider(provider);
            }
        });
    }
}
