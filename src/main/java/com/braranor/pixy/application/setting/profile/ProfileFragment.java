/*
 * Shows the signed-in user's profile screen. onCreateView inflates the layout and wires its tiles
 * to navigation targets, then creates the presenter and registers a local broadcast receiver. All
 * user data is read from UserSession and painted by refreshUserInfo. That method runs during
 * setup, on each follow, unfollow or account broadcast, and when the presenter calls
 * refreshProfile. onResume asks the message service for fresh user info. The nested StatusDialog
 * lets a talker pick online or offline and hands the choice to the presenter.
 */
package com.braranor.pixy.application.setting.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.setting.rate.VideoRateActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.RoundCornerLayout;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileFragment extends BaseFragment implements ProfileContract.ProfileView{

	private static int instanceCount;
	private LinearLayout labelWrapper;
	private ToolbarManager toolbarHelper;
	private View rootView;
	private PixyAvatarView avatarView;
	private RoundCornerLayout contributionLayout;
	/**
	 * Assigned in onCreateView only after initViews returns, so it is still null while listeners
	 * are installed; the click handlers read it only when tapped.
	 */
	private ProfilePresenterImpl presenter;
	/**
	 * Kept so refreshUserInfo can show or hide the call-rate tile inside contributionLayout.
	 */
	private View callrateView;

	/**
	 * Called once from onCreateView with the freshly inflated root. It finds views and installs
	 * listeners, then paints the current user, so every view field that refreshUserInfo uses must
	 * be assigned before its final lines.
	 */
	private void initViews(final View root) {
		toolbarHelper = new ToolbarManager((Toolbar) root.findViewById(R.id.tool_bar));
		toolbarHelper.setTitle(R.string.pixy_common_profile);
		toolbarHelper.setNavigationBack(false);
		labelWrapper = (LinearLayout) root.findViewById(R.id.person_label_wrapper);

		toolbarHelper.updateMenu();
		root.findViewById(R.id.profile_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.openSettings(getActivity());
			}
		});
		root.findViewById(R.id.profile_vip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.openHelpPage(getActivity());
			}
		});

		avatarView = (PixyAvatarView) root.findViewById(R.id.profile_avatar);
		root.findViewById(R.id.profile_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openEditProfile(getActivity());
			}
		});
		root.findViewById(R.id.flollowers_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These handlers call getUserId on UserSession.getCurrentUser() directly, so a
				// signed-in user is required at tap time.
				CurrentUser user = UserSession.getCurrentUser();
				Navigator.openFollowers(getActivity(), user.getUserId());
			}
		});
		root.findViewById(R.id.flollowing_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentUser user = UserSession.getCurrentUser();
				Navigator.openFollowing(getActivity(), user.getUserId());
			}
		});
		root.findViewById(R.id.level_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openLevelPage(getActivity());
			}
		});
		root.findViewById(R.id.profile_diamond).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openDiamonds(getActivity());
			}
		});

		root.findViewById(R.id.profile_contribution).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentUser user = UserSession.getCurrentUser();
				Navigator.openContribution(getActivity(), user.getUserId());
			}
		});
		root.findViewById(R.id.videos_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentUser user = UserSession.getCurrentUser();
				Navigator.openPersonalVideos(getActivity(), user.getUserId());
			}
		});
		root.findViewById(R.id.profile_anchor_authentication).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentUser user = UserSession.getCurrentUser();
				Navigator.openAnchorAuthentication(getActivity(), user.getUserId());
			}
		});
		root.findViewById(R.id.profile_anchor_performance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentUser user = UserSession.getCurrentUser();
				Navigator.openBroadcasterHome(getActivity(), user.getUserId());
			}
		});


		root.findViewById(R.id.profile_vip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentUser user = UserSession.getCurrentUser();
				Navigator.openVipPage(getActivity(), user.getUserId());
				TrackingEvents.sendEvent(TrackingEvents.vipEntranceClick);
			}
		});

		root.findViewById(R.id.profile_backpack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentUser user = UserSession.getCurrentUser();
				Navigator.openBackpack(getActivity(), user.getUserId());
				TrackingEvents.sendEvent(TrackingEvents.vipEntranceClick);
			}
		});

		root.findViewById(R.id.profile_store).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentUser user = UserSession.getCurrentUser();
				Navigator.openStore(getActivity(), user.getUserId());
				TrackingEvents.sendEvent(TrackingEvents.vipEntranceClick);
			}
		});

		callrateView = root.findViewById(R.id.profile_callrate);
		// Both are kept in fields because refreshUserInfo toggles the call-rate item within this
		// layout on every refresh.
		contributionLayout = (RoundCornerLayout) root.findViewById(R.id.contribution_rate_layout);
		callrateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), VideoRateActivity.class);
				startActivity(intent);
			}
		});

		root.findViewById(R.id.profile_widthdraw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openEarnings(getActivity());
			}
		});

		// In right-to-left layouts the header block and the signature are right-aligned; otherwise
		// only the signature's gravity is set, to left.
		if (HelperFunc.isRtlLayout()) {
			RelativeLayout base_layout = (RelativeLayout) root.findViewById(R.id.base_layout);
			base_layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			TextView noteTV = (TextView) root.findViewById(R.id.profile_note);
			noteTV.setGravity(Gravity.RIGHT);
		} else {
			TextView noteTV = (TextView) root.findViewById(R.id.profile_note);
			noteTV.setGravity(Gravity.LEFT);
		}


		// The ID label is written only here and only when a user exists; later refreshes do not
		// update it.
		CurrentUser user = UserSession.getCurrentUser();
		if (user != null) {
			HelperFunc.setIdText((TextView) root.findViewById(R.id.profile_id), user.getUserId());
		}

		root.findViewById(R.id.profile_anchor_status).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStatusDialog();
			}
		});
		// onDataLoaded has an empty body, so the real work is refreshUserInfo, which relies on
		// rootView having been assigned before initViews was called.
		onDataLoaded();
		refreshUserInfo();
	}

	private void showStatusDialog() {
		CurrentUser user = UserSession.getCurrentUser();
		// Passes the presenter so the row picked in the dialog reaches setDutyState.
		new StatusDialog(getContext(), presenter).show();
	}

	/**
	 * Repaints every user-dependent view from UserSession. With no current user it returns without
	 * touching anything, so the screen keeps its previous values.
	 */
	private void refreshUserInfo() {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
			return;
		avatarView.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), user.getVipLevel());
		((TextView) rootView.findViewById(R.id.profile_name)).setText(user.getNickName());
		// Cleared before rebuilding so that repeated refreshes do not stack duplicate labels.
		labelWrapper.removeAllViews();
		// label type codes for the user's label row
		List<UserLabelView> labels;
		// Talkers and other users get different label code sets; only the first code differs
		// between them.
		if (user.isTalker()) {
			labels = UserLabelView.createLabels(getActivity(), user, new int[]{257, 258, 260});
		} else {
			labels = UserLabelView.createLabels(getActivity(), user, new int[]{256, 258, 260});
		}
		for (UserLabelView label : labels) {
			labelWrapper.addView(label);
		}
		((TextView) rootView.findViewById(R.id.profile_note)).setText(user.getSignature() == null ? "" : user.getSignature());
		((TextView) rootView.findViewById(R.id.profile_followers)).setText(String.format(Locale.ENGLISH, "" + user.getFollower_count()));
		((TextView) rootView.findViewById(R.id.profile_following)).setText(String.format(Locale.ENGLISH, "" + user.getFollowing_count()));
		((TextView) rootView.findViewById(R.id.profile_level)).setText("" + user.getLevel());
		((TextView) rootView.findViewById(R.id.diamondcount_tv)).setText(HelperFunc.formatGrouped(user.getDiamons()));
		((TextView) rootView.findViewById(R.id.widthdrawcount_tv)).setText(HelperFunc.formatGrouped(user.getRemianStars()));
		((TextView) rootView.findViewById(R.id.callrate_tv)).setText("" + user.getPrice());
		((TextView) rootView.findViewById(R.id.profile_videos)).setText(String.valueOf(user.getVideo_count()));

		// The call-rate tile and the status selector below are visible only for talkers.
		contributionLayout.setItemVisibility(callrateView, user.isTalker() ? View.VISIBLE : View.GONE);
		if (user.isTalker()) {// 是播音员，显示设置在线状态
			rootView.findViewById(R.id.profile_anchor_status).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.profile_anchor_status).setVisibility(View.GONE);
		}
		// Visibility of the two anchor entries depends on getSignedApplyStatus and getSigned. With
		// no apply status, both are hidden. Signed 1 shows only performance, and signed 0 shows
		// only authentication. Any other value leaves both as they were.
		if (user == null || user.getSignedApplyStatus() == null) {
			rootView.findViewById(R.id.profile_anchor_authentication).setVisibility(View.GONE);
			rootView.findViewById(R.id.profile_anchor_performance).setVisibility(View.GONE);
		} else {
			if (user.getSigned() == 1) { // Authenticated
				rootView.findViewById(R.id.profile_anchor_authentication).setVisibility(View.GONE);
				rootView.findViewById(R.id.profile_anchor_performance).setVisibility(View.VISIBLE);
			} else if (user.getSigned() == 0) {
				rootView.findViewById(R.id.profile_anchor_authentication).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.profile_anchor_performance).setVisibility(View.GONE);
			}

		}

	}

	/**
	 * The presenter calls this when its model-update broadcast arrives.
	 */
	@Override
	public void refreshProfile() {
		refreshUserInfo();
	}

	@Override
	public void onDataLoaded() {
	}

	@Override
	public void attach(ProfileContract.ProfilePresenter mPresenter) {

	}



	/**
	 * Order matters. rootView must be assigned before initViews because refreshUserInfo reads it.
	 * The receiver is registered last, for three actions.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		initViews(rootView);

		presenter = new ProfilePresenterImpl(this);

		IntentFilter intentFilter = new IntentFilter();
		// Any of these three actions triggers the same full repaint; the receiver does not tell
		// them apart.
		intentFilter.addAction("action_unfollow");
		intentFilter.addAction("action_follow");
		intentFilter.addAction("action_get_useraccountpb_byuid");
		LocalBroadcast.register(userReceiver, intentFilter);

		return rootView;
	}

	/**
	 * Ignores the intent's action and extras and just repaints from UserSession.
	 */
	private BroadcastReceiver userReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUserInfo();
		}
	};

	/**
	 * Unregisters the receiver registered in onCreateView, then calls the presenter's refresh
	 * before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		LocalBroadcast.unregister(userReceiver);

		if (presenter != null) {
			presenter.refresh();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the request repeats each time the user returns to this screen.
		ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
	}


	/**
	 * Bottom sheet with two rows: online at position 0 and offline at position 1. The checked row
	 * mirrors the stored duty state.
	 */
	public static class StatusDialog extends BottomDialog {
		private ProfilePresenterImpl presenter;
		protected StatusDialog(Context context, ProfilePresenterImpl presenter) {
			super(context);

			SharedPreferences prefs = SessionStorage.getInstance().getPreferences();
			// Reads the last duty state from session preferences and defaults to true (online)
			// when nothing is stored.
			boolean state = prefs.getBoolean("key_duty_state", true);

			this.presenter = presenter;
			setGravity(Gravity.BOTTOM);
			setTitle(R.string.setting_anchor_status);
			View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_status, null);
			((TextView) rootView.findViewById(
					R.id.title)).setText(R.string.setting_anchor_status);

			ListView listView = (ListView) rootView.findViewById(R.id.list);

			setView(rootView);
			// Each row is a map keyed "text" and "checked", matching the from-keys given to
			// SimpleAdapter below.
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			{
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("text", getContext().getString(R.string.setting_anchor_status_online));
				item.put("checked", state );
				data.add(item);
			}

			{
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("text", getContext().getString(R.string.setting_anchor_status_offline));
				item.put("checked", !state);
				data.add(item);
			}
			listView.setAdapter(new SimpleAdapter(getContext(), data,
					R.layout.layout_dialog_video_status, new String[]{"text", "checked"},
					new int[]{R.id.text, R.id.text}));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Position 0 means online. Tapping the offline row (position 1) gives false,
					// so setDutyState(false) is sent and the dialog closes. With a null presenter,
					// the dialog only closes.
					boolean state = 0 == position;
					if(StatusDialog.this.presenter!=null)
						StatusDialog.this.presenter.setDutyState(state);
					dismiss();
				}
			});

		}

	}
}
