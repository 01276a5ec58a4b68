/*
 * Groups three GenderIcon children from gender_picker_layout into a single-choice picker. A click
 * on any icon reaches onClick, which maps the clicked view's id to a code (female 1, male 2,
 * unspecified 3) and passes it to setSelectedGender. That method selects only the icon whose
 * getGenderType equals the code, clears the others, and notifies the listener if one is set.
 * selectedGender starts at 0, which means nothing is chosen.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.braranor.pixy.R;

import java.util.ArrayList;

public class GenderPicker extends FrameLayout implements View.OnClickListener {
    
    private Context context;
    /**
     * Holds all three icons, and is iterated whenever the selection changes.
     */
    private ArrayList<GenderIcon> icons;
    private GenderIcon maleIcon, femaleIcon, unspecifiedIcon;
    private int selectedGender = 0;
    private GenderPickerListener pickerListener;
    
    public GenderPicker(Context context) {
        super(context);
        init(context);
    }
    
    public GenderPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public GenderPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(final Context context) {
        this.context = context;
        icons = new ArrayList<GenderIcon>();
        View view = LayoutInflater.from(this.context).inflate(R.layout.gender_picker_layout, this, true);
        maleIcon = (GenderIcon)view.findViewById(R.id.gender_icon_male);
        femaleIcon = (GenderIcon)view.findViewById(R.id.gender_icon_female);
        unspecifiedIcon = (GenderIcon)view.findViewById(R.id.gender_icon_unspecified);
        maleIcon.setOnClickListener(this);
        femaleIcon.setOnClickListener(this);
        unspecifiedIcon.setOnClickListener(this);
        icons.add(maleIcon);
        icons.add(femaleIcon);
        icons.add(unspecifiedIcon);
    }
    
    private void setSelectedGender(int gender) {
        selectedGender = gender;
        // Code 0 clears every icon and sends no listener callback. onClick never produces 0.
        if(selectedGender == 0) {
            for(GenderIcon icon : icons) {
                icon.setSelectedState(false);
            }
        } else {
            for(GenderIcon icon : icons) {
                // Icons are matched by their gender type attribute, not by which view was clicked,
                // so the layout's attribute values must agree with the codes set in onClick. For
                // example, clicking female gives 1, and only an icon whose type is 1 becomes
                // selected.
                if(icon.getGenderType() != selectedGender) {
                    icon.setSelectedState(false);
                } else {
                    icon.setSelectedState(true);
                }
            }
            // The listener fires on every click, including when the same gender is chosen again.
            if(pickerListener != null) {
                pickerListener.onGenderSelected(selectedGender);
            }
        }
    }
    
    public int getSelectedGender() {
        return selectedGender;
    }

    @Override
    public void onClick(View arg0) {
        int gender;
        switch(arg0.getId()) {
        case R.id.gender_icon_female:
            gender = 1;
            break;
        case R.id.gender_icon_male:
            gender = 2;
            break;
        case R.id.gender_icon_unspecified:
            gender = 3;
            break;
        default:
            return;
        }
        setSelectedGender(gender);
    }
    
    public void setGenderPickerListener(GenderPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }
    
    public interface GenderPickerListener {
        public void onGenderSelected(int gender);
    }
}
