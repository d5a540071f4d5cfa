/*
 * The strip is a RecyclerView whose adapter holds visibleWeeksCount × 7 days, each bound by its
 * offset from firstDay. Every setter stores its value and calls notifyDataSetChanged, so all cells
 * rebind with the new selection, selectability, week count or palette. Tapping a pickable day goes
 * through setCurrentDay. setCurrentDay rebinds, scrolls the day into view and calls the listener
 * only on a real change. Each cell sizes itself to a seventh of this view's inner width, so a
 * width change triggers a rebind.
 */
package com.elsanor.mobifitnessdemo.ui.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette;
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties;
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A horizontal strip of days, seven to a screen width, for picking a day of the next weeks.
 * Days before today and, once {@link #setActiveDays} is given, days missing from it can't be picked.
 */
public class AppWeekView extends RecyclerView implements ColorStyler.Styleable {

    /**
     * Cells per week, and also the divisor that fits seven cells across the width.
     */
    private static final int DAYS_IN_WEEK = 7;
    /**
     * Default form of the keys in activeDays. Each candidate day is formatted with the template
     * and looked up as text.
     */
    private static final String DEFAULT_ACTIVE_DAY_TEMPLATE = "yyyy-MM-dd";

    /**
     * Short day-of-week names, fixed to the Russian locale whatever the device setting.
     */
    private final DateTimeFormatter dayOfWeekFormatter = DateTimeFormat.forPattern("EE").withLocale(new Locale("ru"));
    private final DaysAdapter daysAdapter = new DaysAdapter();

    private boolean fixedWeeks = true;
    private int visibleWeeksCount = 2;
    /**
     * Date of position 0, set by updateFirstDay. currentDay is kept at start of day so that equals
     * matches the bound days.
     */
    private DateTime firstDay;
    private DateTime currentDay;
    @Nullable
    private Set<String> activeDays;
    private String activeDayTemplate = DEFAULT_ACTIVE_DAY_TEMPLATE;
    @Nullable
    private Function1<? super DateTime, Unit> currentDayChangedListener;

    private ColorPalette palette = ColorPalette.Companion.getDEFAULT();

    public AppWeekView(@NonNull Context context) {
        super(context);
        init();
    }

    public AppWeekView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppWeekView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Today is selected at first. firstDay must be set before the adapter can bind.
        currentDay = DateTime.now().withTimeAtStartOfDay();
        updateFirstDay();
        setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        setAdapter(daysAdapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (isInEditMode()) {
            applyStyle(SchemePreviewHelper.INSTANCE.colorPalette(), SchemePreviewHelper.INSTANCE.schemeProperties());
        }
    }

    public boolean getFixedWeeks() {
        return fixedWeeks;
    }

    /** true: the strip starts on this week's Monday; false: it starts today. */
    public void setFixedWeeks(boolean fixedWeeks) {
        this.fixedWeeks = fixedWeeks;
        updateFirstDay();
        daysAdapter.notifyDataSetChanged();
    }

    public int getVisibleWeeksCount() {
        return visibleWeeksCount;
    }

    public void setVisibleWeeksCount(int visibleWeeksCount) {
        // Counts below 1 become 1, so the strip is never empty.
        this.visibleWeeksCount = Math.max(1, visibleWeeksCount);
        daysAdapter.notifyDataSetChanged();
    }

    @NonNull
    public DateTime getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(@NonNull DateTime day) {
        // Time of day is dropped so the date equals the start-of-day days the adapter binds.
        DateTime newDay = day.withTimeAtStartOfDay();
        boolean changed = !newDay.equals(currentDay);
        currentDay = newDay;
        daysAdapter.notifyDataSetChanged();
        int position = dayPosition(newDay);
        // A day outside the strip is still stored but not scrolled to. Days before firstDay have a
        // negative offset and fall outside.
        if (position >= 0 && position < daysAdapter.getItemCount()) {
            scrollToPosition(position);
        }
        // Re-selecting the same day rebinds without calling the listener.
        if (changed && currentDayChangedListener != null) {
            currentDayChangedListener.invoke(newDay);
        }
    }

    @Nullable
    public Function1<? super DateTime, Unit> getCurrentDayChangedListener() {
        return currentDayChangedListener;
    }

    public void setCurrentDayChangedListener(@Nullable Function1<? super DateTime, Unit> listener) {
        this.currentDayChangedListener = listener;
    }

    @Nullable
    public Set<String> getActiveDays() {
        return activeDays;
    }

    /** Days that can be picked, written with {@link #getActiveDayTemplate()}; null: every day from today on. */
    public void setActiveDays(@Nullable Set<String> activeDays) {
        this.activeDays = activeDays;
        daysAdapter.notifyDataSetChanged();
    }

    @NonNull
    public String getActiveDayTemplate() {
        return activeDayTemplate;
    }

    public void setActiveDayTemplate(@NonNull String activeDayTemplate) {
        this.activeDayTemplate = activeDayTemplate;
        daysAdapter.notifyDataSetChanged();
    }

    @Override
    public void applyStyle(@NonNull ColorPalette colorPalette, @NonNull SchemeProperties properties) {
        palette = colorPalette;
        daysAdapter.notifyDataSetChanged();
    }

    private void updateFirstDay() {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // With fixed weeks this is the Monday of the current week. On a Thursday that is three
        // days back, so the strip opens with past, unpickable days.
        firstDay = fixedWeeks ? today.withDayOfWeek(DateTimeConstants.MONDAY) : today;
    }

    private int dayPosition(DateTime day) {
        // Whole days from firstDay, which is also the adapter position. Example: Wednesday of next
        // week with a Monday start is 9.
        return Days.daysBetween(firstDay, day).getDays();
    }

    private boolean isSelectable(DateTime day) {
        // Days before today can never be picked, whatever the set holds. Example: if activeDays
        // holds only today's key in the template's form, today can be picked and tomorrow cannot.
        if (day.isBefore(DateTime.now().withTimeAtStartOfDay())) return false;
        return activeDays == null || activeDays.contains(day.toString(activeDayTemplate));
    }

    private class DaysAdapter extends RecyclerView.Adapter<DayViewHolder> {

        @NonNull
        @Override
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DayViewHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
            // Each position is a fixed offset from firstDay, so changing firstDay shifts every
            // cell.
            holder.bind(firstDay.plusDays(position));
        }

        @Override
        public int getItemCount() {
            // Example: two weeks give 14 cells.
            return visibleWeeksCount * DAYS_IN_WEEK;
        }
    }

    private class DayViewHolder extends RecyclerView.ViewHolder {

        private final TextView dayOfWeekView;
        private final TextView dayView;
        private final GradientDrawable selectionDrawable = new GradientDrawable();

        DayViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f,
                    context.getResources().getDisplayMetrics());
            root.setPadding(0, padding, 0, padding);
            dayOfWeekView = new TextView(context);
            dayOfWeekView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            dayOfWeekView.setGravity(Gravity.CENTER);
            dayView = new TextView(context);
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            dayView.setGravity(Gravity.CENTER);
            int daySize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f,
                    context.getResources().getDisplayMetrics());
            root.addView(dayOfWeekView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(dayView, new LinearLayout.LayoutParams(daySize, daySize));
            selectionDrawable.setShape(GradientDrawable.OVAL);
        }

        void bind(final DateTime day) {
            // This is the width of the week view itself, not of the cell. Before the first layout
            // it is 0, so the cell wraps its content until onSizeChanged rebinds.
            int parentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    parentWidth > 0 ? parentWidth / DAYS_IN_WEEK : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The selected day gets a filled circle in the button colors. Other days use primary
            // text when pickable and secondary text when not.
            boolean selected = day.equals(currentDay);
            boolean selectable = isSelectable(day);
            dayOfWeekView.setText(dayOfWeekFormatter.print(day));
            dayView.setText(String.valueOf(day.getDayOfMonth()));

            dayOfWeekView.setTextColor(palette.getTextSecondary());
            if (selected) {
                selectionDrawable.setColor(palette.getButtonBackground());
                dayView.setBackground(selectionDrawable);
                dayView.setTextColor(palette.getButtonText());
            } else {
                dayView.setBackground(null);
                dayView.setTextColor(selectable ? palette.getTextPrimary() : palette.getTextSecondary());
            }
            // A selected day stays fully opaque even when it can't be picked. Only unpickable,
            // unselected days are dimmed.
            itemView.setAlpha(selectable || selected ? 1f : 0.4f);
            itemView.setEnabled(selectable);
            // Pickable days get a listener that selects them. Others have it removed, since a
            // recycled cell may carry one from an earlier day.
            itemView.setOnClickListener(selectable ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentDay(day);
                }
            } : null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes matter, because cell width depends on them. The rebind is posted so
        // it runs after the current size change and layout pass.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    daysAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
