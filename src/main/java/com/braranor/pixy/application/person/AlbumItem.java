/*
 * Shows one album photo in a recycler list. The row's layout has an image view, and bindView loads
 * this item's URL into it. On click, the row opens the picture viewer over the owner's full album.
 * The viewer starts at the position where this URL sits in that list.
 */
package com.braranor.pixy.application.person;

import android.content.Context;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.pixy.R;
import com.braranor.pixy.application.picviewer.PictureViewerActivity;
import com.braranor.pixy.common.widgets.recycler.BaseRecyclerItem;
import com.braranor.pixy.common.widgets.recycler.ItemHolder;
import com.braranor.pixy.dao.model.UserModel;

public class AlbumItem extends BaseRecyclerItem {
    private UserModel user;
    private String imageUrl;

    public AlbumItem(String imageUrl, UserModel userModel) {
        this.user = userModel;
        this.imageUrl = imageUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_person_page_album;
    }

    @Override
    public void onClick2(Context context) {
        super.onClick2(context);
        // The start position is found by looking up the URL in the album list, so the viewer opens
        // at the first entry equal to imageUrl.
        PictureViewerActivity.start(context, user.getAlbumList(), user.getAlbumList().indexOf(imageUrl));
    }

    @Override
    public void bindView(ItemHolder itemHolder, int i) {
        // The view with id img is cast to ImageViewEx, so the album layout must declare that view
        // type.
        ImageViewEx imageViewEx = (ImageViewEx) itemHolder.findView(R.id.img);
        imageViewEx.loadImage(imageUrl);
    }
}
