/*
 * Wires one EGM's event stream to the player-demo managers: each incoming event report goes to an
 * EventReportHandler, and each annotated method hands its event to the cocktail, meter, session or
 * question manager. The constructor builds those managers, passing itself as their shared logger
 * and as their route back to the EGM, through sendRequest, getEgmId and getAllOwnedDevices. The
 * same event codes used as jump-method keys are the ones subscribed in
 * createEventSubscriptionFilterSet. A comms-closing message fans out to every manager before the
 * demo service is told the EGM is gone.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Questions;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsClosing;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerAck;
import com.caldanix.gsa.g2s.commands.player.PlayerQuestionResponse;
import com.caldanix.gsa.g2s.commands.player.PlayerSendIM;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import uber.core.jumptable.JumpTable.JumpMethod;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil.InvokedByReflection;

public class PlayerDemoCommandHandler extends HostAlgorithmCommandHandlerSkeleton<PlayerDemoAlgorithmConfig> implements PlayerSessionManagerSource{
	
	/**
	 * Ten seconds in milliseconds, 10000.
	 */
	static final long DRINK_MESSAGE_DURATION = TimeUnit.SECONDS.toMillis(10);
	
	/**
	 * Uncarded hot-player levels 0 to 5. Each one is fixed to one of the event codes G2S_PRE115 to
	 * G2S_PRE120, in the same order.
	 */
	private static final int HOT_PLAYER_LEVEL_0 = 0;
	private static final int HOT_PLAYER_LEVEL_1 = 1;
	private static final int HOT_PLAYER_LEVEL_2 = 2;
	private static final int HOT_PLAYER_LEVEL_3 = 3;
	private static final int HOT_PLAYER_LEVEL_4 = 4;
	private static final int HOT_PLAYER_LEVEL_5 = 5;

	private final CocktailManager cocktailManager;

	private final EventReportHandler eventReportHandler;

	private final InstantMessageManager imManager;

	private final MeterManager meterManager;

	private final PlayerDemoServiceApi playerDemoServiceApi;

	private final PlayerServiceApi playerServiceApi;

	/**
	 * Created before cocktailManager, because the cocktail manager is given this session manager
	 * in its constructor.
	 */
	private final PlayerSessionManager playerSessionManager;

	private final ShellAnswerMan shellAnswerMan;
	
	/**
	 * Each manager receives this handler before the constructor returns, so a manager constructor
	 * that calls back into it would find the fields assigned after its own line still null. For
	 * example, eventReportHandler is still null while the other managers are built.
	 */
	public PlayerDemoCommandHandler(PlayerDemoAlgorithm algorithm, PlayerServiceApi playerServiceApi, PlayerDemoServiceApi playerDemoServiceApi) {
		super(algorithm);
		this.playerServiceApi = playerServiceApi;
		this.playerDemoServiceApi = playerDemoServiceApi;

		// Must come before the CocktailManager line, because that line reads playerSessionManager.
		playerSessionManager = new PlayerSessionManager(this,getPlayerServiceApi(), getPlayerDemoServiceApi());
		cocktailManager = new CocktailManager(this,playerSessionManager, getPlayerDemoServiceApi());
		shellAnswerMan = new ShellAnswerMan(this,playerDemoServiceApi);
		imManager= new InstantMessageManager(this,getEgmId(),playerDemoServiceApi);
		meterManager=new MeterManager(this,getEgmId(),playerDemoServiceApi);
		eventReportHandler = new EventReportHandler(this);
	}

	public void askQuestions(Questions questions) {
		shellAnswerMan.askQuestions(questions);
	}

	/**
	 * Every handler key here matches one event code subscribed in
	 * createEventSubscriptionFilterSet. That gives 20 codes across player, ID reader, game play,
	 * note acceptor, voucher and bonus devices.
	 */
	@JumpMethod(lookupKey = "G2S_PRE103")
	public void cardedPlayerSessionHasEnded(EventHandlerEventReport request) {
		playerSessionManager.cardedPlayerSessionHasEnded();
	}

	@InvokedByReflection
	@JumpMethod(lookupKey = "G2S_PRE100")
	public void cardedPlayerSessionHasStarted(EventHandlerEventReport request) {
		playerSessionManager.cardedPlayerSessionHasStarted(request);
	}
	@JumpMethod(lookupKey="G2S_PRE114")
	public void cardedPlayerSessionHasUpdated(EventHandlerEventReport request){
		playerSessionManager.cardedPlayerSessionHasUpdated(request);
	}

	@JumpMethod(lookupKey = "G2S_PRE113")
	public void cardedPlayerSessionPointsAwarded(EventHandlerEventReport request) {
		playerSessionManager.cardedPlayerSessionPointsAwarded(request);
	}

	@JumpMethod(lookupKey = "RBG_PRE002")
	public void cocktailHasBeenDelivered(EventHandlerEventReport request) {
		cocktailManager.cocktailHasBeenDelivered(request);
	}

	/**
	 * Called with a transaction id and cocktail name rather than an event report, so it has no
	 * jump-method key.
	 */
	public void cocktailIsOnTheWay(long transactionId, String cocktail) {
		cocktailManager.cocktailIsOnTheWay(transactionId, cocktail);
	}

	/**
	 * Tears down every manager first, and only then reports the disconnect to the demo service
	 * using this EGM's id.
	 */
	public void communicationsCommsClosing(CommunicationsDevice device, G2sCommsManager commsManager, CommunicationsCommsClosing request) {
		warnf("The EGM just shutdown");
		cocktailManager.egmDisconnected();
		playerSessionManager.egmDisconnected();
		shellAnswerMan.egmDisconnected();
		imManager.egmDisconnected();
		meterManager.egmDisconnected();
		getPlayerDemoServiceApi().egmHasDisconnected(getEgmId());
	}

	@InvokedByReflection
	@Override
	public void eventHandlerEventReport(EventHandlerDevice device, G2sCommsManager commsManager, EventHandlerEventReport request) {
		eventReportHandler.execute(request);
	}

	public CaldaNixPlayer getCardedPlayer() {
		return playerSessionManager.getCardedPlayer();
	}

	@JumpMethod(lookupKey = "G2S_BNE104")
	public void handleBonusAwardPaid(EventHandlerEventReport request) {
		meterManager.handleBonusAwardPaid(request);
	}

	/**
	 * Meters are updated before the uncarded session. The session update is dropped by
	 * PlayerSessionManager whenever a carded player is present.
	 */
	@JumpMethod(lookupKey = "G2S_GPE112")
	public void handleGameEnd(EventHandlerEventReport request) {
		meterManager.handleGameEnd(request);

		playerSessionManager.uncardedPlayerSessionHasUpdated(request);
	}

	@JumpMethod(lookupKey = "G2S_IDE103")
	public void handleIde103(EventHandlerEventReport request) {
		//TODO: not currently using this one
	}

	@JumpMethod(lookupKey = "G2S_IDE106")
	public void handleIde106(EventHandlerEventReport request) {
		//TODO: not currently using this code
	}

	@JumpMethod(lookupKey = "G2S_NAE114")
	public void handleNoteStacked(EventHandlerEventReport request) {
		meterManager.handleNoteStacked(request);
	}

	/**
	 * The six level handlers ignore the report's contents; only the level fixed by the event code
	 * is forwarded.
	 */
	@JumpMethod(lookupKey = "G2S_PRE115")
	public void handleUncardedHotPlayerLevel0(EventHandlerEventReport request) {
		handleUncardedHotPlayerLevel(HOT_PLAYER_LEVEL_0);
	}
	@JumpMethod(lookupKey = "G2S_PRE116")
	public void handleUncardedHotPlayerLevel1(EventHandlerEventReport request) {
		handleUncardedHotPlayerLevel(HOT_PLAYER_LEVEL_1);
	}
	@JumpMethod(lookupKey = "G2S_PRE117")
	public void handleUncardedHotPlayerLevel2(EventHandlerEventReport request) {
		handleUncardedHotPlayerLevel(HOT_PLAYER_LEVEL_2);
	}
	@JumpMethod(lookupKey = "G2S_PRE118")
	public void handleUncardedHotPlayerLevel3(EventHandlerEventReport request) {
		handleUncardedHotPlayerLevel(HOT_PLAYER_LEVEL_3);
	}
	@JumpMethod(lookupKey = "G2S_PRE119")
	public void handleUncardedHotPlayerLevel4(EventHandlerEventReport request) {
		handleUncardedHotPlayerLevel(HOT_PLAYER_LEVEL_4);
	}
	@JumpMethod(lookupKey = "G2S_PRE120")
	public void handleUncardedHotPlayerLevel5(EventHandlerEventReport request) {
		handleUncardedHotPlayerLevel(HOT_PLAYER_LEVEL_5);
	}
	
	@JumpMethod(lookupKey = "G2S_VCE103")
	public void handleVoucherIssued(EventHandlerEventReport request) {
		meterManager.handleVoucherIssued(request);
	}
	
	@JumpMethod(lookupKey = "G2S_VCE108")
	public void handleVoucherRedeemed(EventHandlerEventReport request) {
		meterManager.handleVoucherRedeemed(request);
	}

	@JumpMethod(lookupKey = "G2S_PRE102")
	public void hotPlayerThresholdReached(EventHandlerEventReport request) {
		playerSessionManager.hotPlayerThresholdReached(request);
	}

	/**
	 * Forwarded only while no carded player is present, because PlayerSessionManager checks that
	 * first.
	 */
	public void playerHasOptedOutOfAutoEnroll() {
		playerSessionManager.playerHasOptedOutOfAutoEnroll();
	}

	public void playerQuestionResponse(PlayerDevice device, G2sCommsManager commsManager, PlayerQuestionResponse request) {
		shellAnswerMan.playerQuestionsResponse(device,request);
	}

	public void playerSendIM(PlayerDevice device, G2sCommsManager commsManager, PlayerSendIM request) {
		imManager.postIM(request);
	}

	/**
	 * Ends both the carded and the uncarded session state.
	 */
	public void playerSessionHasTimedOut() {
		playerSessionManager.playerSessionHasTimedOut();
	}

	/**
	 * Builds a fresh InstantMessenger on each call, using this handler as its logger.
	 */
	public void postInstanceMessageToEgm(String message) {
		new InstantMessenger(this).sendIM(message);
	}

	/**
	 * Builds a fresh IdPusher on each call, with this handler as its context.
	 */
	public void pushNewId(String idNumber) {
		new IdPusher(this).pushNewId(idNumber);
	}
	
	@JumpMethod(lookupKey = "RBG_PRE001")
	public void requestCocktail(EventHandlerEventReport request) {
		cocktailManager.requestCocktail(request);
	}
	
	/* Expose this as public */
	@Override
	public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(long timeoutMillis, AbstractG2SCommand command_in, Class<K> responseClazz) {
		return super.sendRequest(timeoutMillis, command_in, responseClazz);
	}

	public void setPlayer(CaldaNixPlayer player) {
		playerSessionManager.setCardedPlayer(player);
	}

	public void setThemes(Map<DeviceId, ThemeId> themes) {
		playerSessionManager.setThemes(themes);
	}

	/**
	 * Only the question manager is shut down here; the other managers are left as they are.
	 */
	public void shutdown() {
		shellAnswerMan.shutdown();
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
	    EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
	    
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE100").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE102").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE103").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE113").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE114").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE115").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE116").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE117").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE118").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE119").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("G2S_PRE120").allFlags(true));

	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("RBG_PRE001").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.PLAYER).eventCode("RBG_PRE002").allFlags(true));

	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.ID_READER).eventCode("G2S_IDE103").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.ID_READER).eventCode("G2S_IDE106").allFlags(true));

	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.GAME_PLAY).eventCode("G2S_GPE112").allFlags(true));
	    
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.NOTE_ACCEPTOR).eventCode("G2S_NAE114").allFlags(true));
	    
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.VOUCHER).eventCode("G2S_VCE103").allFlags(true));
	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.VOUCHER).eventCode("G2S_VCE108").allFlags(true));

	    filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.BONUS).eventCode("G2S_BNE104").allFlags(true));
	    
	    return filterSet;
	}

	/**
	 * Final so subclasses cannot swap the service instances the managers were built with.
	 */
	protected final PlayerDemoServiceApi getPlayerDemoServiceApi() {
		return playerDemoServiceApi;
	}

	protected final PlayerServiceApi getPlayerServiceApi() {
		return playerServiceApi;
	}

	protected final PlayerSessionManager getPlayerSessionManager() {
		return playerSessionManager;
	}

	/**
	 * Shared by the six level handlers, so each one only supplies its constant.
	 */
	private void handleUncardedHotPlayerLevel(int currentHotLevel) {
		playerSessionManager.handleUncardedHotPlayerLevel(currentHotLevel);
	}

	/**
	 * Inner class so it can call the enclosing handler's device lookup, request sending and result
	 * logging.
	 */
	private class InstantMessenger extends LoggerProvider {
		InstantMessenger(ModernLogger logger) {
			super(logger);
		}
		void sendIM(String message){
			infof("Send IM message '%s' to EGM", message);
			// Only the first owned player device receives the message
			for(PlayerDevice device: PlayerDemoCommandHandler.this.getAllOwnedDevices(PlayerDevice.class)){
				PlayerSendIM request = new PlayerSendIM(device,message);
				// Waits up to 30000 ms, which is 30 seconds, for a PlayerPlayerAck. The result
				// goes to logIt along with the failure message and the command's qualified name.
				ResponseAPICallResult2<?> callResult = PlayerDemoCommandHandler.this.sendRequest(30000L, request, PlayerPlayerAck.class);
				PlayerDemoCommandHandler.this.logIt(callResult,"Failed to deliver the %s command", request.getQualifiedCommandName());
				break;
			}
			
		}
	}
}
