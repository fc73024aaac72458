/*
 * Draws the data as centred text rows around the selected index, tints the middle row, and shifts
 * that index by whole rows during a drag.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AigeStudio WheelPicker library, which no registry here serves. Written from
 * its callers (PickerActivity, PickerView) with only the members they use: a vertical list of
 * five rows with the selected item in the middle; dragging moves the selection a row per row
 * height and reports the new item when the finger is lifted.
 */
public class WheelPicker extends View {

	private static final int VISIBLE_ROWS = 5;

	private List data = new ArrayList();
	private int position;
	private int selectedTextColor = Color.BLACK;
	private int textColor = Color.parseColor("#999999");
	private boolean curtain;
	private int curtainColor = 0x88FFFFFF;
	private boolean atmospheric;
	private OnItemSelectedListener listener;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint curtainPaint = new Paint();
	private int rowHeight;
	private float downY;
	private int downPosition;

	public WheelPicker(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		rowHeight = (int) (40 * density);
	}

	public void setData(List data) {
		this.data = data;
		position = clamp(position);
		requestLayout();
		invalidate();
	}

	/**
	 * Selects the item without reporting it.
	 */
	public void setSelectedItemPosition(int position) {
		this.position = clamp(position);
		invalidate();
	}

	public int getCurrentItemPosition() {
		return position;
	}

	public void setSelectedItemTextColor(int color) {
		selectedTextColor = color;
		invalidate();
	}

	public void setCurtain(boolean curtain) {
		this.curtain = curtain;
		invalidate();
	}

	public void setCurtainColor(int color) {
		curtainColor = color;
		invalidate();
	}

	public void setAtmospheric(boolean atmospheric) {
		this.atmospheric = atmospheric;
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	private int clamp(int p) {
		return Math.max(0, Math.min(p, data.size() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		for (Object item : data) {
			widest = Math.max(widest, textPaint.measureText(String.valueOf(item)));
		}
		int width = (int) widest + rowHeight + getPaddingLeft() + getPaddingRight();
		int height = rowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2F;
		float centerY = getPaddingTop() + rowHeight * VISIBLE_ROWS / 2F;
		if (curtain) {
			curtainPaint.setColor(curtainColor);
			canvas.drawRect(0, centerY - rowHeight / 2F, getWidth(), centerY + rowHeight / 2F, curtainPaint);
		}
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2F;
		for (int d = -VISIBLE_ROWS / 2; d <= VISIBLE_ROWS / 2; d++) {
			int index = position + d;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			int distance = Math.abs(d);
			if (distance == 0) {
				textPaint.setColor(selectedTextColor);
			} else {
				textPaint.setColor(textColor);
				if (atmospheric) {
					textPaint.setAlpha(255 * (VISIBLE_ROWS / 2 + 1 - distance) / (VISIBLE_ROWS / 2 + 1));
				}
			}
			canvas.drawText(String.valueOf(data.get(index)), centerX, centerY + d * rowHeight + textOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				downY = event.getY();
				downPosition = position;
				return true;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// The selection jumps a whole row at a time and stops where the finger lifts, with
				// no smooth scroll or fling as in the library's picker.
				int p = clamp(downPosition - Math.round((event.getY() - downY) / rowHeight));
				if (p != position) {
					position = p;
					invalidate();
				}
				if (event.getAction() == MotionEvent.ACTION_UP && position != downPosition && listener != null) {
					listener.onItemSelected(this, data.get(position), position);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(WheelPicker picker, Object data, int position);
	}
}
