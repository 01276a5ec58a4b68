/*
 * A LinearLayout that shows one small user badge, chosen by a numeric label type: gender, age with
 * gender, level, language or VIP. The static factories create one view per requested type and call
 * bind. bind inflates the label layout (a dark one for level) and fills its image and text from
 * the UserModel. getAge and getLang read back what bind wrote into the text view.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.VipBadge;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.base.LanguageManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class UserLabelView extends LinearLayout {
    private TextView textView;
    private ImageView genderView;
    private ViewGroup labelContainer;
    private Context context;
    private int labelType;

    public UserLabelView(Context context) {
        this(context, null);
    }

    public UserLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Builds age-with-gender, language and VIP labels, then drops the language label whose text is
     * OTHER.
     */
    public static List<UserLabelView> createDefaultLabels(Context context, UserModel user) {
        List<UserLabelView> labels = createLabels(context, user, 257, 259, 260);
        for (UserLabelView view : labels) {
            if (view.getLabelType() == 259 && view.getLang().equals("other".toUpperCase())) {
                labels.remove(view);
            }
        }
        return labels;
    }

    public static List<UserLabelView> createLabels(Context context, UserModel user, int... labelTypes) {
        // Returns null rather than an empty list for a null user or no types; otherwise the list
        // keeps the order of labelTypes.
        if (user == null || labelTypes == null || labelTypes.length == 0) {
            return null;
        }

        List<UserLabelView> labelViews = new ArrayList<>();

        for (int i = 0; i < labelTypes.length; i++) {
            UserLabelView label = new UserLabelView(context);
            label.bind(labelTypes[i], user);
            labelViews.add(label);
        }

        return labelViews;
    }

    /**
     * Each call inflates a new container unattached and then adds it as a child, so calling bind
     * twice on one view stacks two badges.
     */
    private void inflateLayout(boolean isDark) {
        if (isDark) {
            labelContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.module_person_level_label, this, false);
        } else {
            labelContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.module_person_page_label, this, false);
        }

        addView(labelContainer);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(labelContainer.getLayoutParams());
        layoutParams.setMarginEnd((int) HelperFunc.dpToPxFloat(30f));
        genderView = (ImageView) labelContainer.findViewById(R.id.label_gender);
        textView = (TextView) labelContainer.findViewById(R.id.label_text);
    }

    /**
     * Background levels 1, 5 and 8 are set for female, male and any other value; any other value
     * also hides the whole label.
     */
    private void setGender(int gender) {
        labelContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_person_page_label));
        genderView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        // 1 is female, 2 is male, anything else is unspecified
        switch (gender) {
            case 1:
                genderView.setImageResource(R.mipmap.ic_female_small);
                labelContainer.getBackground().setLevel(1);
                break;
            case 2:
                genderView.setImageResource(R.mipmap.ic_male_small);
                labelContainer.getBackground().setLevel(5);
                break;
            default:
                genderView.setImageResource(R.mipmap.ic_unspecified_small);
                setVisibility(View.GONE);
                labelContainer.getBackground().setLevel(8);
        }
    }

    private void setLang(String lang) {
        // A null name leaves the previous text in place; bind passes an empty string instead,
        // which clears it.
        labelContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_person_page_label));
        labelContainer.getBackground().setLevel(25);
        genderView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);

        if (lang == null) {
            return;
        }

        textView.setText(lang.toUpperCase());
    }

    private void setLevel(int level) {
        // The level badge is set as the image view's background, and the level number is shown as
        // text.
        genderView.setBackgroundResource(UserLevels.getLevelBadgeAlt(level));
        genderView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(level + "");
    }

    /**
     * The VIP badge has no container background and a fixed size of 38 by 14 dp; an icon id of 0
     * or less clears the image.
     */
    private void setVip(int vipLevel){
        labelContainer.setBackground(null);
        int vipIcon = VipBadge.getVipIcon(vipLevel);
        if (vipIcon > 0){
            genderView.setImageResource(vipIcon);
        }else {
            genderView.setImageDrawable(null);
        }

        ViewGroup.LayoutParams layoutParams = genderView.getLayoutParams();
        layoutParams.width = HelperFunc.dipToPx(getContext(), 38);
        layoutParams.height = HelperFunc.dipToPx(getContext(), 14);
        genderView.setLayoutParams(layoutParams);
        genderView.setVisibility(View.VISIBLE);

        textView.setVisibility(View.GONE);
    }

    // Label types: 256 gender, 257 age and gender, 258 level, 259 language, 260 vip
    public void bind(int labelType, UserModel user) {
        this.labelType = labelType;

        // Only level labels use the dark layout.
        if (this.labelType == 258) {
            inflateLayout(true);
        } else {
            inflateLayout(false);
        }

        if (labelType == 256) {
            setGender(user.getGender());
            textView.setVisibility(View.GONE);
        } else if (labelType == 257) {
            setGender(user.getGender());

            // An age of 0 hides the number and leaves only the gender icon.
            if (user.getAge() != 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(user.getAge() + "");
            } else {
                textView.setVisibility(View.GONE);
            }
        } else if (labelType == 259) {
            // A language with no name produces an empty badge instead of being skipped.
            String lang = LanguageManager.getInstance().getLangName(getContext(), user.getLiveLang());
            setLang(lang == null ? "" : lang);
        } else if (labelType == 258) {
            setLevel(user.getLevel());
        } else if (labelType == 260){
            setVip(user.getVipLevel());
        }
    }

    /**
     * Parses the text view, so it suits only age or level labels; non-numeric or empty text throws
     * NumberFormatException, and an unbound view returns 0.
     */
    public int getAge() {
        if (textView != null) {
            return Integer.valueOf(textView.getText().toString());
        } else {
            return 0;
        }
    }

    public ImageView getGenderView() {
        return genderView;
    }

    public int getLabelType() {
        return labelType;
    }

    /**
     * Returns the uppercased name for language labels, and an empty string before bind.
     */
    public String getLang() {
        if (textView != null) {
            return textView.getText().toString();
        } else {
            return "";
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(String text){
        textView.setText(text);
    }
}
