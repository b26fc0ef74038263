/*
 * Displays one home-page book section as a three-column grid with a title, a more button and a
 * swap button. bind fills the section from an IndexDatatItem. The view attaches its own
 * CategoryBookPresenter, so page requests from the swap button come back through showLoading,
 * showBooks and showErrorView, which update the button text and the grid. The page field is shared
 * between the swap click, which advances it, and showErrorView, which rolls it back.
 */
package com.android.ugctrill.book.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ugctrill.book.activity.BookCategorylistActivity;
import com.android.ugctrill.book.activity.BookDetailsActivity;
import com.android.ugctrill.book.adapter.BookItemsAdapter;
import com.android.ugctrill.book.entity.BookIInfo;
import com.android.ugctrill.book.entity.IndexBookData;
import com.android.ugctrill.book.entity.IndexDatatItem;
import com.android.ugctrill.model.AppGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lshd.juliang.klzq.R;

import app.book.CategoryBookPresenter;
import lib.app.core.book.view.CategoryBookView;
import lib.app.core.common.ActivityNavigator;
import app.util.DataUtils;

import java.util.List;

public class IndexBookColumnView extends LinearLayout implements CategoryBookView {
    public BookItemsAdapter adapter;
    public CategoryBookPresenter presenter;
    public TextView btnChanged;
    /**
     * Looks the button up once and caches it, so callbacks reach it even if they arrive before
     * bind.
     */
    private TextView getBtnChanged() {
        if (btnChanged == null) {
            btnChanged = findViewById(R.id.item_btn_changed);
        }
        return btnChanged;
    }

    public IndexBookColumnView(Context context) {
        this(context, null);
    }

    /**
     * The page for the next swap request; bind resets it to 1, so the first swap asks for page 2.
     */
    public int page = 1;
    public String dataType = null;
    public IndexBookColumnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBookColumnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.o_view_index_book_group_layout, this);
        // The presenter reports back to this view, not to the fragment.
        presenter = new CategoryBookPresenter();
        presenter.attachView(this);
    }

    /**
     * Each call resets the page and the button label, builds a new adapter from the item's books
     * and sets all click listeners again, so the view can be rebound to another item.
     */
    public void bind(IndexDatatItem dataItem) {
        if (dataItem == null) {
            return;
        }
        page = 1;
        getBtnChanged().setText("换一换");
        this.dataType = dataItem.getData_type();
        TextView title = findViewById(R.id.item_book_title);
        title.setText(DataUtils.getInstance().fromHtml(dataItem.getData_title()));
        RecyclerView recyclerView = findViewById(R.id.item_book_recycler_view);
        recyclerView.setLayoutManager(new AppGridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL,
                false));

        adapter = new BookItemsAdapter(dataItem.getBooks(), 3);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only cells tagged with a BookIInfo react. A jump URL is opened directly;
                // otherwise the details screen starts, with a shared-element transition from the
                // cell when an AppCompatActivity can be found.
                if (view.getTag() != null && view.getTag() instanceof BookIInfo) {
                    BookIInfo info = (BookIInfo) view.getTag();
                    if (!TextUtils.isEmpty(info.getJump_url())) {
                        ActivityNavigator.openUrl(info.getJump_url());
                    } else {
                        AppCompatActivity activity = DataUtils.getInstance().getAppCompatActivity(getContext());
                        if (activity != null) {
                            BookDetailsActivity.start(activity, info.getId(), info.getCover(), view);
                        } else {
                            ActivityNavigator.startActivity(
                                    BookDetailsActivity.class.getCanonicalName(),
                                    "id",
                                    info.getId(),
                                    "cover",
                                    info.getCover()
                            );
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.item_btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the category list with this section's data type and the title as it is
                // currently shown.
                ActivityNavigator.startActivity(
                        BookCategorylistActivity.class.getCanonicalName(),
                        "data_type",
                        getDataType(IndexBookColumnView.this),
                        "title",
                        ((TextView) findViewById(R.id.item_book_title)).getText().toString()
                );
            }
        });

        getBtnChanged().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter(IndexBookColumnView.this) != null) {
                    // The page is advanced before the request, and each swap asks for 6 books of
                    // this data type.
                    page = setPage(IndexBookColumnView.this, getPage(IndexBookColumnView.this) + 1);
                    getPresenter(IndexBookColumnView.this).loadBookList("0", getDataType(IndexBookColumnView.this), "0", page, 6);
                }
            }
        });

        // is_more set to "1" shows both the more button and the item_empty view; any other value
        // hides both.
        findViewById(R.id.item_btn_more).setVisibility("1".equals(dataItem.getIs_more()) ? VISIBLE : GONE);
        findViewById(R.id.item_empty).setVisibility("1".equals(dataItem.getIs_more()) ? VISIBLE : GONE);
    }

    public static String getDataType(IndexBookColumnView view) {
        return view.dataType;
    }

    public static CategoryBookPresenter getPresenter(IndexBookColumnView view) {
        return view.presenter;
    }

    public static int setPage(IndexBookColumnView view, int page) {
        view.page = page;
        return page;
    }

    public static int getPage(IndexBookColumnView view) {
        return view.page;
    }

    @Override
    public void showIndexData(IndexBookData data) {

    }

    @Override
    public void showBooks(List<BookIInfo> data) {
        // Restores the swap label after a successful swap.
        getBtnChanged().setText("换一换");
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    @Override
    public void showErrorView(int code, String msg) {
        // The error message replaces the swap label. For any code other than -2 the page is
        // stepped back, so the next tap asks for the same page again.
        getBtnChanged().setText(msg);
        if (-2 != code) {
            page--;
        }
    }

    @Override
    public void showLoading() {
        getBtnChanged().setText("正在切换中...");
    }
}
