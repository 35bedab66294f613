package unnamed;

import java.util.TimerTask;

/**
 * RepaintTask — timer task that finishes input on its InputPanel and sets the selection flag.
 *
 * @see InputPanel
 */
final class RepaintTask extends TimerTask {

    /** Back-reference to the owning InputPanel. */
    private InputPanel screen;

    /**
     * Construct a RepaintTask bound to the given InputPanel.
     *
     * @param screen the owning InputPanel
     */
    RepaintTask(InputPanel screen) {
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
