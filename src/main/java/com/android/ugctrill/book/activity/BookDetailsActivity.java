/*
 * Shows one comic book's details screen. The activity reads the book id and cover from its intent
 * and asks BookDetailsPresenter to load details. The presenter answers through the BookDetailsView
 * callbacks, with showBookDetails filling the cover, title, follow state, chapter grid, chat list
 * and category chips. Chapter taps, the continue-reading label and the reward-ad path all end in
 * presenter.loadChapter, whose result showBookChapter turns into a launch of
 * BookChapterImageActivity. The activity also observes ObserverManager: it posts "f" after a
 * collect toggle and reloads details on "g". Fields such as chaptersAdapter, followState and
 * coverUrl are state shared by the listeners, QueryTask and QueryCallback.
 */
package com.android.ugctrill.book.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.book.adapter.BookChaptersAdapter;
import com.android.ugctrill.book.adapter.BookChatAdapter;
import com.android.ugctrill.book.entity.BookCategoryInfo;
import com.android.ugctrill.book.entity.BookChapterInfo;
import com.android.ugctrill.book.entity.BookDetailsData;
import com.android.ugctrill.book.entity.BookLockerStatus;
import com.android.ugctrill.book.entity.ChapterData;
import com.android.ugctrill.book.entity.LiveChatInfo;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.model.AppGridLayoutManager;
import com.android.ugctrill.model.AppLinerLayoutManager;
import com.android.ugctrill.views.CShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.lshd.juliang.klzq.R;
import com.umeng.analytics.MobclickAgent;

