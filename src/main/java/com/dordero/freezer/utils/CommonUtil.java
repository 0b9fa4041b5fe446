/*
 * Static helpers shared by the screens: null-safe text, date formatting and day checks built on
 * one parser, scroll-driven paging, a single location client, intents for detail screens and map
 * apps, cleanup of scanned codes, image path lookup, demo freezer data, input checks, iBeacon
 * parsing and image loading. The only shared state is the location client: startLocation replaces
 * it, stopLocation pauses it and destroyLocation releases it. getStringDate takes epoch
 * milliseconds only, while isToday and isAfter8 also accept the formatted text through parseDate.
 */
package com.dordero.freezer.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.DeviceSignedScanActionActivity;
import com.dordero.freezer.activity.FreezerDetailActivity;
import com.dordero.freezer.bean.FreezerBriefInfo;
import com.dordero.freezer.bean.IBeacon;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens: texts and dates, paging, location, navigation apps, beacons.
 */
public class CommonUtil {
    /**
     * getStringDate formats with this pattern and parseDate parses with it, so text produced by
     * one is read back by the other.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Held statically so that stopLocation and destroyLocation reach the client that startLocation
     * created; it is null while no client is active.
     */
    private static AMapLocationClient locationClient;

    /** "" for a missing value, so labels never show "null". */
    public static String getDefaultStrContent(String content) {
        return content == null ? "" : content;
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss"; a value that is not a number is returned as it is. */
    public static String getStringDate(String millis) {
        // A null would otherwise reach trim() and throw NullPointerException, which the catch
        // below does not handle.
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            // trim lets surrounding spaces through, and the time shown follows the device's
            // default time zone rather than the locale. A new formatter is made on each call
            // because SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            // Text that is already formatted passes through unchanged, so callers can hand in
            // either form.
            return millis;
        }
    }

