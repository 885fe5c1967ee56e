/*
 * Returns altered copies of an origin chain. Each public method first clones the given
 * OriginModel; how deep that copy goes is decided by OriginModel.clone. It then walks the clone's
 * parent links or child links to the last node, sets pageName and pageId there and, in chainOrigin
 * and appendChild, attaches another model. A failed clone returns null. A null or missing argument
 * returns null or one of the inputs as described at each method.
 */
package com.evteria.knights.report;

import android.text.TextUtils;

public class OriginModelUtils {

    /**
     * 克隆并且填充sourceModel 中 最末端的 pageId pageName
     */
    public static OriginModel cloneWithFields(OriginModel sourceModel, String pageName, String pageId) {
        // Returns null for a null source, and when pageId and pageName are both empty, since there
        // would be nothing to fill.
        if (sourceModel == null || (TextUtils.isEmpty(pageId) && TextUtils.isEmpty(pageName))) {
            return null;
        } else {
            OriginModel originModel = null;
            try {
                originModel = (OriginModel) sourceModel.clone();
            } catch (CloneNotSupportedException e) {
                return originModel;
            }
            fillLast(originModel, pageName, pageId);
            return originModel;
        }
    }

    /**
     * Climbs the parent links to the topmost model, then follows that model's child links to the
     * deepest child, and fills only that node. Example: A has parent B, B has child C, and C has
     * child D; D gets the page fields. If B has no child, B itself gets them.
     */
    private static void fillLast(OriginModel originModel, String pageName, String pageId) {
        if (originModel == null) {
            return;
        }

        if (TextUtils.isEmpty(pageId) && TextUtils.isEmpty(pageName)) {
            return;
        }

        OriginModel parentOr = originModel.parent;
        if (parentOr == null) {
            ChildOriginModel childOr = originModel.child;
            if (childOr != null) {
                ChildOriginModel child = childOr;
                while (child.child != null) {
                    child = child.child;
                }
                child.pageName = pageName;
                child.pageId = pageId;
            } else {
                originModel.pageName = pageName;
                originModel.pageId = pageId;
            }
        } else {
            fillLast(parentOr, pageName, pageId);
        }
    }

    /**
     * 克隆currentModel并且将parentModel链到其最末端，
     * 任一参数为空时返回parentModel
     */
    public static OriginModel chainOrigin(OriginModel currentModel, OriginModel parentModel, String pageName, String pageId) {
        // Example: for clone A' whose parent chain ends at B, B gets pageName and pageId and takes
        // parentModel as its parent: A' -> B -> parentModel. A failed clone returns
        // null.
        if (currentModel == null || parentModel == null) {
            return parentModel;
        } else {
            OriginModel originModel = null;
            try {
                originModel = (OriginModel) currentModel.clone();
            } catch (CloneNotSupportedException e) {
                return originModel;
            }
            OriginModel or = originModel.parent;
            if (or != null) {
                OriginModel curOr = or;
                while (curOr.parent != null) {
                    curOr = curOr.parent;
                }
                curOr.pageName = pageName;
                curOr.pageId = pageId;
                curOr.parent = parentModel;
            } else {
                originModel.pageName = pageName;
                originModel.pageId = pageId;
                originModel.parent = parentModel;
            }
            return originModel;
        }
    }

    /**
     * 链到child中
     */
    public static OriginModel appendChild(OriginModel currentModel, ChildOriginModel newChild, String pageName) {
        // Passes a null pageId, so the last node's pageId is overwritten with null.
        return appendChild(currentModel, newChild, pageName, null);
    }

    /**
     * 链到child中
     */
    public static OriginModel appendChild(OriginModel currentModel, ChildOriginModel newChild, String pageName, String pageId) {
        // With a null model or child, currentModel itself is returned, not a clone.
        if (currentModel == null || newChild == null) {
            return currentModel;
        } else {
            OriginModel originModel = null;
            try {
                originModel = (OriginModel) currentModel.clone();
            } catch (CloneNotSupportedException e) {
                return originModel;
            }

            // A clone that has a parent is returned as is: newChild is not attached and no page
            // fields are set.
            if (originModel.parent != null) {
                return originModel;
            } else {
                // Example: clone A has child C1, and C1 has child C2. C2 gets pageName and pageId,
                // and newChild becomes C2's child. With no child, A itself gets them and holds
                // newChild.
                ChildOriginModel childModel = originModel.child;
                if (childModel != null) {
                    ChildOriginModel curOr = childModel;
                    while (curOr.child != null) {
                        curOr = curOr.child;
                    }
                    curOr.pageName = pageName;
                    curOr.pageId = pageId;
                    curOr.child = newChild;
                    return originModel;
                } else {
                    originModel.pageName = pageName;
                    originModel.pageId = pageId;
                    originModel.child = newChild;
                    return originModel;
                }
            }
        }
    }
}
