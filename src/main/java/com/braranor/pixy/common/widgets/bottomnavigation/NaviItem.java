package com.braranor.pixy.common.widgets.bottomnavigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;

/**
 * Holds one navigation entry's normal and selected image resources and lazily builds its view.
 */
public class NaviItem {
    private View view;
    private ImageView imageView;
    private TextView unreadText;
    private View redPoint;
    private int imageRes;
    private int selectedImageRes;

    public NaviItem(int imageRes, int selectedImageRes) {
        this.imageRes = imageRes;
        this.selectedImageRes = selectedImageRes;
    }

    /**
     * Inflates only once and reuses the same view on later calls; each call resets the image to
     * the unselected resource.
     */
    public View inflateView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bottom_navi, null, false);
            imageView = (ImageView) view.findViewById(R.id.navi_image);
            unreadText = (TextView) view.findViewById(R.id.navi_unread);
            redPoint = view.findViewById(R.id.navi_red_point);
        }
        imageView.setImageResource(imageRes);
        return view;
    }

    /**
     * Does nothing until a view has been built by inflateView or createImageView.
     */
    public void setSelected(boolean selected) {
        if (imageView == null) {
            return;
        }
        if (selected) {
            imageView.setImageResource(selectedImageRes);
        } else {
            imageView.setImageResource(imageRes);
        }
    }

    /**
     * Needs the inflated layout: a view from createImageView has no unread text, so this call
     * would hit a null unreadText.
     */
    public void setUnread(boolean unread, int unreadNumber) {
        if (view == null) {
            return;
        }
        if (unread) {
            // Shows the raw number, so 0 reads "0" while unread is true.
            unreadText.setText(unreadNumber +"");
            unreadText.setVisibility(View.VISIBLE);
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    public View createImageView(Context context) {
        if (view == null) {
            view = new ImageView(context);
            imageView = (ImageView) view;
        }
        imageView.setImageResource(imageRes);
        return view;
    }
}
