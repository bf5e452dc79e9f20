package com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda;

import com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmCallback;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.CallbackManager;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceSource;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.logger.LoggerFacade;

/**
 * The Shell version of the answer man: passes questions to the registered
 * platform callback and reports the results to the service listeners.
 */
public class ShellAnswerMan extends CallbackManager {
	
	private final PlayerDemoServiceSource source;
	
	/**
	 * Constructor
	 * @param source Source to notify when answers return
	 */
	public ShellAnswerMan(final PlayerDemoServiceSource source) {
		super(source);
		
		this.source = source;
	}
	
	/**
	 * Ask the platforms these meddlesome queries.
	 * @param egmId EGM to ask
	 * @param questions The questions
	 */
	public void askQuestions(final EgmId egmId, final Questions questions) {
		// Questions for an EGM that has no registered callback are logged and then dropped; the
		// caller gets no error back.
		PlayerDemoAlgorithmCallback callback = getCallback(egmId);
		if(callback != null){
			callback.askQuestions(questions);
		}else{
			LoggerFacade.errorf("Uh-oh, there is no callback associated with EGM ID %s.  Please tell Dana.", egmId);
		}
	}
	
	/**
	 * Notification from the platform that the player has answered the questions.
	 * @param egmId EGM ID giving the answer
	 * @param answers The player's answers
	 */
	public void questionsAnswered(final EgmId egmId, final Answers answers) {
		// The egmId parameter is not used; listeners tell EGMs apart through the EGM ID carried in
		// the Answers.
		for(PlayerDemoServiceListener listener : source.getListeners()){
			listener.questionsAnswered(answers);
		}
	}
	
	/**
	 * Notification from the platform that the player has canceled the questions.
	 * @param egmId EGM ID giving the answer
	 * @param answers A canceled answers
	 */
	public void questionsCanceledByUser(final EgmId egmId, final Answers answers) {
		for(PlayerDemoServiceListener listener : source.getListeners()){
			listener.questionsCanceledByUser(answers);
		}       
	}
	
	/**
	 * Notification from the platform that the player has let the questions expire.
	 * @param egmId EGM ID giving the answer
	 * @param answers A timed-out answers
	 */
	public void questionsTimedOut(final EgmId egmId, final Answers answers) {
		for(PlayerDemoServiceListener listener : source.getListeners()){
			listener.questionsTimedOut(answers);
		}
	}
	
	/**
	 * Register the platform callback.
	 * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.CallbackManager#register(com.caldanix.gsa.g2s.core.types.EgmId, com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmCallback)
	 */
	@Override
	public void register(final EgmId egmId, final PlayerDemoAlgorithmCallback callback) {
		// This just calls the base-class registration; it overrides register only to widen the
		// public entry point.
		super.register(egmId, callback);
	}
	
	/**
	 * Shut down; nothing to release.
	 */
	public void shutdown() {
	}
}
