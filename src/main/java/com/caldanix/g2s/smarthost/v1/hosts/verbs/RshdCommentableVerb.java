/*
 * A type that implements this accepts a comment through setComment.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

public interface RshdCommentableVerb
{
	public void setComment(String comment);
}
