package com.caldanix.g2s.egm.datamodel.engine.floor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.egm.datamodel.engine.floor.repository.PlayerRepository;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Player;

import org.junit.jupiter.api.Test;

class PlayerFactoryTest {

    @Test
    void aMergedPlayerReplacesTheStoredOne() {
        final PlayerRepository players = new PlayerRepository();
        final Player player = PlayerFactory.createPlayer();
        players.save(player);

        // as a card read at the EGM does: the reader's name merged into the stored player, saved again
        players.save(PlayerFactory.mergePlayer(player, Player.builder().firstName("Merged").build()));

        assertEquals("Merged", players.get(player.getRecordId()).unwrap().getFirstName());
    }
}
