/*
 * Title bar layout that switches between a logo-and-menu style and a title-only style, and opens a
 * ToolMenuView from its menu icon. initView must run once the child views exist, since it finds
 * them by id, creates the menu and applies the default style. Every other method that touches a
 * child view relies on those references. The stored window width and height are what get passed to
 * the menu when it is shown.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;

public class TitleBarView extends LinearLayout
{
    /**
     * Style codes for setTitleSytle; any value other than TB_TITLE is handled as TB_DEFAULT.
     */
    public static final int TB_DEFAULT = 1;
    public static final int TB_TITLE = 2;

    private Context mContext;

    private ImageView mIvMenuTool;
    private LinearLayout mLnlLogo;
    private LinearLayout mLnlTitle;
    private TextView mTvTitle;
    private String mText;

    private int mTitleStyle = TB_DEFAULT;

    private int mWindowWidth;
    private int mWindowHeight;

    private ToolMenuView mToolMenuView;

    public TitleBarView(Context context)
    {
        super(context);
        this.mContext = context;
    }

    public TitleBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Stores the window size, then sets full width with content height and looks up the children.
     */
    public void initView(int windowWidth, int windowHeight)
    {
        this.mWindowWidth = windowWidth;
        setWindowHeight(windowHeight);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLnlLogo =
                (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlTitleBarLogo"));
        mLnlTitle = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlTitleBarTitle"));
        mIvMenuTool = (ImageView) findViewById(ResourcesUtil.getId("gcIvMenuTool"));
        mTvTitle =
                (TextView) findViewById(ResourcesUtil.getId("gcTvTitleBarText"));

        mToolMenuView = new ToolMenuView(mContext);

        mIvMenuTool.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Width and height are read at click time, so sizes set after initView are the
                // ones used.
                mToolMenuView.show(mWindowWidth, getWindowHeight(), mIvMenuTool);
            }
        });
        setTitleSytle(TB_DEFAULT);
    }

    /**
     * 显示当前的工具面板
     */
    public void showToolMenu(int windowWidth, int windowHeight)
    {
        this.mWindowWidth = windowWidth;
        setWindowHeight(windowHeight);

        mToolMenuView.showWhenSaveInstanceState(windowWidth, windowHeight, mIvMenuTool);
    }

    /**
     * TB_TITLE hides the logo and the menu icon, and any other value shows all three parts. The
     * raw argument is stored, so getTtleStyle can return an unrecognized code.
     */
    public void setTitleSytle(int titleSytle)
    {
        switch (titleSytle)
        {
        case TB_TITLE:
            mLnlLogo.setVisibility(View.GONE);
            mIvMenuTool.setVisibility(View.GONE);
            mLnlTitle.setVisibility(View.VISIBLE);
            break;

        case TB_DEFAULT:
        default:
            mLnlTitle.setVisibility(View.VISIBLE);
            mLnlLogo.setVisibility(View.VISIBLE);
            mIvMenuTool.setVisibility(View.VISIBLE);
            break;
        }
        this.mTitleStyle = titleSytle;
    }

    public int getTtleStyle()
    {
        return mTitleStyle;
    }

    /**
     * Keeps the text so getText returns it without reading the TextView.
     */
    public void setText(String text)
    {
        mTvTitle.setText(text);
        this.mText = text;
    }

    public String getText()
    {
        return this.mText;
    }

    public void setWindowWidth(int windowWidth)
    {
        this.mWindowWidth = windowWidth;
    }

    public int getWindowWidth()
    {
        return this.mWindowWidth;
    }

    public void setWindowHeight(int windowHeight)
    {
        this.mWindowHeight = windowHeight;
    }

    public int getWindowHeight()
    {
        return this.mWindowHeight;
    }
}
