package comb.SportCam.golf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The drawing surface that CaptureActivity lays over the video. It draws the shapes held in
 * CaptureActivity's static lists, each in the colour at the same index of its colour list; a
 * free drawing carries its colour in its pair and is drawn shifted by its entry in path_offsets.
 *
 * Touches become shapes in those lists according to the temp flags:
 * - flagforcircle: a drag makes the circle whose diameter runs from the first to the last point;
 * - flagforline: a line between the two points; flagforrectangle: a rectangle with those corners;
 * - freedrawing: a path through every point of the drag.
 * A touch that does not move makes nothing. A new shape takes CaptureActivity.color and its kind
 * ("circle", "line", "rectangle", "freedrawing") is pushed on temp.delete, the history that undo
 * pops. While a drag is being stored, temp.storingflagForcircle / Line / Rectangle (for a path
 * temp.flagforfreedrawing) is set and temp.circleIndex / lineIndex / rectangleIndex / pathIndex
 * is the index of the growing shape.
 * - flagformove: a touch on a shape selects it (temp.selectedCircleIndex and so on) and the drag
 * moves it; a free drawing moves by its offset.
 */
public class MultitouchView extends View
{
	/** Stroke width and touch tolerance in pixels, multiplied by the resolution */
	private static final float STROKE_WIDTH = 4f;
	private static final float TOUCH_SLOP = 20f;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mResolution = 1;

	private float mDownX, mDownY, mLastX, mLastY;
	/** The kind of the shape being moved (CaptureActivity.SHAPE_*), 0 for none */
	private int mMoveShape = 0;
	private Pair<Integer, Integer> mMoveStartOffset;

