/*
 * Bridges a plain OutputStream onto an Eclipse console stream and can draw the written text in a
 * given color. With no color, writes pass straight through. With a color, each write goes through
 * SWTUtils.syncExec, which switches the console stream's color for the write and restores it
 * afterwards, and any IOException raised there is carried back and rethrown to the caller. The
 * int-color constructor looks up a system color on the display and also makes it the console
 * stream's own color.
 */
package lorvevik.selenium.ui.console;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.console.MessageConsoleStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.ui.util.SWTUtils;
import lorvevik.util.ValidationUtils;

public class MessageConsoleOutputStream extends OutputStream implements IDocumentListener {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected final MessageConsoleStream messageConsoleStream;

    protected final Color color;

    public MessageConsoleOutputStream(MessageConsoleStream messageConsoleStream) {
        // The null argument selects the Color overload, so this stream writes without any color
        // switching.
        this(messageConsoleStream, null);
    }

    public MessageConsoleOutputStream(MessageConsoleStream messageConsoleStream, final int color) throws Exception {
        this.messageConsoleStream = messageConsoleStream;
        ValidationUtils.assertNotNull(this.messageConsoleStream);
        this.messageConsoleStream.getConsole().getDocument().addDocumentListener(this);
        this.color = SWTUtils.<Color>syncExec(new Callable<Color>() {
            public Color call() throws Exception {
                // 색은 쓸 때가 아니라 그릴 때 스트림에서 읽으므로, 스트림 자체의 색으로 둔다.
                Color systemColor = SWTUtils.display().getSystemColor(color);
                messageConsoleStream.setColor(systemColor);
                return systemColor;
            }
        });
    }

    public MessageConsoleOutputStream(MessageConsoleStream messageConsoleStream, final Color color) {
        this.messageConsoleStream = messageConsoleStream;
        ValidationUtils.assertNotNull(this.messageConsoleStream);
        this.color = color;
    }

    @Override
    public void write(final int b) throws IOException {
        // Each single-byte write prints the current stack trace and logs an info message before
        // writing.
        new Exception().printStackTrace();
        logger.info("Not recommended");
        // A single-element holder is used because the anonymous Runnable cannot throw a checked
        // IOException; it records the failure so the calling thread can rethrow it once syncExec
        // returns.
        final IOException[] failure = { null };
        if (color == null)
            messageConsoleStream.write(b);
        else
            SWTUtils.syncExec(new Runnable() {
                @Override
                public void run() {
                    Color old = messageConsoleStream.getColor();
                    try {
                        messageConsoleStream.setColor(color);
                        messageConsoleStream.write(b);
                    } catch (IOException e) {
                        e.printStackTrace();
                        failure[0] = e;
                        return;
                    } finally {
                        // Restoring in finally puts back the previous color whether the write
                        // succeeded or failed, so other writers of the same console stream keep
                        // their own color.
                        messageConsoleStream.setColor(old);
                    }
                }
            });
        if (failure[0] != null)
            throw failure[0];
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        final IOException[] failure = { null };
        // A null color skips syncExec entirely and writes on the calling thread.
        if (color == null)
            messageConsoleStream.write(b, off, len);
        else
            SWTUtils.syncExec(new Runnable() {
                @Override
                public void run() {
                    Color old = messageConsoleStream.getColor();
                    try {
                        messageConsoleStream.setColor(color);
                        messageConsoleStream.write(b, off, len);
                    } catch (IOException e) {
                        e.printStackTrace();
                        failure[0] = e;
                        return;
                    } finally {
                        messageConsoleStream.setColor(old);
                    }
                }
            });
        if (failure[0] != null)
            throw failure[0];
    }

    @Override
    public void documentAboutToBeChanged(DocumentEvent event) {
    }

    @Override
    public void documentChanged(DocumentEvent event) {
    }

}
