/*
 * Three acceptance statuses, each persisted as its label wrapped in double quotes, plus a parser
 * that maps a stored label back to its status and falls back to ALLOW.
 */
package com.solrodor.hht5.domain;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

public enum  EmbargoStatus implements Persistable {
    FORBIDDEN("不可收寄"),   // 0
    CONDITIONAL("限制收寄"), // 1
    ALLOW("可收寄");         // 2

    private String persistableVale;

    EmbargoStatus(String persistableVale) {
        this.persistableVale = persistableVale;
    }


    @Override
    public String getPersistableValue() {
        // The quotes are part of the persisted form, ready to be placed into SQL text.
        return toSqlString(persistableVale);
    }

    private static String toSqlString(String status) {
        return "\"" + status + "\"";
    }

    /**
     * Quotes the input and compares it with each status's persisted form; an unknown label or null
     * becomes ALLOW, the default handed to Iterators.find.
     */
    public static EmbargoStatus parserEmbargoStatus(final String status) {
        return  Iterators.find(Lists.newArrayList(EmbargoStatus.values()).iterator(),
                new Predicate<EmbargoStatus>() {
                    @Override
                    public boolean apply(EmbargoStatus input) {
                        return input.getPersistableValue().equals(toSqlString(status));
                    }
                }, ALLOW);

    }
}
