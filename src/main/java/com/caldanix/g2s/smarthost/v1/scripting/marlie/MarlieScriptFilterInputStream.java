package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.Validate;

import uber.prime.types.UberStringBuilder;

/**
 * This class is a filtering input stream whose main purpose is to augment element start tags to provide both a line number and source file name.
 */
public class MarlieScriptFilterInputStream
    extends InputStream
{
    /**
     * Parser position within the markup, advanced one input character at a time; only start tags
     * outside comments, CDATA and declarations get the extra attributes.
     */
    private static enum State
    {
        AT_BANG,
        AT_DOCUMENT_ROOT,
        AT_ELEMENT_START,
        AT_LESS_THAN,
        AT_RIGHT_BRACKET_ONE,
        AT_RIGHT_BRACKET_TWO,
        CDATA,
        IN_QUOTE,
        IN_XML_DECLARATION,
        NOWHERE
    }

    /**
     * Characters waiting to be returned ahead of the input stream; read() drains it from the front
     * before reading more input.
     */
    private final UberStringBuilder buffer;
    /**
     * Number of root elements seen so far; zero means the next plain start tag is the document
     * root, which alone gets the namespace check.
     */
    private int count;
    /**
     * The file name as its UTF-8 bytes, one character a byte, as the XML parser decodes the stream.
     */
    private final String fileName;
    private final InputStream is;
    /**
     * Starts at 1 and counts newlines as they are read, so it is the line of the character just
     * processed.
     */
    private int lineNumber;
    /**
     * The quote character that opened the root attribute value being read.
     */
    private char quote;
    private State state;

    /*
     * For the purpose of figuring out the namespace, we use a temporary buffer.
     */
    private final UberStringBuilder temp;

    public MarlieScriptFilterInputStream(final InputStream is, final String fileName)
    {
        Validate.notNull(is, "the input stream cannot be null");

        this.is = is;
        this.fileName = new String(String.valueOf(fileName).getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        this.buffer = new UberStringBuilder();
        this.count = 0;
        this.lineNumber = 1;

        this.state = State.NOWHERE; 

        this.temp = new UberStringBuilder();
    }

    @Override
    public int read() throws IOException
    {
        return readNextCharacter();
    }

    private void computeNamespaces()
    {
        String s = this.temp.toString();    
        insertG2sNamespace(s);
    }

    private void insertG2sNamespace(final String s)
    {
        //
        // We only add a namespace if one isn't already present.
        //
        Pattern pattern = Pattern.compile("xmlns:([^=]+)=[\"']([^\"']+)[\"']");
        Matcher matcher = pattern.matcher(s);
        boolean found = false;
        while(matcher.find())
        {
            if (matcher.group(2).equals("http://www.gamingstandards.com/g2s/schemas/v1.0.3")) {
                found = true;
                break;
            }
        }
        if (!found) {
            this.buffer.append(" xmlns:g2s103=\"http://www.gamingstandards.com/g2s/schemas/v1.0.3\"");
        }
    }

    /**
     * Counts the newline before dispatching, so a tag closed on a new line is stamped with that
     * later line number.
     */
    private void processCharacter(final int c)
    {
        char ch = (char) c;
        if (ch == '\n')
        {
            lineNumber++;
        }
        switch (this.state){
            case AT_BANG :
                stateAtBang(ch);
                break;
            case AT_DOCUMENT_ROOT :
                stateAtDocumentRoot(ch);
                break;
            case AT_ELEMENT_START :
                stateAtElementStart(ch);
                break;
            case AT_LESS_THAN :
                stateAtLessThan(ch);
                break;
            case AT_RIGHT_BRACKET_ONE :
                stateAtRightBracketOne(ch);
                break;
            case AT_RIGHT_BRACKET_TWO :
                stateAtRightBracketTwo(ch);
                break;
            case CDATA :
                stateAtCdata(ch);
                break;
            case IN_QUOTE :
                stateInQuote(ch);
                break;
            case IN_XML_DECLARATION :
                stateInXmlDeclaration(ch);
                break;
            case NOWHERE :
                stateNowhere(ch);
                break;
        }
    }

    /**
     * When processing adds text, the current character is queued behind it and the buffer's first
     * character is returned instead. For example, reading '>' after a tag name returns ' ' and
     * queues the rest of the line-number attribute, then '>'.
     */
    private int readNextCharacter() throws IOException
    {
        if (buffer.length() != 0) {
            char ch = buffer.charAt(0);
            buffer.deleteCharAt(0);
            return ch;
        } else {
            int c = this.is.read();

            //
            // If the stream is at EOF then there's nothing to process.
            //
            if (c == -1) {
                // -1 is returned untouched so callers see end of stream; nothing is left in the
                // buffer at this point.
                return c;
            }

            processCharacter(c);

            // Attribute text must come before the character that ended the tag name, so the '>' or
            // '/' closes the tag after the added attributes.
            if (buffer.length() > 0) {
                buffer.append((char) c);

                c = buffer.charAt(0);
                buffer.deleteCharAt(0);
            }

            return c;
        }
    }

    private void stateAtBang(final char ch)
    {
        // Any '!' not followed by '[' is treated as ordinary text from here on, so comments are
        // not tracked.
        if (ch == '['){
            this.state = State.CDATA;
        }
        else {
            this.state = State.NOWHERE;
        }
    }

    private void stateAtCdata(final char ch)
    {
        if (ch == ']') {
            this.state = State.AT_RIGHT_BRACKET_ONE;
        }
    }

    private void stateAtDocumentRoot(final char ch)
    {
        // Quoted values are tracked separately so '/' or '>' inside an attribute value does not
        // end the root tag early.
        if (ch == '"' || ch == '\'') {
            this.temp.append(ch);
            this.quote = ch;
            this.state = State.IN_QUOTE;
        } else if (ch == '/' || ch == '>') {
            // The root tag ends here; count becomes nonzero so later start tags take the simpler
            // element path.
            this.state = State.NOWHERE;
            count++;

            computeNamespaces();

            buffer.append(" line-number=\"" + Integer.toString(lineNumber) + "\"");
            buffer.append(" file-name=\"" + this.fileName + "\"");
        } else {
            this.temp.append(ch);
        }
    }

    private void stateAtElementStart(final char ch)
    {
        // Whitespace ends the element name, so attributes are inserted right after the name and
        // before any existing attributes.
        if (Character.isWhitespace(ch) || ch == '>' || ch == '/') {
            buffer.append(" line-number=\"" + Integer.toString(lineNumber) + "\"");
            buffer.append(" file-name=\"" + this.fileName + "\"");
            this.state = State.NOWHERE;
        } else {
            // The collected name is not read by this path; only the root element's text feeds the
            // namespace check.
            this.temp.append(ch);
        }
    }

    private void stateAtLessThan(final char ch)
    {
        if (ch == '!') {
            this.state = State.AT_BANG;
        } else if (ch == '?') {
            // The declaration's line is not counted, so later tags are numbered one lower than
            // their physical line.
            this.state = State.IN_XML_DECLARATION;

            //
            // The line holding the XML declaration is not counted.
            //
            lineNumber--;
        } else if (ch == '!' || ch == '/') {
            this.state = State.NOWHERE;
        } else {
            // The root's text goes into temp without clearing it, so the namespace check sees
            // everything collected from the root name onward.
            if (count == 0) {
                this.state = State.AT_DOCUMENT_ROOT;
                this.temp.append(ch);
            } else {
                this.state = State.AT_ELEMENT_START;
                this.temp.setLength(0);
                this.temp.append(ch);
            }
        }
    }

    private void stateAtRightBracketOne(final char ch)
    {
        // A lone ']' is CDATA text, so any other character returns to CDATA.
        if (ch == ']') {
            this.state = State.AT_RIGHT_BRACKET_TWO;
        } else {
            this.state = State.CDATA;
        }
    }

    private void stateAtRightBracketTwo(final char ch)
    {
        // "]]" must be followed directly by '>' to leave CDATA; a further ']' may still start the
        // end, and any other character returns to CDATA.
        if (ch == '>') {
            this.state = State.NOWHERE;
        } else if (ch != ']') {
            this.state = State.CDATA;
        }
    }

    private void stateInQuote(final char ch)
    {
        // Quoted attribute values are kept so the namespace check can see them.
        this.temp.append(ch);
        if (ch == this.quote) {
            this.state = State.AT_DOCUMENT_ROOT;
        }
    }
    
    private void stateInXmlDeclaration(final char ch)
    {
        if (ch == '>') {
            this.state = State.NOWHERE;
        }
    }

    private void stateNowhere(final char ch)
    {
        if (ch == '<') {
            this.state = State.AT_LESS_THAN;
        }
    }
}
