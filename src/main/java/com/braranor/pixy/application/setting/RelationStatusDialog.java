/*
 * Bottom sheet that lets the user pick a relationship status. The constructor builds the content
 * at once: one item per entry of a fixed status list, with the item matching the given status
 * marked as current. Tapping an item sends that status's value to the message service and closes
 * the dialog; the close button only dismisses it.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.RELATION_STATUS;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.widgets.autoplace.RelationStatusItem;
import com.braranor.pixy.common.widgets.autoplace.TextAutoPlaceLayout;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;

public class RelationStatusDialog extends BottomDialog {

    private Context context;
    private RELATION_STATUS status;
    private TextAutoPlaceLayout layout;

    /**
     * The order of this array sets each item's position in the layout, and that position is what
     * setCurrentItem receives.
     */
    private RELATION_STATUS[] statuses = new RELATION_STATUS[]{
            RELATION_STATUS.single, RELATION_STATUS.in, RELATION_STATUS.engaged,
            RELATION_STATUS.married, RELATION_STATUS.complicated, RELATION_STATUS.separated,
            RELATION_STATUS.open, RELATION_STATUS.divorced, RELATION_STATUS.widowed,
    };

    public RelationStatusDialog(Context context, RELATION_STATUS status) {
        super(context);
        // context and status must be set before createContentView runs below, since it inflates
        // with the context and compares against the status.
        this.context = context;
        this.status = status;

        this.setCanceledOnTouchOutside(true);
        this.setView(this.createContentView());
        this.setGravity(Gravity.BOTTOM);
    }

    private View createContentView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.view_relation, null, false);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout = (TextAutoPlaceLayout) contentView.findViewById(R.id.textLayout);

        // Stays -1 when the status is null or not in the array, and then no item is marked as
        // current.
        int pos = -1;
        for (int i = 0; i < statuses.length; i++) {
            layout.addItem(createItem(statuses[i]));
            if (status == statuses[i]) {
                pos = i;
            }
        }

        if (pos != -1) {
            layout.setCurrentItem(pos);
        }

        return contentView;
    }

    private RelationStatusItem createItem(RELATION_STATUS status) {
        RelationStatusItem item = new RelationStatusItem(status);
        // Each item gets its own listener, which reads the status back from the clicked item.
        item.setListener(createClickListener());
        return item;
    }

    private RelationStatusItem.OnRelationClickListener createClickListener() {
        return new RelationStatusItem.OnRelationClickListener() {
            @Override
            public void onClick(RelationStatusItem view) {
                RELATION_STATUS status = view.getStatus();
                // The raw value of the chosen status is sent, and the dialog closes without
                // updating its own highlight.
                ServiceManager.getInstance().getMessageService().updateRelationStatus(status.getValue());
                dismiss();
            }
        };
    }
}
