/*
 * Draws a list row for one schedule day by inflating its layout into itself, caching its child
 * views, and recoloring them by a day number. Every constructor inflates before it looks up
 * children, because findViewById can only find views once the layout is attached. The constructors
 * that take attributes then pass their style arguments on to initWithAttrs. setPatternColor
 * chooses the colors and the image, while setTextTitle and setTexttitleEn set the two texts. Saved
 * state wraps the parent's state in a BundleSavedState.
 */
package com.lorronex.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorronex.app.R;
import com.lorronex.app.view.state.BundleSavedState;

public class ScheduleDayListItem extends BaseCustomViewGroup {

    /**
     * These fields are filled once in initInstances and stay null until then, so the private
     * setters below depend on a constructor having run it first.
     */
    private TextViewThaiFont tvListItemScheduleDayTitleEn;
    private TextViewThaiFont tvListItemScheduleDayTitle;
    private ImageView tvListItemScheduleDayImage;
    private RelativeLayout rlItemSchedule;
    private LinearLayout llItemScheduleDay;

    public ScheduleDayListItem(Context context) {
        super(context);
        this.initInflate();
        this.initInstances();
    }

    public ScheduleDayListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, 0, 0);
    }

    public ScheduleDayListItem(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument parent constructor exists only from API 21, so this overload must not be
     * called on older devices; the other three work on any level.
     */
    @TargetApi(21)
    public ScheduleDayListItem(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passing this as the root attaches the inflated views directly under this view group, which
     * is what lets initInstances find them.
     */
    private void initInflate() {
        inflate(getContext(), R.layout.list_item_schedule_day, this);
    }

    /**
     * Each cast assumes the view with that id in the layout has that type; a different type throws
     * ClassCastException, and an id missing from the layout leaves its field null.
     */
    private void initInstances() {
        this.tvListItemScheduleDayTitleEn = (TextViewThaiFont) this.findViewById(R.id.tvListItemScheduleDayTitleEn);
        this.tvListItemScheduleDayTitle = (TextViewThaiFont) this.findViewById(R.id.tvListItemScheduleDayTitle);
        this.rlItemSchedule = (RelativeLayout) this.findViewById(R.id.rlItemSchedule);
        this.tvListItemScheduleDayImage = (ImageView) this.findViewById(R.id.tvListItemScheduleDayImage);
        this.llItemScheduleDay = (LinearLayout) this.findViewById(R.id.llItemScheduleDay);
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    /**
     * Maps 1 to 7 onto the resource sets whose names run from mon to sun; for example, 3 applies
     * the wed colors and the mock_day_wednesday image. Any other value, including 0 or 8, falls
     * through to the default colors and menu_schedule_icon. Every branch sets all five properties,
     * so a recycled row keeps no look from an earlier day.
     */
    public void setPatternColor(int position) {
        switch (position) {
            case 1:
                this.setBackgroundMain(R.color.schedule_day_color_bg_rl_mon);
                this.setBackgroundSub(R.color.schedule_day_color_bg_ll_mon);
                this.setTextTitleColor(R.color.schedule_day_color_text_mon);
                this.setTextTitleEnColor(R.color.schedule_day_color_text_en_mon);
                this.setImage(R.drawable.mock_day_monday);
                break;
            case 2:
                this.setBackgroundMain(R.color.schedule_day_color_bg_rl_tue);
                this.setBackgroundSub(R.color.schedule_day_color_bg_ll_tue);
                this.setTextTitleColor(R.color.schedule_day_color_text_tue);
                this.setTextTitleEnColor(R.color.schedule_day_color_text_en_tue);
                this.setImage(R.drawable.mock_day_tuesday);
                break;
            case 3:
                this.setBackgroundMain(R.color.schedule_day_color_bg_rl_wed);
                this.setBackgroundSub(R.color.schedule_day_color_bg_ll_wed);
                this.setTextTitleColor(R.color.schedule_day_color_text_wed);
                this.setTextTitleEnColor(R.color.schedule_day_color_text_en_wed);
                this.setImage(R.drawable.mock_day_wednesday);
                break;
            case 4:
                this.setBackgroundMain(R.color.schedule_day_color_bg_rl_thu);
                this.setBackgroundSub(R.color.schedule_day_color_bg_ll_thu);
                this.setTextTitleColor(R.color.schedule_day_color_text_thu);
                this.setTextTitleEnColor(R.color.schedule_day_color_text_en_thu);
                this.setImage(R.drawable.mock_day_thursday);
                break;
            case 5:
                this.setBackgroundMain(R.color.schedule_day_color_bg_rl_fri);
                this.setBackgroundSub(R.color.schedule_day_color_bg_ll_fri);
                this.setTextTitleColor(R.color.schedule_day_color_text_fri);
                this.setTextTitleEnColor(R.color.schedule_day_color_text_en_fri);
                this.setImage(R.drawable.mock_day_friday);
                break;
            case 6:
                this.setBackgroundMain(R.color.schedule_day_color_bg_rl_sat);
                this.setBackgroundSub(R.color.schedule_day_color_bg_ll_sat);
                this.setTextTitleColor(R.color.schedule_day_color_text_sat);
                this.setTextTitleEnColor(R.color.schedule_day_color_text_en_sat);
                this.setImage(R.drawable.mock_day_satuday);
                break;
            case 7:
                this.setBackgroundMain(R.color.schedule_day_color_bg_rl_sun);
                this.setBackgroundSub(R.color.schedule_day_color_bg_ll_sun);
                this.setTextTitleColor(R.color.schedule_day_color_text_sun);
                this.setTextTitleEnColor(R.color.schedule_day_color_text_en_sun);
                this.setImage(R.drawable.mock_day_sun);
                break;
            default:
                this.setBackgroundMain(R.color.schedule_day_color_bg_rl_default);
                this.setBackgroundSub(R.color.schedule_day_color_bg_ll_default);
                this.setTextTitleColor(R.color.schedule_day_color_text_default);
                this.setTextTitleEnColor(R.color.schedule_day_color_text_en_default);
                this.setImage(R.drawable.menu_schedule_icon);
                break;
        }
    }

    /**
     * source is a color resource id; ContextCompat resolves it to a color value in the same way on
     * old and new API levels.
     */
    private void setTextTitleColor(int source) {
        this.tvListItemScheduleDayTitle.setTextColor(ContextCompat.getColor(getContext(), source));
    }

    private void setTextTitleEnColor(int source) {
        this.tvListItemScheduleDayTitleEn.setTextColor(ContextCompat.getColor(getContext(), source));
    }

    private void setImage(int id) {
        this.tvListItemScheduleDayImage.setImageResource(id);
    }

    /**
     * Unlike the text setters, the background setters hand the resource id straight to
     * setBackgroundResource, which accepts a color resource as a drawable.
     */
    private void setBackgroundMain(int source) {
        this.rlItemSchedule.setBackgroundResource(source);
    }

    private void setBackgroundSub(int source) {
        this.llItemScheduleDay.setBackgroundResource(source);
    }

    public void setTextTitle(String text) {
        this.tvListItemScheduleDayTitle.setText(text);
    }

    public void setTexttitleEn(String text) {
        this.tvListItemScheduleDayTitleEn.setText(text);
    }

    /**
     * Wrapping the parent's state keeps it available to the restore side, which has to unwrap it
     * again.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    /**
     * The cast requires that state came from this class's onSaveInstanceState, and the parent is
     * given back only the inner state it produced itself.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }
}
