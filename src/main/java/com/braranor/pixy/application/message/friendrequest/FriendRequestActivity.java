/*
 * Shows the stored friend requests in a vertical list and keeps it current. The requests are read
 * once at creation, then a content observer on the friend request URI rereads and rebinds them on
 * every change. The observer is unregistered before the activity is destroyed.
 */
package com.braranor.pixy.application.message.friendrequest;

import android.database.ContentObserver;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.message.db.FriendRequestDao;
import com.braranor.pixy.application.message.db.MessageContracts;
import com.braranor.pixy.application.message.model.MessageRecord;

import java.util.List;

public class FriendRequestActivity extends ToolbarActivity {

    private FriendRequestDao requestStore;

    private RecyclerView recyclerView;

    private FriendRequestAdapter adapter;

    private ContentObserver requestObserver;

    // Fills the list with the stored requests and reloads it whenever they change.
    private void loadRequests() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        requestStore = new FriendRequestDao(this);
        adapter = new FriendRequestAdapter(this);
        recyclerView.setAdapter(adapter);
        List<MessageRecord> requests = requestStore.getRequests();
        adapter.setItems(requests);
        adapter.notifyDataSetChanged();
        // With notifyForDescendants set to true, a change to any URI below CONTENT_URI, such as
        // one row's URI, also triggers a reload.
        getContentResolver().registerContentObserver(MessageContracts.FriendRequestColumns.CONTENT_URI, true,
                requestObserver = new ContentObserver(getHandler()) {
            @Override
            public void onChange(boolean selfChange) {

                // The whole list is reread and replaced, so the adapter keeps no rows from before
                // the change.
                List<MessageRecord> requests = requestStore.getRequests();
                adapter.setItems(requests);
                adapter.notifyDataSetChanged();
            }
        });
        requestStore.resetCounter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        addContentView(recyclerView);
        setTitle(R.string.Zarlla_message_addfriendtitle);
        loadRequests();
    }

    @Override
    protected void onBeforeDestroy() {
        // The null check covers a destroy that happens before loadRequests registered the
        // observer.
        if (requestObserver != null) {
            getContentResolver().unregisterContentObserver(requestObserver);
        }
    }
}
