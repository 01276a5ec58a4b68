/*
 * Shows one gender choice as an icon on an oval background with a label, and colours both the oval
 * fill and the label according to a selected flag. init reads the icon, label, gender type and
 * selected colour from the GenderIcon styleable attributes, inflates gender_icon, and applies the
 * unselected colour. setSelectedState stores the flag and recolours both views through
 * updateColors. GenderPicker compares getGenderType against the code it has chosen.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;

public class GenderIcon extends FrameLayout {

	private Drawable icon;
	private String text;
	private int genderType;
	private int selectedColor, unselectedColor;
	private boolean selected;
	private ImageView genderImage;
	private TextView genderText;
	private ShapeDrawable background;
	private Context context;
	
	public GenderIcon(Context context) {
		this(context, null);
	}
	
	public GenderIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GenderIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.unselectedColor = context.getResources().getColor(R.color.color_d8d8d8);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GenderIcon);
		// Attributes are read by index, in the styleable's declared order. A missing icon gives -1
		// and leaves icon null. A missing gender type is -1. A missing selected colour falls back
		// to unselectedColor, so selecting the icon would show no visible change.
		int resId = array.getResourceId(0, -1);
		text = array.getString(1);
		genderType = array.getInt(2, -1);
		selectedColor = array.getColor(3, unselectedColor);
		array.recycle();
		if(resId != -1) {
			icon = context.getResources().getDrawable(resId);
		}
		if(text == null) {
			text = "";
		}
		// updateColors changes this oval's paint colour, so this same ShapeDrawable instance must
		// stay attached as the image background.
		background = new ShapeDrawable(new OvalShape());
		View view = LayoutInflater.from(context).inflate(R.layout.gender_icon, this, true);
		genderImage = (ImageView)view.findViewById(R.id.gender_selector_img);
		genderText = (TextView)view.findViewById(R.id.gender_selector_text);
		genderImage.setImageDrawable(icon);
		genderImage.setBackground(background);
		genderText.setText(text);
		updateColors(selected);
	}
	
	private void updateColors(boolean state) {
		if(state) {
			background.getPaint().setColor(selectedColor);
			genderImage.invalidate();
			genderText.setTextColor(selectedColor);
		} else {
			background.getPaint().setColor(unselectedColor);
			genderImage.invalidate();
			genderText.setTextColor(unselectedColor);
		}
	}
	
	/*
	 * state == true -> icon and text are in selected color
	 */
	public void setSelectedState(boolean state) {
		this.selected = state;
		updateColors(selected);
	}
	
	public boolean getSelectedState() {
		return selected;
	}
	
	public int getGenderType() {
		return genderType;
	}

}
