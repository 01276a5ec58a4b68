/*
 * Builds an avatar from one of two inflated layouts: an image view, a corner icon and, in the
 * default layout only, a VIP badge. loadAvatar sets the badge from vipLevel and the icon's
 * visibility from userType. It picks the icon image and margins from avatarSize, which is read
 * from the XML width, then pads the image and loads it. avatarSize stays 0 for views built in
 * code, which falls into the smallest size range.
 */
package com.braranor.pixy.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

public class PixyAvatarView extends FrameLayout {

	private PixyImageView avatarImage;
	private ImageView vIcon;
	private ImageView vipBadge;
	private boolean isAlternateLayout;
	private int avatarSize;

	public PixyAvatarView(Context context) {
		super(context);
		initLayout(context, null);
	}

	public PixyAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context, attrs);
	}

	public PixyAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context, attrs);
	}

	@TargetApi(21)
	public PixyAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PixyAvatarView);
			// Attribute index 0 of the view's styleable selects the alternate layout.
			isAlternateLayout = ta.getBoolean(0, false);
			ta.recycle();
			// The width must be a literal dp value such as "48dp", which gives 48; the units are
			// stripped before parsing.
			avatarSize = (int) Float.parseFloat(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width").
					replace("dip", "").replace("dp", ""));
		}

		View inflatedView = null;

		if (isAlternateLayout) {

			// The alternate layout has no badge, so vipBadge stays null there.
			inflatedView = inflate(context, R.layout.layout_avatar_2, null);
			vIcon = (ImageView) inflatedView.findViewById(R.id.pixyavatar_v_iv);
			avatarImage = (PixyImageView) inflatedView.findViewById(R.id.pixyavatar_iv);

		} else {
			inflatedView = inflate(context, R.layout.layout_avatar, null);
			vIcon = (ImageView) inflatedView.findViewById(R.id.pixyavatar_v_iv);
			avatarImage = (PixyImageView) inflatedView.findViewById(R.id.pixyavatar_iv);
			vipBadge = (ImageView) inflatedView.findViewById(R.id.pixyavatar_iv1);
		}

		addView(inflatedView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The short forms use the app's placeholder and VIP level 0, which hides the badge.
	 */
	public void loadAvatar(String path, int userType) {
		loadAvatar(path, userType, PixyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_avatar_placeholder), 0);
	}

	public void loadAvatar(String path, int userType, int vipLevel) {
		loadAvatar(path, userType, PixyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_avatar_placeholder), vipLevel);
	}

	public void loadAvatar(String path, int userType, Drawable placeHolder) {
		loadAvatar(path, userType, placeHolder, 0);
	}

	public void loadAvatar(String path, int userType, Drawable placeHolder, int vipLevel) {

		//vipLevel
		if (vipBadge == null) {
			// The alternate layout has no VIP badge.
		} else if (vipLevel == 1) {
			vipBadge.setVisibility(View.VISIBLE);
			vipBadge.setImageResource(R.mipmap.pb_vip1_avatar_68px);
		} else if (vipLevel == 2) {
			vipBadge.setVisibility(View.VISIBLE);
			vipBadge.setImageResource(R.mipmap.pb_vip2_avatar_68px);
		} else if (vipLevel == 3) {
			vipBadge.setVisibility(View.VISIBLE);
			vipBadge.setImageResource(R.mipmap.pb_vip3_avatar_68px);
		} else {
			vipBadge.setVisibility(View.GONE);
		}

		// The icon shows only for userType 2; every other value hides it.
		if (userType != 0) {

			if (userType == 2) {
				vIcon.setVisibility(View.VISIBLE);
			} else {
				vIcon.setVisibility(View.GONE);
			}

		} else {
			vIcon.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams vLp = (RelativeLayout.LayoutParams) vIcon.getLayoutParams();
		// Size ranges choose an icon variant and a margin fraction; e.g. avatarSize 48 takes the
		// third branch, giving end and bottom margins of 3.84 dp. The icon image changes with
		// userType even while hidden.
		if (avatarSize < 32) {

			vIcon.setImageResource((userType == 2) ? R.mipmap.ic_tag_v11
					: R.mipmap.ic_talk_broadcaster_11);

			vLp.setMarginEnd(HelperFunc.dipToPx(getContext(), avatarSize * 0.04f));
			vLp.bottomMargin = HelperFunc.dipToPx(getContext(), avatarSize * 0.04f);
		} else if (avatarSize < 42) {
			vIcon.setImageResource((userType == 2) ? R.mipmap.ic_tag_v13
					: R.mipmap.ic_talk_broadcaster_13);

			vLp.setMarginEnd(HelperFunc.dipToPx(getContext(), avatarSize * 0.05f));
			vLp.bottomMargin = HelperFunc.dipToPx(getContext(), avatarSize * 0.05f);
		} else if (avatarSize < 64) {
			vIcon.setImageResource((userType == 2) ? R.mipmap.ic_tag_v15
					: R.mipmap.ic_talk_broadcaster_15);
			vLp.setMarginEnd(HelperFunc.dipToPx(getContext(), avatarSize * 0.08f));
			vLp.bottomMargin = HelperFunc.dipToPx(getContext(), avatarSize * 0.08f);

		} else if (avatarSize < 70) {

			vIcon.setImageResource((userType == 2) ? R.mipmap.ic_tag_v17
					: R.mipmap.ic_talk_broadcaster_17);

			vLp.setMarginEnd(HelperFunc.dipToPx(getContext(), avatarSize * 0.08f));
			vLp.bottomMargin = HelperFunc.dipToPx(getContext(), avatarSize * 0.08f);

		} else if (avatarSize < 100) {

			vIcon.setImageResource((userType == 2) ? R.mipmap.ic_tag_v26
					: R.mipmap.ic_talk_broadcaster_22);

			vLp.setMarginEnd(HelperFunc.dipToPx(getContext(), avatarSize * 0.08f));
			vLp.bottomMargin = HelperFunc.dipToPx(getContext(), avatarSize * 0.08f);
		} else {
			vIcon.setImageResource(
					(userType == 2) ? R.mipmap.ic_tag_v26 : R.mipmap.ic_talk_broadcaster_27);
			vLp.setMarginEnd(HelperFunc.dipToPx(getContext(), avatarSize * 0.08f));
			vLp.bottomMargin = HelperFunc.dipToPx(getContext(), avatarSize * 0.08f);

		}


		// Padding is 9% of the size on each side, e.g. 4.32 dp for 48.
		int padding = HelperFunc.dipToPx(getContext(), avatarSize * 0.09f);
		avatarImage.setPadding(padding, padding, padding, padding);

		vIcon.setLayoutParams(vLp);
		avatarImage.loadImage(path, placeHolder);
	}

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

	/**
	 * Overrides the visibility loadAvatar chose, until the next loadAvatar call.
	 */
	public void setVIconVisibile(int visible) {
		vIcon.setVisibility(visible);
	}
}
