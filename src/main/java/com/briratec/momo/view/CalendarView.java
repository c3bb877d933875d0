/*
 * Keeps one month in mYear and mMonth, and fillDates fills three 6×7 grids for it: the date
 * string, the day number, and whether the day is in the month. onDraw and onTouchEvent both split
 * the view into seven columns and seven bands, the top band for week days, so a tap maps back to
 * the cell that was drawn there. Marks live in a map keyed by the same date strings, so they
 * survive page turns and show on any month that contains them. lastMonth and nextMonth wrap the
 * year, refill the grids and then notify.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month calendar for the sign-in popup: a line of week days, then six weeks of dates (the ends
 * of the months before and after greyed). Dates added with addMarks get a mark. A tap on a date
 * reports its row and column in the weeks and the date as "yyyy-MM-dd"; lastMonth / nextMonth
 * turn the page and report the new month (1 to 12).
 */
public class CalendarView extends View {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * Six weeks always hold a month: 31 days starting on a Saturday need 6 + 31 = 37 cells, within
	 * 42.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;
	/**
	 * Week day names in column order, Sunday first, matching the Sunday start used in fillDates.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int MARK_COLOR = 0xFF2E8BE6;

	/**
	 * Locale.US keeps the digits ASCII whatever the device language, so grid keys, mark keys and
	 * tapped dates compare equal.
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private int mYear;
	/** 1 to 12 */
	private int mMonth;
	/**
	 * Indexed [row][col], with row 0 the first week, not the week-day line.
	 */
	private final String[][] mDates = new String[ROWS][COLS];
	private final int[][] mDays = new int[ROWS][COLS];
	private final boolean[][] mInMonth = new boolean[ROWS][COLS];
	/** marked dates ("yyyy-MM-dd") and their mark: a drawable resource, 0 for a round dot */
	private final Map<String, Integer> mMarks = new HashMap<String, Integer>();

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCalendarClickListener mOnCalendarClickListener;
	private OnCalendarDateChangedListener mOnCalendarDateChangedListener;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		mMarkPaint.setColor(MARK_COLOR);
		Calendar today = Calendar.getInstance();
		mYear = today.get(Calendar.YEAR);
		// Calendar months run 0 to 11; adding one keeps mMonth at 1 to 12.
		mMonth = today.get(Calendar.MONTH) + 1;
		fillDates();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mOnCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mOnCalendarDateChangedListener = listener;
	}

	public int getCalendarYear() {
		return mYear;
	}

	public int getCalendarMonth() {
		return mMonth;
	}

	/** Marks the dates (written "yyyy-MM-dd"; "2016-3-5" does too) with a drawable, 0 for a dot. */
	public void addMarks(List<String> dates, int mark) {
		for (String date : dates) {
			try {
				// "2016-3-5" parses and is written back as "2016-03-05", the form fillDates
				// produces. A string that does not parse is logged and skipped, and the others are
				// still marked.
				Date parsed = mFormat.parse(date.trim());
				// A date added again takes the new mark; no method here removes a mark.
				mMarks.put(mFormat.format(parsed), mark);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		invalidate();
	}

	public void lastMonth() {
		// January goes back to December of the year before: 2016-1 becomes 2015-12.
		if (mMonth == 1) {
			mYear--;
			mMonth = 12;
		} else {
			mMonth--;
		}
		monthChanged();
	}

	public void nextMonth() {
		if (mMonth == 12) {
			mYear++;
			mMonth = 1;
		} else {
			mMonth++;
		}
		monthChanged();
	}

	/**
	 * The grids are refilled before the redraw and before the listener hears the new month, so a
	 * listener reading dates sees the new page.
	 */
	private void monthChanged() {
		fillDates();
		invalidate();
		if (mOnCalendarDateChangedListener != null) {
			mOnCalendarDateChangedListener.onCalendarDateChanged(mYear, mMonth);
		}
	}

	/** The six weeks from the Sunday on or before the 1st. */
	private void fillDates() {
		// clear() drops the time of day and other fields, so only the year, the month and day 1
		// are set.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear, mMonth - 1, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this steps back to the Sunday.
		// A 1st on a Wednesday (4) moves back 3 days; a 1st on a Sunday stays put.
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				mDates[row][col] = mFormat.format(c.getTime());
				mDays[row][col] = c.get(Calendar.DAY_OF_MONTH);
				// Cells before the 1st and after the last day belong to the neighbouring months
				// and are drawn light grey.
				mInMonth[row][col] = c.get(Calendar.MONTH) == mMonth - 1;
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	private float cellWidth() {
		// The width left after padding is shared by seven equal columns.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLS;
	}

	private float cellHeight() {
		// the week-day line and six weeks
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) (ROWS + 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, a default of 300 dp keeps the cell size finite.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
					getResources().getDisplayMetrics());
		}
		// cells a little wider than tall
		int cell = (width - getPaddingLeft() - getPaddingRight()) / COLS;
		// Integer steps: at 300 px with no padding the cell is 42, 42 * 4 / 5 is 33, and the
		// height is 33 * 7 = 231 before the height spec applies.
		int height = cell * 4 / 5 * (ROWS + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = cellWidth();
		float ch = cellHeight();
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Shifts the baseline so the text is centred vertically on cy. Ascent is negative and
		// descent positive, so minus half their sum is the distance from the centre to the
		// baseline.
		float textOffset = -(fm.ascent + fm.descent) / 2;
		// A mark spans 80 percent of the smaller cell side, so it stays inside its own cell.
		float radius = Math.min(cw, ch) * 0.4f;
		mTextPaint.setColor(Color.GRAY);
		for (int col = 0; col < COLS; col++) {
			canvas.drawText(WEEK[col], getPaddingLeft() + cw * (col + 0.5f),
					getPaddingTop() + ch / 2 + textOffset, mTextPaint);
		}
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				float cx = getPaddingLeft() + cw * (col + 0.5f);
				// Date rows start in the second band, below the week-day line, hence row + 1.5.
				float cy = getPaddingTop() + ch * (row + 1.5f);
				Integer mark = mMarks.get(mDates[row][col]);
				if (mark != null) {
					drawMark(canvas, mark, cx, cy, radius);
				}
				// White text only on a dot mark, which is filled with MARK_COLOR. On a drawable
				// mark the day keeps its in-month or out-of-month colour.
				if (mark != null && mark == 0) {
					mTextPaint.setColor(Color.WHITE);
				} else {
					mTextPaint.setColor(mInMonth[row][col] ? Color.BLACK : Color.LTGRAY);
				}
				canvas.drawText(String.valueOf(mDays[row][col]), cx, cy + textOffset, mTextPaint);
			}
		}
	}

	private void drawMark(Canvas canvas, int mark, float cx, float cy, float radius) {
		if (mark == 0) {
			canvas.drawCircle(cx, cy, radius, mMarkPaint);
			return;
		}
		// The drawable is loaded on every draw and fitted into the square around the cell centre,
		// whatever its own size.
		Drawable d = getResources().getDrawable(mark);
		d.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
		d.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down event must be taken, or no ACTION_UP would follow for this view.
			return true;
		case MotionEvent.ACTION_UP:
			int col = (int) ((event.getX() - getPaddingLeft()) / cellWidth());
			// Minus one removes the week-day line, so a tap in the top band gives row -1 and is
			// ignored.
			int row = (int) ((event.getY() - getPaddingTop()) / cellHeight()) - 1;
			if (row >= 0 && row < ROWS && col >= 0 && col < COLS) {
				// performClick runs for any tap on a date, also when no calendar listener is set.
				performClick();
				if (mOnCalendarClickListener != null) {
					// Cells of the neighbouring months are reported as well, with their own date
					// string.
					mOnCalendarClickListener.onCalendarClick(row, col, mDates[row][col]);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
