/*
 * Draws a bitmap scaled into imageBounds with a movable crop rectangle over it: the area outside
 * is masked and the rectangle gets a frame and corner marks. setBgPhoto supplies all three objects
 * and keeps the caller's Rect, so drags change that same object, which getCropRect hands back.
 * onDraw also rebuilds the touch hit areas from the current rectangle, so touches work only after
 * one draw. On ACTION_DOWN a drag mode is chosen, each ACTION_MOVE changes cropRect by the step
 * since the previous event, and ACTION_UP or ACTION_CANCEL ends the drag.
 */
package com.fc.zk.ui.main.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;

public class ViewCrop extends View
{
	private BaseActivity activity;

	private Bitmap bitmap;

	private Rect imageBounds;

	private final Paint paint = new Paint();

	private final Paint bitmapPaint;

	private final int frameColor;

	private final int maskColor;

	private final int cornerColor;

	private Rect cropRect;

	private Rect topLeftHandle;

	private Rect topRightHandle;

	private Rect bottomLeftHandle;

	private Rect bottomRightHandle;

	private Rect topHandle;

	private Rect leftHandle;

	private Rect rightHandle;

	private Rect bottomHandle;

	/**
	 * 0 when no drag is active; ACTION_DOWN sets 1, 3, 6 or 8 for a corner and 9 for moving the
	 * whole rectangle.
	 */
	private int dragMode;

	/**
	 * Touch point of the previous event; reset after every move so each delta is a single step,
	 * not the total since the press.
	 */
	private int downX;

	private int downY;

