/*
 * Lists the three kinds of item shown on the main tab.
 */
package com.solrodor.hht5.domain;

public enum MainTabItemType {
    BILL, PERSONAL, QUERY;
}
