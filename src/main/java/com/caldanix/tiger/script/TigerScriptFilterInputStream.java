package com.caldanix.tiger.script;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.Validate;

import uber.prime.types.UberStringBuilder;

/**
 * An implementation of the {@link InputStream} interface that parses the
 * contents of a Tiger script and adds Tiger-specific attributes to elements of
 * the script.
 */
public final class TigerScriptFilterInputStream extends InputStream
{
    /**
     * Positions of a small scanner over raw XML characters, used to find start tags and to skip
     * CDATA sections.
     */
    private enum State
    {
        AT_BANG,
        AT_DOCUMENT_ROOT,
        AT_ELEMENT_START,
        AT_LESS_THAN,
        AT_RIGHT_BRACKET_ONE,
        AT_RIGHT_BRACKET_TWO,
        CDATA,
        NOWHERE
    };

    /**
     * A buffer of characters capturing the transformation of a candidate Tiger
     * script into a valid document XML document.
     */
    private final UberStringBuilder buffer;

    /**
     * The prefix of the core XML schema's namespace.
     */
    private String corePrefix;

    /**
     * The system name of the Tiger script, held as its bytes in the default charset (one
     * character a byte), the charset the script's reader decodes the stream with.
     */
    private final String fileName;

    /**
     * The number of document root start tags read so far.
     */
    private int count;

    /**
     * The input stream of the Tiger script file
     */
    private final InputStream is;

    /**
     * Starts at 1 and counts newlines read so far, so a tag gets the line its name ends on.
     */
    private int lineNumber;

    private State state;

    /**
     * Collects the characters of the tag name currently being scanned.
     */
    private final UberStringBuilder tagText;

    /**
     * Constructs a new {@link TigerScriptFilterInputStream}.
     * 
     * @param is the input stream of the Tiger script file
     * @param fileName the system name of the Tiger script file
     */
    public TigerScriptFilterInputStream(final InputStream is, final String fileName)
    {
        Validate.notNull(is, "the input stream cannot be null");

        this.is = is;
        this.fileName = new String(String.valueOf(fileName).getBytes(Charset.defaultCharset()), StandardCharsets.ISO_8859_1);
        this.buffer = new UberStringBuilder();
        this.corePrefix = "";
        this.count = 0;
        this.lineNumber = 1;
        this.state = State.NOWHERE;
        this.tagText = new UberStringBuilder();
    }

    /**
     * Parse the contents of the file as characters, inserting Tiger-specific
     * attributes into the appropriate document nodes.
     * 
     * @return an integer representing the next character in the stream
     * @throws IOException if an I/O error occurs during the parsing operation
     */
    @Override
    public int read() throws IOException
    {
        return readNextCharacter();
    }

    private void computeNamespaces()
    {
        // tagText holds the whole root start tag after its first character, so its xmlns declarations
        // are visible here.
        final String s = tagText.toString();

        Pattern pattern = Pattern.compile("xmlns:([^=]+)=[\"']([^\"']+)[\"']");
        Matcher matcher = pattern.matcher(s);

        while (matcher.find())
        {
            // Only an exact match with the quoted namespace URI counts, including its trailing
            // slash.
            if (matcher.group(2).equals("http://www.caldanix.com/tiger/core/schemas/v1.0.0/"))
            {
                corePrefix = matcher.group(1);
                break;
            }
        }

        // No declaration was found, so the namespace is declared under the prefix core; the text
        // goes into buffer and is emitted before the closing bracket of the root tag.
        if (corePrefix.isEmpty())
        {
            corePrefix = "core";
            buffer.append(" xmlns:core=\"http://www.caldanix.com/tiger/core/schemas/v1.0.0/\"");
        }
    }