	public ViewCrop(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setAntiAlias(true);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);
		frameColor = context.getResources().getColor(R.color.crop_frame);
		maskColor = context.getResources().getColor(R.color.crop_mask);
		cornerColor = context.getResources().getColor(R.color.crop_corner);
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);

		if (bitmap != null)
		{
			// A null source rect draws the whole bitmap scaled into imageBounds.
			canvas.drawBitmap(bitmap, null, imageBounds, bitmapPaint);
		}

		if (cropRect != null)
		{
			final int width = canvas.getWidth();
			final int height = canvas.getHeight();

			final Rect frame = cropRect;
			paint.setColor(maskColor);
			// Four strips mask above, left of, right of and below the crop; the +1 makes right and
			// bottom inclusive, so with left 100 and right 300 the right strip starts at x 301.
			canvas.drawRect(0, 0, width, frame.top, paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
			canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
			canvas.drawRect(0, frame.bottom + 1, width, height, paint);

			paint.setColor(frameColor);
			// Frame lines two pixels thick along the four edges.
			canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
			canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
			canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
			canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

			// Corner
			Rect r = cropRect;
			// Hit areas 200 pixels square centred on each corner and edge midpoint, rebuilt on
			// every draw so they follow the rectangle; a top-left corner at (100, 100) gives
			// 0..200 on both axes.
			topLeftHandle = new Rect(r.left - 100, r.top - 100, r.left + 100, r.top + 100);
			topRightHandle = new Rect(r.right - 100, r.top - 100, r.right + 100, r.top + 100);
			bottomLeftHandle = new Rect(r.left - 100, r.bottom - 100, r.left + 100, r.bottom + 100);
			bottomRightHandle = new Rect(r.right - 100, r.bottom - 100, r.right + 100, r.bottom + 100);
			topHandle = new Rect(r.left + r.width() / 2 - 100, r.top - 100, r.left + r.width() / 2 + 100, r.top + 100);
			leftHandle = new Rect(r.left - 100, r.top + r.height() / 2 - 100, r.left + 100, r.top + r.height() / 2 + 100);
			rightHandle = new Rect(r.right - 100, r.top + r.height() / 2 - 100, r.right + 100, r.top + r.height() / 2 + 100);
			bottomHandle = new Rect(r.left + r.width() / 2 - 100, r.bottom - 100, r.left + r.width() / 2 + 100, r.bottom + 100);
			paint.setColor(cornerColor);
			// Short bars 30 long and 6 thick at the midpoint of each edge, then two such bars per
			// corner to form L marks.
			canvas.drawRect(r.left + (r.width() - 30) / 2, r.top, r.left + (r.width() + 30) / 2, r.top + 6, paint);
			canvas.drawRect(r.left + (r.width() - 30) / 2, r.bottom - 6, r.left + (r.width() + 30) / 2, r.bottom, paint);
			canvas.drawRect(r.left, r.top + (r.height() - 30) / 2, r.left + 6, r.top + (r.height() + 30) / 2, paint);
			canvas.drawRect(r.right - 6, r.top + (r.height() - 30) / 2, r.right, r.top + (r.height() + 30) / 2, paint);
			canvas.drawRect(r.left, r.top, r.left + 6, r.top + 30, paint);
			canvas.drawRect(r.left, r.top, r.left + 30, r.top + 6, paint);
			canvas.drawRect(r.right - 6, r.top, r.right, r.top + 30, paint);
			canvas.drawRect(r.right - 30, r.top, r.right, r.top + 6, paint);
			canvas.drawRect(r.left, r.bottom - 6, r.left + 30, r.bottom, paint);
			canvas.drawRect(r.left, r.bottom - 30, r.left + 6, r.bottom, paint);
			canvas.drawRect(r.right - 6, r.bottom - 30, r.right, r.bottom, paint);
			canvas.drawRect(r.right - 30, r.bottom - 6, r.right, r.bottom, paint);
		}
	}

	public void setBgPhoto(BaseActivity activity, Bitmap photo, Rect imageBounds, Rect cropRect)
	{
		this.activity = activity;
		this.bitmap = photo;
		this.imageBounds = imageBounds;
		this.cropRect = cropRect;
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Until setBgPhoto supplies a crop rect, touches are ignored, but true is still returned
		// so this view keeps receiving the gesture.
		if (cropRect != null)
		{
			// View coordinates, like the hit areas.
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			int dx, dy;
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Corners are tested in this order, so where hit areas overlap on a rectangle
				// narrower than 200 the top-left wins; any other touch point, including the edge
				// midpoints, moves the whole rectangle.
				if (topLeftHandle.contains(x, y))
				{
					dragMode = 1;
				}
				else if (topRightHandle.contains(x, y))
				{
					dragMode = 3;
				}
				else if (bottomLeftHandle.contains(x, y))
				{
					dragMode = 6;
				}
				else if (bottomRightHandle.contains(x, y))
				{
					dragMode = 8;
				}
				else
				{
					dragMode = 9;
				}
				if (dragMode > 0)
				{
					// Start point for the first ACTION_MOVE delta.
					downX = x;
					downY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragMode > 0)
				{
					dx = x - downX;
					dy = y - downY;
					int tx, ty;
					switch (dragMode)
					{
					case 1: // 左上角
						// Corner drags use only dx and move both adjacent sides by it, so width
						// and height change by the same amount. A positive dx shrinks the
						// rectangle and is capped to keep the width at least 150: left 100, right
						// 400 allows at most 150. A negative dx grows it and is capped by
						// whichever of the image's left or top edge is nearer: bounds left 0, top
						// 50 with crop left 80, top 100 gives max(-80, -50) = -50.
						if (dx > 0)
						{
							tx = cropRect.right - 150 - cropRect.left;
							if (tx < dx)
							{
								dx = tx;
							}
						}
						else
						{
							tx = Math.max(imageBounds.left - cropRect.left, imageBounds.top - cropRect.top);
							if (tx > dx)
							{
								dx = tx;
							}
						}
						tx = cropRect.left + dx;
						ty = cropRect.top + dx;
						cropRect.left = tx;
						cropRect.top = ty;
						invalidate();
						break;
					case 6: // 左下角
						// Moves left by dx and bottom by -dx; growth stops at the nearer of the
						// image's left or bottom edge.
						if (dx > 0)
						{
							tx = cropRect.right - 150 - cropRect.left;
							if (tx < dx)
							{
								dx = tx;
							}
						}
						else
						{
							tx = Math.max(imageBounds.left - cropRect.left, cropRect.bottom - imageBounds.bottom);
							if (tx > dx)
							{
								dx = tx;
							}
						}
						tx = cropRect.left + dx;
						ty = cropRect.bottom - dx;
						cropRect.left = tx;
						cropRect.bottom = ty;
						break;
					case 8: // 右下角
						// Right and bottom both move by dx; growth stops at the nearer of the
						// image's right or bottom edge, and shrinking stops at width 150: left
						// 100, right 400 allows dx down to -150.
						if (dx > 0)
						{
							tx = Math.min(imageBounds.right - cropRect.right, imageBounds.bottom - cropRect.bottom);
							if (tx < dx)
							{
								dx = tx;
							}
						}
						else
						{
							tx = cropRect.left + 150 - cropRect.right;
							if (tx > dx)
							{
								dx = tx;
							}
						}

						tx = cropRect.right + dx;
						ty = cropRect.bottom + dx;
						cropRect.right = tx;
						cropRect.bottom = ty;
						break;
					case 3: // 右上角
						// Right moves by dx and top by -dx; growth stops at the nearer of the
						// image's right or top edge.
						if (dx > 0)
						{
							tx = Math.min(imageBounds.right - cropRect.right, cropRect.top - imageBounds.top);
							if (tx < dx)
							{
								dx = tx;
							}
						}
						else
						{
							tx = cropRect.left + 150 - cropRect.right;
							if (tx > dx)
							{
								dx = tx;
							}
						}
						tx = cropRect.right + dx;
						ty = cropRect.top - dx;
						cropRect.right = tx;
						cropRect.top = ty;
						break;
					case 2:
						tx = cropRect.top + dy;
						if (tx < imageBounds.top)
						{
							tx = imageBounds.top;
						}
						else if (tx > cropRect.bottom - 150)
						{
							tx = cropRect.bottom - 150;
						}
						cropRect.top = tx;
						break;
					case 4:
						tx = cropRect.left + dx;
						if (tx < imageBounds.left)
						{
							tx = imageBounds.left;
						}
						else if (tx > cropRect.right - 150)
						{
							tx = cropRect.right - 150;
						}
						cropRect.left = tx;
						break;
					case 5:
						tx = cropRect.right + dx;
						if (tx > imageBounds.right)
						{
							tx = imageBounds.right;
						}
						else if (tx < cropRect.left + 150)
						{
							tx = cropRect.left + 150;
						}
						cropRect.right = tx;
						break;
					case 7:
						ty = cropRect.bottom + dy;
						if (ty < cropRect.top + 150)
						{
							ty = cropRect.top + 150;
						}
						else if (ty > imageBounds.bottom)
						{
							ty = imageBounds.bottom;
						}
						cropRect.bottom = ty;
						break;
					case 9:
						// Shifts all sides by the step and, if one side would leave the image,
						// pins it to the edge and keeps the size; bounds left 0 with crop 10..110
						// and dx -30 gives 0..100.
						int left = cropRect.left + dx;
						int top = cropRect.top + dy;
						int right = cropRect.right + dx;
						int bottom = cropRect.bottom + dy;
						if (left < imageBounds.left)
						{
							left = imageBounds.left;
							right = cropRect.right + imageBounds.left - cropRect.left;
						}
						else if (right > imageBounds.right)
						{
							right = imageBounds.right;
							left = cropRect.left + imageBounds.right - cropRect.right;
						}
						// Vertical clamping is independent of horizontal, so a diagonal drag can
						// still slide along an edge.
						if (top < imageBounds.top)
						{
							top = imageBounds.top;
							bottom = cropRect.bottom + imageBounds.top - cropRect.top;
						}
						else if (bottom > imageBounds.bottom)
						{
							bottom = imageBounds.bottom;
							top = cropRect.top + imageBounds.bottom - cropRect.bottom;
						}
						cropRect.left = left;
						cropRect.top = top;
						cropRect.bottom = bottom;
						cropRect.right = right;
						break;
					}
					// The reference point moves to the finger even when the step was clamped, so
					// motion past a limit is dropped and reversing the finger moves the rectangle
					// at once.
					downX = x;
					downY = y;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragMode > 0)
				{
					dragMode = 0;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (dragMode > 0)
				{
					dragMode = 0;
				}
				break;
			}
		}

		return true;
	}

	/**
	 * Returns the same Rect that drags keep changing, not a copy.
	 */
	public final Rect getCropRect()
	{
		return cropRect;
	}
}
