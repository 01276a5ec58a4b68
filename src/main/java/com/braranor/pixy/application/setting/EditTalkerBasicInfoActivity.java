/*
 * Shows the session user's profile fields and sends each row to its own editor. Name, tags,
 * profession, phone and broadcast info open separate activities, while birthday, language and
 * relationship use dialogs. loadUserInfo fills every view from UserSession. It runs in onCreate
 * and again whenever a "kDAOAction_MykModel" broadcast arrives, so edits saved elsewhere show up
 * here. showReviewState swaps the edit layout for a waiting-for-review layout while the message
 * service reports broadcast info as pending, and it is refreshed by the submit and apply
 * broadcasts. A birthday change is sent to the server with a wait dialog, and a language change is
 * sent, applied to the local user and saved at once.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.base.LanguageItem;
import com.braranor.pixy.base.LanguageManager;
import com.braranor.pixy.base.TagManager;
import com.braranor.pixy.app.account.proto.RELATION_STATUS;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.BirthdayPicker;
import com.braranor.pixy.common.widgets.LangSelectDialog;
import com.braranor.pixy.common.widgets.autoplace.RelationStatusItem;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.CurrentUser;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class EditTalkerBasicInfoActivity extends ToolbarActivity {
	
	/**
	 * Must be assigned before loadUserInfo runs, because the tag adapter inflates its views into
	 * this layout.
	 */
	private TagFlowLayout        tagLayout;
	private TagAdapter<String> tagAdapter;
	
	private void showReviewState() {
		// Exactly one of the two layouts is visible after each call.
		if(ServiceManager.getInstance().getMessageService().isBroadcastInfoPending()) {
			findViewById(R.id.editinfo_layout).setVisibility(View.GONE);
			findViewById(R.id.wait_review_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.editinfo_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.wait_review_layout).setVisibility(View.GONE);
		}
	}
	
	private void showLanguagePicker() {
		final CurrentUser currentUser = UserSession.getCurrentUser();
		// The current live language is read before the dialog opens and passed to it after show to
		// preselect that entry.
		String language = currentUser.getLiveLang();
		LangSelectDialog dialog = new LangSelectDialog(this);
		dialog.setListener(new LangSelectDialog.OnLangSelectListener() {
			@Override
			public void onLangSelected(LanguageItem item) {
			}

			@Override
			public void onLangConfirmed(LanguageItem item) {
				// A confirmed choice is sent to the server and set on the cached user. The label
				// is updated and the user saved through the DAO, without waiting for a server
				// reply.
				ServiceManager.getInstance().getMessageService().updateLiveLang(item.name);
				currentUser.setLiveLang(item.name);
				TextView textView = (TextView) findViewById(R.id.language_tv);
				textView.setText(item.code);
				DaoManager.getInstance().getCurrentUserDao().save(currentUser);
			}
		});
		dialog.show();
		dialog.setSelectedLanguage(language);
	}
	
	private void showRelationshipPicker() {
		int relation_status = UserSession.getCurrentUser().getRelation_status();
		RELATION_STATUS selected = null;
		// Stored statuses are 1-based with 0 meaning unset. For example, status 2 selects
		// values()[1], and 0 opens the dialog with nothing selected.
		if (relation_status != 0) {
			selected = RELATION_STATUS.values()[relation_status - 1];
		}
		new RelationStatusDialog(this, selected).show();
	}

	private void loadUserInfo() {
		CurrentUser user = UserSession.getCurrentUser();
		if(user != null) {
			((TextView) findViewById(R.id.fullname_tv)).setText(valueOrNone(user.getNickName()));
			int genderid = -1;
			// Female is checked first, then male. Any other value shows the third gender label.
			if (user.isFemale()) {
				genderid = R.string.pixy_common_female;
			} else if (user.isMale()) {
				genderid = R.string.pixy_common_male;
			} else {
				genderid = R.string.pixy_signup_gender_third;
			}

			((TextView) findViewById(R.id.gender)).setText(getString(genderid));

			// A year of 0 or less shows "none". Otherwise a missing month or day becomes "01" and
			// single digits are zero-padded, so year 1995, month 3 and day 0 give "1995-03-01".
			if (user.getBirthdayyear() <= 0) {
				((TextView) findViewById(R.id.age_tv)).setText(R.string.pixy_profile_none);
			} else {
				String birthday = user.getBirthdayyear() + "-";
				if (user.getBirthdaymonth() <= 0) {
					birthday += "01";
				} else {
					String key = "";
					if (user.getBirthdaymonth() < 10) {
						key += "0";
					}
					birthday += key + user.getBirthdaymonth();
				}

				birthday += "-";

				if (user.getBirthdayday() <= 0) {
					birthday += "01";
				} else {
					String key = "";
					if (user.getBirthdayday() < 10) {
						key += "0";
					}
					birthday += key + user.getBirthdayday();
				}

				((TextView) findViewById(R.id.age_tv)).setText(birthday);
			}

			// Turns the stored language code into a display name for the label.
			String language = LanguageManager.getInstance().getLangName(this, user.getLiveLang());
			((TextView) findViewById(R.id.language_tv)).setText(language);
			List<Integer> tagList = user.getTagList();
			// Each stored tag id is resolved to the string resource of its title.
			String []datas = new String[tagList.size()];
			for(int i = 0; i < datas.length; i ++) {
				datas[i] = getString(TagManager.getInstance().getTagTitleRes(tagList.get(i)));
			}
			tagAdapter = new TagAdapter<String>(datas) {
				@Override
				public View getView(FlowLayout parent, int position, String s) {
					TextView tv = (TextView) getLayoutInflater().inflate(R.layout.apply_tags_layout,
							tagLayout, false);
					// Titles are shown uppercased with a "#" prefix, so "art" appears as "#ART".
					tv.setText("#" + s.toUpperCase());
					return tv;
				}
			};
			tagLayout.setAdapter(tagAdapter);
			String relationship = "";
			int relationId = user.getRelation_status();
			// an unset status is shown and stored as single
			if (relationId == 0) {
				relationship = getString(R.string.pixy_profile_relationship_single);
				user.setRelation_status(1);
			} else {
				// Same 1-based mapping as in showRelationshipPicker.
				relationship = RelationStatusItem.getLabel(RELATION_STATUS.values()[relationId - 1]);
			}
			((TextView) findViewById(R.id.relationship)).setText(relationship);
			((TextView) findViewById(R.id.profession)).setText(valueOrNone(user.getProfession()));
			// A phone value of 0 or less shows "none". Otherwise the number is shown with a
			// leading "+".
			if (user.getPhone() <= 0) {
				((TextView) findViewById(R.id.phonenumber_tv))
						.setText(R.string.pixy_profile_none);
			} else {
				((TextView) findViewById(R.id.phonenumber_tv))
						.setText("+" + user.getPhone());
			}
		}
	}
	
	private void showBirthdayPicker() {
		CurrentUser user = UserSession.getCurrentUser();
		BirthdayPicker birthdayPicker = new BirthdayPicker(this,
				user.getBirthdayyear(), user.getBirthdaymonth(), user.getBirthdayday());
		birthdayPicker.setCallback(new BirthdayPicker.OnDateSetListener() {
			@Override
			public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
				// The wait dialog is closed when the "action_update_age" broadcast comes back.
				showCancelableWaitDialog();
				ServiceManager.getInstance().getMessageService().updateBirthday(year, monthOfYear, dayOfMonth);
			}
		});
		birthdayPicker.show();
	}
	
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		// The DAO model broadcast reloads every field from the session user.
		if ("kDAOAction_MykModel".equals(intent.getAction())) {
			loadUserInfo();
		} else if ("action_update_age".equals(intent.getAction())) {
			hideProgressDialog();
			int code = intent.getIntExtra("retCode", -1);
			// Success shows nothing extra. A missing retCode reads as -1 and is reported as an
			// error.
			if(code != 0) {
				showErrorCode(code);
			}
		} else if ("action_submit_broadcastinfo".equals(intent.getAction())) {
			int code = intent.getIntExtra("retCode", -1);
			// Only a successful submission switches the screen to the review layout.
			if(code == 0) {
				showReviewState();
			}
		}
		else if ("action_system_applyresponse".equals(intent.getAction()))
		{
			showReviewState();
		}
	}
	
	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		filter.addAction("kDAOAction_MykModel");
		filter.addAction("action_update_age");
		filter.addAction("action_submit_broadcastinfo");
		filter.addAction("action_system_applyresponse");
	}
	
	protected String valueOrNone(String text) {
		// Empty or null text is replaced by the localized "none" string.
		return (TextUtils.isEmpty(text) ? HelperFunc.getString(R.string.pixy_profile_none) : text);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_edittalkerprofile);
		setTitle(R.string.pixy_editprofile);
		
		// The row handlers read values from this one user object each time they are clicked.
		final CurrentUser currentUser = UserSession.getCurrentUser();
		findViewById(R.id.fullname_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), EditNameActivity.class);
				intent.putExtra("KEY_NAME", currentUser.getNickName());
				startActivity(intent);
			}
		});
		
		findViewById(R.id.gender_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gender cannot be changed from this screen. The row only shows a toast.
				showShortToastResource(R.string.pixy_profile_toast_genderset);
			}
		});
		
		findViewById(R.id.age_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBirthdayPicker();
			}
		});
		
		findViewById(R.id.language_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLanguagePicker();
			}
		});
		
		findViewById(R.id.mytags_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), TagsActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.relationship_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRelationshipPicker();
			}
		});

		findViewById(R.id.profession_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), EditProfessionActivity.class);
				intent.putExtra("KEY_NAME", currentUser.getProfession());
				startActivity(intent);
			}
		});

		findViewById(R.id.phonenumber_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), EditPhoneActivity.class);
				intent.putExtra("phone_number", currentUser.getPhone());
				startActivity(intent);
			}
		});

		findViewById(R.id.go_editbroadcast_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), EditTalkerBroadcastInfoActivity.class);
				startActivity(intent);
			}
		});

		// Assigned before loadUserInfo below, which needs it to attach the tag adapter.
		this.tagLayout = (TagFlowLayout)findViewById(R.id.mytags_layout);
		this.tagLayout.setClickable(false);

		// The review state is set before the fields are filled, so the correct layout shows from
		// the first frame.
		showReviewState();
		loadUserInfo();
	}
}
