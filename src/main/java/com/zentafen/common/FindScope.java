/*
 * Extends the paging scope with helpers that add filter terms, render them as a parameterised
 * where clause and bind their values to a prepared statement. getWhereClause and setFilterValue
 * walk the same condition list in the same order, so placeholder n in the text is filled from term
 * n.
 */
package com.zentafen.common;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;

public class FindScope extends DataFindScope {
    private static final String NAME = "FINDSCOPE";
    
    private boolean bFindHistoryDb;

    /**
     * Shorthand that uses "=" as the operator.
     */
    public void addCondition(String column, Object value) {
        getCondition().add(new Condition(column, "=", value));
    }

    public void addCondition(String column, String op, Object value) {
        getCondition().add(new Condition(column, op, value));
    }

    public void addCondition(Condition cond) {
        getCondition().add(cond);
    }

    
    /**
     * Binds term i to parameter i + 1 by column name: the three name columns as strings, the two
     * date columns as timestamps and revoked as an int, so each value must already have that type.
     * A term on any other column is left unbound, and a null revoked value fails when it is
     * unboxed.
     */
    public void setFilterValue(PreparedStatement stmt) throws Exception{
      
      List condList = getCondition();
      for ( int i = 0; i < condList.size(); i++ ){
          Condition cond = ( Condition )condList.get( i );
          String colName = cond.getColumn();          
          if ( "issuer_cn".equals( colName )){
              stmt.setString( i + 1,(String)cond.getValue());              
          }else if ( "entity_cn".equals( colName )){
              stmt.setString( i + 1,(String)cond.getValue());
          }else if ( "entity_dn".equals( colName )){
              stmt.setString( i + 1,(String)cond.getValue());
          }else if ( "notbefore".equals( colName )){
              stmt.setTimestamp( i + 1,(Timestamp)cond.getValue());
          }else if ( "notafter".equals( colName )){
              stmt.setTimestamp( i + 1,(Timestamp)cond.getValue());
          }else if ( "revoked".equals( colName )){
              stmt.setInt( i + 1,(Integer)cond.getValue()); 
          }     
          
      } 
 
    }
    /**
     * Joins terms with " and ", each written as column, operator and a placeholder; an empty list
     * gives "". Terms a = x and b > y give "a = ?  and b > ? ".
     */
    public String getWhereClause(List values) {
        List condList = getCondition();
        if (condList == null) {
            return "";
        }
        String result = new String();

        for (int i = 0; i < condList.size(); i++) {
            Condition cond = (Condition) condList.get(i);
            if (result.length() > 0) {
                result += " and ";
            }
            

            result += cond.getColumn() + " ";
            result += cond.getOperator() + " ? ";
        }
        return result;
    }

    public String getName() {
        return NAME;
    }

    public static void main(String args[]) {
        FindScope findScope=new FindScope();
        System.out.print(findScope.getPageId());
    }

	/**
	 * @return the bFindHistoryDb
	 */
	public boolean isBFindHistoryDb() {
		return bFindHistoryDb;
	}

	/**
	 * @param findHistoryDb the bFindHistoryDb to set
	 */
	public void setBFindHistoryDb(boolean findHistoryDb) {
		bFindHistoryDb = findHistoryDb;
	}
}
