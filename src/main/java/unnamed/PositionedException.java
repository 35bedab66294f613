package unnamed;

/**
 * An exception that carries with it a position.
 *
 */
public final class PositionedException extends Exception {
    
    /**
     * Kept here so printStackTrace can print the nested trace.
     */
    private Throwable cause;
    
    /**
     * ctor which takes a textual description, a position, and an underlying cause.
     * @param description 
     * @param position the position in the stream where this exception applies. If null, position is not included in the message
     * @param cause the original exception which caused us to be thrown. If null it is not included in the message.
     */
    public PositionedException(String description, TextPosition position, Throwable cause) {
        // For example, description "bad", offset 5 and no cause give "bad (position:5) ", which
        // ends with a space.
        super((description == null ? "" : description + " ")
              + (position == null ? "" : "(position:" + position.offset() + ") ")
              + (cause == null? "" : "caused by: " + cause));
        this.cause = cause;
    }
    
    /** 
     * print out the stack trace of an underlying exception.
     */
    public final void printStackTrace() {
        if (cause == null) {
            super.printStackTrace();
        } else {
            // Holding the System.err lock keeps the header and the nested trace together for
            // writers that lock it too. This exception's own trace is not printed when there is a
            // cause.
            synchronized (System.err) {
                System.err.println(super.getMessage() + "; nested exception is:");
                cause.printStackTrace();
            }
        }
    }
}
