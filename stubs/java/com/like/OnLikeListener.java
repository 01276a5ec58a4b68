/*
 * Small working replacement for jd-alexander's LikeButton listener (com.like): told when a tap
 * likes or unlikes.
 */
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
