/*
 * Models one node of an address tree that is read from a current table and a previous table, and
 * regroups a node's children for display. On an ordinary node, getChildren loads the child rows
 * through the info database helper by this node's id. sortAndGroupTreeDetailList then splits those
 * rows by bit flags in status and by the ※ marker in the address tag, and appends up to two
 * synthetic group nodes. The group nodes have isSpecialGroup set and keep their children in
 * memory, so asking them for children never queries the database. TREE_DETAIL_MODEL_BUILDER turns
 * each cursor row into a node.
 */
package com.solrodor.hht5.domain;

import android.database.Cursor;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimaps;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/*新地址树结构*/
public class TreeDetail {
    public static final String TABLE_TREE_DETAIL = "pd_tree_detail_cur";
    public static final String TABLE_TREE_DETAIL_PRE = "pd_tree_detail_pre";

    public static final String COL_PARENT_ID = "pid";
    public static final String COL_ADDRESS_TAG = "addresstag";
    public static final String COL_ADDRESS = "address";
    public static final String COL_STATUS = "status";
    public static final String COL_REMARK = "remark";
    public static final String COL_VALIDATE_TIME = "validate_tm";
    public static final String COL_ID = "id";
    public static final String COL_ENABLED = "enabled";

    /**
     * A covered, non-blacklisted entry whose address tag contains this character is listed after
     * the covered entries without it.
     */
    public static final String SPECIAL_CODE = "※";
    public static final int BLACKLIST_MARK = 1; // 二进制末尾位为 1  --> 0000 0001 表示是黑名单
    public static final int COVERED_MARK = 16; // 第五位为 0  --> 0001 0000 表示未覆盖
    public static final int PARENT_MARK = 256; // 第九位位为 1  --> 0 0001 0000 0000 表示父节点

    /**
     * Takes six parameters, a parent id followed by a validate time, three times over. A
     * current-table row is dropped whenever the previous table has the same id for that parent and
     * time, even if that previous row is not enabled, in which case neither table contributes the
     * row.
     */
    private static final String SQL_TREE_DETAIL_BY_GROUP_ID_WITH_SQL =
            " select id, address, status, addresstag, remark from  ( "

            // 当前表中不在历史表里的地址
            + "select id, address, status, addresstag, remark from " + TABLE_TREE_DETAIL + "  where " + COL_PARENT_ID + "=? and " + COL_VALIDATE_TIME + " <= ? " +
                "and id not in  (select id from " + TABLE_TREE_DETAIL_PRE + " where " + COL_PARENT_ID + "=?  " +
                "and " + COL_VALIDATE_TIME + " <= ? ) "

            + "union all "

            // 历史表中启用的地址
            + "select id, address, status, addresstag, remark from " + TABLE_TREE_DETAIL_PRE + " "
            + "where " + " " + COL_PARENT_ID + "=?"
            + " and " + COL_VALIDATE_TIME + " <=?" + " and " + COL_ENABLED + " = '1' "

            + ")"

            + "  order by id"; // 按 id 排序

    public static final SqlQuery QUERY_TREE_DETAIL_BY_GROUP_ID = new SqlQuery(SQL_TREE_DETAIL_BY_GROUP_ID_WITH_SQL);
    private boolean isSpecialGroup; // 是否未覆盖组或者黑名单组
    private String cityCode;
    private int id;
    private int parentId;
    private int status;
    private String addressTag;
    private String address;
    private String remark;
    private String validateTime;
    /**
     * Read only when isSpecialGroup is true, and filled only by the two synthetic group builders
     * through setChildren.
     */
    private List<TreeDetail> children;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddressTag() {
        return addressTag;
    }

    public void setAddressTag(String addressTag) {
        this.addressTag = addressTag;
    }

    public String getValidateTime() {
        return validateTime;
    }

    public void setValidateTime(String validateTime) {
        this.validateTime = validateTime;
    }

