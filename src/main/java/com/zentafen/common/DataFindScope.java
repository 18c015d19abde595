/*
 * Holds the filter terms, sort columns and paging settings for one query, and derives both the row
 * range to fetch and the window of page numbers to show. calculateScope sets from and to from
 * pageId, pageSize and pageScope. calculatePageScope must run after it, since it reads those two
 * fields and may lower to.
 */
package com.zentafen.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataFindScope {

    //condtion for filter
    private List condition;
    private List orderBy = null;
    private boolean reverse = false;

    //page info
    private int pageId = 1;
    private int pageSize = 10;
    private int pageFrom;
    private int pageTo;

    private int pageScope;

    //datadb from to
    private int from;
    private int to;

    public DataFindScope() {

        condition = new ArrayList();
        orderBy = new ArrayList();
    }

    public void setCondition(List condition) {
        this.condition = condition;
    }

    public List getCondition() {
        return condition;
    }

    public void addOrderBy(String column) {
        orderBy.add(column);
    }

    public String[] getOrderBy() {
        // Returns a new array on each call, so changing it does not touch the stored list.
        return (String[]) orderBy.toArray(new String[0]);
    }

    public void setOrderBy(String[] ords) {
        // Wrapped in a new ArrayList because the list from Arrays.asList is fixed-size and
        // addOrderBy must still be able to grow it.
        orderBy = new ArrayList(Arrays.asList(ords));
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public int getPageScope() {
        return pageScope;
    }

    public void setPageScope(int pageScope) {
        this.pageScope = pageScope;
    }

    public int getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public int getPageTo() {
        return pageTo;
    }

    public void setPageTo(int pageTo) {
        this.pageTo = pageTo;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public int getTo() {
        return to;
    }

    /**
     * pageFrom is pageId less half the window, but at least 1. If realTo, the rows actually
     * available, reaches to, pageTo covers the rest of the window; if it is at or below from,
     * pageTo stays at pageId; otherwise to drops to realTo and pageTo counts the pages past
     * pageId. With pageId 12, pageSize 10, pageScope 20, from 110 and to 210, realTo 130 gives
     * pageFrom 2, num 20, page 2, mod 0, so pageTo is 13.
     */
    public void calculatePageScope(int realTo) {
        pageFrom = pageId - pageScope / 2;
        if (pageFrom < 1) {
            pageFrom = 1;
        }

        if (realTo >= to) {
            pageTo = pageId + (pageScope - 1) / 2;
        } else {
            if (realTo <= from) {
                pageTo = pageId;
            } else {
                to = realTo;
                int num = to - from;
                int page = num / pageSize;
                int mod = num % pageSize;
                pageTo = pageId + page;
                if (mod == 0) {
                    pageTo--;
                }
            }
        }
    }

    public void calculateScope() {
        // Skips the rows of earlier pages, then spans half the window, rounded up, of pages:
        // pageId 12, pageSize 10 and pageScope 20 give from 110 and to 210.
        from = (pageId - 1) * pageSize;
        to = from + ((pageScope + 1) / 2) * pageSize;
    }

    public static void main(String args[]) {
        DataFindScope scope = new DataFindScope();
        scope.setPageId(12);
        scope.setPageSize(10);
        scope.setPageScope(20);
        scope.calculateScope();
        scope.calculatePageScope(130);
        System.out.println("FROM " + scope.getPageFrom() + " TO " + scope.getPageTo());
    }

}
