package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

import lorvevik.selenium.model.Command;
import lorvevik.util.ObjectUtils;

/**
 * 명령의 이름을 출력합니다.
 */
public class CommandsLabelProvider extends LabelProvider implements ILabelProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getText(final Object element) {
        final String text = (String)ObjectUtils.nvl(new String[] {((Command)element).getTitle(), "알 수 없는 명령"});
        return text;
    }
}
