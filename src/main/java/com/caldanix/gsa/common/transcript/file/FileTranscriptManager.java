package com.caldanix.gsa.common.transcript.file;

import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import uber.prime.logger.LoggerProvider;
import uber.prime.utils.DateUtil;

/**
 * Records every G2S/S2S message posted to the {@link TranscriptManager} in an XML transcript file
 * while {@link FileTranscriptManagerConfig} has it enabled. A file is a {@code gsa-transcript}
 * root holding a {@code header} and one {@code gsa-message} per message, whose text is the message
 * itself; the root is closed on {@link #shutdown()}, and readers close it themselves when the
 * program ended without one. Line breaks go inside the tags, so that a reader taking all the text
 * up to a message's end tag gets the message and nothing else.
 */
public final class FileTranscriptManager extends LoggerProvider implements TranscriptManager.GsaMessageRawListener {

    /** The namespace of the transcript file elements and attributes. */
    public static final String NAMESPACE = "http://www.caldanix.com/schemas/gsa-transcript/v1.0";

    private static final String PREFIX = "caldanix";

    private Writer writer;

    private File file;

    private long serialNumber;

    /**
     * Creates the manager and registers it with the transcript manager; use
     * {@link FileTranscriptManagerFactoryImpl#getFileTranscriptManager()}.
     */
    FileTranscriptManager() {
        super(FileTranscriptManager.class);
        // Registration happens in the constructor, so every instance starts receiving posts at
        // once. Only the factory creates one, and it does so a single time.
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().addListener(this);
    }

    /**
     * Writes a message to the transcript file, opening one first if none is open.
     *
     * @param message the message
     */
    @Override
    public synchronized void post(final TranscriptManager.TranscriptGsaMessage message) {
        // Checked for each message. Turning it off stops writing but leaves the file open, and
        // turning it back on appends to that same file.
        if (!FileTranscriptManagerConfig.getInstance().isEnabled()) {
            return;
        }
        try {
            // Opened lazily, here and again after shutdown() or after a write failure, each time
            // under a new file name.
            if (this.writer == null) {
                open();
            }
            // Numbering starts at 1 in each file, because open() resets it to 0.
            this.serialNumber++;
            final StringBuilder sb = new StringBuilder(256 + message.getMessage().getContent().length());
            sb.append('<').append(PREFIX).append(":gsa-message");
            attribute(sb, "serial-number", Long.toString(this.serialNumber));
            attribute(sb, "received-on", message.getDateNew());
            attribute(sb, "direction", message.getDirection().name());
            attribute(sb, "end", message.getEnd().name());
            if (message.getSchemaVersion() != null) {
                attribute(sb, "protocol-name", message.getSchemaVersion().getVendor());
                attribute(sb, "protocol-version", message.getSchemaVersion().getSchemaVersionAsString());
            }
            attribute(sb, "from-location", message.getFromLocation());
            attribute(sb, "to-location", message.getToLocation());
            attribute(sb, "comment", message.getComment());
            sb.append('>');
            // A "]]>" inside the message would end the CDATA section early. Splitting it closes
            // one section after "]]" and starts another with ">", so the text read back is
            // unchanged. For example, "a]]>b" becomes "a]]]]><![CDATA[>b".
            sb.append("<![CDATA[").append(message.getMessage().getContent().replace("]]>", "]]]]><![CDATA[>"))
                    .append("]]>");
            sb.append("</").append(PREFIX).append(":gsa-message\n>");
            this.writer.write(sb.toString());
            // Flushed after every message, so the file holds everything written so far even when
            // the process ends without shutdown().
            this.writer.flush();
        } catch (final IOException e) {
            errorf(e, "Unable to write to transcript file %s: %s", this.file, e.getMessage());
            // The writer is dropped after a failure, and the file is left without its root end
            // tag. The next message opens a new file.
            closeQuietly();
        }
    }

    /**
     * Gets the file being written.
     *
     * @return the file, null before the first message
     */
    public synchronized File getFile() {
        return this.file;
    }

    /**
     * Closes the transcript file; the next message opens a new one.
     */
    public synchronized void shutdown() {
        if (this.writer == null) {
            return;
        }
        try {
            // The root end tag is written only here.
            this.writer.write("</" + PREFIX + ":gsa-transcript>\n");
            this.writer.flush();
        } catch (final IOException e) {
            errorf(e, "Unable to close transcript file %s: %s", this.file, e.getMessage());
        }
        // Closed even when writing the end tag failed. With the writer set to null, the next post
        // opens a new file.
        closeQuietly();
    }

    private void open() throws IOException {
        final File directory = FileTranscriptManagerConfig.getInstance().getDirectory();
        // Creates any missing parent directories; an existing directory is not an error.
        Files.createDirectories(directory.toPath());
        // The stamp goes down to milliseconds. Because of TRUNCATE_EXISTING, a file opened within
        // the same millisecond in the same directory would overwrite the earlier one.
        final String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date(DateUtil.getCurrentTimeMillis()));
        this.file = new File(directory, "gsa-transcript-" + stamp + ".xml");
        this.writer = new OutputStreamWriter(Files.newOutputStream(this.file.toPath(), StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING), StandardCharsets.UTF_8);
        this.serialNumber = 0;
        final StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append('<').append(PREFIX).append(":gsa-transcript xmlns:").append(PREFIX).append("=\"").append(NAMESPACE)
                .append("\"\n>");
        sb.append('<').append(PREFIX).append(":header>");
        element(sb, "started-on", DateUtil.formatXML(DateUtil.newInstance(), true));
        element(sb, "java-version", System.getProperty("java.version", ""));
        element(sb, "java-home", System.getProperty("java.home", ""));
        element(sb, "os-name", System.getProperty("os.name", ""));
        element(sb, "os-arch", System.getProperty("os.arch", ""));
        element(sb, "os-version", System.getProperty("os.version", ""));
        element(sb, "username", System.getProperty("user.name", ""));
        sb.append("</").append(PREFIX).append(":header\n>");
        this.writer.write(sb.toString());
        this.writer.flush();
        infof("Writing the transcript to %s", this.file.getAbsolutePath());
    }

    private void closeQuietly() {
        if (this.writer == null) {
            return;
        }
        try {
            this.writer.close();
        } catch (final IOException e) {
            debugf("Closing transcript file %s: %s", this.file, e.getMessage());
        }
        this.writer = null;
    }

    private static void attribute(final StringBuilder sb, final String name, final String value) {
        sb.append(' ').append(PREFIX).append(':').append(name).append("=\"").append(escape(value)).append('"');
    }

    private static void element(final StringBuilder sb, final String name, final String value) {
        sb.append('<').append(PREFIX).append(':').append(name).append('>').append(escape(value)).append("</")
                .append(PREFIX).append(':').append(name).append('>');
    }

    /**
     * "&" is replaced first, so the "&" of the other entities is not escaped again. For example,
     * "a<b" gives "a&lt;b", and null gives "".
     */
    private static String escape(final String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        return "FileTranscriptManager( file=" + this.file + " )";
    }
}
