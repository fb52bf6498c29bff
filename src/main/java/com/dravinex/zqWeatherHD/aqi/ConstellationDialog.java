/*
 * Shows the cached horoscope for the sign stored in AppConfig. The constructor inflates the
 * layout. initViews looks up each view and makes a tap on the root or the long text close the
 * dialog. bindData fills the views from the ConstellationInfo the loader has cached. When nothing
 * is cached, or the cached entry has no match text, the data block is hidden and only the empty
 * view shows.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.ConstellationInfo;
import com.dravinex.zqUtil.share.ConstellationLoader;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;

public final class ConstellationDialog extends BaseDialog {
    public ConstellationInfo info;
    private AppConfig config;
    private TextView detailView;
    private ImageView iconView;
    /**
     * Sign icons in the same order as the name and date string arrays, starting with Capricorn.
     * bindData indexes all three with the same stored sign number, so their orders must stay
     * aligned.
     */
    private final int[] iconResId;
    private TextView noteView;
    private TextView numberView;
    private RatingBar fifthRating;
    private RatingBar fourthRating;
    private RatingBar secondRating;
    private RatingBar thirdRating;
    private TextView emptyView;
    private TextView nameView;
    private TextView descView;
    private TextView summaryView;
    private RatingBar firstRating;
    private LinearLayout rootLayout;
    private LinearLayout dataLayout;

    public ConstellationDialog(Context ctx) {
        super(ctx, R.style.zq_dialog);
        this.iconResId = new int[]{R.drawable.constellation_capricorn, R.drawable.constellation_aquarius, R.drawable.constellation_pisces, R.drawable.constellation_aries, R.drawable.constellation_taurus, R.drawable.constellation_gemini, R.drawable.constellation_cancer, R.drawable.constellation_leo, R.drawable.constellation_virgo, R.drawable.constellation_libra, R.drawable.constellation_scorpio, R.drawable.constellation_sagittarius};
        this.rootLayout = null;
        this.nameView = null;
        this.descView = null;
        this.firstRating = null;
        this.summaryView = null;
        this.secondRating = null;
        this.thirdRating = null;
        this.fourthRating = null;
        this.fifthRating = null;
        this.numberView = null;
        this.detailView = null;
        this.noteView = null;
        this.iconView = null;
        this.emptyView = null;
        this.dataLayout = null;
        // Inflating here means contentView exists before BaseDialog.onCreate installs it.
        this.setContentLayout(R.layout.dialog_constellation);
    }

    @Override
    public void initViews() {
        // bindData reads the stored sign from this config, so it must be set before bindData runs,
        // which the order in BaseDialog.onCreate ensures.
        this.config = AppConfig.getInstance();
        this.rootLayout = this.findViewById(R.id.dialog_constellation);
        this.nameView = this.findViewById(R.id.constellation_tv);
        this.descView = this.findViewById(R.id.constellation_date);
        this.iconView = this.findViewById(R.id.constellation_img);
        this.firstRating = this.findViewById(R.id.constellation_ratingbar_z);
        this.summaryView = this.findViewById(R.id.constellation_sp_tv);
        this.secondRating = this.findViewById(R.id.constellation_love_bar);
        this.thirdRating = this.findViewById(R.id.constellation_money_bar);
        this.fourthRating = this.findViewById(R.id.constellation_work_bar);
        this.fifthRating = this.findViewById(R.id.constellation_health_bar);
        this.numberView = this.findViewById(R.id.constellation_number_tv);
        this.detailView = this.findViewById(R.id.constellation_color_tv);
        this.noteView = this.findViewById(R.id.constellation_all);
        this.emptyView = this.findViewById(R.id.no_data);
        this.dataLayout = this.findViewById(R.id.constellation_content);
        // Both listeners lead to onClick, which dismisses the dialog.
        this.rootLayout.setOnClickListener(this);
        this.noteView.setOnClickListener(this);
    }

    @Override
    public void bindData() {
        String[] names = App.getContext().getResources().getStringArray(R.array.constellation_dialog_names);
        String[] descriptions = App.getContext().getResources().getStringArray(R.array.constellation_dialog_dates);
        ConstellationLoader.getInstance();
        this.info = ConstellationLoader.getCachedConstellation();
        if((this.info) == null || this.info.getMatch() == null) {
            // The two branches switch dataLayout and emptyView in opposite directions, so exactly
            // one of them is visible.
            this.dataLayout.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
        else {
            this.emptyView.setVisibility(View.GONE);
            this.dataLayout.setVisibility(View.VISIBLE);
            // The stored sign number indexes names, descriptions and iconResId alike, so it has to
            // be valid in all three; with twelve icons, 0 selects Capricorn and 11 Sagittarius.
            this.nameView.setText(names[this.config.getPrefConstellationUnlogin()]);
            this.descView.setText(descriptions[this.config.getPrefConstellationUnlogin()]);
            this.iconView.setImageResource(this.iconResId[this.config.getPrefConstellationUnlogin()]);
            // A score of zero is taken as missing. The bar is then hidden with INVISIBLE, which
            // keeps its space so the rows below do not shift; a score of 3 sets a rating of 3.
            if(this.info.getWhole() != 0) {
                this.firstRating.setRating(this.info.getWhole());
            }
            else {
                this.firstRating.setVisibility(View.INVISIBLE);
            }

            if(this.info.getMatch() != null) {
                this.summaryView.setText(this.info.getMatch());
            }
            else {
                this.summaryView.setVisibility(View.INVISIBLE);
            }

            // Love, money, work and health follow the same zero-means-hidden rule as the overall
            // score.
            if(this.info.getLove() != 0) {
                this.secondRating.setRating(this.info.getLove());
            }
            else {
                this.secondRating.setVisibility(View.INVISIBLE);
            }

            if(this.info.getMoney() != 0) {
                this.thirdRating.setRating(this.info.getMoney());
            }
            else {
                this.thirdRating.setVisibility(View.INVISIBLE);
            }

            if(this.info.getWork() != 0) {
                this.fourthRating.setRating(this.info.getWork());
            }
            else {
                this.fourthRating.setVisibility(View.INVISIBLE);
            }

            if(this.info.getHealth() != 0) {
                this.fifthRating.setRating(this.info.getHealth());
            }
            else {
                this.fifthRating.setVisibility(View.INVISIBLE);
            }

            // -1 marks a missing lucky number; any other value, such as 7, is shown as the text
            // "7".
            if(this.info.getLuckyNumbers() != -1) {
                this.numberView.setText(this.info.getLuckyNumbers() + "");
            }
            else {
                this.numberView.setVisibility(View.INVISIBLE);
            }

            // Lucky color and long text are hidden only when null; an empty string is still shown,
            // as blank text.
            if(this.info.getLuckyColor() != null) {
                this.detailView.setText(this.info.getLuckyColor());
            }
            else {
                this.detailView.setVisibility(View.INVISIBLE);
            }

            if((this.info.getContent()) != null) {
                this.noteView.setText(this.info.getContent());
            }
            else {
                this.noteView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both registered views, the root and the long text, close the dialog; the view argument
        // is not checked.
        LogUtils.verbose("ConstellationDialog", "------onClick----");
        this.dismiss();
    }
}
