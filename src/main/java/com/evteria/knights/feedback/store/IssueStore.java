/*
 * Keeps the cached issue list in a local greenDAO table and converts between rows and IssueItem
 * objects. loadIssues reads the whole table in id order; saveIssues replaces the table contents
 * with a given list.
 */
package com.evteria.knights.feedback.store;

import com.evteria.knights.dao.IssueInfoDB;
import com.evteria.knights.dao.IssueInfoDBDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.feedback.model.IssueItem;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class IssueStore {
    /**
     * Never returns null: with no rows it returns an empty list, and rows that convert to null are
     * skipped.
     */
    public static List<IssueItem> loadIssues() {
        IssueInfoDBDao issueInfoDBDao = DaoManager.getInstance().getIssueInfoDBDao();
        List<IssueItem> issues = new ArrayList<>();

        QueryBuilder<IssueInfoDB> builder = issueInfoDBDao.queryBuilder();
        builder.orderAsc(IssueInfoDBDao.Properties._id);
        List<IssueInfoDB> issueDBs = builder.list();
        if (issueDBs != null) {
            for (IssueInfoDB issueInfoDB : issueDBs) {
                IssueItem issueItem = IssueItem.fromEntity(issueInfoDB);
                if (issueItem != null) {
                    issues.add(issueItem);
                }
            }
        }

        return issues;
    }

    /**
     * A null list leaves the table unchanged, while an empty list clears it.
     */
    public static void saveIssues(List<IssueItem> issues) {
        if (issues != null) {
            IssueInfoDBDao issueInfoDBDao = DaoManager.getInstance().getIssueInfoDBDao();
            List<IssueInfoDB> issueDBs = new ArrayList<>();

            for (IssueItem issueItem : issues) {
                // The issue type is the row id, so items sharing a type keep only the later one
                // after insertOrReplace; the selected flag is not stored.
                IssueInfoDB issueInfoDB = new IssueInfoDB(
                        (long) issueItem.getIssueType(),
                        issueItem.getDesc()
                );
                issueDBs.add(issueInfoDB);
            }

            // Old rows are deleted before inserting, so types absent from the new list do not
            // survive.
            issueInfoDBDao.deleteAll();
            issueInfoDBDao.insertOrReplaceInTx(issueDBs);
        }
    }
}
