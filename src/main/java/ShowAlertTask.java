import javax.microedition.lcdui.Alert;

/** Runnable that switches the display to an alert screen. */
final class ShowAlertTask implements Runnable {

    private final Alert target;

    /**
     * Creates a task for a target alert screen.
     *
     * @param target screen to show
     */
    ShowAlertTask(final Alert target) {
        this.target = target;
    }

    /** {@inheritDoc} */
    public void run() {
        // Makes the target alert the current screen of the shared display when the task runs.
        BaseMidlet.display.setCurrent(target);
    }

}
