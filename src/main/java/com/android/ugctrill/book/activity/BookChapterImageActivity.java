/*
 * Shows one chapter of a book as a vertical list of images parsed from the chapters JSON extra. A
 * ChapterFooterView at the end sends its callbacks to nextChapter and lastChapter. nextChapter
 * opens BookUnLockerActivity when no next chapter title is known, and otherwise asks
 * BookChapterPresenter for the next chapter. A loaded chapter reaches showBookChapter, which
 * starts this activity again with the new JSON and ids; loadChapters handles the intent from both
 * onCreate and onNewIntent. On error 4000 an ad is shown first, and a delayed ChapterQueryTask
 * then queries the chapter and loads it again.
 */
package com.android.ugctrill.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.book.adapter.BookChapterImageAdapter;
import com.android.ugctrill.book.entity.BookChapterImage;
import com.android.ugctrill.book.entity.ChapterData;
import com.android.ugctrill.book.view.ChapterFooterView;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.model.AppLinerLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lshd.juliang.klzq.R;

import app.view.BookChapterView;
import app.book.BookChapterPresenter;
import app.book.ChapterNavigator;
import app.ads.AdDialogManager;
import ad.callback.ActionCallback;
import ad.manager.AdConfigManager;
import ad.manager.AdDisplayer;
import ad.manager.AdLoader;
import lib.app.core.common.ActivityNavigator;
import app.manager.ConfigManager;
import app.manager.ObserverManager;
import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;
import app.util.DataUtils;
import app.util.ToastUtils;

import java.util.List;

public class BookChapterImageActivity extends BaseActivity<BookChapterPresenter> implements ChapterNavigator, BookChapterView {
	public BookChapterImageAdapter imageAdapter;
	public AppLinerLayoutManager layoutManager;
	public ChapterFooterView footerView;
	/**
	 * Title and id of the following chapter, taken from the intent. An empty title means there is
	 * no next chapter, and it is what sends nextChapter to the unlock screen.
	 */
	public String nextChapterTitle;
	public String nextChapterId;
	public String bookId;
	public String cover;
	public String title;
	public String desc;
	/**
	 * Footer text used in place of a missing next chapter title.
	 */
	public final static String UNLOCK_ALL_CHAPTERS="解锁全部章节";

	@Override
	public void initData() {

	}

	@Override
	public void initViews() {

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new BookChapterPresenter();
		presenter.attachView(this);
		setContentView(R.layout.o_activity_book_chapter_images);

		Intent intent = getIntent();
		loadChapters(intent);

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadChapters(intent);
	}

	public final String nextChapterTitleOrDefault(){
		if(TextUtils.isEmpty(nextChapterTitle)){
			return UNLOCK_ALL_CHAPTERS;
		}

		return nextChapterTitle;
	}

	/**
	 * Runs again for every new intent, so it must work both before and after the list views below
	 * exist.
	 */
	public final void loadChapters(Intent intent) {
		String chapter_json = intent.getStringExtra("chapters");
		// Without chapter JSON there is nothing to show, so the screen closes before any ad is
		// scheduled.
		if (TextUtils.isEmpty(chapter_json)) {
			finish();
			return;
		}

		AdDialogManager.getInstance().scheduleAd(DataUtils.getInstance().getVipStopNum());

		nextChapterId = intent.getStringExtra("next_chapter_id");
		nextChapterTitle = intent.getStringExtra("next_chapter_title");

		// The book fields are overwritten only by non-empty extras. An intent carrying only
		// book_id, as showBookChapter builds, therefore keeps the cover, title and description
		// read earlier by the same instance.
		if (!TextUtils.isEmpty(intent.getStringExtra("book_id"))) {
			bookId = intent.getStringExtra("book_id");
		}

		if (!TextUtils.isEmpty(intent.getStringExtra("cover"))) {
			cover = intent.getStringExtra("cover");
		}

		if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
			title = intent.getStringExtra("title");
		}

		if (!TextUtils.isEmpty(intent.getStringExtra("desp"))) {
			desc = intent.getStringExtra("desp");
		}

		List<BookChapterImage> chapterImages=null;

