/*
 * Wraps any Throwable in an unchecked exception whose stack trace printing and cause both come
 * from the wrapped one. getMessage adds the wrapped stack trace to the wrapped message, so logging
 * just the message still shows where the failure began.
 */
package es.caltetor.android;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class DetailedRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -711251578844284100L;
    private final Throwable innerException;

    /**
     * The wrapped throwable must not be null, because every override dereferences it.
     */
    public DetailedRuntimeException(Throwable e) {
        innerException = e;
    }

    @Override
    public String getMessage() {
        Writer stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        innerException.printStackTrace(printWriter);
        // For example, an inner message "boom" gives "boom " followed by the inner trace text.
        return String.format("%s %s", innerException.getMessage(), stackTrace.toString());
    }
    
    @Override
    public void printStackTrace() {
        innerException.printStackTrace();
    }
    
    @Override
    public void printStackTrace(PrintStream err) {
        innerException.printStackTrace(err);
    }
    
    @Override
    public void printStackTrace(PrintWriter err) {
        innerException.printStackTrace(err);
    }
    
    @Override
    public Throwable getCause() {
        return innerException;
    }
}
