/*
 * Seat view for a room speaker: shows the speaker's avatar, nickname and mute mark, or a
 * placeholder when the seat is empty, and draws a pulsing ring behind the avatar. setUserModel
 * fills the child views and starts a 500 ms pulse when the speaker's volume is above 0. Each
 * animation frame stores a 0–100 value and invalidates the view, and dispatchDraw turns that value
 * into the ring's radius around the avatar center found in onLayout.
 */
package com.braranor.pixy.application.speech.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.speech.SpeakerItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.dao.model.UserModel;

public class SpeakerView extends RelativeLayout {
    private int index;                  //speaker 位置
    private SpeakerItem speaker;
    private PixyImageView avatar;       //头像
    private TextView nameView;          //昵称
    private View muteIcon;              //禁言按钮

    private float centerX;
    private float centerY;              //Speaker 圆心
    private Paint ringPaint = new Paint();
    private float baseRadius;           //Speaker 基础半径
    private float ringSpread;           //Wave最大延展的距离

    private ValueAnimator pulseAnimator;
    private volatile int volume;        //动画取值

    public SpeakerView(Context context) {
        this(context, null);
    }

    public SpeakerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setColor(Color.parseColor("#66ffffff"));
        ringPaint.setStrokeWidth(HelperFunc.dipToPx(context, 2.0F));
        ringPaint.setStyle(Paint.Style.STROKE);
        LayoutInflater.from(context).inflate(R.layout.layout_speaker, this);

        // dipToPx returns whole pixels and the halving is integer division, so an odd pixel size
        // loses half a pixel. At density 3, 50 dp is 150 px, giving a 75 px base radius, and 10 dp
        // gives a 15 px spread.
        baseRadius = HelperFunc.dipToPx(context, 50.0F) / 2;
        ringSpread = HelperFunc.dipToPx(context, 10.0F) / 2;
        pulseAnimator = getAnimator();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before the children, so the ring sits behind the avatar; with the numbers above,
        // volume 40 gives 75 + 15 * 40 / 100 = 81 px.
        if (volume > 0) {
            float r = baseRadius + ringSpread * volume / 100;

            canvas.drawCircle(centerX, centerY, r, ringPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Each call builds a new animator; its end listener sets volume back to 0, so the next redraw
     * skips the ring.
     */
    public ValueAnimator getAnimator() {
        ValueAnimator pulseAnimator = ValueAnimator.ofInt(0, 100);
        pulseAnimator.setDuration(500L);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                volume = ((Integer) valueAnimator.getAnimatedValue());
                invalidate();
            }
        });
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                volume = 0;
            }
        });
        return pulseAnimator;
    }

    public int getIndex() {
        return index;
    }

    public UserModel getUserModel() {
        return speaker;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (PixyImageView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.text);
        muteIcon = findViewById(R.id.mute);

        setUserModel(this.speaker);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The avatar center is recomputed only when the bounds change, using integer halving: left
        // 20 and right 171 give 95.
        if (changed) {
            centerX = (avatar.getLeft() + avatar.getRight()) / 2;
            centerY = (avatar.getTop() + avatar.getBottom()) / 2;
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUserModel(SpeakerItem model) {
        this.speaker = model;
        if (speaker != null) {
            nameView.setText(speaker.getNickName());

            avatar.loadImage(speaker.getAvatarUrl());
            // Starts a pulse only if none is running, so frequent updates during a pulse don't
            // restart the ring from its smallest size.
            if (model.getVolume() > 0 && !pulseAnimator.isRunning()) {
                pulseAnimator.start();
            }
            muteIcon.setVisibility(model.isMuted() ? VISIBLE : GONE);
        } else {
            // Empty seat: mute mark hidden, a dash placeholder for the name and the stock no-user
            // image.
            muteIcon.setVisibility(GONE);
            nameView.setText("- -");
            avatar.setImageResource(R.mipmap.pb_ic_chat_room_no_user);
        }
    }

}
