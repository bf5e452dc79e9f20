/*
 * Configuration for DrPlayerAlgorithm that adds one boolean, send-player-session, to the player
 * algorithm settings. The value is either given directly to the programmatic constructor or read
 * from the algorithm element, and addXmlAttributes writes it back under the same attribute name.
 */
package com.caldanix.dolphin.algorithms.player;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

public class DrPlayerAlgorithmConfig extends PlayerAlgorithmConfig {
    private static final String SEND_PLAYER_SESSION = "send-player-session";

    private final boolean sendPlayerSesion;

    public DrPlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean sendPlayerSession) {
        super(schemaVersion, DrPlayerAlgorithm.class, "DR Player", "dr-player", hostId);
        this.sendPlayerSesion = sendPlayerSession;
    }

    @ClassUtil.NewInstanceConstructor
    public DrPlayerAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
        // Defaults to false when the attribute is absent, so session relaying is off unless the
        // configuration turns it on.
        sendPlayerSesion = getAttribute(config.getAlgorithmElement(), SEND_PLAYER_SESSION, false);
    }

    @ClassUtil.InvokedByReflection
    public boolean isSendPlayerSesion() {
        return sendPlayerSesion;
    }

    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
        root.addAttribute(SEND_PLAYER_SESSION, sendPlayerSesion);
    }
}
