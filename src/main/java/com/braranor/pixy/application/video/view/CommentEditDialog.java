/*
 * Bottom sheet with a text field that sends its trimmed text as a comment on one video through the
 * feed service. The field takes focus while the view is built, and the keyboard is shown in a
 * later message. Sending does not close the sheet; CommentDialog closes it through
 * dismissInputDialog.
 */
package com.braranor.pixy.application.video.view;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.braranor.pixy.R;
import com.braranor.pixy.application.video.detail.VideoItem;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.util.HelperFunc;

public class CommentEditDialog extends BottomSheetDialog {
    private EditText inputEdit;
    private VideoItem video;
    private Context context;

    /**
     * Protected, so only this package or subclasses can open it; CommentDialog does so from its
     * input field.
     */
    protected CommentEditDialog(final Context context, VideoItem video) {
        super(context);
        this.context = context;
        this.video = video;
        setContentView(createContentView());
        setCancelable(false);
        setCanceledOnTouchOutside(true);

    }

    private View createContentView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.comment_edittext_dialog, null, false);
        inputEdit = (EditText) rootView.findViewById(R.id.comment_edit);
        View sendButton = rootView.findViewById(R.id.comment_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before sending, so leading or trailing spaces never reach
                // the service; the video id is unboxed from its Long.
                ServiceManager.getInstance().getFeedService().sendComment(video.videoPb.vid.longValue(), inputEdit.getText().toString().trim());
            }
        });
        inputEdit.requestFocus();
        // Showing the keyboard is posted so it runs after the focused field is attached, not while
        // the layout is still being inflated.
        inputEdit.post(new Runnable() {
            @Override
            public void run() {
                HelperFunc.showKeyboard(inputEdit);
            }
        });
        return rootView;
    }


}
