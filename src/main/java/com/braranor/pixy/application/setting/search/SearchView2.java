/*
 * Renders the user search screen: a search bar that asks the presenter for results on every
 * non-empty edit or search key press, and a FollowAdapter list. The list appears only when results
 * for the current text arrive. Each query first hides the list and status views. showSearchResult
 * then replaces the items, and showMoreResult appends a page when scrolling loads more. Row clicks
 * either toggle follow through the presenter or open the person's details, and the presenter later
 * calls updateFollowState to redraw the tapped row.
 */
package com.braranor.pixy.application.setting.search;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.BaseRefreshListView;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.setting.follow.FollowAdapter;
import com.braranor.pixy.application.setting.follow.FollowContract;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class SearchView2 extends BaseRefreshListView<ContributionItem, SearchContract.Presenter> implements
        FollowContract.ItemClickListener, SearchContract.View2
{
    /**
     * Null until attach() is called; the text-change, submit, load-more and click paths all call
     * it.
     */
    private SearchContract.Presenter presenter;
    private FollowAdapter followAdapter;
    private EditText searchInput;
    private View clearButton;

    public SearchView2(Context context)
    {
        super(context);
        // Runs after the base constructor, which must already have set rootView and recyclerView,
        // since both are used here.
        setupListeners();
    }
    @Override
    protected int getLayoutRes()
    {
        return R.layout.view_search;
    }

    /**
     * Empty, because pull-to-refresh is turned off in isPullToRefreshEnabled; results come only
     * through search and load-more.
     */
    @Override
    protected void refresh()
    {
    }

    @Override
    protected void initLayoutManager()
    {
        layoutManager = new LinearLayoutManager(context);
    }

    @Override
    protected void initAdapter()
    {
        adapter = new FollowAdapter();
        // Typed copy of the base adapter, used for FollowAdapter-specific calls such as setItems,
        // addItems and hasHeader.
        followAdapter = (FollowAdapter) adapter;
        followAdapter.setItemClickListener(this);
    }

    @Override
    protected void loadMore()
    {
        // Uses the live input text, so a further page follows the query currently typed; pageIndex
        // comes from the base list view and is reset to 0 by clearSearch.
        presenter.loadMore(searchInput.getText().toString(), pageIndex);
    }
    @Override
    public void onItemClick(int position, Long userID) {
        // Clicking your own row, a blocked user, or clicking with no network each ends without a
        // request; the blocked toast appears only if the user model is cached.
        if (userID == UserSession.getCurrentUser().getUserId()) {
            return;
        }

        if (GiftAccess.isBlocked(userID)) {
            UserModel user = UserLevels.findUser(userID);
            if (user != null) {
                ((BaseActivity) context).showShortToast(PixyApplication.getAppContext().getResources().getString(R.string.pixy_blocked_follow_toast_self, user.getNickName()));
            }
            return;
        }

            if (!HelperFunc.isNetworkConnected()) {
                ((BaseActivity) context).showShortToastResource(R.string.pixy_common_networkerr);
                return;
            }
            presenter.follow(position, userID);
    }

    @Override
    public void onItemPosition(final int position, final Long tag) {
        // A separate callback from onItemClick that opens the person's details instead of changing
        // follow state.
        followUser(position, tag);
    }


    @Override
    public void attach(SearchContract.Presenter presenter)
    {
        this.presenter = presenter;
    }

    /**
     * 加载状态显示
     */
    @Override
    public synchronized void showNoResult()
    {
        // Hides the list first so the status view is not drawn over old results; the same holds
        // for the other two status methods.
        recyclerView.setVisibility(View.GONE);
        super.showNoResult();
    }

    /**
     * 加载状态显示
     */
    @Override
    public synchronized void showNetworkError()
    {
        recyclerView.setVisibility(View.GONE);
        super.showNetworkError();
    }

    @Override
    public synchronized void showLoadFail()
    {
        recyclerView.setVisibility(View.GONE);
        super.showLoadFail();
    }

    @Override
    public void showToast(String message) {
        ((BaseActivity)context).showShortToast(message);

    }

    @Override
    public void showData(List<ContributionItem> dataList)
    {

    }

    @Override
    public synchronized void showSearchResult(List<ContributionItem> dataList, String keyword)
    {
        // showData is empty here, so the adapter is filled directly below, after checking that the
        // keyword still matches the non-empty input.
        showData(dataList);
        if (searchInput.getText() == null || searchInput.getText().length() == 0 || !keyword.equals(searchInput.getText().toString())) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);

        followAdapter.setItems(dataList);
        followAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateFollowState(int position, Long userId) {
        // Converts the presenter's item position to an adapter position; for example, item 3
        // becomes 4 when the adapter has a header row.
        int realPos = followAdapter.hasHeader() ? position + 1 : position;
        UserModel userModel = null;
        userModel = UserLevels.findUser(userId);
        if (userModel == null) {
            return;
        }

        FollowAdapter.FollowViewHolder viewHolder = (FollowAdapter.FollowViewHolder) recyclerView.findViewHolderForAdapterPosition(realPos);
        // A row scrolled off screen has no holder, so nothing is redrawn for it here.
        if (viewHolder == null) {
            return;
        }

            // The icon and button are toggled from the cached user model, not from the broadcast,
            // so they reflect whatever follow flag that model holds now.
            if (userModel.getIsFollow()) {
                viewHolder.followedIcon.setVisibility(View.VISIBLE);
                viewHolder.followButton.setVisibility(View.GONE);
            } else {
                viewHolder.followedIcon.setVisibility(View.GONE);
                viewHolder.followButton.setVisibility(View.VISIBLE);
            }

    }
    @Override
    public void appendData(List<ContributionItem> dataList)
    {

    }

    @Override
    public void showMoreResult(List<ContributionItem> dataList, String keyword)
    {
        if (searchInput.getText() == null || searchInput.getText().length() == 0 || !keyword.equals(searchInput.getText().toString())) {
            return;
        }
        // The new page goes through HelperFunc.removeCommonElements against the current items
        // before being appended, after the same keyword check as a fresh result.
        followAdapter.addItems(HelperFunc.removeCommonElements(dataList, followAdapter.getItems()));
        followAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isPullToRefreshEnabled()
    {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected ViewGroup getContentView()
    {
        // Looks up the container once and caches it in contentView for later calls.
        if (contentView != null) {
            return contentView;
        }
        contentView = (ViewGroup) rootView.findViewById(R.id.container);
        return contentView;
    }

    @Override
    public String initViews()
    {
        // Returns empty text until setupSearchBar has set searchInput.
        return searchInput != null ? searchInput.getText().toString() : "";
    }

    private void setupListeners()
    {
        setupSearchBar(rootView);
        rootView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the container hides the keyboard only when the list has rows on screen.
                if (layoutManager.getChildCount() != 0) {
                    ((BaseActivity) context).hideCurrentKeyboard();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only a downward scroll of more than 10 pixels hides the keyboard, so small
                // movements leave it open.
                if (dy > 10) {
                    ((BaseActivity) context).hideCurrentKeyboard();
                }
            }
        });

    }

    @Override
    public View getRootView()
    {
        return rootView;
    }

    private void setupSearchBar(View root)
    {
        ToolbarManager toolbar = new ToolbarManager(((Toolbar) root.findViewById(R.id.tool_bar)));
        toolbar.setNavigationBack(false);
        toolbar.setBackground(R.color.toolbar_bg);
        searchInput = (EditText) root.findViewById(R.id.et_search);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The send, done or search IME actions, or an Enter key-down, all count as submit.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // If results are already showing, submit just closes the keyboard; otherwise
                    // it repeats the search for the current text and hides the list and status
                    // views until the reply comes.
                    if (recyclerView.getVisibility() == View.VISIBLE) {

                        ((BaseActivity)context).hideCurrentKeyboard();
                    } else {
                        if (searchInput.length() != 0) {
                            presenter.search(searchInput.getText().toString());
                        }
                        recyclerView.setVisibility(View.GONE);
                        hideStatusViews();
                    }
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The clear button is shown only while the field has text.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // Every edit searches at once with no delay; replies for older text are later
                // dropped by the presenter's keyword check.
                if (s.length() != 0) {
                    presenter.search(s.toString());
                }

                recyclerView.setVisibility(View.GONE);
                hideStatusViews();
            }
        });

        clearButton =  root.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearSearch();
            }
        });

        root.findViewById(R.id.cancel_in_toolbar).setOnClickListener(new View.OnClickListener() {
            // context is cast to Activity here and to BaseActivity elsewhere, so this view must be
            // created by such an activity.
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });

    }

    private void clearSearch()
    {
        // Resets pageIndex first; clearing the text then fires afterTextChanged, which hides the
        // clear button and sends no search.
        pageIndex = 0;
        searchInput.setText("");
        recyclerView.setVisibility(View.GONE);
    }

    public void followUser(int position, Long  userId) {
        Navigator.openPersonalDetails(context, userId);

    }

}
