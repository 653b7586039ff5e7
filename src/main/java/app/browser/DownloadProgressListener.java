/*
 * Turns okdownload's events for a task into changes of BrowserActivity's download panel, which it
 * reaches through the DownloadClickListener's browser field. Only progress and taskEnd act; the
 * other callbacks are empty.
 */
package app.browser;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import app.dialogparams.FileOpenParams;

/** Moves the panel's bar; on completion resets the buttons, hides the panel and offers to open the file. */
public final class DownloadProgressListener extends DownloadListener1 {
    public final DownloadClickListener clickListener;

    public DownloadProgressListener(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
    }

    @Override
    public final void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public final void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }

    @Override
    public final void progress(DownloadTask task, long currentOffset, long totalLength) {
        if (totalLength > 0) {
            // Gives the percent of the known length, multiplying before dividing so small ratios
            // do not round to 0: 512 of 2048 bytes gives 25. An unknown length of 0 or less leaves
            // the bar unchanged.
            clickListener.browser.downloadBar.setProgress((int) (currentOffset * 100 / totalLength));
        }
    }

    @Override
    public final void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        BrowserActivity browser = clickListener.browser;
        if (cause == EndCause.CANCELED) {
            // A cancelled task leaves the buttons as they are.
            return;
        }
        // Any other end, whether failed or completed, re-enables download and disables cancel.
        browser.downloadButton.setEnabled(true);
        browser.cancelButton.setEnabled(false);
        if (cause == EndCause.COMPLETED) {
            // Posted with a one-second delay on the panel's view, so it runs on the main thread.
            browser.downloadPanel.postDelayed(new DelayedUiRunnable(0, this), 1000);
            ImageDownloadHandler.offer(new FileOpenParams(browser, task.getFile()));
        }
    }
}