import ad.callback.ActionCallback;
import ad.manager.AdConfigManager;
import ad.manager.AdDisplayer;
import ad.manager.AdLoader;
import app.ads.AdDialogManager;
import app.book.BookDetailsPresenter;
import app.view.BookDetailsView;
import lib.app.core.common.ActivityNavigator;
import app.manager.ConfigManager;
import app.manager.ObserverManager;
import app.api.service.BookApi;
import app.api.callback.AdRequestCallback;
import app.core.common.support.AppObservable;
import app.base.common.view.RoundOutlineProvider;
import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BookDetailsActivity extends BaseActivity<BookDetailsPresenter> implements BookDetailsView, Observer {
    /**
     * Null until setupChapters runs; every reader checks for null and passes a null list onward
     * instead, so chapter lookups made before the first load get no adapter data.
     */
    public BookChaptersAdapter chaptersAdapter;
    public String bookId;
    public View topBar;
    public TextView titleView;
    /**
     * Measured height of book_details_bg, set once after the first layout pass; it stays 0 until
     * then and is the scroll distance over which the top bar fades in.
     */
    public int scrollHeight;
    /**
     * "1" marks the book as collected and any other value, null included, as not collected; it is
     * set from the details response and flipped by collectBookSuccess.
     */
    public String followState = "0";
    /**
     * Limits the entry interstitial to one showing per activity instance, even when details are
     * loaded again through the observer.
     */
    public boolean adShown;
    /**
     * Starts as the cover passed in the intent and is replaced by the server's cover in
     * showBookInfo, so later screens receive the server value.
     */
    public String coverUrl;

    /**
     * Launches the screen with id and cover extras. When a view is given, it is paired with the
     * transition_book_cover name so the cover animates as a shared element; otherwise a plain
     * start is used.
     */
    public static void start(Activity context, String id, String cover, @Nullable View view) {
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("cover", cover);
        if (null != view) {
            ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(context, view,
                    AppLication.getInstance().getString(R.string.transition_book_cover)).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    public final void onDataReady() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty id ends the activity before the layout is set and before it registers
        // as an observer.
        bookId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(bookId)) {
            ToastUtils.show("ID为空");
            finish();
            return;
        }
        setContentView(R.layout.o_activity_book_details);
        // 注册观察者
        ObserverManager.getInstance().register(this);
        presenter = new BookDetailsPresenter();
        presenter.attachView(this);
        // Details are requested 500 ms after creation through the activity handler rather than
        // directly, and the presenter null check guards that delayed call.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getRequestPresenter() != null) {
                    getLoadPresenter().loadBookDetails(getBookId());
                }
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so observer events stop reaching a destroyed
        // screen.
        ObserverManager.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, passing the VIP stop count from DataUtils to the ad
        // dialog scheduler.
        AdDialogManager.getInstance().scheduleAd(DataUtils.getInstance().getVipStopNum());

    }

    @Override
    public void initViews() {

        // One listener serves all five buttons and dispatches on the view id.
        View.OnClickListener mOnClickListener = v -> {
            switch (v.getId()) {
                case R.id.details_btn_back:
                    onBackPressed();
                    break;
                case R.id.book_btn_input:
                    preloadAd();
                    break;
                case R.id.book_btn_collect:// 收藏书籍
                    if (getCollectGatePresenter() != null) {
                        // Collecting only proceeds when needLogin returns false.
                        if (!getLoginCheckPresenter().needLogin()) {
                            getCollectPresenter().collectBook(getBookId());
                        }
                    }
                    break;
                case R.id.book_btn_more:
                    MobclickAgent.onEvent(AppLication.getInstance().getApplicationContext(), "locker_more_chapter");
                    showLoadingDialog("请稍等...");
                    // Checks the book's lock status first. When the returned numCode is anything
                    // but "1", the unlocker screen opens with the id, the cover, and the title and
                    // description currently shown. A "1" result or data that is not a
                    // BookLockerStatus only closes the dialog.
                    BookApi.getInstance().queryLockerStatus(getBookId(), new AdRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            closeLoadingDialog();
                            // The dialog is closed before the finishing check, so it is dismissed
                            // even when the screen is going away.
                            if (isFinishing()) return;
                            if (null != data && data instanceof BookLockerStatus) {
                                BookLockerStatus status = (BookLockerStatus) data;
                                if (!"1".equals(status.getNumCode())) {
                                    ActivityNavigator.startActivity(
                                            BookUnLockerActivity.class.getCanonicalName(),
                                            "id", getBookId(),
                                            "cover", getCover(),
                                            "title", ((TextView) findViewById(R.id.details_tv_title)).getText().toString(),
                                            "desp", ((TextView) findViewById(R.id.details_tv_desp)).getText().toString());
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            closeLoadingDialog();
                            ToastUtils.show(msg);

                        }
                    });

                    break;
                case R.id.book_last_chapter:
                    // The tag is the record id set by showLastChapter; without a saved reading
                    // record the label has no tag and the tap does nothing.
                    if (v.getTag() != null) {
                        String tag = (String) v.getTag();
                        if (getChapterTagGatePresenter() != null) {
                            BaseQuickAdapter adapter = null;
                            if (null != getChaptersAdapter()) {
                                adapter = getChaptersAdapter();
                            }
                            // The chapter index is looked up by id in the adapter data, so
                            // showBookChapter can later work out the next chapter from the same
                            // position.
                            getTagPresenter().loadChapter(getBookId(), tag, DataUtils.getInstance().indexOfChapter(adapter != null ? adapter.getData() : null, tag));
                        }
                    }
                    break;
            }
        };

        findViewById(R.id.details_btn_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.book_btn_more).setOnClickListener(mOnClickListener);
        findViewById(R.id.book_btn_input).setOnClickListener(mOnClickListener);
        findViewById(R.id.book_last_chapter).setOnClickListener(mOnClickListener);
        findViewById(R.id.book_btn_collect).setOnClickListener(mOnClickListener);

        // Both status bar spacer views are sized to the status bar height, so content starts below
        // it.
        findViewById(R.id.details_statusbar_view).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);
        findViewById(R.id.details_statusbar_view2).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);
        coverUrl = getIntent().getStringExtra("cover");
        // 210:154
        int width = ScreenUtils.getInstance().dpToPx(154);
        // The cover keeps a 154:210 width-to-height ratio. At 3x density, 154 dp is 462 px, giving
        // 462 * 210 / 154 = 630 px high. Multiplying before dividing keeps integer precision.
        int height = width * 210 / 154;
        ImageView coverView = findViewById(R.id.details_book_cover);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clipping to a rounded 4 dp outline needs the outline API, which exists only from
            // Lollipop on.
            coverView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(4)));
        }
        coverView.getLayoutParams().height = height;
        // With a cover from the intent, the image and the gradient background derived from it
        // appear before details arrive; without one, showBookInfo loads the server cover instead.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader2.getInstance().preload(coverUrl, new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    if (isFinishing()) return;
                    if (null != bitmap) {
                        coverView.setImageBitmap(bitmap);
                        GradientDrawable gb = DataUtils.getInstance().createGradientFromBitmap(bitmap);
                        findViewById(R.id.book_details_bg).setBackground(gb);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // On failure the view is handed straight to the loader with whatever coverUrl
                    // holds at that moment.
                    ImageLoader2.getInstance().load(coverView, getCover());
                }
            });
        }
        // book_details_bg is measured after its first layout, and the listener then removes
        // itself, so scrollHeight is captured once.
        findViewById(R.id.book_details_bg).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollHeight = findViewById(R.id.book_details_bg).getMeasuredHeight();
                findViewById(R.id.book_details_bg).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        topBar = findViewById(R.id.tool_top_bar);
        titleView = findViewById(R.id.book_tv_title);
        // mutate gives the top bar its own drawable state, so changing its alpha does not alter
        // other views that share the same background; the bar starts fully transparent.
        topBar.getBackground().mutate().setAlpha(0);
        // From Oreo on, the title is shown but transparent, because the fade below uses the float
        // Color.argb overload, which exists only from API 26; on older versions the title keeps
        // its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.argb(0, 0, 0, 0));
        }
        NestedScrollView nestedScrollView = findViewById(R.id.scrollView);
        // View.OnScrollChangeListener needs API 23, so below Marshmallow the bar stays
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (null != getTopBar()) {
                        int temp = scrollY;
                        // Scroll is clamped to scrollHeight so the fade stops at full opacity.
                        // With scrollHeight 600, scrollY 300 gives percent 0.5 and alpha 127,
                        // while scrollY 900 is clamped to 600 for alpha 255. Before layout,
                        // scrollHeight is 0, the quotient is NaN and the int cast yields alpha 0.
                        if (scrollY > getScrollHeight()) {
                            temp = getScrollHeight();
                        }
                        float percent = ((float) temp) / getScrollHeight();
                        getTopBar().getBackground().mutate().setAlpha((int) (255 * percent));
                        if (getTitleView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getTitleView().setTextColor(Color.argb(percent, 0, 0, 0));
                        }
                    }

                }
            });
        }
    }

    /**
     * Loads an ad with the preload config ahead of time; the callback ignores the result.
     */
    public final void preloadAd() {
        AdConfig config = AdConfigManager.getInstance().getPreloadConfig();
        AdLoader.getInstance().loadAd(config, "预缓存", "24", new ActionCallback() {
            @Override
            public void onResult(boolean result) {
            }
        });
    }

    public final void setupChapters(String record_id, List<BookChapterInfo> chapters) {
        if (isFinishing()) return;
        RecyclerView recyclerView = findViewById(R.id.details_chapters_content);
        // Two-column vertical grid. Nested scrolling is turned off so the outer NestedScrollView
        // scrolls the whole page.
        AppGridLayoutManager layoutManager = new AppGridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each details load builds a new adapter that replaces the earlier one, with record_id
        // marking the current chapter.
        chaptersAdapter = new BookChaptersAdapter(chapters, record_id);
        recyclerView.setNestedScrollingEnabled(false);
        chaptersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked view's tag must be a BookChapterInfo. Its id and the adapter
                // position go to loadChapter, and that position later yields the next chapter id
                // in showBookChapter.
                if (view.getTag() != null && view.getTag() instanceof BookChapterInfo) {
                    BookChapterInfo info = (BookChapterInfo) view.getTag();
                    if (info != null) {
                        if (getSelectPresenter() != null) {
                            getDelegatePresenter().loadChapter(getBookId(), info.getId(), position);
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(chaptersAdapter);
    }

    /**
     * Fills the comment list with a fresh adapter in a vertical list, again without nested
     * scrolling.
     */
    public final void setupChat(List<LiveChatInfo> comment) {
        if (isFinishing()) return;
        RecyclerView recyclerView = findViewById(R.id.details_chat_content);
        AppLinerLayoutManager layoutManager = new AppLinerLayoutManager(
                this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        BookChatAdapter chatAdapter = new BookChatAdapter(comment);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(chatAdapter);
    }

    public final void showCategories(List<BookCategoryInfo> category) {
        if (isFinishing()) return;
        FlexboxLayout flexboxLayout = findViewById(R.id.book_category);
        // Old chips are removed first so repeated loads don't stack them; a null or empty list
        // leaves the row empty.
        flexboxLayout.removeAllViews();
        if (null == category || category.size() == 0) return;
        for (int i = 0; i < category.size(); i++) {
            BookCategoryInfo info = category.get(i);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            CShapeTextView textView = new CShapeTextView(getActivityContext());
            textView.setBackGroundColor(Color.parseColor("#00000000"));
            textView.setBackGroundSelectedColor(Color.parseColor("#00000000"));
            textView.setStroke(ScreenUtils.getInstance().dpToPx(1));
            textView.setRadius(ScreenUtils.getInstance().dpToPx(20));
            // An empty color falls back to the default blue for both stroke and text. A non-empty
            // value that Color.parseColor cannot read makes it throw IllegalArgumentException.
            textView.setStrokeColor(Color.parseColor(TextUtils.isEmpty(info.getColor()) ? "#4A90E2" : info.getColor()));
            textView.setTextColor(Color.parseColor(TextUtils.isEmpty(info.getColor()) ? "#4A90E2" : info.getColor()));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setIncludeFontPadding(false);
            textParams.setMargins(0, 0, 0, ScreenUtils.getInstance().dpToPx(6));
            textView.setPadding(ScreenUtils.getInstance().dpToPx(8), ScreenUtils.getInstance().dpToPx(1), ScreenUtils.getInstance().dpToPx(8), ScreenUtils.getInstance().dpToPx(1));
            textView.setText(info.getTitle());
            textParams.gravity = Gravity.CLIP_VERTICAL;
            flexboxLayout.addView(textView, textParams);
        }
    }

    @Override
    public void initData() {
        onDataReady();

    }

    /**
     * Takes a loaded chapter and computes the next chapter id from the adapter data at the given
     * position. It then opens the image reader with the chapter serialized to JSON by Gson, plus
     * the book id, cover, title and description as string extras.
     */
    @Override
    public void showBookChapter(ChapterData data, String chapterId, int position) {
        closeLoadingDialog();
        if (isFinishing()) return;
        BaseQuickAdapter adapter = null;
        if (null != getChaptersAdapter()) {
            adapter = getChaptersAdapter();
        }
        // With no adapter, a null list is passed and the next-id lookup is left to DataUtils.
        String next_id = DataUtils.getInstance().getNextChapterId(adapter != null ? adapter.getData() : null, position);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        ActivityNavigator.startActivity(BookChapterImageActivity.class.getCanonicalName(),
                "chapters", json,
                "book_id", bookId,
                "next_chapter_title", data.getNext_chapter_title(),
                "next_chapter_id", next_id,
                "cover", coverUrl,
                "title", ((TextView) findViewById(R.id.details_tv_title)).getText().toString(),
                "desp", ((TextView) findViewById(R.id.details_tv_desp)).getText().toString()
        );
    }

    /**
     * Writes the title, intro and formatted read count to the views and refreshes the
     * continue-reading label. It loads the server cover only when the intent brought none.
     */
    public final void showBookInfo(BookDetailsData data) {
        if (isFinishing()) return;
        if (null != titleView) {
            titleView.setText(data.getTitle());
        }
        ((TextView) findViewById(R.id.details_tv_title)).setText(data.getTitle());
        ((TextView) findViewById(R.id.details_tv_desp)).setText(data.getIntro());
        ((TextView) findViewById(R.id.details_tv_num)).setText("阅读数  " + DataUtils.getInstance().formatCount(data.getRead(), true));
        showLastChapter(data.getChapters(), data.getRecord_id());

        if (TextUtils.isEmpty(coverUrl)) {
            ImageLoader2.getInstance().preload(data.getCover(), new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    if (isFinishing()) return;
                    if (null != bitmap) {
                        ImageView v = findViewById(R.id.details_book_cover);
                        v.setImageBitmap(bitmap);
                        GradientDrawable gb = DataUtils.getInstance().createGradientFromBitmap(bitmap);
                        findViewById(R.id.book_details_bg).setBackground(gb);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (isFinishing()) return;
                    ImageView v = findViewById(R.id.details_book_cover);
                    ImageLoader2.getInstance().load(v, getCover());
                }
            });
        }
        // This is assigned after the preload call, so the server cover replaces the intent one for
        // getCover and for the extras passed to later screens.
        coverUrl = data.getCover();
    }

    /**
     * The tag is set only for a non-empty record id, which is what enables the continue-reading
     * tap. The text comes from the given chapters, or from adapter data when the list is null, and
     * stays unchanged when both are absent.
     */
    public final void showLastChapter(List<BookChapterInfo> chapters, String record_id) {
        TextView textView = findViewById(R.id.book_last_chapter);
        if (!TextUtils.isEmpty(record_id)) {
            textView.setTag(record_id);
        }
        if (null != chapters) {
            textView.setText(DataUtils.getInstance().getContinueReadText(chapters, record_id));
        } else {
            if (null != chaptersAdapter) {
                textView.setText(DataUtils.getInstance().getContinueReadText(chaptersAdapter.getData(), record_id));
            }
        }
    }

    /**
     * The selected state, icon and text color of the collect button follow followState: the true
     * icon with white text when it is "1", the false icon with grey text otherwise.
     */
    public final void updateCollectState() {
        if (isFinishing()) return;
        if ("1".equals(followState)) {
            findViewById(R.id.book_btn_collect).setSelected(true);
            ((ImageView) findViewById(R.id.book_ic_collect)).setImageResource(R.drawable.ic_ojt_book_collect_pkkk_true);
            ((TextView) findViewById(R.id.book_tv_collect)).setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            findViewById(R.id.book_btn_collect).setSelected(false);
            ((ImageView) findViewById(R.id.book_ic_collect)).setImageResource(R.drawable.ic_hubg_book_collect_slix_false);
            ((TextView) findViewById(R.id.book_tv_collect)).setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public void collectBookSuccess() {
        closeLoadingDialog();
        // The state is toggled locally rather than reloaded: "1" becomes "0" and anything else
        // becomes "1". Other observers then receive event "f".
        followState = "1".equals(followState) ? "0" : "1";
        updateCollectState();
        ObserverManager.getInstance().notifyEvent("f");
    }

    @Override
    public void showLoading(String kind) {
        // Kind "1" is the comic fetch and is skipped once chapters are shown, so later loads
        // refresh without a dialog. Kind "2" is a chapter read, and kind "3" is a collect toggle
        // whose text follows the current followState.
        if ("1".equals(kind)) {
            if (getChaptersAdapter() != null && getChaptersAdapter().getData().size() > 0)
                return;
            showLoadingDialog("漫画获取中,请稍等...");
        } else if ("2".equals(kind)) {
            showLoadingDialog("读取章节中,请稍等...");
        } else if ("3".equals(kind)) {
            showLoadingDialog("1".equals(followState) ? "取消收藏中..." : "收藏中,请稍等...");
        }
    }

    @Override
    public void showErrorView(int code, String msg, String bookId, String chapterId) {
        closeLoadingDialog();
        if (isFinishing()) return;
        // Code 4000 shows a reward ad with the preload config and queries the chapter again after
        // a delay, but only when the ad reports success. Code 0 opens the VIP dialog, and any
        // other code just shows the message.
        if (4000 == code) {// 需要手动激励广告
            AdConfig adConfig = AdConfigManager.getInstance().getPreloadConfig();
            AdLoader.getInstance().showAd(adConfig, "活跃", "2", "4", new ActionCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        requestLoadDelayed(adConfig.getAd_code(), adConfig.getAd_type(), bookId, chapterId);
                    }
                }
            });
        } else if (code == 0) {
            showVipOpenDialog("1", false);
        } else {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void showErrorView(int code, String msg) {
        closeLoadingDialog();
        if (isFinishing()) return;
        ToastUtils.show(msg);
    }

    @Override
    public void showBookDetails(BookDetailsData data) {
        // followState is set before updateCollectState so the button reflects the server value.
        followState = data.getFollow();
        // The entry interstitial is considered only once per instance, and it is shown only when
        // the book_details_enter scene setting is "1".
        if (!adShown) {
            adShown = true;
            // 展示广告
            if ("1".equals(ConfigManager.getInstance().getAdSceneConfig().getBook_details_enter())) {
                AdDisplayer.getInstance().showAd(0, AdConfigManager.getInstance().getInsertConfig(), this, "24");
            }
        }
        closeLoadingDialog();
        updateCollectState();
        showBookInfo(data);
        // 设置章节大纲信息
        setupChapters(data.getRecord_id(), data.getChapters());
        // 设置聊天信息
        setupChat(data.getComment());
        showCategories(data.getCategory());
    }

    /**
     * 更新图书章节目录数据
     */
    public void showBookDetailsRefresh(BookDetailsData data) {
        if (isFinishing()) return;
        // Acts only after showBookDetails has built the adapter. It updates the current chapter
        // marker and the data in place instead of rebuilding the list.
        if (null != chaptersAdapter) {
            showLastChapter(data.getChapters(), data.getRecord_id());
            chaptersAdapter.setCurrentChapterId(data.getRecord_id());
            chaptersAdapter.setNewData(data.getChapters());
        }

    }

    public View getTopBar() {
        return topBar;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public int getScrollHeight() {
        return scrollHeight;
    }

    public BookChaptersAdapter getChaptersAdapter() {
        return chaptersAdapter;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCover() {
        return coverUrl;
    }

    /**
     * Each presenter getter here returns the same presenter field. Call sites null-check through
     * one getter and call through another, both on that single object.
     */
    public BookDetailsPresenter getAdPresenter() {
        return presenter;
    }

    public BookDetailsPresenter getChapterPresenter() {
        return presenter;
    }

    public BookDetailsPresenter getTagPresenter() {
        return presenter;
    }

    public BookDetailsPresenter getDelegatePresenter() {
        return presenter;
    }

    public BookDetailsPresenter getSelectPresenter() {
        return presenter;
    }

    public BookDetailsPresenter getChapterTagGatePresenter() {
        return presenter;
    }

    public BookDetailsPresenter getLoadPresenter() {
        return presenter;
    }

    public BookDetailsPresenter getRequestPresenter() {
        return presenter;
    }

    public BookDetailsPresenter getCollectPresenter() {
        return presenter;
    }

    public BookDetailsPresenter getCollectGatePresenter() {
        return presenter;
    }

    public BookDetailsPresenter getLoginCheckPresenter() {
        return presenter;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only String events from an AppObservable are handled, and only "g" acts: it reloads
        // details for the current book when both the id and the presenter are set.
        if (o instanceof AppObservable && null != arg && arg instanceof String) {
            String kind = (String) arg;
            if ("g".equals(kind)) {
                if (!TextUtils.isEmpty(bookId)) {
                    if (null != presenter) {
                        presenter.loadBookDetails(bookId);
                    }
                }
            }
        }
    }

    /**
     * Shows a toast, then runs QueryTask on the activity handler 1200 ms later to query the
     * chapter after the reward ad, with the ad code and type carried along.
     */
    public final void requestLoadDelayed(String ad_code, String ad_type, String book_id, String chapter_id) {
        ToastUtils.show("请稍等...");
        // 延迟后查询激励广告结果
        getHandler().postDelayed(new QueryTask(this, book_id, chapter_id, ad_type, ad_code), 1200);
    }
}
