package unnamed;

import java.util.TimerTask;

/**
 * RepaintTask — timer task that finishes input on its TextEditor2 and sets the selection flag.
 *
 * @see TextEditor2
 */
final class RepaintTask extends TimerTask {

    /** Back-reference to the owning TextEditor2. */
    private TextEditor2 screen;

    /**
     * Construct a RepaintTask bound to the given TextEditor2.
     *
     * @param screen the owning TextEditor2
     */
    RepaintTask(TextEditor2 screen) {
        this.screen = screen;
    }

    /**
     * Finish input on the panel and set its selection flag.
     */
    public final void run() {
        // Runs on the Timer thread. selectionFlag is set only after finishInput returns.
        this.screen.finishInput();
        this.screen.selectionFlag = true;
    }
}