    // 当前地址的子地址
    public List<TreeDetail> getChildren() {
        List<TreeDetail> children;
        if (isSpecialGroup) { // 地址树的第二层 未覆盖和黑名单，从已经加载好的地址列表里面去
            children = this.children;
        } else { // 地址树的第一层，在数据库中根据分组 id 取当前有效的地址列表
            // Every call runs the query again, and the result is never stored in the children
            // field.
            List<TreeDetail> treeDetailListOrigin = InfoDatabaseHelper.infoDatabaseHelper().loadTreeDetailByProductGroupId(id);
            children = sortAndGroupTreeDetailList(treeDetailListOrigin);
        }
        return children;
    }

    /**
     * Result order is covered non-blacklisted rows without ※, then those with ※, then a
     * not-covered group, then a blacklist group, and each group is added only when it has rows.
     * Multimaps.index keeps the loaded order inside each part. Example: statuses 16, 0, 17 and 1
     * give [16-row, not-covered group {0-row, 1-row}, blacklist group {17-row}].
     */
    private List<TreeDetail> sortAndGroupTreeDetailList(List<TreeDetail> treeDetailListOrigin) {
        ImmutableListMultimap<Object, TreeDetail> blacklistTreeDetailMultiMap = filterBlacklistTreeDetails(treeDetailListOrigin);
        // Keys are Booleans, and get on a key with no rows returns an empty list, so an empty load
        // yields an empty result.
        ImmutableList<TreeDetail> blacklistTreeDetails = blacklistTreeDetailMultiMap.get(true);
        ImmutableList<TreeDetail> noBlacklistTreeDetails = blacklistTreeDetailMultiMap.get(false);
        // Not-covered rows are removed before the ※ split, so a not-covered row with ※ still goes
        // to the not-covered group.
        ImmutableListMultimap<Object, TreeDetail> notCoveredTreeDetailMultiMap = filterNotCoveredTreeDetails(noBlacklistTreeDetails);
        ImmutableList<TreeDetail> notCoveredTreeDetails = notCoveredTreeDetailMultiMap.get(true);
        ImmutableList<TreeDetail> coveredTreeDetails = notCoveredTreeDetailMultiMap.get(false);
        // A blacklisted row that is also not covered goes to the not-covered group, after the
        // plain not-covered rows, and never to the blacklist group.
        ImmutableListMultimap<Object, TreeDetail> notCoveredBlacklistTreeDetailMultiMap = filterNotCoveredTreeDetails(blacklistTreeDetails);
        ImmutableList<TreeDetail> notCoveredBlacklistTreeDetails = notCoveredBlacklistTreeDetailMultiMap.get(true);
        ImmutableList<TreeDetail> coveredBlacklistTreeDetails = notCoveredBlacklistTreeDetailMultiMap.get(false);
        ImmutableListMultimap<Object, TreeDetail> containSpecialCodeTreeDetailMultiMap = filterSpecialCodeTreeDetails(coveredTreeDetails);
        ImmutableList<TreeDetail> treeDetailWithSpecialCode = containSpecialCodeTreeDetailMultiMap.get(true);
        ImmutableList<TreeDetail> treeDetailWithoutSpecialCode = containSpecialCodeTreeDetailMultiMap.get(false);
        List<TreeDetail> treeDetails = new ArrayList<>();
        treeDetails.addAll(treeDetailWithoutSpecialCode);
        treeDetails.addAll(treeDetailWithSpecialCode);
        if (notCoveredTreeDetails.size() > 0 || notCoveredBlacklistTreeDetails.size() > 0) {
            treeDetails.add(getNotCoveredTreeDetail(notCoveredTreeDetails, notCoveredBlacklistTreeDetails));
        }
        if (coveredBlacklistTreeDetails.size() > 0) {
            treeDetails.add(getBlacklistTreeDetail(coveredBlacklistTreeDetails));
        }
        return treeDetails;
    }

    /**
     * Indexes rows under a true or false key, and the three filters differ only in the predicate
     * they apply.
     */
    private ImmutableListMultimap<Object, TreeDetail> filterSpecialCodeTreeDetails(ImmutableList<TreeDetail> coveredTreeDetails) {
        return Multimaps.index(coveredTreeDetails, new Function<TreeDetail, Object>() {
            @Override
            public Object apply(TreeDetail input) {
                return input.isContainSpecialCode();
            }
        });
    }

