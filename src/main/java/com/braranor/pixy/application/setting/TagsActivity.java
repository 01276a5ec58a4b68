/*
 * Lets the user choose up to three profile tags from the full tag list, shown in a flow layout,
 * and tracks the choice as tag ids. The starting choice comes from the profile being edited, or
 * from the current session user when no edit is in progress. prepare commits the choice in one of
 * two ways. With an edit in progress it stores the ids in the edited model and finishes with
 * RESULT_OK. Otherwise it sends them to the message service and waits for the "action_update_tag"
 * broadcast, finishing only when that broadcast's retCode is 0.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.base.TagManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.UserModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagsActivity extends ToolbarActivity {
    private static final String TAG = "TagsActivity";
    private TagFlowLayout tagLayout;
    private TextView countView;
    private String[] tagNames;
    private TagAdapter adapter;
    private List<TagItem> tagItems;
    /**
     * Ids of the chosen tags; rebuilt from layout positions on every selection change.
     */
    private List<Integer> selectedTagIds = new ArrayList<Integer>();
    /**
     * Set by the selection callback and cleared by the click callback, so the click callback can
     * tell whether a tap changed the selection.
     */
    private boolean selectionChanged = false;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();
        if ("action_update_tag".equals(action)) {
            hideProgressDialog();
            // A broadcast without retCode counts as failure (-1) and is shown as an error.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                finish();
            } else {
                showErrorCode(retCode);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        // Registers the action that answers updateTags, so prepare's wait can end.
        intentFilter.addAction("action_update_tag");
    }

    @Override
    protected void prepare() {
        // Saving an empty choice is refused with a toast rather than clearing the tags.
        if (selectedTagIds.isEmpty()) {
            showToastResourceIfResumed(R.string.pixy_profile_tag_toast);
        } else {
            UserModel currentModel = ServiceManager.getInstance().getMessageService().getEditingUser();
            if (currentModel == null) {
                // No profile being edited: send the tags to the server and wait for the broadcast
                showCancelableWaitDialog();
                ServiceManager.getInstance().getMessageService().updateTags(selectedTagIds);
            } else {
                // In editing mode the ids are only stored in the model, and the caller receives
                // RESULT_OK.
                currentModel.setTagList(selectedTagIds);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_tags);
        setTitle(R.string.pixy_profile_mytag);
        setRightText(R.string.pixy_common_save);

        tagItems = TagManager.getInstance().getTags();
        // tagNames runs parallel to tagItems: layout position i names tagItems.get(i), which the
        // selection callback relies on to turn positions back into ids.
        tagNames = new String[tagItems.size()];
        for (int i = 0; i < tagNames.length; i++) {
            tagNames[i] = getString(tagItems.get(i).labelResId);
        }

        countView = (TextView) findViewById(R.id.tags_count);
        tagLayout = (TagFlowLayout) findViewById(R.id.tags_layout);
        // The layout itself enforces the limit of three selected tags.
        tagLayout.setMaxSelectCount(3);

        UserModel currentModel = ServiceManager.getInstance().getMessageService().getEditingUser();
        if (currentModel == null) {
            currentModel = UserSession.getCurrentUser();
        }

        // addAll copies the ids, so selection changes do not touch the model's list until prepare
        // hands this list over.
        selectedTagIds.addAll(currentModel.getTagList());
        countView.setText(getString(R.string.pixy_profile_tag_no, selectedTagIds.size()));

        // Map the selected tag ids to their positions in the layout
        Set<Integer> selectedTags = new HashSet<Integer>();
        // Example: selected ids [7, 2] with tag ids [2, 5, 7] in list order give positions {2, 0}.
        for (int j = 0; j < selectedTagIds.size(); j++) {
            int tid = selectedTagIds.get(j);
            int idx = -1;
            for (int k = 0; k < tagItems.size(); ++k) {
                if (tagItems.get(k).tagId == tid) {
                    idx = k;
                    break;
                }
            }
            selectedTags.add(idx);
        }

        adapter = new TagAdapter<String>(tagNames) {

            @Override
            public View getView(FlowLayout flowLayout, int position, String label) {
                View view = getLayoutInflater().inflate(R.layout.tags_tv, tagLayout, false);
                TextView tv = (TextView) view.findViewById(R.id.tags_tv);
                // Labels are displayed in upper case; tagNames keeps the original text.
                tv.setText(label.toUpperCase());
                return view;
            }
        };

        tagLayout.setAdapter(adapter);
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                selectionChanged = true;
                selectedTagIds.clear();
                // Example: positions {0, 2} with tag ids [2, 5, 7] yield selected ids [2, 7], in
                // the set's iteration order rather than tap order.
                for (int i : selectPosSet) {
                    AZusLog.d(TAG, tagNames[i]);
                    selectedTagIds.add(tagItems.get(i).tagId);
                }
                countView.setText(selectPosSet.size() + " tags");
            }
        });

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tap that left selectionChanged false produced no selection change; with three
                // tags already held, the limit blocked it, so the warning appears.
                if (!selectionChanged && selectedTagIds.size() == 3) {
                    showShortToastResource(R.string.pixy_profile_tags_warn_toast);
                }
                selectionChanged = false;
                return false;
            }
        });

        // Applies the starting selection once the adapter and both listeners are attached.
        adapter.setSelectedList(selectedTags);

    }

}
