/*
 * Recycler row for one ChargeRecord. bindView fills the charge_record_item layout with the
 * record's date, its diamond amount and a divider whose visibility follows showDivider.
 */
package com.braranor.pixy.application.setting.charge.record;

import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.recycler.BaseRecyclerItem;
import com.braranor.pixy.common.widgets.recycler.ItemHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChargeRecordItem extends BaseRecyclerItem {

    private ChargeRecord record;
    private boolean showDivider = true;

    public ChargeRecordItem(ChargeRecord record) {
        this.record = record;
    }

    @Override
    public int getLayoutId() {
        return R.layout.charge_record_item;
    }

    public void bindDate(TextView dateText){
        // The date is read as epoch milliseconds and printed as four-digit year, month and day
        // separated by slashes, in the device's default time zone, so one record can show a
        // different day on another device.
        SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd");
        String dateSring = dateformat3.format(new Date(record.getDate()));
        dateText.setText(dateSring);
    }

    @Override
    public void bindView(ItemHolder h, int position) {
        TextView dateText = (TextView) h.findView(R.id.date);
        bindDate(dateText);

        TextView diamondText = (TextView) h.findView(R.id.diamond_value);
        // Unlike the total row, this amount is printed as plain digits with no grouping.
        diamondText.setText(record.getDiamondAmount() + "");

        // Both branches set visibility explicitly, so a recycled holder never keeps the divider
        // state of the row it showed before.
        if (showDivider) {
            h.findView(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            h.findView(R.id.divider).setVisibility(View.GONE);
        }
    }

}
