/*
 * Keeps recent search keywords in memory as RecommendSuggestion entries and mirrors them to a
 * local table through the SearchHistory DAO. One process-wide instance holds the list, which
 * addHistory caps at 15 entries sorted by RecommendSuggestion's own ordering; reads and changes go
 * through lock. loadHistory fills the list from the database while it is empty, addHistory and
 * removeHistory edit memory only, saveHistory rewrites the table on a background task, and
 * clearHistory empties both the list and the table.
 */
package com.evteria.knights.ui.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.dao.SearchHistory;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.ui.search.model.RecommendSuggestion;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理和临时和本地搜索的历史记录
 */
public class SearchHistoryManager {
    /**
     * Each entry stores the keyword in name, the time it was last used in heat and the search type
     * in rank.
     */
    private final ArrayList<RecommendSuggestion> history;
    private Context context;
    /**
     * volatile so that the double-checked test in getInstance never sees a half-built instance
     * from another thread.
     */
    private static volatile SearchHistoryManager instance;

    private final Object lock = new Object();

    private SearchHistoryManager(Context context) {
        // Keeping the application context means the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.history = new ArrayList<>();
    }

    /**
     * Only the context from the first call is used; later calls return the same instance whatever
     * they pass.
     */
    public static SearchHistoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryManager(context);
                }
            }
        }
        return instance;
    }

    public void addHistory(String keyword, int type) {
        if (!TextUtils.isEmpty(keyword)) {

            // A keyword that is already present is refreshed rather than added again, so each
            // keyword appears once.
            RecommendSuggestion history = findHistory(keyword);

            synchronized (lock) {
                if (null == history) {
                    history = new RecommendSuggestion();
                    history.setName(keyword);
                    // heat holds the current time in milliseconds; it is what marks an entry as
                    // recently used.
                    history.setHeat(System.currentTimeMillis());
                    history.setRank(type);
                    this.history.add(history);
                } else {
                    history.setHeat(System.currentTimeMillis());
                    history.setRank(type);
                }
                // Sorting happens before trimming, so the dropped entries are the ones that sort
                // last. With 17 entries the loop removes indexes 16 and 15 and leaves 15; going
                // from the end keeps the lower indexes from shifting.
                Collections.sort(this.history);
                if (this.history.size() > 15) {
                    for (int i = this.history.size() - 1; i > 14; i--) {
                        this.history.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Changes the in-memory list only; once the last entry is gone, clearHistory also wipes the
     * database table.
     */
    public void removeHistory(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {

            RecommendSuggestion history = findHistory(keyword);

            synchronized (lock) {
                if (null != history) {
                    this.history.remove(history);
                    Collections.sort(this.history);
                    // clearHistory takes the same lock again, and Java monitors are reentrant, so
                    // this does not block.
                    if (this.history.isEmpty()) {
                        clearHistory();
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match on name; returns the first hit, or null if there is none.
     */
    private RecommendSuggestion findHistory(String keyword) {
        synchronized (lock) {
            for (RecommendSuggestion history : this.history) {
                if (history.getName().equals(keyword)) {
                    return history;
                }
            }
        }
        return null;
    }

    public void clearHistory() {
        synchronized (lock) {
            if (null != history) {
                this.history.clear();
                try {
                    // Database errors are printed and swallowed, so the memory list is emptied
                    // even if the table delete fails.
                    DaoManager.getInstance().getSearchHistoryDao().deleteAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveHistory() {
        // An empty list schedules nothing, so the table keeps whatever rows it already had.
        if (this.history.size() != 0) {
            TaskExecutors.executeLevel2(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return saveInBackground(params);
                }

                @Override
                protected void onPostExecute(Void result) {
                    onSaved(result);
                }

                // Deletes every row first, then builds at most 15 rows from the list under the
                // lock and inserts them, so the table ends up as a snapshot of memory.
                protected Void saveInBackground(Void... params) {
                    try {
                        DaoManager.getInstance().getSearchHistoryDao().deleteAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<SearchHistory> histories = new ArrayList<SearchHistory>();
                    synchronized (lock) {
                        int index = 0;
                        for (RecommendSuggestion history : SearchHistoryManager.this.history) {
                            if (index >= 15) {
                                break;
                            }
                            SearchHistory searchHistory = new SearchHistory();
                            searchHistory.setKeyword(history.getName());
                            searchHistory.setCreateTime(history.getHeat());
                            searchHistory.setType(history.getRank());
                            histories.add(searchHistory);
                            index++;
                        }
                        try {
                            if (!AppUtils.isListEmpty(histories)) {
                                DaoManager.getInstance().getSearchHistoryDao().insertOrReplaceInTx(histories);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                // Only calls the base onPostExecute; nothing uses the result on the main thread.
                protected void onSaved(Void result) {
                    super.onPostExecute(result);
                }
            }, new Void[0]);
        }
    }

    /**
     * Returns a copy rather than the shared list. It returns null when the table is empty or has
     * no query builder, and a copy, which may be empty, if reading fails.
     */
    public ArrayList<RecommendSuggestion> loadHistory() {
        synchronized (lock) {
            // A non-empty list counts as already loaded, so the database is read only while memory
            // is empty.
            if (history.size() > 0) {
                return copyHistory();
            }
            try {
                QueryBuilder<SearchHistory> builder = DaoManager.getInstance().getSearchHistoryDao().queryBuilder();
                if (builder != null) {
                    long count = builder.count();
                    if (count == 0) {
                        return null;
                    }
                } else {
                    return null;
                }

                // Rows are appended in the order the query returns them; no sort is applied here.
                List<SearchHistory> histories = builder.list();
                synchronized (history) {
                    for (SearchHistory history : histories) {
                        RecommendSuggestion recommendSuggestion = new RecommendSuggestion();
                        recommendSuggestion.setHeat(history.getCreateTime());
                        recommendSuggestion.setName(history.getKeyword());
                        recommendSuggestion.setRank(history.getType());
                        this.history.add(recommendSuggestion);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return copyHistory();
        }
    }

    /**
     * Shallow copy: the list is new but the entries are shared, so editing an entry's fields
     * changes the stored history as well.
     */
    private ArrayList<RecommendSuggestion> copyHistory() {
        synchronized (lock) {
            ArrayList<RecommendSuggestion> news = new ArrayList<RecommendSuggestion>(history.size());
            for (RecommendSuggestion history : this.history) {
                news.add(history);
            }
            return news;
        }
    }

}
