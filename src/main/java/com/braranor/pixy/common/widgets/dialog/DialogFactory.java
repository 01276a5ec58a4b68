/*
 * Implements ActionDialog as a menu-style dialog. addItem records each option together with its
 * already inflated row, and onCreate builds the layout, sets the optional title and attaches the
 * rows in insertion order. Clicking a row dismisses the dialog and then passes that row's id to
 * the listener. Items, title and listener must be set before the first show, since rows are
 * attached to the layout only in onCreate.
 */
package com.braranor.pixy.common.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;

import java.util.ArrayList;
import java.util.List;

public final class DialogFactory extends AlertDialog implements ActionDialog {


    private LinearLayout container;

    private CharSequence title;
    private int titleResId;

    private ActionDialogListener onItemClickListener;


    private List<MenuItem> items = new ArrayList<>();

    private DialogFactory(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so callers see only the ActionDialog interface; its show() is
     * fulfilled by Dialog's own show().
     */
    public static ActionDialog create(Context context) {
        return new DialogFactory(context);
    }

    @Override
    public void addItem(int id, int textResId) {
        items.add(new MenuItem(id, textResId));
    }

    @Override
    public void setOnItemClickListener(ActionDialogListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void setMenuTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contextmenu);
        setCancelable(true);

        TextView titleView = (TextView) this.findViewById(R.id.contextmenu_title);
        // A positive resource id takes precedence over the CharSequence title.
        if (titleResId > 0) {
            titleView.setText(titleResId);
        } else if (title != null) {
            titleView.setText(title);
        }

        // Hidden by default and shown only when some non-empty text was set, so a null or empty
        // title takes no space.
        titleView.setVisibility(View.GONE);
        if (titleView.getText() != null && titleView.getText().length() > 0) {
            titleView.setVisibility(View.VISIBLE);
        }


        container = (LinearLayout) findViewById(R.id.contextmenu_container);
        for (MenuItem item : items) {
            container.addView(item.view);
        }

    }


    private final class MenuItem {
        private int id;
        private int textResId;

        private View view;

        private MenuItem(int id, int textResId) {
            this.id = id;
            this.textResId = textResId;

            // The row is inflated as soon as the item is added, using the dialog's context, so
            // onCreate only has to attach it.
            view = LayoutInflater.from(getContext()).inflate(R.layout.contextmenu_item, null);
            ((TextView) view.findViewById(R.id.context_item_text)).setText(this.textResId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first, then the listener receives the id given to addItem;
                    // with no listener a click only closes the menu.
                    DialogFactory.this.dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view.getContext(), MenuItem.this.id);
                    }
                }
            });
        }
    }
}