		try{


			Gson gson = new Gson();
			// Any parse or setup failure is caught below. If parsing itself throws, chapterImages
			// stays null and the finally block closes the screen.
			ChapterData chapters = gson.fromJson(chapter_json, new TypeToken<ChapterData>() {
			}.getType());

			chapterImages= null!=chapters?chapters.getList():null;

			// The layout manager, adapter and footer are built only on the first call; later calls
			// reuse them and only swap the data.
			if(null==imageAdapter){
				RecyclerView recyclerView = findViewById(R.id.image_recycler_view);
				layoutManager =new AppLinerLayoutManager(this, OrientationHelper.VERTICAL, false);
				recyclerView.setLayoutManager(layoutManager);
				imageAdapter = new BookChapterImageAdapter(null);
				imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						if(null!=view.getTag()&&view.getTag() instanceof BookChapterImage){
							BookChapterImage info= (BookChapterImage) view.getTag();
							if(!TextUtils.isEmpty(info.getJump_url())){
								ActivityNavigator.openUrl(info.getJump_url());
							}
						}
					}
				});

				footerView = new ChapterFooterView(this);
				footerView.setListener(this);
				imageAdapter.addFooterView(footerView);
				recyclerView.setAdapter(imageAdapter);
			}

			imageAdapter.setNewData(chapterImages);
			if (null != layoutManager) {
				// A new chapter starts from the top instead of keeping the previous scroll
				// position.
				layoutManager.scrollToPositionWithOffset(0, 0);
			}


			ObserverManager.getInstance().notifyEvent("g");
		}
		catch (Throwable throwable){
			throwable.printStackTrace();
		}
		finally {
			if(null!=footerView){
				// Runs even after a failure, so the footer shows the latest next chapter title or
				// falls back to the unlock text.
				footerView.setNextChapterTitle(nextChapterTitleOrDefault());
			}

			// The ad is shown only for a chapter that has images; an empty or unreadable chapter
			// closes the screen instead.
			if (null != chapterImages&&chapterImages.size()>0) {
				AdDisplayer.getInstance().showAd(ConfigManager.getInstance().getAdShowCount(), AdConfigManager.getInstance().getInsertConfig(), this, "24");
			}else{
				finish();
			}
		}




	}

	@Override
	public void nextChapter() {
		// The choice is keyed on the title, not the id. With no title the user is sent to unlock
		// the book, using the book fields kept by loadChapters.
		if(TextUtils.isEmpty(nextChapterTitle)){
			ActivityNavigator.startActivity(BookUnLockerActivity.class.getCanonicalName(), "id", bookId, "cover", cover, "title", title, "desp", desc);
		}else{
			// A tap while a load is in flight is ignored.
			if(null!=presenter&&!presenter.isLoading())
				presenter.loadChapterContent(bookId,nextChapterId);
		}
	}

	@Override
	public void lastChapter() {
		onBackPressed();
	}

	@Override
	public void showLoading(String message) {
		showLoadingDialog("读取章节中,请稍等...");
	}

	@Override
	public void showErrorView(int errorCode, String message) {
		closeLoadingDialog();
		ToastUtils.show(message);
	}

	@Override
	public void showErrorView(int errorCode, String message,String bookId,String chapterId) {
		closeLoadingDialog();
		if(!isFinishing()){
			// 4000: load an ad first, then query the chapter again
			if(4000 == errorCode){
				AdConfig config = AdConfigManager.getInstance().getStreamConfig();
				// config is captured for the callback, which passes its ad code and type on to the
				// follow-up query; nothing further happens if the ad does not succeed.
				AdLoader.getInstance().showAd(config, "活跃", "2", "4", new ActionCallback() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							scheduleChapterQuery(config.getAd_code(),config.getAd_type(),bookId,chapterId);
						}
					}
				});
			}else  if(errorCode == 0){
				// Error code 0 opens the VIP dialog instead of showing the message.
				showVipOpenDialog("1", false);
			}else{
				ToastUtils.show(message);
			}
		}
	}

	public final void scheduleChapterQuery(String adCode,String adType,String bookId,String chapterId){
		ToastUtils.show("请稍等...");
		// The query runs 1200 ms later on the activity's handler, and the toast is shown in the
		// meantime.
		getHandler().postDelayed(new ChapterQueryTask(BookChapterImageActivity.this,bookId, chapterId,adType,adCode), 1200);
	}

	@Override
	public void showBookChapter(ChapterData chapters) {
		closeLoadingDialog();
		String chapterDataJson = new Gson().toJson(chapters);
		Intent intent = new Intent(this, BookChapterImageActivity.class);

		intent.putExtra("chapters", chapterDataJson);
		intent.putExtra("book_id", bookId);
		intent.putExtra("next_chapter_title", chapters.getNext_chapter_title());
		intent.putExtra("next_chapter_id", chapters.getNext_chapter_id());

		startActivity(intent);
	}

	/**
	 * Holds the activity together with the chapter and ad ids for one delayed query. Because the
	 * class is static, its only link to the activity is the field set here.
	 */
	private static class ChapterQueryTask implements Runnable{
		String bookId;
		String chapterId;
		private final String adType,adCode;
		private BookChapterImageActivity activity;

		public ChapterQueryTask(BookChapterImageActivity activity,String bookId, String chapterId,String adType,String adCode){
			this.activity = activity;
			this.bookId = bookId;
			this.chapterId = chapterId;
			this.adType = adType;
			this.adCode = adCode;
		}

		@Override
		public void run() {
			activity.showLoadingDialog("查询中,请稍后...");
			// The answer arrives in QueryCallback, which closes the dialog opened here.
			BookApi.getInstance().queryChapter(bookId, chapterId, "2", "1", adType, adCode, new QueryCallback(this));
		}

		static class QueryCallback extends AdRequestCallback{

			private final ChapterQueryTask task;

			public QueryCallback(ChapterQueryTask task) {
				this.task = task;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				task.activity.closeLoadingDialog();
				// An error only shows a toast and does not retry the query.
				ToastUtils.show(errorMessage);
			}

			@Override
			public void onSuccess(Object data) {
				task.activity.closeLoadingDialog();
				// Returns early if the screen is closing. Otherwise the data passed in is not
				// used, and the chapter is fetched again through the presenter.
				if(task.activity.isFinishing()){
					return;
				}
				if (task.activity.presenter != null) {
					task.activity.presenter.loadChapterContent(task.bookId, task.chapterId);
				}
			}
		}
	}
}
