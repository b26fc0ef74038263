/*
 * Collects helpers used across the app's screens. They build the tab pages from the config's
 * TabTarget list, read config fields through ConfigManager with null checks, look up chapters by
 * id, and parse numbers and text with fallbacks instead of exceptions. A few view and file
 * utilities complete the set. Apart from one shared Random it keeps no state, and every config
 * getter asks ConfigManager again, so it always sees the latest stored config.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.ugctrill.book.entity.BannerInfo;
import com.android.ugctrill.book.entity.BookCategoryInfo;
import com.android.ugctrill.book.entity.BookChapterInfo;
import com.android.ugctrill.book.fragment.IndexBookFragment;
import com.android.ugctrill.hms.ui.fragment.IndexHMSFragment;
import com.android.ugctrill.main.entity.ApkConfig;
import com.android.ugctrill.main.entity.AppConfig;
import com.android.ugctrill.main.entity.TabTarget;
import com.android.ugctrill.main.ui.fragment.IndexTabFragment;
import com.google.gson.Gson;
import com.lshd.juliang.klzq.R;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.api.service.BookApi;
import app.manager.ConfigManager;

/**
 * Small helpers over the config, the book lists, text, numbers and views.
 */
public class DataUtils {
    /** TabTarget.type of a video tab (IndexHMSFragment); any other type is a book tab. */
    public static final String TAB_TYPE_VIDEO = "video";

    private static volatile DataUtils instance;
    private final Random random = new Random();

    public static DataUtils getInstance() {
        if (instance == null) {
            synchronized (DataUtils.class) {
                if (instance == null) {
                    instance = new DataUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Hands the tab pages and titles back on the main thread.
     */
    public interface TabFragmentCallback {
        void onTabsReady(List<Fragment> fragments, List<String> tabs);
    }

    /**
     * One page per tab: a tab with son_page gets a nested IndexTabFragment, a video tab an
     * IndexHMSFragment of its target_id, any other an IndexBookFragment of its target_id. The
     * position goes in as the page's status code, so only page 0 loads at once.
     */
    public void buildTabFragments(final List<TabTarget> targets, final TabFragmentCallback callback) {
        // Because the work is posted to the main thread, the fragments are built there and the
        // callback always arrives later, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Fragment> fragments = new ArrayList<>();
                List<String> tabs = new ArrayList<>();
                // A null list yields two empty lists. Otherwise the fragment list and the title
                // list have the same length and are both in tab order.
                for (int i = 0; targets != null && i < targets.size(); i++) {
                    TabTarget target = targets.get(i);
                    // son_page is checked first: a tab with children is nested whatever its type.
                    if (target.getSon_page() != null && !target.getSon_page().isEmpty()) {
                        fragments.add(new IndexTabFragment(i, target.getSon_page(), "0"));
                    } else if (TAB_TYPE_VIDEO.equals(target.getType())) {
                        fragments.add(new IndexHMSFragment(i, target.getTarget_id()));
                    } else {
                        fragments.add(new IndexBookFragment(i, target.getTarget_id()));
                    }
                    tabs.add(target.getText());
                }
                callback.onTabsReady(fragments, tabs);
            }
        });
    }

    /** The config stored by ConfigManager. */
    public AppConfig getConfig() {
        return ConfigManager.getInstance().getConfig();
    }

    /**
     * The channel of this build (site_id, soft_id) from assets/channel.json, or null without one.
     */
    public ApkConfig getChannelConfig(Context context) {
        try {
            // The reader is closed in finally. Any failure, including a missing asset, returns
            // null.
            Reader reader = new InputStreamReader(context.getAssets().open("channel.json"), "UTF-8");
            try {
                return new Gson().fromJson(reader, ApkConfig.class);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The seconds before the timed VIP dialog (config vip_stop.stop_num). */
    public String getVipStopNum() {
        AppConfig config = getConfig();
        // Returns null when there is no config or no vip_stop section.
        return config != null && config.getVip_stop() != null ? config.getVip_stop().getStop_num() : null;
    }

    /** Seconds one pass of the floating anchor avatar takes. */
    public String getTimeLength() {
        return getConfig() != null ? getConfig().getTime_length() : null;
    }

    /** Seconds between two passes of the floating anchor avatar. */
    public String getPicTimeSpace() {
        return getConfig() != null ? getConfig().getPic_time_space() : null;
    }

    /** The floating anchor avatar: the config's URL, else the default avatar drawable id. */
    public Object getAvatarOrDefault() {
        String url = getConfig() != null ? getConfig().getAnchor_avatar() : null;
        // The cast makes the conditional type Object, so the result is either an Integer drawable
        // id or a String URL, and ImageLoader2.load accepts both.
        return TextUtils.isEmpty(url) ? (Object) R.drawable.util_ic_default_avatar : url;
    }

    /** Whether the revive ad follows the VIP dialogs (config ad_switch "1"). */
    public boolean isAdSwitchOn() {
        return getConfig() != null && "1".equals(getConfig().getAd_switch());
    }

    /** Config vip_reward_video_disabled "1": the revive reward video goes before the timed dialog. */
    public boolean isVipRewardVideoDisabled() {
        return getConfig() != null && "1".equals(getConfig().getVip_reward_video_disabled());
    }

    /** The lock mark on a video cover, hidden for VIP users. */
    public void setVipIconStyle(ImageView view) {
        view.setImageResource(R.drawable.ic_han_video_wfa_lock);
        // The VIP state is read on each call, so rebinding a view updates the mark.
        view.setVisibility(BookApi.getInstance().isVip() ? View.GONE : View.VISIBLE);
    }

    /** The index of the chapter with this id, or -1. */
    public int indexOfChapter(List<BookChapterInfo> chapters, String chapterId) {
        for (int i = 0; chapters != null && i < chapters.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null chapterId matches the first
            // chapter whose id is null.
            if (TextUtils.equals(chapters.get(i).getId(), chapterId)) {
                return i;
            }
        }
        return -1;
    }

    /** The id of the chapter after position, or null at the end. */
    public String getNextChapterId(List<BookChapterInfo> chapters, int position) {
        // Example: with 5 chapters, position 3 gives the id at index 4 and position 4 gives null.
        // A negative position also gives null.
        if (chapters == null || position < 0 || position + 1 >= chapters.size()) {
            return null;
        }
        return chapters.get(position + 1).getId();
    }

    /** "继续阅读 " and the recorded chapter's name, else "开始阅读". */
    public String getContinueReadText(List<BookChapterInfo> chapters, String recordId) {
        int index = indexOfChapter(chapters, recordId);
        // String concatenation turns the fromHtml result into plain text, so any spans are
        // dropped.
        return index < 0 ? "开始阅读" : "继续阅读 " + fromHtml(chapters.get(index).getChapter_name());
    }

    /** The category titles separated by spaces. */
    public String joinCategoryTitles(List<BookCategoryInfo> categories) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; categories != null && i < categories.size(); i++) {
            // A space goes before every title except the first. A null title appends the text
            // "null".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(categories.get(i).getTitle());
        }
        return sb.toString();
    }

    /** The first banner's image width, 750 when unknown. */
    public int getBannerWidth(List<BannerInfo> banners) {
        // A missing or unparsable width reads as 0 through parseInt, which falls back to the
        // default.
        int w = banners == null || banners.isEmpty() ? 0 : parseInt(banners.get(0).getWidth());
        return w > 0 ? w : 750;
    }

    /** The first banner's image height, 300 when unknown. */
    public int getBannerHeight(List<BannerInfo> banners) {
        int h = banners == null || banners.isEmpty() ? 0 : parseInt(banners.get(0).getHeight());
        return h > 0 ? h : 300;
    }

    /** A top-to-bottom gradient of the bitmap's upper and lower average colours. */
    public GradientDrawable createGradientFromBitmap(Bitmap bitmap) {
        // Scaling to 1×2 with filtering roughly averages the top half into pixel (0,0) and the
        // bottom half into (0,1).
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 1, 2, true);
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{small.getPixel(0, 0), small.getPixel(0, 1)});
    }

