package com.valvovo.flashlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal battery bar filled to the level (0 to 100). The setters may be called from any
 * thread: they only store the value and ask for a redraw with postInvalidate.
 */
public class BatteryProgressBar extends View {

	private int level;
	private boolean animating;
	private final Paint paint = new Paint();

	public BatteryProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLevel(int level) {
		this.level = level;
		postInvalidate();
	}

	/**
	 * While animating, the head of the fill is marked with a white line.
	 */
	public void setAnimating(boolean animating) {
		this.animating = animating;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float head = getWidth() * Math.max(0, Math.min(level, 100)) / 100f;
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(level <= 20 ? Color.RED : Color.GREEN);
		canvas.drawRect(0, 0, head, getHeight(), paint);
		if (animating) {
			paint.setColor(Color.WHITE);
			canvas.drawRect(Math.max(0, head - 3), 0, head, getHeight(), paint);
		}
	}

}
