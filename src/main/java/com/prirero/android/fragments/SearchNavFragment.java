/*
 * Search screen whose query field lives in the options menu. Text changes are debounced through a
 * Handler, and each settled query runs a SearchExecutor against the nav doc's data source. Results
 * are turned into row infos by BaseRowsDataCalculator, shown in the view's adapter and cached in
 * baseRowInfos, so a recreated view can show them without searching again. currentSearch keeps the
 * last query so a rebuilt menu can put it back. setNavMenu must run before any search, since the
 * success path clears focus on the SearchView it creates.
 */
package com.prirero.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.prirero.android.R;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.models.navdoc.RenderableNavDoc;
import com.prirero.android.tasks.SearchExecutor;
import com.prirero.android.tasks.precalculaterows.BaseRowsDataCalculator;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.ui.views.SearchFragmentView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SearchNavFragment
  extends NavFragment<RenderableNavDoc, SearchFragmentView> {

  protected static final String TAG = SearchNavFragment.class.getSimpleName();
  /**
   * 1000 ms: how long the query text must stay unchanged before a search is posted.
   */
  protected static final long SEARCH_DELAY = TimeUnit.SECONDS.toMillis(1);

  protected SearchFragmentView mView;
  protected SearchExecutor mCurrentTask;
  protected Handler mHandler;

  private MenuItem searchItem;
  private SearchView searchView;
  /**
   * Last computed rows, kept when the view is recreated and added back in onCreateView.
   */
  private List<BaseRowInfo> baseRowInfos;

  /**
   * Starts empty, so restoreCurrentSearchEventually does nothing until a search message has been
   * handled.
   */
  private String currentSearch = "";

  /**
   * Detaches the listener from the previous menu's SearchView and forgets the item, so an old view
   * cannot keep posting searches; it does nothing when no item is held.
   */
  private void clearQueryTextListener() {
    if (searchItem != null) {
      SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
      searchView.setOnQueryTextListener(null);
      searchItem = null;
    }
  }

  /**
   * Puts the text back without submitting it; empty text leaves the field alone.
   */
  private void restoreCurrentSearchEventually() {
    if (searchView != null && !currentSearch.isEmpty()) {
      searchView.setQuery(currentSearch, false);
    }
  }

  public SearchNavFragment() {
    // Acts as the debouncer: messages use what 0 and carry the query as obj. The query is stored
    // before the isActive check, so the menu can restore it even when the search itself is
    // skipped; any exception from the search is swallowed here.
    mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        currentSearch = (String) msg.obj;

        try {
          if (isActive()) {
            performSearch(currentSearch);
          }
        } catch (Exception ignored) {
        }
      }
    };
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflateFragmentView(inflater, container, R.layout.fragment_search_nav);
    mView = new SearchFragmentView(this, getNavDoc(), layout);
    mView.setAdapter(getNavDoc());
    mView.setupViews();

    // Refills the new adapter from the cached rows, so returning to this screen shows earlier
    // results without a new search.
    if (baseRowInfos != null && !baseRowInfos.isEmpty()) {
      mView.getAdapter().addAll(baseRowInfos);
      mView.getAdapter().notifyDataSetChanged();
    }

    return mView.getView();
  }

  @Override
  public void onDestroyOptionsMenu() {
    clearQueryTextListener();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onReloadTriggered() {
    // nothing to do
  }

  /**
   * Any running task is cancelled first, even when the new query is empty, so at most one search
   * is left running; an empty query then returns before the spinner is shown.
   */
  protected void performSearch(String mSearchString) {
    if (mCurrentTask != null) {
      mCurrentTask.cancel(true);
      mCurrentTask = null;
    }
    if (TextUtils.isEmpty(mSearchString)) {
      return;
    }

    // getSpinner may return null, so each show and hide is guarded; the spinner is hidden again on
    // success, on row-calculation failure and on search error.
    if (mView.getViewHolder().getSpinner() != null) {
      mView.getViewHolder().getSpinner().setVisibility(View.VISIBLE);
    }

    mCurrentTask = new SearchExecutor(getNavDoc().getDataSource()) {
      @Override
      protected void onDone(List<Map<String, Object>> list) {
        // Rows are observed on the main thread before the adapter is touched.
        new BaseRowsDataCalculator(getNavDoc(), list).getRowInfos()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(baseRowInfos -> {
            // Caches the rows for onCreateView and replaces the adapter contents rather than
            // appending to them.
            SearchNavFragment.this.baseRowInfos = baseRowInfos;
            mView.getAdapter().clear();
            mView.getAdapter().addAll(baseRowInfos);
            mView.getAdapter().notifyDataSetChanged();
            if (mView.getViewHolder().getSpinner() != null) {
              mView.getViewHolder().getSpinner().setVisibility(View.GONE);
            }
            // Uses the field set in setNavMenu; focus leaves the search box once results are
            // shown.
            searchView.clearFocus();
          }, throwable -> {
            if (mView.getViewHolder().getSpinner() != null) {
              mView.getViewHolder().getSpinner().setVisibility(View.GONE);
            }
          });
      }

      @Override
      protected void onError(Throwable throwable) {
        // Keeps the base error handling and also hides the spinner.
        super.onError(throwable);
        if (mView.getViewHolder().getSpinner() != null) {
          mView.getViewHolder().getSpinner().setVisibility(View.GONE);
        }
      }
    };
    mCurrentTask.execute(mSearchString);
  }

  @Override
  public void setNavMenu() {
    // Drops the listener of any previous menu before inflating a new one, so only one SearchView
    // schedules searches.
    clearQueryTextListener();

    Menu menu = inflateMenu(R.menu.list_nav_options);
    searchItem = menu.findItem(R.id.menu_search);
    searchItem.setTitle(getTrHelper().find("general.search"));

    searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
    searchView.setIconifiedByDefault(false);
    // Called before the new listener is attached, so restoring the text does not schedule a search
    // through it.
    restoreCurrentSearchEventually();
    searchView.requestFocus();
    searchView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            | InputType.TYPE_TEXT_VARIATION_FILTER);

    searchView.postDelayed(new Runnable() {
      @Override
      public void run() {
        DeviceHelper.showKeyboard(searchView.getContext(), searchView.findFocus());
      }
    }, 400);

    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String newText) {
        if (mView != null && newText != null && newText.length() > 0) {
          // Each non-empty change removes any pending what-0 message and posts a new one, so only
          // text left unchanged for SEARCH_DELAY reaches handleMessage; e.g. typing "c", "ca",
          // "cat" quickly searches once, for "cat". Empty text posts nothing and leaves any
          // pending search in place.
          mHandler.removeMessages(0);
          Message msg = mHandler.obtainMessage(0, newText);
          mHandler.sendMessageDelayed(msg, SEARCH_DELAY);
        }

        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        if (mView != null && !TextUtils.isEmpty(query)) {
          // A submit removes the pending delayed search, so the same text is not searched twice.
          mHandler.removeMessages(0);
          Message msg = mHandler.obtainMessage(0, query);
          // no delay, perform immediately
          mHandler.sendMessageDelayed(msg, 0);
        }
        return true;
      }
    });

    // The shared list menu includes a filtering trigger, which is hidden on this screen.
    MenuItem filterItem = menu.findItem(R.id.menu_filtering_trigger);
    if (filterItem != null) {
      filterItem.setVisible(false);
    }
  }
}
