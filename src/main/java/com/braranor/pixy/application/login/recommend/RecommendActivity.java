/*
 * Shows a list of recommended users after login, lets the user pick which ones to follow, and then
 * opens the main tab screen. The list comes from RecommendManager when the screen is created and
 * can be replaced later by an "action_get_recomment" broadcast. Both paths go through
 * RecommendAdapter, which starts with every user selected. The top layout toggles between all and
 * none, and updateSelectAllState mirrors the adapter's state in the check image and text; the
 * adapter also calls it after each row tap. prepare hands the selected users to
 * RecommendPresenterImpl to follow and then leaves the screen.
 */
package com.braranor.pixy.application.login.recommend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends ToolbarActivity implements RecommendContract.RecommendView {

    RecyclerView recyclerView;
    RecommendAdapter adapter;
    RecommendPresenterImpl presenter;
    public ImageView selectedImage;
    public TextView selectAllText;
    List<UserModel> users;

    // The confirmation for deselecting all users is only shown once
    private boolean skipDialogShown;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();
        if ("action_get_recomment".equals(action)) {
            Bundle extras = intent.getExtras();
            if (null == extras) {
                return;
            }
            // Hands the adapter its own copy of the new list, so the new users are shown.
            users = extras.getParcelableArrayList("key_recomment_list");
            if (users != null) {
                adapter.setUsers(new ArrayList<>(users));
                updateSelectAllState();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("action_get_recomment");
    }

    @Override
    public void onBackPressed() {
    }


    @Override
    public void attach(RecommendContract.RecommendPresenter presenter) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no recommended users the screen still sets up, so a later broadcast can fill it.
        List<UserModel> users = RecommendManager.getInstance().getRecommendUsers();

        List<UserModel> tmp = new ArrayList<>();
        tmp.addAll(users);

        setTitle(R.string.pixy_followsuggest_title);
        setRightText(R.string.dgts__done);
        getToolbarHelper().setNavigationBack(false);

        inflateContent(R.layout.activity_recommend);
        recyclerView = (RecyclerView) findViewById(R.id.recomm_list);
        selectedImage = (ImageView) findViewById(R.id.selected_image);
        selectAllText = (TextView) findViewById(R.id.select_all_text);

        // The adapter must get its users before updateSelectAllState runs, because isAllSelected
        // reads the list size. setUsers also selects everyone, so with 5 users the screen opens
        // with 5 selected and the check image shown.
        adapter = new RecommendAdapter(this);
        adapter.setUsers(tmp);
        recyclerView.setAdapter(adapter);
        presenter = new RecommendPresenterImpl(this);
        updateSelectAllState();
        findViewById(R.id.recommend_top_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while everything is selected clears the selection, and only the first such
                // tap asks for confirmation. A tap in any other state selects everyone.
                if (adapter.isAllSelected()) {
                    if (!skipDialogShown) {
                        new AlertDialogBuilder.Builder(RecommendActivity.this)
                                .setCancelable(false)
                                .setMessage(R.string.pixy_followsuggest_skip)
                                .setPositiveButton(R.string.pixy_common_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        adapter.clearSelection();
                                        updateSelectAllState();
                                    }
                                })
                                .setNegativeButton(getString(R.string.pixy_common_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create().show();
                        // The flag is set as soon as the dialog is shown, whichever button is
                        // pressed. The early return leaves the display update to the Yes handler.
                        skipDialogShown = true;
                        return;
                    } else {
                        adapter.clearSelection();
                    }
                } else {
                    adapter.selectAll();
                }
                updateSelectAllState();
            }
        });
    }

    /**
     * With 5 users and all 5 selected the check image shows; with 4 of 5 selected the select-all
     * text shows instead.
     */
    public void updateSelectAllState() {
        if (adapter.isAllSelected()) {
            selectedImage.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.INVISIBLE);
        } else {
            selectedImage.setVisibility(View.INVISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void prepare() {
        RecommendManager.getInstance().markDone();
        presenter.followUsers(adapter.getSelectedUsers());

        Intent intent = new Intent(this, MaintabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