    /**
     * Returns injected characters first; otherwise reads one byte, updates the scan state and, if
     * text was queued, emits it ahead of that byte.
     */
    private int readNextCharacter() throws IOException
    {
        if (buffer.length() != 0)
        {
            int c = buffer.charAt(0);
            buffer.deleteCharAt(0);
            // Injected text is returned as byte values 0 to 255: ASCII plus the file name's bytes
            // and the core prefix read from the script.
            return (char)c;
        }

        int c = is.read();

        // End of stream is passed through even if the scanner is in the middle of a tag.
        if (c == -1)
        {
            return c;
        }

        // Bytes are treated as characters one for one, so multibyte encodings are scanned byte by
        // byte.
        char ch = (char)c;

        if (ch == '\n')
        {
            lineNumber++;
        }

        switch (state)
        {
            case AT_BANG:
                if (ch == '[')
                {
                    state = State.CDATA;
                }
                else
                {
                    state = State.NOWHERE;
                }
                break;
            case AT_DOCUMENT_ROOT:
                if (ch == '>')
                {
                    state = State.NOWHERE;
                    // Any later start tag is treated as a regular element, not as the root.
                    count++;

                    // find the prefix of the core namespace, declaring it if it is missing
                    computeNamespaces();

                    // determine if the element requires line number and file name attributes
                    Pattern pattern = Pattern.compile("([^:]+):");
                    Matcher matcher = pattern.matcher(tagText.toString());

                    // Only prefixed element names, which contain a colon, get location attributes.
                    if (matcher.find())
                    {
                        buffer.append(" " + corePrefix + ":line-number=\"" + lineNumber + "\"");
                        buffer.append(" " + corePrefix + ":file-name=\"" + fileName + "\"");
                    }
                }
                else
                {
                    tagText.append(ch);
                }
                break;
            case AT_ELEMENT_START:
                // The name ends at a space, a closing bracket or a slash; attributes are queued so
                // they appear right after the name.
                if (Character.isWhitespace(ch) || ch == '>' || ch == '/')
                {
                    // determine if the element requires line number and file name attributes
                    Pattern pattern = Pattern.compile("([^:]+):");
                    Matcher matcher = pattern.matcher(tagText.toString());

                    if (matcher.find())
                    {
                        buffer.append(" " + corePrefix + ":line-number=\"" + lineNumber + "\"");
                        buffer.append(" " + corePrefix + ":file-name=\"" + fileName + "\"");
                    }

                    state = State.NOWHERE;
                }
                else
                {
                    tagText.append(ch);
                }
                break;
            case AT_LESS_THAN:
                if (ch == '!')
                {
                    state = State.AT_BANG;
                }
                else if (ch == '!' || ch == '?' || ch == '/')
                {
                    state = State.NOWHERE;
                }
                else if (count == 0)
                {
                    state = State.AT_DOCUMENT_ROOT;
                    tagText.append(ch);
                }
                else
                {
                    state = State.AT_ELEMENT_START;
                    // Element names start from empty; for the root, tagText is not cleared and keeps
                    // the whole start tag.
                    tagText.setLength(0);
                    tagText.append(ch);
                }
                break;
            case AT_RIGHT_BRACKET_ONE:
                // Any other character returns to CDATA, so a lone closing bracket
                // inside CDATA is tolerated.
                if (ch == ']')
                {
                    state = State.AT_RIGHT_BRACKET_TWO;
                }
                else
                {
                    state = State.CDATA;
                }
                break;
            case AT_RIGHT_BRACKET_TWO:
                if (ch == '>')
                {
                    state = State.NOWHERE;
                }
                else if (ch != ']')
                {
                    state = State.CDATA;
                }
                break;
            case CDATA:
                if (ch == ']')
                {
                    state = State.AT_RIGHT_BRACKET_ONE;
                }
                break;
            case NOWHERE:
                if (ch == '<')
                {
                    state = State.AT_LESS_THAN;
                }
                break;
            default:
                break;
        }

        if (buffer.length() > 0)
        {
            // The byte just read goes to the end of the queue and the queued text's first
            // character is returned, so the injected text comes before that byte.
            buffer.append((char)c);
            c = buffer.charAt(0);
            buffer.deleteCharAt(0);
        }

        return c;
    }
}
