/*
 * Shows flower counts from GrowthSystem above a Map view inside a ScrollView. Each onResume
 * reloads the counts, refreshes the map, scrolls to the top and schedules scrollResetTask on the
 * handler 30 ms later. A touch on the scroll view, or onPause, removes that pending task, so it
 * does not run once the user touches the list or the screen leaves the foreground. onDestroy
 * releases the map's bitmaps, and an unlocked achievement refreshes the map.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinex.zqUtil.view.map.Map;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

public class StorageActivity extends BaseActivity implements OnTouchListener, OnClickListener {

    ScrollView scrollView = null;
    Map mapView = null;
    
    /**
     * Created while the activity is built on the main thread, so the tasks posted to it run there.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.storage_layout);
        this.mapView = (Map) findViewById(R.id.storage_map);
        this.scrollView = (ScrollView) findViewById(R.id.storage_scroll_view);

        this.scrollView.setOnTouchListener(this);

        findViewById(R.id.storage_back).setOnClickListener(this);

        com.umeng.a.a.a(this, "zq00015");
        
        this.mapView.setListener(new StorageMapListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mapView.recycleBitmaps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFlowers();

        this.mapView.refresh();

        // The position resets to the top on every return to the screen, not only on the first.
        this.scrollView.scrollTo(0, 0);
        this.handler.postDelayed(this.scrollResetTask, 30);
    }
    /**
     * Fills the four flower items, found by the resource names flower0 to flower3, with an icon
     * and the matching entry of getCounts(), which must hold at least four values. The fourth item
     * shows its incomplete icon while the growth level is below 6.
     */
    final void refreshFlowers() {
        int[] flowerIcons = {R.drawable.grow_cherry_icon,R.drawable.grow_yanjuhua_icon,R.drawable.grow_orchid_icon,R.drawable.grow_cluster_amaranth_icon};
        int[] counts = GrowthSystem.getInstance().getCounts();
        for(int i = 0; i < 4; i++) {
            View idView = findViewById(getResources().getIdentifier("flower" + i, "id", getPackageName()));
            if(i == 3 && GrowthSystem.getInstance().getLevel() < 6) {
                ((ImageView)idView.findViewById(R.id.flower_item_image)).setImageResource(R.drawable.grow_cluster_amaranth_icon_incomplete);
            }
            else {
                ((ImageView)idView.findViewById(R.id.flower_item_image)).setImageResource(flowerIcons[i]);
            }

            ((TextView)idView.findViewById(R.id.flower_item_text)).setText(String.valueOf(counts[i]));
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        this.handler.removeCallbacks(this.scrollResetTask);
    }

    /**
     * Looks the map up again by id rather than through mapView; both refer to R.id.storage_map.
     */
    @Override
    public final void onAchievementUnlocked(int achievementId) {
        super.onAchievementUnlocked(achievementId);
        ((Map)this.findViewById(R.id.storage_map)).refresh();
    }

    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == R.id.storage_scroll_view) {
            this.handler.removeCallbacks(this.scrollResetTask);
        }
        // Returns false so the ScrollView still receives and handles the touch.
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.storage_back:
            this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_BACK));
            break;
        }
    }
    /**
     * Field initializers run at construction, so the task exists before onResume posts it even
     * though it is declared last.
     */
    Runnable scrollResetTask = new StorageScrollTask(this);

}
