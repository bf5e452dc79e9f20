package com.caldanix.gsa.g2s.core.messages;

import com.caldanix.core.exceptions.CaldaNixEmbeddedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xml.sax.SAXParseException;

/**
 * Thrown when an XML document (a G2S message or a script) fails to parse or to validate against its schema; it
 * names the file or source, and carries the errors the validator recorded.
 */
public class G2SMessageValidationException extends CaldaNixEmbeddedException {

    private static final long serialVersionUID = 1L;

    /**
     * One error recorded by a validator, with its position when known.
     */
    public static final class ErrorRecord implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Positions built here are 0 when unknown; positions copied from a SAXParseException can
         * be -1 when the parser had none.
         */
        private final int line;
        private final int column;
        private final String errorMessage;

        public ErrorRecord(final int line, final int column, final String errorMessage) {
            this.line = line;
            this.column = column;
            this.errorMessage = errorMessage;
        }

        public int getColumn() {
            return this.column;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }

        public int getLine() {
            return this.line;
        }

        @Override
        public String toString() {
            return "line " + this.line + ", column " + this.column + ": " + this.errorMessage;
        }
    }

    private final String fileName;
    private final List<Object> errors;

    public G2SMessageValidationException(final String fileName, final String message) {
        this(fileName, message, null, null);
    }

    /** The errors may be {@link ErrorRecord}s or any other record a validator kept; null means none. */
    public G2SMessageValidationException(final String fileName, final String message, final Throwable cause,
            final Collection<?> errors) {
        super(message, cause);
        this.fileName = fileName;
        // A copy, so later changes to the caller's collection are not seen; null becomes empty.
        this.errors = (errors == null) ? new ArrayList<>() : new ArrayList<>(errors);
    }

    /**
     * The recorded errors as records for the user, in order: SAX errors keep their line and column; with no
     * recorded error, one record says what failed.
     */
    public Collection<ErrorRecord> explain() {
        final List<ErrorRecord> result = new ArrayList<>();
        for (final Object error : this.errors) {
            if (error instanceof ErrorRecord) {
                result.add((ErrorRecord) error);
            } else if (error instanceof SAXParseException) {
                final SAXParseException e = (SAXParseException) error;
                // SAX positions are kept as the parser reported them.
                result.add(new ErrorRecord(e.getLineNumber(), e.getColumnNumber(), e.getMessage()));
            } else {
                // Anything else becomes a record without a position, holding its string form.
                result.add(new ErrorRecord(0, 0, String.valueOf(error)));
            }
        }
        if (result.isEmpty()) {
            final Throwable reason = getReason();
            // super.getMessage() is used because getMessage() here appends the source and every
            // error line.
            result.add(new ErrorRecord(0, 0, (reason == null || reason.getMessage() == null) ? super.getMessage()
                    : super.getMessage() + ": " + reason.getMessage()));
        }
        return result;
    }

    /** The errors recorded by the validator, in order. */
    public List<Object> getErrors() {
        // A read-only view over the internal list.
        return Collections.unmodifiableList(this.errors);
    }

    /** The file or source that failed. */
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getMessage() {
        final StringBuilder sb = new StringBuilder();
        // E.g. "The message does not follow the schema. [xml-content]", followed by one line per
        // recorded error.
        sb.append(super.getMessage()).append(" [").append(this.fileName).append(']');
        for (final Object error : this.errors) {
            sb.append(System.lineSeparator()).append(error);
        }
        return sb.toString();
    }

}
