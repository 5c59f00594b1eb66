/*
 * Drives the control overlay of an ad video player and switches it between an embedded layout and
 * full screen. The constructor binds views and listeners, then bindData fills the ad label, icon
 * and action button, and the player updates the time labels and seek bars through updateProgress,
 * setCurrentTime and setProgressValue. enterFullScreen saves the container's and parent's layout
 * into fields, stretches the container and restyles the controls through applyFullScreenStyles,
 * which stores each original style before replacing it. exitFullScreen and restoreTextStyles put
 * those saved values back, so the two calls must alternate. Auto-hide posts message 1 to the
 * handler after two seconds, and handleMessage then collapses the controls down to the thin bottom
 * seek bar.
 */
package com.df.sdk.openadsdk.core.video.nativevideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.df.sdk.openadsdk.core.AppContextProvider;
import com.df.sdk.openadsdk.core.model.AdInfo;
import com.df.sdk.openadsdk.core.media.utils.VideoTimeFormatter;
import com.df.sdk.openadsdk.core.widget.VideoLayoutHelper;
import com.df.sdk.openadsdk.image.ImageLoader;
import com.df.sdk.openadsdk.utils.ControlHandler;
import com.df.sdk.openadsdk.utils.Logger;
import com.df.sdk.openadsdk.utils.ResourceUtils;
import com.df.sdk.openadsdk.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

public class NativeVideoDetailController extends BaseVideoController {

    /**
     * scheduleHide and cancelHide post and remove message 1 on this handler, and handleMessage
     * reacts only to what == 1.
     */
    private final ControlHandler controlHandler = new ControlHandler(this);
    private boolean autoHideEnabled;

    public boolean isFullScreenMode = false;
    private boolean stateFlag = false;
    /**
     * Container margins, size and the parent's BELOW anchor, recorded by enterFullScreen and
     * written back by exitFullScreen.
     */
    private int savedTopMargin = 0;
    private int savedLeftMargin = 0;
    private int savedWidth = 0;
    private int savedHeight = 0;
    private int savedRuleBelow = 0;
    /**
     * Cleared whenever the container is hidden, and set only when the container becomes visible
     * while autoHideEnabled is true.
     */
    private boolean autoHideActive;
    /**
     * Parent margins saved on entering full screen, because the parent is zeroed to 0,0,0,0 while
     * full screen lasts.
     */
    private final Rect savedParentMargins = new Rect();

