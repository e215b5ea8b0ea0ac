/*
 * Labels each Command by its title, passed through nvl together with a fixed fallback label; an
 * element that is not a Command fails the cast.
 */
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
        return (String)ObjectUtils.nvl(((Command)element).getTitle(), "알 수 없는 명령");
    }
}
