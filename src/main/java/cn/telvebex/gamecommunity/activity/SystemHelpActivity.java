/*
 * Shows the help screen: a title built from a string resource with version text added to the end,
 * and a body rendered from HTML held in another string resource.
 */
package cn.telvebex.gamecommunity.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;

/**
 * 系统介绍
 * 
 * 
 */
public class SystemHelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayout("gc_activity_system_help"));
        initTitle(getString(ResourcesUtil.getString("gc_help")));
        initControl();
    }

    private void initControl() {
        TextView helpTitle = (TextView)findViewById(ResourcesUtil.getId("gcTvTitle"));
        // The {0} placeholder is removed and the version text is appended, so the version always
        // ends the title.
        helpTitle.setText(getString(ResourcesUtil.getString("gc_system_help_title")).replace("{0}", "") + "2.0.0.4");

        String htmlContent = getText(ResourcesUtil.getString("gc_system_help_content")).toString();
        TextView helpContent = (TextView)findViewById(ResourcesUtil.getId("gcTvContent"));
        // The resource text is parsed by Html.fromHtml, so its tags appear as formatting instead
        // of raw markup.
        helpContent.setText(Html.fromHtml(htmlContent));
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // A landscape reset sets both texts again on the newly found views.
        initControl();
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }
}