    private ImmutableListMultimap<Object, TreeDetail> filterNotCoveredTreeDetails(ImmutableList<TreeDetail> noBlacklistTreeDetails) {
        return Multimaps.index(noBlacklistTreeDetails, new Function<TreeDetail, Object>() {
            @Override
            public Object apply(TreeDetail input) {
                return input.isNotCovered();
            }
        });
    }

    private ImmutableListMultimap<Object, TreeDetail> filterBlacklistTreeDetails(List<TreeDetail> treeDetailListOrigin) {
        return Multimaps.index(treeDetailListOrigin, new Function<TreeDetail, Object>() {
            @Override
            public Object apply(TreeDetail input) {
                return input.isBlacklist();
            }
        });
    }

    private TreeDetail getNotCoveredTreeDetail(ImmutableList<TreeDetail> notCoveredTreeDetails, ImmutableList<TreeDetail> notCoveredBlacklistTreeDetails) {
        TreeDetail treeDetail = new TreeDetail();
        treeDetail.isSpecialGroup = true;
        // The group's label comes from string resources, while its id and status stay 0, so
        // isNotCovered is true for this node itself.
        treeDetail.setAddress(HHT5Application.getInstance().getString(R.string.not_covered));
        List<TreeDetail> children = new ArrayList<>();
        children.addAll(notCoveredTreeDetails);
        children.addAll(notCoveredBlacklistTreeDetails);
        treeDetail.setChildren(children);
        return treeDetail;
    }

    private TreeDetail getBlacklistTreeDetail(ImmutableList<TreeDetail> blacklistTreeDetails) {
        TreeDetail treeDetail = new TreeDetail();
        treeDetail.isSpecialGroup = true;
        // The blacklist group has no address, and a status of 1 makes isBlacklist true; because
        // bit 16 is clear, isNotCovered is true as well.
        treeDetail.setStatus(BLACKLIST_MARK);// 构造为 黑名单
        treeDetail.setChildren(blacklistTreeDetails);
        return treeDetail;
    }

    private void setChildren(List<TreeDetail> notCoveredTreeDetails) {
        this.children = notCoveredTreeDetails;
    }

    private boolean isContainSpecialCode() {
        // A tag that StringUtil treats as blank counts as having no marker, and contains is only
        // reached for non-blank tags.
        return !StringUtil.isBlank(addressTag) && addressTag.contains(SPECIAL_CODE);
    }

    public boolean hasRemark() {
        return !StringUtil.isBlank(remark);
    }

    // 权限是黑名单 (二进制末尾为1)
    public boolean isBlacklist() {
        return BLACKLIST_MARK == (status & BLACKLIST_MARK);
    }

    /**
     * The flag is inverted: with bit 16 clear the node is not covered, so status 17 counts as
     * covered and status 1 does not.
     */
    public boolean isNotCovered() {
        return COVERED_MARK != (status & COVERED_MARK);
    }

    public boolean isParent() {
        return PARENT_MARK == (status & PARENT_MARK); // 二进制第九位 为 1代表是父级地址
    }

    /**
     * Sets only id, status, address, remark and addresstag, the columns the tree query selects,
     * and leaves parentId, validateTime and cityCode unset.
     */
    public static final ModelBuilder<TreeDetail> TREE_DETAIL_MODEL_BUILDER = new ModelBuilder<TreeDetail>() {
        @Override
        public TreeDetail buildModel(Cursor cursor) {
            TreeDetail treeDetail = new TreeDetail();
            treeDetail.setId(DatabaseActions.readCursorInt(cursor,COL_ID));
            treeDetail.setStatus(DatabaseActions.readCursorInt(cursor,COL_STATUS));
            treeDetail.setAddress(DatabaseActions.readCursorString(cursor,COL_ADDRESS));
            treeDetail.setRemark(DatabaseActions.readCursorString(cursor,COL_REMARK));
            treeDetail.setAddressTag(DatabaseActions.readCursorString(cursor,COL_ADDRESS_TAG));
            return treeDetail;
        }
    };
}
