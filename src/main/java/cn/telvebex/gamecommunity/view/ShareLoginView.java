/*
 * Builds and runs a login dialog that takes an account and password before a share request is sent
 * for a game. initView inflates the layout, labels and pre-fills it from the PromptDialog params
 * and any remembered credentials, and wires both buttons. showAsDialog then wraps that view in a
 * Dialog, so initView must run first, and showAsDialog must run before either button is pressed
 * because both handlers dismiss mDialog. On submit the input is checked and the share goes through
 * Game.shareGame behind a progress dialog. A successful send then stores the credentials encrypted
 * in the SyncedStore or removes them, depending on the remember checkbox.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Param;
import cn.telvebex.gamecommunity.resource.PromptDialog;
import cn.telvebex.gamecommunity.resource.ValueState;
import cn.telvebex.gamecommunity.utility.DESUtils;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.SyncedStore;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 分享时账号登陆页面
 */
public class ShareLoginView
{
    /** 与请求关联的分享源 **/
    private String mSource;
    /** 请求路径 **/
    private String mRequestPath;
    /** 保存的dialog **/
    private Dialog mDialog;
    /** 上下文 **/
    private Context mContext;
    /**
     * Null whenever no progress dialog is open, because closeProgressDialog resets it after
     * dismissing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built by initView and handed to the Dialog in showAsDialog.
     */
    private View dialogView;
    /**
     * Set by isAvailableAccount only as a side effect of a true result, and read by initView right
     * after that call.
     */
    private String mSavedAccount;
    private String mSavedPassword;
    /**
     * Filled lazily by getPrefs.
     */
    private SyncedStore mPrefs;

    /**
     * Stores only the context; no view exists until initView runs.
     */
    protected ShareLoginView(Context context)
    {
        this.mContext = context;
    }

    /**
     * 替换路径中的appid
     */
    private String replaceCurrentApplicationId(String path)
    {
        // When no placeholder is found, the path is kept and returned unchanged.
        mRequestPath = path;
        int indexStart = path.indexOf("@");
        int indexEnd = path.indexOf("@", indexStart + 1);
        // The placeholder runs from the first @ to the next @ inclusive. For "x/@ID@/y",
        // indexStart is 2 and indexEnd is 5, so "@ID@" becomes the current app id. A lone @ or
        // none leaves the path as it is.
        if (indexStart >= 0 && indexEnd > indexStart)
        {
            // String.replace swaps every occurrence of that placeholder text, not only the first.
            mRequestPath = path.replace(path.substring(indexStart, indexEnd + 1), GameCommunityMain.getInstance().getAppID());
        }
        return mRequestPath;
    }

