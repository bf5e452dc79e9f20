/*
 * Iterates the messages of one transcript file and reads the whole file on first use. initialize
 * reads the file with S2sTranscriptReader and keeps an iterator over its message list. hasNext,
 * next and remove call it on demand when nothing is loaded yet. On that lazy path a read failure
 * becomes an empty sequence instead of an exception, while a direct initialize call throws
 * S2sTranscriptSourceException.
 */
package com.caldanix.gsa.s2s.transcript.reader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import uber.prime.utils.ValidateUtils;

public class S2sTranscriptFileSource implements S2sTranscriptSource
{
    private final String fileName;
    private Iterator<S2sTranscript.S2sTranscriptMessage> iterator;
    /**
     * Non-null means loading has happened, even if it failed into an empty list, so a failed lazy
     * load is not retried.
     */
    private volatile Collection<S2sTranscript.S2sTranscriptMessage> messages;

    public S2sTranscriptFileSource(final String fileName)
    {
        ValidateUtils.notNull(fileName, "File name cannot be null.");
        this.fileName = fileName;
    }

    @Override
    public boolean hasNext()
    {
        if (this.messages == null) {
            internalInitialize();
        }
        return this.iterator.hasNext();
    }

    @Override
    public void initialize() throws S2sTranscriptSourceException
    {
        // Calling this again rereads the file and restarts iteration from the first message.
        try {
            S2sTranscriptReader fileReader = new S2sTranscriptReader(this.fileName);
            S2sTranscript transcript = fileReader.execute();
            this.messages = transcript.getMessages();
            this.iterator = this.messages.iterator();
        }
        catch (Exception e) {
            throw new S2sTranscriptSourceException("Error reading transcript from file.", e);
        }
    }

    @Override
    public S2sTranscript.S2sTranscriptMessage next()
    {
        if (this.messages == null) {
            internalInitialize();
        }
        return this.iterator.next();
    }

    @Override
    public void remove()
    {
        if (this.messages == null) {
            internalInitialize();
        }
        // Removes the current message from the loaded transcript's list.
        this.iterator.remove();
    }

    /**
     * Swallows the read failure without logging it. Afterwards hasNext returns false and next
     * throws NoSuchElementException from the empty list's iterator.
     */
    private void internalInitialize()
    {
        try {
            initialize();
        }
        catch (S2sTranscriptSourceException e) {
            Collection<S2sTranscript.S2sTranscriptMessage> empty = new ArrayList<>();
            this.iterator = empty.iterator();
            this.messages = empty;
        }
    }
}
