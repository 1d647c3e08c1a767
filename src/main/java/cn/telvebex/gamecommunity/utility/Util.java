/*
 * Gathers helpers the community screens share. They include delegates to the SDK's logging,
 * messages and XML parsing, and confirm dialogs whose overloads funnel into one private builder.
 * There are also list hint rows, HTML text, date reformatting and category lists read from the
 * local database, plus network, SIM and app lookups, and bitmap download and drawing. The only
 * shared state is a date formatter used by getCnDate and a main-looper Handler, which getBitmap
 * uses to deliver results on the UI thread.
 */
package cn.telvebex.gamecommunity.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.ListItem;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区的工具方法：提示、对话框、列表的提示项、网络和SIM卡状态、图片、日期、xml解析
 */
public class Util {

    /**
     * Used by getCnDate. Month and day are zero-padded to two digits.
     */
    private static final SimpleDateFormat CN_DATE = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Bound to the main looper when the class loads, so anything posted runs on the UI thread
     * whichever thread posts it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void log(String tag, String message) {
        cn.telvebex.sdk.util.Util.log(tag, message);
    }

    public static void showMessage(Context context, String message) {
        cn.telvebex.sdk.util.Util.showMessage(context, message);
    }

    public static void showMessage(Context context, int resId) {
        cn.telvebex.sdk.util.Util.showMessage(context, resId);
    }

    /**
     * 将社区服务器返回的xml按已注册的社区资源类解析（计费SDK的解析）；无法解析时返回ServerException
     */
    public static Object getObjectFromXml(byte[] data) {
        // Only resource classes already registered with Resource can be recognised, so
        // registration must happen before any reply is parsed.
        return cn.telvebex.sdk.util.Util.getObjectFromXml(data, Resource.getRegistered());
    }

