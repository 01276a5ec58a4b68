/*
 * Holds one object for each service, all created in the constructor on the first getInstance call,
 * and hands them out through getters typed by callback interfaces. Getter and field names do not
 * follow the classes they return, so use the class named on each getter below to find the code
 * behind it. Nothing here replaces or clears a service once it is built, so every caller shares
 * the same instances.
 */
package com.braranor.pixy.biz.service;

import com.braranor.pixy.biz.service.api.ChatActionCallback;
import com.braranor.pixy.biz.service.api.CheckVersionCallback;
import com.braranor.pixy.biz.service.api.FriendCallback;
import com.braranor.pixy.biz.service.api.ListenerRegistry;
import com.braranor.pixy.biz.service.api.LocationCallback;
import com.braranor.pixy.biz.service.api.NetworkCallback;
import com.braranor.pixy.biz.service.api.PurchaseCallback;
import com.braranor.pixy.biz.service.api.RtcChatCallback;
import com.braranor.pixy.biz.service.api.ShortVideoCallback;
import com.braranor.pixy.biz.service.api.SystemNotifyCallback;
import com.braranor.pixy.biz.service.api.TaskListener;
import com.braranor.pixy.biz.service.api.TimestampTracker;
import com.braranor.pixy.biz.service.api.TokenCallback;
import com.braranor.pixy.biz.service.api.UserCallback;
import com.braranor.pixy.biz.service.api.UserLookupCallback;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.charge.ChargeServiceImpl;
import com.braranor.pixy.biz.service.appversion.AppVersionServiceImpl;
import com.braranor.pixy.biz.service.channel.ChannelServiceImpl;
import com.braranor.pixy.biz.service.connection.ConnectionServiceImpl;
import com.braranor.pixy.biz.service.follow.AccountApiImpl;
import com.braranor.pixy.biz.service.follow.FollowServiceImpl;
import com.braranor.pixy.biz.service.follow.UserServiceImpl;
import com.braranor.pixy.biz.service.converter.ChatMessageSender;
import com.braranor.pixy.biz.service.jobs.ResendServiceImpl;
import com.braranor.pixy.biz.service.login.account.LoginActionImpl;
import com.braranor.pixy.biz.service.misc.MiscServiceImpl;
import com.braranor.pixy.biz.service.video.VideoService;
import com.braranor.pixy.biz.service.ping.PingNotifier;
import com.braranor.pixy.biz.service.sync.SyncMessageManager;
import com.braranor.pixy.biz.service.talker.TalkerServiceImpl;
import com.braranor.pixy.biz.service.withdraw.WithdrawMoneyService;

public class ServiceManager {

	private static ServiceManager sInstance;

	private UserLookupCallback accountService;

	private ListenerRegistry userService;


	private NetworkCallback connectionService;

	private FriendCallback loginService;

	private ChatActionCallback channelService;

	private UserStateCallback messageService;

	private PurchaseCallback chargeService;

	private TokenCallback withdrawService;

	private CheckVersionCallback appVersionService;

	private LocationCallback chatService;

	private TaskListener fileService;

    private SystemNotifyCallback settingService;

	private TimestampTracker contactService;

    private RtcChatCallback bannerService;

    private UserCallback locationService;

	private ShortVideoCallback feedService;
	private ServiceManager() {
		initServices();
	}

	/**
	 * The method itself is synchronized, so concurrent first calls still build only one
	 * ServiceManager.
	 */
	public static synchronized ServiceManager getInstance() {
		if (sInstance == null) {
			synchronized (ServiceManager.class) {
				if (sInstance == null) {
					sInstance = new ServiceManager();
				}
			}
		}
		return sInstance;
	}

	// Creates one implementation per service
	private void initServices() {
		// Every field is assigned a new object here, so no getter returns null once the
		// constructor finishes.
		accountService = new UserServiceImpl();
		userService = new ResendServiceImpl();
		connectionService = new ConnectionServiceImpl();
		loginService = new LoginActionImpl();
		channelService = new ChannelServiceImpl();

		chargeService = new ChargeServiceImpl();
		messageService = new AccountApiImpl();
		withdrawService = new WithdrawMoneyService();
		appVersionService = new AppVersionServiceImpl();
		chatService = new MiscServiceImpl();
		contactService = new FollowServiceImpl();
		fileService = new PingNotifier();
		settingService = new SyncMessageManager();
        bannerService = new ChatMessageSender();
        locationService = new TalkerServiceImpl();
		feedService=new VideoService();
	}

	/**
	 * Returns the UserServiceImpl instance.
	 */
	public UserLookupCallback getAccountService() {
		return accountService;
	}

	/**
	 * Returns the ResendServiceImpl instance.
	 */
	public ListenerRegistry getUserService() {
		return userService;
	}


	/**
	 * Returns the ConnectionServiceImpl instance.
	 */
	public NetworkCallback getConnectionService() {
		return connectionService;
	}

	/**
	 * Returns the LoginActionImpl instance.
	 */
	public FriendCallback getLoginService() {
		return loginService;
	}

	/**
	 * Returns the ChannelServiceImpl instance.
	 */
	public ChatActionCallback getChannelService() {
		return channelService;
	}

	/**
	 * Returns the AccountApiImpl instance; GooglePayService calls requestUserInfo on it after a
	 * verified purchase without a balance.
	 */
	public UserStateCallback getMessageService() {
		return messageService;
	}

	/**
	 * Returns the ChargeServiceImpl instance, which owns the Google Play billing flow.
	 */
	public PurchaseCallback getChargeService() {
		return chargeService;
	}

	/**
	 * Returns the WithdrawMoneyService instance.
	 */
	public TokenCallback getWithdrawService() {
		return withdrawService;
	}

	/**
	 * Returns the AppVersionServiceImpl instance.
	 */
	public CheckVersionCallback getAppVersionService() {
		return appVersionService;
	}

	/**
	 * Returns the MiscServiceImpl instance.
	 */
	public LocationCallback getChatService() {
		return chatService;
	}

	/**
	 * Returns the FollowServiceImpl instance.
	 */
	public TimestampTracker getContactService() {
		return contactService;
	}

	/**
	 * Returns the PingNotifier instance.
	 */
	public TaskListener getFileService() {
		return fileService;
	}

    /**
     * Returns the SyncMessageManager instance.
     */
    public SystemNotifyCallback getSettingService() {
        return settingService;
    }

    /**
     * Returns the ChatMessageSender instance.
     */
    public RtcChatCallback getBannerService() {
        return bannerService;
    }

    /**
     * Returns the TalkerServiceImpl instance.
     */
    public UserCallback getLocationService() {
        return locationService;
    }

	/**
	 * Returns the VideoService instance.
	 */
	public ShortVideoCallback getFeedService() {
		return feedService;
	}
}
