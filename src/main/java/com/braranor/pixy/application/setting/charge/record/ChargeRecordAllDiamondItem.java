/*
 * A single recycler row that shows a total diamond amount. The amount is fixed when the row is
 * built and is written into the diamond_value text through HelperFunc.formatGrouped.
 */
package com.braranor.pixy.application.setting.charge.record;

import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.recycler.BaseRecyclerItem;
import com.braranor.pixy.common.widgets.recycler.ItemHolder;

public class ChargeRecordAllDiamondItem extends BaseRecyclerItem {

    private long amount;

    public ChargeRecordAllDiamondItem(long amount) {
        this.amount = amount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.charge_record_alldiamond_item;
    }

    @Override
    public void bindView(ItemHolder h, int position) {
          TextView diamondText = (TextView) h.findView(R.id.diamond_value);
          diamondText.setText(HelperFunc.formatGrouped(amount));
    }

}