    private TextView backView; //返回按钮
    private ImageView closeView;
    /**
     * Original top title margins, filled by applyFullScreenStyles and written back by
     * restoreTextStyles.
     */
    private final Rect topTitleMargins = new Rect();
    private View topLayout;
    /**
     * Height of the top bar before full screen replaced it with 49dp.
     */
    private int savedTopHeight = 0;
    private ImageView fullScreenBackView;
    private TextView topTitleView;
    private TextView currentTimeView;
    private View loadingRetryView;
    private ImageView retryView;
    private TextView retryDesView;
    private View adBottomLayout;
    private SeekBar seekBar;
    private TextView timeLeftView;
    private TextView timePlayView;
    private ImageView fullScreenView;
    private boolean controlsVisible;
    /**
     * Display size read once in the constructor; updateContainerSize swaps the two values for full
     * screen.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private VideoLayoutHelper layoutHelper = null;

    public NativeVideoDetailController(Context context, View container, boolean fullScreenOnly, EnumSet
            <VideoOptions.PlayerOption> options, AdInfo adInfo, VideoEventListener videoEventListener, boolean autoPlay) {
        super(context, container, fullScreenOnly, options, adInfo, videoEventListener, autoPlay);
        // The application context is used for every resource lookup, so the controller does not
        // hold on to the caller's context for these.
        appContext = AppContextProvider.getInstance().getApplicationContext();
        // 自动播放控制
        setAutoPlay(autoPlay);
        containerView = container;
        this.fullScreenOnly = fullScreenOnly;
        layoutHelper = new VideoLayoutHelper(this);
        layoutHelper.setFullScreenOnly(fullScreenOnly);
        // Screen size is captured only here, so a later rotation does not change these two values.
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // A null option set becomes an empty set, so the many options.contains checks below never
        // need a null test.
        this.options = options == null ? EnumSet.noneOf(VideoOptions.PlayerOption.class) : options;
        this.videoEventListener = videoEventListener;
        this.adInfo = adInfo;
        // Hiding the container runs before bindViews, and autoHideEnabled is still false here, so
        // autoHideActive starts false.
        setContainerVisibility(View.GONE);
        bindViews(context, containerView);
        initListeners();
        // layoutHelper has to exist before initListeners, which binds it to the container.
        finishInit();
    }

    /**
     * Reverses applyFullScreenStyles view by view, using the sizes, colours, alpha and margins
     * that method saved. A view whose saved colours were null keeps its current colour. The sizes
     * are applied in pixels because TextView.getTextSize returned pixels when they were saved.
     */
    private void restoreTextStyles() {
        if (timePlayView != null) {
            timePlayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timePlayTextSize);
            if (timePlayColors != null) {
                timePlayView.setTextColor(timePlayColors);
            }
            timePlayView.setAlpha(timePlayAlpha);
            // Restores the embedded shadow, which has a 1dp radius and no offset, where full
            // screen uses no radius and a 0.5dp offset.
            timePlayView.setShadowLayer(ViewUtils.dip2px(appContext, 1), 0,
                    0, ResourceUtils.getColor(appContext, "df_video_shadow_color"));
            ViewUtils.setMargins(timePlayView, timePlayMargins.left, timePlayMargins.top,
                    timePlayMargins.right, timePlayMargins.bottom);
        }
        if (timeLeftView != null) {
            timeLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeLeftTextSize);
            if (timeLeftColors != null) {
                timeLeftView.setTextColor(timeLeftColors);
            }
            timeLeftView.setAlpha(timeLeftAlpha);
            timeLeftView.setShadowLayer(ViewUtils.dip2px(appContext, 1), 0,
                    0, ResourceUtils.getColor(appContext, "df_video_shadow_color"));
            ViewUtils.setMargins(timeLeftView, timeLeftMargins.left, timeLeftMargins.top,
                    timeLeftMargins.right, timeLeftMargins.bottom);
        }

        if (fullScreenView != null) {
            ViewUtils.setMargins(fullScreenView, fullScreenMargins.left, fullScreenMargins.top,
                    fullScreenMargins.right, fullScreenMargins.bottom);
        }

        if (fullScreenView != null) {
            // Puts back the enlarge icon that full screen swapped for the shrink icon.
            fullScreenView.setImageDrawable(ResourceUtils.getDrawable(appContext, "df_enlarge_video"));
        }

        if (topTitleView != null) {
            if (topTitleColors != null) {
                topTitleView.setTextColor(topTitleColors);
            }
            topTitleView.setAlpha(topTitleAlpha);
            ViewUtils.setMargins(topTitleView, topTitleMargins.left, topTitleMargins.top,
                    topTitleMargins.right, topTitleMargins.bottom);
        }
        if (topLayout != null) {
            ViewGroup.LayoutParams params = topLayout.getLayoutParams();
            // Reapplies the height saved before the 49dp full-screen height and brings back the
            // embedded gradient background.
            params.height = savedTopHeight;
            topLayout.setLayoutParams(params);
            topLayout.setBackgroundResource(ResourceUtils.getDrawableId(appContext, "df_video_black_desc_gradient"));
        }
        // Relayouts the controls for the current visibility after every style has been changed
        // back.
        updateControlsLayout(controlsVisible, true);
    }

    /**
     * Picks the style set from the mode flag, so callers must update isFullScreenMode before
     * calling this.
     */
    private void applyStyles(boolean isFullMode) {
        if (isFullMode) {
            applyFullScreenStyles();
        } else {
            restoreTextStyles();
        }
    }

    /**
     * Each block first saves a view's current text size, colours, alpha and margins into the
     * matching field, then applies the full-screen look. Calling this twice without restoring in
     * between would overwrite the saved originals with full-screen values. Margins are saved and
     * changed only when the view's layout params carry margins.
     */
    private void applyFullScreenStyles() {
        Resources res = appContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (timePlayView != null) {
            timePlayTextSize = timePlayView.getTextSize();
            // The size set here is 14sp, while the saved value is in pixels, which is why
            // restoreTextStyles restores it with COMPLEX_UNIT_PX.
            timePlayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            timePlayColors = timePlayView.getTextColors();
            if (timePlayColors != null) {
                timePlayView.setTextColor(ResourceUtils.getColor(appContext, "df_ssxinzi15"));
            }
            timePlayAlpha = timePlayView.getAlpha();
            timePlayView.setAlpha(0.85f);
            timePlayView.setShadowLayer(0, ViewUtils.dip2px(appContext, 0.5f),
                    ViewUtils.dip2px(appContext, 0.5f),
                    ResourceUtils.getColor(appContext, "df_video_shaoow_color_fullscreen"));
            ViewGroup.LayoutParams layoutParams = timePlayView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                timePlayMargins.set(margin.leftMargin, margin.topMargin, margin.rightMargin, margin.bottomMargin);
                // Only the horizontal margins change: 16dp on the left and 14dp on the right,
                // converted to pixels for the current density. The saved top and bottom margins
                // are kept.
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
                int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm);
                ViewUtils.setMargins(timePlayView, left, timePlayMargins.top, right, timePlayMargins.bottom);
            }
        }

        if (timeLeftView != null) {
            timeLeftTextSize = timeLeftView.getTextSize();
            timeLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            timeLeftColors = timeLeftView.getTextColors();
            if (timeLeftColors != null) {
                timeLeftView.setTextColor(ResourceUtils.getColor(appContext, "df_ssxinzi15"));
            }
            timeLeftAlpha = timeLeftView.getAlpha();
            timeLeftView.setAlpha(0.85f);
            timeLeftView.setShadowLayer(0, ViewUtils.dip2px(appContext, 0.5f),
                    ViewUtils.dip2px(appContext, 0.5f),
                    ResourceUtils.getColor(appContext, "df_video_shaoow_color_fullscreen"));
            ViewGroup.LayoutParams layoutParams = timeLeftView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                timeLeftMargins.set(margin.leftMargin, margin.topMargin, margin.rightMargin, margin.bottomMargin);
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm);
                ViewUtils.setMargins(timeLeftView, left, timeLeftMargins.top, timeLeftMargins.right, timeLeftMargins.bottom);
            }
        }

        if (fullScreenView != null) {
            ViewGroup.LayoutParams layoutParams = fullScreenView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                fullScreenMargins.set(margin.leftMargin, margin.topMargin, margin.rightMargin, margin.bottomMargin);
                // Gives the enlarge button a 16dp right margin and keeps its other three margins.
                int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
                ViewUtils.setMargins(fullScreenView, fullScreenMargins.left, fullScreenMargins.top,
                        right, fullScreenMargins.bottom);
            }
        }
        if (fullScreenView != null) {
            fullScreenView.setImageDrawable(ResourceUtils.getDrawable(appContext, "df_shrink_fullscreen"));
        }
        if (topTitleView != null) {
            topTitleColors = topTitleView.getTextColors();
            if (topTitleColors != null) {
                topTitleView.setTextColor(ResourceUtils.getColor(appContext, "df_ssxinzi15"));
            }
            topTitleAlpha = topTitleView.getAlpha();
            topTitleView.setAlpha(0.85f);
            ViewGroup.LayoutParams layoutParams = topTitleView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                topTitleMargins.set(margin.leftMargin, margin.topMargin, margin.rightMargin, margin.bottomMargin);
                // Pulls the top title almost flush left with a 1dp left margin.
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
                ViewUtils.setMargins(topTitleView, left, topTitleMargins.top,
                        topTitleMargins.right, topTitleMargins.bottom);
            }

        }

        if (topLayout != null) {
            ViewGroup.LayoutParams params = topLayout.getLayoutParams();
            // Keeps the original height for restoreTextStyles before fixing the bar at 49dp.
            savedTopHeight = params.height;
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49, dm);
            topLayout.setLayoutParams(params);
            topLayout.setBackgroundResource(ResourceUtils.getDrawableId(appContext, "df_shadow_fullscreen_top"));
        }
        updateControlsLayout(controlsVisible, true);
    }

    @Override
    public void setCurrentTime(long currentTimeMs) {
        // Formats the position in milliseconds into the play-time label.
        timePlayView.setText(VideoTimeFormatter.formatTime(currentTimeMs));
    }

    @Override
    public void updateProgress(long position, long duration) {
        // The left-hand label shows the full duration, not the remaining time. The seek bar gets
        // the position as a percentage of the duration, as computed by getPercent.
        timeLeftView.setText(VideoTimeFormatter.formatTime(duration));
        timePlayView.setText(VideoTimeFormatter.formatTime(position));
        seekBar.setProgress(VideoTimeFormatter.getPercent(position, duration));
    }

    @Override
    public void bindViews(Context context, View view) {
        // The base class binds its own views first. Here every id is looked up by resource name
        // through ResourceUtils, so a missing name leaves that field null.
        super.bindViews(context, view);
        backView = view.findViewById(ResourceUtils.getId(context, "df_video_back"));
        closeView = view.findViewById(ResourceUtils.getId(context, "df_video_close"));
        topLayout = view.findViewById(ResourceUtils.getId(context, "df_video_top_layout"));
        fullScreenBackView = view.findViewById(ResourceUtils.getId(context, "df_video_fullscreen_back"));
        titleView = view.findViewById(ResourceUtils.getId(context, "df_video_title"));
        topTitleView = view.findViewById(ResourceUtils.getId(context, "df_video_top_title"));
        currentTimeView = view.findViewById(ResourceUtils.getId(context, "df_video_current_time"));
        loadingRetryView = view.findViewById(ResourceUtils.getId(context, "df_video_loading_retry"));
        retryView = view.findViewById(ResourceUtils.getId(context, "df_video_retry"));
        retryDesView = view.findViewById(ResourceUtils.getId(context, "df_video_retry_des"));
        seekBar = view.findViewById(ResourceUtils.getId(context, "df_video_seekbar"));
        timeLeftView = view.findViewById(ResourceUtils.getId(context, "df_video_time_left_time"));
        timePlayView = view.findViewById(ResourceUtils.getId(context, "df_video_time_play"));
        adBottomLayout = view.findViewById(ResourceUtils.getId(context, "df_video_ad_bottom_layout"));
        fullScreenView = view.findViewById(ResourceUtils.getId(context, "df_video_ad_full_screen"));
        coverStub = view.findViewById(ResourceUtils.getId(context, "df_video_ad_cover"));
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 is the one scheduleHide posts. Showing controls and title here means
        // setControlsVisible(true, false), which hides the bottom and top bars and leaves only the
        // thin seek bar.
        if (msg.what == 1) {
            showControlsAndTitle();
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, boolean visible) {
        // In full screen the title comes from the ad when it is non-empty, and the clock label
        // shows the wall time as HH:mm in the default locale. Outside full screen both are
        // cleared.
        if (isFullScreen()) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String currentDateAndTime = formatter.format(new Date());
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getTitle())) {
                setTitle(adInfo.getTitle());
            }
            currentTimeView.setText(currentDateAndTime);
        } else {
            setTitle("");
            currentTimeView.setText("");
        }
        // Once released, neither the title nor the listener is touched.
        if (!released) {
            setTitleVisible(fullScreenOnly && !isFullScreenMode);
            if (isControllerListenerActive()) {
                // The listener is told the controls are visible, and whether loading is finished,
                // judged by whether the loading view is not showing.
                controllerListener.onControlsVisibilityChanged(this, changedView, true,
                        loadingView.getVisibility() != View.VISIBLE);
            }
        }
    }

    @Override
    public void enterFullScreen(@Nullable ViewGroup parentView) {
        // Without a parent or margin-capable container params there is nothing to save, so the
        // mode flag stays false and nothing changes.
        if (parentView == null || !(containerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        // The flag is set first because updateContainerSize and applyStyles below read it to pick
        // screen dimensions and full-screen styles.
        isFullScreenMode = true;
        // 改变视频容器尺寸
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        // These saved values are what exitFullScreen writes back, so entry and exit must
        // alternate.
        savedLeftMargin = params.leftMargin;
        savedTopMargin = params.topMargin;
        savedWidth = params.width;
        savedHeight = params.height;

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.topMargin = 0;
        params.leftMargin = 0;
        containerView.setLayoutParams(params);
        ViewGroup.LayoutParams parentParams = parentView.getLayoutParams();
        if (parentParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams parentRlParams = (RelativeLayout.LayoutParams) parentParams;
            int[] rule = parentRlParams.getRules();
            // Stores the parent's BELOW anchor id, or 0 when the rules array is empty. addRule
            // with 0 then drops the anchor so the parent can fill the screen.
            savedRuleBelow = rule.length > 0 ? rule[RelativeLayout.BELOW] : 0;
            parentRlParams.addRule(RelativeLayout.BELOW, 0);
            parentView.setLayoutParams(parentRlParams);
        }
        if (parentParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) parentParams;
            // The parent's margins are zeroed here and restored on exit.
            savedParentMargins.set(margin.leftMargin, margin.topMargin, margin.rightMargin, margin.bottomMargin);
            ViewUtils.setMargins(parentView, 0, 0, 0, 0);
        }
        // With the flag already true, the video is sized against the swapped screen dimensions.
        updateContainerSize(true);
        fullScreenView.setImageDrawable(ResourceUtils.getDrawable(appContext, "df_shrink_video"));
        seekBar.setThumb(ResourceUtils.getDrawable(appContext, "df_seek_thumb_fullscreen_selector"));
        seekBar.setThumbOffset(0);
        // Hides the system UI over the container while in full screen.
        VideoTimeFormatter.setSystemUiVisible(containerView, false);
        applyStyles(isFullScreenMode);
        ViewUtils.setVisibility(topLayout, View.GONE);
        // An embedded player drops both its close and back buttons in full screen. A
        // full-screen-only player hides just the close button, and only when hideCloseBtn is set.
        if (!fullScreenOnly) {
            ViewUtils.setVisibility(closeView, View.GONE);
            ViewUtils.setVisibility(backView, View.GONE);
        } else if (options.contains(VideoOptions.PlayerOption.hideCloseBtn)) {
            ViewUtils.setVisibility(closeView, View.GONE);
        }
    }

    /**
     * Only a non-null argument does anything. The cover and icon images are read from the
     * controller's own adInfo field, while the label and interaction type come from the argument.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindData(AdInfo adInfo, WeakReference<Context> contextReference, boolean isFromVideoPage) {
        if (adInfo != null) {
            bindContainer(containerView, AppContextProvider.getInstance());
            // Starts with the controls collapsed. Passing fullScreenOnly as checkOverlay also
            // hides close and back for a full-screen-only player.
            setControlsVisible(false, fullScreenOnly);
            ViewUtils.setVisibility(closeButtonView, View.VISIBLE);
            ViewUtils.setVisibility(logoView, View.VISIBLE);
            ViewUtils.setVisibility(fullScreenButtonView, View.VISIBLE);
            if (logoView != null && this.adInfo != null && this.adInfo.getCover() != null) {
                if (this.adInfo.getCover().getImageUrl() != null) {
                    ImageLoader.getInstance(appContext).load(this.adInfo.getCover().getImageUrl(), logoView);
                }
            }
            // The label falls back from source to title to app name. For example, an empty source
            // and a title of "Shop" give "Shop".
            String adLogo = "";
            if (!TextUtils.isEmpty(adInfo.getSource())) {
                adLogo = adInfo.getSource();
            } else if (!TextUtils.isEmpty(adInfo.getTitle())) {
                adLogo = adInfo.getTitle();
            } else if (!TextUtils.isEmpty(adInfo.getAppName())) {
                adLogo = adInfo.getAppName();
            }

            // A remote icon URL takes priority. Without one, the first character of the label
            // stands in for the icon, and with neither, both views keep their previous visibility.
            if (this.adInfo != null && this.adInfo.getIcon() != null && this.adInfo.getIcon().getIconUrl() != null) {
                ViewUtils.setVisibility(iconView, View.VISIBLE);
                ViewUtils.setVisibility(iconTextView, View.INVISIBLE);
                if (iconView != null) {
                    ImageLoader.getInstance(appContext).load(this.adInfo.getIcon().getIconUrl(), iconView);
                    iconView.setOnClickListener(touchListener);
                    iconView.setOnTouchListener(touchListener);
                }
            } else if (!TextUtils.isEmpty(adLogo)) {
                ViewUtils.setVisibility(iconView, View.INVISIBLE);
                ViewUtils.setVisibility(iconTextView, View.VISIBLE);
                if (iconTextView != null) {
                    iconTextView.setText(adLogo.substring(0, 1));
                    iconTextView.setOnClickListener(touchListener);
                    iconTextView.setOnTouchListener(touchListener);
                }
            }
            // An empty label leaves whatever text the name view already had.
            if (adNameView != null) {
                if (!TextUtils.isEmpty(adLogo)) {
                    adNameView.setText(adLogo);
                }
            }
            ViewUtils.setVisibility(adNameView, View.VISIBLE);
            ViewUtils.setVisibility(actionButtonView, View.VISIBLE);
            String actionTxt;
            // Interaction type 4 labels the button for an APK download and 5 for a phone call.
            // Every other value falls back to the detail-page text.
            switch (adInfo.getInteractionType()) {
                case 4:
                    actionTxt = ResourceUtils.getString(appContext, "df_video_download_apk");
                    break;
                case 5:
                    actionTxt = ResourceUtils.getString(appContext, "df_video_dial_phone");
                    break;
                default:
                    actionTxt = ResourceUtils.getString(appContext, "df_video_mobile_go_detail");
            }
            if (actionButtonView != null) {
                actionButtonView.setText(actionTxt);
                actionButtonView.setOnClickListener(touchListener);
                actionButtonView.setOnTouchListener(touchListener);
            }
        }
    }

    /**
     * Writes the same text to both the inline title and the full-screen top title.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (topTitleView != null) {
            topTitleView.setText(title);
        }
    }

    @Override
    public void setTitleVisible(boolean isVisible) {
        if (titleView != null) {
            // A full-screen-only player always hides the inline title, whatever the argument says.
            if (fullScreenOnly ) {
                ViewUtils.setVisibility(titleView, View.GONE);
            } else {
                ViewUtils.setVisibility(titleView, isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void setControlsVisible(boolean showSeekBar, boolean checkOverlay) {
        ViewUtils.setVisibility(adBottomLayout, View.GONE);
        ViewUtils.setVisibility(topLayout, View.GONE);
        ViewUtils.setVisibility(bottomSeekBar, showSeekBar ? View.VISIBLE : View.GONE);

        ViewUtils.setVisibility(bufferingView, View.GONE);
        // An embedded player outside full screen hides close, and hides back too unless
        // alwayShowBackBtn is set. Otherwise close is hidden only by hideCloseBtn.
        if (!fullScreenOnly && !isFullScreenMode) {
            ViewUtils.setVisibility(closeView, View.GONE);
            if (!options.contains(VideoOptions.PlayerOption.alwayShowBackBtn)) {
                ViewUtils.setVisibility(backView, View.GONE);
            }
        } else if (options.contains(VideoOptions.PlayerOption.hideCloseBtn)) {
            ViewUtils.setVisibility(closeView, View.GONE);
        }
        // checkOverlay hides both buttons regardless of the branches above.
        if (checkOverlay) {
            ViewUtils.setVisibility(closeView, View.GONE);
            ViewUtils.setVisibility(backView, View.GONE);
        }
        setTitleVisible(false);
    }

    @Override
    public void showControls(boolean resetSchedule, boolean reloadVideo, boolean resetLayout) {
        ViewUtils.setVisibility(adBottomLayout, View.VISIBLE);
        ViewUtils.setVisibility(bottomSeekBar, View.VISIBLE);
        if (isFullScreenMode) {
            ViewUtils.setVisibility(topLayout, View.VISIBLE);
            ViewUtils.setVisibility(topTitleView, View.VISIBLE);
        } else if (resetLayout) {
            ViewUtils.setVisibility(topLayout, View.GONE);
        }

        // The buffering view shows only when resetSchedule is true and the loading view is not
        // already visible, so the two never overlap.
        ViewUtils.setVisibility(bufferingView, resetSchedule &&
                loadingView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);

        // Close and back are managed here only for an embedded player outside full screen.
        // resetLayout hides back and keeps close from being shown.
        if (!fullScreenOnly && !isFullScreenMode) {
            if (!options.contains(VideoOptions.PlayerOption.hideCloseBtn) && !resetLayout) {
                ViewUtils.setVisibility(closeView, View.VISIBLE);
            }
            ViewUtils.setVisibility(backView, !resetLayout ? View.VISIBLE : View.GONE);
        }

        ViewUtils.setVisibility(timeLeftView, View.VISIBLE);
        ViewUtils.setVisibility(timePlayView, View.VISIBLE);
        ViewUtils.setVisibility(seekBar, View.VISIBLE);
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreenMode;
    }

    @Override
    public boolean isBeyondBuffer(int progress) {
        // True when the requested progress lies past the buffered amount held in the seek bar's
        // secondary progress. It is false when there is no seek bar.
        return seekBar != null && progress > seekBar.getSecondaryProgress();
    }

    @Override
    public void setContainerVisibility(int visibility) {
        containerVisibility = visibility;
        ViewUtils.setVisibility(containerView, visibility);
        // becoming visible only turns auto hide on when it is enabled, otherwise the state is kept
        if (visibility != View.VISIBLE) {
            autoHideActive = false;
        } else if (autoHideEnabled) {
            autoHideActive = true;
        }

    }

    @Override
    public void exitFullScreen(@Nullable ViewGroup parentView) {
        Logger.e("FullScreen", "Detail exitFullScreen.....");
        // Exits quietly without clearing the flag when the parent is null or the container cannot
        // carry margins.
        if(parentView == null || containerView == null
                || !(containerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        
        // Cleared before updateContainerSize and applyStyles so they pick the embedded size and
        // restore the embedded styles.
        isFullScreenMode = false;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        params.width = savedWidth;
        params.height = savedHeight;
        params.leftMargin = savedLeftMargin;
        params.topMargin = savedTopMargin;
        containerView.setLayoutParams(params);
        ViewGroup.LayoutParams parentParams = parentView.getLayoutParams();
        if (parentParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams parentRlParams = (RelativeLayout.LayoutParams) parentParams;
            // Puts back the anchor saved on entry. A saved value of 0 leaves the parent with no
            // BELOW anchor.
            parentRlParams.addRule(RelativeLayout.BELOW, savedRuleBelow);
            parentView.setLayoutParams(parentRlParams);
        }
        if (parentParams instanceof ViewGroup.MarginLayoutParams) {
            ViewUtils.setMargins(parentView, savedParentMargins.left, savedParentMargins.top, savedParentMargins.right, savedParentMargins.bottom);
        }
        updateContainerSize(true);
        fullScreenView.setImageDrawable(ResourceUtils.getDrawable(appContext, "df_enlarge_video"));
        seekBar.setThumb(ResourceUtils.getDrawable(appContext, "df_seek_thumb_normal"));
        seekBar.setThumbOffset(0);
        // Brings the system UI back, undoing the hide done on entry.
        VideoTimeFormatter.setSystemUiVisible(containerView, true);
        applyStyles(isFullScreenMode);
        ViewUtils.setVisibility(topLayout, View.GONE);
        // Back is shown again when alwayShowBackBtn is set, since entering full screen may have
        // hidden it.
        if (options.contains(VideoOptions.PlayerOption.alwayShowBackBtn)) {
            ViewUtils.setVisibility(backView, View.VISIBLE);
        }
    }

    @Override
    public boolean isOverlayShowing() {
        return loadingOverlay != null && loadingOverlay.isShowing();
    }

    @Override
    public void showControlsAndTitle() {
        setControlsVisible(true, false);
    }

    /**
     * Resizes the video container to the video's aspect ratio, limited by the
     * available height.
     *
     * @param isFullScreenOrNOt when false outside full screen, the default size is applied
     */
    public void updateContainerSize(boolean isFullScreenOrNOt) {
        // In full screen the width and height are swapped from the construction-time display size.
        // For example, a 1080x1920 display gives targetWidth 1920 and a height limit of 1080, and
        // a 1280x720 source then yields (1920 / 1280) * 720 = 1080, which fits exactly.
        int targetWidth = isFullScreen() ? screenHeight : defaultWidth;
        int maxTargetHeight = isFullScreen() ? screenWidth : defaultHeight;
        // With no source size yet or a zero target width, nothing is resized.
        if (sourceWidth > 0 && sourceHeight > 0 && targetWidth > 0) {
            // 横竖屏要限制一个最大宽高
            if (!isFullScreenOnly() && !isFullScreen() && !options.contains(VideoOptions.PlayerOption.fixedSize)) {
                maxTargetHeight = appContext.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(appContext, "df_video_container_maxheight"));
            }
            // The height is targetWidth divided by sourceWidth, times sourceHeight. For example,
            // targetWidth 720 with a 1280x720 source gives (720 / 1280) * 720 = 405. If the limit
            // is 300, then scale = 300 / 720, the height becomes 300 and the width becomes
            // 1280 * 300 / 720 = 533.
            int videoHeight = (int) ((1.0f * targetWidth / sourceWidth) * sourceHeight);
            if (videoHeight > maxTargetHeight) {
                float scale = maxTargetHeight * 1.0f / sourceHeight;
                videoHeight = maxTargetHeight;
                targetWidth = (int) (sourceWidth * scale);
            }
            if (isFullScreenOrNOt || isFullScreen()) {
                videoContainer.setVideoSize(targetWidth, videoHeight);
            } else {
                videoContainer.setVideoSize(defaultWidth, defaultHeight);
            }
        }
    }


    @Override
    public void resetControls() {
        // Collapses the controls, then explicitly hides the inline title.
        showControlsAndTitle();
        setTitleVisible(false);
    }

    @Override
    public void setProgressValue(int progress) {
        // While the full bottom bar is visible, the thin bar is hidden and neither bar receives
        // the new progress. Otherwise both bars get the same value.
        if (adBottomLayout != null && adBottomLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisibility(bottomSeekBar, View.GONE);
        } else {
            ViewUtils.setVisibility(bottomSeekBar, View.VISIBLE);
            seekBar.setProgress(progress);
            bottomSeekBar.setProgress(progress);
        }
    }

    @Override
    public void initListeners() {
        // Runs after bindViews, because every view used here must already be found.
        super.initListeners();
        layoutHelper.bindView(containerView);
        // Close starts hidden for a full-screen-only player or when hideCloseBtn is set. Back
        // starts visible for an embedded player or when alwayShowBackBtn is set.
        ViewUtils.setVisibility(closeView, fullScreenOnly || options.contains(VideoOptions.PlayerOption.hideCloseBtn) ? View.GONE : View.VISIBLE);
        closeView.setOnClickListener(new CloseClickListener(this));
        ViewUtils.setVisibility(backView, !fullScreenOnly || options.contains(VideoOptions.PlayerOption.alwayShowBackBtn) ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(new BackClickListener(this));
        fullScreenBackView.setOnClickListener(new FullScreenBackClickListener(this));
        retryView.setOnClickListener(new RetryClickListener(this));
        fullScreenView.setOnClickListener(new EnlargeClickListener(this));
        seekBar.setThumbOffset(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        seekBar.setOnTouchListener(seekTouchListener);
    }

    @Override
    public boolean isFullScreenOnly() {
        return fullScreenOnly;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isTouchLocked = false;
    @Override
    public void scheduleHide() {
        // Removing the pending message first means repeated calls restart the two-second countdown
        // instead of queuing several hides.
        controlHandler.removeMessages(1);
        controlHandler.sendMessageDelayed(controlHandler.obtainMessage(1), 2000L);
    }

    private final View.OnTouchListener seekTouchListener = new ControllerTouchListener(this);

    @Override
    public void cancelHide() {
        // Drops any pending auto-hide so the controls stay as they are.
        controlHandler.removeMessages(1);
    }

    @Override
    public void showPlayError() {
        // Shows the loading area with the retry view in place of the progress indicator.
        ViewUtils.show(loadingView);
        ViewUtils.hide(loadingProgressView);
        ViewUtils.show(loadingRetryView);
        if (coverImage != null) {
            // The cover image is shown and loaded only when the ad has a cover URL. Otherwise the
            // cover view is left untouched.
            if (adInfo != null && adInfo.getCover() != null && adInfo.getCover().getImageUrl() != null) {
                ViewUtils.show(coverImage);
                ImageLoader.getInstance(appContext)
                        .load(adInfo.getCover().getImageUrl(), coverImage);
            }
        }
        // Removes the buffering view so it does not sit over the error state.
        if (bufferingView.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisibility(bufferingView, View.GONE);
        }
    }

    @Override
    public void resetLayout() {
        // Collapses the controls the same way bindData does, then hands over to onLayoutReset.
        setControlsVisible(false, fullScreenOnly);
        onLayoutReset();
    }

    @Override
    public void onReset() {
        // Zeroes both progress values on both seek bars so a reused controller starts from the
        // beginning.
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);

        bottomSeekBar.setProgress(0);
        bottomSeekBar.setSecondaryProgress(0);

        // Passes a string resource id looked up by name, so the labels show that resource's text.
        timeLeftView.setText(ResourceUtils.getStringId(appContext, "df_00_00"));
        timePlayView.setText(ResourceUtils.getStringId(appContext, "df_00_00"));

        // Hiding the container also clears autoHideActive.
        setContainerVisibility(View.GONE);

        if (hasVideoContainer()) {
            videoContainer.setVisibility(View.GONE);
        }

        if (coverImage != null) {
            // Drops the cover bitmap so a previous ad's image does not appear on the next bind.
            coverImage.setImageDrawable(null);
        }

        setContainerVisibility(View.GONE);

        ViewUtils.setVisibility(adBottomLayout, View.GONE);

        // Hides everything bindData made visible, so bindData must run again before the views
        // reappear.
        ViewUtils.setVisibility(closeButtonView, View.GONE);
        ViewUtils.setVisibility(logoView, View.GONE);
        ViewUtils.setVisibility(fullScreenButtonView, View.GONE);

        ViewUtils.setVisibility(iconView, View.GONE);
        ViewUtils.setVisibility(iconTextView, View.GONE);
        ViewUtils.setVisibility(adNameView, View.GONE);

        if (loadingOverlay != null) {
            loadingOverlay.reset(true);
        }
    }

    /**
     * Hides the loading view and the retry view that showPlayError displayed.
     */
    public void hideLoadingViews() {
        ViewUtils.hide(loadingView);
        ViewUtils.hide(loadingRetryView);
    }

    /**
     * Original styles saved by applyFullScreenStyles and read back by restoreTextStyles; they hold
     * meaningful values only after full screen has been entered once.
     */
    private final Rect timePlayMargins = new Rect();
    private final Rect timeLeftMargins = new Rect();
    private final Rect fullScreenMargins = new Rect();
    private float timePlayTextSize;
    private float timeLeftTextSize;
    private ColorStateList timePlayColors;
    private ColorStateList timeLeftColors;
    private float timePlayAlpha;
    private float timeLeftAlpha;
    private ColorStateList topTitleColors;
    private float topTitleAlpha;

}
