/*
 * Describes one filter term, a column compared by an operator to a value, or a group of nested
 * terms joined by AND or OR. Terms are built through the constructors, setters and
 * addSubCondition, then read back by callers that turn them into query text. A term counts as a
 * group whenever its nested list is non-empty, and equals uses that to choose between comparing
 * the term's own fields and comparing the nested terms in order.
 */
package com.zentafen.common;

import java.util.ArrayList;
import java.util.List;

public class Condition {

    public static final String RELA_AND = "AND";
    public static final String RELA_OR = "OR";

    private String column = null;
    private String operator = null;
    private Object value = null;

    /**
     * Starts as AND; setSubOperator only ever stores one of the two constants.
     */
    private String subOperator = RELA_AND;
    /**
     * Both constructors start this empty; setSubCondition stores the list it is given, and equals
     * expects its elements to be Condition objects or null.
     */
    private List subCondition;

    private boolean reverse = false;

    public Condition(String col, String ope, Object val) {
        subCondition = new ArrayList();
        column = col;
        operator = ope;
        value = val;
    }

    public Condition() {
        subCondition = new ArrayList();
    }

    public String getColumn() {
        return column;
    }

    public String getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getSubOperator() {
        return subOperator;
    }

    /**
     * Matches case-insensitively and stores the constant, so "or" becomes "OR"; any other input,
     * null included, leaves the current value.
     */
    public void setSubOperator(String subOperator) {
        if (RELA_OR.equalsIgnoreCase(subOperator)) {
            this.subOperator = RELA_OR;
        }
        if (RELA_AND.equalsIgnoreCase(subOperator)) {
            this.subOperator = RELA_AND;
        }
    }

    public List getSubCondition() {
        return subCondition;
    }

    public void setSubCondition(List cond) {
        subCondition = cond;
    }

    public void addSubCondition(Condition subCondition) {
        this.subCondition.add(subCondition);
    }

    /**
     * Two leaves match when the other side's column, operator and value are each non-null and
     * equal to this one's; reverse is not compared. Groups match when list sizes and sub-operators
     * agree and each nested term equals its counterpart in the same position, so [a, b] differs
     * from [b, a], and a null nested term on the other side gives false. A group's own column,
     * operator and value are ignored, and a leaf against a group falls through to false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Condition) {
            Condition another = (Condition) obj;
            if (another.subCondition.size() == 0 && subCondition.size() == 0) {
                if (another.column != null && another.column.equals(column)
                        && another.operator != null && another.operator.equals(operator)
                        && another.value != null && another.value.equals(value)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (another.subCondition.size() == subCondition.size()
                        && another.subOperator != null
                        && another.subOperator.equals(subOperator)) {
                    //check sub condition
                    boolean result = true;
                    for (int i = 0; i < another.subCondition.size(); i++) {
                        if (another.subCondition.get(i) != null) {
                            result &= another.subCondition.get(i).equals(subCondition.get(i));
                            if (!result) {
                                return result;
                            }
                        } else {
                            return false;
                        }
                    }
                    return result;
                }
            }
        }
        return false;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

}
