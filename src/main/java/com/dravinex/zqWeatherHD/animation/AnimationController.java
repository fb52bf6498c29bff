/*
 * Builds layered animation views from an XML resource and drives them. The views live in a
 * full-screen RelativeLayout that replaces everything in the given FrameLayout, and the controller
 * starts, pauses, shakes and repositions them. loadAnimation parses the XML into views kept in a
 * SparseArray under each view tag's key and attaches enter animations by the same key. When the
 * file has a main view, it also lays the touch view over all others and gives the main view a
 * MainAniListener. AnimCallback, BgTouchListener and MainAniListener read the package-private
 * listener, mainView, touchView and share offsets, and carry view events back out through
 * AnimStateListener. Until loadAnimation runs, views is empty and mainView is null, so the loop
 * and main-view methods act on nothing.
 */
package com.dravinex.zqWeatherHD.animation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class AnimationController {
    private DisplayMetrics metrics;
    private FrameLayout container;
    private Context context;
    private float scaleY;
    private float scaleX;
    private RelativeLayout rootLayout;
    /**
     * Views from the last load, keyed by the int in each view tag's first attribute. A repeated
     * key replaces the earlier map entry, though both views stay in the root layout.
     */
    private SparseArray views;
    /**
     * Package-private so the helper listeners can call it; while it is null their callbacks are
     * dropped.
     */
    AnimStateListener listener;
    /**
     * Null when the loaded XML has no main view tag. In that case the touch view is never added
     * and updateSharePosition does nothing.
     */
    MainAniView mainView;
    /**
     * Pixel offsets from the main view's top-right corner to the touch view's spot. Both are reset
     * to 0 on each load and set only by a share_view tag.
     */
    int shareOffsetLeft = 0;
    int shareOffsetTop = 0;
    public AutoHideImageView touchView;

    /**
     * Places a view inside a RelativeLayout at (x, y) through its left and top margins, measured
     * against the screen size from App.getDisplayMetrics. When the view would run past the right
     * or bottom edge, the matching margin is set to minus the overflow; otherwise it is 0.
     * Example: screen width 1080, view width 200 and x 1000 give rightMargin -120. The view's
     * layout params must be RelativeLayout.LayoutParams, or the cast throws.
     */
    public static void setViewPosition(final View touchView, final int x, final int y) {
        LogUtils.verbose("BgAnimation", "x:" + x + ",y:" + y);
        final DisplayMetrics displayMetrics = App.getDisplayMetrics();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)touchView.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        if (displayMetrics.widthPixels < touchView.getWidth() + x) {
            layoutParams.rightMargin = displayMetrics.widthPixels - (touchView.getWidth() + x);
        }
        else {
            layoutParams.rightMargin = 0;
        }
        if (displayMetrics.heightPixels < touchView.getHeight() + y) {
            layoutParams.bottomMargin = displayMetrics.heightPixels - (touchView.getHeight() + y);
        }
        else {
            layoutParams.bottomMargin = 0;
        }
        touchView.setLayoutParams(layoutParams);
    }

    // Positions and sizes the view from its layout attributes, scaled from a 1536x2048 design
    private void setupView(final BaseAniView baseAniView, final XmlResourceParser xmlResourceParser) {
        // Attribute indices 3 to 6 are passed to setLayout in that order, index 4 scaled by scaleY
        // and the rest by scaleX. Index 4 also loses the status bar height, or 20 px when
        // App.statusBarHeight is 0. Example: scaleY 0.9375, value 200 and a 60 px bar give 127.
        // Index 2 supplies the image resource.
        baseAniView.setLayout((int) (this.scaleX * xmlResourceParser.getAttributeIntValue(3, 0)), (int) (this.scaleY * xmlResourceParser.getAttributeIntValue(4, 0) - ((App.statusBarHeight != 0) ? App.statusBarHeight : 20)), (int)(this.scaleX * xmlResourceParser.getAttributeIntValue(5, 0)), (int)(this.scaleX * xmlResourceParser.getAttributeIntValue(6, 0)));
        baseAniView.setImageRes(xmlResourceParser.getAttributeResourceValue(2, 0));
    }

    /**
     * Lays the view out like any other, then reads droptype with no namespace. When the tag lacks
     * it, the value falls back to the ani_drop_none resource id.
     */
    private void setupRainView(final RainView rainView, final XmlResourceParser xmlResourceParser) {
        this.setupView(rainView, xmlResourceParser);
        rainView.setParticleType(xmlResourceParser.getAttributeResourceValue(null, "droptype", R.integer.ani_drop_none));
    }

    /**
     * Calls shake on each AnimView in the loaded set but skips the main view.
     */
    public final void shakeViews() {
        for (int i = 0; i < this.views.size(); ++i) {
            final BaseAniView baseAniView = (BaseAniView)this.views.valueAt(i);
            if (!(baseAniView instanceof MainAniView) && baseAniView instanceof AnimView) {
                ((AnimView)baseAniView).shake();
            }
        }
    }

    /**
     * Empties the frame layout before adding the root layout, so the controller takes over the
     * whole container. The touch view gets its touch and visibility callbacks here but only joins
     * the layout in loadAnimation.
     */
    public AnimationController(Context context, FrameLayout frameLayout) {
        this.shareOffsetLeft = 0;
        this.shareOffsetTop = 0;
        this.context = context;
        this.container = frameLayout;
        this.views = new SparseArray();
        this.metrics = context.getResources().getDisplayMetrics();
        // Maps layout numbers given on a 1536 by 2048 grid to pixels. Example: a 1080 by 1920
        // screen gives scaleX 0.703 and scaleY 0.9375.
        this.scaleX = this.metrics.widthPixels / 1536.0f;
        this.scaleY = this.metrics.heightPixels / 2048.0f;
        (this.rootLayout = new RelativeLayout(context)).setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.container.removeAllViews();
        this.container.addView(this.rootLayout);
        (this.touchView = new AutoHideImageView(context)).setOnTouchListener(new BgTouchListener(this));
        this.touchView.setListener(new AnimCallback(this));
    }

    public final void loadAnimation(final int xmlId) {
        // Animations are cleared while views still holds the old set; clearing the map first would
        // leave the old views' animations running.
        this.clearAnimations();
        this.rootLayout.removeAllViews();
        this.touchView.setVisibility(View.INVISIBLE);
        this.views.clear();
        this.mainView = null;
        this.shareOffsetLeft = 0;
        this.shareOffsetTop = 0;
        // Steps through the pull events one at a time and acts only on start tags. The call to
        // next at the end of each pass moves on, and END_DOCUMENT ends the loop.
        final XmlResourceParser xml = this.context.getResources().getXml(xmlId);
        try {
            while (xml.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlResourceParser.START_TAG) {
                    final String name = xml.getName();
                    LogUtils.verbose("BgAnimation", "tagname: " + name);
                    if (name.equals("view")) {
                        // Attribute 0 is the map key and attribute 1 is a resource id naming the
                        // view kind. An unknown kind is only logged and adds nothing.
                        final int key = xml.getAttributeIntValue(0, 0);
                        final int type = xml.getAttributeResourceValue(1, 0);
                        switch (type) {
                            case R.integer.ani_view_snow: {
                                final SnowView snowView = new SnowView(this.context);
                                // Snow views go through setupRainView too, so snow tags also read
                                // droptype.
                                this.setupRainView(snowView, xml);
                                this.rootLayout.addView(snowView);
                                this.views.put(key, snowView);
                                break;
                            }
                            case R.integer.ani_view_rain: {
                                final RainView rainView = new RainView(this.context);
                                this.setupRainView(rainView, xml);
                                this.rootLayout.addView(rainView);
                                this.views.put(key, rainView);
                                break;
                            }
                            case R.integer.ani_view_anim: {
                                final AnimView animView = new AnimView(this.context);
                                this.setupView(animView, xml);
                                this.rootLayout.addView(animView);
                                this.views.put(key, animView);
                                break;
                            }
                            case R.integer.ani_view_main: {
                                this.mainView = new MainAniView(this.context);
                                this.setupView(this.mainView, xml);
                                this.mainView.setFeelingTag(xml.getAttributeValue(7));
                                this.rootLayout.addView(this.mainView);
                                this.views.put(key, this.mainView);
                                break;
                            }
                            case R.integer.ani_view_base: {
                                final BaseAniView baseAniView = new BaseAniView(this.context);
                                this.setupView(baseAniView, xml);
                                this.rootLayout.addView(baseAniView);
                                this.views.put(key, baseAniView);
                                break;
                            }
                            default: {
                                LogUtils.verbose("BgAnimation", "type=" + type);
                                break;
                            }
                        }
                    }
                    else if (name.equals("enter_ani")) {
                        // The target is looked up while parsing, so its view tag must come earlier
                        // in the file. An unknown animation type or a missing key changes nothing.
                        final int targetKey = xml.getAttributeIntValue(0, 0);
                        final int aniType = xml.getAttributeResourceValue(1, 0);
                        TranslateAnimation translateAnimation = null;
                        switch (aniType) {
                            default: {
                                LogUtils.verbose("BgAnimation", "ani type=" + aniType);
                                break;
                            }
                            case R.integer.ani_enter_translate: {
                                // Type 2 is Animation.RELATIVE_TO_PARENT, so attributes 2 to 5 are
                                // from-x, to-x, from-y and to-y as fractions of the parent's size.
                                // Example: from-x -1 and to-x 0 start the view one parent width to
                                // the left of its place. Attribute 6 is the duration in ms
                                // (default 1) and attribute 7 the start delay (default 0).
                                translateAnimation = new TranslateAnimation(2, xml.getAttributeFloatValue(2, 0.0f), 2, xml.getAttributeFloatValue(3, 0.0f), 2, xml.getAttributeFloatValue(4, 0.0f), 2, xml.getAttributeFloatValue(5, 0.0f));
                                translateAnimation.setDuration(xml.getAttributeIntValue(6, 1));
                                translateAnimation.setStartOffset(xml.getAttributeIntValue(7, 0));
                                translateAnimation.setInterpolator(new OvershootInterpolator());
                                break;
                            }
                        }
                        if (translateAnimation != null) {
                            final BaseAniView target = (BaseAniView)this.views.get(targetKey);
                            if (target != null) {
                                target.setAnim(translateAnimation);
                            }
                        }
                    }
                    else if (name.equals("share_view")) {
                        // Offsets are scaled like layout values. Example: 100 with scaleX 0.703
                        // gives 70 px.
                        this.shareOffsetLeft = (int)(xml.getAttributeIntValue(0, 0) * this.scaleX);
                        this.shareOffsetTop = (int)(xml.getAttributeIntValue(1, 0) * this.scaleX);
                        LogUtils.verbose("BgAnimation", "share_offset_left:" + this.shareOffsetLeft + ",share_offset_top:" + this.shareOffsetTop);
                    }
                    else {
                        xml.getEventType();
                    }
                }
                else {
                    xml.getEventType();
                }
                xml.next();
            }
        }
        catch (XmlPullParserException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex2) {
            ex2.printStackTrace();
        }
        xml.close();
        if (this.mainView != null) {
            // Added last so it is drawn above every animation view, and only when a main view
            // exists.
            this.rootLayout.addView(this.touchView);
        }
        if (this.mainView != null) {
            this.mainView.setFeelingListener(new MainAniListener(this));
        }
    }

    public final void setListener(final AnimStateListener listener) {
        this.listener = listener;
    }

    /**
     * Only reaches views present at call time, so call it after loadAnimation. A null listener
     * leaves every view as it was.
     */
    public final void setMoveListener(final DragListener touchListener) {
        for (int i = 0; i < this.views.size(); ++i) {
            final BaseAniView baseAniView = (BaseAniView)this.views.valueAt(i);
            if (baseAniView instanceof AnimView) {
                if (touchListener != null) {
                    ((AnimView)baseAniView).setTouchListener(touchListener);
                }
            }
        }
    }

    /**
     * Hides the touch view, starts every loaded view's animation, then has the main view schedule
     * its automatic flips.
     */
    public final void startAnimations() {
        this.touchView.hide(false);
        for (int i = 0; i < this.views.size(); ++i) {
            ((BaseAniView)this.views.valueAt(i)).playAnim();
        }
        if (this.mainView != null) {
            this.mainView.scheduleAutoFlip();
        }
    }

    public final void clearAnimations() {
        for (int i = 0; i < this.views.size(); ++i) {
            ((BaseAniView)this.views.valueAt(i)).clearAnimation();
        }
    }

    /**
     * Hides the touch view and calls moveBack on each AnimView; other view kinds keep their state.
     */
    public final void pauseAnimations() {
        this.touchView.hide(false);
        for (int i = 0; i < this.views.size(); ++i) {
            final BaseAniView baseAniView = (BaseAniView)this.views.valueAt(i);
            if (baseAniView instanceof AnimView) {
                ((AnimView)baseAniView).moveBack();
            }
        }
    }

    /**
     * Anchors the touch view at the main view's hit rectangle's right edge and top, plus the share
     * offsets. MainAniListener uses the same anchor when the main view moves. Example: right 600,
     * top 300 and offsets 70 and 20 give (670, 320).
     */
    public final void updateSharePosition() {
        if (this.mainView != null) {
            final Rect rect = new Rect();
            this.mainView.getHitRect(rect);
            this.touchView.show(rect.right + this.shareOffsetLeft, rect.top + this.shareOffsetTop);
        }
    }

    public final void updateMainView() {
        if (this.mainView != null) {
            this.mainView.isDragged();
        }
    }
}
