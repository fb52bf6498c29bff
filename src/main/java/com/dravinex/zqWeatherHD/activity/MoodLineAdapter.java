/*
 * Adapts a list of MoodRecord entries for a sticky-header list. Each row shows a day's feeling as
 * a coloured bar that gets shorter as the feeling value grows, and headers group rows by year and
 * month. Section starts and labels are built once in the constructor from the list as given. The
 * list must therefore be non-empty and keep each month's entries adjacent, and later changes to
 * the list do not update the sections. getHeaderId and the section methods group by the same year
 * and month.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dravinex.zqUtil.view.stickylistheaders.StickyListHeadersAdapter;
import com.dravinex.zqWeatherHD.MoodRecord;
import com.dravinex.zqWeatherHD.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MoodLineAdapter extends BaseAdapter implements SectionIndexer,
        StickyListHeadersAdapter {

    public MoodLineAdapter(Context context, List list) {
        this.context = context;
        items = list;
        // With this pattern getHeaderId yields a six-digit number, year Y and month M giving
        // Y×100+M.
        dateFormat = new SimpleDateFormat("yyyyMM");
        inflater = LayoutInflater.from(context);
        // Labels are read at the section starts, so the starts must be built first.
        sectionStarts = buildSectionStarts();
        sectionLabels = buildSectionLabels();
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        density = displaymetrics.density;
    }

    /**
     * Labels each section with its first entry's year and month joined by a dash, without zero
     * padding, so month 3 of year Y gives "Y-3".
     */
    private String[] buildSectionLabels() {
        String as[] = new String[sectionStarts.length];
        for (int i = 0; i < sectionStarts.length; i++) {
            int ai[] = ((MoodRecord) items.get(sectionStarts[i])).getDateParts();
            as[i] = (new StringBuilder(String.valueOf(ai[0]))).append("-").append(ai[1])
                    .toString();
        }

        return as;
    }

    // Positions at which a new year-month section begins
    private int[] buildSectionStarts() {
        ArrayList arraylist = new ArrayList();
        // Item 0 always opens section 0, so this needs a non-empty list.
        int ai[] = ((MoodRecord) items.get(0)).getDateParts();
        String s = (new StringBuilder(String.valueOf(ai[0]))).append("-").append(ai[1]).toString();
        arraylist.add(Integer.valueOf(0));
        int i = items.size();
        for (int j = 1; j < i; j++) {
            int ai1[] = ((MoodRecord) items.get(j)).getDateParts();
            String s1 = (new StringBuilder(String.valueOf(ai1[0]))).append("-").append(ai1[1])
                    .toString();
            // A section starts only where the year-month key differs from the previous item. For
            // example, keys A, A, B, A give starts {0, 2, 3}, so a month that recurs later gets a
            // second section.
            if (!s1.equals(s)) {
                arraylist.add(Integer.valueOf(j));
                s = s1;
            }
        }

        int ai2[] = new int[arraylist.size()];
        for (int k = 0; k < arraylist.size(); k++) {
            ai2[k] = ((Integer) arraylist.get(k)).intValue();
        }

        return ai2;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    /**
     * Clamps an out-of-range section index to the first or last section, e.g. with 3 sections an
     * index of 7 maps to section 2.
     */
    @Override
    public final int getPositionForSection(int i) {
        if (i >= sectionStarts.length) {
            i = -1 + sectionStarts.length;
        } else if (i < 0) {
            i = 0;
        }
        return sectionStarts[i];
    }

    /**
     * Returns the section before the first start greater than the position, or the last section
     * when no start is greater. For example, starts {0, 4, 9} give section 1 for position 5 and
     * section 2 for position 12.
     */
    @Override
    public final int getSectionForPosition(int i) {
        for (int j = 0; j < sectionStarts.length; j++) {
            if (i < sectionStarts[j]) {
                return j - 1;
            }
        }

        return -1 + sectionStarts.length;
    }

    /**
     * Maps a position to the first position of its section, e.g. starts {0, 4, 9} give 4 for
     * position 5.
     */
    public final int getSectionStart(int i) {
        return getPositionForSection(getSectionForPosition(i));
    }

    @Override
    public final Object[] getSections() {
        return sectionLabels;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ItemViewHolder itemviewholder;
        // A row is inflated and its holder stored in the tag only when no view is recycled; a
        // recycled view must already carry an ItemViewHolder tag.
        if (view == null) {
            itemviewholder = new ItemViewHolder(this);
            view = inflater.inflate(R.layout.mood_list_item, viewgroup, false);
            itemviewholder.title = (TextView) view
                    .findViewById(R.id.month_sub_section_date_title);
            itemviewholder.layout = (RelativeLayout) view
                    .findViewById(R.id.month_sub_section_lv_layout);
            itemviewholder.icon = (ImageView) view
                    .findViewById(R.id.month_sub_section_icon);
            itemviewholder.badge = (ImageView) view
                    .findViewById(R.id.month_sub_section_user_face);
            view.setTag(itemviewholder);
        } else {
            itemviewholder = (ItemViewHolder) view.getTag();
        }
        int dateParts[] = ((MoodRecord) items.get(i)).getDateParts();
        String mood = ((MoodRecord) items.get(i)).userMood;
        // The row title is the day, the third date part.
        itemviewholder.title.setText((new StringBuilder()).append(dateParts[2]).toString());
        int feeling = ((MoodRecord) items.get(i)).feeling;
        // The badge is hidden first for every row, so a recycled view never keeps an earlier
        // record's badge; it is shown again below only when userMood is set.
        itemviewholder.badge.setVisibility(View.GONE);
        int width;
        ViewGroup.LayoutParams layoutparams;
        // Feelings -1 and 0 are drawn as an empty row in the base colour.
        if (feeling != -1 && feeling != 0) {
            itemviewholder.title.setVisibility(View.VISIBLE);
            itemviewholder.icon.setVisibility(View.VISIBLE);
            layoutparams = itemviewholder.layout.getLayoutParams();
            // The bar width is 90% of the screen width minus popWidth×density, less
            // int(popHeight×density×0.9) for each feeling step. For example, screen 1080, density
            // 3, popWidth 40, popHeight 20 and feeling 2 give 0.9×960=864 minus 2×54=108, so 756
            // px.
            width = -((int) (MoodLineActivity.popHeight * density * 0.9D)) * feeling
                    + (int) (0.9D * (double) (screenWidth - (int) (MoodLineActivity.popWidth * density)));
            if (feeling == 0) {
                width = 0;
            }
            layoutparams.width = width;
            int color;
            // Feelings outside 0 to 5 fall back to the first colour.
            if (feeling >= 0 && feeling <= 5) {
                color = MoodLineActivity.COLORS[feeling];
            } else {
                color = MoodLineActivity.COLORS[0];
            }
            itemviewholder.layout.setBackgroundColor(color);
            // sectionIcons is indexed by feeling; its slot 0 holds no drawable.
            itemviewholder.icon.setImageResource(sectionIcons[feeling]);
            if (mood != null) {
                itemviewholder.badge.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE, not GONE, so the row keeps its height.
            itemviewholder.title.setVisibility(View.INVISIBLE);
            itemviewholder.icon.setVisibility(View.INVISIBLE);
            itemviewholder.layout.setBackgroundColor(MoodLineActivity.COLORS[0]);
        }
        return view;
    }

    /**
     * Builds the header from the row's year and month through the mood_header_month format string,
     * reusing a recycled view's TitleViewHolder.
     */
    @Override
    public final View getHeaderView(int i, View view, ViewGroup viewgroup) {
        TitleViewHolder titleviewholder;
        if (view == null) {
            titleviewholder = new TitleViewHolder(this);
            view = inflater.inflate(R.layout.mood_section_header, viewgroup, false);
            titleviewholder.title = (TextView) view.findViewById(R.id.month_section_date_title);
            view.setTag(titleviewholder);
        } else {
            titleviewholder = (TitleViewHolder) view.getTag();
        }
        int ai[] = ((MoodRecord) items.get(i)).getDateParts();
        String s = context.getString(R.string.mood_header_month, new Object[] {
                Integer.valueOf(ai[0]), Integer.valueOf(ai[1])
        });
        titleviewholder.title.setText(s);
        return view;
    }

    /**
     * Rows with the same year and month share one header id, which the sticky list uses to group
     * them under one header.
     */
    @Override
    public final long getHeaderId(int i) {
        int ai[] = ((MoodRecord) items.get(i)).getDateParts();
        // java.util.Date takes the year minus 1900 and a zero-based month, so the parts are
        // shifted back before formatting.
        String s = dateFormat.format(new Date(-1900 + ai[0], -1 + ai[1], ai[2]));
        return Long.parseLong(s);
    }

    /**
     * Parallel arrays holding one entry per section: its first position and its label.
     */
    private int sectionStarts[];
    private String sectionLabels[];
    private SimpleDateFormat dateFormat;
    private List items;
    private LayoutInflater inflater;
    private float density;
    private int screenWidth;
    private Context context;
    /**
     * Feeling icons indexed by feeling values 1 to 5; slot 0 has no drawable.
     */
    public static final int sectionIcons[] = {
            0, R.drawable.mood_feeling_1, R.drawable.mood_feeling_2, R.drawable.mood_feeling_3, R.drawable.mood_feeling_4, R.drawable.mood_feeling_5
    };
}
