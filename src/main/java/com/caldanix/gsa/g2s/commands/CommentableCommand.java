package com.caldanix.gsa.g2s.commands;

/**
 * Something sent or logged that carries a free-text comment for the transcript.
 */
public interface CommentableCommand {

    /**
     * The free-text comment that goes with the command into the transcript.
     */
    String getComment();

    void setComment(String comment);
}
