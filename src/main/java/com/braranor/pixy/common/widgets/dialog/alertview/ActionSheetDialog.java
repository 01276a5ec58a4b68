/*
 * Builds a button dialog in one of two styles, ActionSheet docked at the bottom or Alert centred,
 * and shows it in a BottomDialog. Each constructor first fills title, message and the ordered
 * items list. setup() then inflates the root layout, positions the content container by style, and
 * builds either a button list, a horizontal row of buttons, or, for the sheet, a list plus a
 * separate cancel button. Every button click calls the ActionSheetListener with this object and an
 * index, -1 for cancel, and then dismisses. The dialog is built once in the constructor, so later
 * changes to the data fields do not alter it.
 */
package com.braranor.pixy.common.widgets.dialog.alertview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ActionSheetDialog {
    /**
     * ActionSheet docks the buttons at the bottom; Alert centres them with side margins.
     */
    public enum ActionSheetStyle {
        ActionSheet,
        Alert
    }

    private Context context;
    private BottomDialog dialog;
    private ViewGroup rootView;
    private ViewGroup contentContainer;
    private ViewGroup headerView;
    /**
     * The first constructor keeps this Alert default when passed a null style.
     */
    private ActionSheetStyle style = ActionSheetStyle.Alert;
    private ButtonAdapter adapter;
    /**
     * Shared by both branches of setup, which overwrite its gravity and margins before applying it
     * to the content container.
     */
    private final FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                        Gravity.BOTTOM);
    private int gravity = Gravity.CENTER;
    private ActionSheetListener listener;

    private String title;
    private String message;
    private List<String> destructiveButtons;
    private List<String> otherButtons;
    private String cancelButtonTitle;
    /**
     * Button titles in display order; list positions and the indexes of side-by-side buttons are
     * counted over this list.
     */
    private ArrayList<String> items = new ArrayList<String>();

    /**
     * Filled only by the side-by-side alert layout, keyed by button title.
     */
    private HashMap<String, TextView> buttonViews;

    public ActionSheetDialog(String title, String message, String cancelButtonTitle,
                             String[] destructiveButtonTitles, String[] otherButtonTitles,
                             Context context, ActionSheetStyle style, ActionSheetListener listener) {
        this.context = context;
        // The style must be set before setData, because setData inserts the cancel title into
        // items only in Alert style.
        this.style= style!=null?style:this.style;
        this.listener = listener;
        buttonViews = new HashMap<String, TextView>();
        setData(title, message, cancelButtonTitle, destructiveButtonTitles, otherButtonTitles);
        setup();
    }

    public ActionSheetDialog(String title, String message, String cancelButtonTitle,
                             String[] destructiveButtonTitles, String[] otherButtonTitles,
                             Context context, ActionSheetListener listener) {
        this.context = context;
        // This constructor always uses ActionSheet style and, unlike setData, does not add
        // destructive titles to items; they only colour any matching title in the list.
        this.style= ActionSheetStyle.ActionSheet;
        this.listener = listener;

        this.title = title;
        this.message = message;
        if(destructiveButtonTitles!=null)
        {
            this.destructiveButtons= Arrays.asList(destructiveButtonTitles);
        }
        if(otherButtonTitles!=null)
        {
            this.otherButtons = Arrays.asList(otherButtonTitles);
            items.addAll(otherButtons);
        }
        if(cancelButtonTitle!=null)
        {
            this.cancelButtonTitle = cancelButtonTitle;
            if(style==ActionSheetStyle.Alert && items.size()<2)
            {
                items.add(0, cancelButtonTitle);
            }
        }
        setup();
    }

    //region setup

    protected void setup()
    {
        LayoutInflater inflater = LayoutInflater.from(context);

        rootView = (ViewGroup) inflater.inflate(R.layout.layout_alertview, null);
        // The root fills the dialog window so the content container can be placed inside it by
        // gravity.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer=(ViewGroup)rootView.findViewById(R.id.content_container);

        switch(style)
        {
            case Alert:
            {
                /*
                 * CENTER, with horizontal margins
                 */
                contentParams.gravity=Gravity.CENTER;
                int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_alert_left_right);
                contentParams.setMargins(margin, 0, margin, 0);
                contentContainer.setLayoutParams(contentParams);
                // The same gravity goes to BottomDialog, which uses it as window gravity and to
                // choose the centre animation.
                gravity=Gravity.CENTER;
                setupAlertButtons(inflater);
                break;
            }
            case ActionSheet:
            default:
            {
                /*
                 * BOTTOM
                 */
                contentParams.gravity=Gravity.BOTTOM;
                contentParams.setMargins(0, 0, 0, 0);
                contentContainer.setLayoutParams(contentParams);
                gravity=Gravity.BOTTOM;
                setupActionSheet(inflater);
                break;
            }
        }
        dialog = new BottomDialog(context, rootView, gravity);
    }

    protected void setupActionSheet(LayoutInflater inflater) {
        // Inflated with contentContainer as parent, so the sheet is attached and the lookups below
        // can search the container.
        ViewGroup actionSheet = (ViewGroup) inflater.inflate(R.layout.layout_alertview_actionsheet, contentContainer);
        setupHeader(actionSheet);
        setupListView();
        TextView cancelButton = (TextView)contentContainer.findViewById(R.id.tvAlertCancel);
        // The cancel button becomes visible only when a title was given, yet it always gets a
        // listener that reports -1.
        if(cancelButtonTitle!=null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelButtonTitle);
        }
        cancelButton.setOnClickListener(new ButtonClickListener(-1));
    }

    protected void setupHeader(ViewGroup viewGroup) {
        headerView = (ViewGroup) viewGroup.findViewById(R.id.loAlertHeader);
        final TextView tvTitle = (TextView) viewGroup.findViewById(R.id.tvAlertTitle);
        final TextView tvMsg = (TextView) viewGroup.findViewById(R.id.tvAlertMsg);
        final View tvDivier = (View) viewGroup.findViewById(R.id.tvTitleDivider);
        // Without a title, the divider under it is hidden too; the message is hidden on its own
        // when null.
        if(title!=null)
        {
            tvTitle.setText(title);
        }
        else
        {
            tvTitle.setVisibility(View.GONE);
            tvDivier.setVisibility(View.GONE);
        }
        if(message!=null)
        {
            tvMsg.setText(message);
        }
        else
        {
            tvMsg.setVisibility(View.GONE);
        }
    }
    //endregion

    /**
     * 设置弹出框的内容
     * @param title
     *      弹出框的标题
     * @param message
     *      弹出框的信息
     * @param destructiveButtonTitles
     *      destructive按钮的标题 可以为null
     * @param otherButtonTitles
     *      普通按钮的标题
     * @param cancelButtonTitle
     *      取消按钮的标题
     */
    protected void setData(String title, String message,
                           String cancelButtonTitle, String[] destructiveButtonTitles,
                           String[] otherButtonTitles)
    {
        this.title = title;
        this.message = message;
        if(destructiveButtonTitles!=null)
        {
            this.destructiveButtons= Arrays.asList(destructiveButtonTitles);
            // Destructive titles come first, then the others; for example destructive {"Delete"}
            // and others {"Move"} give items [Delete, Move].
            items.addAll(this.destructiveButtons);
        }
        if(otherButtonTitles!=null)
        {
            this.otherButtons = Arrays.asList(otherButtonTitles);
            items.addAll(otherButtons);
        }
        if(cancelButtonTitle!=null)
        {
            this.cancelButtonTitle = cancelButtonTitle;
            // Cancel joins items at index 0 only in Alert style with fewer than two titles. For
            // example, others {"OK"} plus cancel give [Cancel, OK], while others {"A","B"} plus
            // cancel leave cancel out of items.
            if(style==ActionSheetStyle.Alert && items.size()<2)
            {
                items.add(0, cancelButtonTitle);
            }
        }
    }

    /**
     * 显示弹出框
     * @param needDim
     *      是否有背景
     */
    public void show(boolean needDim) {
        // Showing again changes nothing. The dim flag is read in BottomDialog.onCreate, so only
        // the value given on the first show takes effect.
        if(isShowing()) return ;
        dialog.setDimBehind(needDim);
        dialog.show();
    }

    /**
     * Shows the sheet over a dimmed background and returns this for chaining.
     */
    public ActionSheetDialog show() {
        show(true);
        return this;
    }

    protected void setupListView() {
        ListView listView=(ListView)contentContainer.findViewById(R.id.alertButtonListView);

        // In the vertical Alert list cancel is never in items, because setData inserts it only
        // when the row layout will be chosen. Here it is added as a footer with its own -1
        // listener.
        if(cancelButtonTitle!=null && style == ActionSheetStyle.Alert) {
            View cancelview = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
            TextView tv = (TextView) cancelview.findViewById(R.id.tvAlert);
            tv.setText(cancelButtonTitle);
            tv.setClickable(true);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_cancel));
            tv.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
            tv.setOnClickListener(new ButtonClickListener(-1));
            listView.addFooterView(cancelview);
        }
        // The adapter is kept for enableWarningHighlight. It stays null for alerts whose buttons
        // go side by side in a row.
        listView.setAdapter(adapter=new ButtonAdapter(this.items, this.destructiveButtons));
        // For button rows the position is that title's index in items; the listener is called
        // before the dialog is dismissed.
        listView.setOnItemClickListener (new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long offset) {
                if (listener != null) {
                    listener.onItemClick(ActionSheetDialog.this, position);
                }
                dismiss();

            }
        });
    }

    protected void setupAlertButtons(LayoutInflater inflater) {
        ViewGroup actionSheet = (ViewGroup) inflater.inflate(R.layout.layout_alertview_alert, contentContainer);
        setupHeader(actionSheet);
        // Two or fewer buttons go side by side in a row, provided cancel is absent or among them.
        // Otherwise the vertical list is used, with cancel as its footer.
        if(items.size()<=2 && (cancelButtonTitle==null || items.get(0)==cancelButtonTitle))
        {
            ViewStub stub=(ViewStub)contentContainer.findViewById(R.id.viewStubHorizontal);
            stub.inflate();
            LinearLayout buttonLayout=(LinearLayout)contentContainer.findViewById(R.id.loAlertButtons);
            int buttonIndex=0;
            for(int i=0; i<items.size();i++)
            {
                // A divider of width size_divier precedes every button except the first.
                if(i!=0)
                {
                    View divier = new View(context);
                    divier.setBackgroundColor(context.getResources().getColor(R.color.bgColor_divier));
                    buttonLayout.addView(divier, new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.size_divier),
                            LinearLayout.LayoutParams.MATCH_PARENT));
                }

                View view = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
                TextView tv = (TextView) view.findViewById(R.id.tvAlert);
                tv.setClickable(true);

                // Background shape by position: a single button gets the bottom shape, the first
                // of two the left shape, and the last the right shape.
                if(items.size()==1)
                {
                    tv.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
                }
                else if(i==0)
                {
                    tv.setBackgroundResource(R.drawable.bg_alertbutton_left);
                }
                else if(i==items.size()-1)
                {
                    tv.setBackgroundResource(R.drawable.bg_alertbutton_right);
                }

                String item = items.get(i);
                tv.setText(item);
                buttonViews.put(item, tv);

                // The reference comparison matches because the cancel title object itself was
                // inserted at index 0.
                if(item==cancelButtonTitle)
                {
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    tv.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_cancel));
                    tv.setOnClickListener(new ButtonClickListener(-1));
                    // Cancel reports -1, and the listener set just below also gets -1.
                    // Decrementing offsets the following increment, so the next button still gets
                    // index 0. For example, [Cancel, OK] gives Cancel -1 and OK 0, while [Yes, No]
                    // gives 0 and 1.
                    buttonIndex--;
                }
                else if(destructiveButtons!=null && destructiveButtons.contains(item))
                {
                    tv.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_destructive));
                }
                tv.setOnClickListener(new ButtonClickListener(buttonIndex));
                buttonIndex++;
                // Equal weight at MATCH_PARENT width splits the row evenly between the buttons.
                buttonLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        else
        {
            ViewStub stub=(ViewStub)contentContainer.findViewById(R.id.viewStubVertical);
            stub.inflate();
            setupListView();

        }
    }

    public ActionSheetDialog enableWarningHighlight() {
        // Only the list layout creates an adapter. Rows already bound keep their colour, since the
        // adapter is not notified of the change.
        if (adapter != null) {
            adapter.setWarning(true);
        }
        return this;
    }

    class ButtonClickListener implements View.OnClickListener
    {
        private int index;

        public ButtonClickListener(int index)
        {
            this.index=index;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Calls back with this dialog and the stored index, then dismisses; dismiss does
                // nothing when the dialog is already hidden.
                listener.onItemClick(ActionSheetDialog.this,index);
            }
            dismiss();
        }
    }

    /**
     * Whether back and an outside tap close the sheet. Returns this for chaining.
     */
    public ActionSheetDialog setCancelable(boolean cancelable) {
        // Back press and outside tap are switched together.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    public void dismiss()
    {
        if(dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