    /**
     * 由User.generate()生成的xml还原用户
     */
    public static User userFromString(String userRep) {
        if (userRep == null) return null;
        try {
            Object obj = getObjectFromXml(userRep.getBytes("UTF-8"));
            // A parsed object that is not a User gives null, such as an error result. A null input
            // and any exception also give null.
            return obj instanceof User ? (User) obj : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 确认对话框：确定时调用ok，取消时调用cancel（可为null）
     */
    public static void showConfirmDialog(Context context, String message, View.OnClickListener ok,
            View.OnClickListener cancel) {
        // ResourcesUtil.getString returns resource ids here, so this routes through the int
        // overload, which passes no title.
        showConfirmDialog(context, message, ResourcesUtil.getString("gc_dialog_sure"),
                ResourcesUtil.getString("gc_dialog_clear"), ok, cancel);
    }

    /**
     * 确认对话框，标题为title（null时为默认标题）
     */
    public static void showConfirmDialog(Context context, String message, View.OnClickListener ok,
            View.OnClickListener cancel, String title) {
        showConfirmDialog(context, message, ok, cancel, title, ResourcesUtil.getString("gc_dialog_sure"),
                ResourcesUtil.getString("gc_dialog_clear"));
    }

    public static void showConfirmDialog(Context context, String message, int okText, int cancelText,
            View.OnClickListener ok, View.OnClickListener cancel) {
        showConfirmDialog(context, message, ok, cancel, null, okText, cancelText);
    }

    private static void showConfirmDialog(Context context, String message, final View.OnClickListener ok,
            final View.OnClickListener cancel, String title, int okText, int cancelText) {
        // A null title falls back to the information string resource.
        new AlertDialog.Builder(context)
                .setTitle(title != null ? title : context.getString(ResourcesUtil.getString("gc_dialog_information")))
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener receives the dialog's button view. A null listener does
                        // nothing, and the button still closes the dialog.
                        if (ok != null) ok.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancel != null) cancel.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }).show();
    }

    /**
     * 列表中的提示项：1 数据项为空（正在加载），2 列表为空，3 无提示（内嵌的列表），4 正在加载，5 加载出错（点击重新请求）
     */
    public static View getTextItem(Context context, LayoutInflater inflater, byte type) {
        // Only 2 and 5 show text and 3 gives an empty View. Types 1 and 4, and any unknown value,
        // get the loading layout.
        switch (type) {
            case 2:
                return getTextItem(context, inflater, ResourcesUtil.getString("gc_empty_content"));
            case 3:
                return new View(context);
            case 5:
                return getTextItem(context, inflater, ResourcesUtil.getString("gc_network_error"));
            default:
                return inflater.inflate(ResourcesUtil.getLayout("gc_list_item_loading"), null);
        }
    }

    /**
     * 显示一行文字的列表提示项
     */
    public static View getTextItem(Context context, LayoutInflater inflater, int textId) {
        View view = inflater.inflate(ResourcesUtil.getLayout("gc_list_item_empty_content"), null);
        ((TextView) view.findViewById(ResourcesUtil.getId("gcTvContent"))).setText(textId);
        return view;
    }

    /**
     * 文字中的html链接可点击；click不为null时整段文字点击调用它
     */
    public static CharSequence getLinkString(Context context, String text, final View.OnClickListener click) {
        // A null text becomes an empty string, so this never parses null.
        Spanned html = Html.fromHtml(text == null ? "" : text);
        // Without a listener the parsed HTML is returned as is, with only the link spans it
        // already contains.
        if (click == null) return html;
        SpannableString s = new SpannableString(html);
        // One span covers every character, from 0 to the length. EXCLUSIVE_EXCLUSIVE means text
        // later inserted at either end is not covered.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                click.onClick(widget);
            }
        }, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static CharSequence getLinkString(Context context, String text) {
        return getLinkString(context, text, null);
    }

    /**
     * 以args[i]替换text中的{i}
     */
    public static String format(String text, String... args) {
        // Placeholders are replaced in order, each pass working on the previous result.
        // format("{0} of {1}", "3", "5") gives "3 of 5", but an argument that itself contains
        // "{1}" gets rewritten by the next pass. A null argument makes replace throw.
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", args[i]);
        }
        return text;
    }

    public static String getShortDate(String dateTime) {
        try {
            // Input that Const.DATE_TIME can't parse, including null, is returned unchanged.
            return Const.DATE_SHORT.format(Const.DATE_TIME.parse(dateTime));
        } catch (Exception e) {
            return dateTime;
        }
    }

    public static String getCnDate(String dateTime) {
        try {
            // Same fallback as getShortDate: anything unparsable is returned as given.
            return CN_DATE.format(Const.DATE_TIME.parse(dateTime));
        } catch (Exception e) {
            return dateTime;
        }
    }

    /**
     * 本地缓存的分类key的子分类，列表项的值为子分类的key（useId时为子分类的id）
     */
    public static List<ListItem> getSubCategories(String key, boolean useId) {
        List<ListItem> items = new ArrayList<ListItem>();
        Context context = ResourcesUtil.getContext();
        // An unknown key yields an empty list, not null.
        Category parent = DBHelper.getHelper(context).getCategory(key);
        if (parent != null) {
            for (Category category : DBHelper.getHelper(context).getCategories(parent.getCategoryId())) {
                // The value is the child's id when useId is set, otherwise its key. The label is
                // always the child's name, in the order the database returns the children.
                items.add(new ListItem(useId ? category.getCategoryId() : category.getKey(), category.getName()));
            }
        }
        return items;
    }

    public static List<ListItem> getSubCategories(String key) {
        return getSubCategories(key, false);
    }

    // ==== 网络和SIM卡 ====

    public static boolean activeNetwork(State state) {
        // Only CONNECTED counts, so CONNECTING and every other state give false.
        return state == State.CONNECTED;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having no active network gives false.
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Defaults to 0 when the setting is absent, which reads as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * 是否同时连接了WIFI和移动网络
     */
    public static boolean isMultiNetworks(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Both network types must exist on the device and be connected at the same moment, so wifi
        // alone gives false.
        return wifi != null && mobile != null && wifi.isConnected() && mobile.isConnected();
    }

    /**
     * 多个网络同时可用且当前未选定网络类型
     */
    public static boolean isAvailableMultiNetworks(Context context) {
        // Also requires that no network has been chosen yet through GameCommunityMain.
        return isMultiNetworks(context) && cn.telvebex.gamecommunity.api.GameCommunityMain.getCurrentNetwork() == null;
    }

    public static boolean isSimcardAvailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Checks only the SIM state. TelephonyMgr.isSimcardOK additionally needs a readable IMSI.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    // ==== 应用 ====

    public static List<ResolveInfo> getLocalApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        // An app with several launcher activities appears once per activity.
        return pm.queryIntentActivities(intent, 0);
    }

    public static ResolveInfo findApp(String packageName, List<ResolveInfo> apps) {
        // A null list or empty package name gives null without searching. Otherwise the first
        // matching entry wins.
        if (apps == null || TextUtils.isEmpty(packageName)) return null;
        for (ResolveInfo app : apps) {
            if (packageName.equals(app.activityInfo.packageName)) return app;
        }
        return null;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK allows starting from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 嵌在ScrollView中的ListView按全部子项设置高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row takes its natural height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows. Three 50px rows with 2px dividers give 150 + 2×2 =
        // 154px, and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    // ==== 图片 ====

    /**
     * 在后台线程下载图片，在主线程返回Bitmap
     */
    public static void getBitmap(final String url, final IHttpRsp callback) {
        // Each call starts its own thread. The callback is posted exactly once, always to the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    try {
                        // decodeStream returns null for data that isn't an image, which then
                        // reaches onFailure just like a network error.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    log("Util", "getBitmap " + url + ": " + e);
                }
                final Bitmap result = bitmap;
                sMainHandler.post(new Runnable() {
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(url);
                        }
                    }
                });
            }
        }.start();
    }

    public static Bitmap getBitmapFromBytes(byte[] data) {
        // Null input or undecodable bytes give null.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static byte[] getBytesFromBitmapRes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and transparency is kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Eight density-independent pixels: at density 2.0 the radius is 16px.
        float roundPx = 8 * context.getResources().getDisplayMetrics().density;
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // The rounded rectangle drawn above acts as a mask. SRC_IN keeps bitmap pixels only where
        // the mask is opaque, so the mask must be drawn before this mode is set.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 未解锁的图标：灰度显示
     */
    public static Bitmap getUnloadedBitmap(Bitmap bitmap, boolean gray) {
        // A null bitmap, or gray set to false, returns the same instance rather than a copy.
        if (bitmap == null || !gray) return bitmap;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel gray while keeping its alpha.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
