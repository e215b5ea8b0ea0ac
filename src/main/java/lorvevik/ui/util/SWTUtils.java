/*
 * Reaches the default display and active shell, runs code on the UI thread with or without a
 * result, opens views in the active page and runs workbench commands by id. The Callable form of
 * syncExec builds on the Runnable form, and showView uses the Runnable form so it can be called
 * from any thread.
 */
package lorvevik.ui.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.eclipse.core.commands.common.CommandException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SWT와 워크벤치 유틸리티입니다.
 */
public class SWTUtils {

    /** 로거 */
    protected static final Logger logger = LoggerFactory.getLogger(SWTUtils.class);

    /**
     * @return 활성화된 shell
     */
    public static Shell activeShell() {
        return display().getActiveShell();
    }

    /**
     * @return 기본 display
     */
    public static Display display() {
        return Display.getDefault();
    }

    /**
     * UI 쓰레드에서 실행하고 끝날 때까지 기다립니다. 이미 UI 쓰레드이면 바로 실행합니다.
     */
    public static void syncExec(final Runnable runnable) {
        // A non-null current display means the caller is already on a UI thread, so the runnable
        // runs inline instead of being queued.
        if (Display.getCurrent() != null) {
            runnable.run();
        } else {
            display().syncExec(runnable);
        }
    }

    /**
     * UI 쓰레드에서 실행하고 결과를 돌려줍니다. 실행 중 던져진 예외는 그대로 다시 던집니다.
     */
    public static <T> T syncExec(final Callable<T> callable) throws Exception {
        // The FutureTask keeps the callable's result or thrown exception, so the callable can pass
        // through the Runnable-based syncExec.
        final FutureTask<T> task = new FutureTask<T>(callable);
        syncExec(task);
        try {
            // syncExec returned only after the task ran, so get does not wait here.
            return task.get();
        } catch (final ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            // Callable.call can throw only an Exception or an Error, so after the Error check this
            // cast holds.
            throw (Exception) cause;
        }
    }

    /**
     * 활성화된 페이지에 view를 보여줍니다. 어느 쓰레드에서나 부를 수 있습니다.
     */
    public static void showView(final String viewId) {
        syncExec(new Runnable() {
            @Override
            public void run() {
                try {
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId);
                } catch (final PartInitException e) {
                    // A view that cannot open is only logged, and the caller gets no exception.
                    logger.warn("{} view를 열 수 없습니다.", viewId, e);
                }
            }
        });
    }

    /**
     * 워크벤치의 명령을 실행합니다.
     */
    public static void executeCommand(final String commandId) throws CommandException {
        final IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
        handlerService.executeCommand(commandId, null);
    }
}