    /** Counts of 10000 and more as "1.2万" when wan is set; anything unparsable as it is. */
    public String formatCount(String count, boolean wan) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            long n = Long.parseLong(count.trim());
            // Example: "12345" with wan gives 12345/10000f = 1.2345, shown as "1.2万", while "9999"
            // stays "9999". Locale.CHINESE keeps the decimal mark a dot.
            return wan && n >= 10000 ? String.format(java.util.Locale.CHINESE, "%.1f万", n / 10000f) : String.valueOf(n);
        } catch (NumberFormatException e) {
            return count;
        }
    }

    public String formatCount(int count, boolean wan) {
        return formatCount(String.valueOf(count), wan);
    }

    /** Server text may hold HTML; null reads as empty. */
    public CharSequence fromHtml(String text) {
        return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text);
    }

    /** URL-decoded UTF-8 text; null reads as empty, undecodable text stays as it is. */
    public String urlDecode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Besides decoding %xx escapes, URLDecoder also turns "+" into a space.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** The text itself (nothing is decoded here), or the fallback when it is empty. */
    public String decodeOrDefault(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    /** Returns the text as given: this build decodes no hidden strings. */
    public String decodeText(String text) {
        return text;
    }

    /** True when both are non-empty and equal. */
    public boolean isEqualNonEmpty(String a, String b) {
        return !TextUtils.isEmpty(a) && a.equals(b);
    }

    public boolean isPositiveNumber(String text) {
        // Only whole numbers above 0 count: "1.5" and "abc" both give false.
        return parseIntOrDefault(text, 0) > 0;
    }

    /** The number in the text, 0 when it has none. */
    public int parseInt(String text) {
        return parseIntOrDefault(text, 0);
    }

    public int parseIntOrDefault(String text, int fallback) {
        try {
            // trim lets " 42 " parse. A null text throws NullPointerException, which is caught
            // like a bad number.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            // Null, empty or non-numeric text gives 0.
            return 0;
        }
    }

    public String intToString(int value) {
        return String.valueOf(value);
    }

    /** A number from min (inclusive) to max (exclusive). */
    public int randomInt(int min, int max) {
        // max must be greater than min, or nextInt throws IllegalArgumentException. Example:
        // randomInt(3, 6) gives 3, 4 or 5.
        return min + random.nextInt(max - min);
    }

    /** The AppCompatActivity behind the context, or null. */
    public AppCompatActivity getAppCompatActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an AppCompatActivity
        // appears. Reaching a base that is not a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Detaches the view from its parent, so it can be added elsewhere. */
    public void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Deletes the file or the folder with everything in it; true when nothing is left. */
    public boolean deleteRecursively(File file) {
        // listFiles returns null for a plain file, so the loop only recurses into folders. The
        // children's results are ignored; the final check alone decides the answer.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteRecursively(children[i]);
        }
        // A file that is already missing counts as deleted.
        return file.delete() || !file.exists();
    }
}
