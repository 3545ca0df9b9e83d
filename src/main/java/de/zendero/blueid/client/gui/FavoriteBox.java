/*
 * Checkbox that lets callers set its state with or without notifying the stored listener. It can
 * also swap its background for a sending animation while disabled, and restore it later. Both
 * animation methods post their work to the main looper, so any thread may call them.
 */
package de.zendero.blueid.client.gui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.CheckBox;

import de.zendero.blueid.client.R;

public class FavoriteBox extends CheckBox {

	private OnCheckedChangeListener checkedChangeListener;

	public FavoriteBox(Context context) {
		super(context);
	}

	public FavoriteBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoriteBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCheckListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.checkedChangeListener = onCheckedChangeListener;
	}

	@Override
	public void setChecked(boolean checked) {
		setChecked(checked, true);
	}

	/**
	 * The stored listener is attached or detached before the state changes, so false changes the
	 * state silently. The overriding setChecked(boolean) always passes true.
	 */
	public void setChecked(boolean checked, boolean fireListener) {
		if (fireListener) {
			setOnCheckedChangeListener(checkedChangeListener);
		} else {
			setOnCheckedChangeListener(null);
		}
		super.setChecked(checked);
	}
	
	public void startAnimation() {
		new Handler(getContext().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setEnabled(false);
				setBackgroundResource(R.drawable.send_command_animation);
				AnimationDrawable anim = (AnimationDrawable) FavoriteBox.this.getBackground();
				anim.start();
			}
		});
	}


	public void stopAnimation() {
		new Handler(getContext().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Drawable background = getBackground();
				// Acts only if an animation background is in place, so a stop without a prior
				// start leaves the box unchanged.
				if (background instanceof AnimationDrawable) {
					AnimationDrawable anim = (AnimationDrawable) background;
					anim.stop();
					setEnabled(true);
					setBackgroundResource(R.drawable.star_button_selector);
				}
			}
		});
	}
}
