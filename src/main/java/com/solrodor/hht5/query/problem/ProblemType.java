/*
 * Describes each of the four problem categories: its title, list and detail endpoints, Gson type
 * tokens, icon, and the contract and view-model classes used to wrap list entries. Queries go to a
 * new ProxyServer, with the constant itself passed in. List results are wrapped lazily into view
 * models by reflection. Each constant casts a fetched detail to its own detail type and turns it
 * into labelled DetailItem rows. The convert methods share detailItemList: each assigns a fresh
 * list, the private add helpers append to it, and the method then returns it.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.problemList.DamageProblem;
import com.solrodor.hht5.contracts.problemList.DamageProblemDetail;
import com.solrodor.hht5.contracts.problemList.LostProblem;
import com.solrodor.hht5.contracts.problemList.LostProblemDetail;
import com.solrodor.hht5.contracts.problemList.OperationProblem;
import com.solrodor.hht5.contracts.problemList.OperationProblemDetail;
import com.solrodor.hht5.contracts.problemList.ProblemDetail;
import com.solrodor.hht5.contracts.problemList.ServiceTypeProblem;
import com.solrodor.hht5.contracts.problemList.ServiceTypeProblemDetail;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.util.StringUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public enum ProblemType {
    OPERATION(
        R.string.operation_problem,
        "/gwproxy/problemList/operationList",
        "/gwproxy/problemList/operationList/queryDetail",
        new TypeToken<List<OperationProblem>>() {
        },
        new TypeToken<OperationProblemDetail>() {
        },
        R.drawable.ic_problem_operate,
        OperationProblem.class,
        OperationListViewModel.class
    ) {
        @Override
        public List<DetailItem> convertToProblemDetailList(Context context, ProblemDetail problemDetail) {
            // The cast assumes the detail belongs to this category; a detail object of another
            // category's type throws ClassCastException here, and the same holds in the other
            // three constants.
            return convertOperationProblemToList(context, (OperationProblemDetail) problemDetail);
        }
    },
    LOST(
        R.string.lost_problem,
        "/gwproxy/problemList/lostList",
        "/gwproxy/problemList/lostList/queryDetail",
        new TypeToken<List<LostProblem>>() {
        },
        new TypeToken<LostProblemDetail>() {
        },
        R.drawable.ic_problem_lost,
        LostProblem.class,
        LostListViewModel.class
    ) {
        @Override
        public List<DetailItem> convertToProblemDetailList(Context context, ProblemDetail problemDetail) {
            return convertLostProblemToList(context, (LostProblemDetail) problemDetail);
        }
    },
    DAMAGED(
        R.string.damage_problem,
        "/gwproxy/problemList/damageList",
        "/gwproxy/problemList/damageList/queryDetail",
        new TypeToken<List<DamageProblem>>() {
        },
        new TypeToken<DamageProblemDetail>() {
        },
        R.drawable.ic_problem_damage,
        DamageProblem.class,
        DamageListViewModel.class) {
        @Override
        public List<DetailItem> convertToProblemDetailList(Context context, ProblemDetail problemDetail) {
            return convertDamageProblemToList(context, (DamageProblemDetail) problemDetail);
        }
    },
    SERVICE(
        R.string.service_problem,
        "/gwproxy/problemList/serviceTypeList",
        "/gwproxy/problemList/serviceTypeList/queryDetail",
        new TypeToken<List<ServiceTypeProblem>>() {
        },
        new TypeToken<ServiceTypeProblemDetail>() {
        },
        R.drawable.ic_problem_service,
        ServiceTypeProblem.class,
        ServiceTypeListViewModel.class) {
        @Override
        public List<DetailItem> convertToProblemDetailList(Context context, ProblemDetail problemDetail) {
            return convertServiceTypeProblemToList(context, (ServiceTypeProblemDetail) problemDetail);
        }
    };

    /**
     * Values of a detail's state string that choose which text fills the result row; see
     * addResultProblemDetailItem. They are instance fields, so each constant holds its own copy of
     * the same three numbers.
     */
    public final int APPEALING = 1;
    public final int APPEAL_FAIL = 2;
    public final int APPEAL_RESULT = 3;
    public String typeName;
    public String listUrl;
    public String detailUrl;
    /**
     * The tokens carry full generic types such as List<OperationProblem>, which erasure would
     * otherwise lose when Gson parses a response.
     */
    public TypeToken typeTokenList;
    public TypeToken typeTokenDetail;

    public int problemImage;
    /**
     * problemModelClass must declare a public constructor whose single parameter type is exactly
     * problemClass, because createProblemListViewModel looks it up by that type.
     */
    public Class problemClass;
    public Class problemModelClass;

    ProblemType(int typeNameResourceId, String listUrl, String detailUrl, TypeToken typeTokenList, TypeToken typeTokenDetail, int problemImage, Class problemClass, Class problemModelClass) {
        // The title is resolved once, when the enum class is first used. The application instance
        // must exist by then, and the stored text stays fixed afterwards.
        this.typeName = HHT5Application.getInstance().getString(typeNameResourceId);
        this.listUrl = listUrl;
        this.detailUrl = detailUrl;
        this.typeTokenList = typeTokenList;
        this.typeTokenDetail = typeTokenDetail;
        this.problemImage = problemImage;
        this.problemClass = problemClass;
        this.problemModelClass = problemModelClass;
    }

    /**
     * Pairs a list of counts with categories by position: index 0 is operation, 1 damaged, 2 lost
     * and 3 service, which is not declaration order. An empty list gives 0 for all four. A
     * non-empty list needs at least four entries, and entries past the fourth are ignored. For
     * example, [5, 0, 2, 1] maps OPERATION to 5, DAMAGED to 0, LOST to 2 and SERVICE to 1.
     */
    public static Map<ProblemType, Integer> covertToMap(List<Integer> objects) {
        Map<ProblemType, Integer> map = Maps.newHashMap();

        ProblemType[] values = values();

        if (objects.isEmpty()) {
            for (ProblemType value : values) {
                map.put(value, 0);
            }
        } else {
            map.put(OPERATION, objects.get(0));
            map.put(DAMAGED, objects.get(1));
            map.put(LOST, objects.get(2));
            map.put(SERVICE, objects.get(3));
        }

        return map;
    }

    /**
     * Returns a Guava lazy view, not a copy. Each read of an element calls
     * createProblemListViewModel again, so repeated reads yield new model instances, and the view
     * follows later changes to the source list.
     */
    public List<ProblemListViewModel> getProblemListViewModel(List<? extends LostProblem> lostProblems) {
        return Lists.transform(lostProblems, new Function<LostProblem, ProblemListViewModel>() {
            @Override
            public ProblemListViewModel apply(LostProblem lostProblem) {
                return createProblemListViewModel(lostProblem);
            }
        });
    }

    private ProblemListViewModel createProblemListViewModel(LostProblem lostProblem) {
        ProblemListViewModel problemListViewModel = null;
        try {
            // Any failure to find or run the constructor is printed and turns that element into
            // null rather than throwing.
            Constructor<ProblemListViewModel> constructor = problemModelClass.getConstructor(problemClass);
            problemListViewModel = constructor.newInstance(lostProblem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return problemListViewModel;
    }

    public List<LostProblem> queryProblemList() {
        // A new ProxyServer is made per call, and this constant is passed in so the call has the
        // category's urls and type tokens.
        return new ProxyServer().queryProblemList(this);
    }

    public HttpResponseResult queryProblemDetail(String id) {
        return new ProxyServer().queryDetail(this, id);
    }

    public abstract List<DetailItem> convertToProblemDetailList(Context context, ProblemDetail problemDetail);

    /**
     * Holds the rows built by the most recent convert call. It is reassigned at the start of each
     * convert method, so an earlier call's returned list is not appended to again.
     */
    protected List<DetailItem> detailItemList;

    /**
     * Damage rows in order: bill number, destination, consign date, an optional result row, and an
     * optional reason row. There is no type row.
     */
    protected List<DetailItem> convertDamageProblemToList(Context context, DamageProblemDetail problemDetail) {
        Resources res = context.getResources();

        detailItemList = new ArrayList<DetailItem>();

        addBillNumberItem(res.getString(R.string.problem_bill_number), problemDetail.getBillNumber());
        addProblemDetailItem(res.getString(R.string.problem_destination), problemDetail.getDestination());
        addProblemDetailItem(res.getString(R.string.problem_consign_date), problemDetail.getConsignDate());

        // Adds nothing when the state is not 1, 2 or 3, so the result row can be missing.
        addResultProblemDetailItem(res.getString(R.string.problem_result), problemDetail.getState(), problemDetail.getOpinion(), problemDetail.getNode(), problemDetail.getResult());

        // The reason row is added only when the text is not blank, and it is tagged as long text.
        if (StringUtil.isNotBlank(problemDetail.getReason())) {
            addLongTextProblemDetailItem(res.getString(R.string.damage_problem_reason), problemDetail.getReason());
        }

        return detailItemList;
    }

    /**
     * Lost rows: bill number, destination, consign date, type, optional result, then optional
     * reason with its own lost-specific label.
     */
    protected List<DetailItem> convertLostProblemToList(Context context, LostProblemDetail problemDetail) {
        Resources res = context.getResources();

        detailItemList = new ArrayList<DetailItem>();

        addBillNumberItem(res.getString(R.string.problem_bill_number), problemDetail.getBillNumber());
        addProblemDetailItem(res.getString(R.string.problem_destination), problemDetail.getDestination());
        addProblemDetailItem(res.getString(R.string.problem_consign_date), problemDetail.getConsignDate());
        addProblemDetailItem(res.getString(R.string.problem_type), problemDetail.getType());

        addResultProblemDetailItem(res.getString(R.string.problem_result), problemDetail.getState(), problemDetail.getOpinion(), problemDetail.getNode(), problemDetail.getResult());

        if (StringUtil.isNotBlank(problemDetail.getReason())) {
            addLongTextProblemDetailItem(res.getString(R.string.lost_problem_reason), problemDetail.getReason());
        }

        return detailItemList;
    }

    /**
     * Operation rows: bill number, destination and type, without any date row, then optional
     * result and reason.
     */
    protected List<DetailItem> convertOperationProblemToList(Context context, OperationProblemDetail problemDetail) {
        Resources res = context.getResources();

        detailItemList = new ArrayList<DetailItem>();

        addBillNumberItem(res.getString(R.string.problem_bill_number), problemDetail.getBillNumber());
        addProblemDetailItem(res.getString(R.string.problem_destination), problemDetail.getDestination());
        addProblemDetailItem(res.getString(R.string.problem_type), problemDetail.getType());

        addResultProblemDetailItem(res.getString(R.string.problem_result), problemDetail.getState(), problemDetail.getOpinion(), problemDetail.getNode(), problemDetail.getResult());

        if (StringUtil.isNotBlank(problemDetail.getReason())) {
            addLongTextProblemDetailItem(res.getString(R.string.problem_reason), problemDetail.getReason());
        }

        return detailItemList;
    }

    /**
     * Service rows use the report date instead of a consign date. They are followed by type,
     * optional result and optional reason.
     */
    protected List<DetailItem> convertServiceTypeProblemToList(Context context, ServiceTypeProblemDetail problemDetail) {
        Resources res = context.getResources();

        detailItemList = new ArrayList<DetailItem>();

        addBillNumberItem(res.getString(R.string.problem_bill_number), problemDetail.getBillNumber());
        addProblemDetailItem(res.getString(R.string.problem_destination), problemDetail.getDestination());
        addProblemDetailItem(res.getString(R.string.service_problem_report_date), problemDetail.getReportDate());
        addProblemDetailItem(res.getString(R.string.problem_type), problemDetail.getType());

        addResultProblemDetailItem(res.getString(R.string.problem_result), problemDetail.getState(), problemDetail.getOpinion(), problemDetail.getNode(), problemDetail.getResult());

        if (StringUtil.isNotBlank(problemDetail.getReason())) {
            addLongTextProblemDetailItem(res.getString(R.string.problem_reason), problemDetail.getReason());
        }

        return detailItemList;
    }

    private void addBillNumberItem(String label, String billNumber) {
        detailItemList.add(new DetailItem(label, billNumber));
    }

    private void addProblemDetailItem(String label, String description) {
        detailItemList.add(new DetailItem(label, description));
    }

    /**
     * This is the only helper that sets a row type; the others add rows with whatever type
     * DetailItem starts with.
     */
    private void addLongTextProblemDetailItem(String label, String description) {
        DetailItem detailItem = new DetailItem(label, description);
        detailItem.setType(DetailItem.ProblemDetailItemType.LONG_TEXT);
        detailItemList.add(detailItem);
    }

    private void addResultProblemDetailItem(String label, String state, String opinion, String node, String result) {
        // A null or non-numeric state makes parseInt throw NumberFormatException, which leaves the
        // calling convert method mid-list.
        int iState = Integer.parseInt(state);
        // The row always has the same label, but its text depends on state. For example, state "1"
        // shows the node, "2" the opinion and "3" the result, while "0" or "4" add no row.
        if (iState == APPEALING) {
            detailItemList.add(new DetailItem(label, node));
        } else if (iState == APPEAL_FAIL) {
            detailItemList.add(new DetailItem(label, opinion));
        } else if (iState == APPEAL_RESULT) {
            detailItemList.add(new DetailItem(label, result));
        }
    }
}
