/*
 * Shows the user's star charge history as a paged list with a summary row on top. fetchRecords
 * asks the charge service for pages of 30 starting at pageIndex. Each "action_getchargerecord"
 * broadcast appends that page's records to the shared records list and hands the list to the
 * ItemAdapter. The loading and hasMore flags link the broadcast handler to the scroll listener.
 * The listener requests the next page only when the user scrolls down to the last row, no request
 * is in flight and more pages may exist.
 */
package com.braranor.pixy.application.setting.charge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braranor.pixy.R;
import com.braranor.pixy.app.charge.proto.GetStarChargeRecordByClientPB;
import com.braranor.pixy.app.charge.proto.GetStarChargeRecordByClientResponse;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.setting.charge.record.ChargeRecord;
import com.braranor.pixy.application.setting.charge.record.ChargeRecordAllDiamondItem;
import com.braranor.pixy.application.setting.charge.record.ChargeRecordItem;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.widgets.EmptyResultView;
import com.braranor.pixy.common.widgets.recycler.BaseRecyclerItem;
import com.braranor.pixy.common.widgets.recycler.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExchangeListActivity extends ToolbarActivity {

    /**
     * Index 0 holds the ChargeRecordAllDiamondItem summary once the first successful page arrives.
     * Later entries are ChargeRecordItem rows in the order they arrive.
     */
    private List<BaseRecyclerItem> records = new ArrayList<BaseRecyclerItem>();
    private ItemAdapter<BaseRecyclerItem> recordAdapter;
    private int pageIndex;
    private boolean hasMore = true;
    private boolean loading = false;
    private EmptyResultView emptyView;
    private View recordListView;

    private void fetchRecords(){
        // Set before the request so the scroll listener cannot start a second one. It is cleared
        // when the next "action_getchargerecord" broadcast is handled, whether it succeeds or not.
        loading = true;
        ServiceManager.getInstance().getChargeService().fetchStarChargeRecords(30, pageIndex);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if ("action_getchargerecord".equals(intent.getAction())) {
            if(intent.getIntExtra("retCode", -1) == 0){
                recordListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                GetStarChargeRecordByClientResponse data = (GetStarChargeRecordByClientResponse) intent.getSerializableExtra("data");
                // Only the first successful response adds the summary row, using that response's
                // diamond_total.
                if(records.size() == 0) {
                    records.add(new ChargeRecordAllDiamondItem(data.diamond_total));
                }

                if(data.record != null) {
                    // A short page ends paging and a full page advances pageIndex. For example,
                    // pages of 30 and then 12 records fetch pages 0 and 1 and stop. A page of
                    // exactly 30 followed by an empty one costs one extra request before hasMore
                    // turns false.
                    if (data.record.size() < 30) {
                        hasMore = false;
                    } else {
                        pageIndex++;
                    }

                    for (GetStarChargeRecordByClientPB record : data.record) {
                        ChargeRecordItem item = new ChargeRecordItem(new ChargeRecord(record));
                        records.add(item);
                    }
                    recordAdapter.setItems(records);
                }else {
                    hasMore = false;
                }
                // A size of 1 means only the summary row exists, so the whole content container is
                // replaced by the empty-records layout.
                if(records.size() <= 1) {
                    View noResultView = getLayoutInflater().inflate(R.layout.layout_records_empty, null);
                    getContentContainer().removeAllViews();
                    addContentView(noResultView);
                }
            }else{

                // On failure the list is hidden and pageIndex and hasMore stay unchanged.
                recordListView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }

            loading = false;
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("action_getchargerecord");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_exchangelist);

        emptyView = new EmptyResultView(this, R.mipmap.ic_nowifi, R.string.pixy_common_networkerr, 0);
        emptyView.setInfoPaddingEnabled(false);
        emptyView.setRefreshEnabled(false);

        View viewById = findViewById(R.id.id_noresult_view);
        if (viewById!=null) {
            ViewGroup vp = (ViewGroup)findViewById(R.id.container);
            vp.removeView(viewById);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(layoutParams);
        emptyView.setId(R.id.id_noresult_view);
        ViewGroup vp = (ViewGroup)findViewById(R.id.container);
        vp.addView(emptyView);
        emptyView.setVisibility(View.INVISIBLE);

        final RecyclerView listView = (RecyclerView)findViewById(R.id.list);
        recordListView = listView;
        recordAdapter = new ItemAdapter<BaseRecyclerItem>(listView, new int[] {R.layout.charge_record_item, R.layout.charge_record_alldiamond_item}, null, getContext());

        setTitle(R.string.pixy_exchange_records);
        getToolbarHelper().setNavigationBack(true);
        fetchRecords();

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 limits this to downward scrolls. The last attached child is taken as the
                // last visible row, and a fetch starts only when it is the adapter's final item,
                // such as position 30 in a 31-item list made of the summary plus 30 records.
                if(hasMore && !loading && dy > 0) {
                    View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);
                    int lastPosition = listView.getChildAdapterPosition(lastVisibleItemView);
                    if (lastPosition + 1 == recordAdapter.getItemCount()) {
                        fetchRecords();
                    }
                }
            }
        });
    }

}
