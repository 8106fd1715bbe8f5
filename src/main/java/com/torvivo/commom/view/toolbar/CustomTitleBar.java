/*
 * Draws a title bar that reserves the status bar height on top, with a back button on the left, a
 * centred title and optional subtitle, right-hand action buttons and a one-pixel divider at the
 * bottom. Its content comes from a page description: setPageLayout hands the toolbar part to
 * setToolbarLayout and showTitle, which apply colours, title text, the back icon and the right
 * menu items. Right items become Action objects whose views carry the Action as their tag, so the
 * shared onClick can dispatch clicks to them. Two or more items collapse into one icon that opens
 * a popup list, and onItemClick reports the chosen item to the MenuEvent listener. The
 * ProgressbarEvent methods animate an external ProgressBar: a Timer thread advances the value and
 * a Handler applies it to the view.
 */
package com.torvivo.commom.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivo.commom.R;
import com.githang.statusbar.StatusBarCompat;
import com.torvivo.router.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomTitleBar extends ViewGroup implements View.OnClickListener, LayoutView, AdapterView.OnItemClickListener, ProgressbarEvent {


    /**
     * Colour state list used to tint the back icon on API 21 and above.
     */
    public static int DEFAULT_TEXT_TINTCOLOR = R.color.commom_selector_title_left_icon;


    // OptionsMenu图片ID
    public static int DEFAULT_RIGHT_ICON = R.mipmap.commom_right_btn;
    // 左边图标ID
    public static int DEFAULT_LEFT_ICON = R.mipmap.commom_back_btn;
    // 菜单文字颜色
    public static int DEFAULT_TEXT_COLOR = R.color.commom_title_option_text_color;

    /**
     * Tag placed on the back image so onClick can recognise it among the tagged views.
     */
    private static final String LEFT_BTN = "LEFT_BTN";
    private static final int PB_UPDATE_MESSAGE = 101;
    private static final int DEFAULT_TITLE_BAR_HEIGHT = 48; // dp
    private static final int DEFAULT_MAIN_TEXT_SIZE = 18; // sp
    private static final int DEFAULT_SUB_TEXT_SIZE = 12; // sp
    private static final int DEFAULT_ACTION_TEXT_SIZE = 15;


    /**
     * Bar height in dp before conversion; the status bar height is added on top of it in
     * onMeasure.
     */
    private LinearLayout mTitleDividerLayout;
    private View mCustomCenterView;
    private View mDividerView;
    private LinearLayout mCenterLayout;

    private PageLayout pagelayout;
    private ProgressBar mProgressBar;
    private int mOutPadding; // 两边缩进，用于填充标题栏

    private int currentProgress; // 当前progress

    /**
     * Ceiling the timer-driven progress climbs toward; it is static, so setParam, start and finish
     * on any instance change it for all of them.
     */
    private static int interpos = 80; // 中间值

    /**
     * Amount added to currentProgress per timer tick; at 2 per 50 ms, going from 0 to 100 takes 50
     * ticks, about 2.5 s.
     */
    private int mProStep = 2;//每次增加2

    /**
     * The timer period is read only when startTimeTask schedules the task, so changing it affects
     * the next start, not a running timer.
     */
    private int mProTimer = 50;//每50毫秒更新一次position
    private int mEndSpeed = 10;//每10毫秒走完剩下的process
    private Timer mTitleProgressbarTimer;


    private boolean enableLeft = false;
    private FrameLayout mLeftFrameGroup;
    private TextView mSubTitleText;
    private Window mWindow;
    private TextView mCenterText;
    private ImageView mLeftImage;
    private TextView mLeftText;
    private CustomListPopMenu mListPop;
    private Activity mActivity;
    private int mActionTextColor;
    private ImageView mRightIconMenu;


    private LinearLayout mRightLayout;

    private Context mContext;
    private TextView mRightTextMenu;
    private MenuPopWindow mPopWindow;

    private ToolbarLayout toolbarlayout;
    /**
     * Popup rows built from mMenuItems in the same order, so a popup position indexes both lists.
     */
    private List<MenuPopwindowBean> mItemList;
    private ToolbarLayout.MenuItem[] mMenuItems;
    private MenuEvent mEventListener;
    private ToolbarLayout.MenuItem mRightItem;

    private MenubarLayout mMenubarLayout;

    private OnClickListener mLeftListener;

    private static final int TITLE_PADDING_VALUE = 0; // dp

    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    /**
     * Pixels added above the bar's content; 0 when immersive mode is off or the system dimension
     * is not found.
     */
    private int mStatusBarHeight;// 状态栏高度
    private boolean mImmersive = true;
    private int mHeight;
    private Context context;
    /**
     * Width taken from the last measure pass and reused by onLayout to place the right and centre
     * children.
     */
    private int mScreenWidth;
    private int mActionPadding;

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTitleBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * The status bar height is read before the first measure so the bar is tall enough from the
     * start; the bar defaults to 48 dp.
     */
    private void init(Context context) {


        if (mImmersive) {
            mStatusBarHeight = getStatusBarHeight();
        }
        setBackgroundColor(getResources().getColor(R.color.commom_black));
        this.mContext = context;
        mHeight = dip2px(DEFAULT_TITLE_BAR_HEIGHT);
        initView(context);
    }

    private void initView(Context context) {
        mLeftText = new TextView(context);

        mCenterLayout = new LinearLayout(context);
        mRightLayout = new LinearLayout(context);

        mDividerView = new View(context);

        mLeftImage = new ImageView(context);
        // The tag lets onClick tell the back image apart from the Action-tagged views on the
        // right.
        mLeftImage.setTag(LEFT_BTN);

        mLeftImage.setMaxWidth(60);
        mLeftImage.setMinimumWidth(30);
        mLeftImage.setPadding(0, 0, mOutPadding, 0);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        mLeftText.setTextSize(DEFAULT_ACTION_TEXT_SIZE);

        mLeftText.setSingleLine();
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setTextColor(getResources().getColor(R.color.commom_titlebar_text_color));

        mLeftText.setPadding(mOutPadding + mActionPadding, 0, mOutPadding, 0);
        mLeftText.setVisibility(GONE);

        mCenterText = new TextView(context);
        mSubTitleText = new TextView(context);

        mCenterLayout.addView(mCenterText);
        mCenterLayout.addView(mSubTitleText);
        mCenterLayout.setGravity(Gravity.CENTER);

        mCenterText.setTextSize(DEFAULT_MAIN_TEXT_SIZE);
        mCenterText.setSingleLine();
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setTextColor(getResources().getColor(R.color.commom_titlebar_text_color));
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);

        mSubTitleText.setTextSize(DEFAULT_SUB_TEXT_SIZE);
        mSubTitleText.setSingleLine();
        mSubTitleText.setGravity(Gravity.CENTER);
        mSubTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mRightLayout.setPadding(mOutPadding, 0, 0, 0);

        // Child order is left image, left text, centre, right, divider; onMeasure and onLayout
        // address the children by field, not by index.
        addView(mLeftImage, lp);
        addView(mLeftText, lp);
        addView(mCenterLayout);
        addView(mRightLayout, lp);

        // Divider is 1 pixel high unless changed with setDividerHeight, and it is laid out along
        // the bottom edge.
        addView(mDividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

    }

    /**
     * 获取到title的内容，用于用户自定义一些属性
     *
     * @return
     */

    public TextView getTitleView() {
        return mCenterText;
    }

    /**
     * 是否是沉浸式效果，默认使用
     *
     * @param immersive
     */
    public void setImmersive(boolean immersive) {
        // Only updates the stored height; the new value is used on the next measure pass.
        this.mImmersive = immersive;
        if (mImmersive) {
            mStatusBarHeight = getStatusBarHeight();
        } else {
            mStatusBarHeight = 0;
        }
    }

    public void setHeight(int height) {
        this.mHeight = height;
        // mHeight is used in onMeasure only when the parent does not give an exact height.
        setMeasuredDimension(getMeasuredWidth(), mHeight);
    }

    /**
     * A non-empty name is resolved to a drawable id; if no resource matches, the default back icon
     * is used instead. pagelayout is dereferenced, so setPageLayout must have run first. The
     * toolbar's back colour, when present, is applied after the tint and overrides it. The click
     * goes to onClick, which forwards it to mLeftListener through the LEFT_BTN tag.
     */
    public void setLeftBtn(String url) {
        if (!StringUtils.isEmpty(url)) {
            int id = CommomResourceHelper.getInstance(mContext).getDrawableId(url);
            if (id > 0)
                mLeftImage.setImageResource(id);
            else
                mLeftImage.setImageResource(DEFAULT_LEFT_ICON);
            if (Build.VERSION.SDK_INT >= 21) {
                ColorStateList csl = mContext.getResources().getColorStateList(DEFAULT_TEXT_TINTCOLOR);
                mLeftImage.setImageTintList(csl);
            }
            if (pagelayout.getToolbar() != null) {
                String leftmenu_color = pagelayout.getToolbar().getBackColor();
                if (!TextUtils.isEmpty(leftmenu_color))
                    CommomResourceHelper.getInstance(mContext).setImageViewColor(mLeftImage, leftmenu_color);
            }
            enableLeft = true;
            mLeftImage.setOnClickListener(this);
        }

    }

    /**
     * 设置左侧菜单按钮
     *
     * @param menuItem
     */
    public void setLeftItem(ToolbarLayout.MenuItem menuItem) {
        // The icon goes through setLeftBtn, so an empty icon name leaves the image unchanged; the
        // text view appears only when the item has text.
        setLeftBtn(menuItem.getIcon());
        if (!StringUtils.isEmpty(menuItem.getText())) {
            mLeftText.setText(menuItem.getText());
            mLeftText.setVisibility(VISIBLE);
        }
        enableLeft = true;
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
    }

    public void setLeftClickListener(OnClickListener l) {
        // If the back button is not enabled yet, the listener is only stored; setLeftBtn later
        // routes clicks through onClick, which still calls it.
        mLeftListener = l;
        if (enableLeft) {
            mLeftImage.setOnClickListener(mLeftListener);
            if (mLeftText.getVisibility() == VISIBLE) {
                mLeftText.setOnClickListener(mLeftListener);
            }

        }
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
    }

    public void setLeftText(int resid) {
        mLeftText.setText(resid);
    }

    public void setLeftTextSize(float size) {
        mLeftText.setTextSize(size);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftVisible(boolean visible) {
        mLeftText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitle(CharSequence title) {
        // A newline after the first character splits the text into a title over a subtitle, e.g.
        // "Home\nSettings" stacks "Home" above "Settings". A tab splits it side by side, with two
        // spaces before the subtitle. A separator at index 0 is not treated as a split. title must
        // not be null.
        final int i1 = title.toString().indexOf("\n");
        if (i1 > 0) {
            setTitle(title.subSequence(0, i1), title.subSequence(i1 + 1, title.length()), LinearLayout.VERTICAL);
        } else {
            final int i2 = title.toString().indexOf("\t");
            if (i2 > 0) {
                setTitle(title.subSequence(0, i2), "  " + title.subSequence(i2 + 1, title.length()), LinearLayout.HORIZONTAL);
            } else {
                mCenterText.setText(title);
                mSubTitleText.setVisibility(GONE);
            }
        }
    }

    /**
     * Orientation of the centre layout decides whether the subtitle sits below or beside the main
     * title.
     */
    private void setTitle(CharSequence primaryTitle, CharSequence subtitle, int orientation) {
        mCenterLayout.setOrientation(orientation);
        mCenterText.setText(primaryTitle);
        mSubTitleText.setText(subtitle);
        mSubTitleText.setVisibility(VISIBLE);
    }

    public void setCenterClickListener(OnClickListener listener) {
        mCenterLayout.setOnClickListener(listener);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitleColor(int textColor) {
        mCenterText.setTextColor(textColor);
    }

    public void setTitleSize(float size) {
        mCenterText.setTextSize(size);
    }

    public void setTitleBackground(int resid) {
        mCenterText.setBackgroundResource(resid);
    }

    public void setSubTitleColor(int textColor) {
        mSubTitleText.setTextColor(textColor);
    }

    public void setSubTitleSize(float size) {
        mSubTitleText.setTextSize(size);
    }

    /**
     * Only one custom view is kept: an earlier one is removed before the new one is added. Passing
     * null removes it and shows the text title again. The subtitle's visibility is not changed.
     */
    public void setCustomTitle(View customTitle) {
        if (customTitle == null) {
            mCenterText.setVisibility(VISIBLE);
            if (mCustomCenterView != null) {
                mCenterLayout.removeView(mCustomCenterView);
            }
        } else {
            if (mCustomCenterView != null) {
                mCenterLayout.removeView(mCustomCenterView);
            }
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            mCustomCenterView = customTitle;
            mCenterLayout.addView(customTitle, lp);
            mCenterText.setVisibility(GONE);
        }
    }

    public void setDivider(Drawable drawable) {
        mDividerView.setBackgroundDrawable(drawable);
    }

    public void setDividerColor(int color) {
        mDividerView.setBackgroundColor(color);
    }

    public void setDividerHeight(int height) {
        // Changes the existing layout params in place; the height is applied on the next measure
        // pass.
        mDividerView.getLayoutParams().height = height;
    }

    public void setActionTextColor(int actionTextColor) {
        // A non-zero value overrides the toolbar menu colour and the default for text actions
        // created afterwards; existing views keep their colour.
        mActionTextColor = actionTextColor;
    }

    public void setOnTitleClickListener(OnClickListener l) {
        mCenterText.setOnClickListener(l);
    }

    @Override
    public void onClick(View v) {
        // Right-hand views carry their Action as tag and are dispatched to performAction; the back
        // image carries LEFT_BTN and goes to mLeftListener.
        Object tag = v.getTag();
        if (tag instanceof Action) {
            Action action = (Action) tag;
            action.performAction(v);
        }
        if (LEFT_BTN.equals(v.getTag()) && mLeftListener != null)
            mLeftListener.onClick(v);
    }

    /**
     * 添加一系列Action到右边，显示 {@link Action#getDrawable()}.
     *
     * @param actionList
     * @see #addAction(Action, int)
     */
    public void addActions(ActionList actionList) {
        int size = actionList.size();
        for (int i = 0; i < size; i++)
            addAction(actionList.get(i));
    }

    /**
     * 同# {@link #addAction(Action, int)}, 加到ViewGroup最后一个位置
     *
     * @param action 要添加的Action
     * @return view
     */
    public View addAction(Action action) {
        // Appending uses the current child count as the insertion index.
        final int index = mRightLayout.getChildCount();
        return addAction(action, index);
    }

    /**
     * 标准方法，添加action到ViewGroup的任意位置
     *
     * @param action
     * @param index
     * @return
     */
    public View addAction(Action action, int index) {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        final View view = inflateAction(action);
        mRightLayout.addView(view, index, lp);
        return view;
    }

    /**
     * 移除所有{@link Action}
     */
    public void removeAllActions() {
        mRightLayout.removeAllViews();
    }

    /**
     * 在位置{@code position}移除一个{@link Action}
     *
     * @param position 要移除的位置
     */
    public void removeActionAt(int position) {
        mRightLayout.removeViewAt(position);
    }

    /**
     * Matches by the Action's equals against each child's tag, as set by inflateAction.
     */
    public void removeAction(Action action) {
        for (int i = 0, size = mRightLayout.getChildCount(); i < size; i++) {
            View view = mRightLayout.getChildAt(i);
            if (view != null) {
                final Object tag = view.getTag();
                if (tag instanceof Action && tag.equals(action))
                    mRightLayout.removeView(view);
            }
        }
    }

    /**
     * @return 包含在available {action views}的数量
     */
    public int getActionCount() {
        return mRightLayout.getChildCount();
    }

    /**
     * An Action with empty text becomes an ImageView showing getDrawable(), otherwise a TextView.
     * For text, the toolbar menu colour wins over the default colour, and a non-zero
     * mActionTextColor wins over both. toolbarlayout is read here, so it must be set before
     * actions are added. The Action tag makes findViewWithTag and onClick work.
     */
    private View inflateAction(Action action) {
        final View view;
        if (TextUtils.isEmpty(action.getText())) {
            ImageView imageView = new ImageView(getContext());
            view = imageView;
            imageView.setImageResource(action.getDrawable());
            if (!TextUtils.isEmpty(toolbarlayout.getMenuColor()))
                CommomResourceHelper.getInstance(mContext).setImageViewColor(imageView, toolbarlayout.getMenuColor());
        } else {
            TextView textView = new TextView(getContext());
            view = textView;
            textView.setGravity(Gravity.CENTER);
            textView.setText(action.getText());
            if (!TextUtils.isEmpty(toolbarlayout.getMenuColor())) {
                CommomResourceHelper.getInstance(mContext).setTextViewColor(textView, toolbarlayout.getMenuColor());
            } else
                textView.setTextColor(getResources().getColor(CustomTitleBar.DEFAULT_TEXT_COLOR));
            textView.setTextSize(DEFAULT_ACTION_TEXT_SIZE);
            if (mActionTextColor != 0)
                textView.setTextColor(mActionTextColor);//文字颜色
        }
        view.setPadding(mActionPadding, 0, 0, 0);
        view.setTag(action);
        view.setOnClickListener(this);
        return view;
    }


    /**
     * 获取{@link Action}相关的View
     *
     * @param action View associated with this {@link Action}
     * @return view
     */
    public View getViewByAction(Action action) {
        // Works because inflateAction stores the Action as the view's tag.
        return findViewWithTag(action);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height from the parent, the bar uses mHeight as an exact height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The measured height includes the status bar, so the content sits below it while the
        // background fills both.
        h += mStatusBarHeight;
        //获取屏幕宽度
        mScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
        measureChild(mLeftImage, widthMeasureSpec, heightMeasureSpec);
        measureChild(mRightLayout, widthMeasureSpec, heightMeasureSpec);

        // The centre is sized symmetrically around the wider side so the title stays centred on
        // screen. For example, with a 1080 px width, a 120 px left image and a 200 px right
        // layout, the centre gets 1080 − 2×200 = 680 px.
        if(mLeftImage.getMeasuredWidth() > mRightLayout.getMeasuredWidth()){
            mCenterLayout.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mLeftImage.getMeasuredWidth()*2, MeasureSpec.EXACTLY), heightMeasureSpec);
        }else{
            mCenterLayout.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mRightLayout.getMeasuredWidth()*2, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        measureChild(mDividerView, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are pushed down by mStatusBarHeight so they start below the status bar area.
        mLeftImage.layout(0, mStatusBarHeight, mLeftImage.getMeasuredWidth(),
                mLeftImage.getMeasuredHeight() + mStatusBarHeight);

        mRightLayout.layout(mScreenWidth - mRightLayout.getMeasuredWidth(), mStatusBarHeight, mScreenWidth,
                mRightLayout.getMeasuredHeight() + mStatusBarHeight);
        // Matches the symmetric width from onMeasure: in the example above, the centre spans 200
        // to 880 px.
        if(mLeftImage.getMeasuredWidth() > mRightLayout.getMeasuredWidth()){
            mCenterLayout.layout(mLeftImage.getMeasuredWidth(), mStatusBarHeight, mScreenWidth -mLeftImage.getMeasuredWidth(), getMeasuredHeight());
        }else{
            mCenterLayout.layout(mRightLayout.getMeasuredWidth(), mStatusBarHeight, mScreenWidth -mRightLayout.getMeasuredWidth(), getMeasuredHeight());
        }
        mDividerView.layout(0, getMeasuredHeight() - mDividerView.getMeasuredHeight(),
                getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Uses the system display density and rounds to the nearest pixel; at density 3.0, 48 dp gives
     * 48×3+0.5 = 144.5, truncated to 144.
     */
    public static int dip2px(int dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    public static int getStatusBarHeight() {
        return getInternalDimensionSize(Resources.getSystem(), STATUS_BAR_HEIGHT_RES_NAME);
    }

    /**
     * Looks up a framework dimension by name; returns 0 when the system has no such resource.
     */
    private static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void setPageLayout(PageLayout pagelayout) {
        this.pagelayout = pagelayout;
        if (this.pagelayout != null) {
            setToolbarLayout(this.pagelayout.getToolbar());
            showTitle();
            mMenubarLayout = this.pagelayout.getMenubar();
        } else {
            setVisibility(GONE);
        }
    }

    public void setToolbarLayout(ToolbarLayout toolbarlayout) {
        this.toolbarlayout = toolbarlayout;
        if (this.toolbarlayout != null) {
            // Only the popup data is built here; the right-hand views are created by showTitle
            // through setRightItem.
            setToolbarMenu(this.toolbarlayout.getMenuItems());
        } else {
            setVisibility(GONE);
        }
    }


    public void setToolbarMenu(ToolbarLayout.MenuItem[] menuItems) {
        mMenuItems = menuItems;
        if (mMenuItems != null) {
            mItemList = getMenuList(menuItems);
        }
    }

    /**
     * An item whose icon name does not resolve to a resource gets no icon, but it still gets a row
     * with its text.
     */
    private List<MenuPopwindowBean> getMenuList(ToolbarLayout.MenuItem[] items) {
        List<MenuPopwindowBean> lists = new ArrayList<>();
        for (ToolbarLayout.MenuItem item : items) {
            MenuPopwindowBean bean_icon = new MenuPopwindowBean();
            int drawableId = CommomResourceHelper.getInstance(mContext).getDrawableId(item.getIcon());
            if (drawableId > 0)
                bean_icon.setIcon(drawableId);
            bean_icon.setText(item.getText());
            lists.add(bean_icon);
        }
        return lists;
    }

    /**
     * The window is needed by showTitle to make the status bar translucent, so this should be
     * called before setPageLayout.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        if (mActivity != null) {
            mWindow = mActivity.getWindow();
        }
    }

    public void setProgressBar(ProgressBar progressbar) {
        mProgressBar = progressbar;
    }

    @Override
    public void start() {
        // Restarts the timer and raises the ceiling to 100 at the normal step of 2.
        if (mProgressBar != null) {
            startTimeTask();
            interpos = 100;
            mProStep = 2;
        }
    }

    @Override
    public void finish() {
        // Switches to a step of 10 and the end speed; the period takes effect only when the timer
        // is next scheduled. The bar is hidden right away.
        if (mProgressBar != null) {
            if (interpos > 0)
                interpos = 100;
            mProStep = 10;
            mProTimer = mEndSpeed;//按结束速度走完剩下所有进度
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void hideProgressbar() {
        finish();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setParam(int interpos, int timer, int speed) {
        // Writes the static ceiling, so it applies to all instances.
        CustomTitleBar.interpos = interpos;
        mProTimer = timer;
        mEndSpeed = speed;
    }

    @Override
    public void setProgressVisible(int i) {
        if (mProgressBar != null) {
            // Values other than the three visibility constants are ignored.
            if (i == View.VISIBLE || i == View.GONE || i == View.INVISIBLE) {
                mProgressBar.setVisibility(i);

            }
        }
    }

    /**
     * 如果是本地资源图片，则传入图片名称
     *
     * @param icon
     */

    public void setRightOptionIcon(String icon) {
        if (!StringUtils.isEmpty(icon))
            setRightOptionIcon(CommomResourceHelper.getInstance(getContext()).getDrawableId(icon));
    }

    public void setRightOptionIcon(int icon) {
        // Changes the static default shared by all bars; it is used the next time setMenu builds
        // an overflow icon. Non-positive ids are ignored.
        if (icon > 0)
            DEFAULT_RIGHT_ICON = icon;
    }


    private void showTitle() {
        // A hidden toolbar makes the status bar translucent, but only when an Activity is set and
        // no visible menubar is stored, and then hides the whole bar.
        if (toolbarlayout == null)
            return;
        if (!toolbarlayout.isVisible()) {
            if (mActivity != null) {
                if (mMenubarLayout == null || !mMenubarLayout.isVisible())
                    StatusBarCompat.setTranslucent(mWindow, true);
            }
            setVisibility(GONE);
            return;
        }
        // The same background colour goes on the bar and on the title text view.
        CommomResourceHelper.getInstance(mContext).setViewBackgroundColor(getView(), toolbarlayout.getBackgroundColor());
        CommomResourceHelper.getInstance(mContext).setViewBackgroundColor(mCenterText, toolbarlayout.getBackgroundColor());

        CommomResourceHelper.getInstance(mContext).setTextViewInfo(mCenterText, toolbarlayout.getTitleColor(), toolbarlayout.getTitle());
        //返回按钮
        if (toolbarlayout.isBackVisible())
            setLeftBtn(toolbarlayout.getLeftbtn());
        //OPTION图标

        setRightItem(toolbarlayout.getMenuItems());

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (view != null) {
            ImageView icon = (ImageView) view.findViewById(R.id.iv_menu_item);
        }
        // The popup is closed before the listener runs. position indexes mMenuItems because
        // mItemList was built from it in the same order.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        if (position >= 0 && position < mMenuItems.length) {
            // 重置数据
            mRightItem = mMenuItems[position];
            if (mEventListener != null && mRightItem != null) {
                mEventListener.onOptionClickEvent(mRightItem.getId(), mRightItem.getIcon(),
                        mRightItem.getText());
            }
        }
    }

    private void startTimeTask() {
        // Any previous timer is cancelled so two tasks never advance the same counter.
        stopTimeTask();
        if (mProgressBar.getVisibility() != View.VISIBLE)
            mProgressBar.setVisibility(View.VISIBLE);
        mTitleProgressbarTimer = new Timer();
        // The task runs on the Timer thread and only advances the counter; the view is changed
        // through pbHandler. Once the counter reaches the ceiling it stops posting and pins the
        // ceiling at 100.
        mTitleProgressbarTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = PB_UPDATE_MESSAGE;
                if (currentProgress < interpos && interpos <= 100) {
                    currentProgress = currentProgress + mProStep;
                    pbHandler.sendMessage(message);
                    return;
                }
                interpos = 100;
            }
        }, 0, mProTimer);//每mProTimer毫秒更新一次position
    }

    /**
     * Bound to the looper of the thread that builds the view, so setProgress and hiding run there
     * and not on the Timer thread.
     */
    private Handler pbHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PB_UPDATE_MESSAGE:
                    // Progress is shown only while it is strictly between 0 and the ceiling.
                    // Reaching 100 with the ceiling at 100 hides the bar and cancels the timer.
                    if (currentProgress > 0 && currentProgress < interpos && interpos <= 100)
                        mProgressBar.setProgress(currentProgress);
                    else {
                        if (interpos == 100 && currentProgress >= interpos) {
                            mProgressBar.setVisibility(View.GONE);//100%隐藏进度条
                            pbHandler.removeMessages(PB_UPDATE_MESSAGE);
                            stopTimeTask();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void stopTimeTask() {
        if (mTitleProgressbarTimer != null) {
            mTitleProgressbarTimer.cancel();
            mTitleProgressbarTimer = null;
        }
    }

    /**
     * A null array leaves the current items in place; otherwise the popup data and the right-hand
     * views are rebuilt from scratch.
     */
    public void setRightItem(ToolbarLayout.MenuItem[] items) {
        if (items == null)
            return;
        mMenuItems = items;
        mItemList = getMenuList(items);
        mRightLayout.removeAllViews();
        setMenu();
    }

    private void setMenu() {
        // getContext() is cast to Activity, so the bar must be created with an Activity context.
        // The popup is built even when there is only one item.
        mPopWindow = new MenuPopWindow((Activity) getContext(), mItemList);
        mPopWindow.setOnItemClick(this);

        // Two or more items show one overflow icon that opens the popup; the choice comes back
        // through onItemClick.
        if (mMenuItems.length > 1) {
            mRightIconMenu = (ImageView) addAction(new ImageAction(DEFAULT_RIGHT_ICON) {
                @Override
                public void performAction(View view) {
                    mRightIconMenu.setImageResource(R.mipmap.commom_right_btn);
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    mPopWindow.showPopupWindow(mRightIconMenu);
                }
            });
        } else if (mMenuItems.length == 1) {
            int id = 0;
            // Because of short-circuiting, text2Icon runs here only when the icon is empty. With
            // no icon and plain text, only right padding is added and the text action below is the
            // sole view. If the text names an image, it has been copied into the icon by this
            // point.
            if (StringUtils.isEmpty(mMenuItems[0].getIcon()) && !text2Icon(0)) {
                mRightLayout.setPadding(mOutPadding, 0, dip2px(10), 0);
            } else {
                id = CommomResourceHelper.getInstance(getContext()).getDrawableId(mMenuItems[0].getIcon());
                if (id > 0) {
                    // An icon name that resolves to no resource adds no image action.
                    mRightIconMenu = (ImageView) addAction(new ImageAction(id) {
                        @Override
                        public void performAction(View view) {
                            if (mEventListener != null && mRightItem != null) {
                                mEventListener.onOptionClickEvent(mMenuItems[0].getId(),
                                        mMenuItems[0].getIcon(), mMenuItems[0].getText());
                            }
                        }
                    });
                }
            }
            // Set before any click can happen, so the null check in performAction passes for a
            // single item.
            mRightItem = mMenuItems[0];
            // An item with both an icon and plain text gets two views, the icon and then the text;
            // text naming an image shows only the icon.
            if (!StringUtils.isEmpty(mMenuItems[0].getText())) {
                if (!text2Icon(0))
                    mRightTextMenu = (TextView) addAction(new TextAction(mMenuItems[0].getText()) {
                        @Override
                        public void performAction(View view) {
                            if (mEventListener != null && mRightItem != null) {
                                mEventListener.onOptionClickEvent(mMenuItems[0].getId(),
                                        mMenuItems[0].getIcon(), mMenuItems[0].getText());
                            }
                        }
                    });
            }
        }
    }

    /***
     * 如果图标名称赋值到文本信息,则进行图标显示
     *
     * @param i
     * @return
     */
    private boolean text2Icon(int i) {
        // Text containing ".png" or ".jpg" is moved into the icon field, e.g. "share.png" becomes
        // the icon name. Repeated calls give the same result, since the text is left unchanged.
        if (!StringUtils.isEmpty(mMenuItems[i].getText())) {
            if (mMenuItems[i].getText().contains(".png") || mMenuItems[i].getText().contains(".jpg")) {
                mMenuItems[i].setIcon(mMenuItems[i].getText());
                return true;
            }
        }
        return false;
    }

    public void refresh() {
        showTitle();
    }

    public void setMenuEvent(MenuEvent eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTabhostLayout(TabhostLayout tabhostlayout) {

    }

    public static class ActionList extends LinkedList<Action> {
    }

    public static interface Action {
        /**
         * 获取这个 Action 用以显示的 Drawable 资源
         *
         * @return 一个 resourceId
         */
        int getDrawable();

        String getText();

        /**
         * 当这个Action的点击按钮被点击的时候调用
         *
         * @param view 被点击的View
         */
        void performAction(View view);
    }

    /**
     * getText returns null, so inflateAction builds an ImageView for it.
     */
    public static abstract class ImageAction implements Action {

        private int mDrawable;

        public ImageAction(int resId) {
            mDrawable = resId;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /**
     * A TextAction with empty text still becomes an ImageView, and its drawable id is 0.
     */
    public static abstract class TextAction implements Action {

        private final String mText;

        public TextAction(String text) {
            this.mText = text;
        }


        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

}
