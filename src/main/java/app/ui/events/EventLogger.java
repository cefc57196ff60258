package app.ui.events;

/**
 * Logging callback that takes a message plus any number of values, including none.
 */
public interface EventLogger {

    /**
     * Logs a message together with optional values.
     *
     * @param msg    message for the log action
     * @param values extra values to log
     */
    void log(String msg, Object... values);
}