	public MultitouchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/**
	 * 1 for ordinary screens, 2 for screens over 1920 pixels: strokes get thicker and shapes
	 * easier to hit by that factor.
	 */
	public void setResoultion(int resolution)
	{
		mResolution = resolution;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// CaptureActivity.finish() sets the lists to null
		if (CaptureActivity.storeforcircle == null)
			return;

		mPaint.setStrokeWidth(STROKE_WIDTH * mResolution);
		for (int i = 0; i < CaptureActivity.storeforcircle.size(); i++)
		{
			storepoints c = CaptureActivity.storeforcircle.get(i);
			mPaint.setColor(CaptureActivity.colorforcircle.get(i));
			canvas.drawCircle(c.x3, c.y3, (float) c.r, mPaint);
		}
		for (int i = 0; i < CaptureActivity.storeforline.size(); i++)
		{
			storepointsforline l = CaptureActivity.storeforline.get(i);
			mPaint.setColor(CaptureActivity.colorforline.get(i));
			canvas.drawLine(l.x, l.y, l.x1, l.y1, mPaint);
		}
		for (int i = 0; i < CaptureActivity.storeforrectangle.size(); i++)
		{
			rectangle r = CaptureActivity.storeforrectangle.get(i);
			mPaint.setColor(CaptureActivity.colorforrectangle.get(i));
			canvas.drawRect(Math.min(r.x1, r.x2), Math.min(r.y1, r.y2), Math.max(r.x1, r.x2), Math.max(r.y1, r.y2), mPaint);
		}
		for (int i = 0; i < CaptureActivity.paths.size(); i++)
		{
			Pair<Path, Integer> p = CaptureActivity.paths.get(i);
			Pair<Integer, Integer> offset = CaptureActivity.path_offsets.get(i);
			mPaint.setColor(p.second);
			canvas.save();
			canvas.translate(offset.first, offset.second);
			canvas.drawPath(p.first, mPaint);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (CaptureActivity.storeforcircle == null)
			return false;
		if (!temp.flagformove && !temp.flagforcircle && !temp.flagforline && !temp.flagforrectangle && !temp.freedrawing)
			return false;

		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = x;
				mDownY = y;
				if (temp.flagformove)
					pickShape(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (temp.flagformove)
					moveShape(x, y);
				else
					storeShape(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (temp.flagformove)
					moveShape(x, y);
				else if (x != mLastX || y != mLastY)
					storeShape(x, y);
				mMoveShape = 0;
				temp.storingflagForcircle = false;
				temp.storingflagForline = false;
				temp.storingflagForrectangle = false;
				temp.flagforfreedrawing = false;
				break;
		}
		mLastX = x;
		mLastY = y;
		invalidate();
		return true;
	}

	/**
	 * Adds the shape of the current drag to its list on the first point away from the start, and
	 * updates it on the following points.
	 */
	private void storeShape(float x, float y)
	{
		boolean moved = x != mDownX || y != mDownY;
		int color = CaptureActivity.color;

		if (temp.flagforcircle)
		{
			storepoints circle = new storepoints(mDownX, x, mDownY, y, Math.hypot(x - mDownX, y - mDownY) / 2,
					(mDownX + x) / 2, (mDownY + y) / 2);
			if (temp.storingflagForcircle)
				CaptureActivity.storeforcircle.set(temp.circleIndex, circle);
			else if (moved)
			{
				CaptureActivity.storeforcircle.add(circle);
				CaptureActivity.colorforcircle.add(color);
				temp.delete.add("circle");
				temp.circleIndex = CaptureActivity.storeforcircle.size() - 1;
				temp.storingflagForcircle = true;
			}
		}
		else if (temp.flagforline)
		{
			storepointsforline line = new storepointsforline(mDownX, x, mDownY, y, Math.hypot(x - mDownX, y - mDownY),
					(mDownX + x) / 2, (mDownY + y) / 2);
			if (temp.storingflagForline)
				CaptureActivity.storeforline.set(temp.lineIndex, line);
			else if (moved)
			{
				CaptureActivity.storeforline.add(line);
				CaptureActivity.colorforline.add(color);
				temp.delete.add("line");
				temp.lineIndex = CaptureActivity.storeforline.size() - 1;
				temp.storingflagForline = true;
			}
		}
		else if (temp.flagforrectangle)
		{
			rectangle rect = new rectangle(mDownX, mDownY, x, y);
			if (temp.storingflagForrectangle)
				CaptureActivity.storeforrectangle.set(temp.rectangleIndex, rect);
			else if (moved)
			{
				CaptureActivity.storeforrectangle.add(rect);
				CaptureActivity.colorforrectangle.add(color);
				temp.delete.add("rectangle");
				temp.rectangleIndex = CaptureActivity.storeforrectangle.size() - 1;
				temp.storingflagForrectangle = true;
			}
		}
		else if (temp.freedrawing)
		{
			if (!temp.flagforfreedrawing)
			{
				if (!moved)
					return;
				Path path = new Path();
				path.moveTo(mDownX, mDownY);
				ArrayList<Point> points = new ArrayList<Point>();
				points.add(new Point((int) mDownX, (int) mDownY));
				CaptureActivity.paths.add(new Pair<Path, Integer>(path, color));
				CaptureActivity.path_points.add(new Pair<ArrayList<Point>, Integer>(points, color));
				CaptureActivity.path_offsets.add(new Pair<Integer, Integer>(0, 0));
				temp.delete.add("freedrawing");
				temp.pathIndex = CaptureActivity.paths.size() - 1;
				temp.flagforfreedrawing = true;
			}
			CaptureActivity.paths.get(temp.pathIndex).first.lineTo(x, y);
			CaptureActivity.path_points.get(temp.pathIndex).first.add(new Point((int) x, (int) y));
		}
	}

	/**
	 * Selects the last drawn shape under the point, looking at circles, lines, rectangles and
	 * free drawings in that order.
	 */
	private void pickShape(float x, float y)
	{
		float slop = TOUCH_SLOP * mResolution;
		mMoveShape = 0;

		for (int i = CaptureActivity.storeforcircle.size() - 1; i >= 0; i--)
		{
			storepoints c = CaptureActivity.storeforcircle.get(i);
			if (Math.hypot(x - c.x3, y - c.y3) <= c.r + slop)
			{
				temp.selectedCircleIndex = i;
				mMoveShape = CaptureActivity.SHAPE_CIRCLE;
				return;
			}
		}
		for (int i = CaptureActivity.storeforline.size() - 1; i >= 0; i--)
		{
			storepointsforline l = CaptureActivity.storeforline.get(i);
			if (distanceToSegment(x, y, l.x, l.y, l.x1, l.y1) <= slop)
			{
				temp.selectedLineIndex = i;
				mMoveShape = CaptureActivity.SHAPE_LINE;
				return;
			}
		}
		for (int i = CaptureActivity.storeforrectangle.size() - 1; i >= 0; i--)
		{
			rectangle r = CaptureActivity.storeforrectangle.get(i);
			if (x >= Math.min(r.x1, r.x2) - slop && x <= Math.max(r.x1, r.x2) + slop
					&& y >= Math.min(r.y1, r.y2) - slop && y <= Math.max(r.y1, r.y2) + slop)
			{
				temp.selectedRectangleIndex = i;
				mMoveShape = CaptureActivity.SHAPE_RECTANGLE;
				return;
			}
		}
		for (int i = CaptureActivity.path_points.size() - 1; i >= 0; i--)
		{
			Pair<Integer, Integer> offset = CaptureActivity.path_offsets.get(i);
			for (Point p : CaptureActivity.path_points.get(i).first)
			{
				if (Math.hypot(x - (p.x + offset.first), y - (p.y + offset.second)) <= slop)
				{
					temp.selectedPathIndex = i;
					mMoveShape = CaptureActivity.SHAPE_FREE;
					mMoveStartOffset = offset;
					return;
				}
			}
		}
	}

	/**
	 * Moves the selected shape by the way the touch went since the last event (a free drawing:
	 * since the touch went down, as its offset holds whole pixels).
	 */
	private void moveShape(float x, float y)
	{
		float dx = x - mLastX;
		float dy = y - mLastY;

		if (mMoveShape == CaptureActivity.SHAPE_CIRCLE)
		{
			storepoints c = CaptureActivity.storeforcircle.get(temp.selectedCircleIndex);
			c.x += dx;
			c.x1 += dx;
			c.x3 += dx;
			c.y += dy;
			c.y1 += dy;
			c.y3 += dy;
		}
		else if (mMoveShape == CaptureActivity.SHAPE_LINE)
		{
			storepointsforline l = CaptureActivity.storeforline.get(temp.selectedLineIndex);
			l.x += dx;
			l.x1 += dx;
			l.x3 += dx;
			l.y += dy;
			l.y1 += dy;
			l.y3 += dy;
		}
		else if (mMoveShape == CaptureActivity.SHAPE_RECTANGLE)
		{
			rectangle r = CaptureActivity.storeforrectangle.get(temp.selectedRectangleIndex);
			r.x1 += dx;
			r.x2 += dx;
			r.y1 += dy;
			r.y2 += dy;
		}
		else if (mMoveShape == CaptureActivity.SHAPE_FREE)
		{
			CaptureActivity.path_offsets.set(temp.selectedPathIndex, new Pair<Integer, Integer>(
					mMoveStartOffset.first + Math.round(x - mDownX), mMoveStartOffset.second + Math.round(y - mDownY)));
		}
	}

	private static double distanceToSegment(float px, float py, float x1, float y1, float x2, float y2)
	{
		float dx = x2 - x1;
		float dy = y2 - y1;
		float lengthSquared = dx * dx + dy * dy;
		float t = 0;
		if (lengthSquared != 0)
			t = Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / lengthSquared));
		return Math.hypot(px - (x1 + t * dx), py - (y1 + t * dy));
	}
}
