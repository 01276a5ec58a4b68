/*
 * Collects free-text feedback and sends it by mail through a chooser of the device's mail apps.
 * The send button is enabled only while the text contains a non-blank character. A counter shows
 * the length out of 400 and turns red at exactly 400. On send, the trimmed text needs at least
 * five characters; support info is appended, and the subject depends on whether the launching
 * intent carried a non-empty EXTRA_FLAG value. If no activity can take the mail intent, or
 * launching throws, the pixy_feedback_emailbind toast is shown and the activity stays open.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.setting.support.SupportInfo;

import java.util.List;

public class UserFeedbackActivity extends ToolbarActivity
{
    public static String EXTRA_FLAG = "KEY_PAY_FEEDBACK";
    /**
     * Applied to the trimmed text, so "  abc  " counts as 3 characters and is too short.
     */
    private static int minLength = 5;
    private TextView countText;
    private EditText inputView;
    private boolean isPaymentFeedback;
    /**
     * Tracks whether the counter shows the normal grey, so grey is restored once after leaving 400
     * instead of on every edit.
     */
    private boolean countColorNormal = true;

    private boolean isIntentResolvable(Context context, Intent intent)
    {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents, the ones
        // startActivity could launch.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private void initViews()
    {
        // Any non-empty value of the extra selects payment feedback; the value itself is not used
        // further.
        isPaymentFeedback = !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_FLAG));
        setTitle(R.string.pixy_settings_aboutus_contact);
        setLeftText(R.string.pixy_common_cancel);
        // Starts disabled because the input is empty.
        getRightTextView().setEnabled(false);
        setRightText(R.string.pixy_live_msg_send);

        countText = (TextView) findViewById(R.id.count_info);
        inputView = (EditText) findViewById(R.id.edit_input);

        inputView.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                countText.setText(s.length() + "/400");
                // Whitespace-only text keeps send disabled; for example, three spaces have length
                // 3 but trim to 0.
                if (s.length() > 0 && s.toString().trim().length() > 0)
                {
                    getRightTextView().setEnabled(true);
                }
                else
                {
                    getRightTextView().setEnabled(false);
                }
                // Only a length of exactly 400 turns the counter red; any other length restores
                // grey if needed.
                if (s.length() == 400)
                {
                    countText.setTextColor(getResources().getColor(R.color.color_f24d5b));
                    countColorNormal = false;
                }
                else if (!countColorNormal)
                {
                    countText.setTextColor(getResources().getColor(R.color.color_9b9b9b));
                    countColorNormal = true;
                }
            }
        });
    }

    private Intent buildPaymentEmail(String feedBack)
    {
        // ACTION_SENDTO with a mailto uri addresses mail apps; the two builders differ only in the
        // subject string.
        Intent mail = new Intent(Intent.ACTION_SENDTO);
        mail.setType("*/*");
        mail.setData(Uri.parse("mailto:feedback@support.example"));
        mail.putExtra(Intent.EXTRA_EMAIL, "feedback@support.example");
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pixy_contactus_paymentissue));
        mail.putExtra(Intent.EXTRA_TEXT, feedBack);
        return mail;
    }

    private Intent buildFeedbackEmail(String feedBack)
    {
        Intent mail = new Intent(Intent.ACTION_SENDTO);
        mail.setType("*/*");
        mail.setData(Uri.parse("mailto:feedback@support.example"));
        mail.putExtra(Intent.EXTRA_EMAIL, "feedback@support.example");
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pixy_contactus_mailsubject));
        mail.putExtra(Intent.EXTRA_TEXT, feedBack);
        return mail;
    }

    @Override
    protected void prepare()
    {
        if (inputView.getText().toString().trim().length() >= minLength)
        {
            SupportInfo supportInfo = new SupportInfo();
            // Support info follows the trimmed text directly, with no separator added here.
            String feedBack = inputView.getText().toString().trim() + supportInfo.toString();
            try
            {
                Intent emailIntent = null;
                if (isPaymentFeedback)
                {
                    emailIntent = buildPaymentEmail(feedBack);
                }
                else
                {
                    emailIntent = buildFeedbackEmail(feedBack);
                }
                // Checking first avoids an empty chooser; the activity finishes only after the
                // chooser has been started.
                if (isIntentResolvable(this, emailIntent))
                {
                    startActivity(Intent.createChooser(emailIntent,
                            getString(R.string.pixy_feedback_mailselector)));
                    finish();
                }
                else
                {
                    showToastResourceIfResumed(R.string.pixy_feedback_emailbind);
                }
            }
            catch (Exception e)
            {
                showToastResourceIfResumed(R.string.pixy_feedback_emailbind);
            }
        }
        else
        {
            showShortToast(getString(R.string.pixy_contactus_feedback_tooshort));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_userfeedback);
        initViews();
    }
}
