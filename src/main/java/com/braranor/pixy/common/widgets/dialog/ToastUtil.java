/*
 * A Toast whose view is a custom layout pinned to the top of the screen at full width.
 * makeCustomText builds one, sets its text and duration, and then tries through reflection to give
 * its window the PixyToast animation. The setText overrides write into the custom layout's text
 * view.
 */
package com.braranor.pixy.common.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.pixy.R;

import java.lang.reflect.Field;

public class ToastUtil extends Toast {
	private TextView textView;
    
	public ToastUtil(Context ctx) {
		super(ctx);
		
		View view = LayoutInflater.from(ctx).inflate(R.layout.custom_toast, null);
		textView = (TextView)view.findViewById(R.id.toast_text);
		
		setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		setView(view);
	}
	
	
    /**
     * 创建自定义toast
     */
    public static Toast makeCustomText(Context context, CharSequence text, int duration) {
        ToastUtil toast = new ToastUtil(context);
        toast.setText(text);
        toast.setDuration(duration);
        try {
            // Any failure in this reflective lookup is swallowed, so the toast is still returned,
            // just with its default window animation.
            Object mTN = readHiddenField(toast, "mTN");
            if (mTN != null) {
                Object mParams = readHiddenField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.windowAnimations = R.style.PixyToast;
                }
            }
        } catch (Throwable e) {
        }
        return toast;
    }

    /**
     * 创建自定义toast
     */
    public static Toast makeCustomText(Context context, int resId, int duration) {
        // Resolves the string resource first and delegates to the CharSequence overload.
        return makeCustomText(context, context.getString(resId), duration);
    }


    private static Object readHiddenField(Object instance, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        // Makes the named field accessible and reads it; an absent name throws
        // NoSuchFieldException, which the caller's catch absorbs.
        Field field = instance.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(instance);
        } else {
            return null;
        }
    }

	@Override
	public void setText(int resId) {
		// Both overloads write into the custom layout's text view rather than the default Toast
		// message view.
		textView.setText(resId);
	}

	@Override
	public void setText(CharSequence s) {
		textView.setText(s);
	}
}
