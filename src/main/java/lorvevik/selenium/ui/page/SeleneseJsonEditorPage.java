package lorvevik.selenium.ui.page;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * Selenese 파일을 JSON 그대로 보여주는 텍스트 에디터 페이지입니다.
 */
public class SeleneseJsonEditorPage extends TextEditor {

}
