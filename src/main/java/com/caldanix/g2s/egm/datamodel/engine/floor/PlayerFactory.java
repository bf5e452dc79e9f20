/*
 * Makes players with random names drawn from three name lists. The lists are filled from bundled
 * text resources once, when the class loads. Players can also be built from an ID insertion
 * result, or by copying the names of one player onto an existing player. The static initializer
 * fills the lists before any random pick can use them.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Player;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Wallet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.CharacterSet;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.StreamUtil;

/**
 * Creates players.
 */
public class PlayerFactory {

  private static final List<String> FEMALE_NAMES = CollectionUtil.<String>newArrayList("female-names");
  private static final List<String> LAST_NAMES = CollectionUtil.<String>newArrayList("male-names");
  private static final List<String> MALE_NAMES = CollectionUtil.<String>newArrayList("last-names");

  static {
    // An IOException while reading a resource becomes an unchecked UberRuntimeException, so a read
    // failure surfaces during class initialization.
    load(FEMALE_NAMES, "female-names.txt");
    load(MALE_NAMES, "male-names.txt");
    load(LAST_NAMES, "last-names.txt");
  }

  public static Player createPlayer() {
    // The coin flip only chooses which first-name list to draw from.
    final boolean female = RandomUtil.nextBoolean();

    final String firstName;
    if (female) {
      firstName = PlayerFactory.random(FEMALE_NAMES);
    } else {
      firstName = PlayerFactory.random(MALE_NAMES);
    }

    final String lastName = PlayerFactory.random(LAST_NAMES);

    return Player.builder().firstName(firstName).lastName(lastName).wallet(Wallet.builder().build())
        .build();
  }

  /**
   * Starts from a builder seeded with original, and takes only the first and last name from
   * newPlayer, not its player card id.
   */
  public static Player mergePlayer(final Player original, final Player newPlayer) {
    return Player.builder(original).firstName(newPlayer.getFirstName()).lastName(newPlayer.getLastName())
        .build();
  }

  public static Player toPlayer(final SmartEgm.InsertIDResult result) {
    // Splits on single spaces and keeps at most two tokens: "Ann Marie Lee" gives first name "Ann"
    // and last name "Marie". An empty full name splits into one empty token, so both names are
    // empty.
    final String[] parts = result.getIdFullName().split(" ");
    final String firstName = parts.length > 0 ? parts[0]: "";
    final String lastName = parts.length > 1 ? parts[1] : "";

    return Player.builder().firstName(firstName).lastName(lastName).playerCardId(result.getIdNumber()).build();
  }

  private static void load(final List<String> array, final String fileName) {
    try (InputStream input = ClassUtil.getResourceAsStream(PlayerFactory.class, fileName)) {
      final String names = StreamUtil.readStreamAsString(input, CharacterSet.UTF8);
      // Each line becomes one name. String.split drops trailing empty strings, so a final newline
      // adds no blank entry.
      Arrays.stream(names.split("\n")).forEach(array::add);
    } catch (final IOException e) {
      throw new UberRuntimeException(e);
    }
  }

  private static String random(final List<String> array) {
    // Picks an entry by a random index bounded by the list size.
    return array.get(RandomUtil.nextInt(array.size()));
  }

}
