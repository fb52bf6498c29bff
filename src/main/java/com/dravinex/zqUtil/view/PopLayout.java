/*
 * Overlay that pops up a small weather card at a touch point. show fills the card from a
 * pipe-separated weather string and measures it. It then places the card by margins with its
 * bottom centre at (x, y), kept on screen, and plays an entry animation. Any touch passing through
 * the overlay hides the card with a short exit animation. The card is built in every constructor
 * but attached in onFinishInflate, so show relies on the view having been inflated from XML.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.util.List;

public class PopLayout extends RelativeLayout {

    private LinearLayout container = null;
    private View contentView = null;
    private ImageView titleIcon = null;
    private TextView titleText = null;
    private TextView summaryText = null;
    private ImageView weatherIcon = null;
    private TextView temperatureText = null;
    /**
     * Child animations of the pop_layout_anim set. show plays element 10 and hide plays element 4,
     * so the set needs at least eleven.
     */
    private List animations = null;
    private DisplayMetrics metrics;

    public PopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PopLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Indexed by the third field of the weather string, so the order here fixes which icon each
     * number selects.
     */
    private int[] iconIds = {
            R.drawable.pop_weather_sunny_day,
            R.drawable.pop_weather_sunny_night,
            R.drawable.pop_weather_cloudy_day,
            R.drawable.pop_weather_cloudy_night,
            R.drawable.pop_weather_rain_light,
            R.drawable.pop_weather_rain_middle,
            R.drawable.pop_weather_rain_heavy,
            R.drawable.pop_weather_rain_snow,
            R.drawable.pop_weather_thunder,
            R.drawable.pop_weather_snow_light,
            R.drawable.pop_weather_snow_heavy,
            R.drawable.pop_weather_fog,
            R.drawable.pop_weather_dust,
            R.drawable.pop_weather_overcast,
            R.drawable.pop_weather_na
    };

    public final void show(int x, int y, String cityName, String weatherInfo) {

        // Field 0 is the summary, field 2 the icon index and field 3 the temperature. Fewer than
        // four fields, or an index that is non-numeric or outside the icon table, throws.
        String[] info = weatherInfo.split("\\|");

        // A null city name hides both the title text and its icon.
        if (null == cityName) {
            titleText.setVisibility(View.GONE);
            titleIcon.setVisibility(View.GONE);
        } else {
            titleText.setText(cityName);
            titleText.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
        }

        int iconIndex = Integer.parseInt(info[2]);
        weatherIcon.setImageResource(iconIds[iconIndex]);
        summaryText.setText(info[0]);
        temperatureText.setText(info[3] + App.getInstance().getString(R.string.degree_sign));

        // Re-attach the content so the container is measured afresh
        container.removeAllViews();
        container.addView(contentView);

        // Hides any card already showing, with its exit animation, before the new one is placed.
        // It does nothing when the card is already hidden.
        hide();
        // Unspecified specs give the card's natural size for positioning.
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        container.measure(width, height);
        width = container.getMeasuredWidth();
        height = container.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                .getLayoutParams();
        // Example: a tap at (300, 200) with a 200 x 120 card gives margins (200, 80). An x of 50
        // gives -50, clamped to 0. On a 720 px screen, an x of 700 gives 600, moved to 520 so the
        // right edge stays on screen.
        int marginX = x - width / 2, marginY = y - height;
        if (marginY < 0) {
            marginY = 0;
        }
        if (marginX < 0) {
            marginX = 0;
        } else if (marginX + width > metrics.widthPixels) {
            marginX = metrics.widthPixels - width;
        }
        params.leftMargin = marginX;
        params.topMargin = marginY;
        container.setLayoutParams(params);

        container.setVisibility(View.VISIBLE);
        container.startAnimation((Animation) animations.get(10));
    }

    private void hide() {
        // Guard so that repeated touches do not replay the exit animation.
        if (container.getVisibility() != View.INVISIBLE) {
            container.setVisibility(View.INVISIBLE);
            Animation a = (Animation) animations.get(4);
            // Duration and offset are written onto the shared animation object each time it plays.
            a.setDuration(200);
            a.setStartOffset(0);
            container.startAnimation(a);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, including ACTION_DOWN, hides the card, and the event is still
        // dispatched to children.
        hide();
        return super.dispatchTouchEvent(ev);
    }

    private void initViews(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        animations = ((AnimationSet) AnimationUtils.loadAnimation(context, R.anim.pop_layout_anim))
                .getAnimations();
        container = new LinearLayout(context);
        // 8 dp rounded to pixels, for example 16 px at density 2.
        int padding = (int) (8 * metrics.density + 0.5f);
        container.setPadding(padding, 0, padding, 0);
        container.setBackgroundColor(Color.TRANSPARENT);
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_layout_card,
                null);
        titleText = (TextView) contentView.findViewById(R.id.moodtext_s);
        summaryText = (TextView) contentView.findViewById(R.id.moodtext1);
        weatherIcon = (ImageView) contentView.findViewById(R.id.moodicon);
        temperatureText = (TextView) contentView.findViewById(R.id.moodtext2);
        titleIcon = (ImageView) contentView.findViewById(R.id.moodtextLine);
        container.addView(contentView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        container.setVisibility(View.INVISIBLE);
        // Adding at index getChildCount places the card last, so it draws above the other
        // children.
        addView(container, getChildCount(), params);
    }
}
