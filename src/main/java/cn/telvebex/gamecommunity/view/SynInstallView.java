/*
 * Shows a login dialog that sends an account and password to update a synced install, reusing the
 * share login layout with its remember-password row hidden. initView labels and pre-fills the
 * widgets from the PromptDialog params, keeps the share source and config id, and wires the
 * buttons. showAsDialog then wraps the view, so it must follow initView and come before any button
 * press. A submit passes a value-state check and a login check before Param.updateSynInstall runs,
 * and its result text is shown as a message.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Param;
import cn.telvebex.gamecommunity.resource.PromptDialog;
import cn.telvebex.gamecommunity.resource.ValueState;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class SynInstallView
{
    /** 与请求关联的分享源 **/
    private String mSource;
    /** 与请求关联的配置id **/
    private String mConfigId;
    private Context mContext;
    /**
     * Built in showAsDialog; both button handlers dismiss it, so it must exist before either is
     * pressed.
     */
    private Dialog mSynDialog;
    private View mSynView;
    private String mAccount;

    public SynInstallView(Context context)
    {
        this.mContext = context;
    }

    public void initView(final String typeId, final PromptDialog promptDialog)
    {
        // 同步安装页面复用分享登陆的布局，只是需要把记住密码去掉
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSynView =
                inflater.inflate(ResourcesUtil.getLayout("gc_dialog_login_share"), null);

        ImageView ivSynLogo = (ImageView) mSynView.findViewById(ResourcesUtil.getId("gcIvShareLogo")); // 显示Logo
        final EditText edtAccount = (EditText) mSynView.findViewById(ResourcesUtil.getId("gcEdtAccount")); // 输入账号的EditText
        final EditText edtPassword = (EditText) mSynView.findViewById(ResourcesUtil.getId("gcEdtPassword")); // 输入密码的EditText

        Button btnSyn = (Button) mSynView.findViewById(ResourcesUtil.getId("gcBtnShare"));
        Button btnReturn = (Button) mSynView.findViewById(ResourcesUtil.getId("gcBtnReturn"));
        TextView tvAccount = (TextView) mSynView.findViewById(ResourcesUtil.getId("gcTvAccount")); // 用户帐号
        TextView tvPassword = (TextView) mSynView.findViewById(ResourcesUtil.getId("gcTvPassword")); // 用户密码

        // 去掉记住密码的CheckBox
        LinearLayout lnlRemember =
                (LinearLayout) mSynView.findViewById(ResourcesUtil.getId("gcLnlRemember")); // 记住密码的View
        // GONE also removes the row's space, so the form closes up as if the checkbox were absent.
        lnlRemember.setVisibility(View.GONE);

        getTypeIcon(promptDialog.getIconKey(), ivSynLogo);
        List<Param> params = promptDialog.getParams();
        // Order numbers map as in the share dialog, plus 4 for the config id. Unlisted numbers are
        // ignored, and a missing 3 or 4 leaves that field null for the request.
        for (Param param : params)
        {
            switch (param.getOrderNum())
            {
                case 1: // 帐号
                    tvAccount.setText(param.getCname());
                    if (!TextUtils.isEmpty(param.getValue()))
                    {
                        edtAccount.setText(param.getValue());
                        edtAccount.setSelection(param.getValue().length());
                    }
                    break;

                case 2: // 密码
                    tvPassword.setText(param.getCname());
                    break;

                case 3: // 分享源
                    mSource = param.getValue();
                    break;

                case 4: // 配置id
                    mConfigId = param.getValue();
                    break;

                case 5: // 提交
                    btnSyn.setText(param.getCname());
                    break;

                case 6: // 返回
                    btnReturn.setText(param.getCname());
                    break;

            }
        }
        if (!TextUtils.isEmpty(mAccount))
        {
            edtAccount.setText(mAccount);
        }

        btnSyn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String account = edtAccount.getText().toString();
                final String password = edtPassword.getText().toString();
                // Uses the type id where the share dialog uses a game id. The click does nothing
                // unless GameCommunityMain accepts the state.
                ValueState newState =
                        new ValueState(GameCommunityMain.getInstance().getAppID(),
                                GameCommunityMain.getInstance().getCurrentUser().getUserId(), account, String.valueOf(typeId));
                if (GameCommunityMain.isAvailableValueState("key_of_values_state_share", newState))
                {
                    // A failed check keeps the dialog open; only a passing one dismisses it before
                    // the request.
                    if (!GameCommunityLogin.verifyLoginInfo(mContext, account, password))
                    {
                        return;
                    }
                    mSynDialog.dismiss();
                    // The action path is sent as given, with no app id substitution, and no
                    // progress dialog is shown while the request runs.
                    Param.updateSynInstall(promptDialog.getAction(), account, password, mSource, mConfigId,
                            new SimpleCallback()
                            {

                                @Override
                                public void onFailure(String exceptionMessage)
                                {
                                    Util.showMessage(mContext, exceptionMessage);
                                }

                                @Override
                                public void onSuccess(String message)
                                {
                                    Util.showMessage(mContext, message);
                                }
                            });

                }
            }
        });

        btnReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSynDialog.dismiss();
            }
        });
    }

    /**
     * Uses cached image bytes if present, otherwise a load through Category.getCategoryIcon.
     * Nothing changes for an unknown key.
     */
    private void getTypeIcon(String iconKey, ImageView ivSynLogo)
    {
        String type = "LoginType" + iconKey;
        Category cgType = CommunityActivity.sCategory.get(type);
        if (cgType != null)
        {
            if (cgType.getBlob() != null)
            {
                ivSynLogo.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
            }
            else
            {
                Category.getCategoryIcon(mContext, ivSynLogo, cgType);
            }
        }
    }
    /**
     * 以对话框的形式显示同步界面
     */
    public void showAsDialog(Context context)
    {
        // Content is mSynView from initView, so that call must come first.
        mSynDialog = new Dialog(context, ResourcesUtil.getStyle("loginDialog"));
        mSynDialog.setContentView(mSynView);
        mSynDialog.setCanceledOnTouchOutside(true);
        mSynDialog.show();
    }
}
