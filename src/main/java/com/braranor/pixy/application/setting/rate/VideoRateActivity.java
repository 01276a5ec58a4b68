/*
 * Lets the user pick a price on a non-cyclic wheel, then either saves it as the current user's
 * call rate or returns it to the caller as a diamond amount. The intent extra KEY_IS_CALLRATE
 * picks the mode once in onCreate. That flag then decides the wheel range, the title, what Save
 * does and which broadcast is listened for. Wheel index and price are linked by (index + offset) *
 * 10 + 9. Both the adapter labels and updatePrice use this formula, so the label shown and the
 * price saved agree.
 */
package com.braranor.pixy.application.setting.rate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.widgets.wheel.OnValueChangeListener;
import com.braranor.pixy.common.widgets.wheel.WheelView;
import com.braranor.pixy.common.widgets.wheel.adapter.TextWheelAdapter;
import com.braranor.pixy.dao.model.CurrentUser;

public class VideoRateActivity extends BaseActivity implements View.OnClickListener{
    private WheelView wheelView;
    private TextView chargeText;
    /**
     * offset and itemCount are set in prepare() before the adapter is attached. Call-rate mode
     * uses offset 1 and 29 items, giving prices 19 to 299. Diamond mode uses offset 0 and 201
     * items, giving 9 to 2009.
     */
    private int offset;
    private int itemCount;
    private boolean isCallRate = true;
    private CurrentUser currentUser;

    public class RateAdapter extends TextWheelAdapter {

        public RateAdapter(Context context) {
            super(context);
        }


        @Override
        public int getItemsCount() {
            return itemCount;
        }

        @Override
        public CharSequence getItemText(int index) {
            return "" + ((index + offset) * 10 + 9);
        }
    }

    private ToolbarManager toolbarHelper;

    /**
     * Holds the last price shown on the wheel; onSave sends or returns exactly this value, so it
     * must stay in step with the current wheel item.
     */
    private int price;

    /**
     * Uses the same formula as getItemText; for example, index 4 with offset 1 gives (4+1)*10+9 =
     * 59.
     */
    private void updatePrice(int index) {
        price = (index + offset) * 10 + 9;
        chargeText.setText("" + price);
    }

    private void prepare() {
        toolbarHelper = new ToolbarManager((Toolbar) findViewById(R.id.tool_bar));
        toolbarHelper.setBackground(R.color.transparent);
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.transparent));

        TextView lefttext = (TextView) findViewById(R.id.toolbar_lefttext);
        TextView ctitle = (TextView) findViewById(R.id.toolbar_ctitle);
        TextView righttext = (TextView) findViewById(R.id.toolbar_righttext);
        lefttext.setText(R.string.pixy_common_cancel);

        if (isCallRate) {
            ctitle.setText((getResources().getText(R.string.pixy_call_rate)+"").toUpperCase());
            itemCount = 29;
            offset = 1;
        } else {
            ctitle.setText(R.string.prince_publishvideo_publish_price);
            TextView tv_charge_unit = (TextView) findViewById(R.id.tv_charge_unit);
            tv_charge_unit.setText(R.string.pixy_common_diamonds);
            itemCount = 201;
            offset = 0;
        }
        righttext.setText(R.string.pixy_common_save);
        righttext.setBackgroundColor(getResources().getColor(R.color.transparent));
        lefttext.setVisibility(View.VISIBLE);
        ctitle.setVisibility(View.VISIBLE);
        righttext.setVisibility(View.VISIBLE);
        lefttext.setOnClickListener(this);
        righttext.setOnClickListener(this);


        chargeText = (TextView) findViewById(R.id.tv_charge);

        wheelView = (WheelView) findViewById(R.id.wheel_rate_picker);

        OnValueChangeListener wheelListener = new OnValueChangeListener() {
            @Override
            public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
                updatePrice(newValue);
            }
        };

        wheelView.setCyclic(false);
        wheelView.setViewAdapter(new RateAdapter(getContext()));
        if (isCallRate) {
            // Inverts the label formula for call rates: a stored price of 59 gives 59/10-1 = 4,
            // which maps back to 59. A price of 0 gives -1, which is clamped to item 0 (19).
            int initItem = (currentUser.getPrice() / 10) - 1;
            wheelView.setCurrentItem(initItem < 0 ? 0 : initItem);
        } else {
            // Diamond mode has offset 0, so 59 gives item 5, which maps back to 59; a missing
            // extra defaults to 0 and selects item 0 (9).
            int initItem = (getIntent().getIntExtra("KEY_DIAMONDS", 0)) / 10;
            wheelView.setCurrentItem(initItem < 0 ? 0 : initItem);
        }
        // The listener is added after the initial setCurrentItem, so showCurrentPrice() is what
        // fills the charge text for the starting item.
        wheelView.addChangeListener(wheelListener);
        showCurrentPrice();
    }


    private void showCurrentPrice() {
        updatePrice(wheelView.getCurrentItem());
    }

    private void isPlaying() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle instance) {
        // Read before super.onCreate because addFilterActions and onBroadcastReceived branch on
        // this flag; a missing extra means call-rate mode.
        isCallRate = getIntent().getBooleanExtra("KEY_IS_CALLRATE", true);
        super.onCreate(instance);
        setContentView(R.layout.activity_call_rate);
        currentUser = UserSession.getCurrentUser();
        // prepare() reads the user's price in call-rate mode, so without a logged-in user the
        // screen closes before prepare() runs.
        if (currentUser == null) {
            finish();
            return;
        }
        prepare();
    }

    /**
     * Call-rate mode saves asynchronously: it shows a wait dialog, and the outcome arrives later
     * as the action_set_price broadcast. Diamond mode ends at once, returning the price under
     * KEY_DIAMONDS with RESULT_OK.
     */
    private void onSave() {
        if (isCallRate) {
            showCancelableWaitDialog();
            ServiceManager.getInstance().getLocationService().setPrice(price);
        } else {
            Intent data = new Intent();
            data.putExtra("KEY_DIAMONDS", price);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onBroadcastReceived(final Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if (isCallRate) {
            String action = intent.getAction();
            if ("action_set_price".equals(action)) {
                hideProgressDialog();
                // A broadcast without retCode reads as -1 and goes to showErrorCode like any other
                // non-zero code; only 0 closes the screen.
                int retCode = intent.getIntExtra("retCode", -1);
                switch (retCode) {
                    case 0:
                        finish();
                        break;
                    default:
                        showErrorCode(retCode);
                        break;
                }
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Only call-rate mode waits for a save result, so diamond mode does not register this
        // action.
        if (isCallRate) {
            filter.addAction("action_set_price");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_lefttext:
                isPlaying();
                break;
            case R.id.toolbar_righttext:
                onSave();
                break;

        }
    }
}
