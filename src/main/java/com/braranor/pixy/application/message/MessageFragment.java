/*
 * Hosts the message screen. On view creation it builds a MessagePresenterImpl for itself, sets up
 * the toolbar and a vertical RecyclerView backed by MessageListAdapter, then starts the presenter,
 * which pushes session and conversation lists back through showSessions and showMessages into the
 * adapter. The views must exist before start() is called, because the presenter renders at once
 * and showSessions dereferences the adapter. When the view is destroyed, the presenter is
 * refreshed, which unregisters its listeners, and then dropped.
 */
package com.braranor.pixy.application.message;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.message.model.MessageSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.SessionModel;

import java.util.List;

/**
 * Fragment used to render the message list.
 */
public final class MessageFragment extends BaseFragment implements MessageContract.MessageView {

    private RecyclerView recyclerView;
    private MessageListAdapter adapter;

    private MessageContract.MessagePresenter presenter;

    private void setupViews(View root) {

        // Rendering toolbar
        ToolbarManager toolbarManager = new ToolbarManager((Toolbar) root.findViewById(R.id.tool_bar));
        toolbarManager.setNavigationBack(false);
        toolbarManager.setTitle(R.string.prince_message_title);
        recyclerView = (RecyclerView) root.findViewById(R.id.message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Vertical gap placed above the first conversation row, computed from 8f by
        // HelperFunc.dipToPx.
        final int topOffset = HelperFunc.dipToPx(this.getContext(), 8f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, child, parent, state);
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                // Separate the first conversation from the fixed session entries
                int position = parent.getChildAdapterPosition(child);
                // Rows are ordered fixed sessions first, then conversations, so the first
                // conversation sits at index getSessionCount(); with four sessions, position 4
                // gets the gap. A child with no adapter position reports RecyclerView.NO_POSITION
                // (-1), which never matches. The adapter field is read here at layout time, so
                // assigning it after the decoration is added works.
                if (position == adapter.getSessionCount()) {
                    outRect.top = topOffset;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageListAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void attach(MessageContract.MessagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSessions(List<SessionModel> sessions) {
        adapter.setSessions(sessions);
    }

    @Override
    public void showMessages(List<MessageSession> messages) {
        adapter.setMessages(messages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Attaching presenter
        presenter = new MessagePresenterImpl(this);

        // Starting to render layout
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        // Prepare views
        setupViews(view);

        // Load conversation and session
        presenter.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Free up presenter
        if (presenter != null) {
            // refresh() unregisters the presenter's content observer and preference listener;
            // otherwise they would keep pushing lists into this fragment's adapter after its views
            // are gone.
            presenter.refresh();
            presenter = null;
        }
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
