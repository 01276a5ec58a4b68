package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Wraps the text field declared inside it in a layout and adds a clear button at its end. The
 * button shows while the field holds text (after updateClearIcon) and empties the field when
 * tapped.
 */
public class EditTextWithClear extends FrameLayout {
    private EditText editText;
    private ImageView clearButton;

    public EditTextWithClear(Context context) {
        super(context);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first direct EditText child is used. With none, the button is still added but
        // stays hidden, and tapping it changes nothing.
        for (int i = 0; i < getChildCount() && editText == null; i++) {
            if (getChildAt(i) instanceof EditText) {
                editText = (EditText) getChildAt(i);
            }
        }
        // 36 dp converted to pixels, with any fraction dropped.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());
        clearButton = new ImageView(getContext());
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    editText.setText("");
                    editText.requestFocus();
                }
                // The field is empty by now, so this hides the button.
                updateClearIcon();
            }
        });
        // Added after the field, so the layout draws it on top of the field at the end edge.
        addView(clearButton, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        // No text listener is attached, so callers must call updateClearIcon again whenever the
        // text changes.
        updateClearIcon();
    }

    /**
     * Shows the clear button when the field has text and hides it when the field is empty.
     */
    public void updateClearIcon() {
        // Returns early when called before inflation has finished.
        if (clearButton == null) {
            return;
        }
        boolean hasText = editText != null && editText.getText() != null && editText.getText().length() > 0;
        clearButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }
}
