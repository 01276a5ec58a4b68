package com.braranor.pixy.application.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.login.recommend.RecommendActivity;
import com.braranor.pixy.application.login.recommend.RecommendManager;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.biz.service.ServiceManager;

/**
 * The steps after a sign-up (the login service opens it for a user whose gender is still 0): the
 * user picks a gender (account.updateGender, first pop-up), then goes to the recommended users to
 * follow when there are any, else straight to the main tabs.
 */
public class SignupProcessGuideActivity extends ToolbarActivity {

    /**
     * Read in selectedGender; none of its buttons is checked until the user picks one.
     */
    private RadioGroup genderGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pixy_start_guide_title);
        setRightText(R.string.pixy_signup_gender_done);
        // No back arrow, matching onBackPressed below: the screen is left only through next().
        getToolbarHelper().setNavigationBack(false);
        inflateContent(R.layout.activity_signup_guide);
        genderGroup = (RadioGroup) findViewById(R.id.guide_gender);

        // The recommended users are fetched now, so they are there when the gender is set.
        if (!RecommendManager.getInstance().isDone()) {
            ServiceManager.getInstance().getLoginService().onFriendsChanged();
        }
    }

    /**
     * Gender codes as the profile editor sends them: male 2, female 1, other 3.
     */
    private int selectedGender() {
        // With nothing checked this is -1, which matches no button, so the result is 0.
        int checked = genderGroup.getCheckedRadioButtonId();
        if (checked == R.id.guide_gender_male) {
            return 2;
        } else if (checked == R.id.guide_gender_female) {
            return 1;
        } else if (checked == R.id.guide_gender_other) {
            return 3;
        }
        // 0 means no choice; prepare sends nothing then.
        return 0;
    }

    /** The toolbar's done text. */
    @Override
    protected void prepare() {
        int gender = selectedGender();
        // Nothing is sent until a gender is picked, so the user cannot pass this step with gender
        // 0.
        if (gender == 0) {
            showLongToastResource(R.string.pixy_start_guide_gender);
            return;
        }
        showWaitDialog();
        ServiceManager.getInstance().getMessageService().updateGender(gender, true);
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("action_update_gender");
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if (!"action_update_gender".equals(intent.getAction())) {
            return;
        }
        // The wait dialog from prepare is closed on every reply, success or failure, so the user
        // can try again.
        hideProgressDialog();
        // A reply without a code counts as a failure (-1), and the user stays on this screen.
        int retCode = intent.getIntExtra("retCode", -1);
        if (retCode != 0) {
            showErrorCode(retCode);
            return;
        }
        next();
    }

    private void next() {
        Intent intent;
        // The recommendations come only if this user has not been through them and some have
        // arrived; an empty list goes straight to the main tabs.
        if (!RecommendManager.getInstance().isDone()
                && !RecommendManager.getInstance().getRecommendUsers().isEmpty()) {
            intent = new Intent(this, RecommendActivity.class);
        } else {
            intent = new Intent(this, MaintabActivity.class);
            // CLEAR_TASK works only together with NEW_TASK; the two drop the sign-up screens, so
            // back from the main tabs does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // Finished on both paths, so back from the recommendations does not reopen this step.
        finish();
    }

    /** The gender has to be set first; back does not leave. */
    @Override
    public void onBackPressed() {
    }
}
