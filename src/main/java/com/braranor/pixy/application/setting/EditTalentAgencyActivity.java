/*
 * Lists talent agencies and stores the chosen one in the message service's editing user model.
 * onCreate builds a RecyclerView with a divider and a TalentAgencyAdapter given this activity. It
 * then creates a TalentAgencyPresenter, shows a wait dialog and asks the presenter to load data
 * for the session's current user. Results come back through showAgencies, which fills the adapter.
 * saveTalentAgency writes the chosen name, sets RESULT_OK and finishes.
 */
package com.braranor.pixy.application.setting;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.video.proto.BrokerageFirmPB;
import com.braranor.pixy.application.authentication.agency.TalentAgencyAdapter;
import com.braranor.pixy.application.authentication.agency.TalentAgencyContract;
import com.braranor.pixy.application.authentication.agency.TalentAgencyPresenter;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.video.view.ViewPagerLayoutManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;

import java.util.List;

public class EditTalentAgencyActivity extends ToolbarActivity implements TalentAgencyContract.View2 {
	private TalentAgencyAdapter agencyAdapter;
	private TalentAgencyContract.Presenter agencyPresenter;

	@Override
	public void attach(TalentAgencyContract.Presenter presenter) {

	}

	@Override
	public void showAgencies(List<BrokerageFirmPB> list) {
		// Results that arrive before the adapter exists are dropped instead of causing a null
		// dereference.
		if (agencyAdapter != null) {
			agencyAdapter.setItems(list);
		}
	}

	public void saveTalentAgency(String agency) {
		// The value goes only into the in-memory editing user. No service request is made here.
		ServiceManager.getInstance().getMessageService().getEditingUser().setTalentAgency(agency);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.edit_talent_agency_activity);

		setTitle(R.string.prince_vrf_agency);
		setLeftText(R.string.pixy_common_cancel);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.talent_agency_recyclerview);
		recyclerView.setLayoutManager(new ViewPagerLayoutManager(this, 1));
		agencyAdapter = new TalentAgencyAdapter(this);
		recyclerView.setAdapter(agencyAdapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

		// The presenter receives this activity as its view, so its results are delivered to
		// showAgencies.
		agencyPresenter = new TalentAgencyPresenter(this);

		// The wait dialog goes up before the request starts, so the user sees loading until the
		// presenter replies.
		showCancelableWaitDialog();
		agencyPresenter.updateUser(UserSession.getCurrentUser());
	}
}
