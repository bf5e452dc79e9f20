/*
 * Notifications the player-demo service sends to a host algorithm for one EGM: questions, cocktail
 * orders, connection, auto-enroll opt-out, session timeout, instant messages and new ids.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Questions;

public interface PlayerDemoAlgorithmCallback {

    void askQuestions(final Questions questions);

    void cocktailIsOnTheWay(final long transactionId, final String cocktail);

    void egmHasConnected();

    void playerHasOptedOutOfAutoEnroll();

    void playerSessionHasTimedOut();

    void postInstantMessageToEgm(String message);

    void pushNewId(final String idNumber);
}
