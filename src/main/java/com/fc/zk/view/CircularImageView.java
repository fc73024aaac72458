/*
 * Draws the image clipped to a circle: onSizeChanged rebuilds the circle at each size change, and
 * onDraw applies it around the normal drawing.
 */
package com.fc.zk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is drawn clipped to the largest circle centred in the view.
 */
public class CircularImageView extends ImageView {

	private Path clipPath = new Path();

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		// The radius is half the shorter side, so a 200 by 100 view gets a circle of radius 50
		// centred at (100, 50).
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
