package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;

import uber.prime.types.XmlContentBuilder;

/**
 * Interface that exposes interesting bits about a MarlieVerb that is a command.
 */
public interface MarlieCommandVerbInfo {
    /**
     * Implemented by verbs that send a G2S command, so editors can read and change their
     * attributes and comment uniformly.
     */
    public String getCommand();

    public void setComment(String comment);

    public Attributes getAttributes();

    public void toXML(final XmlContentBuilder.XElement root);
}