    /**
     * 初始化分享登陆验证界面
     *
     * @param gameId      与此验证关联的游戏id
     * @param type        与此验证关联的分享方式
     * @param promptDialog 与此验证关联的界面数据封装
     */
    public void initView(final String gameId, final String type, final PromptDialog promptDialog)
    {
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(ResourcesUtil.getLayout("gc_dialog_login_share"), null);
        ImageView ivShareLogo = (ImageView) dialogView.findViewById(ResourcesUtil.getId("gcIvShareLogo")); // 显示Logo
        final EditText edtAccount = (EditText) dialogView.findViewById(ResourcesUtil.getId("gcEdtAccount")); // 输入账号的EditText
        final EditText edtPassword = (EditText) dialogView.findViewById(ResourcesUtil.getId("gcEdtPassword")); // 输入密码的EditText
        final CheckBox ckbRememberPwd = (CheckBox) dialogView.findViewById(ResourcesUtil.getId("gcCkdRememberPwd")); // 记住密码的CheckBox

        Button btnShare = (Button) dialogView.findViewById(ResourcesUtil.getId("gcBtnShare"));
        Button btnReturn = (Button) dialogView.findViewById(ResourcesUtil.getId("gcBtnReturn"));
        TextView tvAccount = (TextView) dialogView.findViewById(ResourcesUtil.getId("gcTvAccount")); // 用户帐号
        TextView tvPassword = (TextView) dialogView.findViewById(ResourcesUtil.getId("gcTvPassword")); // 用户密码

        getTypeIcon(promptDialog.getIconKey(), ivShareLogo);
        List<Param> params = promptDialog.getParams();
        // Each param fills one widget by its order number: 1 labels and pre-fills the account, 2
        // labels the password, 3 gives the share source, and 5 and 6 label the buttons. Any other
        // number is ignored.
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

                case 5: // 提交
                    btnShare.setText(param.getCname());
                    break;

                case 6: // 返回
                    btnReturn.setText(param.getCname());
                    break;

            }
        }

        // Runs after the param loop, so remembered credentials replace any account pre-filled from
        // the params. mSavedAccount and mSavedPassword are only valid because this call just
        // returned true.
        if (isAvailableAccount(type))
        {
            edtAccount.setText(mSavedAccount);
            edtAccount.setSelection(mSavedAccount.length());
            edtPassword.setText(mSavedPassword);
            edtPassword.setSelection(mSavedPassword.length());

            ckbRememberPwd.setChecked(true);
        }

        btnShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String account = edtAccount.getText().toString();
                final String password = edtPassword.getText().toString();
                // The state pairs the app id, current user id, typed account and game id under the
                // share key. The click does nothing unless GameCommunityMain accepts it.
                ValueState newState =
                        new ValueState(GameCommunityMain.getInstance().getAppID(),
                                GameCommunityMain.getInstance().getCurrentUser().getUserId(), account, gameId);
                if (GameCommunityMain.isAvailableValueState("key_of_values_state_share", newState))
                {
                    // A failed check returns with the dialog still open so the input can be
                    // corrected.
                    if (GameCommunityLogin.verifyLoginInfo(mContext, account, password))
                    {
                        mDialog.dismiss();
                    }
                    else
                    {
                        return;
                    }
                    showProgressDialog(ResourcesUtil.getString("gc_share_sending"));
                    // The action path has its @...@ placeholder replaced with the app id before
                    // the request.
                    Game.shareGame(replaceCurrentApplicationId(promptDialog.getAction()),
                            account, password, mSource, gameId, new SimpleCallback()
                            {

                                @Override
                                public void onFailure(String exceptionMessage)
                                {
                                    closeProgressDialog();
                                    Util.showMessage(mContext, exceptionMessage);
                                }

                                @Override
                                public void onSuccess(String message)
                                {
                                    closeProgressDialog();
                                    // The checkbox is read when the response arrives. Unchecking
                                    // it removes any pair saved earlier for this type.
                                    if (ckbRememberPwd.isChecked())
                                    {
                                        saveAccount(type, account, password);
                                    }
                                    else
                                    {
                                        clearAccount(type);
                                    }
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
                mDialog.dismiss();
            }
        });
    }

    /**
     * Looks up the category keyed "LoginType" plus the icon key. Cached image bytes are decoded
     * directly; otherwise Category.getCategoryIcon fills the view. An unknown key leaves the
     * layout's default image.
     */
    private void getTypeIcon(String iconKey, ImageView ivShareLogo)
    {
        String type = "LoginType" + iconKey;
        Category cgType = CommunityActivity.sCategory.get(type);
        if (cgType != null)
        {
            if (cgType.getBlob() != null)
            {
                ivShareLogo.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
            }
            else
            {
                Category.getCategoryIcon(mContext, ivShareLogo, cgType);
            }
        }
    }

    /**
     * Encrypts both values from their UTF-8 bytes. They go under one key pair for the share_sina
     * type and under a second pair for every other type. The commit in finally runs even if
     * encryption throws; the exception is then printed and the editor may hold no new values.
     */
    private void saveAccount(String type, String account, String password)
    {
        SyncedStore.Editor editor = getPrefs().edit();
        try
        {
            account = DESUtils.encryptToString(account.getBytes("UTF-8"));
            password = DESUtils.encryptToString(password.getBytes("UTF-8"));
            if ("share_sina".equals(type))
            {
                editor.putString("last_sina_account", account);
                editor.putString("last_sina_password", password);
            }
            else
            {
                editor.putString("last_renren_account", account);
                editor.putString("last_renren_password", password);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            editor.commit();
        }
    }

    /**
     * Removes the same key pair that saveAccount writes for this type, committing in finally.
     */
    private void clearAccount(String type)
    {
        SyncedStore.Editor editor = getPrefs().edit();
        try
        {
            if ("share_sina".equals(type))
            {
                editor.remove("last_sina_account");
                editor.remove("last_sina_password");
            }
            else
            {
                editor.remove("last_renren_account");
                editor.remove("last_renren_password");
            }
        }
        finally
        {
            editor.commit();
        }
    }

    /**
     * Returns true only when both stored strings exist and both decrypt after hex decoding. Any
     * exception is printed and yields false. reader.complete runs on every path, including the
     * early return.
     */
    public boolean isAvailableAccount(String type)
    {
        SyncedStore.Reader reader = getPrefs().read();
        try
        {
            String sAccount;
            String sPassword;
            if ("share_sina".equals(type))
            {
                sAccount = reader.getString("last_sina_account", null);
                sPassword = reader.getString("last_sina_password", null);
            }
            else
            {
                sAccount = reader.getString("last_renren_account", null);
                sPassword = reader.getString("last_renren_password", null);
            }
            if (sAccount == null || sPassword == null)
            {
                return false;
            }

            mSavedAccount = DESUtils.decryptToString(DESUtils.hexStringToBytes(sAccount));
            mSavedPassword = DESUtils.decryptToString(DESUtils.hexStringToBytes(sPassword));
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            reader.complete();
        }
        return false;
    }

    /**
     * Fetched once from the login controller and reused for later calls.
     */
    public SyncedStore getPrefs()
    {
        if (mPrefs == null)
        {
            mPrefs = GameCommunityMain.getInstance().getLoginControllor().getPrefs();
        }
        return mPrefs;
    }

    /**
     * 显示进度dialog
     */
    private void showProgressDialog(int resId)
    {
        // A new dialog is built only when none is showing; a call while one is visible changes
        // nothing, not even its message.
        if (mProgressDialog == null || !mProgressDialog.isShowing())
        {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mContext.getString(resId));
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

    /**
     * 取消窗口dialog
     */
    private void closeProgressDialog()
    {
        // Clearing the reference lets the next showProgressDialog build a fresh dialog.
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 以对话框的形式显示登陆验证界面
     */
    public void showAsDialog(Context context)
    {
        // dialogView comes from initView, so that call must come first.
        mDialog = new Dialog(context, ResourcesUtil.getStyle("loginDialog"));
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

}