    /** Epoch milliseconds or "yyyy-MM-dd HH:mm:ss"; null when neither. */
    private static Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            // Digits are always tried first as milliseconds, so an all-digit string is never read
            // with the pattern; for example "2" means two milliseconds after the epoch.
            return new Date(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            try {
                // DateFormat.parse(String) does not have to consume the whole text, so characters
                // after a matching prefix are ignored.
                return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(time.trim());
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    public static boolean isToday(String time) {
        Date date = parseDate(time);
        if (date == null) {
            return false;
        }
        // The year is compared as well, so the same day of the year in another year does not count
        // as today; both calendars use the device's time zone.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** True once it is 8:00 or later on a day after the given time's day. */
    public static boolean isAfter8(String time) {
        Date date = parseDate(time);
        if (date == null) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.setTime(date);
        // The deadline is the next calendar day at exactly 08:00:00.000. For example, a time of
        // 23:30 or of 00:10 gives the following morning at 8:00, so the wait can be anywhere from
        // about 8 to 32 hours. The negated before() makes exactly 08:00:00.000 count as reached.
        limit.add(Calendar.DAY_OF_YEAR, 1);
        limit.set(Calendar.HOUR_OF_DAY, 8);
        limit.set(Calendar.MINUTE, 0);
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        return !Calendar.getInstance().before(limit);
    }

    /**
     * When the list is scrolled to its last row and the rows so far fill whole pages, asks the task
     * for the next page: updateData(nextPage, pageSize), pages counted from 1.
     */
    public static void registerDividePageListener(AbsListView listView, final RequestDividePageTask task,
                                                  final List<?> data, final int pageSize) {
        // A list keeps only one scroll listener, so this replaces any listener set earlier.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops on the last row and the list holds a whole
                // number of pages. With pageSize 10, 20 rows request page 3, while 25 rows show
                // the last page came back short, so nothing is asked. data is read at event time,
                // so loaded rows must be added to this same list object. pageSize must be above 0
                // because it is used as a divisor.
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && data.size() > 0 && data.size() % pageSize == 0) {
                    task.updateData(data.size() / pageSize + 1, pageSize);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public static void hasLoadAllData(Activity activity) {
        Toast.makeText(activity, "已加载全部数据", Toast.LENGTH_SHORT).show();
    }

    public static void showNoMoreDataTip(Activity activity) {
        Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
    }

    /** Sets a GridView (inside a scroll view) tall enough for all its rows. */
    public static void setgridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        int rows = 0;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Only the first item of each row is measured and taken as that row's height. For example,
        // 7 items in 3 columns measure items 0, 3 and 6, giving 3 rows. numColumns must be at
        // least 1, or i never advances.
        for (int i = 0; i < adapter.getCount(); i += numColumns) {
            View item = adapter.getView(i, null, gridView);
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            // The width is left unbounded, and the height is exact only when the item's layout
            // params fix a positive height.
            item.measure(unspecified, lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY) : unspecified);
            height += item.getMeasuredHeight();
            rows++;
        }
        if (rows > 1) {
            // Spacing goes only between rows, so 3 rows add two gaps.
            height += gridView.getVerticalSpacing() * (rows - 1);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The view's own top and bottom padding is added, since the layout height includes
        // padding.
        params.height = height + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    public static boolean isEnabledNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either a missing service or no active network gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Starts a location client that reports to the listener until stopLocation; one at a time. */
    public static void startLocation(Context context, AMapLocationListener listener) {
        // The previous client is destroyed first, so only one client runs at a time and the old
        // listener stops getting updates.
        destroyLocation();
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(listener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // With once-location off, the client keeps reporting until stopLocation or
        // destroyLocation.
        option.setOnceLocation(false);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    public static void stopLocation() {
        if (locationClient != null) {
            // Stopping keeps the client object, so startLocation or destroyLocation still has to
            // release it.
            locationClient.stopLocation();
        }
    }

    public static void destroyLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
            // Clearing the field makes later stopLocation and destroyLocation calls do nothing.
            locationClient = null;
        }
    }

    public static void startFreezerDetailActivity(String id, Context context) {
        // The detail screen then gets a null assetsNum extra.
        startFreezerDetailActivity(id, null, context);
    }

    public static void startFreezerDetailActivity(String id, String assetsNum, Context context) {
        Intent intent = new Intent(context, FreezerDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("assetsNum", assetsNum);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a submitted patrol record (server id) read-only. */
    public static void openAddSignedActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, DeviceSignedScanActionActivity.class);
        intent.putExtra("type", DeviceSignedScanActionActivity.DETAILS_TYPE);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    /**
     * The asset number in a scanned code: type "1" camera text (a link carries it as its last query
     * value or path segment), "2" an NFC tag's "0x.." hex UID (upper-case hex). "" and a toast when
     * no printable ASCII code is left (e.g. a plain text code).
     */
    public static String invalidateSer(String type, String raw, Activity activity) {
        // A null raw value becomes an empty string, which the pattern below then rejects with the
        // toast.
        String ser = raw == null ? "" : raw.trim();
        if ("2".equals(type)) {
            // For an NFC code, "0x04a1b2" becomes "04A1B2". Locale.US keeps the case mapping
            // independent of the device language.
            if (ser.startsWith("0x") || ser.startsWith("0X")) {
                ser = ser.substring(2);
            }
            ser = ser.toUpperCase(Locale.US);
        } else if (ser.contains("=")) {
            ser = ser.substring(ser.lastIndexOf('=') + 1).trim();
        } else if (ser.startsWith("http://") || ser.startsWith("https://")) {
            ser = ser.substring(ser.lastIndexOf('/') + 1).trim();
        }
        // matches() needs the whole string to be printable ASCII (space to tilde) or the em dash,
        // with at least one printable ASCII character that is not a space. An empty string, only
        // spaces, or any Chinese character fails.
        if (!ser.matches("[\\x20-\\x7E—]*[\\x21-\\x7E][\\x20-\\x7E—]*")) {
            // Passing a null activity lets a caller validate without a toast.
            if (activity != null) {
                Toast.makeText(activity, "无效的编码", Toast.LENGTH_SHORT).show();
            }
            return "";
        }
        return ser;
    }

    /** The file path behind a picked or captured image Uri (the Intent's data when uri is null). */
    public static String getRealPathFromURI(Intent data, Uri uri, Activity activity) {
        // When no uri is given, the picker result's data Uri is used instead.
        if (uri == null && data != null) {
            uri = data.getData();
        }
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The content resolver is asked for the media DATA column, and the finally block closes
        // the cursor even when the value is returned early.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        // With no cursor or no DATA value, the Uri's path component is returned as it stands.
        return uri.getPath();
    }

    /** Demo freezers for the personal list (no backend behind that list). */
    public static List<FreezerBriefInfo> getFeezerDemoDataList() {
        List<FreezerBriefInfo> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Builds ten entries with fresh timestamps on each call. The model runs from BC/BD-150 to
        // BC/BD-600 in steps of 50, the coordinates step by 0.01, the sixth argument cycles 1,2,3,
        // the seventh is i%4 as text (1,2,3,0), and the time is i days before now. The asset
        // numbers are zero-padded, for example DEMO0001.
        for (int i = 1; i <= 10; i++) {
            FreezerBriefInfo info = new FreezerBriefInfo(i, "BC/BD-" + (100 + i * 50), "演示门店" + i + "号",
                    116.39 + i * 0.01, 39.90 + i * 0.01, (i - 1) % 3 + 1, String.valueOf(i % 4),
                    String.valueOf(now - i * 24L * 3600 * 1000));
            info.setStoreName("演示门店" + i);
            info.setAssetsNum(String.format(Locale.US, "DEMO%04d", i));
            list.add(info);
        }
        return list;
    }

    /** The demo freezers whose store, address, model or asset number contains the search text. */
    public static List<FreezerBriefInfo> getFeezerDemoDataList(String search) {
        List<FreezerBriefInfo> result = new ArrayList<>();
        for (FreezerBriefInfo info : getFeezerDemoDataList()) {
            // The match is case-sensitive, and an empty search keeps all ten entries. search must
            // not be null, since contains() would throw.
            if (info.getStoreName().contains(search) || info.getStoreAddress().contains(search)
                    || info.getProductModel().contains(search) || info.getAssetsNum().contains(search)) {
                result.add(info);
            }
        }
        return result;
    }

    /** 6 to 16 letters and digits. */
    public static boolean isValidatePassword(String password) {
        // For example, "abc123" passes, while "abc12" is too short and "abc_123" fails on the
        // underscore.
        return password != null && password.matches("[0-9A-Za-z]{6,16}");
    }

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isPhoneNumber(String phone) {
        // The whole string must match, so 12 digits fail, and so does a second digit of 0 to 2.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** Row background by asset type: 2 general, 3 beike, anything else gprs. */
    public static void setFreezerItemBg(FreezerBriefInfo info, View view) {
        // Type 1 and any unknown value fall through to the gprs background.
        switch (info.getAssetType()) {
            case 2:
                view.setBackgroundResource(R.drawable.home_list_item_bg_general);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.home_list_item_bg_beike);
                break;
            default:
                view.setBackgroundResource(R.drawable.home_list_item_bg_gprs);
                break;
        }
    }

    /** Starts the map app's navigation; false when the app is not installed. */
    private static boolean startMapApp(Activity activity, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // A null result means the app is missing or cannot handle the Uri, and false lets the
        // caller try another map app.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public static boolean goByGaode(Activity activity, String name, double lat, double lon, String dev, String style) {
        // The name and app label are URI-encoded, while dev and style go in raw, so callers must
        // pass URL-safe values.
        return startMapApp(activity, "androidamap://navi?sourceApplication=" + Uri.encode(getAppName(activity))
                + "&poiname=" + Uri.encode(getDefaultStrContent(name)) + "&lat=" + lat + "&lon=" + lon
                + "&dev=" + dev + "&style=" + style, "com.autonavi.minimap");
    }

    public static boolean goBaidu(Activity activity, String name, double lat, double lon) {
        // The same lat and lon given to the other apps are declared here as GCJ-02 coordinates.
        return startMapApp(activity, "baidumap://map/direction?destination=latlng:" + lat + "," + lon + "|name:"
                + Uri.encode(getDefaultStrContent(name)) + "&coord_type=gcj02&mode=driving", "com.baidu.BaiduMap");
    }

    public static boolean goByTencent(Activity activity, String name, double lat, double lon) {
        return startMapApp(activity, "qqmap://map/routeplan?type=drive&to=" + Uri.encode(getDefaultStrContent(name))
                + "&tocoord=" + lat + "," + lon + "&referer=" + Uri.encode(getAppName(activity)), "com.tencent.map");
    }

    private static String getAppName(Context context) {
        // The app's display label is used as the source and referer shown by the map apps.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Reads an iBeacon advertisement (manufacturer data 0x02 0x15, 16-byte UUID, major, minor, measured
     * power); null for any other record. Distance in metres from the measured power and the rssi.
     */
    public static IBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanRecord) {
        int i = 0;
        // Walks the advertising structures one by one: a length byte, then a type byte and
        // length-1 data bytes, with i += length + 1 jumping to the next. The loop bound keeps
        // scanRecord[i + 1] inside the array, and a zero length marks the padding at the end.
        while (scanRecord != null && i < scanRecord.length - 1) {
            int length = scanRecord[i] & 0xff;
            if (length == 0) {
                break;
            }
            int start = i + 2;
            // Type 0xff is manufacturer data, and start is its first data byte. A length of at
            // least 26 is the type byte plus 25 data bytes, and the bounds check keeps start + 24
            // inside the array.
            if ((scanRecord[i + 1] & 0xff) == 0xff && length >= 26 && start + 25 <= scanRecord.length
                    && scanRecord[start + 2] == 0x02 && scanRecord[start + 3] == 0x15) {
                // The byte is read as a signed value, so a negative power such as -59 stays
                // negative.
                int txPower = scanRecord[start + 24];
                IBeacon beacon = new IBeacon();
                beacon.setName(device.getName());
                beacon.setBluetoothAddress(device.getAddress());
                // Distance is 10^((txPower - rssi) / 20) rounded to two decimals. With txPower
                // -59, an rssi of -59 gives 1.0 and an rssi of -79 gives 10.0. Only the name,
                // address and distance are set on the beacon.
                beacon.setDistance(Math.round(Math.pow(10, (txPower - rssi) / 20.0) * 100) / 100.0);
                return beacon;
            }
            i += length + 1;
        }
        return null;
    }

    /** Loads url into the view; defaultRes while loading or when there is no url, failRes on error. */
    public static void downloadIcon2View(String url, ImageView view, int defaultRes, int failRes) {
        // A null or empty url shows the default image without calling Picasso.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defaultRes);
            return;
        }
        // Picasso shows the placeholder while loading and the fail image if loading fails, using
        // the view's own context.
        Picasso.with(view.getContext()).load(url).placeholder(defaultRes).error(failRes).into(view);
    }
}
